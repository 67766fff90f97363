/*
 * Shows a paged list of journal entries from the local database that match a SearchFactor passed
 * in by the launching Intent. onCreate starts a background getJourlist thread for page 1, and
 * onLoadMore queries the next page after a two-second delay and appends it to sNewsList. Both
 * loads report back through getjourHandler with a code (0 error, 1 first page, 2 more rows, 3 no
 * rows). That code decides the toast, the load-more switch and whether the adapter is rebuilt or
 * just notified. NewsAdapter renders each entry from the shared sNewsList, and taps on a row, its
 * text or its photos open the detail or image-pager screens with the entry's data as extras.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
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
import com.nordalia.adapter.MyGridAdapter;
import com.nordalia.po.Jour;
import com.nordalia.po.Page;
import com.nordalia.po.Photo;
import com.nordalia.po.SearchFactor;
import com.nordalia.util.BitmapCompressTools;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.util.DateUtil;
import com.nordalia.view.NoScrollGridView;
import com.nordalia.view.XListView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JourListActivity extends Activity implements XListView.IXListViewListener {
	SearchFactor factor = new SearchFactor();
	Page page = new Page();
	/**
	 * Shared by every load: each load assigns a new helper here and closes it in its finally
	 * block, and onDestroy closes whichever one the field still holds.
	 */
	private static DatabaseHelper db;
	private ImageView btn_ret;
	private XListView sListView;
	private NewsAdapter sNewsAdapter;
	private List<Jour> sNewsList;
	private Handler sHandler;
	/**
	 * Bundle key under which the selected entry's photo list is passed to DetailContentActivity.
	 */
	public static String SER_KEY = "SER_KEY";
	/**
	 * Pixel width of one photo cell, computed once in onCreate and handed to each row's
	 * MyGridAdapter.
	 */
	private int itemwidth;
	// handler接口，收到消息后处理
	private Handler getjourHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 查询失败
			if (msg.what == 0) {
				sListView.stopLoadMore();
				final Toast toast = Toast.makeText(JourListActivity.this, "出现错误请重试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			}
			// 加载成功
			else if (msg.what == 1) {
				// Pull-to-load stays on only while the list holds at least ten entries; a first
				// page of, say, 7 rows switches it off.
				if (sNewsList.size() < 10) {
					sListView.setPullLoadEnable(false);
				} else {
					sListView.setPullLoadEnable(true);
				}
				// A fresh adapter is set here because getJourlist replaced sNewsList with a new
				// list object; the adapter reads the field on each call.
				sNewsAdapter = new NewsAdapter(JourListActivity.this);
				sListView.setAdapter(sNewsAdapter);
			}
			// 加载更多
			else if (msg.what == 2) {
				sListView.stopRefresh();
				sListView.stopLoadMore();
				Date date = new Date();
				// Fields are joined without zero padding, so 9:05:03 shows as 9:5:3.
				String time = date.getHours() + ":" + date.getMinutes() + ":"
						+ date.getSeconds();
				sListView.setRefreshTime(time);
				sNewsAdapter.notifyDataSetChanged();
				final Toast toast = Toast.makeText(JourListActivity.this, "加载成功！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
				// sNewsList.size() here is the whole accumulated list, so once it holds ten or
				// more entries pull-to-load stays enabled.
				if (sNewsList.size() < 10) {
					sListView.setPullLoadEnable(false);
				} else {
					sListView.setPullLoadEnable(true);
				}
			}
			// 已没有加载更多
			else if (msg.what == 3) {
				sListView.stopRefresh();
				sListView.stopLoadMore();
				final Toast toast = Toast.makeText(JourListActivity.this, "已经没有啦~", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
				if (sNewsList.size() < 10) {
					sListView.setPullLoadEnable(false);
				} else {
					sListView.setPullLoadEnable(true);
				}
			}
		}
	};
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is treated as not being a journal row, so list position n maps to
			// sNewsList index n - 1; a tap on position 3 opens the entry at index 2.
			if (position - 1 < 0) {
				return;
			}
			Intent it = new Intent(getApplicationContext(),
					DetailContentActivity.class);
			it.putExtra("id", sNewsList.get(position - 1).getId());
			it.putExtra("content", sNewsList.get(position - 1).getTextDesp());
			it.putExtra("marktype", sNewsList.get(position - 1).getMARKTYPE());
			it.putExtra("jourdate", sNewsList.get(position - 1).getCreateTime());
			it.putExtra("audiourl", sNewsList.get(position - 1).getAudioUrl());
			SharedPreferences sp = getSharedPreferences(
					"SHARE_LOGIN_TAG", MODE_PRIVATE);
			// The age text is derived from the stored birth date, falling back to 2000-01-01 when
			// none is saved, and the entry's creation time.
			it.putExtra(
					"datecount",
					DateUtil
							.abBirth2Str(sp.getString(
									"KEY_BABY_BRI", "2000-01-01"),
									sNewsList.get(position - 1).getCreateTime()));
			// Photo paths go as a plain String array under "urls", and the full Photo list goes
			// serialized under SER_KEY in the same Intent.
			String[] strphotos = new String[sNewsList.get(position - 1)
					.getPhoto().size()];
			int j = sNewsList.get(position - 1).getPhoto().size();
			for (int i = 0; i < j; i++) {
				strphotos[i] = sNewsList.get(position - 1).getPhoto().get(i)
						.getPath();
			}
			it.putExtra("urls", strphotos);
			Bundle bundle = new Bundle();
			bundle.putSerializable(SER_KEY, (Serializable) sNewsList
					.get(position - 1).getPhoto());
			it.putExtras(bundle);
			startActivity(it);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jour_list);
		// 获得屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenwidth = dm.widthPixels;
		// Three cells share the screen width left after four 1dp gaps and 86dp of other space; if
		// Dp2Px returned 3 and 258 px on a 1080 px screen, each cell would be (1080 - 12 - 258) /
		// 3 = 270 px.
		itemwidth = (screenwidth
				- BitmapCompressTools.Dp2Px(this, 1.0F) * 4 - BitmapCompressTools
					.Dp2Px(this, 86.0F)) / 3;
		initView();
		Intent it = getIntent();
		// Replaces the default SearchFactor with the one sent by JourSearchActivity; both query
		// paths read this field.
		factor = (SearchFactor) it.getSerializableExtra(JourSearchActivity.FACTOR_KEY);
		// Starts as an empty list so getCount and the handler's size checks have a list before the
		// first load replaces it.
		sNewsList = new ArrayList<Jour>();
		sHandler = new Handler();
		// Pages are numbered from 1; onLoadMore moves on from here.
		page.setPageNum(1);
		// The first page is read off the main thread, and its result reaches the UI only through
		// getjourHandler.
		Thread getjourThread = new Thread(new getJourlist());
		getjourThread.start();// 开启新线程
	}

	private void initView() {
		btn_ret = (ImageView) this.findViewById(R.id.btnback);
		btn_ret.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sListView = (XListView) findViewById(R.id.xListView);
		sListView.setPullLoadEnable(true);
		ImageView emptyvi = (ImageView)this.findViewById(R.id.itememptyview);
		// The image stands in for the list whenever the adapter reports no rows.
		sListView.setEmptyView(emptyvi);
		// Pull-to-refresh is switched off here, and onRefresh below is left empty.
		sListView.setPullRefreshEnable(false);
		sListView.setXListViewListener(this);
		sListView.setOnItemClickListener(listener);

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the query and is rolled back only after a failed load.
		// After an empty load, the next pull asks for the page after that one.
		page.setPageNum(page.getPageNum() + 1);
		// The Runnable is posted to sHandler, which was created on the main thread in onCreate, so
		// this query runs on that thread after a 2000 ms delay.
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					db = new DatabaseHelper(JourListActivity.this);
					SharedPreferences sp = getSharedPreferences(
							"SHARE_LOGIN_TAG", MODE_PRIVATE);
					// The baby id comes from preferences with 1 as the fallback, and the same id
					// is used to fetch each entry's photos.
					List<Jour> tmplist = db.getJoursByFactor(sp.getInt(
							"KEY_BABY", 1), page, factor).getJours();
					for (int i = 0; i < tmplist.size(); i++) {
						tmplist.get(i).setPhoto(
								db.getJPhotos(tmplist.get(i).getId(),
										sp.getInt("KEY_BABY", 1))
										.getPhotos());
					}
					// An empty page sends code 3 and leaves sNewsList unchanged; the finally block
					// still closes db.
					if(tmplist.size() == 0){
						msg.what = 3;
						getjourHandler.sendMessage(msg);
						return;
					}
					// New rows are appended to the existing list, so the handler's code 2 only has
					// to notify the adapter.
					for (Jour jour : tmplist) {
						sNewsList.add(jour);
					}
					msg = new Message();
					msg.what = 2;
					getjourHandler.sendMessage(msg);
				} catch (Exception e) {
					// 出现异常
					page.setPageNum(page.getPageNum() - 1);
					msg = new Message();
					msg.what = 0;
					getjourHandler.sendMessage(msg);
				} finally {
					try {
						if (db != null) {
							db.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, 2000);
	}

	/**
	 * Binds sNewsList entries to baby_item rows; it keeps no copy of the list, so every call sees
	 * the current contents of the activity field.
	 */
	private class NewsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		public NewsAdapter(Context context) {

			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() {
			return sNewsList == null ? 0 : sNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return sNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled views are reused, but their child views are looked up again on every call
			// because a new Holder is built each time.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.baby_item, null);
			}
			Holder holder = null;
			if (holder == null) {
				holder = new Holder();

				holder.date_day = (TextView) convertView
						.findViewById(R.id.date_day);
				holder.date_month = (TextView) convertView
						.findViewById(R.id.date_month);
				holder.date_count = (TextView) convertView
						.findViewById(R.id.acti_datecount);
				holder.mark = (TextView) convertView
						.findViewById(R.id.acti_markable);
				holder.iv_audio = (ImageView) convertView
						.findViewById(R.id.iv_audio);
				holder.tv_audio = (TextView) convertView
						.findViewById(R.id.tv_audio);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.createdate = (TextView) convertView
						.findViewById(R.id.tv_createtime);
				holder.gridView = (NoScrollGridView) convertView
						.findViewById(R.id.gridView);
			}
			final Jour jour = sNewsList.get(position);
			String date_day = DateUtil.stringDateGetday(jour.getCreateTime());
			String date_month = DateUtil
					.stringDateGetmonth(jour.getCreateTime());
			SharedPreferences sp = getSharedPreferences(
					"SHARE_LOGIN_TAG", MODE_PRIVATE);
			String date_count = DateUtil
					.abBirth2Str(sp.getString("KEY_BABY_BRI",
							"2000-01-01"), jour.getCreateTime());
			String mark = jour.getMARKTYPE();
			String content = jour.getTextDesp();
			String createdate = jour.getCreateTime();
			String audiourl = jour.getAudioUrl();
			holder.date_day.setText(date_day);
			holder.date_month.setText(date_month);
			holder.date_count.setText(date_count);
			// An empty mark hides the label with INVISIBLE, which keeps its space in the row.
			if(!mark.equals("")){
				holder.mark.setVisibility(View.VISIBLE);
				holder.mark.setText(mark);
			}else{
				holder.mark.setVisibility(View.INVISIBLE);
			}
			// Audio is shown only as a background and a label here; the URL itself is passed on
			// only when the entry is opened.
			if (audiourl != null && !audiourl.equals("")) {
				holder.iv_audio.setBackgroundResource(R.drawable.bg_hasaudio);
				holder.tv_audio.setText("录音");
			}else{
				holder.iv_audio.setBackgroundResource(R.drawable.bg_noaudio);
				holder.tv_audio.setText("");
			}
			holder.createdate.setText(createdate);
			// Entry text is parsed as HTML; each image tag's source is resolved to a drawable
			// resource of the same name through getResourceId and drawn at its natural size.
			charSequence = Html.fromHtml(content, new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = getResources().getDrawable(
							getResourceId(source));
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					return drawable;
				}
			}, null);
			holder.content.setText(charSequence);
			// LinkMovementMethod makes links in the parsed HTML respond to taps.
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent it = new Intent(getApplicationContext(),
							DetailContentActivity.class);
					// Here position is an adapter index, so it is used directly without the
					// minus-one offset the list listener applies; the extras match that
					// listener's.
					it.putExtra("id", sNewsList.get(position).getId());
					it.putExtra("content", sNewsList.get(position)
							.getTextDesp());
					it.putExtra("marktype", sNewsList.get(position)
							.getMARKTYPE());
					it.putExtra("jourdate", sNewsList.get(position)
							.getCreateTime());
					it.putExtra("audiourl", sNewsList.get(position).getAudioUrl());
					SharedPreferences sp = getSharedPreferences(
							"SHARE_LOGIN_TAG", MODE_PRIVATE);
					it.putExtra(
							"datecount",
							DateUtil.abBirth2Str(sp.getString(
									"KEY_BABY_BRI", "2000-01-01"),
									sNewsList.get(position).getCreateTime()));
					String[] strphotos = new String[sNewsList.get(position)
							.getPhoto().size()];
					int j = sNewsList.get(position).getPhoto().size();
					for (int i = 0; i < j; i++) {
						strphotos[i] = sNewsList.get(position).getPhoto()
								.get(i).getPath();
					}
					it.putExtra("urls", strphotos);
					Bundle bundle = new Bundle();
					bundle.putSerializable(SER_KEY,
							(Serializable) sNewsList.get(position).getPhoto());
					it.putExtras(bundle);
					startActivity(it);
				}
			});

			// The photo grid is shown only when the entry has at least one photo; otherwise it is
			// GONE and takes no space.
			if (jour.getPhoto() != null && jour.getPhoto().size() > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(new MyGridAdapter(jour.getPhoto(),
						mContext, itemwidth));
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// This position is the cell tapped in the grid, not the row, and becomes
						// the starting image index.
						imageBrower(position, jour.getPhoto());
					}
				});
			} else {
				holder.gridView.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Opens ImagePagerActivity at the tapped index with all of the entry's photo paths, in
		 * list order.
		 */
		private void imageBrower(int position, List<Photo> photos) {
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			intent.putExtra("image_index", position);
			String[] strphotos = new String[photos.size()];
			int j = photos.size();
			for (int i = 0; i < j; i++) {
				strphotos[i] = photos.get(i).getPath();
			}
			intent.putExtra("image_urls", strphotos);
			mContext.startActivity(intent);
		}

		private class Holder {
			public TextView date_month;
			public TextView date_day;
			public TextView date_count;
			public TextView mark;
			public ImageView iv_audio;
			public TextView tv_audio;
			public TextView content;
			public TextView createdate;
			NoScrollGridView gridView;
		}
	}

	/**
	 * Loads the first page on a worker thread and replaces sNewsList with it, so any entries held
	 * before are dropped.
	 */
	class getJourlist implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				db = new DatabaseHelper(JourListActivity.this);
				SharedPreferences sp = getSharedPreferences(
						"SHARE_LOGIN_TAG", MODE_PRIVATE);
				List<Jour> tmplist = db.getJoursByFactor(sp.getInt(
						"KEY_BABY", 1), page, factor).getJours();
				for (int i = 0; i < tmplist.size(); i++) {
					tmplist.get(i).setPhoto(
							db.getJPhotos(tmplist.get(i).getId(),
									sp.getInt("KEY_BABY", 1))
									.getPhotos());
				}
				// The list field is swapped from this thread before code 1 is sent; the handler
				// then builds the adapter on the main thread.
				sNewsList = tmplist;
				msg.what = 1;
				getjourHandler.sendMessage(msg);
			} catch (Exception e) {
				// 出现异常
				e.printStackTrace();
				// Unlike in onLoadMore, a failure here leaves the page number at 1.
				msg = new Message();
				msg.what = 0;
				getjourHandler.sendMessage(msg);

			} finally {
				try {
					if (db != null) {
						db.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds the most recently parsed row text; each getView call overwrites it before use.
	 */
	CharSequence charSequence;

	// 通过名称查找drawable资源id，找不到时返回0
	public int getResourceId(String imageName) {
		int resId = 0;
		try {
			// Looks up a public field of R.drawable with the given name; get(null) works because
			// the field is static, and its int value is read back through its string form.
			Field field = R.drawable.class.getField(imageName);
			resId = Integer.parseInt(field.get(null).toString());
		} catch (Exception e) {
		}
		return resId;
	}

	@Override
	protected void onDestroy() {
		// Closes whatever helper the shared static field still holds before the activity is torn
		// down.
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
