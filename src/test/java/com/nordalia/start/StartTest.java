/*
 * Robolectric tests of the app's launch: what the splash screen prepares on storage and in the
 * database, where it routes, and the first-run screen it leads to. setUp wipes the ROOT_PATH tree
 * before every test, and splash() starts the welcome screen and polls until that screen starts its
 * next one, then returns that intent. The first test launches twice and stores a baby and its id
 * in the shared preferences between the launches, so the second launch must find both. The second
 * test feeds the first-run intent back into FirstAddBabyActivity and presses its two buttons.
 */
package com.nordalia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.nordalia.R;
import com.nordalia.activity.AddBabyActivity;
import com.nordalia.activity.BabyMainActivity;
import com.nordalia.activity.DataResActivity;
import com.nordalia.activity.FirstAddBabyActivity;
import com.nordalia.activity.WelcomeActivity;
import com.nordalia.po.Baby;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The splash screen and the first-run screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The Robolectric application, used to reach the database, the shared preferences and the
	 * connectivity service the splash reads.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Removes whatever an earlier test left under ROOT_PATH, so the splash must create its
		// folders again; without this the folder checks in the first test could pass on leftovers.
		delete(new File(ConstantUtil.ROOT_PATH));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Depth-first, because File.delete fails on a directory that is not empty; listFiles gives
	 * null for a plain file or a missing path, which ends the recursion, and a missing root only
	 * makes delete return false.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	/** Starts the splash and returns the screen it opens after its 3 s wait (a real sleep on its thread). */
	private Intent splash() throws Exception {
		// setup() drives the activity through create, start, resume and visible, which starts the
		// splash's wait.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = null;
		// At most 200 polls of 25 ms, about 5 s, which covers the 3 s wait with room to spare; if
		// nothing is started, next stays null and the caller fails when it reads the component.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(25);
			// Runs the tasks queued on the main looper, so that work the splash hands to the main
			// thread is done between polls.
			shadowOf(Looper.getMainLooper()).idle();
			// Gives null until an activity has been started, and takes the intent off the shadow's
			// queue once it is read.
			next = shadowOf(welcome).getNextStartedActivity();
		}
		// The splash must also finish itself, so it does not stay behind the screen it opens.
		assertTrue(welcome.isFinishing());
		return next;
	}

	/**
	 * A minimal baby whose birthday is in the unpadded "yyyy-M-d" form.
	 */
	private Baby baby(String nick) {
		Baby b = new Baby();
		b.setNickname(nick);
		b.setSex("女");
		b.setBirthday("2023-5-6");
		b.setIcon("");
		return b;
	}

	@Test
	public void splashPreparesFoldersCopiesDatabaseOnceAndRoutes() throws Exception {
		File old = new File(ConstantUtil.TEMP_PATH, "old.jpg");
		old.getParentFile().mkdirs();
		old.createNewFile();

		// first launch, no baby stored: folders made, tmp emptied, database copied, first-run screen
		Intent next = splash();
		assertEquals(FirstAddBabyActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric reports a connected network by default, so the first launch passes hasnet as
		// true.
		assertTrue(next.getBooleanExtra("hasnet", false));
		for (String p : new String[] { ConstantUtil.CACHE_PATH, ConstantUtil.AUDIO_PATH, ConstantUtil.HEAD_PATH }) {
			assertTrue(p, new File(p).isDirectory());
		}
		// list() is not null here because the folder still exists; a length of 0 shows that
		// old.jpg is gone and the folder is kept.
		assertEquals(0, new File(ConstantUtil.TEMP_PATH).list().length);
		int id = new DatabaseHelper(app).addBaby(baby("豆豆"));
		// 1 is the id of the first row in an empty table, so the database the splash set up starts
		// with no babies.
		assertEquals(1, id);
		// commit() writes at once, before the second launch reads which baby is in use.
		app.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit().putInt("KEY_BABY", id).commit();

		// second launch, offline, a baby in use: the database is not copied again, the timeline opens
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With the active network set to null on the line above, this launch must report hasnet as
		// false.
		next = splash();
		assertEquals(BabyMainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("hasnet", true));
		// The baby added after the first launch is still there, so the second launch did not
		// replace the database with a fresh copy.
		assertEquals("豆豆", new DatabaseHelper(app).getdefaultBaby().getNickname());
	}

	@Test
	public void firstRunOpensAddOrRestore() throws Exception {
		// The same intent is reused for both screens, so each run sees the extras the splash set.
		Intent firstRun = splash();
		ActivityController<FirstAddBabyActivity> first = Robolectric.buildActivity(FirstAddBabyActivity.class, firstRun).setup();
		first.get().findViewById(R.id.add_btn).performClick();
		Intent add = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(AddBabyActivity.class.getName(), add.getComponent().getClassName());
		// The extra name is spelled as the app reads it.
		assertTrue(add.getBooleanExtra("fristbaby", false));
		assertTrue(first.get().isFinishing());
		// The first controller is destroyed before a second one is built from the same intent.
		first.destroy();

		first = Robolectric.buildActivity(FirstAddBabyActivity.class, firstRun).setup();
		first.get().findViewById(R.id.res_btn).performClick();
		Intent res = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(DataResActivity.class.getName(), res.getComponent().getClassName());
		// Unlike add, restore leaves the first-run screen running.
		assertFalse(first.get().isFinishing());
	}
}
