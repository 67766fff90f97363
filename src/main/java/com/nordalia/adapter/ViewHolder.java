/*
 * Ties one inflated picker grid cell to a cache of its child views, so each id is looked up only
 * once per cell. get either builds a holder, which inflates the layout and stores itself as the
 * view's tag, or takes the holder back from a recycled view's tag and updates its position. The
 * setters return the holder so calls can be chained.
 */
package com.nordalia.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordalia.R;
import com.nordalia.util.ImageManager2;

/**
 * Holder of a picker grid cell, kept as the tag of its view. get reuses it with the new position
 * or inflates layoutId when convertView is null.
 */
public class ViewHolder {
	/**
	 * View id to child view; valid for the life of the holder because the children never leave
	 * mConvertView.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private int mPosition;
	private View mConvertView;
	private Context mContext;
	public int screenWidth;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mContext = context;
		mPosition = position;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
		// Read once per holder; setImageByUrl uses it to size the decode.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// Assumes convertView was built by this class; any other view's tag would fail the cast.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

	// 本地图片，按列宽解码
	public ViewHolder setImageByUrl(int viewId, String path) {
		ImageManager2.from(mContext).displayImage((ImageView) getView(viewId), path,
				R.drawable.pictures_no, screenWidth / 4, screenWidth / 4);
		return this;
	}
}
