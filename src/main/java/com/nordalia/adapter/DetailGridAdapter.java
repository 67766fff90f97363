/*
 * Shows a list of Photo objects as square grid cells, each cell's ImageView being given the
 * photo's path through ImageManager2 with an empty_photo placeholder. The grid calls getCount for
 * its size and getView per position, which reads the path via getItem; the cell width passed to
 * the constructor fixes each cell at width by width.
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

public class DetailGridAdapter extends BaseAdapter {

	private List<Photo> files;
	private LayoutInflater mLayoutInflater;
	private int width;
	private Context mContext;

	private static class MyGridViewHolder {
		ImageView imageView;
	}

	public DetailGridAdapter(List<Photo> files, final Context context, int itemwidth) {
		this.files = files;
		mLayoutInflater = LayoutInflater.from(context);
		this.width = itemwidth;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so the grid is simply empty rather than failing here.
		return this.files == null ? 0 : this.files.size();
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
		// Only freshly inflated cells get the square layout params; recycled cells already carry
		// them from their first inflation.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, width);
			convertView.setLayoutParams(param);
		}
		MyGridViewHolder viewHolder = new MyGridViewHolder();
		viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
		String url = getItem(position);
		try {
			// Resetting to the placeholder first keeps a recycled cell from showing the previous
			// position's photo while the new path is handled.
			viewHolder.imageView.setImageResource(R.drawable.empty_photo);
			ImageManager2.from(mContext).displayImage(viewHolder.imageView, url, R.drawable.empty_photo, 100, 100);
		} catch (Exception e) {
			viewHolder.imageView.setImageResource(R.drawable.empty_photo);
			e.printStackTrace();
		}
		return convertView;
	}

}
