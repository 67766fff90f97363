/*
 * Covers the user's own tags, meaning those added with fId 0. TagListActivity lists them ten per
 * page and starts TagActivity for a result to add, rename or delete one. PublishedActivity's first
 * grid offers them along with other tags. save() hands TagActivity's result back to the list and
 * waits until page 1 has been read again. The second test checks that TagUtil.getFirstList returns
 * one cached list object until TagActivity changes a tag. setUp resets the data folder, the
 * database and TagUtil's cache the same way SearchTest does.
 */
package com.nordalia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;

import com.nordalia.R;
import com.nordalia.activity.BabyMainActivity;
import com.nordalia.activity.PublishedActivity;
import com.nordalia.activity.TagActivity;
import com.nordalia.activity.TagListActivity;
import com.nordalia.activity.WelcomeActivity;
import com.nordalia.po.Tag;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.util.TagUtil;
import com.nordalia.view.XListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Own tags (listed, added, renamed, deleted; the editor's tag list follows) and TagUtil's cache. */
@RunWith(RobolectricTestRunner.class)
public class TagTest {
	private Application app;
	private DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchTest.delete(new File(ConstantUtil.ROOT_PATH));
		TagUtil.setFirstList(null);
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(WelcomeActivity.class).setup();	// copies the database
		db = new DatabaseHelper(app);
		// The screens read the current baby from these keys; id 1 is stored without a baby being
		// added in this test.
		app.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit().putInt("KEY_BABY", 1)
				.putString("KEY_BABY_BRI", "2023-1-1").commit();
	}

	/**
	 * The tests treat fId 0 as an own tag, listed by TagListActivity; fId 1 is only offered in the
	 * editor.
	 */
	private void addTag(String name, int fid) {
		Tag t = new Tag();
		t.setName(name);
		t.setfId(fid);
		db.addTag(t);
	}

	/**
	 * The tag list's adapter holds Tag objects and the editor's grid holds maps keyed "Name", so
	 * each item is read according to its type.
	 */
	private static List<String> names(Adapter a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) l.add(a.getItem(i) instanceof Tag ? ((Tag) a.getItem(i)).getName()
				: (String) ((Map<?, ?>) a.getItem(i)).get("Name"));
		return l;
	}

	/** the tag list's rows, without the list's header and footers */
	private static List<String> rows(XListView lv) {
		return names(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter());
	}

	/** saves the TagActivity that the list started, gives its result back and waits for the reload */
	private void save(TagListActivity list, XListView lv, String name, boolean delete) throws Exception {
		// The same intent is used to build TagActivity and, further down, to route its result back
		// to the list through receiveResult.
		Intent it = shadowOf(list).getNextStartedActivityForResult().intent;
		final TagActivity tag = Robolectric.buildActivity(TagActivity.class, it).setup().get();
		if (delete) {
			tag.findViewById(R.id.tag_del).performClick();
		} else {
			((EditText) tag.findViewById(R.id.tag_text)).setText(name);
			tag.findViewById(R.id.btn_ok).performClick();
		}
		SearchTest.waitFor(() -> tag.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tag).getResultCode());
		final Adapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Kept by reference: a new object at position 0 shows that page 1 was reloaded, even when
		// the first name did not change.
		final Object before = rows.getItem(0);
		shadowOf(list).receiveResult(it, Activity.RESULT_OK, shadowOf(tag).getResultIntent());
		// a touch while the reload's rows wait on the main thread lays out the rows the list was told of
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
		lv.onTouchModeChanged(true);
		SearchTest.waitFor(() -> rows.getCount() > 0 && rows.getItem(0) != before);	// page 1 read again
	}

	private List<String> editorTags(BabyMainActivity main) {
		main.findViewById(R.id.top_more).performClick();
		PublishedActivity ed = Robolectric.buildActivity(PublishedActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		return names(((GridView) ed.findViewById(R.id.first_grid)).getAdapter());
	}

	@Test
	public void ownTagsAddRenameDeleteAndTheEditorFollows() throws Exception {
		// Ten own tags fill exactly one page.
		for (int i = 1; i <= 10; i++) addTag("标签" + i, 0);
		addTag("辅食", 1);	// not an own tag: the editor offers it, the list does not show it
		BabyMainActivity main = Robolectric.buildActivity(BabyMainActivity.class,
				new Intent(app, BabyMainActivity.class).putExtra("hasnet", false)).setup().get();
		// Ten own tags plus 辅食.
		assertEquals(11, editorTags(main).size());

		main.findViewById(R.id.tag_btn).performClick();	// the drawer's entry
		TagListActivity list = Robolectric.buildActivity(TagListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final XListView lv = (XListView) list.findViewById(R.id.taglist);
		SearchTest.waitFor(() -> lv.getAdapter() != null);
		assertEquals(10, rows(lv).size());

		list.findViewById(R.id.add_tag).performClick();
		// The reload after saving reads page 1 only, so the eleventh tag shows up only after the
		// load more below.
		save(list, lv, "出游", false);
		lv.findViewById(R.id.xlistview_footer_content).performClick();	// load more: page 2
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(11, rows(lv).size());
		// Index 10 means the new tag is listed after the ten earlier ones.
		assertEquals("出游", rows(lv).get(10));

		lv.performItemClick(null, 1, 1);	// 标签1
		save(list, lv, "郊游", false);
		lv.performItemClick(null, 2, 2);	// 标签2
		// Deleting 标签2 leaves 郊游 then 标签3 at the top, so the rename kept its place in the list.
		save(list, lv, null, true);
		assertEquals("郊游", rows(lv).get(0));
		assertEquals("标签3", rows(lv).get(1));

		List<String> tags = editorTags(main);
		// Ten own tags (one added, one deleted) plus 辅食.
		assertEquals(11, tags.size());
		assertTrue(tags.contains("出游") && tags.contains("郊游") && tags.contains("辅食"));
		assertTrue(!tags.contains("标签1") && !tags.contains("标签2"));
	}

	@Test
	public void tagCacheIsReadOnceUntilATagChanges() throws Exception {
		addTag("出游", 0);
		// The first call reads the tags from the database and keeps the list.
		ArrayList<HashMap<String, Object>> first = TagUtil.getFirstList(app);
		addTag("生病", 0);	// written past TagActivity: the cache does not see it
		// assertSame shows the cached object was returned again and the database was not read
		// again.
		assertSame(first, TagUtil.getFirstList(app));
		assertEquals(1, first.size());
		assertEquals("出游", first.get(0).get("Name"));
		assertEquals(1, first.get(0).get("Id"));

		// insert false with id and name opens TagActivity on the existing tag 1. Deleting through
		// the activity refreshes the cache, so 生病, which was hidden until now, becomes the only
		// tag.
		TagActivity tag = Robolectric.buildActivity(TagActivity.class,
				new Intent().putExtra("insert", false).putExtra("id", 1).putExtra("name", "出游")).setup().get();
		tag.findViewById(R.id.tag_del).performClick();
		SearchTest.waitFor(() -> tag.isFinishing());
		assertEquals(1, TagUtil.getFirstList(app).size());
		assertEquals("生病", TagUtil.getFirstList(app).get(0).get("Name"));
	}
}
