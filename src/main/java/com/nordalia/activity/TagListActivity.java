/*
 * Shows the user's tags from the local database as a paged list, and hands adding or opening a tag
 * to TagActivity. Each load builds a DatabaseHelper in the shared static db, queries one page
 * through paramPage and closes the helper again. Results reach gettagHandler as a Message, and its
 * what code decides whether the adapter is created or only notified. The first page and any reload
 * run on a plain background thread, while load-more runs on the main thread after a delay. A
 * RESULT_OK from TagActivity or a "refresh" broadcast triggers a reload.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.util.AdsMogoLayoutPosition;
import com.nordalia.R;
import com.nordalia.po.Page;
import com.nordalia.po.Tag;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.view.XListView;
import com.nordalia.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TagListActivity extends Activity implements IXListViewListener,AdsMogoListener{

	public static String SER_KEY = "SER_KEY";
	public static final String Update_Status="BabyListActivity.ACTION_UPDATE";
	private ImageView add_tag;	//添加
	private XListView sListView;
	/**
	 * Static and shared by every query path: getTaglist and onLoadMore each assign a new helper
	 * here and close it in their finally block, and onDestroy closes whatever is left.
	 */
	private static DatabaseHelper db;//数据库
	/**
	 * Rows shown by TagAdapter; load-more appends to this list in place, while a full load
	 * replaces it through msg.obj.
	 */
	private List<Tag> tagList;
	private Handler sHandler;
	private int start = 0;
	private static int refreshCnt = 0;
	/**
	 * Chooses the message code in getTaglist: false gives 1, which builds a new adapter, and true
	 * gives 2, which notifies the existing one. Nothing in this class sets it back to false, so
	 * after the first reload every load only notifies.
	 */
	private boolean refreshflag = false;
	private TagAdapter tagAdapter;
	private ImageView top_back;  //返回
	int currpageNum=1;		
	/**
	 * Paging state handed to getSelfTags; its page number is reset to 1 for a reload and advanced
	 * by one before each load-more.
	 */
	Page paramPage=new Page();
	public updateReceiver doUpdate;
	private RelativeLayout myAdonContainerView;
	String mykey="showad";		//key
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tag_list);
	    
		tagList = new ArrayList<Tag>();
		paramPage.setPageNum(1);
		// The query thread starts before initView, but gettagHandler belongs to the main thread,
		// which is still running onCreate. Its message is therefore handled only after onCreate
		// returns, by which point sListView has been set.
		new Thread(new getTaglist()).start();
		initView();
	    sHandler = new Handler();
	    myAdonContainerView = (RelativeLayout) this.findViewById(R.id.adLayout);
        initYMAds();  
	    
    }
	
	AdsMogoLayout adsMogoView;
    private void initYMAds() {
        // Builds the ad layout at the bottom centre with the app key, with this activity as its
        // listener; the callbacks below do nothing beyond returning fixed values.
        adsMogoView = new AdsMogoLayout(this, ConstantUtil.APP_KEY,
                AdsMogoLayoutPosition.CENTER_BOTTOM, 3, false);
        adsMogoView.isOtherSizes = true;
        adsMogoView.setAdsMogoListener(this);
    }
	
	private void initView() {
		
	    // 添加标签
	    add_tag=(ImageView)findViewById(R.id.add_tag);
	    add_tag.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TagListActivity.this, TagActivity.class);
				intent.putExtra("insert", true);
				// Request code 0 is shared with the edit path in the item listener;
				// onActivityResult ignores the request code and looks only at the result code.
				startActivityForResult(intent, 0);
			}
		});
	    
	    
	    //返回按钮
	    top_back=(ImageView)findViewById(R.id.taglist_back);
	    top_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TagListActivity.this.finish();
			}
		});
	    
		sListView = (XListView) findViewById(R.id.taglist);
		// Load-more starts enabled, and gettagHandler turns it off whenever the list holds fewer
		// than 10 rows; pull-to-refresh stays off.
		sListView.setPullLoadEnable(true);
        sListView.setPullRefreshEnable(false);
		sListView.setXListViewListener(this);
		sListView.setOnItemClickListener(listener);
		//Empty View
		ImageView emptyView = (ImageView) findViewById(R.id.itememptyview);
		// The image takes the list's place while the adapter has no rows.
		sListView.setEmptyView(emptyView);
		
		//设置显示底部项目
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footview = inflater.inflate(R.layout.micro_list_footer, null);
        sListView.addFooterView(footview);
	}
	
	
	protected void onActivityResult(int requestCode,int resultCode ,Intent data){
		// Only RESULT_OK reloads, and it restarts from page 1 so the new first page replaces any
		// appended pages; any other result, such as a cancel, leaves the list as it is.
		switch(resultCode){
		case RESULT_OK:
			// With the flag set, the reload arrives as code 2, so the existing adapter is notified
			// instead of being rebuilt.
			refreshflag = true;
			paramPage.setPageNum(1);
			new Thread(new getTaglist()).start();
			break;
		}
	}
    @Override
    protected void onDestroy() {
    	try {
			if(db != null)
				db.close();
			if(adsMogoView!=null){
				adsMogoView.clearThread();
			}
			AdsMogoLayout.clear();
			adsMogoView.clearThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	super.onDestroy();
    }
	
	/**
	 * Advances the page and ends both pull states; the time label joins unpadded fields, so
	 * 9:05:03 shows as 9:5:3.
	 */
	private void onLoad() {
		paramPage.setPageNum(paramPage.getPageNum()+1);		//_page++;
		sListView.stopRefresh();
		sListView.stopLoadMore();
		Date date = new Date();
		String time = date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
		sListView.setRefreshTime(time);
	}
	
	/**
	 * 0 shows an error toast. 1 means the first load, so a new adapter is built. 2 means rows were
	 * added or reloaded, so the current adapter is notified. 3 means an empty page. A reload hands
	 * its rows in obj.
	 */
	private Handler gettagHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null obj keeps the current list; load-more relies on this, because it has already
			// appended to tagList and sends no obj.
			if (msg.obj != null) {
				tagList = (List<Tag>) msg.obj;
			}
			if (msg.what == 0) {
				Toast toast = Toast.makeText(TagListActivity.this, "出现错误请重试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			} else if (msg.what == 1) {				
				// Fewer than 10 rows turns load-more off. Example: a first page of 7 tags disables
				// it, while a page of 10 keeps it on.
				if(tagList.size()<10){
					sListView.setPullLoadEnable(false);
				}else{
					sListView.setPullLoadEnable(true);
				}
				
				tagAdapter = new TagAdapter(TagListActivity.this);
				sListView.setAdapter(tagAdapter);
			} 
			else if(msg.what==2){
				sListView.stopRefresh();
				sListView.stopLoadMore();
				// 更新主界面
				tagAdapter.notifyDataSetChanged();	//更新UI
				if(tagList.size()<10){
					sListView.setPullLoadEnable(false);
				}else{
					sListView.setPullLoadEnable(true);
				}
			}
			//没有数据了
			else if(msg.what==3){
				// Code 3 means a load-more page came back empty; the rows stay as they were, and
				// only the pull state and the toast change.
				sListView.stopRefresh();
				sListView.stopLoadMore();
				Toast toast = Toast.makeText(TagListActivity.this, "已经没有啦~", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();	
				if(tagList.size()<10){
					sListView.setPullLoadEnable(false);
				}else{
					sListView.setPullLoadEnable(true);
				}
			}
			
		}
	};
	
	private OnItemClickListener listener=new OnItemClickListener(){

		// Row positions run one ahead of tagList, so position 0 is skipped and position 1 opens
		// tagList.get(0). The extras send insert as false together with the tag's id, name and
		// fid.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			//拿到数据
			if((position-1) >=0 ){
				Intent it=new Intent(getApplicationContext(),TagActivity.class);
				it.putExtra("insert",false);
				it.putExtra("id", tagList.get(position-1).getId());
				it.putExtra("name", tagList.get(position-1).getName());
				it.putExtra("fid", tagList.get(position-1).getfId());
				startActivityForResult(it,0);
			}
		}
	};

	@Override
	public void onRefresh() {
		// When called, it waits 2 seconds and then only resets the pull state and advances the
		// page through onLoad; it queries nothing.
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = refreshCnt;
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the query and stays advanced whatever the result, so each
		// pull asks for the next page number.
		paramPage.setPageNum(paramPage.getPageNum()+1);		//_page++;
		// sHandler was created on the main thread, so this delayed task, including its database
		// query, runs on the main thread.
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					db = new DatabaseHelper(TagListActivity.this);
					List<Tag> tmplist=db.getSelfTags(paramPage);
					// A non-empty page is appended to tagList in place and signalled with code 2
					// and no obj. An empty page gets code 3 and leaves the list alone.
					if(tmplist.size()!=0){
						for(Tag tag:tmplist){
							tagList.add(tag);
						}
						Message msg=new Message();
						msg.what=2;	
						gettagHandler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.what=3;			
						gettagHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any failure, including one raised while building the helper, is reported as
					// code 0.
					Message msg = new Message();
					msg.what = 0;
					gettagHandler.sendMessage(msg);
				} 
				finally
					{
						try
						{
							if(db!=null)
								db.close();
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
			}
		}, 2000);
	}
	
	class getTaglist  implements Runnable {
		@Override
		public void run() {
			try {
				db = new DatabaseHelper(TagListActivity.this);
				// The handler points the field at the returned list on the main thread. The adapter
				// reads tagList on every call, so it sees the new list without being rebuilt.
				Message msg=new Message();
				msg.obj = db.getSelfTags(paramPage);
				if(refreshflag){
					msg.what=2;																					//notifyDataSetChanged	
				}else{
					msg.what=1;
				}
				gettagHandler.sendMessage(msg);
			} catch (Exception e){
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 0;
				gettagHandler.sendMessage(msg);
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

	
	private class TagAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public TagAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		public int getCount() {
			// A null list counts as zero rows, which lets the empty view show.
			return tagList == null ? 0 : tagList.size();
		}

		public Object getItem(int position) {
			return tagList.get(position);
		}

		public long getItemId(int position) {
			// The row position doubles as the id; the item listener reads tags straight from
			// tagList and does not use this id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			TagAdapter.Holder tmpholder = null;
			// A recycled row keeps its inflated layout, and only its text is replaced below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tag_list_item, null);
			}
			
			// A new Holder is built on every call and is not kept with the view, so the name view
			// is looked up for every row.
			if (tmpholder == null) {
					tmpholder = new Holder();
					tmpholder.name = (TextView) convertView.findViewById(R.id.tag_name);
			}

			Tag tag=tagList.get(position);
			String _name = tag.getName();
					
			tmpholder.name.setText(_name);		
			return convertView;
		}

		private class Holder {
			public TextView id;
			public TextView name;

			private Holder() {
			}
		}
	}
	/**
	 * Reloads the list when a broadcast carries the extra action "refresh". It reuses whatever
	 * page paramPage holds, whereas onActivityResult resets it to 1. A missing action throws
	 * inside the try and is only printed, so nothing reloads.
	 */
	public class updateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getExtras().getString("action");
			try {
			if (action.equals("refresh")) {
					refreshflag = true;
					new Thread(new getTaglist()).start();
			}	
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
			
			
		}
	}
	/**
     * 自定义广告必须实现的方法
     */
    @Override
    public Class getCustomEvemtPlatformAdapterClass(
            AdsMogoCustomEventPlatformEnum platform) {
        // Returns null for every platform, so no custom adapter class is supplied.
        return null;
    }

    @Override
    public void onReceiveAd(ViewGroup mogoLayout, String instl) {
    }

    @Override
    public void onRequestAd(String platform) {
    }

    @Override
    public void onRealClickAd() {
    }

    @Override
    public void onFailedReceiveAd() {

    }

    @Override
    public void onCloseMogoDialog() {

    }

    /**
     * 必须方法，点击Ad会调用此方法
     */

    @Override
	public void onClickAd(String url) {
	}

	/**
	 * 自定义广告必须实现的方法
	 * 
	 * @return
	 */
	@Override
	public boolean onCloseAd() {
		return false;
	}

	@Override
	public void onInitFinish() {

	}

}
