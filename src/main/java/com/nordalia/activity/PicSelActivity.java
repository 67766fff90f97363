/*
 * Lets the user pick images folder by folder and adds the chosen paths to Bimp.drr. A worker
 * thread scans MediaStore into dirs and dirPaths, then posts message 1 so mHandler fills the
 * folder list on the UI thread. Opening a folder puts a fresh MyAdapter in the grid; ticks live in
 * MyAdapter's static mSelectedImage, so they survive switching folders. confirm appends the ticks
 * to Bimp.drr and finishes with RESULT_OK, and a camera shot returned with request code 201 goes
 * through the same path. The static instance exposes the running picker and is cleared in
 * onDestroy only if it still points to this activity.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalia.R;
import com.nordalia.adapter.MyAdapter;
import com.nordalia.po.Bimp;
import com.nordalia.po.FileInfo;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.ImageManager2;
import com.origamilabs.library.views.StaggeredGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 图片选择：先列出图片文件夹，点开一个文件夹后在网格里勾选，确定后把路径放进Bimp.drr。
 */
public class PicSelActivity extends Activity {
	/**
	 * The limit is shared with paths already in Bimp.drr; updateCount shows how much of it
	 * remains.
	 */
	public static int MAX_SEL_ENABLE = 9;
	private static PicSelActivity instance;
	private boolean singlesel;
	/**
	 * Created lazily by getTmpFile and reset after every activity result, so each shot gets a new
	 * file name.
	 */
	private File tmpFile;
	private ListView dirList;
	private StaggeredGridView gridView;
	private TextView selCount;
	// 文件夹路径 -> 其中的图片文件名
	private LinkedHashMap<String, List<String>> dirs = new LinkedHashMap<String, List<String>>();
	/**
	 * Folders in order of first appearance; this order is the folder list's position index, and
	 * because the scan is newest-first, each folder sits where its newest image first appeared.
	 */
	private List<String> dirPaths = new ArrayList<String>();

	public static PicSelActivity getInstance() {
		return instance;
	}

	/** 相机拍照写入的文件 */
	public File getTmpFile() {
		if (tmpFile == null) {
			File dir = new File(ConstantUtil.TEMP_PATH);
			dir.mkdirs();
			// The current time in milliseconds makes the name differ from one shot to the next.
			tmpFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		}
		return tmpFile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.com_mark_utils_picsel);
		instance = this;
		singlesel = getIntent().getBooleanExtra("singlesel", false);
		// mSelectedImage is static, so ticks left from an earlier picker would otherwise be
		// counted here.
		MyAdapter.mSelectedImage.clear();
		// 单选时Bimp.max就是这次所选在drr中的下标，之前的选择不再占用名额
		if (singlesel)
			Bimp.drr.clear();
		dirList = (ListView) findViewById(R.id.id_list_dir);
		gridView = (StaggeredGridView) findViewById(R.id.id_gridView);
		// Four columns, matching the screenWidth / 4 size that ViewHolder decodes cells at.
		gridView.setColumnCount(4);
		selCount = (TextView) findViewById(R.id.id_sel_count);
		dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDir(dirPaths.get(position));
			}
		});
		findViewById(R.id.id_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
		findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Shows the count at once, before the scan has finished.
		updateCount();
		// dirs and dirPaths are written only on this thread and read only after message 1 arrives,
		// because the folder list has no adapter, and so no items to tap, until then.
		new Thread(new Runnable() {
			public void run() {
				scanImages();
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dirList.setAdapter(new DirAdapter());
				// With no folders the folder list stays empty, so the empty grid is opened
				// directly and the camera path is still reachable.
				if (dirPaths.size() == 0) {
					// 没有图片时直接进网格，还可以拍照
					showDir(null);
					Toast toast = Toast.makeText(PicSelActivity.this, "没有找到图片", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 220);
					toast.show();
				}
			}
		}
	};

	/** 从媒体库读出所有图片，按所在文件夹分组 */
	private void scanImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor leaves both collections empty, which leads to the "没有找到图片" toast.
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(0));
			String dir = file.getParent();
			// The first image from a new folder creates its list, so every folder in dirs has at
			// least one name.
			if (!dirs.containsKey(dir)) {
				dirs.put(dir, new ArrayList<String>());
				dirPaths.add(dir);
			}
			dirs.get(dir).add(file.getName());
		}
		cursor.close();
	}

	private void showDir(String dir) {
		List<FileInfo> files = new ArrayList<FileInfo>();
		if (dir != null) {
			// dirs.get(dir) is never null here, because dir always comes from dirPaths.
			for (String name : dirs.get(dir)) {
				files.add(new FileInfo(name));
			}
		}
		MyAdapter adapter = new MyAdapter(this, files, R.layout.com_mark_utils_picsel_grid_item, dir);
		adapter.setOnPicSelCallBack(new MyAdapter.OnPicSelCallBack() {
			public void onSel(Set<String> mSelected) {
				updateCount();
			}
		});
		gridView.setAdapter(adapter);
		// Hiding the folder list reveals the grid; onBackPressed shows the list again.
		dirList.setVisibility(View.GONE);
	}

	private void updateCount() {
		// With 3 paths already in Bimp.drr and 2 ticked, this reads "已选2/6张"; in single-select drr
		// was cleared, so the remainder is 9.
		selCount.setText("已选" + MyAdapter.mSelectedImage.size() + "/"
				+ (MAX_SEL_ENABLE - Bimp.drr.size()) + "张");
	}

	/** 确定：所选路径加入Bimp.drr，单选时Bimp.max指向它并返回RESULT_OK */
	private void confirm() {
		if (MyAdapter.mSelectedImage.size() == 0) {
			Toast toast = Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 220);
			toast.show();
			return;
		}
		// Ticks are appended after any paths already in drr, and the set is then cleared so they
		// are not added twice.
		Bimp.drr.addAll(MyAdapter.mSelectedImage);
		MyAdapter.mSelectedImage.clear();
		if (singlesel)
			Bimp.max = Bimp.drr.size() - 1;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照也算选了一张
		if (requestCode == 201 && resultCode == RESULT_OK && getTmpFile().exists()) {
			MyAdapter.mSelectedImage.add(tmpFile.getAbsolutePath());
			confirm();
		}
		// Reset after every result, whatever its outcome, so the next shot starts with a new file.
		tmpFile = null;
	}

	@Override
	public void onBackPressed() {
		// 在图片网格里返回时回到文件夹列表
		if (dirList.getVisibility() != View.VISIBLE) {
			dirList.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// An older instance destroyed after a newer one was created leaves the newer reference in
		// place.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private class DirAdapter extends BaseAdapter {
		public int getCount() {
			return dirPaths.size();
		}

		public Object getItem(int position) {
			return dirPaths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.com_mark_utils_picsel_list_dir_item, parent, false);
			String dir = dirPaths.get(position);
			List<String> names = dirs.get(dir);
			((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(new File(dir).getName());
			((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(names.size() + "张");
			ImageManager2.from(PicSelActivity.this).displayImage(
					(ImageView) convertView.findViewById(R.id.id_dir_item_image),
					dir + "/" + names.get(0), R.drawable.pictures_no, 100, 100);
			return convertView;
		}
	}
}
