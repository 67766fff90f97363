/*
 * Each test writes version.properties into a temporary folder that UpdateServer serves, and points
 * ConstantUtil.UPDATE_SERVER at it. It then launches BabyMainActivity and waits for the activity's
 * background threads before asserting. The NEWVER_NAME and PREFS_PRO preferences, and the red
 * image on top_head, show what the check decided. setUp also stores a baby and copies the database
 * from the raw resource, which the main screen expects.
 */
package com.nordalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.nordalia.R;
import com.nordalia.util.Common;
import com.nordalia.util.ConstantUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

/** The new-version check and the download against the stand-in update server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File folder;
	private Application app;

	@Before
	public void setUp() throws Exception {
		folder = tmp.newFolder();
		ConstantUtil.UPDATE_SERVER = "http://127.0.0.1:" + UpdateServer.start(folder, 0);
		app = RuntimeEnvironment.getApplication();
		// a stored baby and the database, as WelcomeActivity leaves them
		app.getSharedPreferences(ConstantUtil.SHARE_LOGIN_TAG, Context.MODE_PRIVATE).edit()
				.putInt(ConstantUtil.KEY_BABY, 1).putString(ConstantUtil.KEY_BABY_BRI, "2020-01-01").commit();
		File db = new File(ConstantUtil.ROOT_PATH + "/kbaby.db");
		// The database is copied only when it is absent, so a file left by an earlier test is
		// reused.
		if (!db.exists()) {
			db.getParentFile().mkdirs();
			try (InputStream is = app.getResources().openRawResource(R.raw.kbaby)) {
				Files.copy(is, db.toPath());
			}
		}
	}

	@After
	public void tearDown() {
		UpdateServer.stop();
	}

	private void serve(int verCode, String verName) throws Exception {
		// verdetail is the description text; the tests assert only on verCode and verName.
		Files.write(new File(folder, "version.properties").toPath(),
				("verCode=" + verCode + "\nverName=" + verName + "\nverdetail=修复若干问题\n").getBytes("UTF-8"));
	}

	private BabyMainActivity launch(boolean hasnet) throws Exception {
		// The version check runs with hasnet false as well, as the first two tests show.
		BabyMainActivity a = Robolectric.buildActivity(BabyMainActivity.class,
				new Intent(app, BabyMainActivity.class).putExtra("hasnet", hasnet)).setup().get();
		finishThreads();
		return a;
	}

	/** Runs the main looper, waits (bounded) for the activity's own background threads (check, download), runs it again. */
	private void finishThreads() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is an inner or anonymous class of BabyMainActivity are
			// joined, each for at most 10 s, so Robolectric's and the server's threads are left
			// alone.
			if (t.getClass().getName().startsWith(BabyMainActivity.class.getName() + "$")) {
				t.join(10000);
			}
		}
		// The second idle runs whatever those threads posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences update() {
		return app.getSharedPreferences(ConstantUtil.PREFS_NAME, Context.MODE_PRIVATE);
	}

	private boolean redMark(BabyMainActivity a) {
		ImageView top = (ImageView) a.findViewById(R.id.top_head);
		// The mark is recognised by the drawable resource the top image was created from.
		return top.getDrawable() != null
				&& shadowOf(top.getDrawable()).getCreatedFromResId() == R.drawable.type_redbut_background;
	}

	@Test
	public void newerVersionOnServerMarksUpdate() throws Exception {
		// A server code one above the installed code counts as newer.
		serve(Common.getVerCode(app) + 1, "9.9");
		BabyMainActivity a = launch(false);
		assertEquals("9.9", update().getString(ConstantUtil.NEWVER_NAME, ""));
		assertTrue(update().getBoolean(ConstantUtil.PREFS_PRO, false));
		assertTrue(redMark(a));
	}

	@Test
	public void sameVersionDoesNotMarkUpdate() throws Exception {
		// With equal codes the name is still stored, but PREFS_PRO stays false and no mark
		// appears.
		serve(Common.getVerCode(app), "1.0");
		BabyMainActivity a = launch(false);
		assertEquals("1.0", update().getString(ConstantUtil.NEWVER_NAME, ""));
		assertFalse(update().getBoolean(ConstantUtil.PREFS_PRO, false));
		assertFalse(redMark(a));
	}

	@Test
	public void apkWithOtherSignatureIsDeletedNotInstalled() throws Exception {
		// the app's own resource apk: package com.nordalia, but not signed with the app's key
		Properties cfg = new Properties();
		// Robolectric's test_config.properties gives the path of the app's resource apk.
		try (InputStream is = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
			cfg.load(is);
		}
		File served = new File(folder, "QbabyNative.apk");
		Files.copy(Paths.get(cfg.getProperty("android_resource_apk")), served.toPath());
		File apk = new File(Environment.getExternalStorageDirectory(), "Qbaby.apk");
		apk.getParentFile().mkdirs();
		// A file already at the download path shows that the rejected apk is removed rather than
		// left behind.
		Files.write(apk.toPath(), "earlier download".getBytes("UTF-8"));
		serve(Common.getVerCode(app) + 1, "9.9");
		// With an update already marked pending, the launch with hasnet true shows a dialog, and
		// its positive button starts the download.
		update().edit().putBoolean(ConstantUtil.PREFS_PRO, true).putString(ConstantUtil.NEWVER_NAME, "9.9").commit();

		BabyMainActivity a = launch(true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finishThreads();

		// The progress maximum equals the served file's size, which shows the whole apk arrived
		// before it was rejected.
		assertEquals(served.length(), a.m_progressDlg.getMax());
		assertFalse(apk.exists());
		// PREFS_PRO stays true, so the update is still offered.
		assertTrue(update().getBoolean(ConstantUtil.PREFS_PRO, false));
		// No started activity may carry ACTION_VIEW, so no install screen was requested.
		for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
			assertNotEquals(Intent.ACTION_VIEW, i.getAction());
		}
	}
}
