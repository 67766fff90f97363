/*
 * Settings screen whose click handlers do four things: reset the header picture to the default,
 * pick a new one through PicSelActivity, zip the app's data folder to external storage, or open
 * DataResActivity to restore data. Worker threads and onActivityResult report their outcome to
 * mHandler as message codes 0 to 3. The handler dismisses the shared progress dialog pd and shows
 * a toast on the main thread. The picture actions broadcast a BabyMainActivity.ACTION_UPDATE
 * intent, and its action extra tells a reset apart from a refresh. onDestroy clears the static
 * Bimp selection state and stops the ad layout's thread.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DateUtil;
import com.nordalia.util.FileUtils;
import com.nordalia.util.ZipUtil;

import java.io.File;

public class SetActivity extends Activity implements AdsMogoListener {
	private ImageView back;
	TextView mTitleView;
	private RelativeLayout myAdonContainerView;
	int currentsel = 1;
	ImageView newvertip;

	AdsMogoLayout adsMogoView;
	TextView setfirstpic;
	TextView setbgpic;
	TextView databakup;
	TextView datarestore;
	LinearLayout mAdContainer;
	SimpleAdapter simpleAdapter;
	Intent intent;
	/**
	 * Shared by every long operation; the handler dismisses whichever dialog was stored here last,
	 * and the null check covers a message that arrives before any dialog was shown.
	 */
	ProgressDialog pd = null;
	/**
	 * Written by the backup thread before it posts code 1, so the toast on the main thread can
	 * name the zip file that was written.
	 */
	String filename = "";
	private ProgressDialog mDialog;
	private PopupWindow pw;

	SharedPreferences preferences;
	String mykey = "showad";

	/**
	 * Bound to the main thread that builds the activity, so worker threads post results here
	 * instead of touching views: 0 is any failure, 1 backup finished, 2 picture set, 3 picker
	 * cancelled.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message message) {
			if (message.what == 0) {
				if (pd != null)
					pd.dismiss();
				Toast toast = Toast.makeText(SetActivity.this, "出现错误请重试", Toast.LENGTH_SHORT);
				// Places the toast 220 pixels below the top edge; every toast in this handler uses
				// the same placement.
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			} else if (message.what == 1) {
				if (pd != null)
					pd.dismiss();
				Toast toast = Toast.makeText(SetActivity.this, "备份完成！文件在SDCard/" + filename, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			} else if (message.what == 2) {
				if (pd != null)
					pd.dismiss();
				Toast toast = Toast.makeText(SetActivity.this, "设置完成", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			} else if (message.what == 3) {
				if (pd != null)
					pd.dismiss();
				Toast toast = Toast.makeText(SetActivity.this, "操作已取消", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			} else if (message.what == 4) {

			} else if (message.what == 5) {

			} else {

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);

		setfirstpic = (TextView) findViewById(R.id.setfirstpic);
		setbgpic = (TextView) findViewById(R.id.setbgpic);
		databakup = (TextView) findViewById(R.id.databakup);
		datarestore = (TextView) findViewById(R.id.datarestore);
		back = (ImageView) findViewById(R.id.btn_back);
		mTitleView = (TextView) findViewById(R.id.title);
		newvertip = (ImageView) findViewById(R.id.imageRed);
		setListener();

		myAdonContainerView = (RelativeLayout) findViewById(R.id.adLayout);

		initYMAds();
	}

	private void initYMAds() {
		// Anchors the ad layout at the bottom centre with the app key from ConstantUtil;
		// registering this activity as listener routes ad events to the callbacks at the end of
		// the class.
		adsMogoView = new AdsMogoLayout(SetActivity.this, ConstantUtil.APP_KEY,AdsMogoLayoutPosition.CENTER_BOTTOM, 3,false);
		adsMogoView.isOtherSizes = true;
		adsMogoView.setAdsMogoListener(this);
	}

	private void setListener() {



		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetActivity.this.finish();
			}
		});
	}

	/**
	 * Only the first key-down of the back key finishes the screen and consumes the event; repeats,
	 * key-ups and all other keys go to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getRepeatCount() == 0) {
				this.finish();

				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * After the user confirms, a worker thread deletes the custom header file at
	 * ConstantUtil.MICRO_HEAD if it exists and broadcasts the default_micro_header action, then
	 * reports code 2, or code 0 if anything throws.
	 */
	public void onClick_setfirstpic(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SetActivity.this);
		builder.setTitle("提示").setMessage("即将设定为默认图片");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				pd = ProgressDialog.show(SetActivity.this, "请稍候...", "正在设置...", false);
				new Thread() {
					@Override
					public void run() {
						try {
							File pic_file = new File(ConstantUtil.MICRO_HEAD);
							if (pic_file.exists())
								pic_file.delete();
							Intent intent = new Intent("BabyMainActivity.ACTION_UPDATE");
							intent.putExtra("action", "default_micro_header");
							SetActivity.this.sendBroadcast(intent);
							mHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(0);
						}
					}
				}.start();
			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * The static MAX_SEL_ENABLE is set to 1 before launch so the picker starts in single-selection
	 * mode with origin setup; its outcome comes back through onActivityResult.
	 */
	public void onClick_setbgpic(View v) {
		PicSelActivity.MAX_SEL_ENABLE = 1;
		Intent it = new Intent(SetActivity.this, PicSelActivity.class);
		it.putExtra("singlesel", true);
		it.putExtra("originAct", "setup");
		startActivityForResult(it, 0);
	}

	public void onClick_databakup(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SetActivity.this);
		builder.setTitle("提示").setMessage("备份数据可能需要几分钟，确认吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				pd = ProgressDialog.show(SetActivity.this, "请稍候...", "正在备份数据...", false);
				new Thread() {
					@Override
					public void run() {
						try {
							// The yyyyMMddHHmmss stamp is 14 digits, so the names sort by creation
							// time and differ for any two backups taken at least a second apart.
							filename = "Qbabybak_" + DateUtil.getCurDateTime("yyyyMMddHHmmss")
								+ ".zip";
							// Zips the whole ROOT_PATH tree into a fixed external-storage path;
							// any exception thrown while zipping is reported as code 0 instead of
							// code 1.
							ZipUtil.zip(ConstantUtil.ROOT_PATH, "/mnt/sdcard/" + filename);

							Message m = new Message();
							m.what = 1;
							mHandler.sendMessage(m);
						} catch (Exception e) {
							Message m = new Message();
							m.what = 0;
							mHandler.sendMessage(m);
						}
					}
				}.start();
			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Restore is handled entirely by DataResActivity; it is started without a request code and no
	 * result is read back.
	 */
	public void onClick_datarestore(View v) {
		Intent it = new Intent(SetActivity.this, DataResActivity.class);
		startActivity(it);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on resultCode, not requestCode. RESULT_CANCELED shows "cancelled". Other
		// codes besides RESULT_OK are ignored.
		switch (resultCode) {
			case Activity.RESULT_CANCELED:
				Message message1 = new Message();
				message1.what = 3;
				mHandler.sendMessage(message1);
				break;
			case Activity.RESULT_OK:
				// This branch runs on the main thread: reading, resizing and saving all finish
				// before the handler can process code 2 and dismiss this dialog.
				pd = ProgressDialog.show(SetActivity.this, "请稍候...", "正在设置...", false);
				try {
					// Takes the path at index Bimp.max from the static Bimp.drr list; an empty
					// list or an index out of range throws and is reported as code 0.
					String path = Bimp.drr.get(Bimp.max);
					Bitmap image = Bimp.revitionImageSize(path);
					FileUtils.saveMicroHeadBitmap(image, ConstantUtil.MICRO_HEAD);
					Intent intent = new Intent("BabyMainActivity.ACTION_UPDATE");
					// refresh_micro_header sets this update apart from the default_micro_header
					// reset sent by onClick_setfirstpic.
					intent.putExtra("action", "refresh_micro_header");
					SetActivity.this.sendBroadcast(intent);
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					mHandler.sendMessage(message);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static picker selection, so the next screen that uses Bimp starts with no
		// paths, names, bitmaps or count.
		Bimp.max = 0;
		Bimp.drr.clear();
		Bimp.newnames.clear();
		Bimp.bmp.clear();
		Bimp.selectednum = 0;

		if (adsMogoView != null)
			adsMogoView.clearThread();
		AdsMogoLayout.clear();
		adsMogoView.clearThread();
	}

	/**
	 * The AdsMogoListener callbacks from here on are empty or return fixed values, null or false,
	 * so ad events have no effect on this screen.
	 */
	@Override
	public void onClickAd(String url) {

	}

	@Override
	public Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform) {
		return null;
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
}
