/*
 * Edits or deletes one journal entry: its HTML text with inline face images, a date, a tag, a grid
 * of photos and an optional audio recording. The photo grid is driven by static lists in Bimp: drr
 * holds source paths, newnames holds cache file names at matching indexes, and max counts how many
 * drr entries already have a cache file. onCreate seeds those lists from the "urls" extra and
 * onDestroy resets them. Slow work runs on worker threads that report by message code to two
 * handlers built on the UI thread: mhandler for the activity and handler inside GridAdapter.
 * Saving or discarding rebuilds photolist from newnames and calls modifyjour, then mhandler sets
 * the caller's result and finishes; deleting removes rows and files and finishes with
 * RESULT_FIRST_USER.
 */
package com.nordalia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.util.AdsMogoLayoutPosition;
import com.nordalia.R;
import com.nordalia.po.Bimp;
import com.nordalia.po.Jour;
import com.nordalia.po.Photo;
import com.nordalia.util.BitmapCompressTools;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.util.DateUtil;
import com.nordalia.util.FaceTool;
import com.nordalia.util.FileUtils;
import com.nordalia.util.MediaUtil;
import com.nordalia.util.TagUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AdsMogoListener only so the ad layout built in initYMAds can report back; every
 * callback at the end of the class has no body or returns a constant.
 */
public class ModifyDelActivity extends Activity implements AdsMogoListener {
	private static final int TAKE_PICTURE = 0;
	private EditText textET;
	private Button jourdel;
	private Button jour_time;
	private Button clorecordBtn;
	private Button recordBtn;
	private Button playBtn;
	/**
	 * Row id of the entry being edited; it falls back to 1 when the "id" extra is missing, and is
	 * used both as the Jour id when saving and as the key when deleting.
	 */
	int jourid = 1;
	private Jour jour;
	private Button timeBtn;
	private ImageView btnret;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Reassigned in each Init call; it is closed at the end of every modifyjour run and again in
	 * onDestroy.
	 */
	private static DatabaseHelper db;
	private TextView activity_selectimg_send;
	/**
	 * Rebuilt from Bimp.newnames just before each save or discard, written as photo rows by
	 * modifyjour, and returned to the caller as a Serializable under MSER_KEY.
	 */
	List<Photo> photolist = new ArrayList<Photo>();
	private LinearLayout faceLL, recordLL;
	private LinearLayout firstLL;
	private Button face_del;
	private Button first_del;
	private Button firstBtn;
	private GridView firstGV;
	private GridView faceGV;
	private int fcnId = 1;
	private int TagId = -1;
	public static String MSER_KEY = "MSER_KEY";
	ProgressDialog pd = null;
	/**
	 * Action registered for updateReceiver in onCreate; a broadcast with this action and the extra
	 * action "refresh" makes the grid process one pending picture.
	 */
	public static final String Update_Status = "PublishedActivity.ACTION_UPDATE";

	String content;
	String[] urls;
	String marktype;
	String jourdate;
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Start out as today's date, set in onCreate, and are replaced by the picker's choice; mMonth
	 * is zero-based as Calendar and DatePicker give it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	public updateReceiver doUpdate;
	private RelativeLayout myAdonContainerView;
	AdsMogoLayout adsMogoView;
	String audiourl;

	private MediaRecorder mMediaRecorder01;
	private Button clearaudio;
	private Button cleartag;
	private MediaPlayer mMediaPlayer;
	private File myRecAudioDir;
	private File myRecAudioFile;
	private Button soundBtn;

	private TextView atimeTV;
	private Chronometer timer;
	private Button faceBtn;

	/**
	 * isStopRecord is true while no recording is running, isRecordExit is true once a finished
	 * recording or the original audio exists, and isPlay is true during playback; the record,
	 * play, close, save and back handlers all branch on these three.
	 */
	private boolean isStopRecord;
	private boolean isRecordExit;
	private boolean isPlay;

