/*
 * Lets the user edit a stored baby profile: nickname, birthday, sex and head picture, all
 * prefilled from the launching intent's extras. Tapping the picture opens PicSelActivity. The
 * picked image comes back through onActivityResult and the static Bimp lists, is saved under a
 * timestamped name, and is shown via handler message 1. Saving runs updatebaby on a worker thread,
 * which writes the Baby through DatabaseHelper, refreshes the cached login preferences when this
 * baby is the current one, and reports back to myHandler with 0 or -1. On success the handler
 * broadcasts a list refresh and closes the screen. Back or cancel deletes any newly saved picture,
 * and onDestroy resets the Bimp state.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.util.AdsMogoLayoutPosition;
import com.nordalia.R;
import com.nordalia.po.Baby;
import com.nordalia.po.Bimp;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.util.DateUtil;
import com.nordalia.util.FileUtils;

import java.io.File;
import java.util.Calendar;

/***
 *修改宝贝信息
 */
public class BabyEditActivity extends Activity implements AdsMogoListener{
	/**
	 * Static, so one helper slot is shared by every instance; updatebaby assigns it and closes it
	 * in its finally block, and onDestroy closes it again.
	 */
	private static DatabaseHelper db = null;
	static final int DATE_DIALOG_ID = 0;
	private Button btnOK;
	private EditText babynick;
	private TextView brithday;
	private RadioGroup sex;
	/**
	 * mMonth holds the month parsed from the birthday string in onCreate, then the picker's
	 * zero-based month once a date is chosen.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private ImageView btnret;
	private RelativeLayout myAdonContainerView;
	private ImageView babyheadico;
	//获取得图片路径
	private String head_path = "";
	/**
	 * Overwritten in onCreate by the "sex" extra, and afterwards by the checked radio button's
	 * label.
	 */
	private String  strsex = "男";
	private String  strnick = "";
	private String  strbri = "";
	private String strico="";
	private Baby baby = null;
	String uno= "";
	ProgressDialog pd = null;
	String mykey="showad";
	AdsMogoLayout adsMogoView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_baby_friend);
		Intent it= getIntent();
		btnret=(ImageView)findViewById(R.id.btnback);
		babyheadico=(ImageView)findViewById(R.id.baby_pic01);
		babynick=(EditText)findViewById(R.id.baby_name);
		brithday=(TextView)findViewById(R.id.baby_birthday);
		sex=(RadioGroup)findViewById(R.id.baby_sex);
		RadioButton male = (RadioButton) this.findViewById(R.id.radioMale);
		RadioButton female = (RadioButton) this.findViewById(R.id.radioFemale);
		baby=new Baby();
		//获取宝贝的id
		baby.setId(it.getIntExtra("id", 1));
		strnick=it.getStringExtra("name");
		strbri=it.getStringExtra("brithday");
		strsex=it.getStringExtra("sex");
		strico=it.getStringExtra("ico");
		// The icon extra is a file path; a null or empty path falls back to the default drawable.
		if( (strico!=null) && (!strico.equals("") )){
			babyheadico.setImageBitmap(BitmapFactory.decodeFile(strico));
		}else{
			babyheadico.setBackgroundResource(R.drawable.i_baby);
		}
		babyheadico.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sets the static selection limit and asks for single selection; the picked image
				// returns through onActivityResult with request code 0.
				PicSelActivity.MAX_SEL_ENABLE=1;
				Intent intent = new Intent(BabyEditActivity.this,
						PicSelActivity.class);
				intent.putExtra("singlesel", true);
				intent.putExtra("originAct", "editbaby");
				startActivityForResult(intent, 0);
			}
		});
		babynick.setText(strnick);
		brithday.setText(strbri);
		// Only the exact text "男" checks the male button; any other value checks female.
		if(strsex.equals("男")){
			male.setChecked(true);
			female.setChecked(false);
		}else{
			male.setChecked(false);
			female.setChecked(true);
		}
		btnOK=(Button)findViewById(R.id.baby_btn);
		 // The picker's starting date comes from the birthday string, split into year, month and
		 // day by DateUtil.
		 mYear=Integer.parseInt(DateUtil.stringDateGetyear(strbri));
		mMonth=Integer.parseInt(DateUtil.stringDateGetmonth(strbri));
		mDay=Integer.parseInt(DateUtil.stringDateGetday(strbri));
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
				// Stores the checked button's label text, so the saved sex value is whatever text
				// that button shows.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton)BabyEditActivity.this.findViewById(radioButtonId);
				strsex=rb.getText().toString().trim();
			}
		});
		brithday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog stays up until myHandler gets message 0 or -1 from updatebaby and
				// dismisses it.
				pd = ProgressDialog.show(BabyEditActivity.this,
						"请稍候...", "正在存储数据...", false);
				updatebaby();
			}
		});
		btnret.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//取消图片保存
				new Thread() {
					public void run() {
						// Discards a picture saved by a pick in this session, because leaving
						// without saving never stores it in the database.
						File f = new File(head_path);
						if (f.exists()) {
							f.delete();
						}
					}
				}.start();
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
	  * Created on the UI thread, so the background work posts here to touch views. Codes: 1 shows
	  * a picked head image, 0 reports a successful save, -1 an error, and anything else (such as 2
	  * from a cancelled pick) is ignored.
	  */
	 Handler myHandler = new Handler(){  
         public void handleMessage(Message msg) {   
              switch (msg.what) { 
              case 1:  //修改头像
            	  // Bimp.bmp works as a queue: onActivityResult appends the scaled bitmap and this
            	  // removes it after display, so the next pick is again at index 0.
            	  babyheadico.setImageBitmap(Bimp.bmp.get(0));
        		  Bimp.bmp.remove(0);
                  break;  
              case 0:  //完成
            	  //关闭进度条
  		    	   if(pd!=null){
  		    		   pd.dismiss();
  		    	   }
  		    	    //通知修改
  		    	   Toast mytoast =Toast.makeText(BabyEditActivity.this, "修改成功！", Toast.LENGTH_SHORT);
  		    	   mytoast.setGravity(Gravity.TOP, 0, 220);
  		   		   mytoast.show();
  		   		   // Tells the baby list to refresh before this screen closes.
  		   		   Intent intent= new Intent("BabyListActivity.ACTION_UPDATE");
  		  	   	   intent.putExtra("action", "refresh");
  		  	   	   sendBroadcast(intent);//要去发广播通知
  		  	   	   finish();
                  break;  
              case -1: //失败，报错
            	 //关闭进度条
  		    	   if(pd!=null){
  		    		   pd.dismiss();
  		    	   }
  		    	   Toast mytoast1 =Toast.makeText(BabyEditActivity.this, "出现错误请重试", Toast.LENGTH_SHORT);
  		    	   mytoast1.setGravity(Gravity.TOP, 0, 220);
  		   		   mytoast1.show();
                  break;   
              default:  
                  break;   
              }   
              super.handleMessage(msg);   
         }   
    };    
   //更新宝贝信息 
    public void updatebaby(){
		// Runs the save off the UI thread; every outcome ends in exactly one handler message, 0 or
		// -1.
		new Thread() {
			public void run() {
				Looper.prepare();
				String babysex = strsex;
				String babyname = babynick.getEditableText().toString().trim();
				String babybrith = brithday.getText().toString().trim();
				String babyicon;
				//判断是否存在
				if(head_path.equals("")){
					babyicon = strico;
				}else{
					babyicon = head_path;
				}
				//封装需要修改的实体数据
				baby.setIcon(babyicon);
				baby.setNickname(babyname);
				baby.setBirthday(babybrith);
				baby.setSex(babysex);
				try {
					//删掉原来的图片
					if(!head_path.equals("") && strico != null){
					File f = new File(strico);
					if (f.exists()) {
						f.delete();
					}
					}
					//进行去修改宝贝信息
					db = new DatabaseHelper(BabyEditActivity.this);
					db.updateBaby(baby);
					//判断当前修改的是否是目前正在使用的宝贝
					SharedPreferences settings = getSharedPreferences("SHARE_LOGIN_TAG",
							Context.MODE_PRIVATE);
					// Default 1 matches the default id used in onCreate, so with no stored choice
					// baby 1 counts as current.
					int log_baby = settings.getInt("KEY_BABY", 1);
					if(log_baby==baby.getId()){
						SharedPreferences.Editor editor = BabyEditActivity.this.getSharedPreferences(
								"SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit();
						// Rewrites the cached profile of the current baby so screens reading these
						// keys see the edit, then broadcasts to the main screen.
						editor.putInt("KEY_BABY", baby.getId());
						editor.putString("KEY_BABY_BRI", baby.getBirthday());
						editor.putString("KEY_NICK", baby.getNickname());
						editor.putString("KEY_ICON",baby.getIcon());
						editor.putString("KEY_SEX",baby.getSex());
						editor.commit();
						
						//发送广播跟主界面通信
						//要去发广播通知
		   				   Intent intent1= new Intent("BabyMainActivity.ACTION_UPDATE");
		   				   intent1.putExtra("action", "refreshdata");
		   				   sendBroadcast(intent1);
					}
					    // Sent only after every step above succeeds; any exception sends -1
					    // instead and the progress dialog is dismissed either way.
					    Message m = new Message();
						m.what = 0;
						myHandler.sendMessage(m);
				} catch (Exception e) {
					Message m = new Message();
					m.what = -1;
					myHandler.sendMessage(m);
				}finally{
					 // Closing in finally releases the helper on both the success and failure
					 // paths.
					 try {
				    	   if(db!=null){
				    		   db.close();
				    	   }
					 } catch (Exception e1) {
						e1.printStackTrace();
					 }
				}
			}
		}.start();
	}
	
	//更新显示
	private void updateDisplay() {
				// Formats as year-month-day with a trailing space; a picker month index of 5 is
				// shown as 6.
				brithday.setText(new StringBuilder().append(mYear).append("-")
						.append(mMonth+1).append("-").append(mDay)
						.append(" "));
	}
	 private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay();
			}
		};
		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			switch (id) {
			case DATE_DIALOG_ID:
				// One is subtracted from mMonth because DatePickerDialog months are zero-based.
				dialog = new DatePickerDialog(this, mDateSetListener, mYear,
						(mMonth - 1), mDay);
				break;
			}
			return dialog;
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only the result code is checked; the request code is not.
			switch (resultCode) {
			case RESULT_OK:
				try {
					// Bimp.max selects the entry in Bimp.drr to use. The image is scaled by
					// revitionImageSize and queued in Bimp.bmp for handler case 1.
					String path = Bimp.drr.get(Bimp.max);
					Bitmap bitm = Bimp.revitionImageSize(path);
					Bimp.bmp.add(bitm);
					// 获取时间
					Calendar c = Calendar.getInstance();
					// The name joins the calendar fields with hyphens and adds ".p";
					// Calendar.MONTH is zero-based and the milliseconds keep picks within one
					// second apart.
					String picName =
						c.get(Calendar.YEAR)+"-"+c.get(Calendar.MONTH)+"-"+c.get(Calendar.DAY_OF_MONTH)+"-"+
						c.get(Calendar.HOUR_OF_DAY)+"-"+c.get(Calendar.MINUTE)+"-"+c.get(Calendar.SECOND)+
						"-"+c.get(Calendar.MILLISECOND)+".p";
					head_path = ConstantUtil.HEAD_PATH + picName;
					FileUtils.saveHeadicoBitmap(bitm, picName);
					// head_path now marks a new picture for updatebaby and for the delete on back.
					Bimp.newnames.add(head_path);
					//发送消息
					Message m = new Message();
					m.what = 1;
					myHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					Message m = new Message();
					m.what = -1;
					myHandler.sendMessage(m);
				}
				break;
			case RESULT_CANCELED:
				// Message 2 has no case in myHandler, so a cancelled pick changes nothing.
				Message m = new Message();
				m.what = 2;
				myHandler.sendMessage(m);
				break;
			}
		}
		//重写返回键
		 public boolean onKeyDown(int keyCode, KeyEvent event) {
			    // The back key does the same discard-and-finish as the back image button.
			    if (keyCode == KeyEvent.KEYCODE_BACK) {
			    	//取消图片保存
					new Thread() {
						public void run() {
							File f = new File(head_path);
							if (f.exists()) {
								f.delete();
							}
						}
					}.start();
					finish();
					return true;
			    }
			    return super.onKeyDown(keyCode, event);
			 }
		 
		  /**
		   * Releases the database helper and ad threads, then empties the static Bimp lists and
		   * counters so the next picker session starts empty.
		   */
		  protected void onDestroy(){
			  try {
				   if(db!=null){
					   db.close();
				   }
				   if (adsMogoView != null) {
				    	adsMogoView.clearThread();
				    }
				    //销毁静态变量
				    AdsMogoLayout.clear();
				    //结束线程
				   adsMogoView.clearThread();
			   } catch (Exception ex) {
				   ex.printStackTrace();
			   }
			  super.onDestroy();
			    //清理临时图片
				Bimp.max = 0;
				Bimp.drr.clear();// 已选择素材
				Bimp.newnames.clear();
				Bimp.bmp.clear();// 选择图片
				Bimp.selectednum = 0;// 已选择个数
		  }

		  /**
		   * Ad callbacks need no handling here: no custom platform adapter is given, onCloseAd
		   * returns false, and the rest do nothing.
		   */
		  public Class getCustomEvemtPlatformAdapterClass(
					AdsMogoCustomEventPlatformEnum platform) {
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
