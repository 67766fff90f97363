/*
 * Shows the paths passed in "image_urls" one per page in a ViewFlipper, starting at "image_index".
 * A fling steps one page forward or back through showPage, which switches the child, updates the
 * "n/total" indicator and starts decoding that page the first time it is shown. Each decode runs
 * on its own thread and posts its result to mHandler, which hides the page's loading view and sets
 * the bitmap on the UI thread. A page's tag is set before its decode starts, so a page that is
 * revisited is never decoded twice.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nordalia.R;

/**
 * 大图浏览：一页一张，左右滑动翻页，从image_index那张开始。
 */
public class ImagePagerActivity extends Activity {
	private String[] urls;
	private ViewFlipper pager;
	private TextView indicator;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		// A missing extra becomes an empty array, so showPage rejects every index and no page
		// loads.
		if (urls == null)
			urls = new String[0];
		pager = (ViewFlipper) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		for (int i = 0; i < urls.length; i++) {
			// One empty page view is inflated per path up front; its bitmap is filled in later by
			// showPage.
			pager.addView(getLayoutInflater().inflate(R.layout.image_detail_fragment, pager, false));
		}
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative horizontal velocity means the finger moved left, which shows the next
				// page.
				if (velocityX < 0)
					showPage(pager.getDisplayedChild() + 1);
				else
					showPage(pager.getDisplayedChild() - 1);
				return true;
			}
		});
		showPage(getIntent().getIntExtra("image_index", 0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	private void showPage(final int index) {
		// Out-of-range indexes are ignored, so a fling past the first or last page does nothing.
		if (index < 0 || index >= urls.length)
			return;
		pager.setDisplayedChild(index);
		// Shown 1-based: index 2 of 5 paths reads "3/5".
		indicator.setText((index + 1) + "/" + urls.length);
		View page = pager.getChildAt(index);
		// A non-null tag means this page's decode has already been started.
		if (page.getTag() != null)
			return;
		page.setTag(urls[index]);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.arg1 = index;
				// The decode runs on the worker thread; the final index tells the handler which
				// page to fill.
				msg.obj = decode(urls[index]);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			View page = pager.getChildAt(msg.arg1);
			// The loading view is hidden even when decode returned null, which leaves that page's
			// image view unset.
			page.findViewById(R.id.loading).setVisibility(View.GONE);
			if (msg.obj != null)
				((ImageView) page.findViewById(R.id.image)).setImageBitmap((Bitmap) msg.obj);
		}
	};

	/** 按屏幕宽度缩小解码，避免大图占满内存 */
	private Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = getResources().getDisplayMetrics().widthPixels;
		opts.inSampleSize = 1;
		// Doubles the sample size while the decoded width would still be at least the screen
		// width. A 3000 px wide image on a 720 px screen gives 2 (1500), then 4 (750), and stops
		// before 8 (375), so the result is 750 px wide.
		while (opts.outWidth / (opts.inSampleSize * 2) >= width)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
