/*
 * Tests the timeline screen, its side drawer and the picture viewer, and holds the static helpers
 * that EntryTest imports: wiping the storage tree, polling with waitFor, seeding a baby and
 * entries straight through DatabaseHelper, writing PNG files and opening the timeline. Data is
 * seeded before screens open, because the timeline reads the database and the current baby from
 * SharedPreferences when it starts. Screens are chained by reading the next started intent from
 * the application's shadow and building that activity from it.
 */
package com.nordalia.diary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.nordalia.R;
import com.nordalia.activity.*;
import com.nordalia.po.*;
import com.nordalia.util.*;
import com.nordalia.view.MyXListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The timeline, the drawer and the image viewer; the helpers serve EntryTest too. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
	/**
	 * Written without zero padding, as the baby's birthday is stored; ages below count from
	 * 2023-01-15.
	 */
	static final String BIRTH = "2023-1-15";
	Application app;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each test starts with no files left by another.
		delete(new File(ConstantUtil.ROOT_PATH));
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Deletes depth first, children before their folder, because File.delete fails on a folder
	 * that is not empty. A plain file has null listFiles and is deleted directly.
	 */
	static void delete(File f) {
		File[] list = f.listFiles();
		if (list != null)
			for (File c : list)
				delete(c);
		f.delete();
	}

	/**
	 * Polls up to 150 times, 20 ms apart, about 3 s in all. Each round sleeps so background
	 * threads can progress, then runs due main-looper tasks so that what they post gets delivered.
	 * A condition still false at the end fails with "timed out".
	 */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 150 && !cond.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** Past the timeline's postDelayed(2000) loads. */
	static void idle2s() {
		// 2100 ms moves the looper's clock just past the 2000 ms delays and runs what came due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	/** The start: its first launch copies the bundled database. */
	static WelcomeActivity launch() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/** Stores a baby and makes it the one in use, with the values AddBabyActivity saves. */
	static int babyInUse(Application app, String nick, String birth) {
		Baby b = new Baby();
		b.setNickname(nick);
		b.setBirthday(birth);
		b.setSex("男");
		b.setIcon("");
		int id = new DatabaseHelper(app).addBaby(b);
		// The keys the app reads for the current baby; commit writes them synchronously, before
		// the timeline can read them.
		app.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit().putInt("KEY_BABY", id).putString("KEY_NICK", nick)
				.putString("KEY_BABY_BRI", birth).putString("KEY_ICON", "").putString("KEY_SEX", "男").commit();
		return id;
	}

	/**
	 * Inserts an entry for babyid with html as both text and plain text, then one photo row per
	 * path, dated like the entry. Returns the new entry id that photo queries take.
	 */
	static int entry(Application app, int babyid, String date, String html, String tag, String audio,
			String... pics) {
		Jour j = new Jour();
		j.setTextDesp(html);
		j.setPuretxt(html);
		j.setCreateTime(date);
		j.setMARKTYPE(tag);
		j.setBabyid(babyid);
		j.setAudioUrl(audio);
		DatabaseHelper db = new DatabaseHelper(app);
		int id = db.addJour(j);
		for (String p : pics)
			db.addJourPhoto(id, babyid, p, date);
		return id;
	}

	/** A small picture file (color 0: any small file). */
	static String picture(String path, int color) throws Exception {
		// 60 by 40 pixels; color 0 gives a fully transparent bitmap that still compresses to a
		// valid PNG.
		Bitmap bm = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		// Parent folders are made because setUp's wipe removed them.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	static BabyMainActivity timeline(Application app, boolean hasnet) throws InterruptedException {
		// hasnet goes in as the intent extra of that name; the test then waits until the list has
		// an adapter before rows are read.
		BabyMainActivity main = Robolectric.buildActivity(BabyMainActivity.class,
				new Intent(app, BabyMainActivity.class).putExtra("hasnet", hasnet)).setup().get();
		MyXListView list = main.findViewById(R.id.xListView);
		waitFor(() -> list.getAdapter() != null);
		return main;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Unlike EntryTest.open, reads starts from the application's shadow, so a start from any
	 * activity is seen, and returns the intent without building the screen.
	 */
	Intent next(Class<?> expected) {
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void timelinePagesShowsRowsAndOpensEntryAndPictures() throws Exception {
		WelcomeActivity welcome = launch();
		// Another baby with its own entry is made current first and then replaced, so its row must
		// never appear on the timeline.
		int other = babyInUse(app, "阿福", "2020-5-1");
		entry(app, other, "2024-03-20", "别的宝贝", "", "");
		int baby = babyInUse(app, "小米", BIRTH);
		// March 1 to 11, plus the newest on March 12, gives twelve entries: more than one page of
		// ten.
		for (int d = 1; d <= 11; d++)
			entry(app, baby, String.format("2024-03-%02d", d), "第" + d + "天", "", "");
		String p2 = picture(ConstantUtil.CACHE_PATH + "b.p", 0xff00ff00);
		int newest = entry(app, baby, "2024-03-12", "会笑了<img src=\"f001\">", "成长", ConstantUtil.AUDIO_PATH + "a.amr",
				picture(ConstantUtil.CACHE_PATH + "a.p", 0xffff0000), p2);

		// the splash opens the timeline after its 3 s
		Intent open = null;
		// Up to 60 rounds of 100 ms, real and looper time together, 6 s in all, enough for the
		// splash's 3 s delay.
		for (int i = 0; i < 60 && open == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			open = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(BabyMainActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// Built from the splash's own intent, so its extras reach the timeline.
		BabyMainActivity main = Robolectric.buildActivity(BabyMainActivity.class, open).setup().get();
		MyXListView list = main.findViewById(R.id.xListView);
		waitFor(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		assertEquals(2 + 10 + 1, rows.getCount());	// two headers, a page, the load-more footer

		View row = rows.getView(2, null, list);
		assertEquals("12", text(row, R.id.date_day));
		assertEquals("03", text(row, R.id.date_month));
		// One year to 2024-01-15, one month to 2024-02-15, then 26 days to 2024-03-12, since
		// February 2024 has 29 days.
		assertEquals("1岁1个月26天", text(row, R.id.acti_datecount));
		assertEquals("成长", text(row, R.id.acti_markable));
		assertEquals("录音", text(row, R.id.tv_audio));
		CharSequence content = ((TextView) row.findViewById(R.id.tv_content)).getText();
		assertTrue(content.toString().startsWith("会笑了"));
		assertEquals(1, ((Spanned) content).getSpans(0, content.length(), ImageSpan.class).length);
		View row2 = rows.getView(3, null, list);
		assertEquals("11", text(row2, R.id.date_day));
		// An entry with no tag hides the tag view while keeping its space.
		assertEquals(View.INVISIBLE, row2.findViewById(R.id.acti_markable).getVisibility());
		assertEquals("", text(row2, R.id.tv_audio));

		// a picture of the grid opens the viewer at that picture
		GridView grid = row.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, next(ImagePagerActivity.class))
				.setup().get();
		// Index 1 of two pictures is shown as 2/2.
		assertEquals("2/2", text(pager, R.id.indicator));
		ViewFlipper flipper = pager.findViewById(R.id.pager);
		assertEquals(1, flipper.getDisplayedChild());
		ImageView shown = flipper.getChildAt(1).findViewById(R.id.image);
		waitFor(() -> shown.getDrawable() != null);

		// a row opens its entry (rows start at list position 2)
		list.performItemClick(row, 2, 2);
		Intent detail = next(DetailContentActivity.class);
		assertEquals(newest, detail.getIntExtra("id", -1));
		assertEquals("1岁1个月26天", detail.getStringExtra("datecount"));
		assertEquals(p2, detail.getStringArrayExtra("urls")[1]);

		// load more: the footer brings the last two; then there is no more
		list.performItemClick(null, rows.getCount() - 1, 0);
		idle2s();
		// Two headers, all twelve entries and the footer.
		assertEquals(2 + 12 + 1, list.getAdapter().getCount());
		// Position 13 is the twelfth entry, the oldest, March 1.
		assertEquals("01", text(list.getAdapter().getView(13, null, list), R.id.date_day));
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		idle2s();
		// A second tap finds nothing more: a toast and an unchanged count.
		assertEquals("已经没有啦~", ShadowToast.getTextOfLatestToast());
		assertEquals(2 + 12 + 1, list.getAdapter().getCount());
	}

	@Test
	public void drawerShowsNameAndMarkAndOpensScreensTopButtonsAndBackTwice() throws Exception {
		launch();
		babyInUse(app, "小米", BIRTH);
		// CHECKPRO set to true is what the red mark next to the more button reflects.
		app.getSharedPreferences("CHECKUPDATE", Context.MODE_PRIVATE).edit().putBoolean("CHECKPRO", true).commit();
		BabyMainActivity main = timeline(app, false);
		TextView name = main.findViewById(R.id.nickname);
		assertEquals("小米", name.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.more_red).getVisibility());
		// The drawer starts closed, so the name inside it is hidden until the head button opens
		// it.
		assertFalse(name.isShown());
		main.findViewById(R.id.top_head).performClick();
		assertTrue(name.isShown());

		// Parallel arrays: the button, the screen it must start and the name extra it must carry.
		// Help, about and developer all open AboutActivity and differ only by that extra.
		int[] ids = { R.id.babylist, R.id.search_btn, R.id.tag_btn, R.id.setting_btn, R.id.help, R.id.about,
				R.id.developer };
		Class<?>[] screens = { BabyListActivity.class, JourSearchActivity.class, TagListActivity.class,
				SetActivity.class, AboutActivity.class, AboutActivity.class, AboutActivity.class };
		String[] names = { null, null, null, null, "help", "about", "developer" };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(names[i], next(screens[i]).getStringExtra("name"));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(name.isShown());	// the drawer closes behind the screen it opened
			// Reopened for the next button.
			main.findViewById(R.id.top_head).performClick();
		}

		// back closes the drawer, then asks once more, then leaves
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(name.isShown());
		main.findViewById(R.id.top_more).performClick();
		next(PublishedActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// With the drawer closed, the first back only warns; the second kills the process, which
		// ShadowProcess records instead of doing.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void birthdayEditedInUseRecountsAgesAndUnRedClearsTheMark() throws Exception {
		launch();
		int baby = babyInUse(app, "小米", BIRTH);
		entry(app, baby, "2024-02-01", "小米的日记", "", "");
		app.getSharedPreferences("CHECKUPDATE", Context.MODE_PRIVATE).edit().putBoolean("CHECKPRO", true).commit();
		BabyMainActivity main = timeline(app, false);
		MyXListView list = main.findViewById(R.id.xListView);
		// From 2023-01-15 to 2024-02-01 is one year and 17 days.
		assertEquals("1岁17天", text(list.getAdapter().getView(2, null, list), R.id.acti_datecount));

		// drawer, baby list, info, edit: the birthday moves a year on and the rows follow
		main.findViewById(R.id.babylist).performClick();
		ListView babies = Robolectric.buildActivity(BabyListActivity.class, next(BabyListActivity.class)).setup()
				.get().findViewById(R.id.babylist);
		waitFor(() -> babies.getAdapter() != null && babies.getAdapter().getCount() > 0);
		babies.performItemClick(babies.getAdapter().getView(0, null, babies), 0, 0);
		Robolectric.buildActivity(BabyInfoActivity.class, next(BabyInfoActivity.class)).setup().get()
				.findViewById(R.id.infoEdit).performClick();
		BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class, next(BabyEditActivity.class))
				.setup().get();
		edit.findViewById(R.id.baby_birthday).performClick();
		// Month 0 is January: the birthday becomes 2024-01-15, so the same row's age drops to 17
		// days.
		EntryTest.pickDate(2024, 0, 15);
		edit.findViewById(R.id.baby_btn).performClick();
		waitFor(edit::isFinishing);
		// The rows are recounted by the timeline's delayed reload.
		idle2s();
		assertEquals("17天", text(list.getAdapter().getView(2, null, list), R.id.acti_datecount));

		// The unRed action hides the mark and stores CHECKPRO as false.
		send("unRed");
		assertEquals(View.GONE, main.findViewById(R.id.more_red).getVisibility());
		assertFalse(app.getSharedPreferences("CHECKUPDATE", Context.MODE_PRIVATE).getBoolean("CHECKPRO", true));
	}

	void send(String action) {
		// Broadcasts the timeline's Update_Status action with the given action extra; the idle
		// lets the receiver handle it before the method returns.
		app.sendBroadcast(new Intent(BabyMainActivity.Update_Status).putExtra("action", action));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