	String mykey = "showad";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jour_modify);
		Intent it = getIntent();
		jourid = it.getIntExtra("id", 1);
		content = it.getStringExtra("content");
		// The caller must supply "urls", even as an empty array, because the loop below reads its
		// length.
		urls = it.getStringArrayExtra("urls");
		marktype = it.getStringExtra("marktype");
		jourdate = it.getStringExtra("jourdate");
		audiourl = it.getStringExtra("audiourl");
		photolist.clear();
		// Init has to run first: it creates the adapter that initupdate uses below, and it
		// registers all click handlers.
		Init();
		// Each url is added to drr, its last path segment to newnames, and max is raised, so max
		// equals drr.size() afterwards and loading skips these pictures. For example "/dir/abc.p"
		// adds "abc.p", which the grid shows from ConstantUtil.CACHE_PATH + "abc.p".
		for (int i = 0; i < urls.length; i++) {
			Bimp.drr.add(urls[i]);
			Bimp.newnames.add(urls[i].substring(urls[i].lastIndexOf("/") + 1));
			Bimp.max += 1;

		}
		// Starts initload, which walks drr from Bimp.initmax on a worker thread.
		adapter.initupdate();
		// The date picker opens on today's date, not on the entry's stored jourdate.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		IntentFilter filter;

		// Registered here and unregistered in onDestroy, so it only receives broadcasts while this
		// activity exists.
		doUpdate = new updateReceiver();
		filter = new IntentFilter();
		filter.addAction(Update_Status);
		registerReceiver(doUpdate, filter);
		myAdonContainerView = (RelativeLayout) findViewById(R.id.adLayout);
		initYMAds();
	}

	/**
	 * Builds the ad layout with the app key at bottom centre and registers this activity as its
	 * listener.
	 */
	private void initYMAds() {

		adsMogoView = new AdsMogoLayout(this, ConstantUtil.APP_KEY,
				AdsMogoLayoutPosition.CENTER_BOTTOM, 3, false);
		adsMogoView.isOtherSizes = true;
		adsMogoView.setAdsMogoListener(this);
	}

	public void Init() {

		db = new DatabaseHelper(this);
		textET = (EditText) findViewById(R.id.jour_text);
		// Parses the stored HTML; each img tag's src is taken as the name of a drawable field and
		// resolved through getResourceId. A src with no matching field yields id 0, and
		// getDrawable then throws. The parsed text is kept in charSequence and shown in the
		// editor.
		charSequence = Html.fromHtml(content, new ImageGetter() {
			public Drawable getDrawable(String source) {
				Drawable drawable;
				drawable = ModifyDelActivity.this.getResources().getDrawable(
						getResourceId(source));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		}, null);
		textET.setText(charSequence);
		jour_time = (Button) findViewById(R.id.jour_time);
		// The text of this button is what modifyjour saves as the creation time and what the
		// result intent returns as "createdate".
		jour_time.setText(jourdate);
		jour_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		// Processes at most one pending drr entry synchronously; the rest wait for loading or the
		// receiver.
		refreshgrid();
		activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);
		// Save: refused while a recording runs. Otherwise the progress dialog stays up until
		// mhandler gets 0 (success) or -1 (failure). Photo paths are rebuilt with the
		// FileUtils.SDPATH prefix.
		activity_selectimg_send.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isStopRecord) {
					pd = ProgressDialog.show(ModifyDelActivity.this, "请稍候...",
							"正在存储数据...", false);
					photolist.clear();
					for (int i = 0; i < Bimp.newnames.size(); i++) {
						String name = Bimp.newnames.get(i);
						photolist.add(new Photo(FileUtils.SDPATH + name));
					}
					modifyjour(photolist, true);
				} else {
					Toast toast = Toast.makeText(ModifyDelActivity.this,
							"请先结束录音", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 220);
					toast.show();
				}

			}
		});
		btnret = (ImageView) this.findViewById(R.id.btnback);
		// Back: same guard and photo rebuild as save, but with save false. The entry row is left
		// as it was while its photo rows are still replaced, and mhandler code 2 returns
		// RESULT_CANCELED.
		btnret.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isStopRecord) {
					new Thread() {

						@Override
						public void run() {
							photolist.clear();
							for (int i = 0; i < Bimp.newnames.size(); i++) {
								String name = Bimp.newnames.get(i);
								photolist.add(new Photo(FileUtils.SDPATH + name));
							}
							modifyjour(photolist, false);
						}
					}.start();
				} else {
					Toast toast = Toast.makeText(ModifyDelActivity.this,
							"请先结束录音", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 220);
					toast.show();
				}

			}
		});
		cleartag = (Button) this.findViewById(R.id.cleartag);
		// Only the button text is cleared; that text is what gets saved as the tag.
		cleartag.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				firstBtn.setText("");
			}
		});
		clearaudio = (Button) this.findViewById(R.id.clearaudio);
		// Does nothing unless a recording file exists. The file is deleted on a worker thread, and
		// message 3 resets the recording controls and empties audiourl.
		clearaudio.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (myRecAudioFile != null && myRecAudioFile.exists()) {
					pd = ProgressDialog.show(ModifyDelActivity.this, "请稍候...",
							"正在清除音频...", false);
					new Thread() {

						@Override
						public void run() {
							myRecAudioFile.delete();
							mhandler.sendEmptyMessage(3);
						}
					}.start();
				}

			}
		});
		jourdel = (Button) this.findViewById(R.id.jourdel);
		// Delete asks for confirmation first. On confirm, a worker thread removes the entry row
		// and its photo rows, every cached file named in newnames, and the recording file, then
		// sends message 4.
		jourdel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ModifyDelActivity.this);
				builder.setTitle("提示").setMessage("即将删除，删除后不可恢复");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								pd = ProgressDialog.show(
										ModifyDelActivity.this, "请稍候...",
										"正在删除...", false);

								new Thread() {

									@Override
									public void run() {
										db.deleteJourByid(jourid);
										db.deletePhotoByjourid(jourid);
										for (int i = 0; i < Bimp.newnames
												.size(); i++) {
											String name = Bimp.newnames.get(i);
											File f = new File(
													ConstantUtil.CACHE_PATH
															+ name);
											if (f.exists()) {
												f.delete();
											}
										}
										if (myRecAudioFile != null
												&& myRecAudioFile.exists()) {
											myRecAudioFile.delete();
										}

										mhandler.sendEmptyMessage(4);
									}

								}.start();
							}
						});
				builder.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();

							}
						});

				builder.show();
			}
		});

		firstLL = (LinearLayout) findViewById(R.id.first);
		firstGV = (GridView) findViewById(R.id.first_grid);
		// Each tag map must hold a String "Name", shown in the cell, and an Integer "Id"; the
		// click handler unboxes "Id", so a map without it throws there.
		SimpleAdapter adapter = new SimpleAdapter(this,
				TagUtil.getFirstList(this), R.layout.grid_item_t,
				new String[] { "Name" }, new int[] { R.id.tag_name });
		firstGV.setAdapter(adapter);
		firstGV.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> item = (HashMap<String, Object>) ((GridView) parent)
						.getItemAtPosition(position);

				String name = (String) item.get("Name");
				int tagid = (Integer) item.get("Id");
				if (name != null) {
					firstBtn.setText(name);
				}
				TagId = tagid;
				firstLL.setVisibility(View.INVISIBLE);
			}

		});
		// Starts with the entry's marktype; its text is saved as MARKTYPE and returned as "frist".
		firstBtn = (Button) findViewById(R.id.jour_range);
		firstBtn.setText(marktype);
		firstBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				firstLL.setVisibility(View.VISIBLE);
			}
		});
		first_del = (Button) findViewById(R.id.first_del);
		first_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				firstLL.setVisibility(View.INVISIBLE);
			}
		});

		faceLL = (LinearLayout) findViewById(R.id.face);
		faceGV = (GridView) findViewById(R.id.face_grid);
		SimpleAdapter faceAdapter = new SimpleAdapter(this, FaceTool.getFaceMap(),
				R.layout.grid_item, new String[] { "Image" },
				new int[] { R.id.item_face });
		faceGV.setAdapter(faceAdapter);

		faceGV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) ((GridView) parent)
						.getItemAtPosition(position);
				// The face span's string form is parsed again as HTML with the same image lookup
				// as the content. A selected range is deleted first and the face is inserted at
				// its start; with characters 3 to 7 selected, they are removed and the image goes
				// in at 3.
				SpannableString spannable = FaceTool.getFaceSpanStr(
						ModifyDelActivity.this, (Integer) item.get("Image"),
						(String) item.get("Name"));
				if (spannable != null) {
					int start = textET.getSelectionStart();
					int end = textET.getSelectionEnd();
					Editable editable = textET.getEditableText();
					if (start != end) {
						editable.delete(start, end);
					}
					editable.insert(
							start,
							Html.fromHtml(spannable.toString(),
									new ImageGetter() {
										public Drawable getDrawable(String source) {
											Drawable drawable;
											drawable = ModifyDelActivity.this
													.getResources()
													.getDrawable(
															getResourceId(source));
											drawable.setBounds(
													0,
													0,
													drawable.getIntrinsicWidth(),
													drawable.getIntrinsicHeight());
											return drawable;
										}
									}, null));
				}
				faceLL.setVisibility(View.INVISIBLE);
			}
		});
		faceBtn = (Button) findViewById(R.id.jour_face);
		faceBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				faceLL.setVisibility(View.VISIBLE);
			}
		});
		face_del = (Button) findViewById(R.id.face_del);
		face_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				faceLL.setVisibility(View.INVISIBLE);
			}
		});

		recordLL = (LinearLayout) findViewById(R.id.record);
		// fcnId is set to 1 and not reassigned, so the record panel starts with its layout
		// visibility and is opened by the sound button.
		if (fcnId == 3) {
			recordLL.setVisibility(View.VISIBLE);
		}
		this.isStopRecord = true;

		soundBtn = (Button) this.findViewById(R.id.jour_sound);
		this.clorecordBtn = ((Button) this.findViewById(R.id.record_close));
		this.recordBtn = ((Button) this.findViewById(R.id.record_btn));
		this.playBtn = ((Button) this.findViewById(R.id.play_btn));
		this.timer = ((Chronometer) findViewById(R.id.chronometer));
		this.atimeTV = ((TextView) this.findViewById(R.id.jour_a_time));
		atimeTV.setText("");
		this.initMediaplayer();

		// Hides the keyboard, shows only the record panel and fixes the directory the next
		// recording is written to.
		this.soundBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textET.getWindowToken(), 0);
				recordLL.setVisibility(View.VISIBLE);
				faceLL.setVisibility(View.GONE);
				firstLL.setVisibility(View.GONE);
				myRecAudioDir = MediaUtil.getAudioPath();
			}
		});

		// The panel can close only when neither recording nor playback is running, so no recorder
		// is left running out of view.
		this.clorecordBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isStopRecord && !isPlay)
					recordLL.setVisibility(View.GONE);
			}
		});

		this.recordBtn.setText("开始录音");
		this.playBtn.setText("开始播放");
		this.playBtn.setVisibility(View.INVISIBLE);
		isStopRecord = true;
		isRecordExit = false;
		isPlay = false;

		// Three-press cycle: start, then stop (which reveals play), then re-record. A re-record
		// first deletes the previous file, including an original recording loaded through
		// setPlayer.
		this.recordBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// an earlier recording is discarded before a new one starts
				if (isRecordExit == true) {

					if (myRecAudioFile != null && myRecAudioFile.exists()) {
						myRecAudioFile.delete();
					}

					playBtn.setText("开始播放");
					playBtn.setVisibility(View.INVISIBLE);
					recordBtn.setText("开始录音");
					isRecordExit = false;
					isPlay = false;
					timer.setBase(SystemClock.elapsedRealtime());
					atimeTV.setText("");
				}

				if (isStopRecord == true) {
					try {
						String date=DateUtil.getCurDateTime("yyyyMMddHHmmss");
						
						// createTempFile adds random characters between the prefix and ".amr", so
						// two recordings in the same second still get distinct files.
						myRecAudioFile = File.createTempFile("a_" + date, ".amr",
								myRecAudioDir);
						mMediaRecorder01 = new MediaRecorder();
						mMediaRecorder01
								.setAudioSource(MediaRecorder.AudioSource.MIC);
						mMediaRecorder01
								.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mMediaRecorder01
								.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
						mMediaRecorder01.setOutputFile(myRecAudioFile
								.getAbsolutePath());
						// MediaRecorder must be configured, then prepared, then started, in
						// exactly this order; start before prepare throws.
						mMediaRecorder01.prepare();
						mMediaRecorder01.start();
						timer.setBase(SystemClock.elapsedRealtime());
						timer.start();

						isStopRecord = false;
						recordBtn.setText("停止录音");

					} catch (IOException e) {
						e.printStackTrace();
						// the recorder and file made before the failure are not kept
						if (mMediaRecorder01 != null) {
							mMediaRecorder01.release();
							mMediaRecorder01 = null;
						}
						if (myRecAudioFile != null) {
							myRecAudioFile.delete();
						}
						Toast.makeText(ModifyDelActivity.this, "出现错误请重试", Toast.LENGTH_SHORT).show();
					}

				} else {
					timer.stop();

					// Leaves the recording flags as they were when no file was set up.
					if (myRecAudioFile == null) {
						return;
					}
					mMediaRecorder01.stop();

					mMediaRecorder01.release();
					mMediaRecorder01 = null;

					isStopRecord = true;
					isRecordExit = true;
					playBtn.setVisibility(View.VISIBLE);
					recordBtn.setText("重新录音");
					// Copies the elapsed time, such as "00:12", so it stays visible after the
					// chronometer stops.
					atimeTV.setText(timer.getText());

				}
			}
		});

		// Toggles playback of the current file; the record button is disabled while playing and
		// enabled again here, on completion or on error.
		this.playBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (isPlay == true) {
					if (myRecAudioFile != null && myRecAudioFile.exists()) {
						recordBtn.setEnabled(true);
						playBtn.setText("开始播放");
						stopMusic();
						isPlay = false;
					}
				} else {
					if (myRecAudioFile != null && myRecAudioFile.exists()) {
						recordBtn.setEnabled(false);
						playBtn.setText("停止播放");
						isPlay = true;
						playMusic();
					}
				}

			}
		});
		// An existing recording is treated as a finished one, so play, clear and re-record act on
		// that file.
		if (audiourl != null && !audiourl.equals("")) {
			setPlayer();
		}
	}

	private void stopMusic() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * reset returns the player to its idle state, the only state in which setDataSource is
	 * allowed, so the same player can replay the file any number of times.
	 */
	private void playMusic() {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(myRecAudioFile.getAbsolutePath());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setLooping(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops playback if running and releases the player, which cannot be used afterwards.
	 */
	private void destoryMusic() {
		if (mMediaPlayer != null) {
			stopMusic();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	/**
	 * Both listeners restore the play button and re-enable recording. Because onError returns
	 * false, the completion listener is also called after an error.
	 */
	private void initMediaplayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						try {
							recordBtn.setEnabled(true);
							playBtn.setText("开始播放");
							isPlay = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mMediaPlayer
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp,
							int what, int extra) {
						try {
							recordBtn.setEnabled(true);
							playBtn.setText("开始播放");
							isPlay = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
	}

	/**
	 * Puts the controls into the finished-recording state with audiourl as the file; the timer and
	 * label show a fixed text instead of a duration.
	 */
	private void setPlayer() {
		recordBtn.setText("重新录音");
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setEnabled(true);
		isStopRecord = true;
		isRecordExit = true;
		isPlay = false;
		myRecAudioFile = new File(audiourl);
		atimeTV.setText("原始录音");
		timer.setText("原始录音");
	}

	public String getString(String s) {
		String path = null;

		if (s == null)
			path = "";
		else {
			for (int i = s.length() - 1; i > 0; i--) {
				s.charAt(i);
			}
		}
		return path;
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private LayoutInflater inflater;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * update runs the full loading pass with a progress dialog; initupdate only walks the
		 * seeded entries.
		 */
		public void update() {
			loading();
		}

		public void initupdate() {
			initload();
		}

		@Override
		public int getCount() {
			// one extra cell for the "add picture" button
			return (Bimp.newnames.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// A recycled cell keeps its holder in the tag, so the views are looked up only once
			// per inflated layout.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.imgbut = (ImageButton) convertView
						.findViewById(R.id.id_item_close);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With 3 names, positions 0 to 2 show thumbnails scaled to 70 by 70, and position 3
			// shows the add icon with no close button.
			if (position == Bimp.newnames.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				holder.imgbut.setVisibility(View.GONE);
			} else {
				holder.image
						.setImageBitmap(BitmapCompressTools
								.comPressBitmap(ConstantUtil.CACHE_PATH
										+ Bimp.newnames.get(position), 70, 70));
				holder.imgbut.setVisibility(View.VISIBLE);
			}

			holder.image.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// Only the add cell reacts. It opens the picker with a limit of 9; when this
					// activity comes back, onRestart calls update, which processes any drr entries
					// past max.
					if (position == Bimp.newnames.size()) {
						PicSelActivity.MAX_SEL_ENABLE = 9;
						Intent intent = new Intent(ModifyDelActivity.this,
								PicSelActivity.class);
						intent.putExtra("ID", position);
						intent.putExtra("singlesel", false);
						intent.putExtra("originAct", "");
						startActivity(intent);
					}
				}
			});

			// Removes the picture's file and photo row, then the same index from newnames and drr,
			// and lowers max. This keeps the two lists aligned and max equal to the processed
			// count. Message 1 redraws the grid so later cells get their new positions.
			holder.imgbut.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						FileUtils.delFile(Bimp.newnames.get(position));
						db.deletePhotoBypath(ConstantUtil.CACHE_PATH
								+ Bimp.newnames.get(position));
						Bimp.newnames.remove(position);
						Bimp.max -= 1;
						Bimp.drr.remove(position);
						Log.d("position", position + "");
						Log.d("Bimp.newnames.size()", Bimp.newnames.size() + "");
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} catch (Exception e) {
						Message message = new Message();
						message.what = -1;
						handler.sendMessage(message);
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageButton imgbut;
		}

		/**
		 * Built on the UI thread when the adapter is created in Init, so messages sent from
		 * loading, initload and the close buttons are handled there. -1 reports an error, 1
		 * dismisses the dialog, and both redraw the grid.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					if (pd != null) {
						pd.dismiss();
					}
					Toast toast = Toast.makeText(ModifyDelActivity.this,
							"出现错误请重试", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 220);
					toast.show();
					adapter.notifyDataSetChanged();
					break;
				case 0:
					adapter.notifyDataSetChanged();
					break;
				case 1:
					if (pd != null) {
						pd.dismiss();
					}
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Processes drr entries from index max until max equals drr.size(). Each one is resized,
		 * saved under a timestamp name and appended to newnames. Message 1 is sent per picture and
		 * once more at the end. A picture that fails sends -1 and is dropped from drr.
		 */
		public void loading() {
			// Shown before the thread starts and dismissed by the final message 1, or by a -1.
			pd = ProgressDialog.show(ModifyDelActivity.this, "请稍候...",
					"正在存储数据...", false);
			new Thread(new Runnable() {
				public void run() {
					// compress every newly selected picture into the cache
					while (true) {
						Log.d("bimp.max", Bimp.max + "");
						Log.d("bimp.drr.size()", Bimp.drr.size() + "");
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								
								Calendar c = Calendar.getInstance();
								int year = c.get(Calendar.YEAR);
								int month = c.get(Calendar.MONTH);
								int day = c.get(Calendar.DATE);
								int hour = c.get(Calendar.HOUR_OF_DAY);
								int minute = c.get(Calendar.MINUTE);
								int second = c.get(Calendar.SECOND);
								int mi = c.get(Calendar.MILLISECOND);
								// Time fields are joined with "-" and no padding, with a
								// zero-based month; for example hour 9, minute 5, second 7 and
								// millisecond 42 end the name with "-9-5-7-42.p".
								String filename = year + "-" + month + "-"
										+ day + "-" + hour + "-" + minute + "-"
										+ second + "-" + mi + ".p";
								FileUtils.saveBitmap(bm, filename);
								Bimp.newnames.add(filename);
								Bimp.max += 1;
								Log.d("bimp.maxhou", Bimp.max + "");
								Log.d("bimp.drr.size()hou", Bimp.drr.size()
										+ "");
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (Exception e) {
								Message message = new Message();
								message.what = -1;
								handler.sendMessage(message);
								e.printStackTrace();
								// Removing the failed entry shrinks drr at index max; otherwise
								// the loop would retry the same path forever.
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
				}
			}).start();
		}

		/**
		 * Walks drr from Bimp.initmax, calling revitionImageSize on each path and discarding the
		 * bitmap. Unlike loading, it stops at the first failure after sending -1, and it writes no
		 * files.
		 */
		public void initload() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.initmax == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.initmax);
								System.out.println(path);
								Bimp.revitionImageSize(path);
								Bimp.initmax += 1;
							} catch (Exception e) {
								Message message = new Message();
								message.what = -1;
								handler.sendMessage(message);
								e.printStackTrace();
								break;
							}
						}
					}
				}
			}).start();
		}

	}
	/**
	 * Parsed form of the incoming content; it is set in Init and placed in the editor.
	 */
	CharSequence charSequence;
	/**
	 * Runs on the UI thread. Codes: 0 is saved, 2 is discarded, -1 is a save error that keeps the
	 * activity open, 1 redraws the grid, 3 means audio cleared and 4 means entry deleted. Codes 0,
	 * 2 and 4 finish the activity.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pd != null) {
					pd.dismiss();
				}
				Bimp.bmp.clear();
				Toast toast = Toast.makeText(ModifyDelActivity.this, "修改成功！",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();

				// Tells the list screen to reload before this activity returns.
				Intent intent = new Intent("BabyMainActivity.ACTION_UPDATE");
				intent.putExtra("action", "refreshlist");
				sendBroadcast(intent);
				Intent rintent = new Intent(ModifyDelActivity.this,
						DetailContentActivity.class);

				// The result carries the current editor text as HTML together with the date, the
				// tag and audiourl as modifyjour last set it.
				rintent.putExtra("content",
						Html.toHtml(textET.getText())
								);
				rintent.putExtra("createdate", jour_time.getText().toString());
				rintent.putExtra("frist", firstBtn.getText().toString());
				rintent.putExtra("audiourl", audiourl);
				Bundle bundle = new Bundle();
				bundle.putSerializable(MSER_KEY, (Serializable) photolist);
				rintent.putExtras(bundle);
				setResult(Activity.RESULT_OK, rintent);
				finish();
				break;
			case -1:
				if (pd != null) {
					pd.dismiss();
				}
				Bimp.bmp.clear();
				Toast toast12 = Toast.makeText(ModifyDelActivity.this,
						"出现错误请重试", Toast.LENGTH_SHORT);
				toast12.setGravity(Gravity.TOP, 0, 220);
				toast12.show();
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				if (pd != null) {
					pd.dismiss();
				}
				Bimp.bmp.clear();
				Toast toast2 = Toast.makeText(ModifyDelActivity.this, "放弃修改！",
						Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.TOP, 0, 220);
				toast2.show();

				Intent intent2 = new Intent("BabyMainActivity.ACTION_UPDATE");
				intent2.putExtra("action", "refreshlist");
				sendBroadcast(intent2);

				// A discard still returns the photo list and audio path, because modifyjour has
				// already replaced the photo rows.
				Intent rintent2 = new Intent(ModifyDelActivity.this,
						DetailContentActivity.class);

				Bundle bundle2 = new Bundle();
				bundle2.putSerializable(MSER_KEY, (Serializable) photolist);
				rintent2.putExtra("audiourl", audiourl);
				rintent2.putExtras(bundle2);
				setResult(Activity.RESULT_CANCELED, rintent2);
				finish();
				break;
			case 4:
				if (pd != null) {
					pd.dismiss();
				}
				Intent intent3 = new Intent("BabyMainActivity.ACTION_UPDATE");
				intent3.putExtra("action", "refreshlist");
				sendBroadcast(intent3);

				Toast toast13 = Toast.makeText(ModifyDelActivity.this, "删除成功！",
						Toast.LENGTH_SHORT);
				toast13.setGravity(Gravity.TOP, 0, 220);
				toast13.show();
				Intent rintent3 = new Intent(ModifyDelActivity.this,
						DetailContentActivity.class);
				// RESULT_FIRST_USER tells the caller the entry is gone; the intent carries no
				// extras.
				setResult(Activity.RESULT_FIRST_USER, rintent3);
				finish();
				break;
			case 3:
				if (pd != null) {
					pd.dismiss();
				}
				// Resetting isRecordExit means the next record press starts fresh without trying
				// to delete a file.
				audiourl = "";
				Toast toast14 = Toast.makeText(ModifyDelActivity.this,
						"清除音频成功！", Toast.LENGTH_SHORT);
				recordBtn.setText("开始录音");
				playBtn.setVisibility(View.INVISIBLE);
				isStopRecord = true;
				isRecordExit = false;
				isPlay = false;
				timer.setText("00:00");
				toast14.setGravity(Gravity.TOP, 0, 220);
				toast14.show();
				atimeTV.setText("");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Set by photo() to the file the camera is asked to write.
	 */
	private String path = "";

	public class updateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry extras; only the action "refresh" does anything.
			String action = intent.getExtras().getString("action");

			try {
				if (action.equals("refresh")) {
					refreshgrid();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Runs on its own thread. It fills a Jour from the editor, the date and tag buttons and the
	 * baby id in shared preferences (-1 if unset). The entry row is updated only when save is
	 * true; the entry's photo rows are always deleted and re-added, one per photo. The result goes
	 * to mhandler as 0, 2, or -1 on any exception, and db is closed afterwards.
	 */
	public void modifyjour(final List<Photo> photolist, final boolean save) {
		new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				jour = new Jour();
				jour.setId(jourid);
				jour.setTextDesp(Html
						.toHtml(textET.getText()));
				// strip the object replacement characters left by embedded images
				jour.setPuretxt(textET.getText().toString().replace(""+'\uFFFC', ""));
				jour.setCreateTime(jour_time.getText().toString());
				jour.setMARKTYPE(firstBtn.getText().toString());
				jour.setBabyid(getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE)
						.getInt("KEY_BABY", -1));
				// A file deleted by clear audio, or never recorded, saves an empty audio path.
				if (myRecAudioFile != null && myRecAudioFile.exists()) {
					audiourl = myRecAudioFile.getPath();
				} else {
					audiourl = "";
				}
				jour.setAudioUrl(audiourl);
				try {
					if (save) {
						db.updateJour(jour);
					}
					db.deletePhotoByjourid(jour.getId());
					for (int i = 0; i < photolist.size(); i++) {
						db.addJourPhoto(jour.getId(), getSharedPreferences(
								"SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getInt("KEY_BABY", -1),
								photolist.get(i).getPath(), jour_time.getText()
										.toString());
						
					}
					Message message = new Message();
					if (save)
						message.what = 0;
					else
						message.what = 2;
					mhandler.sendMessage(message);

				} catch (Exception e) {
					Message message = new Message();
					message.what = -1;
					mhandler.sendMessage(message);
				} finally {
					try {
						if (db != null) {
							db.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}.start();
	}

	/**
	 * Asks the camera to write a picture named after the current milliseconds under "myimage" in
	 * external storage, with request code TAKE_PICTURE.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Only the fully mounted state counts; a read-only mount returns false.
	 */
	public static boolean hasSDcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Handles at most one pending drr entry on the calling thread, saving it under a time-based
	 * name as loading does. If none is pending it only asks mhandler to redraw. On failure max is
	 * not advanced, so the same entry is tried again on the next call.
	 */
	public void refreshgrid() {
		if (Bimp.max >= Bimp.drr.size()) {
			Message message = new Message();
			message.what = 1;
			mhandler.sendMessage(message);
		} else {
			try {
				Log.d("ref bimp.max", Bimp.max + "");
				Log.d("ref bimp.drr.size()", Bimp.drr.size() + "");

				String path = Bimp.drr.get(Bimp.max);
				System.out.println(path);
				Bitmap bm = Bimp.revitionImageSize(path);
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DATE);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);
				int mi = c.get(Calendar.MILLISECOND);
				String filename = year + "-" + month + "-" + day + "-" + hour
						+ "-" + minute + "-" + second + "-" + mi + ".p";
				FileUtils.saveBitmap(bm, filename);
				Bimp.newnames.add(filename);
				Bimp.max += 1;
			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private OnDateSetListener mDateSetListener = new OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Pads month and day to two digits: month index 8 becomes "09", index 9 becomes "10", and day
	 * 7 becomes "07".
	 */
	private void updateDisplay() {
		String strmonth = "";
		String strday = "";
		if (mMonth + 1 > 9) {
			strmonth = String.valueOf(mMonth + 1);
		} else {
			strmonth = "0" + (mMonth + 1);
		}
		if (mDay > 9) {
			strday = String.valueOf(mDay);
		} else {
			strday = "0" + mDay;
		}
		jour_time.setText(new StringBuffer().append(mYear).append("-")
				.append(strmonth).append("-").append(strday));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);

		}
		return null;
	}

	/**
	 * Reads the public static int field of R.drawable with the given name. The null receiver works
	 * because the field is static. Any failure, such as an unknown name, returns 0.
	 */
	public int getResourceId(String textImageId) {
		int resouerId = 0;
		try {
			// look up the drawable id by field name
			Field field = R.drawable.class.getField(textImageId);
			String str = field.get(null).toString();
			resouerId = Integer.parseInt(str);

		} catch (Exception e) {
		}

		return resouerId;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Takes the discard path on a background thread and consumes the event. The activity
		// finishes only when message 2 arrives. Mid-recording it is refused, as the back button is.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isStopRecord) {
				btnret.performClick();
				return flag;
			}

			// Same rebuild and discard path as the back button; modifyjour starts yet another
			// thread for the database work.
			new Thread() {
				@Override
				public void run() {
					photolist.clear();
					for (int i = 0; i < Bimp.newnames.size(); i++) {
						String name = Bimp.newnames.get(i);
						photolist.add(new Photo(FileUtils.SDPATH + name));
					}
					modifyjour(photolist, false);
				}
			}.start();

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// menu key is consumed
		} else {
			// Other keys keep their default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Releases the player, the recorder, the database and the ad threads; any exception is
		// logged so the rest of teardown still runs.
		try {
			destoryMusic();
			if (mMediaRecorder01 != null) {
				mMediaRecorder01.release();
			}
			if (db != null) {
				db.close();
			}
			if (adsMogoView != null) {
				adsMogoView.clearThread();
			}
			AdsMogoLayout.clear();
			adsMogoView.clearThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		// Bimp's lists and counters are static and outlive this activity. Without this reset, the
		// next opening would append its urls after stale entries and max would not match drr.
		Bimp.initmax = 0;
		Bimp.max = 0;
		Bimp.drr.clear();
		Bimp.newnames.clear();
		Bimp.bmp.clear();
		Bimp.selectednum = 0;
		photolist.clear();
		unregisterReceiver(doUpdate);
	}

	@Override
	protected void onRestart() {
		// Coming back from the picture picker, this processes any newly added drr entries.
		adapter.update();
		super.onRestart();
	}

	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platform) {
		return null;
	}

	@Override
	public void onClickAd(String url) {

	}

	@Override
	public boolean onCloseAd() {
		return false;
	}

	@Override
	public void onCloseMogoDialog() {

	}

	@Override
	public void onFailedReceiveAd() {

	}

	@Override
	public void onInitFinish() {

	}

	@Override
	public void onRealClickAd() {

	}

	@Override
	public void onReceiveAd(ViewGroup adView, String platformName) {

	}

	@Override
	public void onRequestAd(String platformName) {

	}
}
