/*
 * Load-more is tracked with two flags. mEnablePullLoad, set by setPullLoadEnable, allows it, and
 * mPullLoading marks a request in flight. Footer taps, footer-row clicks and scrolls to the end
 * therefore call onLoadMore once, until stopLoadMore or setPullLoadEnable clears the flag. While a
 * request runs, the footer swaps its hint for a progress bar.
 */
package com.nordalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nordalia.R;

/**
 * A ListView with an empty header (list position 0, so the rows start at 1) and a load-more
 * footer (the last position, added by the first setAdapter). Tapping the footer, or scrolling
 * to the end, asks the listener for more while load-more is enabled; stopLoadMore ends that
 * state. Every screen turns pull-to-refresh off, so there is none: setPullRefreshEnable,
 * stopRefresh and setRefreshTime do nothing.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListViewListener;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterHint;
	private View mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	private int mScrollState = SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is called so that the list receives its own scroll events. setOnScrollListener is
		// not overridden, so a screen that sets its own listener replaces this one and ends
		// scroll-started loading.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		addHeaderView(inflater.inflate(R.layout.xlistview_header, null));

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hides the footer content until a screen turns load-more on.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes last, after any footer the screen added itself
		if (!mIsFooterReady) {
			// mIsFooterReady also guards performItemClick and onScroll, so neither treats the last
			// row as the footer before the footer is added.
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * A click on the load-more footer's row loads more, as a tap on it does; it never reaches
	 * the item click listener.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// The footer is the last adapter position. For example, 2 rows plus the header and the
		// footer give a count of 4, so the footer is position 3.
		if (mIsFooterReady && position == getCount() - 1) {
			startLoadMore();
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing mPullLoading here also drops any request still in flight, as far as the list is
		// concerned.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.GONE);
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		// With no request in flight this does nothing, so calling it again changes nothing.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
		}
	}

	public void setRefreshTime(String time) {
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// When load-more is disabled or already running the call is ignored, so one scroll burst
		// or a double tap sends a single onLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// only a scroll by the user reaching the footer, not a layout that shows it
		if (mScrollState != SCROLL_STATE_IDLE && mIsFooterReady
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
