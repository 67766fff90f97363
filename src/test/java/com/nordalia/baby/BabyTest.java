/*
 * Drives the baby screens end to end under Robolectric against the files under
 * ConstantUtil.ROOT_PATH, which setUp wipes before every test. Screens are not started directly.
 * open polls the app's started-activity queue, checks the class and builds the activity from that
 * intent, keeping the intent in last so a test can read its extras or return a result to it.
 * pickHead simulates choosing a picture, finished waits for a screen to close, and waitRows waits
 * until a list's adapter reaches a row count, because the screens fill their lists asynchronously.
 */
package com.nordalia.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalia.R;
import com.nordalia.activity.AddBabyActivity;
import com.nordalia.activity.BabyEditActivity;
import com.nordalia.activity.BabyInfoActivity;
import com.nordalia.activity.BabyListActivity;
import com.nordalia.activity.BabyMainActivity;
import com.nordalia.activity.FirstAddBabyActivity;
import com.nordalia.activity.PicSelActivity;
import com.nordalia.activity.WelcomeActivity;
import com.nordalia.po.Baby;
import com.nordalia.po.Jour;
import com.nordalia.po.Page;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.view.MyXListView;
import com.origamilabs.library.views.StaggeredGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a baby, and the babies: list, baby in use, show and delete, edit. */
@RunWith(RobolectricTestRunner.class)
public class BabyTest {
	private Application app;
	private SharedPreferences login;
	private Intent last;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		login = app.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		// Removing the whole root means every test starts with no database, so each test that
		// needs one copies it itself.
		delete(new File(ConstantUtil.ROOT_PATH));
	}

	private static void delete(File f) {
		File[] c = f.listFiles();
		// Children are deleted first because File.delete fails on a folder that is not empty.
		if (c != null) for (File x : c) delete(x);
		f.delete();
	}

	private static void idle() throws InterruptedException {
		// The short real sleep gives background threads time to post before the looper runs.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next screen the app starts and builds it. */
	private <T extends Activity> ActivityController<T> open(Class<T> cls) throws Exception {
		last = null;
		// Up to 250 passes of about 20 ms each, so roughly 5 s, before the class assert is
		// reached.
		for (int i = 0; i < 250 && last == null; i++) {
			idle();
			last = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(cls.getName(), last.getComponent().getClassName());
		// setup runs create, start and resume with the same intent the app sent.
		return Robolectric.buildActivity(cls, last).setup();
	}

	/**
	 * Taps the head picture. The picker shows only its camera cell (MediaStore is empty here); the
	 * camera's answer, request 201, is simulated with a picture written to the picker's tmp file.
	 */
	private void pickHead(Activity screen) throws Exception {
		screen.findViewById(R.id.baby_pic01).performClick();
		ActivityController<PicSelActivity> picker = open(PicSelActivity.class);
		// The request intent is kept because receiveResult matches a result to the intent the
		// screen started.
		Intent pick = last;
		StaggeredGridView grid = (StaggeredGridView) picker.get().findViewById(R.id.id_gridView);
		// Waits up to 100 passes for the grid's adapter before the tmp file is used.
		for (int i = 0; i < 100 && grid.getAdapter() == null; i++) idle();
		File f = PicSelActivity.getInstance().getTmpFile();
		// A 40 by 30 JPEG is enough to decode as a picture.
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker handles the result itself and must finish, and its result code is then handed
		// back to the screen that opened it.
		shadowOf(picker.get()).callOnActivityResult(201, Activity.RESULT_OK, null);
		assertTrue(picker.get().isFinishing());
		picker.destroy();
		shadowOf(screen).receiveResult(pick, shadowOf(picker.get()).getResultCode(), null);
		idle();
	}

	private static <T extends Activity> void finished(ActivityController<T> c) throws Exception {
		// After a bounded wait the controller is destroyed, so the screen's teardown runs.
		for (int i = 0; i < 100 && !c.get().isFinishing(); i++) idle();
		assertTrue(c.get().isFinishing());
		c.destroy();
	}

	@Test
	public void addBabyWithBirthdaySexAndHeadPicture() throws Exception {
		// With no babies stored, the first launch leads from WelcomeActivity to
		// FirstAddBabyActivity.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		ActivityController<FirstAddBabyActivity> first = open(FirstAddBabyActivity.class);
		first.get().findViewById(R.id.add_btn).performClick();
		first.destroy();
		ActivityController<AddBabyActivity> add = open(AddBabyActivity.class);
		AddBabyActivity a = add.get();
		((EditText) a.findViewById(R.id.baby_name)).setText("豆豆");
		a.findViewById(R.id.baby_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is March; it is stored below as 2021-3-5,
		// without padding.
		date.updateDate(2021, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.radioFemale).performClick();
		pickHead(a);
		// Exactly one head file exists after one pick, and its full path must be the baby's icon.
		String[] heads = new File(ConstantUtil.HEAD_PATH).list();
		assertEquals(1, heads.length);
		String head = ConstantUtil.HEAD_PATH + heads[0];
		assertTrue(((ImageView) a.findViewById(R.id.baby_pic01)).getDrawable() instanceof BitmapDrawable);

		// saving the first baby stores it, makes it the baby in use and opens the timeline
		a.findViewById(R.id.baby_btn).performClick();
		BabyMainActivity main = open(BabyMainActivity.class).get();
		finished(add);
		Baby b = new DatabaseHelper(app).getdefaultBaby();
		// The record is nickname, sex, birthday and icon joined by bars, for example 豆豆|女|2021-3-5
		// followed by the head path.
		assertEquals("豆豆|女|2021-3-5|" + head,
				b.getNickname() + "|" + b.getSex() + "|" + b.getBirthday() + "|" + b.getIcon());
		// KEY_BABY holds the id of the baby in use, so the new baby is now in use.
		assertEquals(b.getId(), login.getInt("KEY_BABY", -1));
		assertEquals("豆豆|女|2021-3-5|" + head, login.getString("KEY_NICK", "") + "|" + login.getString("KEY_SEX", "")
				+ "|" + login.getString("KEY_BABY_BRI", "") + "|" + login.getString("KEY_ICON", ""));
		assertEquals("豆豆", ((TextView) main.findViewById(R.id.nickname)).getText().toString());

		// a later visit: back deletes the picture picked during it, not the first baby's
		add = Robolectric.buildActivity(AddBabyActivity.class,
				new Intent(app, AddBabyActivity.class).putExtra("fristbaby", false)).setup();
		// The form is built directly as a later visit, with fristbaby false, and a second picture
		// is picked in it.
		pickHead(add.get());
		assertEquals(2, new File(ConstantUtil.HEAD_PATH).list().length);
		add.get().findViewById(R.id.btnback).performClick();
		// The file count is polled until it falls back to one, because the deletion may finish
		// after the tap.
		for (int i = 0; i < 100 && new File(ConstantUtil.HEAD_PATH).list().length > 1; i++) idle();
		finished(add);
		assertEquals(heads[0], new File(ConstantUtil.HEAD_PATH).list()[0]);
		// Going back saves nothing, so there is still only one baby.
		assertEquals(1, new DatabaseHelper(app).getBabylist(0, new Page()).getTotalCount());
	}

	/**
	 * Counts only the wrapped adapter's rows, so the header and footer views that the lists add
	 * are left out.
	 */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		return a == null ? 0 : a.getCount();
	}

	private static void waitRows(ListView list, int n) throws Exception {
		for (int i = 0; i < 150 && rows(list) != n; i++) idle();
		assertEquals(n, rows(list));
	}

	private static String listedName(ListView list) {
		// Builds row 0's view directly instead of reading a laid-out child, so it works without a
		// layout pass.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_baby_name)).getText().toString();
	}

	private static String nick(Activity main) {
		return ((TextView) main.findViewById(R.id.nickname)).getText().toString();
	}

	@Test
	public void babiesListAddMakeInUseShowDeleteAndEdit() throws Exception {
		// the database as WelcomeActivity copies it, one baby in use with one entry and its picture
		File dbFile = new File(ConstantUtil.ROOT_PATH + "/kbaby.db");
		dbFile.getParentFile().mkdirs();
		try (InputStream is = app.getResources().openRawResource(R.raw.kbaby)) {
			Files.copy(is, dbFile.toPath());
		}
		DatabaseHelper db = new DatabaseHelper(app);
		Baby doudou = new Baby();
		doudou.setNickname("豆豆");
		doudou.setSex("男");
		doudou.setBirthday("2021-3-5");
		doudou.setIcon("");
		int doudouId = db.addBaby(doudou);
		Jour j = new Jour();
		j.setTextDesp("第一次笑");
		j.setCreateTime("2021-04-01");
		j.setMARKTYPE("");
		j.setBabyid(doudouId);
		// addJour's return value is passed as the entry id of the photo row.
		db.addJourPhoto(db.addJour(j), doudouId, ConstantUtil.ROOT_PATH + "/p.jpg", "2021-04-01");
		// The login preferences name 豆豆 as the baby in use, as saving a first baby would leave
		// them.
		login.edit().putInt("KEY_BABY", doudouId).putString("KEY_NICK", "豆豆").putString("KEY_BABY_BRI", "2021-3-5")
				.putString("KEY_ICON", "").putString("KEY_SEX", "男").commit();
		BabyMainActivity main = Robolectric.buildActivity(BabyMainActivity.class,
				new Intent(app, BabyMainActivity.class).putExtra("hasnet", false)).setup().get();
		ListView timeline = (ListView) main.findViewById(R.id.xListView);
		// One diary entry gives one timeline row.
		waitRows(timeline, 1);

		// the drawer opens the list; a second baby added there refreshes it and opens no timeline
		main.findViewById(R.id.babylist).performClick();
		BabyListActivity listScreen = open(BabyListActivity.class).get();
		ListView list = (ListView) listScreen.findViewById(R.id.babylist);
		waitRows(list, 1);
		listScreen.findViewById(R.id.add_baby).performClick();
		ActivityController<AddBabyActivity> add = open(AddBabyActivity.class);
		// The list's intent must mark the form as a later visit.
		assertFalse(last.getBooleanExtra("fristbaby", true));
		((EditText) add.get().findViewById(R.id.baby_name)).setText("小米");
		add.get().findViewById(R.id.baby_btn).performClick();
		finished(add);
		waitRows(list, 2);
		// Adding a baby from the list leaves the baby in use unchanged.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(doudouId, login.getInt("KEY_BABY", -1));

		// 小米 becomes the baby in use: the timeline switches to its (empty) diary
		View row = list.getAdapter().getView(1, null, list);
		// Row 1 is 小米, the second baby added; row 0 is 豆豆.
		TextView sel = (TextView) row.findViewById(R.id.baby_sel);
		// A baby that is not in use shows the label 设为当前.
		assertEquals("设为当前", sel.getText().toString());
		sel.performClick();
		int xiaomiId = login.getInt("KEY_BABY", -1);
		assertEquals("小米", login.getString("KEY_NICK", ""));
		// Three seconds of looper time let the timeline apply the switch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("小米", nick(main));
		waitRows(timeline, 0);

		// 豆豆 is shown and deleted with its entry and picture rows
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Row 0 is 豆豆; performItemClick is called directly with a freshly built row view.
		ActivityController<BabyInfoActivity> info = open(BabyInfoActivity.class);
		assertEquals("豆豆", ((TextView) info.get().findViewById(R.id.info_name)).getText().toString());
		info.get().findViewById(R.id.infodel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finished(info);
		waitRows(list, 1);
		List<Baby> left = db.getBabylist(0, new Page()).getBabys();
		assertEquals(1, left.size());
		assertEquals(xiaomiId, left.get(0).getId());
		// Deleting a baby also removes its diary entries and photo rows.
		assertEquals(0, db.getJours(doudouId, new Page()).getTotalCount());
		assertEquals(0, db.getJPhotos(1, doudouId).getTotalCount());

		// the baby in use is not deleted; it is edited instead, and the timeline's header follows
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		info = open(BabyInfoActivity.class);
		info.get().findViewById(R.id.infodel).performClick();
		idle();
		// The toast says the selected baby cannot be deleted; the screen stays open and nothing is
		// removed.
		assertEquals("当前选中的宝贝不能删除", ShadowToast.getTextOfLatestToast());
		assertFalse(info.get().isFinishing());
		assertEquals(1, db.getBabylist(0, new Page()).getTotalCount());
		info.get().findViewById(R.id.infoEdit).performClick();
		// Edit closes the info screen and opens the edit form.
		finished(info);
		ActivityController<BabyEditActivity> edit = open(BabyEditActivity.class);
		EditText name = (EditText) edit.get().findViewById(R.id.baby_name);
		assertEquals("小米", name.getText().toString());
		name.setText("小米粒");
		edit.get().findViewById(R.id.radioFemale).performClick();
		pickHead(edit.get());
		edit.get().findViewById(R.id.baby_btn).performClick();
		finished(edit);
		// After the edit the head folder holds one file, the one just picked.
		String head = ConstantUtil.HEAD_PATH + new File(ConstantUtil.HEAD_PATH).list()[0];
		Baby edited = db.getdefaultBaby();
		assertEquals("小米粒|女|" + head, edited.getNickname() + "|" + edited.getSex() + "|" + edited.getIcon());
		// Editing the baby in use also rewrites its name and icon in the login preferences.
		assertEquals("小米粒|" + head, login.getString("KEY_NICK", "") + "|" + login.getString("KEY_ICON", ""));
		assertEquals("小米粒", nick(main));
		// The timeline header's icon now holds a decoded bitmap of the new head picture.
		ImageView icon = (ImageView) ((MyXListView) timeline).newsView.findViewById(R.id.MicroIcon);
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
		// The list refreshes later, so its first row is polled until it shows the new name.
		for (int i = 0; i < 100 && !"小米粒".equals(listedName(list)); i++) idle();
		assertEquals("小米粒", listedName(list));
	}

	/** The list reads the babies page by page (ten a page) until a short page: eleven make two pages. */
	@Test
	public void listShowsBabiesOfEveryPage() throws Exception {
		File dbFile = new File(ConstantUtil.ROOT_PATH + "/kbaby.db");
		dbFile.getParentFile().mkdirs();
		try (InputStream is = app.getResources().openRawResource(R.raw.kbaby)) {
			Files.copy(is, dbFile.toPath());
		}
		DatabaseHelper db = new DatabaseHelper(app);
		for (int i = 1; i <= 11; i++) {
			Baby b = new Baby();
			b.setNickname("宝" + i);
			b.setSex("男");
			b.setBirthday("2020-1-" + i);
			b.setIcon("");
			db.addBaby(b);
		}
		// Pages are numbered from 1, so page 2 starts at the eleventh baby.
		Page second = new Page();
		second.setPageNum(2);
		// With ten to a page, babies 1 to 10 fill page 1 and page 2 holds only 宝11.
		assertEquals("宝11", db.getBabylist(0, second).getBabys().get(0).getNickname());
		ListView list = (ListView) Robolectric.buildActivity(BabyListActivity.class).setup().get().findViewById(R.id.babylist);
		// All eleven rows appear, so the list kept reading after the first full page.
		waitRows(list, 11);
	}
}
