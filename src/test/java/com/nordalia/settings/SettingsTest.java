/*
 * Drives the settings screens through clicks, dialogs and toasts. startWithBaby runs a first
 * launch, stores one baby and opens the timeline; each test then works through SetActivity,
 * PicSelActivity, DataResActivity, AboutActivity or the screens that carry ads. Backups are zips
 * named Qbabybak_ followed by fourteen digits, in the /mnt/sdcard folder. Restore lists them,
 * checks that every entry resolves under ROOT_PATH, and on success restarts the app at
 * WelcomeActivity. open() catches each started activity by polling the application's queue, and
 * tearDown clears Bimp's static picker selection so it does not carry into the next test.
 */
package com.nordalia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalia.R;
import com.nordalia.activity.*;
import com.nordalia.po.Baby;
import com.nordalia.po.Bimp;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.view.MyXListView;
import com.origamilabs.library.views.StaggeredGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, restore, about and ads through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The folder backups are written to and restore lists from; setUp removes earlier Qbabybak_
	 * files so backup() finds exactly one.
	 */
	private static final File SDCARD = new File("/mnt/sdcard");
	private Application app;
	private Intent last;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		delete(new File(ConstantUtil.ROOT_PATH));
		for (File f : SDCARD.listFiles()) {
			if (f.getName().startsWith("Qbabybak_")) f.delete();
		}
	}

	@After
	public void tearDown() {
		// what SetActivity's onDestroy does when the screen is left: the picker's selection is shared
		Bimp.drr.clear();
		Bimp.max = 0;
	}

	private static void delete(File f) {
		File[] c = f.listFiles();
		if (c != null) for (File x : c) delete(x);
		f.delete();
	}

	/**
	 * The sleep gives background threads time to post their results; idle then runs them on the
	 * main looper.
	 */
	private void idle() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity the app starts and builds it. */
	private <T extends Activity> T open(Class<T> cls) throws Exception {
		last = null;
		for (int i = 0; i < 250 && last == null; i++) {
			idle();
			last = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(cls.getName(), last.getComponent().getClassName());
		return Robolectric.buildActivity(cls, last).setup().get();
	}

	/** The launcher's start: WelcomeActivity, then the screen it opens. */
	private <T extends Activity> T launch(Class<T> next) throws Exception {
		// The launcher's intent for this package, so WelcomeActivity starts the way the home
		// screen would start it.
		Robolectric.buildActivity(WelcomeActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		return open(next);
	}

	/** First launch (the database is copied), then a baby stored as AddBabyActivity stores the first one. */
	private BabyMainActivity startWithBaby(String nick) throws Exception {
		// With no baby stored, the launch goes to FirstAddBabyActivity, which is closed at once;
		// the baby and its preference keys are then written directly.
		launch(FirstAddBabyActivity.class).finish();
		Baby b = new Baby();
		b.setNickname(nick);
		b.setSex("0");
		b.setBirthday("2020-3-5");
		b.setIcon("");
		int id = new DatabaseHelper(app).addBaby(b);
		app.getSharedPreferences(ConstantUtil.SHARE_LOGIN_TAG, Context.MODE_PRIVATE).edit().putInt(ConstantUtil.KEY_BABY, id)
				.putString(ConstantUtil.KEY_NICK, nick).putString(ConstantUtil.KEY_BABY_BRI, "2020-3-5")
				.putString(ConstantUtil.KEY_ICON, "").putString(ConstantUtil.KEY_SEX, "0").commit();
		BabyMainActivity main = Robolectric.buildActivity(BabyMainActivity.class,
				new Intent(app, BabyMainActivity.class).putExtra("hasnet", false)).setup().get();
		// Lets the timeline finish the work it posted while starting.
		idle();
		return main;
	}

	/**
	 * Writes a 40×30 JPEG filled with one colour, creating the parent folders first.
	 */
	private static void writePicture(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private void confirm() throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Polls up to about 5 s for a toast and returns its text, or null if none appeared; the reset
	 * makes sure the next call cannot see this toast again.
	 */
	private String waitToast() throws Exception {
		for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) idle();
		String t = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return t;
	}

	/** Settings' backup row, confirmed; returns the zip it wrote. */
	private File backup(SetActivity set) throws Exception {
		set.findViewById(R.id.databakup).performClick();
		confirm();
		String toast = waitToast();
		// The fourteen-digit pattern matches only backups written by the app, not the hand-made
		// Qbabybak_bad.zip or Qbabybak_t.zip.
		File[] zips = SDCARD.listFiles((d, n) -> n.matches("Qbabybak_\\d{14}\\.zip"));
		assertEquals(1, zips.length);
		assertEquals("备份完成！文件在SDCard/" + zips[0].getName(), toast);
		return zips[0];
	}

	@Test
	public void settingsSetHeaderPictureResetBackupAndOpenRestore() throws Exception {
		BabyMainActivity main = startWithBaby("小米");
		// The header view is kept because the same timeline instance has to show each picture
		// change made in settings.
		ImageView header = (ImageView) ((MyXListView) main.findViewById(R.id.xListView)).newsView
				.findViewById(R.id.micro_header);
		main.findViewById(R.id.setting_btn).performClick();
		SetActivity set = open(SetActivity.class);

		// a new header picture: the picker shows only its camera cell (MediaStore is empty here); the
		// camera's answer (request 201) is simulated with a picture in the picker's tmp file, as the
		// framework's start of a file:// IMAGE_CAPTURE needs a media scanner Robolectric lacks
		set.findViewById(R.id.setbgpic).performClick();
		// Peek leaves the intent in the queue for open(); it is needed again below to send the
		// picker's result to SetActivity.
		Intent pick = shadowOf(app).peekNextStartedActivity();
		PicSelActivity picker = open(PicSelActivity.class);
		StaggeredGridView grid = (StaggeredGridView) picker.findViewById(R.id.id_gridView);
		for (int i = 0; i < 100 && grid.getAdapter() == null; i++) idle();
		assertEquals(1, grid.getAdapter().getCount());
		writePicture(PicSelActivity.getInstance().getTmpFile(), 0xff3366cc);
		shadowOf(picker).callOnActivityResult(201, Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());
		ShadowToast.reset();
		// Forwarding the picker's result makes SetActivity write MICRO_HEAD and update the
		// timeline header.
		shadowOf(set).receiveResult(pick, shadowOf(picker).getResultCode(), null);
		assertEquals("设置完成", waitToast());
		assertTrue(new File(ConstantUtil.MICRO_HEAD).exists());
		assertTrue(header.getDrawable() instanceof BitmapDrawable);

		// back to the default picture: the file goes, the timeline shows the bundled one
		set.findViewById(R.id.setfirstpic).performClick();
		confirm();
		assertEquals("设置完成", waitToast());
		assertFalse(new File(ConstantUtil.MICRO_HEAD).exists());
		// The drawable now comes from the bundled resource and not from a file.
		assertEquals(R.drawable.micro_header_bg, shadowOf(header.getDrawable()).getCreatedFromResId());

		// the backup holds the database and the folders of ROOT_PATH
		try (ZipFile zip = new ZipFile(backup(set))) {
			assertNotNull(zip.getEntry("kbaby.db"));
			// A folder entry's name ends with a slash.
			assertNotNull(zip.getEntry("headico/"));
		}

		set.findViewById(R.id.datarestore).performClick();
		open(DataResActivity.class);
	}

	/**
	 * Arguments come in name/size pairs. Each entry is filled with random bytes seeded by its
	 * position, so the contents are repeatable; random bytes barely deflate, so a 1200000-byte
	 * entry keeps the zip above 1 MB.
	 */
	private static void writeZip(File f, String... namesAndSizes) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < namesAndSizes.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndSizes[i]));
				byte[] b = new byte[Integer.parseInt(namesAndSizes[i + 1])];
				new Random(i).nextBytes(b);
				out.write(b);
				out.closeEntry();
			}
		}
	}

	/** The row of the restore list (position - 1 in dataresList) whose file name starts so. */
	private int row(ListView list, String name) {
		// Position 0 and the last position are the header and footer, so only the positions
		// between them are rows.
		for (int p = 1; p < list.getCount() - 1; p++) {
			View v = list.getAdapter().getView(p, null, list);
			if (((TextView) v.findViewById(R.id.file_name)).getText().toString().startsWith(name)) return p;
		}
		throw new AssertionError(name);
	}

	private String size(ListView list, int p) {
		return ((TextView) list.getAdapter().getView(p, null, list).findViewById(R.id.file_size)).getText().toString();
	}

	@Test
	public void restoreRefusesBadZipAndRestoresBackupOnFirstRun() throws Exception {
		BabyMainActivity main = startWithBaby("豆豆");
		int babyId = app.getSharedPreferences(ConstantUtil.SHARE_LOGIN_TAG, Context.MODE_PRIVATE).getInt(ConstantUtil.KEY_BABY, -1);
		// Written before the backup so the zip contains it; the later wipe of ROOT_PATH removes
		// it, so its return proves the restore worked.
		File pic = new File(ConstantUtil.HEAD_PATH + "doudou.jpg");
		writePicture(pic, 0xffcc3366);
		String zipName = backup(Robolectric.buildActivity(SetActivity.class).setup().get()).getName();
		// a larger zip with an entry that would land outside ROOT_PATH
		writeZip(new File(SDCARD, "Qbabybak_bad.zip"), "big", "1200000", "../x", "1");
		main.finish();

		// a fresh install: no data folder, no stored baby
		delete(new File(ConstantUtil.ROOT_PATH));
		app.getSharedPreferences(ConstantUtil.SHARE_LOGIN_TAG, Context.MODE_PRIVATE).edit().clear().commit();
		// The count preferences are cleared as well, so the next launch starts from nothing kept
		// by the earlier run.
		app.getSharedPreferences("count", Context.MODE_PRIVATE).edit().clear().commit();
		FirstAddBabyActivity first = launch(FirstAddBabyActivity.class);
		first.findViewById(R.id.res_btn).performClick();
		DataResActivity res = open(DataResActivity.class);
		ListView list = (ListView) res.findViewById(R.id.datareslist);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) idle();
		assertEquals(2 + 2, list.getCount());	// header and load-more footer around the two zips
		int good = row(list, zipName), bad = row(list, "Qbabybak_bad.zip");
		// A backup under 1 MB reads 小于1M, and the zip holding 1200000 bytes reads 1M.
		assertEquals("小于1M", size(list, good));
		assertEquals("1M", size(list, bad));

		// The bad zip is refused before anything is extracted: ../x never appears, the database
		// copied by the launch is still there, and the picture is still missing.
		list.performItemClick(list.getAdapter().getView(bad, null, list), bad, bad);
		confirm();
		assertEquals("出现错误请重试", waitToast());
		assertFalse(new File(SDCARD, "x").exists());
		assertTrue(new File(ConstantUtil.ROOT_PATH + "/kbaby.db").exists());
		assertFalse(pic.exists());

		list.performItemClick(list.getAdapter().getView(good, null, list), good, good);
		confirm();
		assertEquals("成功，程序自动重启，稍等", waitToast());
		assertTrue(pic.exists());
		// The restored database and preferences bring back the baby id from before the wipe.
		assertEquals(babyId, app.getSharedPreferences(ConstantUtil.SHARE_LOGIN_TAG, Context.MODE_PRIVATE).getInt(ConstantUtil.KEY_BABY, -1));
		assertTrue(res.isFinishing());
		assertTrue(first.isFinishing());	// the "close" broadcast
		// The restart goes through WelcomeActivity to the timeline, which shows the restored
		// nickname.
		open(WelcomeActivity.class);
		BabyMainActivity again = open(BabyMainActivity.class);
		assertEquals("豆豆", ((TextView) again.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void aboutShowsHelpAboutAndDeveloperFromTheDrawer() throws Exception {
		BabyMainActivity main = startWithBaby("小米");
		// Three parallel arrays: the drawer row, the title resource expected on AboutActivity, and
		// how the body text starts.
		int[] rows = { R.id.help, R.id.about, R.id.developer };
		int[] titles = { R.string.help, R.string.about_us, R.string.developer };
		String[] starts = { "使用帮助", "宝宝日记", app.getString(R.string.developerinfo) };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			AboutActivity about = open(AboutActivity.class);
			assertEquals(app.getString(titles[i]), ((TextView) about.findViewById(R.id.title)).getText().toString());
			assertTrue(((TextView) about.findViewById(R.id.about)).getText().toString().startsWith(starts[i]));
			about.findViewById(R.id.btn_back).performClick();
			assertTrue(about.isFinishing());
		}
	}

	/** Every screen with an AdsMogo banner, and the timeline with its Youmi spot ad, runs with the stand-ins. */
	@Test
	public void adScreensShowNoAd() throws Exception {
		startWithBaby("小米");
		Intent entry = new Intent().putExtra("id", 1).putExtra("content", "会笑了").putExtra("marktype", "")
				.putExtra("jourdate", "2024-01-02").putExtra("datecount", "").putExtra("audiourl", "")
				.putExtra("urls", new String[0]);
		Intent baby = new Intent().putExtra("id", 1).putExtra("name", "小米").putExtra("sex", "0")
				.putExtra("brithday", "2020-3-5").putExtra("ico", "");
		// Pairs of activity class and starting intent; the baby and entry intents carry the extra
		// keys those screens read.
		Object[] screens = { SetActivity.class, new Intent(), TagListActivity.class, new Intent(),
				TagActivity.class, new Intent().putExtra("insert", true),
				AddBabyActivity.class, new Intent().putExtra("fristbaby", false),
				BabyInfoActivity.class, baby, BabyEditActivity.class, baby, PublishedActivity.class, new Intent(),
				DetailContentActivity.class, entry, ModifyDelActivity.class, entry };
		for (int i = 0; i < screens.length; i += 2) {
			Class<? extends Activity> cls = (Class<? extends Activity>) screens[i];
			// Each intent is copied before setClass, because baby and entry are each shared by two
			// screens.
			Robolectric.buildActivity(cls, new Intent((Intent) screens[i + 1]).setClass(app, cls)).setup();
			// The test passes if every screen starts and runs its posted work without throwing.
			idle();
		}
	}

	/** The restore's check: entries may resolve to ROOT_PATH or below it, not to a sibling named like it. */
	@Test
	public void restoreCheckOfZipEntries() throws Exception {
		// checkZipEntries is private and static, so it is called by reflection with a null target,
		// taking the zip path and the root folder.
		java.lang.reflect.Method check = DataResActivity.class.getDeclaredMethod("checkZipEntries", String.class, String.class);
		check.setAccessible(true);
		File zip = new File(SDCARD, "Qbabybak_t.zip");
		// All of these resolve under the root: "./" is the root itself, and headico/../kbaby.db
		// lands on kbaby.db.
		writeZip(zip, "./", "0", "headico/../kbaby.db", "1", "cache/a.p", "1");
		check.invoke(null, zip.getPath(), ConstantUtil.ROOT_PATH);
		// Each of these resolves outside the root: its parent, a sibling named like the root, and
		// two levels up from cache.
		for (String bad : new String[] { "../x", "../nordaliax/y", "cache/../../x" }) {
			writeZip(zip, "kbaby.db", "1", bad, "1");
			try {
				check.invoke(null, zip.getPath(), ConstantUtil.ROOT_PATH);
				throw new AssertionError(bad);
			} catch (java.lang.reflect.InvocationTargetException e) {
				// Reflection wraps the thrown exception; its cause's message ends with the
				// offending entry name.
				assertTrue(e.getCause().getMessage().endsWith(bad));
			}
		}
	}
}
