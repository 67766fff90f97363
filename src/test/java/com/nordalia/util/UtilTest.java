package com.nordalia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.nordalia.view.MyXListView;
import com.nordalia.view.XListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules of DateUtil, ZipUtil and XListView as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The timeline's age text: birthdays "yyyy-M-d", entry dates "yyyy-MM-dd". */
	@Test
	public void ageTextFromBirthdayToEntryDate() {
		assertEquals("1岁2个月3天", DateUtil.abBirth2Str("2020-3-5", "2021-05-08"));
		assertEquals("1岁", DateUtil.abBirth2Str("2020-3-5", "2021-03-05"));
		assertEquals("0天", DateUtil.abBirth2Str("2020-3-5", "2020-03-05"));
		assertEquals("2个月27天", DateUtil.abBirth2Str("2020-3-5", "2020-06-01"));
		// from the 31st: one month on is Feb 29th, so Mar 1st is one month and one day
		assertEquals("1个月1天", DateUtil.abBirth2Str("2020-1-31", "2020-03-01"));
		assertEquals("11个月27天", DateUtil.abBirth2Str("2020-3-5", "2021-03-04"));	// Feb 5th to Mar 4th
		assertEquals("出生前", DateUtil.abBirth2Str("2020-3-5", "2020-03-04"));
		assertEquals("出生前", DateUtil.abBirth2Str("2020-3-5", "2019-12-31"));
		// a baby born today (the birthday as the date dialog writes it, unpadded)
		String today = DateUtil.getCurDateTime("yyyy-M-d");
		assertEquals("0天", DateUtil.getAgeStr(today));
	}

	/** The date parts come back as written: padded for entries, unpadded for birthdays. */
	@Test
	public void datePartsOfBothForms() {
		String entry = DateUtil.getCurDateTime("yyyy-MM-dd");
		assertTrue(entry.matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals("2014", DateUtil.stringDateGetyear("2014-03-05"));
		assertEquals("03", DateUtil.stringDateGetmonth("2014-03-05"));
		assertEquals("05", DateUtil.stringDateGetday("2014-03-05"));
		assertEquals("3", DateUtil.stringDateGetmonth("2014-3-5"));
		assertEquals("5", DateUtil.stringDateGetday(" 2014-3-5 "));
		assertEquals("2014", DateUtil.stringDateGetyear("2014-12-25"));
		assertEquals("12", DateUtil.stringDateGetmonth("2014-12-25"));
	}

	/** A tree with nested and empty folders comes back whole, under entry names relative to it. */
	@Test
	public void zipAndUnzipRoundTrip() throws Exception {
		File root = tmp.newFolder("nordalia");
		new File(root, "audio").mkdirs();
		new File(root, "cache/2024").mkdirs();
		byte[] pic = new byte[20000];
		new java.util.Random(1).nextBytes(pic);
		Files.write(new File(root, "cache/2024/a.p").toPath(), pic);
		Files.write(new File(root, "kbaby.db").toPath(), "db".getBytes());
		File zip = new File(tmp.getRoot(), "Qbabybak_1.zip");
		ZipUtil.zip(root.getPath(), zip.getPath());
		List<String> names = new ArrayList<String>();
		try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip)) {
			for (java.util.zip.ZipEntry e : java.util.Collections.list(z.entries())) names.add(e.getName());
		}
		assertTrue(names.toString(), names.contains("cache/2024/a.p") && names.contains("audio/")
				&& names.contains("kbaby.db"));

		File back = tmp.newFolder("restored");
		ZipUtil.unzip(zip.getPath(), back.getPath());
		assertArrayEquals(pic, Files.readAllBytes(new File(back, "cache/2024/a.p").toPath()));
		assertEquals("db", new String(Files.readAllBytes(new File(back, "kbaby.db").toPath())));
		assertTrue(new File(back, "audio").isDirectory());
	}

	private int loads, clicks, clickedPos;

	/**
	 * The rows start after the pull header (position - 1; the timeline's second header makes it
	 * position - 2); the load-more footer is the last position: a tap or a user's scroll to it
	 * loads once until stopLoadMore, never when load-more is off, and never as an item click.
	 */
	@Test
	public void xListViewHeaderOffsetAndLoadMoreFooter() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(a);
		a.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads++;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> p, android.view.View v, int position, long id) {
				clicks++;
				clickedPos = position;
			}
		});
		assertEquals(1 + 2 + 1, list.getCount());
		assertEquals("a", list.getItemAtPosition(1));
		assertEquals("b", list.getItemAtPosition(2));
		list.performItemClick(null, 2, 1);
		assertEquals(1, clicks);
		assertEquals(2, clickedPos);

		list.performItemClick(null, 3, 3);	// the footer while load-more is off
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		list.onScroll(list, 0, 4, 4);	// a layout that shows the footer
		assertEquals(0, loads);
		list.performItemClick(null, 3, 3);
		list.performItemClick(null, 3, 3);	// still loading
		assertEquals(1, loads);
		list.stopLoadMore();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, 0, 4, 4);
		assertEquals(2, loads);
		assertEquals(1, clicks);

		MyXListView timeline = new MyXListView(a);
		timeline.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "x" }));
		assertEquals("x", timeline.getItemAtPosition(2));
		assertEquals(2 + 1 + 1, timeline.getCount());
	}
}
