/*
 * Runs a search from start to finish under Robolectric. setUp gives each test an empty data
 * folder, a database copied again by WelcomeActivity and one baby saved as the current one in
 * preferences; the tests then add entries straight through DatabaseHelper. The first test goes
 * from the main screen through JourSearchActivity (word, tag, date range) to JourListActivity,
 * loads the second page and opens the newest row in DetailContentActivity. The second test calls
 * getJoursByFactor directly, one condition at a time. WelcomeActivity must run before the
 * DatabaseHelper is opened, and both tests expect results newest first.
 */
package com.nordalia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordalia.R;
import com.nordalia.activity.BabyMainActivity;
import com.nordalia.activity.DetailContentActivity;
import com.nordalia.activity.JourListActivity;
import com.nordalia.activity.JourSearchActivity;
import com.nordalia.activity.WelcomeActivity;
import com.nordalia.po.Baby;
import com.nordalia.po.Jour;
import com.nordalia.po.Page;
import com.nordalia.po.SearchFactor;
import com.nordalia.po.Tag;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.util.TagUtil;
import com.nordalia.view.XListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Search from the drawer to the entry, and the rules it rests on: getJoursByFactor's conditions and paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private Application app;
	private DatabaseHelper db;
	/**
	 * Id returned by db.addBaby in setUp; addJour callers and find() use it as the current baby.
	 */
	private int baby;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Wiping ROOT_PATH makes the WelcomeActivity below see a first launch in every test.
		delete(new File(ConstantUtil.ROOT_PATH));
		// TagUtil's list is static and outlives a test, so it is cleared here and the tag spinner
		// reads only this test's tags.
		TagUtil.setFirstList(null);
		app = RuntimeEnvironment.getApplication();
		// the first launch copies the bundled database
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		db = new DatabaseHelper(app);
		baby = addBaby("小米", "2023-1-1");
		// The screens take the current baby from these preference keys, so they must match the
		// baby added above.
		app.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit().putInt("KEY_BABY", baby)
				.putString("KEY_NICK", "小米").putString("KEY_BABY_BRI", "2023-1-1").commit();
	}

	/**
	 * Deletes children first because File.delete fails on a folder that is not empty; listFiles
	 * returns null for a plain file or a missing path, which ends the recursion.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	/**
	 * Polls up to 100 times, sleeping 20 ms and then running the main looper's posted tasks, so
	 * work finished on other threads can reach the UI; after about 2 s the final assert fails the
	 * test if the condition is still false.
	 */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 100 && !cond.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cond.call());
	}

	private int addBaby(String name, String bri) {
		Baby b = new Baby();
		b.setNickname(name);
		b.setBirthday(bri);
		b.setSex("女");
		b.setIcon("");
		return db.addBaby(b);
	}

	/**
	 * Text goes into both textDesp and puretxt; the return value is the new entry's id from the
	 * database.
	 */
	private int addJour(int b, String text, String mark, String date, String audio) {
		Jour j = new Jour();
		j.setTextDesp(text);
		j.setPuretxt(text);
		j.setMARKTYPE(mark);
		j.setCreateTime(date);
		j.setBabyid(b);
		j.setAudioUrl(audio);
		return db.addJour(j);
	}

	/**
	 * DatePickerDialog months count from zero, hence m - 1: pickDate(a, id, 2023, 5, 31) sets
	 * month 4, and the field then shows "2023-05-31", as the test checks. The positive button
	 * applies the date, and idle lets its listener update the view.
	 */
	private void pickDate(Activity a, int viewId, int y, int m, int d) {
		a.findViewById(viewId).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateDate(y, m - 1, d);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchFromDrawerPagesAndOpensEntry() throws Exception {
		Tag t = new Tag();
		t.setName("出游");
		db.addTag(t);
		t.setName("生病");
		db.addTag(t);
		// Twelve matching entries, one per day from 2023-05-01 to 2023-05-12, so one page of ten
		// cannot hold them; only the twelfth has an audio path.
		for (int i = 1; i <= 12; i++)
			addJour(baby, "去公园玩" + i, "出游", String.format("2023-05-%02d", i), i == 12 ? "/a/12.amr" : "");
		addJour(baby, "公园里打喷嚏", "生病", "2023-05-05", "");	// other tag
		addJour(baby, "在家玩积木", "出游", "2023-05-06", "");	// other word
		addJour(baby, "公园看花", "出游", "2023-06-20", "");	// after the range
		// This baby is never made the current one, so its matching entry must stay out of the
		// results.
		addJour(addBaby("小豆", "2022-1-1"), "公园", "出游", "2023-05-03", "");	// other baby

		BabyMainActivity main = Robolectric.buildActivity(BabyMainActivity.class,
				new Intent(app, BabyMainActivity.class).putExtra("hasnet", false)).setup().get();
		main.findViewById(R.id.search_btn).performClick();	// the drawer's entry
		Intent it = shadowOf(main).getNextStartedActivity();
		JourSearchActivity search = Robolectric.buildActivity(JourSearchActivity.class, it).setup().get();
		((EditText) search.findViewById(R.id.search_word)).setText("公园");
		Spinner tags = (Spinner) search.findViewById(R.id.search_tags);
		// The all-tags item comes first, so selection 1 picks 出游.
		assertEquals(3, tags.getCount());	// 全部标签, 出游, 生病
		tags.setSelection(1);
		pickDate(search, R.id.search_from, 2023, 5, 1);
		pickDate(search, R.id.search_to, 2023, 5, 31);
		assertEquals("2023-05-31", ((TextView) search.findViewById(R.id.search_to)).getText().toString());
		search.findViewById(R.id.search_btn).performClick();

		JourListActivity list = Robolectric.buildActivity(JourListActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		final XListView lv = (XListView) list.findViewById(R.id.xListView);
		waitFor(() -> lv.getAdapter() != null);
		// The first page holds ten of the twelve matches; the XListView adapter also counts its
		// header and footer.
		assertEquals(10, lv.getAdapter().getCount() - 2);	// header and footer around the rows
		lv.findViewById(R.id.xlistview_footer_content).performClick();	// load more
		// Moves the main looper's clock 2.1 s ahead so the load-more work can run before the
		// second page is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(12, lv.getAdapter().getCount() - 2);
		// Position 12 is the last row (position 0 is the header) and holds the oldest match, which
		// shows that sorting is newest first across both pages.
		assertEquals("2023-05-01", ((Jour) lv.getAdapter().getItem(12)).getCreateTime());

		// Position 1 is the first row after the header: the 2023-05-12 entry, the only one with
		// audio.
		lv.performItemClick(null, 1, 1);	// the first row, the newest
		it = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailContentActivity.class.getName(), it.getComponent().getClassName());
		DetailContentActivity detail = Robolectric.buildActivity(DetailContentActivity.class, it).setup().get();
		assertEquals("去公园玩12", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("2023-05-12", ((TextView) detail.findViewById(R.id.tv_createtime)).getText().toString());
		assertEquals("出游", ((TextView) detail.findViewById(R.id.acti_markable)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_player).getVisibility());	// its audio note
	}

	/**
	 * Builds a SearchFactor from the four arguments and asks for the first page of the current
	 * baby's entries; it returns their texts in the order the query gives.
	 */
	private List<String> find(String word, String tag, String from, String to) {
		SearchFactor f = new SearchFactor();
		f.setWord(word);
		f.setTagId(tag);
		f.setFromDateStr(from);
		f.setToDateStr(to);
		List<String> texts = new ArrayList<String>();
		for (Jour j : db.getJoursByFactor(baby, new Page(), f).getJours()) texts.add(j.getTextDesp());
		return texts;
	}

	@Test
	public void factorConditionsEachNarrowTheEntries() {
		addJour(baby, "公园野餐", "出游", "2023-05-01", "");
		addJour(baby, "打针", "生病", "2023-05-15", "");
		addJour(baby, "公园散步", "", "2023-06-01", "");
		addJour(addBaby("小豆", "2022-1-1"), "公园野餐", "出游", "2023-05-01", "");
		// With null conditions, all three of this baby's entries come back, newest first, and the
		// other baby's copy of 公园野餐 is left out.
		assertEquals("[公园散步, 打针, 公园野餐]", find(null, null, null, null).toString());
		// Empty strings count as no condition, just like null; the word matches any text that
		// contains it.
		assertEquals("[公园散步, 公园野餐]", find("公园", "", "", "").toString());
		assertEquals("[打针]", find("", "生病", "", "").toString());
		// A from date alone keeps entries on or after 2023-05-10: the 05-15 and 06-01 ones.
		assertEquals("[公园散步, 打针]", find("", "", "2023-05-10", "").toString());	// to today
		assertEquals("[打针, 公园野餐]", find("", "", "", "2023-05-15").toString());	// the to day included
		// Equal from and to dates select a single day.
		assertEquals("[打针]", find("", "", "2023-05-15", "2023-05-15").toString());
		// All four conditions together: 公园散步 fails the tag and the range, and 打针 fails the word.
		assertEquals("[公园野餐]", find("公园", "出游", "2023-05-01", "2023-05-31").toString());
	}
}
