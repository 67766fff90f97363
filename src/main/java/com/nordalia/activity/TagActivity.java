/*
 * Editor for one tag, opened either to create a tag (insert extra true) or to edit an existing one
 * whose id, name and fid come from the intent. Save and delete each show pd and then run the
 * DatabaseHelper call on a new thread, which sends -1 for failure or 0 for success to mhandler. On
 * failure the handler finishes with RESULT_CANCELED. On success it first clears TagUtil's first
 * list and then finishes with RESULT_OK. The back button and the back key also finish with
 * RESULT_CANCELED.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.util.AdsMogoLayoutPosition;
import com.nordalia.R;
import com.nordalia.po.Bimp;
import com.nordalia.po.Tag;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.util.TagUtil;

public class TagActivity extends Activity implements AdsMogoListener {

	/**
	 * Static, so all instances share it; each worker thread overwrites it, and onDestroy closes
	 * whichever helper it last held.
	 */
	private static DatabaseHelper db;
	private ImageView btnret;
	private Button btn_ok;
	private EditText textET;
	private Tag tag;
	private TextView tag_del; 
	private RelativeLayout myAdonContainerView;
	/**
	 * True when creating a tag; it decides whether the intent extras are read, whether delete is
	 * offered, and whether save calls addTag or updateTag.
	 */
	boolean insert = false;
	private int tag_id = 0;
	AdsMogoLayout adsMogoView;

	private int tag_fid = 0;
	ProgressDialog pd = null;
	static final int DATE_DIALOG_ID = 1;
	String tag_name;
	private TextView tv_tag_fid;
	

	String mykey = "showad";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tag);

		Intent it = this.getIntent();
		insert = it.getBooleanExtra("insert", false);
		if (!insert) {
			// An edit intent without an id falls back to id 1, and one without fid falls back to
			// 0.
			tag_id = it.getIntExtra("id", 1);
			tag_name = it.getStringExtra("name");
			tag_fid = it.getIntExtra("fid", 0);
		}
		Init();

		myAdonContainerView = (RelativeLayout) findViewById(R.id.adLayout);
		
		initYMAds();
	}

	private void initYMAds() {
		adsMogoView = new AdsMogoLayout(TagActivity.this, ConstantUtil.APP_KEY,
				AdsMogoLayoutPosition.CENTER_BOTTOM, 3, false);
		adsMogoView.isOtherSizes = true;
		adsMogoView.setAdsMogoListener(this);
	}

	public void Init() {
		textET = (EditText) findViewById(R.id.tag_text);
		tag_del = (TextView)findViewById(R.id.tag_del);
		// The delete control is only made visible and given a listener in edit mode.
		if (!insert)
		{
			textET.setText(tag_name);
			tag_del.setVisibility(View.VISIBLE);
			tag_del.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                pd = ProgressDialog.show(TagActivity.this, "请稍候...", "正在存储数据...", false);
	            	deletetag(tag_id);
	            }
	        });
		}
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(TagActivity.this, "请稍候...", "正在存储数据...", false);
				addormodifytag(insert);
			}
		});

		btnret = (ImageView) findViewById(R.id.btnback);
		btnret.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);

				finish();
			}
		});
       
	}

	/**
	 * On the worker thread, copies the id, the typed name and fid into a new Tag. A return of -1
	 * from addTag or updateTag, or any exception, becomes code -1, and every other return value
	 * becomes 0.
	 */
	public void addormodifytag(final boolean insert) {

		new Thread() {

			@Override
			public void run() {

				// Gives the worker thread a Looper so code on it can create handlers; loop() is
				// never called, so the thread still ends when run returns.
				Looper.prepare();

				tag = new Tag();
				tag.setId(tag_id);
				tag.setName(textET.getText().toString());
				tag.setfId(tag_fid);
				Message msg;
				try {
					try {
						db = new DatabaseHelper(TagActivity.this);
						msg = new Message();
						if (insert) {
							if (db.addTag(tag) != -1)
								msg.what = 0;
							else
								msg.what = -1;
						} else {
							if (db.updateTag(tag) != -1)
								msg.what = 0;
							else
								msg.what = -1;
						}

						mhandler.sendMessage(msg);
					} catch (Exception e) {
						msg = new Message();
						msg.what = -1;

						mhandler.sendMessage(msg);
					}
				} finally {
					try {
						if (db != null)
							db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Follows the same thread, message and close pattern as addormodifytag, but the Tag carries
	 * only the id, so deleteTag receives no name or fid.
	 */
	public void deletetag(final int id) {

		new Thread() {

			@Override
			public void run() {

				Looper.prepare();

				tag = new Tag();
				tag.setId(id);

				Message msg;
				try {
					try {
						db = new DatabaseHelper(TagActivity.this);
						msg = new Message();
						if (db.deleteTag(tag) != -1)
							msg.what = 0;
						else
							msg.what = -1;

						mhandler.sendMessage(msg);
					} catch (Exception e) {
						msg = new Message();
						msg.what = -1;

						mhandler.sendMessage(msg);
					}
				} finally {
					try {
						if (db != null)
							db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread, so the results from the worker threads are handled there; codes
	 * other than -1 and 0 only reach the superclass.
	 */
	Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if (pd != null)
					pd.dismiss();
				Bimp.bmp.clear();
				Toast toast = Toast.makeText(TagActivity.this,
						"出现错误请重试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
				setResult(Activity.RESULT_CANCELED);
				TagActivity.this.finish();
				break;
			case 0:
				if (pd != null)
					pd.dismiss();
				Toast toast1 = Toast.makeText(TagActivity.this,
						"操作成功！", Toast.LENGTH_SHORT);
				toast1.setGravity(Gravity.TOP, 0, 220);
				toast1.show();

				// After any successful save or delete, the first list is set to null so the list
				// built before the change is not used again.
				TagUtil.setFirstList(null);
			
				// The result intent carries no extras; the RESULT_OK code is the only signal the
				// caller gets.
				Intent rintent = new Intent(TagActivity.this,
						TagListActivity.class);
				setResult(Activity.RESULT_OK, rintent);
				TagActivity.this.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Menu is consumed and ignored; back finishes with RESULT_CANCELED just like the back
		// button; every other key gets the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:

			setResult(Activity.RESULT_CANCELED);

			TagActivity.this.finish();

			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// The try block ensures that a failure while closing the database or stopping the ad
		// thread is only logged, and super.onDestroy still runs.
		try {
			if (db != null)
				db.close();
			if (adsMogoView != null)
				adsMogoView.clearThread();
			AdsMogoLayout.clear();
			adsMogoView.clearThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * The ad callbacks from here on are empty or return fixed values, null or false, so ad events
	 * do not change this screen.
	 */
	@Override
	public void onClickAd(String url) {

	}

	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platform) {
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
