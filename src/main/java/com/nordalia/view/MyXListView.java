/*
 * Extends the load-more list with a header that the constructor inflates. The header is kept in a
 * public field so that screens can reach its views, such as the baby icon.
 */
package com.nordalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.nordalia.R;

/**
 * The timeline's list: an XListView with a second header, newsView (R.layout.micro_list_header,
 * the micro_header picture and the MicroIcon), so the rows start at list position 2.
 */
public class MyXListView extends XListView {
	public View newsView;

	public MyXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		newsView = LayoutInflater.from(context).inflate(R.layout.micro_list_header, null);
		addHeaderView(newsView);
	}

	/**
	 * Only forwards to setXListViewListener; MIXListViewListener adds no methods.
	 */
	public void setMXListViewListener(MIXListViewListener l) {
		setXListViewListener(l);
	}

	public interface MIXListViewListener extends IXListViewListener {
	}
}
