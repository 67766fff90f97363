/*
 * Lists backup archives found directly under the external storage root and restores a chosen one
 * over the app's data directory. onCreate starts a background scan (getDatareslist, then
 * searchFile) that fills dataresList, then posts code 1 to getdataHandler, which attaches the
 * adapter on the UI thread. Tapping a row asks for confirmation. A worker thread then checks the
 * archive's entry paths, empties ConstantUtil.ROOT_PATH, unzips into it and copies the default
 * Baby's fields into shared preferences. Workers report only through getdataHandler: 0 shows an
 * error toast, and 2 closes this screen, broadcasts a close action and relaunches the app.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalia.R;
import com.nordalia.po.Baby;
import com.nordalia.po.Page;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.util.ZipUtil;
import com.nordalia.view.XListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 数据恢复列表
 */
public class DataResActivity extends Activity implements XListView.IXListViewListener {

	private ImageView top_back;
	/**
	 * Each row is a map with "fileName", "path" and "size", where size is a long count of whole
	 * megabytes. Rows are appended by the scan thread and read by the adapter and the restore
	 * thread.
	 */
	private List<Map<String, Object>> dataresList;
	private static DatabaseHelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.datares_list);
		dataresList = new ArrayList<Map<String, Object>>();
		// Paging starts at 1, and onLoad and onLoadMore each increment it.
		page.setPageNum(1);
		// The dialog stays up until getdataHandler receives code 0 or 1. It is cancelable, so it
		// can be dismissed while the scan is still running.
		pd = ProgressDialog.show(DataResActivity.this, "请稍候...",
				"正在查找备份文件...", true);
		pd.setCancelable(true);
		// The storage scan runs off the UI thread, and its result reaches the views only through
		// getdataHandler.
		new Thread(new getDatareslist()).start();// 获取数据恢复列表
		initView();
		// sHandler is used only by onRefresh and onLoadMore, to delay their work by 2000 ms.
		sHandler = new Handler();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		top_back = (ImageView) this.findViewById(R.id.taglist_back);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sListView = (XListView) this.findViewById(R.id.datareslist);
		// With both pull gestures off, the list shows the result of the single scan started in
		// onCreate.
		sListView.setPullLoadEnable(false);
		sListView.setPullRefreshEnable(false);
		sListView.setXListViewListener(this);
		sListView.setOnItemClickListener(listener);
		ImageView emptyView = (ImageView) this.findViewById(R.id.itememptyview);
		// The empty view shows whenever the adapter reports no rows, and also before any adapter
		// is set.
		sListView.setEmptyView(emptyView);
	}

	/**
	 * 重启应用
	 */
	private void restartApplication() {
		final Intent intent = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of the launch
		// activity, so the app comes up again from its entry screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 加载后的处理
	 */
	private void onLoad() {
		// The time is built without zero padding, so 09:05:03 appears as "9:5:3".
		page.setPageNum(page.getPageNum() + 1);
		sListView.stopRefresh();
		sListView.stopLoadMore();
		Date date = new Date();
		String time = date.getHours() + ":" + date.getMinutes() + ":"
				+ date.getSeconds();
		sListView.setRefreshTime(time);
	}

	/**
	 * 刷新事件
	 */
	@Override
	public void onRefresh() {
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After the 2000 ms delay, start takes the shared static refreshCnt before the
				// page is advanced.
				start = refreshCnt;
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 加载更多事件
	 */
	@Override
	public void onLoadMore() {
		// The page advances here and again in onLoad. The delayed message 2 runs the same restart
		// path that a finished restore uses.
		page.setPageNum(page.getPageNum() + 1);
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Message message = new Message();
					message.what = 2;
					getdataHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = new Message();
					message.what = 0;
					getdataHandler.sendMessage(message);
				}
			}
		}, 2000);
	}

	/**
	 * 删除文件夹下的文件
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		// Deletion is depth-first: children go before their parent. With deleteThisPath false, the
		// root keeps itself and loses only its contents. Any exception is printed and swallowed,
		// so the caller carries on.
		try {
			File file = new File(filePath);
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				if (!file.isDirectory()) {
					file.delete();
				} else {
					// A directory is removed only if it is empty, since a child's delete may have
					// failed and left files behind.
					if (file.listFiles().length == 0) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化适配器
	 */
	private class DataresAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public DataresAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows, so the empty view shows.
			return dataresList == null ? 0 : dataresList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataresList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.data_res_item, null);
			}
			// A new Holder is built on each call, so the two TextViews are looked up every time.
			Holder h = null;
			if (h == null) {
				h = new Holder();
				h.name = (TextView) convertView.findViewById(R.id.file_name);
				h.size = (TextView) convertView.findViewById(R.id.file_size);
			}
			String filename;
			// Names longer than 30 characters are cut to their first 29 plus "...", so a
			// 35-character name shows 29 characters and the ellipsis.
			if (dataresList.get(position).get("fileName").toString().length() > 30) {
				filename = dataresList.get(position).get("fileName").toString()
						.substring(0, 29) + "...";
			} else {
				filename = dataresList.get(position).get("fileName")
						.toString();
			}
			String filesize = dataresList.get(position).get("size").toString();
			// The size is a whole number from integer division. A 500 KB file stores 0 and gets
			// the under-1M label, and 5,500,000 bytes stores 5 and shows "5M".
			float filesizenum = Float.parseFloat(filesize);
			if (filesizenum < 1) {
				h.size.setText("小于1M");
			} else {
				h.size.setText(filesize + "M");
			}
			h.name.setText(filename);
			return convertView;
		}

		private class Holder {
			public TextView name;
			public TextView size;
		}
	}

	private XListView sListView;
	private DataresAdapter dataresAdapter;
	// 刷新总次数
	private static int refreshCnt = 0;
	private int start = 0;
	private Handler sHandler;
	// 数据是否刷新
	private boolean refreshflag = false;
	ProgressDialog pd = null;
	int currpageNum = 1;
	Page page = new Page();

	/**
	 * The handler is created on the main thread with the activity, so messages from the scan and
	 * restore threads are handled on the UI thread.
	 */
	private Handler getdataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (pd != null) {
					pd.dismiss();
				}
				Toast toast = Toast.makeText(DataResActivity.this, "出现错误请重试",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			} else if (msg.what == 1) {
				if (pd != null) {
					pd.dismiss();
				}
				// The adapter is created only here, after the scan has finished appending rows.
				dataresAdapter = new DataresAdapter(DataResActivity.this);
				sListView.setAdapter(dataresAdapter);
			} else if (msg.what == 2) {
				if (pd != null) {
					pd.dismiss();
				}
				Toast toast = Toast.makeText(DataResActivity.this,
						"成功，程序自动重启，稍等", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
				// Order: finish this screen, broadcast "close" for that action, then relaunch
				// through the package's launch intent.
				finish();
				final Intent intent = new Intent(
						"FirstAddBabyActivity.ACTION_UPDATE");
				intent.putExtra("action", "close");
				sendBroadcast(intent);
				restartApplication();
			}
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					DataResActivity.this);
			builder.setTitle("提示").setMessage("即将恢复数据，确认吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							pd = ProgressDialog.show(DataResActivity.this,
									"请稍候...", "正在恢复...", false);
							// Rows are read at position - 1, so a tap at position 0 starts no
							// thread.
							if ((position - 1) >= 0) {
								new Thread() {

									@Override
									public void run() {
										try {
											// The entry check runs first, so an archive with an
											// entry resolving outside ROOT_PATH throws before
											// anything is deleted. The catch below then sends code
											// 0.
											checkZipEntries(
													dataresList.get(
															(position - 1))
															.get("path")
															.toString(),
													ConstantUtil.ROOT_PATH);
											// Existing data is cleared before unzipping so that
											// older files do not remain mixed with restored ones.
											// ROOT_PATH itself is kept.
											deleteFolderFile(
													ConstantUtil.ROOT_PATH,
													false);
											ZipUtil.unzip(
													dataresList.get(
															(position - 1))
															.get("path")
															.toString(),
													ConstantUtil.ROOT_PATH);
											// The database is opened after unzipping, so it reads
											// the restored data.
											db = new DatabaseHelper(
													DataResActivity.this);
											Baby defaultbaby = null;
											defaultbaby = db.getdefaultBaby();
											// With no default baby the handler gets code 0, even
											// though the files have already been replaced.
											if (defaultbaby != null) {
												SharedPreferences shareData = getSharedPreferences(
														"SHARE_LOGIN_TAG",
														Context.MODE_PRIVATE);
												SharedPreferences.Editor shareEditor = shareData
														.edit();
												shareEditor.putInt("KEY_BABY",
														defaultbaby.getId());
												shareEditor.putString(
														"KEY_NICK",
														defaultbaby
																.getNickname());
												shareEditor
														.putString(
																"KEY_BABY_BRI",
																defaultbaby
																		.getBirthday());
												shareEditor.putString(
														"KEY_ICON",
														defaultbaby.getIcon());
												shareEditor.putString(
														"KEY_SEX",
														defaultbaby.getSex());
												// commit writes synchronously on this worker thread
												// before code 2 starts the restart, so the
												// relaunched app reads the new values.
												shareEditor.commit();
												getdataHandler
														.sendEmptyMessage(2);
											} else {
												getdataHandler
														.sendEmptyMessage(0);
											}
										} catch (Exception e) {
											e.printStackTrace();
											getdataHandler.sendEmptyMessage(0);
										}
									}
								}.start();
							}
						}
					});
			builder.setNegativeButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();
		}
	};

	/**
	 * 获取本地备份文件
	 */
	class getDatareslist implements Runnable {

		@Override
		public void run() {
			try {
				// Only direct children of /mnt/sdcard are checked. A file matches if its name
				// contains the keyword or its upper-case form.
				searchFile("Qbabybak_", new File("/mnt/sdcard"));
				Message message = new Message();
				message.what = 1;
				getdataHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				Message message = new Message();
				message.what = 0;
				getdataHandler.sendMessage(message);
			}
		}

	}

	/**
	 * If external storage is not mounted, the method adds nothing and the list stays empty. Each
	 * call appends, so calling it twice would duplicate rows.
	 */
	private void searchFile(String keyword, File filepath) throws Exception {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File[] files = filepath.listFiles();
			// If listFiles returns null, this line throws, and getDatareslist turns that into code
			// 0.
			if (files.length > 0) {
				for (File f : files) {
					if (!f.isDirectory()
							&& ((f.getName().indexOf(keyword) > -1)
							|| (f.getName().indexOf(keyword.toUpperCase()) > -1))) {
						Map<String, Object> rowItem = new HashMap<String, Object>();
						rowItem.put("fileName", f.getName());
						rowItem.put("path", f.getPath());
						rowItem.put("size", f.length() / (1024 * 1024));
						dataresList.add(rowItem);
					}
				}
			}
		}
	}

	/**
	 * Resolves each entry name against the canonical destDir and throws IOException unless the
	 * result is the base itself or lies under basePrefix. For example, "../x" under /data/root
	 * resolves to /data/x, which lacks "/data/root/" and is rejected. Only names are read here;
	 * nothing is extracted.
	 */
	private static void checkZipEntries(String zipPath, String destDir)
			throws IOException {
		File base = new File(destDir).getCanonicalFile();
		// The trailing separator stops a sibling such as /data/rootx from passing the prefix test
		// for /data/root.
		String basePrefix = base.getPath().endsWith(File.separator) ? base
				.getPath() : base.getPath() + File.separator;
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(base, entry.getName()).getCanonicalFile();
				if (!target.equals(base)
						&& !target.getPath().startsWith(basePrefix)) {
					throw new IOException("Invalid zip entry: "
							+ entry.getName());
				}
			}
		} finally {
			// The archive is closed in finally, so its handle is released even when an entry is
			// rejected.
			zip.close();
		}
	}
}
