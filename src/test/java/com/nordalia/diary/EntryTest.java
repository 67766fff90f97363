/*
 * Drives the diary's entry screens end to end under Robolectric. Each test starts the welcome
 * screen, makes a baby current and seeds two tags. It then walks from the timeline into the
 * publish, detail and modify screens by clicking views and passing intents from one
 * ActivityController to the next. The static helpers do the system's part between screens: open
 * builds the activity just started, pickByCamera and pickGone feed the picker's shared Bimp lists
 * back into an editor, and back parcels an editor's result into the detail screen. Each test then
 * checks the database, the files under the ConstantUtil paths and the refreshed timeline rows.
 */
package com.nordalia.diary;

import static com.nordalia.diary.TimelineTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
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
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Writing an entry, reading it, and editing or deleting it, from the timeline. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	/**
	 * Set fresh in setUp before each test.
	 */
	Application app;
	/**
	 * Id returned by babyInUse; every entry and photo query in these tests is scoped to it.
	 */
	int baby;

	@Before
	public void setUp() {
		// Storage must report mounted before anything writes under ROOT_PATH. The tree is wiped so
		// files from an earlier test cannot satisfy the file-count and existence asserts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(new File(ConstantUtil.ROOT_PATH));
		app = RuntimeEnvironment.getApplication();
		// Launching first lets the welcome screen create the folders and database that babyInUse
		// and addTag then write to.
		launch();
		baby = babyInUse(app, "小米", BIRTH);
		// Seeded in this order, so the tag grid's cell 0 is expected to hold the first name, as
		// writeAnEntry asserts.
		for (String name : new String[] { "生日", "成长" }) {
			Tag t = new Tag();
			t.setName(name);
			new DatabaseHelper(app).addTag(t);
		}
		TagUtil.setFirstList(null);	// as TagActivity does after a change
		// Registered under MediaStore.AUTHORITY so the media scan that starting the camera asks
		// for reaches this provider.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
	}

	/** The media provider's scan, which starting IMAGE_CAPTURE (target SDK 19) asks for. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The remaining operations do nothing: queries and types return null, and writes change no
		 * rows.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Runs only the main-looper tasks already due, without moving the clock, so delayed posts stay
	 * pending.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the intent that from most recently started, asserts it targets cls, and drives a new
	 * cls built from it through create, start and resume. getNextStartedActivity consumes the
	 * intent, so each start can be opened once.
	 */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup();
	}

	/**
	 * Add cell, picker (MediaStore is empty: only the camera cell), camera cell; the "camera" writes
	 * the picker's tmp file and returns RESULT_OK to request 201; the editor's onRestart takes it.
	 */
	static void pickByCamera(ActivityController<? extends Activity> editor, GridView grid, int color)
			throws Exception {
		// The add cell is the grid's last cell, after one cell per picked picture.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.item_grida_image)
				.performClick();
		// Paused and stopped as when the picker covers it, so the restart below runs the editor's
		// onRestart.
		editor.pause().stop();
		ActivityController<PicSelActivity> picCtl = open(editor.get(), PicSelActivity.class);
		PicSelActivity picker = picCtl.get();
		// The picker's grid fills asynchronously; with no device pictures its only image cell is
		// the camera cell.
		waitFor(() -> picker.findViewById(R.id.id_item_image) != null);
		picker.findViewById(R.id.id_item_image).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
		// Writes the shot to the file the picker gave the camera, before the result is delivered.
		picture(picker.getTmpFile().getPath(), color);
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertTrue(picker.isFinishing());
		picCtl.pause().stop().destroy();
		editor.restart().resume();
		// Done when Bimp.max has caught up with drr and the grid shows every picture plus the add
		// cell: after two picks max is 2 and the grid has 3 cells.
		waitFor(() -> Bimp.max == Bimp.drr.size() && grid.getAdapter().getCount() == Bimp.drr.size() + 1);
	}

	/** The picker hands back a picture whose file is gone: the editor reports it once and drops it. */
	static void pickGone(ActivityController<? extends Activity> editor) throws Exception {
		// Counted first so that exactly one new toast can be asserted.
		int toasts = ShadowToast.shownToastCount();
		// A path with no file behind it, placed in the shared list as the picker would return a
		// choice.
		Bimp.drr.add(ConstantUtil.CACHE_PATH + "gone.png");
		// Only a stop and restart makes the editor process Bimp.drr again.
		editor.pause().stop().restart().resume();
		waitFor(() -> Bimp.max == Bimp.drr.size());
		// The sleep and idle give the error toast time to be posted and shown after max has caught
		// up.
		Thread.sleep(100);
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("出现错误请重试", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * One back-key press, handed to onKeyDown directly rather than dispatched through the window.
	 */
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/** The players' timer threads. */
	static int timers() {
		// Counts live threads named like java.util.Timer's defaults, Timer-0, Timer-1 and so on,
		// across the whole JVM. Tests therefore compare against a baseline, never against zero.
		return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	/**
	 * Sets and confirms the latest date dialog. m is zero-based as in DatePicker, so
	 * pickDate(2024, 4, 20) stores 2024-05-20.
	 */
	static void pickDate(int y, int m, int d) {
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateDate(y, m, d);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Asks for page 1, which holds more rows than any test here writes.
	 */
	static Page page() {
		Page p = new Page();
		p.setPageNum(1);
		return p;
	}

	/**
	 * Returns the content text of a row or screen after asserting it carries exactly one image
	 * span.
	 */
	static CharSequence shown(View v) {
		CharSequence s = ((TextView) v.findViewById(R.id.tv_content)).getText();
		assertEquals(1, ((Spanned) s).getSpans(0, s.length(), ImageSpan.class).length);	// the emoticon
		return s;
	}

	@Test
	public void writeAnEntryWithEmoticonDateTagAudioAndTwoPictures() throws Exception {
		BabyMainActivity main = timeline(app, false);
		// The top button starts the new-entry editor.
		main.findViewById(R.id.top_more).performClick();
		ActivityController<PublishedActivity> pubCtl = open(main, PublishedActivity.class);
		PublishedActivity pub = pubCtl.get();

		EditText et = pub.findViewById(R.id.jour_text);
		et.setText("会爬了");
		// The cursor goes to the end so the emoticon lands after the text; the startsWith check on
		// the timeline row relies on that.
		et.setSelection(et.length());
		pub.findViewById(R.id.jour_face).performClick();
		((GridView) pub.findViewById(R.id.face_grid)).performItemClick(null, 0, 0);
		pub.findViewById(R.id.jour_time).performClick();
		pickDate(2024, 4, 20);
		// The tag grid's first cell is the first tag seeded in setUp.
		pub.findViewById(R.id.jour_range).performClick();
		((GridView) pub.findViewById(R.id.first_grid)).performItemClick(null, 0, 0);
		assertEquals("生日", text(pub, R.id.jour_range));

		// record, no sending while recording, stop, play to the end
		pub.findViewById(R.id.jour_sound).performClick();
		Button record = pub.findViewById(R.id.record_btn);
		Button play = pub.findViewById(R.id.play_btn);
		// While recording, both sending and the back key are refused.
		record.performClick();
		assertEquals("停止录音", record.getText().toString());
		pub.findViewById(R.id.activity_selectimg_send).performClick();
		assertEquals("请先结束录音", ShadowToast.getTextOfLatestToast());
		pub.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);	// nor leaving
		assertFalse(pub.isFinishing());
		record.performClick();
		// Only one recording was made, so the audio folder's single file is the take; the saved
		// entry's audio url must equal its path.
		File[] takes = new File(ConstantUtil.AUDIO_PATH).listFiles();
		// ShadowMediaPlayer needs media info for a data source before it can prepare; 3000 ms is
		// the length the player then reports.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(takes[0].getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		play.performClick();
		assertEquals("停止播放", play.getText().toString());
		assertFalse(record.isEnabled());
		// Four seconds of looper time run past the 3 s clip's end, which resets the button and
		// enables recording again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("开始播放", play.getText().toString());
		assertTrue(record.isEnabled());

		GridView grid = pub.findViewById(R.id.noScrollgridview);
		// Red, then blue, by camera; pickGone then adds a third picture that must be dropped,
		// leaving two to save.
		pickByCamera(pubCtl, grid, 0xffff0000);
		pickByCamera(pubCtl, grid, 0xff0000ff);
		pickGone(pubCtl);
		pub.findViewById(R.id.activity_selectimg_send).performClick();
		// Saving runs off the main thread, so waitFor keeps pumping the looper until the editor
		// finishes.
		waitFor(pub::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		pubCtl.pause().stop().destroy();

		List<Jour> jours = new DatabaseHelper(app).getJours(baby, page()).getJours();
		assertEquals(1, jours.size());
		Jour j = jours.get(0);
		assertEquals("2024-05-20", j.getCreateTime());
		assertEquals("生日", j.getMARKTYPE());
		assertEquals(takes[0].getPath(), j.getAudioUrl());
		// Both photos of the entry are stored and point to files that exist.
		List<Photo> photos = new DatabaseHelper(app).getJPhotos(j.getId(), baby).getPhotos();
		assertEquals(2, photos.size());
		for (Photo p : photos)
			assertTrue(p.getPath(), new File(p.getPath()).isFile());
		// the timeline refreshes on the editor's broadcast
		idle2s();
		MyXListView list = main.findViewById(R.id.xListView);
		// Four rows: two list headers, the single entry and the load-more footer; the entry is at
		// position 2.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertTrue(shown(row).toString().startsWith("会爬了"));
		assertEquals("录音", text(row, R.id.tv_audio));
		assertEquals(2, ((GridView) row.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void leavingTheNewEntryDeletesItsSavedPicturesAndRecording() throws Exception {
		BabyMainActivity main = timeline(app, false);
		main.findViewById(R.id.top_more).performClick();
		ActivityController<PublishedActivity> pubCtl = open(main, PublishedActivity.class);
		PublishedActivity pub = pubCtl.get();
		// One saved picture and one recording give exactly one file in each folder before leaving.
		pickByCamera(pubCtl, (GridView) pub.findViewById(R.id.noScrollgridview), 0xffff0000);
		pub.findViewById(R.id.jour_sound).performClick();
		pub.findViewById(R.id.record_btn).performClick();
		pub.findViewById(R.id.record_btn).performClick();
		assertEquals(1, new File(ConstantUtil.CACHE_PATH).list().length);
		assertEquals(1, new File(ConstantUtil.AUDIO_PATH).list().length);
		// The editor's own back button is what leaves here. The files are removed asynchronously,
		// hence the wait.
		pub.findViewById(R.id.btnback).performClick();
		assertTrue(pub.isFinishing());
		waitFor(() -> new File(ConstantUtil.CACHE_PATH).list().length == 0
				&& new File(ConstantUtil.AUDIO_PATH).list().length == 0);
		pubCtl.pause().stop().destroy();
		// Nothing reached the database.
		assertEquals(0, new DatabaseHelper(app).getJours(baby, page()).getJours().size());
	}

	/** The timeline's newest row opens the entry's screen. */
	ActivityController<DetailContentActivity> openNewest(BabyMainActivity main) {
		MyXListView list = main.findViewById(R.id.xListView);
		// Rows start at adapter position 2, after the two headers, so position 2 is the newest
		// entry.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		return open(main, DetailContentActivity.class);
	}

	/** "modify or delete" opens the editor for a result. */
	ActivityController<ModifyDelActivity> edit(ActivityController<DetailContentActivity> detCtl, Intent[] request)
			throws Exception {
		detCtl.get().findViewById(R.id.modifyordel).performClick();
		// Kept in request[0] so that back can deliver the result against the same request.
		request[0] = shadowOf(detCtl.get()).getNextStartedActivityForResult().intent;
		// Paused and stopped as under the editor, so back can restart it.
		detCtl.pause().stop();
		ActivityController<ModifyDelActivity> modCtl = Robolectric.buildActivity(ModifyDelActivity.class, request[0])
				.setup();
		// The editor loads the entry's pictures into Bimp; it is ready once initmax equals the
		// list size.
		waitFor(() -> Bimp.initmax == Bimp.drr.size());
		return modCtl;
	}

	/** The editor's result, parcelled as the system passes it (not its own list, emptied by onDestroy). */
	static void back(ActivityController<ModifyDelActivity> modCtl, ActivityController<DetailContentActivity> detCtl,
			Intent request) throws Exception {
		ModifyDelActivity mod = modCtl.get();
		// Saving or leaving finishes the editor before its result is read.
		waitFor(mod::isFinishing);
		modCtl.pause();
		// Writing the result intent to a Parcel and reading it back gives the detail screen its
		// own copy, so destroying the editor afterwards cannot empty what detail received.
		Parcel parcel = Parcel.obtain();
		shadowOf(mod).getResultIntent().writeToParcel(parcel, 0);
		// Reading must start from the beginning of the parcel.
		parcel.setDataPosition(0);
		// Delivered with the editor's own result code under the original request.
		shadowOf(detCtl.get()).receiveResult(request, shadowOf(mod).getResultCode(),
				Intent.CREATOR.createFromParcel(parcel));
		// Restart and resume come after the result, the order in which the caller regains the
		// screen.
		detCtl.restart().resume();
		idle();
		// Destroyed last, once detail holds the copied result.
		modCtl.stop().destroy();
	}

	@Test
	public void readAnEntryThenChangeTextDatePicturesAndClearTagAndAudio() throws Exception {
		// The pictures and the audio file exist before the entry is inserted, so clearing and
		// removing them can later be checked by their files vanishing.
		String p1 = picture(ConstantUtil.CACHE_PATH + "a.p", 0xffff0000);
		String p2 = picture(ConstantUtil.CACHE_PATH + "b.p", 0xff00ff00);
		String audio = picture(ConstantUtil.AUDIO_PATH + "a_1.amr", 0);
		// With 5000 ms registered, the screen shows 00:00:05 once playing starts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The html holds one img tag, which the screens render as the emoticon span.
		int id = entry(app, baby, "2024-03-12", "会笑了<img src=\"f001\">", "成长", audio, p1, p2);
		BabyMainActivity main = timeline(app, false);
		// Timer threads before the detail screen opens, as the baseline.
		int timers = timers();
		ActivityController<DetailContentActivity> detCtl = openNewest(main);
		DetailContentActivity detail = detCtl.get();

		assertTrue(shown(detail.getWindow().getDecorView()).toString().startsWith("会笑了"));
		assertEquals("2024-03-12", text(detail, R.id.tv_createtime));
		assertEquals("成长", text(detail, R.id.acti_markable));
		// From 2023-01-15: one year to 2024-01-15, one month to 2024-02-15, then 26 days to
		// 2024-03-12, since February 2024 has 29 days.
		assertEquals("1岁1个月26天", text(detail, R.id.acti_datecount));
		GridView photos = detail.findViewById(R.id.gvphoto);
		assertEquals(2, photos.getAdapter().getCount());
		// Tapping the second photo starts the viewer at index 1.
		photos.performItemClick(null, 1, 1);
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(1, viewer.getIntExtra("image_index", -1));
		View playBtn = detail.findViewById(R.id.play_music);
		playBtn.performClick();
		assertEquals("00:00:05", text(detail, R.id.play_time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));	// to its end; a tap plays it again
		playBtn.performClick();
		// The background's resource id tells the button's state: the pause drawable means it is
		// playing.
		assertEquals(R.drawable.btn_play_pause, shadowOf(playBtn.getBackground()).getCreatedFromResId());
		detCtl.pause().resume();	// leaving stops it; back on the screen, a tap plays it again
		playBtn.performClick();
		assertEquals(R.drawable.btn_play_pause, shadowOf(playBtn.getBackground()).getCreatedFromResId());
		waitFor(() -> timers() == timers + 1);	// one progress timer runs, the earlier ones are gone

		Intent[] request = new Intent[1];
		// request is filled by edit and reused by back.
		ActivityController<ModifyDelActivity> modCtl = edit(detCtl, request);
		ModifyDelActivity mod = modCtl.get();
		assertEquals("2024-03-12", text(mod, R.id.jour_time));
		assertEquals("成长", text(mod, R.id.jour_range));
		GridView grid = mod.findViewById(R.id.noScrollgridview);
		// Three cells: the two stored pictures plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());

		((EditText) mod.findViewById(R.id.jour_text)).setText("会笑出声了");
		mod.findViewById(R.id.jour_time).performClick();
		// Month 3 is April, so the entry moves to 2024-04-01.
		pickDate(2024, 3, 1);
		// Removes the tag; the saved MARKTYPE becomes empty.
		mod.findViewById(R.id.cleartag).performClick();
		mod.findViewById(R.id.jour_sound).performClick();
		mod.findViewById(R.id.record_btn).performClick();
		mod.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);	// refused while recording
		assertEquals("请先结束录音", ShadowToast.getTextOfLatestToast());
		mod.findViewById(R.id.record_btn).performClick();
		// Clearing deletes the entry's recording asynchronously; the toast marks the end.
		mod.findViewById(R.id.clearaudio).performClick();
		waitFor(() -> "清除音频成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(audio).exists());
		// The close button on cell 0 removes p1 and deletes its file.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_close).performClick();
		idle();
		assertFalse(new File(p1).exists());
		// Now p2 plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());
		// A new camera photo, then a missing file that is dropped, leaves p2 and the new photo.
		pickByCamera(modCtl, grid, 0xff0000ff);
		pickGone(modCtl);
		// Read by reflection before sending so its state can be checked once the editor is gone;
		// END means released.
		MediaPlayer modPlayer = ReflectionHelpers.getField(mod, "mMediaPlayer");	// released on leaving
		mod.findViewById(R.id.activity_selectimg_send).performClick();
		back(modCtl, detCtl, request[0]);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(modPlayer).getState());

		// the entry's screen shows the result, and so do the database and the timeline
		assertEquals("会笑出声了", text(detail, R.id.tv_content).trim());
		assertEquals("2024-04-01", text(detail, R.id.tv_createtime));
		assertEquals(View.GONE, detail.findViewById(R.id.acti_markable).getVisibility());
		// From 2023-01-15: one year, two months to 2024-03-15, then 17 days to 2024-04-01.
		assertEquals("1岁2个月17天", text(detail, R.id.acti_datecount));
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_player).getVisibility());
		Jour j = new DatabaseHelper(app).getJours(baby, page()).getJours().get(0);
		assertEquals("2024-04-01", j.getCreateTime());
		// Both cleared fields are stored as empty strings, not null.
		assertEquals("", j.getMARKTYPE());
		assertEquals("", j.getAudioUrl());
		List<Photo> stored = new DatabaseHelper(app).getJPhotos(id, baby).getPhotos();
		assertEquals(2, stored.size());
		// The kept picture stays first; the camera photo follows as a new file.
		assertEquals(p2, stored.get(0).getPath());
		assertTrue(new File(stored.get(1).getPath()).isFile());
		idle2s();
		MyXListView list = main.findViewById(R.id.xListView);
		// The timeline row's month reads 04 after its delayed reload.
		assertEquals("04", text(list.getAdapter().getView(2, null, list), R.id.date_month));
	}

	@Test
	public void deleteAnEntryWithItsPicturesAfterOneRefusal() throws Exception {
		// An older entry that must survive the deletion and end up as the only timeline row.
		entry(app, baby, "2024-03-01", "留下的", "", "");
		String p1 = picture(ConstantUtil.CACHE_PATH + "a.p", 0xffff0000);
		String p2 = picture(ConstantUtil.CACHE_PATH + "b.p", 0xff00ff00);
		String audio = picture(ConstantUtil.AUDIO_PATH + "a_1.amr", 0);
		int id = entry(app, baby, "2024-03-12", "要删的", "成长", audio, p1, p2);
		BabyMainActivity main = timeline(app, false);
		ActivityController<DetailContentActivity> detCtl = openNewest(main);
		Intent[] request = new Intent[1];
		// left unsaved: the entry's screen keeps its pictures
		ActivityController<ModifyDelActivity> modCtl = edit(detCtl, request);
		modCtl.get().onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		// The first back finishes the editor without saving.
		waitFor(modCtl.get()::isFinishing);
		modCtl.get().onKeyDown(KeyEvent.KEYCODE_BACK, BACK);	// pressed twice
		// Two toasts in this test, one per press.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		back(modCtl, detCtl, request[0]);
		// Leaving unsaved keeps the pictures both on the detail screen and in the database.
		assertEquals("放弃修改！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ((GridView) detCtl.get().findViewById(R.id.gvphoto)).getAdapter().getCount());
		assertEquals(2, new DatabaseHelper(app).getJPhotos(id, baby).getPhotos().size());
		// A fresh edit for the second round, reusing request[0].
		modCtl = edit(detCtl, request);

		modCtl.get().findViewById(R.id.jourdel).performClick();
		// Cancelling the delete dialog keeps both entries.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, new DatabaseHelper(app).getJours(baby, page()).getJours().size());
		modCtl.get().findViewById(R.id.jourdel).performClick();
		// Confirming deletes; back then delivers the result that finishes the detail screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(modCtl, detCtl, request[0]);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(detCtl.get().isFinishing());

		List<Jour> left = new DatabaseHelper(app).getJours(baby, page()).getJours();
		assertEquals(1, left.size());
		assertEquals("留下的", left.get(0).getTextDesp());
		// The photo rows are gone, and so are the files of both pictures and the recording.
		assertEquals(0, new DatabaseHelper(app).getJPhotos(id, baby).getPhotos().size());
		assertFalse(new File(p1).exists() || new File(p2).exists() || new File(audio).exists());
		idle2s();
		MyXListView list = main.findViewById(R.id.xListView);
		// Two headers, the remaining entry and the footer.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("留下的", text(list.getAdapter().getView(2, null, list), R.id.tv_content));
	}
}
