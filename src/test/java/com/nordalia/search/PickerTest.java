/*
 * Tests the picture picker as opened by its two callers: the add-baby screen, which allows one
 * picture, and the entry editor, which allows nine and also takes a camera shot. setUp writes
 * three real PNG files and registers a provider under the media authority whose query lists them,
 * so the picker finds two folders. The picker returns its choice through the shared Bimp.drr list.
 * Each caller then turns that choice into saved files named in Bimp.newnames, which the tests
 * check on disk.
 */
package com.nordalia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalia.R;
import com.nordalia.activity.AddBabyActivity;
import com.nordalia.activity.FirstAddBabyActivity;
import com.nordalia.activity.PicSelActivity;
import com.nordalia.activity.PublishedActivity;
import com.nordalia.activity.WelcomeActivity;
import com.nordalia.po.Bimp;
import com.nordalia.util.ConstantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The picker's folders and pictures, its limit and its camera cell, returning to the two kinds of caller.
 * The device's pictures come from a small MediaStore provider made here, since Robolectric's is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * Two pictures in one folder and one in another give the picker's folder list exactly two
	 * entries.
	 */
	static final String A = "/mnt/sdcard/DCIM/Camera/a.png", B = "/mnt/sdcard/DCIM/Camera/b.png",
			C = "/mnt/sdcard/Pictures/c.png";

	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores projection, selection and sort: every query gets the same three DATA paths,
			// so files must exist at those paths.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : new String[] { A, B, C }) c.addRow(new Object[] { p });
			return c;
		}

		/** the scan that a camera intent with a file output asks for (targetSdk below 30) */
		public Bundle call(String method, String arg, Bundle extras) {
			// Returns a fixed content Uri whatever path arg names.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchTest.delete(new File(ConstantUtil.ROOT_PATH));
		// The files are written before the provider hands out their paths.
		for (String p : new String[] { A, B, C }) picture(new File(p));
		// Created under the authority media, the one MediaStore Uris use.
		Robolectric.buildContentProvider(Media.class).create("media");
		Robolectric.buildActivity(WelcomeActivity.class).setup();	// folders and database
	}

	static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** opens the picker from its intent, waits for the scan and opens folder dir */
	private PicSelActivity openPicker(Intent it, int dir) throws Exception {
		final PicSelActivity p = Robolectric.buildActivity(PicSelActivity.class, it).setup().get();
		final ListView dirs = (ListView) p.findViewById(R.id.id_list_dir);
		// The folder list is filled after a background scan, so the test waits for its adapter.
		SearchTest.waitFor(() -> dirs.getAdapter() != null);
		assertEquals(2, dirs.getAdapter().getCount());	// DCIM/Camera and Pictures
		// Selecting folder dir shows its pictures in the grid, behind the camera cell.
		dirs.performItemClick(null, dir, dir);
		return p;
	}

	/** taps cell i of the grid; 0 is the camera */
	private void tap(PicSelActivity p, int i) {
		ViewGroup cells = (ViewGroup) ((ViewGroup) p.findViewById(R.id.id_gridView)).getChildAt(0);
		cells.getChildAt(i).findViewById(R.id.id_item_image).performClick();
	}

	private String count(PicSelActivity p) {
		// The count label, as selected count over limit.
		return ((TextView) p.findViewById(R.id.id_sel_count)).getText().toString();
	}

	@Test
	public void pickHeadWithinLimitThenPicturesAndCameraForEntry() throws Exception {
		// the first-run screen's add opens AddBabyActivity; its head picture opens the picker for one
		FirstAddBabyActivity first = Robolectric.buildActivity(FirstAddBabyActivity.class).setup().get();
		first.findViewById(R.id.add_btn).performClick();
		ActivityController<AddBabyActivity> add = Robolectric.buildActivity(AddBabyActivity.class,
				shadowOf(first).getNextStartedActivity()).setup();
		// The head-picture button starts the picker for a result, here limited to one picture.
		add.get().findViewById(R.id.baby_pic01).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add.get()).getNextStartedActivityForResult();
		PicSelActivity p = openPicker(pick.intent, 0);
		tap(p, 1);
		assertEquals("已选1/1张", count(p));
		// Cleared so the assertNull below can only see a start caused by the two taps that follow.
		shadowOf(p.getApplication()).clearNextStartedActivities();
		tap(p, 2);	// a second one is over the limit
		tap(p, 0);	// and so is the camera
		assertEquals("图片已经超过1张", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p).getNextStartedActivity());
		assertEquals("已选1/1张", count(p));
		p.findViewById(R.id.id_ok).performClick();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// The choice comes back in Bimp.drr: exactly A, the first picture in DCIM/Camera.
		assertEquals(Arrays.asList(A), Bimp.drr);
		// Delivering the result lets AddBabyActivity save the picture under HEAD_PATH and record
		// it as the first name in Bimp.newnames.
		shadowOf(add.get()).receiveResult(pick.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Bimp.newnames.get(0).startsWith(ConstantUtil.HEAD_PATH));
		assertTrue(new File(Bimp.newnames.get(0)).isFile());	// the head picture saved from it
		add.pause().stop().destroy();	// leaves Bimp empty for the next caller

		// the entry editor's add cell opens the picker for up to nine: one picture and one photo
		ActivityController<PublishedActivity> pub = Robolectric.buildActivity(PublishedActivity.class).setup();
		final GridView grid = (GridView) pub.get().findViewById(R.id.noScrollgridview);
		// With no pictures yet, the add cell is the grid's only child.
		grid.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
		Intent it = shadowOf(pub.get()).getNextStartedActivity();
		// Stopped so that the later restart runs the editor's onRestart.
		pub.pause().stop();
		// Folder 1 is Pictures, whose single picture C is cell 1.
		p = openPicker(it, 1);
		tap(p, 1);
		assertEquals("已选1/9张", count(p));
		tap(p, 0);
		ShadowActivity.IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		// 201 is the request code the picker uses for its camera.
		assertEquals(201, camera.requestCode);
		File photo = PicSelActivity.getInstance().getTmpFile();
		picture(photo);	// what the camera writes
		// A camera result finishes the picker at once, with both the tapped picture and the photo
		// in Bimp.drr.
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(p.isFinishing());
		// Compared as sets, so the order of the two paths does not matter.
		assertEquals(new HashSet<String>(Arrays.asList(C, photo.getPath())), new HashSet<String>(Bimp.drr));
		pub.restart().resume();	// back in the editor, it saves the two pictures
		// Three cells: the two pictures plus the add cell. newnames holds names relative to
		// CACHE_PATH, as the check below uses them.
		SearchTest.waitFor(() -> Bimp.newnames.size() == 2 && grid.getAdapter().getCount() == 3);
		for (String name : Bimp.newnames) assertTrue(new File(ConstantUtil.CACHE_PATH + name).isFile());
	}
}
