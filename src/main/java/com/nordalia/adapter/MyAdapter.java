/*
 * Backs a photo-picker grid for one directory. Position 0 is an extra camera cell spanning two
 * columns, and every later position shows the file mDirPath + "/" + name in a single column.
 * getView fetches a holder from ViewHolder.get and hands it to convert, which sets the layout, the
 * image and the click handlers. Selections live in a static set of full paths that is shared by
 * every instance and capped at PicSelActivity.MAX_SEL_ENABLE minus Bimp.drr.size(). Each change to
 * the selection is reported through the optional OnPicSelCallBack.
 */
package com.nordalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordalia.R;
import com.nordalia.activity.PicSelActivity;
import com.nordalia.po.Bimp;
import com.nordalia.po.FileInfo;
import com.origamilabs.library.views.StaggeredGridView;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyAdapter extends BaseAdapter {
	protected Context mContext;
	protected final int mItemLayoutId;
	protected List<FileInfo> mDatas;
	/**
	 * Static, so selections stay across adapter instances and directory switches; entries are full
	 * paths, and nothing in this class clears them.
	 */
	public static Set<String> mSelectedImage = new HashSet<String>();
	protected LayoutInflater mInflater;
	private String mDirPath;

	/**
	 * May stay null, in which case selection changes are not reported.
	 */
	private OnPicSelCallBack onPicSelCallBack;

	public OnPicSelCallBack getOnPicSelCallBack() {
		return onPicSelCallBack;
	}

	public void setOnPicSelCallBack(OnPicSelCallBack onPicSelCallBack) {
		this.onPicSelCallBack = onPicSelCallBack;
	}

	public MyAdapter(Context context, List<FileInfo> mDatas, int itemLayoutId, String dirPath) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
		this.mDirPath = dirPath;
	}

	public void convert(ViewHolder helper, final String item) {
		// The cell width is a quarter of the screen: on a 1080-pixel screen, photo cells get 270
		// and the camera cell 540, with span 2.
		int width = helper.screenWidth/4;
		View convertView = helper.getConvertView();
		// 设置图片
		if (helper.getPosition() == 0) {
			// 第一项为拍照入口

			StaggeredGridView.LayoutParams params = new StaggeredGridView.LayoutParams(width * 2);
			params.span = 2;
			convertView.setLayoutParams(params);
			helper.setImageResource(R.id.id_item_image, R.drawable.selpiccamera);
			final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
			ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
			// Clears any marker and dimming a recycled photo cell may still carry.
			mSelect.setImageResource(0);
			mImageView.setColorFilter(null);

			mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cap counts both pending and already chosen images: with a maximum of 9
					// and 3 in Bimp.drr, the camera is blocked once 6 are selected.
					if(mSelectedImage.size()>=PicSelActivity.MAX_SEL_ENABLE-Bimp.drr.size()){
						Toast.makeText(v.getContext(), "图片已经超过"+PicSelActivity.MAX_SEL_ENABLE+"张", Toast.LENGTH_SHORT).show();
					}else{
						//打开相机
						Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
						File tempFile = PicSelActivity.getInstance().getTmpFile();
						// Without a temp file the intent carries no output location.
						if (null != tempFile) {
							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,  
									Uri.fromFile(tempFile)); 
						}
						// Started from the activity singleton with request code 201, so the
						// capture result returns to that activity.
						PicSelActivity.getInstance().startActivityForResult(getImageByCamera,201);
					}
				}
			});

		} else {
			StaggeredGridView.LayoutParams params = new StaggeredGridView.LayoutParams(width );
			params.span = 1;
			convertView.setLayoutParams(params);

			// Resets the placeholder and clears the marker before loading, so a recycled cell does
			// not show the old photo or selection.
			helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
			helper.setImageResource(R.id.id_item_select, 0);
			helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

			final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
			final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

			mImageView.setColorFilter(null);
			// 设置ImageView的点击事件
			mImageView.setOnClickListener(new View.OnClickListener() {
				// 选择，则将图片变暗，反之则反之
				@Override
				public void onClick(View v) {
					// The key must match the path string used when adding and when restoring the
					// selected look, or toggles would miss.
					if (mSelectedImage.contains(mDirPath + "/" + item)) {
						mSelectedImage.remove(mDirPath + "/" + item);
						mSelect.setImageResource(0);
						mImageView.setColorFilter(null);
					} else {
						// Only adding is capped; deselecting always works, and a blocked add
						// returns before the callback fires.
						if(mSelectedImage.size()>=PicSelActivity.MAX_SEL_ENABLE-Bimp.drr.size()){
							Toast.makeText(v.getContext(), "图片已经超过"+PicSelActivity.MAX_SEL_ENABLE+"张", Toast.LENGTH_SHORT).show();
							return ;
						}
						// 设置选中状态
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#d0dddfea"));
					}
					// The callback receives the live static set, not a copy.
					if (onPicSelCallBack != null) {
						onPicSelCallBack.onSel(mSelectedImage);
					}

				}
			});

			/**
			 * 已经选择过该图片
			 */
			if (mSelectedImage.contains(mDirPath + "/" + item)) {
				mSelect.setImageResource(R.drawable.pictures_selected);
				mImageView.setColorFilter(Color.parseColor("#d0dddfea"));
			}

		}
	}

	@Override
	public int getCount() {
		// One extra cell for the camera entry, which assumes mDatas is non-null.
		return mDatas.size() + 1;
	}

	@Override
	public String getItem(int position) {
		// Position 0 has no file and returns an empty string; later positions shift down by one
		// into mDatas.
		return position > 0 ? mDatas.get(position - 1).getName() : "";
	}

	@Override
	public long getItemId(int position) {
		// Position p above 0 maps to list index p-1, and position 0 keeps id 0.
		return position > 0 ? position - 1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is obtained for this layout and position, then convert binds it for the item
		// name.
		final ViewHolder viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	protected ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
	}

	/**
	 * Invoked after each successful select or deselect with the full shared selection.
	 */
	public interface OnPicSelCallBack {
		void onSel(Set<String> mSelected);
	}
}
