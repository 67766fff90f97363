/*
 * Presents Photo objects as square grid cells of the width given at construction. Each cell's
 * ImageView is handed the photo's path through ImageManager2, with an empty_photo placeholder and
 * a 100 by 100 size. getView takes the path from getItem, and getCount sizes the grid from the
 * list.
 */
package com.nordalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordalia.R;
import com.nordalia.po.Photo;
import com.nordalia.util.ImageManager2;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {

	private List<Photo> files;
	private LayoutInflater mLayoutInflater;
	private int width;
	private Context mContext;

	private static class MyGridViewHolder {
		ImageView imageView;
	}

	public MyGridAdapter(List<Photo> files, final Context context, int itemwidth) {
		this.files = files;
		mLayoutInflater = LayoutInflater.from(context);
		this.width = itemwidth;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return files == null ? 0 : files.size();
	}

	@Override
	public String getItem(int position) {
		return files.get(position).path;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Square params are set only on newly inflated cells; recycled ones keep theirs.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);

			AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, width);
			convertView.setLayoutParams(param);
		}

		MyGridViewHolder viewHolder = new MyGridViewHolder();

		viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);

		String url = getItem(position);

		try {
			// Showing the placeholder first hides a recycled cell's previous image.
			viewHolder.imageView.setImageResource(R.drawable.empty_photo);

			ImageManager2.from(mContext).displayImage(viewHolder.imageView, url, R.drawable.empty_photo, 100, 100);

		} catch (Exception e) {
			viewHolder.imageView.setImageResource(R.drawable.empty_photo);
			e.printStackTrace();
		}

		return convertView;
	}

}
