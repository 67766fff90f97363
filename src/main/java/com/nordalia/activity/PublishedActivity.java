/*
 * Lets the user compose one journal entry and store it: text with inserted face images, a date
 * from a picker dialog, a tag chosen from a grid, pictures and an optional voice recording.
 * Pictures move through the static lists in Bimp, where drr holds source paths, newnames holds the
 * names of compressed copies written by FileUtils, and max counts how many drr entries have been
 * compressed so far. refreshgrid and GridAdapter.loading advance max over drr, and the grid draws
 * one cell per name in newnames. Worker threads report back through mhandler or the adapter's
 * handler with codes 0, 1 and -1, handled on the main thread. isStopRecord must be true before
 * sending or leaving, and onDestroy empties the Bimp lists and counters.
 */
package com.nordalia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Also receives the ad layout's callbacks as its AdsMogoListener, but every callback body here is
 * empty.
 */
public class PublishedActivity extends Activity implements AdsMogoListener {

	private GridView noScrollgridview;
	private GridAdapter adapter;
	private TextView activity_selectimg_send;
	private Button jour_time;

	private EditText textET;
	private GridView faceGV;
	private LinearLayout faceLL;
	private Button face_del;
	private Button faceBtn;

	private Button firstBtn;
	private Button timeBtn;

	private ImageView btnret;

	private MediaRecorder mMediaRecorder01;

	private File myRecAudioFile;
	private File myRecAudioDir;

	private LinearLayout recordLL;
	private Button soundBtn;

	private Button clorecordBtn;
	private Button recordBtn;
	private Button playBtn;

	private GridView firstGV;
	private LinearLayout firstLL;

	private Button first_del;

	private Chronometer timer;
	private TextView atimeTV;

	private boolean isStopRecord;

	private boolean isPlay;

	private boolean isRecordExit;

	private MediaPlayer mMediaPlayer;

	/**
	 * Only assigned here; Init shows the recording panel only when this is 3.
	 */
	private int fcnId = 1;

	/**
	 * Holds the Id of the last tag picked in the tag grid, and stays -1 until one is picked.
	 */
	private int TagId = -1;// 标记id

	/**
	 * A new helper is created for each save in addjour and closed in its finally block; onDestroy
	 * closes whatever instance is still held.
	 */
	private static DatabaseHelper db;

	/**
	 * Registered in onCreate for Update_Status and unregistered in onDestroy, so each register has
	 * a matching unregister.
	 */
	public updateReceiver doUpdate;
	
	private Jour jour;

	/**
	 * Shown by the send button and by GridAdapter.loading; dismissed by messages 0, 1 and -1 on
	 * either handler.
	 */
	ProgressDialog pd = null;

	CharSequence charSequence;
	String content;

	private static final int TAKE_PICTURE = 0;

	public static final String Update_Status = "PublishedActivity.ACTION_UPDATE";

	static final int DATE_DIALOG_ID = 1;

	private int mYear;
	private int mMonth;
	private int mDay;


	/**
	 * On a broadcast whose "action" extra is "refresh", runs refreshgrid to compress at most one
	 * pending picture. A missing action extra makes equals throw inside the try, so it is only
	 * printed.
	 */
	public class updateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String action = bundle.getString("action");
			try {
				if (action.equals("refresh")) {
					refreshgrid();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jour_add);
		// Runs before updateDisplay, because updateDisplay writes to jour_time, which Init looks
		// up.
		Init();

		// 初始化时间
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();

		doUpdate = new updateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Update_Status);
		registerReceiver(doUpdate, filter);
		
