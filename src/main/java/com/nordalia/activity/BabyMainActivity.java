/*
 * Shows a scrolling journal for the baby whose id is stored in the SHARE_LOGIN_TAG preferences.
 * Pages of Jour rows and their photos are loaded from DatabaseHelper, and the results reach
 * getjourHandler on the main thread as numbered messages. Paged load-more and a delayed full
 * reload both change the shared sNewsList, which NewsAdapter renders. Other screens can trigger
 * reloads or header changes through a broadcast receiver, a sliding drawer provides navigation,
 * and an interstitial ad appears when an online switch allows it. A server version check marks the
 * header and drawer red and offers a download; the installer opens only if the downloaded APK's
 * signature matches the installed app.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.natives.AdsMogoNativeAdInfo;
import com.android.volley.toolbox.ImageRequest;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nordalia.R;
import com.nordalia.adapter.MyGridAdapter;
import com.nordalia.po.Jour;
import com.nordalia.po.Page;
import com.nordalia.po.PagedObject;
import com.nordalia.po.Photo;
import com.nordalia.util.BitmapCompressTools;
import com.nordalia.util.Common;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.util.DateUtil;
import com.nordalia.view.DrawerView;
import com.nordalia.view.ImageViewSubClass;
import com.nordalia.view.MyXListView;
import com.nordalia.view.NoScrollGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.youmi.android.AdManager;
import net.youmi.android.onlineconfig.OnlineConfigCallBack;
import net.youmi.android.spot.SpotDialogListener;
import net.youmi.android.spot.SpotManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Implements MIXListViewListener so the custom list view can call back onRefresh and onLoadMore.
 */
public class BabyMainActivity extends Activity implements MyXListView.MIXListViewListener{
	private Context sContext;
	private MyXListView sListView;
	private NewsAdapter sNewsAdapter;
	/**
	 * Backing list for NewsAdapter. The first load and onRefresh replace it as a whole, onLoadMore
	 * appends to it, and message -1 inserts ad entries into it.
	 */
	private List<Jour> sNewsList;
	private Handler sHandler;
	private ImageView top_head;
	/**
	 * Read from CHECKUPDATE/CHECKPRO in initView; true means an earlier check already found a
	 * newer version.
	 */
	private boolean update_pro;
	private int start = 0;
	private ImageView top_more;
	PagedObject result;
	/**
	 * Stays -1 until onCreate reads the stored baby id; every journal and photo query is keyed by
	 * it.
	 */
	int defaultbabyid = -1;
	/**
	 * Birth date string handed to DateUtil.abBirth2Str to compute the age label shown for each
	 * entry.
	 */
	String defaultbabybri = "2000-01-01";
	/**
	 * Static and reassigned by every load routine, each of which closes its instance in a finally
	 * block; onDestroy closes whichever instance was assigned last.
	 */
	private static DatabaseHelper db;
	protected SlidingMenu side_drawer;
	private ProgressBar progressBar;
	int currpageNum = 1;
	/**
	 * Carries the page number to DatabaseHelper.getJours: 1 for the first load and for onRefresh,
	 * incremented by onLoadMore.
	 */
	Page paramPage = new Page();
	private static int refreshCnt = 0;
	/**
	 * Action the updateReceiver is registered for; senders put the actual command in the "action"
	 * extra.
	 */
	public static final String Update_Status = "BabyMainActivity.ACTION_UPDATE";
	private boolean hasnet;
	public updateReceiver doUpdate;
	public static String SER_KEY = "SER_KEY";
	String m_newVerName;
	/**
	 * Version code reported by the server; Redrefresh compares it with the installed code, and a
	 * failed check sets it to -1.
	 */
	long m_newVerCode;
	String m_newVerdetail;
	ProgressDialog m_progressDlg;
	String m_appNameStr;
	Handler m_mainHandler;
	/**
	 * Time of the last back press that showed the exit toast; onKeyDown uses it for the two-second
	 * double-press window.
	 */
	private long mExitTime;
	private ImageView micro_header;
	private ImageView MicroIcon;
	private DrawerView drawerview;
	/**
	 * Pixel width of one photo cell in each entry's grid; computed once in onCreate and passed to
	 * MyGridAdapter.
	 */
	private int itemwidth;
	CharSequence charSequence;
	/**
	 * Online config key whose value decides, in initAd, whether the interstitial ad is loaded.
	 */
	String mykey = "showad";
	/**
	 * Starts the first page load before the views are wired. This works because getjourHandler
	 * handles message 1 on the main thread only after onCreate returns. initSlidingMenu must run
	 * before initView, which calls drawerview.setred. initVariable must also run first, because
	 * the update dialog started from initView uses m_progressDlg.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		sContext = BabyMainActivity.this;
		hasnet = getIntent().getBooleanExtra("hasnet",false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenwidth = dm.widthPixels;
		// Three cells share the screen width left after four 1 dp gaps and an 86 dp margin.
		// Example: if Dp2Px gives 3 for 1 dp and 258 for 86 dp on a 1080 px screen, (1080 - 12 -
		// 258) / 3 = 270.
		itemwidth = (screenwidth - BitmapCompressTools.Dp2Px(this, 1) * 4 - BitmapCompressTools.Dp2Px(this, 86))/3;  
		sNewsList = new ArrayList<Jour>();
		int babyid = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getInt("KEY_BABY", -1);
		// With no stored baby the user is sent to AddBabyActivity. finish() only schedules the
		// close, so the setup below still runs with defaultbabyid at -1.
		if (babyid == -1){
			Intent mainintent = new Intent(this, AddBabyActivity.class);
			mainintent.putExtra("hasnet", true);
			startActivity(mainintent);			
			finish();
		}else{
			defaultbabyid = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getInt("KEY_BABY", 1);
			defaultbabybri = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getString("KEY_BABY_BRI", "2000-01-01");
		}
		paramPage.setPageNum(1);
        new Thread(new getJourlist()).start();
		initVariable();
		initSlidingMenu();
		initView();
		doUpdate = new updateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Update_Status);
        // Registered here and unregistered in onDestroy; these two calls must stay paired.
        registerReceiver(doUpdate, filter);
        // sHandler is first used by onRefresh and onLoadMore, which run only after later events,
        // so assigning it at this point is early enough.
        sHandler = new Handler();
		initAd();
	}
    
    /**
     * Initializes the ad SDK and asks for the online value of mykey. Only the value "1" triggers
     * Loadads; a failed fetch shows no ad.
     */
    private void initAd() {
		AdManager.getInstance(this).init("YOUR_APP_ID",
				"YOUR_APP_SECRET", false);
		AdManager.getInstance(this).asyncGetOnlineConfig(mykey,
				new OnlineConfigCallBack() {
					@Override
					public void onGetOnlineConfigSuccessful(String key,
							String value) {
						if (value.equals("1")){
							Loadads();
						}
					}
					@Override
					public void onGetOnlineConfigFailed(String key) {
					}
				});
    }
    
