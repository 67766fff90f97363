/*
 * Shows one baby's profile (name, birthday, sex and picture) taken entirely from intent extras.
 * From here the user can open BabyEditActivity with the same extras or delete the baby. Deleting
 * is refused while the baby's id matches the KEY_BABY preference. Otherwise a confirmation dialog
 * leads to deletebaby, which removes the baby, its journals and its photos on a worker thread.
 * Results reach myHandler as codes 0, 1 or -1, and success broadcasts a list refresh and closes
 * the screen.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.util.AdsMogoLayoutPosition;
import com.nordalia.R;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;

/**
 * 宝贝信息查看界面
 */
public class BabyInfoActivity extends Activity implements AdsMogoListener{
	/**
	 * Static helper slot, assigned in deletebaby's thread and closed in its finally block.
	 */
	private static DatabaseHelper db = null;
	private ImageView babyheadico;
	private TextView brithday;
	private TextView babynick;
	private TextView sex;
	private ImageView btnret;
	private Button  btnEdit;
	private Button  btndel;
	/**
	 * Filled from the "id" extra, with 1 when the extra is absent.
	 */
	private int babyid=1;
	private String  strsex = "男";
	private String  strnick = "";
	private String  strbri = "";
	private String  stricon = "";
	String uno= "";
	String mykey="showad";
	private RelativeLayout myAdonContainerView;
    AdsMogoLayout adsMogoView;
    static final int DATE_DIALOG_ID = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baby_info);
		Intent it= getIntent();
		btnret=(ImageView)findViewById(R.id.babylist_back);
		babyheadico=(ImageView)findViewById(R.id.info_pic01);
		babynick=(TextView)findViewById(R.id.info_name);
		brithday=(TextView)findViewById(R.id.info_birthday);
		sex=(TextView)findViewById(R.id.info_sex);
		btnEdit=(Button)findViewById(R.id.infoEdit);
		btndel=(Button)findViewById(R.id.infodel);
		babyid=it.getIntExtra("id", 1);
		strnick=it.getStringExtra("name");
		strsex=it.getStringExtra("sex");
		strbri=it.getStringExtra("brithday");
		stricon=it.getStringExtra("ico");
		// The icon extra is a file path; a null or empty path shows the default drawable.
		if( (stricon!= null) && (!stricon.equals("")) ){
		babyheadico.setImageBitmap(BitmapFactory.decodeFile(stricon ));
		}else{
			babyheadico.setBackgroundResource(R.drawable.i_baby);
		}
		babynick.setText(strnick);
		brithday.setText(strbri);
		sex.setText(strsex);
		// Forwards the same extras to the edit screen and finishes this one, so going back from
		// editing does not return here.
		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(BabyInfoActivity.this,BabyEditActivity.class);
				it.putExtra("id", babyid);
				it.putExtra("ico", stricon);
				it.putExtra("name", strnick);
				it.putExtra("brithday", strbri);
				it.putExtra("sex", strsex);
				startActivity(it);
				//动画
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				finish();
			}
		});
		btndel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断当前的宝贝ID是否是当前正在使用的宝贝ID
				if(getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getInt("KEY_BABY", 1)==babyid){
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}else{
				AlertDialog.Builder  builder= new AlertDialog.Builder(BabyInfoActivity.this);
				// Deletion also removes the baby's journal entries, so the user must confirm
				// first.
				builder.setTitle("提示").setMessage("删除宝贝将删除该宝贝所有日记，请谨慎删除");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deletebaby();
					}
				});
				builder.setNegativeButton("返回",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				builder.show();
				}
			}
		});
		btnret.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		myAdonContainerView=(RelativeLayout)findViewById(R.id.adLayout);
		initYMAds();
	}
	
	//广告
	private void initYMAds(){
		// The ad layout is created with this activity as its listener but is not added to
		// myAdonContainerView here.
		adsMogoView=new AdsMogoLayout(this, ConstantUtil.APP_KEY, AdsMogoLayoutPosition.CENTER_BOTTOM, 3, false);
		adsMogoView.isOtherSizes = true;
		adsMogoView.setAdsMogoListener(this);
	}
	
	 /**
	  * Runs on the UI thread. Code 0 reports a successful delete, refreshes the list and closes
	  * the screen; 1 refuses to delete the current baby; -1 reports an error.
	  */
	 Handler myHandler = new Handler(){  
         public void handleMessage(Message msg) {   
              switch (msg.what) {  
              case 0:  
            	    Toast mytoast =Toast.makeText(BabyInfoActivity.this, "删除成功！", Toast.LENGTH_SHORT);
  		    	   mytoast.setGravity(Gravity.TOP, 0, 220);
  		   		   mytoast.show();
  		    	   //发送广播通知界面更新
  		    	   Intent intent= new Intent("BabyListActivity.ACTION_UPDATE");
  		    	   intent.putExtra("action", "refresh");
  		    	   sendBroadcast(intent);
  		    	   //退出界面
  		    	   finish();
                  break;  
              case 1:  
                   Toast mytoast1 =Toast.makeText(BabyInfoActivity.this, "当前选中的宝贝不能删除", Toast.LENGTH_SHORT);
 		    	   mytoast1.setGravity(Gravity.TOP, 0, 220);
 		   		   mytoast1.show();
                  break;   
              case -1:  
            	  Toast mytoast2 =Toast.makeText(BabyInfoActivity.this,  "出现错误请重试", Toast.LENGTH_SHORT);
		    	   mytoast2.setGravity(Gravity.TOP, 0, 220);
		   		   mytoast2.show();
                  break;   
              default:  
                  break;   
              }   
              super.handleMessage(msg);   
         }   
    };   
	
    //删除宝贝
    public void deletebaby(){
		// Runs the deletes off the UI thread and reports the result through myHandler.
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					//判断当前的宝贝ID是否是当前选中的宝贝ID
					if(getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getInt("KEY_BABY", 1)==babyid){
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
					}else{
					db = new DatabaseHelper(BabyInfoActivity.this);
					// Deletes the baby row, then its journals, then its photos; if one step
					// throws, the later steps are skipped and -1 is sent.
					db.deleteBaby(babyid);
					db.deleteJourBybabyid(babyid);
					db.deletePhotoByBabyid(babyid);
					Message msg = new Message();
					msg.what = 0;
					myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					myHandler.sendMessage(msg);
				}finally{
					
					// Closing in finally releases the helper whether the delete succeeded or
					// failed.
					try {
				    	   if(db!=null){
				    		   db.close();
				    	   }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
  //重写返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key just closes the screen, with nothing to clean up.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
	    }
	    return super.onKeyDown(keyCode, event);
    }
    /**
     * Stops the ad threads and clears the ad layout's static state before the activity is torn
     * down.
     */
    protected void onDestroy(){
    	if (adsMogoView != null) {
    		adsMogoView.clearThread();
    	}
    	//销毁静态变量
    	AdsMogoLayout.clear();
    	//结束线程
    	adsMogoView.clearThread();
    	super.onDestroy();	
 	 }
	/**
	 * Ad callbacks need no handling here: no custom platform adapter is given, onCloseAd returns
	 * false, and the rest do nothing.
	 */
	public Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform) {
		return null;
	}
	
	public void onClickAd(String url) {	
	}
	
	public boolean onCloseAd() {
		return false;
	}
	
	public void onCloseMogoDialog() {
		
	}
	
	public void onFailedReceiveAd() {
		
	}
	
	public void onInitFinish() {
	}
	
	public void onRealClickAd() {
		
	}
	
	public void onReceiveAd(ViewGroup adView, String platform) {
	}
	
	public void onRequestAd(String platform) {
}
	
}