		//广告
		myAdonContainerView = (RelativeLayout) this.findViewById(R.id.adLayout);
		// Builds the ad layout; myAdonContainerView is looked up just before it.
		initYMAds();
		
	}

	/**
	 * Looks up every view and wires its listeners. It also sets the recording flags to their idle
	 * state: stopped, no file, not playing.
	 */
	public void Init() {
		textET = (EditText) findViewById(R.id.jour_text);

		jour_time = (Button) findViewById(R.id.jour_time);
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
		// If Bimp.drr has an entry not yet compressed, one is processed now. Otherwise message 1
		// only refreshes the grid.
		refreshgrid();

		activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);
		activity_selectimg_send.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View v) {
				// isStopRecord is false only while the recorder is running, so saving waits until
				// the recording has ended.
				if (isStopRecord) {
					pd = ProgressDialog.show(PublishedActivity.this, "请稍候...",
							"正在存储数据...", false);
					List<String> list = new ArrayList<String>();
					Calendar cal = Calendar.getInstance();
					// Builds one full path per drr entry by putting FileUtils.SDPATH in front of
					// the matching name in newnames.
					for (int i = 0; i < Bimp.drr.size(); i++) {
						String name = Bimp.newnames.get(i);
						list.add(FileUtils.SDPATH+name);
					}
					// Saves on a worker thread. mhandler then either finishes the activity (0) or
					// shows an error toast (-1), and either way dismisses pd.
					addjour(list);
				} else {
					Toast toast = Toast.makeText(PublishedActivity.this, "请先结束录音",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 220);// y轴偏移量
					toast.show();
				}
			}
		});

		btnret = (ImageView) findViewById(R.id.btnback);
		btnret.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isStopRecord) {
					// Discards the entry: it deletes the compressed copies and any recorded audio
					// on a background thread, and finish runs without waiting for it.
					new Thread() {
						public void run() {
							for (int i = 0; i < Bimp.newnames.size(); i++) {
								File myCaptureFile = new File(FileUtils.SDPATH + Bimp.newnames
										.get(i));
								if (myCaptureFile.exists()) {
									FileUtils.delFile(Bimp.newnames.get(i));
								}
							}
							if (myRecAudioFile != null
									&& myRecAudioFile.exists()) {
								myRecAudioFile.delete();
							}
						}
					}.start();
					finish();
				} else {
					Toast toast = Toast.makeText(PublishedActivity.this, "请先结束录音",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 220);// y轴偏移量
					toast.show();
				}
			}
		});

		firstLL = (LinearLayout) findViewById(R.id.first);
		firstGV = (GridView) findViewById(R.id.first_grid);
		SimpleAdapter firstAdapter = new SimpleAdapter(this,
				TagUtil.getFirstList(this), R.layout.grid_item_t,
				new String[] { "Name" }, new int[] { R.id.tag_name });
		firstGV.setAdapter(firstAdapter);
		firstGV.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent,// The AdapterView where
							// the
							// click happened
							View view,// The view within the AdapterView that
									// was clicked
							int position,// The position of the view in the
										// adapter
							long rowId// The row id of the item that was clicked
					) {
				// Each item from TagUtil.getFirstList is a map with "Name" and "Id". The Integer
				// cast unboxes Id, so an item without it would throw here.
				HashMap<String, Object> item = (HashMap<String, Object>) ((GridView) parent)
						.getItemAtPosition(position);
				String name = (String) item.get("Name");
				int id = (Integer) item.get("Id");
				if (name != null)
					firstBtn.setText(name);
				TagId = id;
				firstLL.setVisibility(View.INVISIBLE);
			}
		});

		firstBtn = (Button) findViewById(R.id.jour_range);
		firstBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				firstLL.setVisibility(View.VISIBLE);
			}
		});

		first_del = (Button) findViewById(R.id.first_del);
		first_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				firstLL.setVisibility(View.INVISIBLE);
			}
		});

		// ///////////表情页面
		faceLL = (LinearLayout) findViewById(R.id.face);

		faceGV = (GridView) findViewById(R.id.face_grid);

		SimpleAdapter faceAdapter = new SimpleAdapter(this,
				FaceTool.getFaceMap(), R.layout.grid_item,
				new String[] { "Image" }, new int[] { R.id.item_face });
		faceGV.setAdapter(faceAdapter);
		faceGV.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent,// The AdapterView where
							// the
							// click happened
							View view,// The view within the AdapterView that
									// was clicked
							int position,// The position of the view in the
										// adapter
							long rowId// The row id of the item that was clicked
					) {
				HashMap<String, Object> item = (HashMap<String, Object>) ((GridView) parent)
						.getItemAtPosition(position);
				// The span's text is parsed as HTML. Each image source in it is turned into a
				// drawable by looking up that field name through getResourceId.
				SpannableString span = FaceTool.getFaceSpanStr(
						PublishedActivity.this, (Integer) item.get("Image"),
						(String) item.get("Name"));
				if (span != null) {
					int index = textET.getSelectionStart();
					int end = textET.getSelectionEnd();
					Editable edit_text = textET.getEditableText();
					// A selection is replaced rather than appended to. For example, with 3..7
					// selected, those four characters are deleted and the face goes in at 3.
					if (index != end) {
						edit_text.delete(index, end);
					}
					CharSequence ss = Html.fromHtml(span.toString(),
							new ImageGetter() {
								public Drawable getDrawable(String source) {
									int id = PublishedActivity.this
											.getResourceId(source);
									Drawable drawable = getResources()
											.getDrawable(id);
									// A drawable has empty bounds until they are set, so without
									// this the inserted image would take up no space.
									drawable.setBounds(0, 0, drawable
											.getIntrinsicWidth(), drawable
											.getIntrinsicHeight());

									return drawable;
								}
							}, null);

					edit_text.insert(index, ss);
				}
				faceLL.setVisibility(View.INVISIBLE);
			}
		});

		faceBtn = (Button) findViewById(R.id.jour_face);
		faceBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				faceLL.setVisibility(View.VISIBLE);
			}
		});

		face_del = (Button) findViewById(R.id.face_del);
		face_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				faceLL.setVisibility(View.INVISIBLE);
			}
		});

		// ///////////录音
		recordLL = (LinearLayout) findViewById(R.id.record);

		if (fcnId == 3) {
			recordLL.setVisibility(View.VISIBLE);
		}

		// True means no recording is in progress; the send and back handlers check it.
		isStopRecord = true;

		soundBtn = (Button) findViewById(R.id.jour_sound);

		// 隐藏录音部分
		clorecordBtn = (Button) findViewById(R.id.record_close);
		recordBtn = (Button) findViewById(R.id.record_btn);
		playBtn = (Button) findViewById(R.id.play_btn);
		timer = (Chronometer) findViewById(R.id.chronometer);
		atimeTV = (TextView) findViewById(R.id.jour_a_time);

		initMediaplayer();
		soundBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard so the recording panel isn't covered, and closes the
				// face and tag panels.
				imm.hideSoftInputFromWindow(textET.getWindowToken(), 0);

				recordLL.setVisibility(View.VISIBLE);
				faceLL.setVisibility(View.GONE);
				firstLL.setVisibility(View.GONE);
				// The recording directory is fetched only here. File.createTempFile with a null
				// directory falls back to the system temp directory.
				myRecAudioDir = MediaUtil.getAudioPath();
			}
		});

		clorecordBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The panel can be closed only when nothing is being recorded or played.
				if (isStopRecord && !isPlay) {
					recordLL.setVisibility(View.GONE);
				}
			}
		});

		recordBtn.setText("开始录音");
		playBtn.setText("开始播放");
		playBtn.setVisibility(View.INVISIBLE);
		isStopRecord = true;
		isRecordExit = false;
		isPlay = false;

		recordBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// After an earlier take, the old file is deleted and the controls reset first.
				// Because isStopRecord is true after a stop, the code then falls through and
				// starts a new take.
				if (isRecordExit) {
					// 如果存在则删除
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
				if (isStopRecord) {

					try {
						String curTime = DateUtil
								.getCurDateTime("yyyyMMddHHmmss");
						// createTempFile adds a unique part between the "a_"+time prefix and the
						// .amr suffix, so two takes in the same second don't collide.
						myRecAudioFile = File.createTempFile("a_" + curTime,
								".amr", myRecAudioDir);
						// MediaRecorder needs source, then format, then encoder, then output file,
						// then prepare, then start. Calling them out of order throws
						// IllegalStateException.
						mMediaRecorder01 = new MediaRecorder();
						// 设置音频录入源
						mMediaRecorder01
								.setAudioSource(MediaRecorder.AudioSource.MIC);
						// 设置音频输出格式
						mMediaRecorder01
								.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						// 设置音频编码方式
						mMediaRecorder01
								.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

						mMediaRecorder01.setOutputFile(myRecAudioFile
								.getAbsolutePath());
						mMediaRecorder01.prepare();
						mMediaRecorder01.start();
						// Resetting the base makes the chronometer count up from zero for this
						// take.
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
						Toast.makeText(PublishedActivity.this, "出现错误请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Stop branch: the recorder is stopped and released. The flags then allow
					// playback, re-recording and sending, and the elapsed time shown is copied
					// into atimeTV.
					timer.stop();
					if (myRecAudioFile != null) {
						mMediaRecorder01.stop();
						mMediaRecorder01.release();
						mMediaRecorder01 = null;
						isStopRecord = true;
						isRecordExit = true;
						playBtn.setVisibility(View.VISIBLE);
						recordBtn.setText("重新录音");
						atimeTV.setText(timer.getText());
					}
				}
			}

		});

		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Toggles playback of the last take. Recording is disabled while it plays, so the
				// file can't be replaced mid-play.
				if (isPlay) {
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
	}

	/**
	 * 结束播放
	 */
	private void stopMusic() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * 播放音乐
	 */
	private void playMusic() {
		try {
			// reset puts the player back in the idle state, the only state in which setDataSource
			// is accepted, so the same player can replay after a stop or completion.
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
	 * 释放MediaPlayer
	 */
	private void destoryMusic() {
		// Stops any playback, then releases the player; the field is set to null so the release
		// isn't repeated.
		if (mMediaPlayer != null) {
			stopMusic();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void initMediaplayer() {
		// Releases a previous player before creating a new one. The completion and error listeners
		// both put the play button and flags back to idle.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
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
		mMediaPlayer.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				try {
					recordBtn.setEnabled(true);
					playBtn.setText("开始播放");
					isPlay = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false makes MediaPlayer also call the completion listener after an
				// error.
				return false;
			}
		});
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	String mykey = "showad";
	

	/**
	 * Built during construction on the main thread, so its messages run there. 0 means the save
	 * finished: it clears Bimp.bmp, broadcasts a list refresh and finishes the activity. 1
	 * refreshes the grid. -1 shows an error toast. Every case dismisses pd when it is shown.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pd != null)
					pd.dismiss();
				Bimp.bmp.clear();
				Toast toast = Toast.makeText(PublishedActivity.this, "添加成功！",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);// y轴偏移量
				toast.show();
				// Any receiver registered for this action gets the "refreshlist" action extra.
				Intent intent = new Intent("BabyMainActivity.ACTION_UPDATE");
				intent.putExtra("action", "refreshlist");
				sendBroadcast(intent);
				finish();
				break;
			case 1:
				if (pd != null) {
					pd.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case -1:
				if (pd != null) {
					pd.dismiss();
				}
				Bimp.bmp.clear();
				Toast toast2 = Toast.makeText(PublishedActivity.this, "出现错误请重试",
						Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.TOP, 0, 220);// y轴偏移量
				toast2.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Builds a Jour from the form and stores it, then stores one photo row per path under the
	 * returned id. The result is reported to mhandler.
	 */
	public void addjour(final List<String> photolist) {
		new Thread() {
			public void run() {
				Looper.prepare();
				jour = new Jour();
				// 设置内容
				jour.setTextDesp(Html.toHtml(textET.getText()));
				jour.setPuretxt(textET.getText().toString().replace("\uFFFC", ""));
				jour.setCreateTime(jour_time.getText().toString());

				jour.setMARKTYPE(firstBtn.getText().toString());

				SharedPreferences settings1 = getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
				// The baby id is read from the "SHARE_LOGIN_TAG" preferences and is -1 when none
				// is stored.
				int babyid = settings1.getInt("KEY_BABY", -1);
				jour.setBabyid(babyid);

				// With no recording, the audio URL is stored as an empty string rather than null.
				if (myRecAudioFile != null
						&& !myRecAudioFile.getPath().equals("")) {
					jour.setAudioUrl(myRecAudioFile.getPath());
				} else {
					jour.setAudioUrl("");
				}

				try {
					db = new DatabaseHelper(PublishedActivity.this);
					
					// The id returned by addJour links each photo row to this entry; each photo
					// also gets the same baby id and date text.
					int journourid = db.addJour(jour);
					for (int i = 0; i < photolist.size(); i++) {
						SharedPreferences settings2= getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
						int babyid2 = settings2.getInt("KEY_BABY", -1);
						db.addJourPhoto(journourid, babyid2, photolist.get(i), jour_time.getText().toString());
					}
					Message message = new Message();
					message.what = 0;
					mhandler.sendMessage(message);

				} catch (Exception e) {
					Message message = new Message();
					message.what = -1;
					mhandler.sendMessage(message);
				} finally {
					try {
						if (db != null)
							db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	private String path = "";

	/**
	 * Asks the camera app to write a photo to a file under /myimage/ on external storage, named by
	 * the current millisecond; path keeps where it should appear.
	 */
	public void photo() {
		
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
	 */
	public static boolean hasSDcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Each time the activity comes back to the front, loading compresses any drr entries added
	 * while it was hidden.
	 */
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	/**
	 * Processes at most one pending picture per call. For example, with max 2 and four drr
	 * entries, it compresses drr[2], appends its name and sets max to 3, and a second call is
	 * needed for drr[3].
	 */
	public void refreshgrid() {
		if (Bimp.max >= Bimp.drr.size()) {
			Message message = new Message();
			message.what = 1;
			mhandler.sendMessage(message);
		} else {
			try {
				String path = Bimp.drr.get(Bimp.max);
				System.out.println(path);
				Bitmap bm = Bimp.revitionImageSize(path);
				Calendar cal = Calendar.getInstance();
				// Calendar.MONTH is zero-based, so January gives 0; names differ only down to the
				// millisecond.
				String stamp = cal.get(Calendar.YEAR) + "-"
						+ cal.get(Calendar.MONTH) + "-"
						+ cal.get(Calendar.DAY_OF_MONTH) + "-"
						+ cal.get(Calendar.HOUR_OF_DAY) + "-"
						+ cal.get(Calendar.MINUTE) + "-"
						+ cal.get(Calendar.SECOND) + "-"
						+ cal.get(Calendar.MILLISECOND) + ".p";
				FileUtils.saveBitmap(bm, stamp);
				Bimp.newnames.add(stamp);
				Bimp.max += 1;
			} catch (Exception e) {
				Message message = new Message();
				message.what = -1;
				mhandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置显示信息。
	 */
	private void updateDisplay() {

		String strmonth = null;
		String strday = null;
		if ((mMonth + 1) > 9) {
			strmonth = String.valueOf((mMonth + 1));
		} else {
			strmonth = "0" + (mMonth + 1);
		}
		if (mDay > 9) {
			strday = String.valueOf(mDay);
		} else {
			strday = "0" + mDay;
		}
		jour_time.setText(new StringBuilder()
		.append(mYear).append("-").append(strmonth).append("-") // 月
				.append(strday)); // 日

	}

	// 日期选择回调
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// The month arrives zero-based and is stored that way; updateDisplay adds one.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			// 重新设置日期
			updateDisplay();

		}
	};

	/**
	 * The activity keeps a managed dialog once it has been created, so later showDialog calls
	 * reuse it instead of building a new one from mYear, mMonth and mDay.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:

			dialog = new DatePickerDialog(this, // 主Activity
					mDateSetListener, // 注册一个日期改变监听器
					mYear, mMonth, mDay); // 制定起始日期
			break;
		}
		return dialog;
	}

	/**
	 * Uses reflection to read the static field of that name on R.drawable; 0 is returned when
	 * there is no such field or the read fails.
	 */
	public int getResourceId(String name) {
		int imageid = 0;
		try {
			imageid = Integer.parseInt(R.drawable.class.getField(name).get(null)
					.toString());

		} catch (Exception e) {

		}

		return imageid;
	}

	/**
	 * The menu key is consumed without action, and keys other than menu and back go to the default
	 * handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: // menu键不处理

			break;
		case KeyEvent.KEYCODE_BACK:
			// Refused mid-recording, as the back button is.
			if (!isStopRecord) {
				btnret.performClick();
				break;
			}
			// Same cleanup as the on-screen back button: the compressed copies and recorded audio
			// are deleted in the background, and then the activity finishes.
			new Thread() {
				public void run() {
					for (int i = 0; i < Bimp.newnames.size(); i++) {
						File myCaptureFile = new File(FileUtils.SDPATH + Bimp.newnames.get(i));
						if (myCaptureFile.exists()) {
							FileUtils.delFile(Bimp.newnames.get(i));
						}
					}
					if (myRecAudioFile != null && myRecAudioFile.exists()) {
						myRecAudioFile.delete();
					}
				}
			}.start();
			finish();
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}
		return retValue;
	}

	/**
	 * Releases the player, a still-held recorder, the database and the ad threads, and ignores
	 * failures. It then resets Bimp's static lists and counters and unregisters the receiver added
	 * in onCreate.
	 */
	protected void onDestroy() {
		try {
			destoryMusic();
			if (mMediaRecorder01 != null) {
				mMediaRecorder01.release();
			}
			if (db != null) {
				db.close();
			}
			
			if(adsMogoView != null){
				adsMogoView.clearThread();
			}
			AdsMogoLayout.clear();
			adsMogoView.clearThread();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		Bimp.max = 0;
		Bimp.drr.clear();
		Bimp.newnames.clear();
		Bimp.bmp.clear();
		Bimp.selectednum = 0;

		unregisterReceiver(doUpdate);
	}

	//广告
	private RelativeLayout myAdonContainerView;
	AdsMogoLayout adsMogoView;
	private void initYMAds(){
		// Places the ad layout at the bottom centre using the app key from ConstantUtil and sends
		// its callbacks to this activity.
		adsMogoView = new AdsMogoLayout(
				this,ConstantUtil.APP_KEY, AdsMogoLayoutPosition.CENTER_BOTTOM, 3,false); 	
		adsMogoView.isOtherSizes = true;
		adsMogoView.setAdsMogoListener(this); 
	}
	
	
	/**
	 * Returning null supplies no custom platform adapter; the remaining callbacks do nothing, and
	 * onCloseAd returns false.
	 */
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
	public void onReceiveAd(ViewGroup adView, String platform) {
		
	}
	
	
	@Override
	public void onRequestAd(String platform) {
		
	}
	
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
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

		public void update() {
			loading();
		}

		public int getCount() {
			return (Bimp.newnames.size() + 1);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Reuses recycled cells through ViewHolder, so each view lookup happens only when a cell
		 * is first inflated.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.imgbut = (ImageButton) convertView
						.findViewById(R.id.id_item_close);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The last position has no picture, so it gets the add icon and its close button is
			// hidden.
			if (position == Bimp.newnames.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				holder.imgbut.setVisibility(View.GONE);
			} else {
				holder.imgbut.setVisibility(View.VISIBLE);
				// Draws a 70x70 thumbnail from the compressed copy stored in
				// ConstantUtil.CACHE_PATH.
				holder.image.setImageBitmap(BitmapCompressTools.comPressBitmap(
						ConstantUtil.CACHE_PATH + Bimp.newnames.get(position), 70, 70));
			}
			holder.image.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Only the add cell opens the picker, with a limit of 9 set on PicSelActivity
					// before launch.
					if (position == Bimp.newnames.size()) {// 添加
						PicSelActivity.MAX_SEL_ENABLE = 9;
						Intent intent = new Intent(PublishedActivity.this,
								PicSelActivity.class);
						intent.putExtra("ID", position);
						intent.putExtra("singlesel", false);
						intent.putExtra("originAct", "");
						startActivity(intent);
					}
				}
			});

			holder.imgbut.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Removes the file, its name and its drr entry at the same index, and lowers
					// max. This keeps newnames[i] paired with drr[i]. For example, with drr
					// [a,b,c], names [na,nb,nc] and max 3, deleting position 1 leaves [a,c],
					// [na,nc] and max 2.
					try {
						FileUtils.delFile(Bimp.newnames.get(position));
						Bimp.newnames.remove(position);
						Bimp.max--;
						Bimp.drr.remove(position);
						Log.d("position", position + "");
						Log.d("Bimp.newnames.size()",
								Bimp.newnames.size() + "");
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
		 * Created when the adapter is built on the main thread, so UI work runs there. 0 refreshes
		 * the grid, 1 also dismisses pd, and -1 dismisses pd, shows an error toast and refreshes.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					adapter.notifyDataSetChanged();
					break;
				case 1:
					if (pd != null)
						pd.dismiss();
					adapter.notifyDataSetChanged();
					break;
				case -1:
					if (pd != null)
						pd.dismiss();
					Toast toast = Toast.makeText(PublishedActivity.this, "出现错误请重试",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 220);// y轴偏移量
					toast.show();
					adapter.notifyDataSetChanged();
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Unlike refreshgrid, this loops on a worker thread until every pending entry is
		 * processed. It then posts 1, which dismisses the progress dialog shown just before. A
		 * picture that fails posts -1 and is dropped from drr.
		 */
		public void loading() {
			pd = ProgressDialog.show(PublishedActivity.this, "请稍候...", "正在存储数据...",
					false);
			new Thread(new Runnable() {
				public void run() {
					while (true) {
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
								Calendar cal = Calendar.getInstance();
								String stamp = cal.get(Calendar.YEAR) + "-"
										+ cal.get(Calendar.MONTH) + "-"
										+ cal.get(Calendar.DAY_OF_MONTH) + "-"
										+ cal.get(Calendar.HOUR_OF_DAY) + "-"
										+ cal.get(Calendar.MINUTE) + "-"
										+ cal.get(Calendar.SECOND) + "-"
										+ cal.get(Calendar.MILLISECOND) + ".p";
								FileUtils.saveBitmap(bm, stamp);
								Bimp.newnames.add(stamp);
								Bimp.max += 1;
							} catch (Exception e) {
								Message message = new Message();
								message.what = -1;
								handler.sendMessage(message);
								e.printStackTrace();
								// max stays the same, and removing the entry shifts the next
								// picture into that index, so the next loop pass tries it. For
								// example, if drr[1] fails among [a,b,c], the next pass compresses
								// c at index 1.
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
				}
			}).start();
		}
	}
	
}