    /**
     * Loads the interstitial ad and shows it over this activity; the listener only logs whether it
     * was shown, failed or closed.
     */
    private void Loadads(){
    	SpotManager.getInstance(this).loadSpotAds();
		SpotManager.getInstance(this).setAnimationType(
				SpotManager.ANIM_ADVANCE);
		SpotManager.getInstance(this).setSpotOrientation(0);
		SpotManager.getInstance(this).showSpotAds(this,
				new SpotDialogListener() {
					@Override
					public void onShowSuccess() {
						Log.i("YoumiAdDemo", "展示成功");
					}
					@Override
					public void onShowFailed() {
						Log.i("YoumiAdDemo", "展示失败");
					}
					@Override
					public void onSpotClosed() {
						Log.i("YoumiAdDemo", "展示关闭");
					}
				});
    }

	@Override
	protected void onStop() {
		// 插屏广告的关闭
		SpotManager.getInstance(this).onStop();
		super.onStop();
	}
    
    /**
     * Wires the header, drawer toggle, publish button and list. If an earlier check left CHECKPRO
     * true, the red badge is restored and the stored version name and detail feed the update
     * dialog. That dialog is offered only when the launching intent set hasnet. Otherwise a fresh
     * server check runs through Redrefresh.
     */
    private void initView() {
    	top_head = (ImageView)findViewById(R.id.top_head);
    	try {
    		SharedPreferences ep = getSharedPreferences("CHECKUPDATE", MODE_PRIVATE);
    		update_pro = ep.getBoolean("CHECKPRO", false);
		} catch (Exception e) {
			Toast.makeText(this, "读取数据错误！请检查您的设备"+e.getMessage(), Toast.LENGTH_LONG).show();
		}
		if (update_pro){
			top_head.setImageResource(R.drawable.type_redbut_background);
			drawerview.setred(true);
			// These values were saved by postCheckNewestVersionCommand2Server during an earlier
			// check.
			m_newVerName = getSharedPreferences("CHECKUPDATE", MODE_PRIVATE).getString("NEWVER_NAME", "");
			m_newVerdetail = getSharedPreferences("CHECKUPDATE", MODE_PRIVATE).getString("NEWVER_DETAIL", "");
			if (hasnet){
				try {
					doNewVersionUpdate();
				} catch (Exception ex) {
					Toast.makeText(this, "读取数据错误！请检查您的网络" + ex.getMessage(), Toast.LENGTH_LONG).show();
					ex.printStackTrace();
				}
			}
		}else{
			Redrefresh();
		}
    	top_head.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {  
				if (side_drawer.isMenuShowing()){
					side_drawer.showContent();  
				}
				else{
					side_drawer.showMenu();
				}
			}  
		});
    	top_more = (ImageView) findViewById(R.id.top_more);
    	top_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),PublishedActivity.class);
				startActivity(it);
			}
		});
    	
        sListView = (MyXListView) findViewById(R.id.xListView);
        sListView.setPullLoadEnable(true);
        ImageView emptyView = (ImageView) findViewById(R.id.itememptyview);
        sListView.setEmptyView(emptyView);
        // Pull-to-refresh is disabled while load-more starts enabled; getjourHandler later turns
        // load-more on or off based on the list size.
        sListView.setPullRefreshEnable(false);
        sListView.setMXListViewListener(this);
        sListView.setOnItemClickListener(listener);
        
        // The header images sit in the list's newsView rather than the activity layout, so they
        // are looked up through sListView.
        micro_header = (ImageView) sListView.newsView.findViewById(R.id.micro_header);
        File head_pic = new File(ConstantUtil.MICRO_HEAD);
        if(head_pic.exists()){
        	micro_header.setImageBitmap(BitmapFactory.decodeFile(ConstantUtil.MICRO_HEAD));
        }
        
        MicroIcon = (ImageViewSubClass) sListView.newsView.findViewById(R.id.MicroIcon);
        String headicon = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getString("KEY_ICON", "");
		// An empty KEY_ICON selects the default drawable; any other value is treated as a file
		// path and decoded.
		if (headicon.equals(""))
			MicroIcon.setImageResource(R.drawable.i_baby);
		else{
			MicroIcon.setImageBitmap(BitmapFactory.decodeFile(headicon));
		}
    }
    /**
     * Builds the drawer view and keeps it, because initView and the receiver later call setred and
     * refBabyName on it.
     */
    protected void initSlidingMenu() {
    	drawerview = new DrawerView(this);
		side_drawer = drawerview.initSlidingMenu();
	}
    
    /**
     * Reloads page 1 after a 2-second delay, replaces sNewsList with the fresh rows and sends
     * message 3, or 0 on any exception. The Runnable is posted to sHandler, which was created on
     * the main thread, so these database reads also run on the main thread.
     */
    @Override
    public void onRefresh() {
    	sHandler.postDelayed(new Runnable() {
			public void run() {
				paramPage.setPageNum(1);
				try {
					db = new DatabaseHelper(BabyMainActivity.this);
					List<Jour> tmplist = db.getJours(defaultbabyid, paramPage).getJours();
					for(int i =0;i< tmplist.size();i++){
						// Each entry's photos come from a second query keyed by the entry id and
						// the baby id.
						tmplist.get(i).setPhoto(db.getJPhotos(tmplist.get(i).getId(), defaultbabyid).getPhotos());
					}
					sNewsList.clear();
					// Only the field is replaced; the adapter reads sNewsList on every call, so it
					// shows the new rows once message 3 calls notifyDataSetChanged.
					sNewsList = tmplist;
					Message m = new Message();
					m.what = 3;
					getjourHandler.sendMessage(m);
				} catch (Exception e) {
					Message m = new Message();
					m.what = 0;
					getjourHandler.sendMessage(m);
				}finally {
					try {
						if(db!=null)
							db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, 2000);
	}
    
    /**
     * Advances the page before the delayed query so the Runnable reads the next page. Example:
     * with page 2 shown it asks for page 3. An empty result sends message 4 and leaves the page at
     * 3. An exception steps it back to 2, so a retry requests page 3 again.
     */
    @Override
    public void onLoadMore() {
    	paramPage.setPageNum(paramPage.getPageNum()+1);
		sHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					db = new DatabaseHelper(BabyMainActivity.this);
					List<Jour> tmplist = db.getJours(defaultbabyid, paramPage).getJours();
					for(int i =0;i< tmplist.size();i++){
						tmplist.get(i).setPhoto(db.getJPhotos(tmplist.get(i).getId(), defaultbabyid).getPhotos());
					}
					if (tmplist.size() ==0 ){
						Message m = new Message();
						m.what = 4;
						getjourHandler.sendMessage(m);
					} else {
					    for (Jour jour : tmplist) {
					    	sNewsList.add(jour);
					    }
					    Message m = new Message();
					    m.what = 2;
					    getjourHandler.sendMessage(m);
					} 
				} catch (Exception e) {
					paramPage.setPageNum(paramPage.getPageNum()-1);
					Message m = new Message();
					m.what = 0;
					getjourHandler.sendMessage(m);
				}finally {
					try {
						if(db!=null) 
							db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, 2000);
	}
    
    /**
     * Positions 0 and 1 come before the first entry, so position 2 maps to sNewsList index 0 and
     * smaller positions are ignored.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) { 
			if((position-2)>=0){
				// Passes the entry's fields, its photo paths as a string array and the photo list
				// itself under SER_KEY to DetailContentActivity.
				Intent it = new Intent(getApplicationContext(), DetailContentActivity.class);
				it.putExtra("id",sNewsList.get(position-2).getId());
				it.putExtra("content", sNewsList.get(position-2).getTextDesp());
				it.putExtra("marktype", sNewsList.get(position-2).getMARKTYPE());
				it.putExtra("jourdate", sNewsList.get(position-2).getCreateTime());
				it.putExtra("audiourl",sNewsList.get(position-2).getAudioUrl());
				it.putExtra("datecount", DateUtil.abBirth2Str(defaultbabybri, sNewsList.get(position-2).getCreateTime()));
				String[] strphotos = new String[sNewsList.get(position-2).getPhoto().size()];
				int j = sNewsList.get(position-2).getPhoto().size();
				for(int i=0;i<j;i++){
					strphotos[i] = sNewsList.get(position-2).getPhoto().get(i).getPath();
				}
				it.putExtra("urls", strphotos);
				Bundle bundle = new Bundle(); 
				// The cast requires the list object returned by getPhoto to be Serializable at
				// runtime.
				bundle.putSerializable(SER_KEY, (Serializable) sNewsList.get(position-2).getPhoto());
				it.putExtras(bundle);
				startActivity(it);
			}
		}
    };
    
    /**
     * Looks up a drawable id by field name through reflection on R.drawable. Any failure, such as
     * an unknown name, returns 0.
     */
    public int getResourceId(String sPath){
		int returnValue = 0;
		try{
			returnValue = Integer.parseInt(R.drawable.class.getField(sPath).get(null).toString());
		}catch(Exception ex){
		}
		return returnValue;
	}
    

	/**
	 * Back closes an open drawer first. With the content showing, the first press shows a toast
	 * and records the time, and a second press within 2000 ms kills the process. Example: presses
	 * at 0 and 1500 ms exit; presses at 0 and 2500 ms only show the toast again. The menu key is
	 * swallowed, and other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
	    switch(keyCode) {

	        case(KeyEvent.KEYCODE_BACK):
	        	if (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())
	        	{
	        		side_drawer.showContent();
	        	}
	        	else
	        	{
	        		if ((System.currentTimeMillis() - mExitTime) > 2000)  
		                {  
		                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();  
		                    mExitTime = System.currentTimeMillis();  
		 
		                } else {  
		                    android.os.Process.killProcess(android.os.Process.myPid());
		                }
	        	}
	            break;
	        case(KeyEvent.KEYCODE_MENU):
	        	// the menu key is consumed without action
	            break;
	        default:
	            flag = super.onKeyDown(keyCode, event);
	    }
	    return flag;
	}
	
	/**
	 * Closes the last database helper and the ad manager; failures there are only logged, so the
	 * receiver is still unregistered.
	 */
	@Override
	protected void onDestroy() {
		try {
			if(db!=null) db.close();
			SpotManager.getInstance(this).onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		unregisterReceiver(doUpdate);
		super.onDestroy();
	}
	
    /**
     * Created as a field on the main thread, so worker threads send it messages to update views.
     * Codes: -1 insert native ads, 0 error, 1 first page loaded, 2 page appended, 3 reload done, 4
     * no further page, 5 clear update badge, 6 new version found.
     */
    private Handler getjourHandler = new Handler() {
	    	@SuppressWarnings("unchecked")
	    	@Override
			public void handleMessage(Message msg) {
	    		if (msg.what == -1){
	    			List<AdsMogoNativeAdInfo> adlist = (List<AdsMogoNativeAdInfo>) msg.obj;
					if (adlist != null)
					{
						Random rand = new Random();
						int currentlistlenth = sNewsList.size();
						for (int i = 0; i< adlist.size(); i++)
						{
							AdsMogoNativeAdInfo info = adlist.get(i);
							Jour ad = new Jour();
							ad.setAdInfo(info);
							// Each ad goes to a random index below the list size taken before any
							// ad was inserted. Example: with 20 entries and 3 ads, every index is
							// drawn from 0 to 19.
							int randomadposition = rand.nextInt(currentlistlenth);
							sNewsList.add(randomadposition,ad);
						}
						Toast.makeText(BabyMainActivity.this, "原生广告加载成功，共"+adlist.size()+"条", Toast.LENGTH_SHORT).show();
					}
					if (sNewsAdapter != null){
						sNewsAdapter.notifyDataSetChanged();
					}
	    		}else if (msg.what == 0) {
	    			sListView.stopLoadMore();
	    			if (m_progressDlg != null) {
	    				m_progressDlg.cancel();
	    			}
	    			Toast toast = Toast.makeText(BabyMainActivity.this, "出现错误请重试", Toast.LENGTH_SHORT);
	    			toast.setGravity(Gravity.TOP, 0, 220);
	    			toast.show();
	    		} else if(msg.what == 1){    	
	    			// Load-more is offered only while at least 10 entries are held; with 7 entries
	    			// the footer is disabled.
	    			if (sNewsList.size() < 10){
		    			sListView.setPullLoadEnable(false);
		            }else{
		            	sListView.setPullLoadEnable(true);
		            }
	    			// The adapter is created only here, so codes 2 and 3, which call
	    			// notifyDataSetChanged on it, rely on code 1 having been handled first.
	    			sNewsAdapter = new NewsAdapter(BabyMainActivity.this);
	    			sListView.setAdapter(sNewsAdapter);
	    		}else if(msg.what == 2){
	    			sListView.stopLoadMore();
	    			Date date = new Date();
	    			// Builds an unpadded H:M:S label from the deprecated Date getters, so 9:05:07
	    			// appears as 9:5:7.
	    			String time = date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds();
	    			sListView.setRefreshTime(time);
	    			sNewsAdapter.notifyDataSetChanged();
	    			Toast toast = Toast.makeText(BabyMainActivity.this, "加载成功！", Toast.LENGTH_SHORT);
	    			toast.show();
	    			if (sNewsList.size() < 10){
		    			sListView.setPullLoadEnable(false);
		            }else{
		            	sListView.setPullLoadEnable(true);
		            }
	    		}else if(msg.what == 3){
	    			sListView.stopRefresh();
	    			Date date = new Date();
	    			String time = date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds();
	    			sListView.setRefreshTime(time);
	    			sNewsAdapter.notifyDataSetChanged();
	    			if (sNewsList.size() < 10){
		    			sListView.setPullLoadEnable(false);
		            }else{
		            	sListView.setPullLoadEnable(true);
		            }
	    		}else if(msg.what == 4){
	    			sListView.stopLoadMore();
	    			Toast toast = Toast.makeText(BabyMainActivity.this, "已经没有啦~", Toast.LENGTH_SHORT);
	    			toast.show();
	    			if (sNewsList.size() < 10){
		    			sListView.setPullLoadEnable(false);
		            }else{
		            	sListView.setPullLoadEnable(true);
		            }
	    		}else if(msg.what == 5){
	    			top_head.setImageResource(R.drawable.type_but_background);
	    			drawerview.setred(false);
	    		}else if(msg.what == 6){
	    			top_head.setImageResource(R.drawable.type_redbut_background);
	    			drawerview.setred(true);
					try {
						// Code 6 comes from Redrefresh after it has stored CHECKPRO true.
						doNewVersionUpdate();
					} catch (Exception ex) {
						Toast.makeText(BabyMainActivity.this, "读取数据错误！请检查您的网络" + ex.getMessage(), Toast.LENGTH_LONG).show();
						ex.printStackTrace();
					}
	    		}
	    	}
    };
    
	/**
	 * Renders sNewsList entries by reading the activity field on every call. Replacing or
	 * appending to that list and then calling notifyDataSetChanged is enough to update the rows.
	 */
	private class NewsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ImageRequest imageRequest;
		private Context mContext;

		public NewsAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return sNewsList == null ? 0 : sNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return sNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = (View) mInflater.inflate(R.layout.baby_item, null);
			}
			// A new Holder is filled on every bind instead of being taken from the tag, so each
			// call repeats all the view lookups.
			Holder h = new Holder();
			h.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			h.date_day = (TextView) convertView.findViewById(R.id.date_day);
			h.date_month = (TextView) convertView.findViewById(R.id.date_month);
			h.date_count = (TextView) convertView.findViewById(R.id.acti_datecount);
			h.mark = (TextView) convertView.findViewById(R.id.acti_markable);
			h.iv_audio = (ImageView) convertView.findViewById(R.id.iv_audio);
			h.tv_audio = (TextView) convertView.findViewById(R.id.tv_audio);
			h.content = (TextView) convertView.findViewById(R.id.tv_content);
			h.more = (TextView) convertView.findViewById(R.id.tv_more);
			h.createdate = (TextView) convertView.findViewById(R.id.tv_createtime);
			h.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			h.ad_img = (ImageView) convertView.findViewById(R.id.ad_img);
			convertView.setTag(h);
		    final Jour jour = sNewsList.get(position);
		    // The title and the ad image are hidden for every row.
		    h.tv_title.setVisibility(View.GONE);
		    h.ad_img.setVisibility(View.GONE);
			String date_day = DateUtil.stringDateGetday(jour.getCreateTime());
			String date_month = DateUtil.stringDateGetmonth(jour.getCreateTime());
			String date_count = DateUtil.abBirth2Str(defaultbabybri, jour.getCreateTime());
			String mark = jour.getMARKTYPE();
			final String content = jour.getTextDesp();
			final String createdate = jour.getCreateTime();
			final String audiourl = jour.getAudioUrl();
			h.date_day.setText(date_day);
			h.date_month.setText(date_month);
			h.date_count.setText(date_count);
			// INVISIBLE rather than GONE keeps the mark's layout space when the entry has no mark.
			if (!mark.equals("")){
				h.mark.setVisibility(View.VISIBLE);
				h.mark.setText(mark);
			}else{
				h.mark.setVisibility(View.INVISIBLE);
			}
			// A null or empty audio URL selects the no-audio background and clears the label.
			if (audiourl == null || audiourl.equals("")){
				h.iv_audio.setBackgroundResource(R.drawable.bg_noaudio);
				h.tv_audio.setText("");
			}else{
				h.iv_audio.setBackgroundResource(R.drawable.bg_hasaudio);
				h.tv_audio.setText("录音");
			}
			h.createdate.setText(createdate);
			// The content is parsed as HTML. Each img source is treated as a drawable field name,
			// resolved by getResourceId and drawn at its intrinsic size.
			charSequence = Html.fromHtml(content, new Html.ImageGetter() {
				@Override
                public Drawable getDrawable(String source) {
					Drawable drawable = getResources().getDrawable(getResourceId(source));
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null);
			h.content.setText(charSequence);
			// The more marker depends on the rendered length after tags are removed; a
			// 51-character result shows it, a 50-character one does not.
			if (charSequence.length() > 50)
				h.more.setVisibility(View.VISIBLE);
			else
				h.more.setVisibility(View.INVISIBLE);
			h.content.setMovementMethod(LinkMovementMethod.getInstance());
			// Uses the adapter position directly, with no header offset, unlike the list item
			// listener.
			h.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getApplicationContext(), DetailContentActivity.class);
					it.putExtra("id",sNewsList.get(position).getId());
					it.putExtra("content", sNewsList.get(position).getTextDesp());
					it.putExtra("marktype", sNewsList.get(position).getMARKTYPE());
					it.putExtra("jourdate", sNewsList.get(position).getCreateTime());
					it.putExtra("audiourl",sNewsList.get(position).getAudioUrl());
					it.putExtra("datecount", DateUtil.abBirth2Str(defaultbabybri, sNewsList.get(position).getCreateTime()));
					String[] strphotos = new String[sNewsList.get(position).getPhoto().size()];
					int j = sNewsList.get(position).getPhoto().size();
					for(int i=0;i<j;i++){
						strphotos[i] = sNewsList.get(position).getPhoto().get(i).getPath();
					}
					it.putExtra("urls", strphotos);
					Bundle bundle = new Bundle(); 
					bundle.putSerializable(SER_KEY, (Serializable) sNewsList.get(position).getPhoto());
					it.putExtras(bundle);
					startActivity(it);
				}
			});
			// The grid appears only when the entry has photos; tapping a cell opens the pager at
			// that cell's index.
			if (jour.getPhoto() !=null && jour.getPhoto().size() > 0){
				h.gridView.setVisibility(View.VISIBLE);
				h.gridView.setAdapter(new MyGridAdapter(jour.getPhoto(),mContext,itemwidth));
				h.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 点击grid
						imageBrower(position, jour.getPhoto());
					}
				});
			}else
				h.gridView.setVisibility(View.GONE);
			return convertView;
		}
		
		private class Holder {
			public TextView tv_title;
			public TextView date_day;
			public TextView date_month;
			public TextView date_count;
			public TextView mark;
			public ImageView iv_audio;
			public TextView tv_audio;
			public TextView content;
			public TextView more;
			public TextView createdate;
			NoScrollGridView gridView;
			public ImageView ad_img;
			
		}
		
		/**
		 * Opens ImagePagerActivity at the given index with the paths of all photos in the entry,
		 * in list order.
		 */
		private void imageBrower(int position, List<Photo> photos) {
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			intent.putExtra("image_index", position);
			String[] strphotos = new String[photos.size()];
			int j = photos.size();
			for(int i=0;i<j;i++){
				strphotos[i] = photos.get(i).getPath();
			}
			intent.putExtra("image_urls", strphotos);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Loads page 1 for defaultbabyid on a worker thread, attaches each entry's photos, replaces
	 * sNewsList and sends message 1, or 0 on any exception. The finally block closes the helper in
	 * both cases.
	 */
	class getJourlist implements Runnable
	{   
		public void run()
		{
			try
			{
				db = new DatabaseHelper(BabyMainActivity.this);
				List<Jour> tmplist = db.getJours(defaultbabyid, paramPage).getJours();
				for(int i =0;i< tmplist.size();i++)
				{
					tmplist.get(i).setPhoto(db.getJPhotos(tmplist.get(i).getId(), defaultbabyid).getPhotos());
				}
				
				sNewsList = tmplist;
				Message m = new Message();
				m.what = 1;
				getjourHandler.sendMessage(m);
				
			} catch (Exception e)
			{
				Message m = new Message();
				m.what = 0;
				getjourHandler.sendMessage(m);
			}finally {
				try {
					if(db!=null) db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Dispatches on the action extra of Update_Status broadcasts. defbaby rereads the baby id,
	 * birth date, icon and drawer name, closes the drawer and reloads. refreshdata does the same
	 * without changing the id. refreshlist only reloads, and showContent only closes the drawer.
	 * unRed clears the badge and CHECKPRO. The last two actions swap the header picture. Unknown
	 * actions do nothing, and exceptions are only logged.
	 */
	public class updateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getExtras().getString("action");
		    try {
		    	if (action.equals("defbaby")) {
		    		defaultbabyid = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getInt("KEY_BABY", 1);
					defaultbabybri = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getString("KEY_BABY_BRI", "2000-01-01");
					String headicon = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getString("KEY_ICON", "");
					if (headicon.equals(""))
						MicroIcon.setImageResource(R.drawable.i_baby);
					else{
						MicroIcon.setImageBitmap(BitmapFactory.decodeFile(headicon));
					}
					drawerview.refBabyName();
					if (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing()){
						side_drawer.showContent();
					}
					onRefresh();
				} else if (action.equals("showContent")) {
					if (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing()){
						side_drawer.showContent();
					}
				} else if (action.equals("refreshdata")) {
					 String headicon = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getString("KEY_ICON", "");
					 if (headicon.equals(""))
					 		MicroIcon.setImageResource(R.drawable.i_baby);
					 else{
					 	MicroIcon.setImageBitmap(BitmapFactory.decodeFile(headicon));
					 }
					 drawerview.refBabyName();
					 defaultbabybri = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getString("KEY_BABY_BRI", "2000-01-01");
					 onRefresh();
				} else if (action.equals("refreshlist")) {
					onRefresh();
				} else if (action.equals("unRed")) {
					top_head.setImageResource(R.drawable.type_but_background);
					drawerview.setred(false);
					SharedPreferences settings = getSharedPreferences("CHECKUPDATE", MODE_PRIVATE);
		            SharedPreferences.Editor editor = settings.edit();
		            editor.putBoolean("CHECKPRO", false);
		            editor.commit();
				} else if (action.equals("refresh_micro_header")) {
					File pic = new File(ConstantUtil.MICRO_HEAD);
			        if(pic.exists()){
			        	micro_header.setImageBitmap(BitmapFactory.decodeFile(ConstantUtil.MICRO_HEAD));
			        }
				} else if (action.equals("default_micro_header")) {
					micro_header.setImageResource(R.drawable.micro_header_bg);
				}
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    }
		}
    }
	
	/**
	 * Runs the version check off the main thread. Only when the server answers and its code
	 * exceeds the installed one does it persist CHECKPRO, so the next launch restores the badge,
	 * and send message 6. An equal or lower code sends nothing; an exception sends 0. Example:
	 * installed 12 and server 13 gives message 6.
	 */
	public void Redrefresh() {
		new Thread() {
    		public void run() {
    			try {
    				Message m = new Message();
    				if (postCheckNewestVersionCommand2Server())
    				{
    					int vercode = Common.getVerCode(getApplicationContext());
    					if (m_newVerCode > vercode)
    					{
    					    SharedPreferences settings = getSharedPreferences("CHECKUPDATE", MODE_PRIVATE);
        		            SharedPreferences.Editor editor = settings.edit();
        		            editor.putBoolean("CHECKPRO", true);
        		            editor.commit();
    						m.what = 6;
    						getjourHandler.sendMessage(m);
    					}
    				}
    			} catch (Exception e) {
    				Message m = new Message();
					m.what = 0;
					getjourHandler.sendMessage(m);
    			}
    		}
        }.start();  
	}
	
	/**
	 * Prepares the horizontal, determinate progress dialog used by downFile, the main-thread
	 * handler for closing it, and the local APK file name.
	 */
	private void initVariable()
	{
		m_mainHandler = new Handler();
		
		m_progressDlg = new ProgressDialog(BabyMainActivity.this);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        
        m_appNameStr = "Qbaby.apk";
	}
	
	/**
	 * Posts action=checkNewestVersion through Common.post_to_server and expects a JSON array whose
	 * first object has id 1. It takes verName, verCode and verdetail from that object and stores
	 * the name and detail in CHECKUPDATE for initView on later launches. Any other reply returns
	 * false; an exception also clears the name and sets the code to -1.
	 */
	private Boolean postCheckNewestVersionCommand2Server()
	{
		StringBuilder builder = new StringBuilder();
		try {
			List<NameValuePair> vps = new ArrayList<NameValuePair>();
			vps.add(new BasicNameValuePair("action", "checkNewestVersion"));
			builder = Common.post_to_server(vps);
			
			JSONArray jsonArray = new JSONArray(builder.toString());
			if(jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("id") == 1)
			{
				m_newVerName = jsonArray.getJSONObject(0).getString("verName");
			    m_newVerCode = jsonArray.getJSONObject(0).getLong("verCode");
			    m_newVerdetail = jsonArray.getJSONObject(0).getString("verdetail");
			    SharedPreferences settings = getSharedPreferences("CHECKUPDATE", MODE_PRIVATE);
	            SharedPreferences.Editor editor = settings.edit();
	            editor.putString("NEWVER_NAME", m_newVerName);
	            editor.putString("NEWVER_DETAIL", m_newVerdetail);
	            editor.commit();
			    return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e) {
			m_newVerName ="";
			m_newVerCode = -1;
			return false;
		}
	}

	/**
	 * Shows the new version name and change text with two buttons. Accepting starts the download;
	 * declining only dismisses the dialog, so CHECKPRO and the red badge remain.
	 */
	private void doNewVersionUpdate()
	{
		String str = "发现新版本：" + m_newVerName + "\n更新内容:"+m_newVerdetail+"\n是否更新？";
		  
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage(str)
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_progressDlg.setTitle("正在下载");
								m_progressDlg.setMessage("请稍候...");
								// The remote file name is fixed and differs from m_appNameStr, the
								// local name the bytes are saved under.
								String downUrlStr = ConstantUtil.UPDATE_SERVER + ConstantUtil.UPDATE_DOWNLOAD_PATH + "QbabyNative.apk";
								downFile(downUrlStr);
							}
						})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();// 创建
		dialog.show();
	}
	
	/**
	 * Shows the installed version name and code from Common with a single dismiss button.
	 */
	private void notNewVersionDlgShow()
	{
		int verCode = Common.getVerCode(this);
		String verName = Common.getVerName(this);
		String str = "当前版本:" + verName + " Code:" + verCode +", 已是最新版,无需更新!";
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage(str)
				.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Shows the progress dialog, then on a new thread streams the response body in chunks of up to
	 * 1024 bytes into m_appNameStr on external storage. The dialog maximum is the content length.
	 * When the server omits it, getContentLength returns a negative value and progress is not
	 * advanced. The signature is checked only after the file is closed.
	 */
	private void downFile(final String url)
	{
		m_progressDlg.show();
		new Thread()
		{
			public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response;
			try {
				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				m_progressDlg.setMax((int)length);
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null; 
				if (is != null)
				{
					File file = new File(Environment
							.getExternalStorageDirectory(), m_appNameStr);
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1)
					{
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						if (length > 0)
						{
							m_progressDlg.setProgress(count);
						}
					}
					is.close();
				}
				fileOutputStream.flush();
				if (fileOutputStream != null)
				{
					fileOutputStream.close();
				}
				File apk = new File(Environment
						.getExternalStorageDirectory(), m_appNameStr);
				// Installation continues only if hasSameSignature accepts the file. Otherwise the
				// file is deleted, the dialog is cancelled on the main thread and error code 0 is
				// sent.
				if (hasSameSignature(apk))
				{
					down();
				}
				else
				{
					apk.delete();
					m_mainHandler.post(new Runnable() {
						public void run() {
							m_progressDlg.cancel();
						}
					});
					Message m = new Message();
					m.what = 0;
					getjourHandler.sendMessage(m);
				}
			} 
			catch (ClientProtocolException e) {
				Message m = new Message();
				m.what = 0;
				getjourHandler.sendMessage(m);
				e.printStackTrace();
			}
			catch (IOException e) {
				Message m = new Message();
				m.what = 0;
				getjourHandler.sendMessage(m);
				e.printStackTrace();
			}
			}
		}.start();
	}
	
	/**
	 * Rejects archives that cannot be parsed, carry no signatures or declare another package name.
	 * It then compares the archive's signature array with the installed app's element by element
	 * and in order, and returns false on any exception.
	 */
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Clears CHECKPRO and sends message 5 to remove the badge. It then posts to m_mainHandler to
	 * cancel the progress dialog and call update, because down runs on the download thread.
	 */
	private void down() {
		try {
			SharedPreferences settings = getSharedPreferences("CHECKUPDATE", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("CHECKPRO", false);
            editor.commit();
            Message m = new Message();
            m.what = 5;
            getjourHandler.sendMessage(m);
		} catch (Exception e) {
			Message m = new Message();
			m.what = 0;
			getjourHandler.sendMessage(m);
			e.printStackTrace();
		}
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	/**
	 * Opens the saved file with the APK MIME type so the system package installer handles it.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), m_appNameStr)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

}
