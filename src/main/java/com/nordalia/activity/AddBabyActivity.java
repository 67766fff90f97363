/*
 * Collects a new baby's nickname, birthday, sex and optional photo, then saves it on a worker
 * thread and reports the outcome through myHandler. Photo picking goes to PicSelActivity, and the
 * chosen path is read from the shared static Bimp lists. The scaled bitmap is written to a
 * timestamped file and queued in Bimp.bmp for the handler to display. Saved photo files are listed
 * in Bimp.newnames so that leaving by the back button or back key deletes them, and onDestroy
 * resets all Bimp state. After a successful save, the first-baby flow opens BabyMainActivity;
 * otherwise a broadcast asks the list screen to refresh.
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
import com.nordalia.util.FileUtils;

import java.io.File;
import java.util.Calendar;

public class AddBabyActivity extends Activity implements AdsMogoListener{
	private ImageView babypic,btnret;
	private EditText babynick;
	private TextView brithday,top_btn_title;
	private RadioGroup sex;
	/**
	 * Starts at a fixed label and afterwards always holds the trimmed text of the checked radio
	 * button, which is what gets stored as the baby's sex.
	 */
	private String strsex="男";
	/**
	 * Stays empty unless a photo was picked; it becomes the baby's icon and, for the first current
	 * baby, the stored KEY_ICON.
	 */
	private String head_path = "";
	/**
	 * Read from the launching intent with a default of true; it decides whether a successful save
	 * opens the main screen or broadcasts a refresh.
	 */
	private boolean fristbaby=true;
	private Button btnOK;
	private Baby baby;
	/**
	 * Static, so a helper created by the save thread remains reachable from onDestroy, which
	 * closes it again.
	 */
	private static DatabaseHelper db;
	String uno="";
	ProgressDialog pd=null;
	String mykey="showad";
	private RelativeLayout myAdonContainerView;
	AdsMogoLayout adsMogoView;
	private int mYear;
	/**
	 * Holds the zero-based Calendar month, the same convention DatePickerDialog uses, so it can be
	 * passed to and from the picker unchanged.
	 */
	private int mMonth;
	private int mDay;

	static final int DATE_DIALOG_ID = 0;
	/**
	 * Message codes: -1 shows an error toast, 0 handles a successful save, and 1 displays the next
	 * bitmap waiting in Bimp.bmp. The first two also dismiss the progress dialog shown by the OK
	 * button.
	 */
	Handler myHandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 switch(msg.what){
		   	    case -1:
		   	    	if(pd!=null)pd.dismiss();
		   	    	Toast t=Toast.makeText(AddBabyActivity.this, "出现错误请重试",Toast.LENGTH_SHORT);
		   	    	t.setGravity(Gravity.TOP, 0, 220);
		   			t.show();
		   	    	break;
		   	    case 0:
		   	    	if(pd!=null)pd.dismiss();
		   		    Toast t1=Toast.makeText(AddBabyActivity.this, "添加成功！",Toast.LENGTH_SHORT);
		   	    	t1.setGravity(Gravity.TOP, 0, 220);
	   			    t1.show();
	   			 	// Only the first-baby flow replaces this screen with the main activity;
	   			 	// otherwise the list screen is told to reload through an action string it
	   			 	// listens for.
	   			 	if(fristbaby){
	   			 		Intent tomain = new Intent();
	   			 		tomain.setClass(AddBabyActivity.this, BabyMainActivity.class);
	   			 		AddBabyActivity.this.startActivity(tomain);
	   			 		AddBabyActivity.this.finish();
	   			 	}else{
	   			 		Intent intent = new Intent("BabyListActivity.ACTION_UPDATE");
		   	            intent.putExtra("action", "refresh");
		   	            AddBabyActivity.this.sendBroadcast(intent);
		   	            AddBabyActivity.this.finish();
	   			 	}
		   		break;
		   	    case 1:
		   	    	// Shows the bitmap that onActivityResult queued in Bimp.bmp.
		   	    	babypic.setImageBitmap(Bimp.bmp.get(0));
		   	    	Bimp.bmp.remove(0);
		   		break;
		    }
		  super.handleMessage(msg);
		 }
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_baby_friend);
		Intent i = getIntent();
		fristbaby = i.getBooleanExtra("fristbaby", true);
		top_btn_title=(TextView) findViewById(R.id.title);
		top_btn_title.setText("添加宝贝");
		babypic=(ImageView) this.findViewById(R.id.baby_pic01);
		babynick=(EditText) this.findViewById(R.id.baby_name);
		brithday=(TextView) this.findViewById(R.id.baby_birthday);
		sex=(RadioGroup)this.findViewById(R.id.baby_sex);
		btnOK=(Button) this.findViewById(R.id.baby_btn);
		btnret=(ImageView) this.findViewById(R.id.btnback);
		// get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay();
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	            // The label is read from the checked button's own text, so changing the layout's
	            // button text changes the value that is saved.
	            int radioButtonId = group.getCheckedRadioButtonId();
	           
	            RadioButton rb = (RadioButton)AddBabyActivity.this.findViewById(radioButtonId);
	            AddBabyActivity.this.strsex=rb.getText().toString().trim();
	        }
	   });
	   babypic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Limits the picker to a single image before launching it; the result is handled
				// in onActivityResult.
				PicSelActivity.MAX_SEL_ENABLE = 1;
				Intent i = new Intent(AddBabyActivity.this,PicSelActivity.class);
				i.putExtra("singlesel", true);
				i.putExtra("originAct", "addbaby");
				startActivityForResult(i, 0);
			} 
		}); 
	   brithday.setOnClickListener(new View.OnClickListener() {
         	public void onClick(View v) {
        	   showDialog(DATE_DIALOG_ID);
           }
       });
	   btnOK.setOnClickListener(new View.OnClickListener(){
		   @Override
			public void onClick(View v) {
			   // Non-cancellable; it stays up until myHandler receives code 0 or -1 from the save
			   // thread.
			   pd = ProgressDialog.show(AddBabyActivity.this, "请稍候...", "正在存储数据...",false);
			   addbaby();
			}
	   });
	   btnret.setOnClickListener(new View.OnClickListener(){
		   @Override
			public void onClick(View v) {
			   // File deletion runs off the UI thread; the activity finishes immediately without
			   // waiting for it.
			   new Thread() {
		       	public void run() {
		       		for(int i=0;i<Bimp.newnames.size();i++){
		       			if(new File(Bimp.newnames.get(i)).exists()) FileUtils.delFile(Bimp.newnames.get(i));
		       		}
		       	}
		       }.start();
			   AddBabyActivity.this.finish();
			}
	   });
	   myAdonContainerView = (RelativeLayout) findViewById(R.id.adLayout);
	   initYMAds();
	}
	
	private void initYMAds() {
		adsMogoView = new AdsMogoLayout(this, ConstantUtil.APP_KEY, AdsMogoLayoutPosition.CENTER_BOTTOM, 3,false);
		adsMogoView.isOtherSizes=true;
		adsMogoView.setAdsMogoListener(this);
	}
	
	public void addbaby(){
		new Thread() {
       	public void run() {
       		// Gives this worker thread a Looper, which Android requires on any thread that creates
       		// a Handler or shows a Toast.
       		Looper.prepare();
       		// The text is trimmed, so the trailing space that updateDisplay appends to the
       		// birthday is not stored.
       		final String babyname = AddBabyActivity.this.babynick.getEditableText().toString().trim();
       		final String babybrith = AddBabyActivity.this.brithday.getText().toString().trim();
       		final String babysex= AddBabyActivity.this.strsex;
    		final String babyicon= AddBabyActivity.this.head_path;
    		baby= new Baby();
    		baby.setNickname(babyname);
    		baby.setBirthday(babybrith);
    		baby.setSex(babysex);
    		baby.setIcon(AddBabyActivity.this.head_path);
       		try {
	       		db = new DatabaseHelper(AddBabyActivity.this);
	       		// addBaby returns the new row's id, which becomes the current baby's key when none
	       		// is set yet.
	       		int babyid=db.addBaby(baby);
	       		// A missing KEY_BABY reads as -1, meaning no current baby yet, so only the first
	       		// baby saved this way becomes the current one; later additions leave the
	       		// preferences unchanged.
	       		if(AddBabyActivity.this.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getInt("KEY_BABY",-1)==-1){
	       			SharedPreferences.Editor edit = AddBabyActivity.this.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit();
	    	 		edit.putInt("KEY_BABY",babyid);
	    	 		edit.putString("KEY_NICK", babyname);
	    	 		edit.putString("KEY_BABY_BRI", babybrith);
	    	 		edit.putString("KEY_ICON", babyicon);
	    	 		edit.putString("KEY_SEX", babysex);
	    	 		edit.commit();
	       		}
	       	    Message m = new Message();
	   			m.what = 0;
    		   	// Any exception during the insert or the preference write skips this success
    		   	// message and sends -1 instead.
    		   	myHandler.sendMessage(m);
       		}catch (Exception e) {
				Message m = new Message();
		   		m.what = -1;
				myHandler.sendMessage(m);
			}finally{
				try {
					if (db != null) db.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
       	}
		}.start();
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Only the result code is checked; the request code is ignored, since this activity
		  // starts just one activity for a result.
		  switch (resultCode) {
		  	case RESULT_OK:
		  		try{
		  			// The picker leaves the chosen path in the shared Bimp.drr list, and Bimp.max
		  			// is the index read here.
		  			String path = Bimp.drr.get(Bimp.max);
		  			Bitmap bm = Bimp.revitionImageSize(path);
		  			Bimp.bmp.add(bm);
		  			Calendar c = Calendar.getInstance();
		  			// Builds a timestamp name with no zero padding and a zero-based month. For
		  			// example, month index 0, day 7, at 9:05:03.042 gives the trailing part
		  			// "-0-7-9-5-3-42.p" after the year.
		  			String picName = c.get(Calendar.YEAR) + "-" 
									+ c.get(Calendar.MONTH) + "-"
									+ c.get(Calendar.DATE)  + "-"
									+ c.get(Calendar.HOUR_OF_DAY) + "-"
									+ c.get(Calendar.MINUTE) + "-"
									+ c.get(Calendar.SECOND) + "-"
									+ c.get(Calendar.MILLISECOND) 
									+ ".p";
		  			head_path = ConstantUtil.HEAD_PATH+picName;
		  			FileUtils.saveHeadicoBitmap(bm, picName);
    		    	// Recording the path here is what lets the back button and back key delete
    		    	// this file if the user leaves without saving.
    		    	Bimp.newnames.add(head_path);
    		    	Message m = new Message();
    		   		m.what = 1;
    		   		// Display is deferred to myHandler case 1, which takes the bitmap queued in
    		   		// Bimp.bmp just above.
    		   		myHandler.sendMessage(m);
		  		}catch (Exception e) {
		  			e.printStackTrace();
		  			Message m = new Message();
    		   		m.what = -1;
    		   		myHandler.sendMessage(m);
		  		}
		  	    break;
		  	case RESULT_CANCELED:
		  		Message m1 = new Message();
    		   	m1.what = 2;
    		   	myHandler.sendMessage(m1);
		  		break;
		  }
	}
	
	// updates the date in the TextView
    private void updateDisplay() {
        // Adds 1 to the zero-based month for display, so month index 0 on day 9 of year Y shows as
        // "Y-1-9 " with a trailing space.
        this.brithday.setText(new StringBuilder().append(mYear).append("-")
                .append(mMonth + 1).append("-").append(mDay).append(" "));
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =  new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
    };

    /**
     * Called through showDialog; the picker opens at the currently held date, and any id other
     * than DATE_DIALOG_ID gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,mDateSetListener, mYear, mMonth, mDay);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    	// The back key does the same cleanup as the back button, deleting recorded photo files in
    	// the background, and consumes the event.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		new Thread() {
    	       	public void run() {
    	       		for(int i=0;i<Bimp.newnames.size();i++){
    	       			if(new File(Bimp.newnames.get(i)).exists()) FileUtils.delFile(Bimp.newnames.get(i));
    	       		}
    	       	}
    	    }.start();
    		finish();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override 
	protected void onDestroy() {
    	try{
			if (db != null) db.close();
			if(adsMogoView!=null){
		    	 adsMogoView.clearThread();
			}
			AdsMogoLayout.clear();
			adsMogoView.clearThread();
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		// The Bimp lists and counters are static and shared with the picker, so they are reset
		// here for the next time this screen or the picker is opened.
		Bimp.max = 0;
	    Bimp.drr.clear();
	    Bimp.newnames.clear();
	    Bimp.bmp.clear();
	    Bimp.selectednum = 0; 
	}

	/**
	 * The ad listener callbacks have no behaviour here; onCloseAd returns false.
	 */
	@Override
	public void onClickAd(String url) {
		
	}

	@Override
	public boolean onCloseAd() {
		return false;
	}

	@Override
	public void onCloseMogoDialog() {
		
	}

	@Override
	public void onFailedReceiveAd() {
		
	}

	@Override
	public void onInitFinish() {
		
	}

	@Override
	public void onRealClickAd() {
		
	}

	@Override
	public void onReceiveAd(ViewGroup adView, String platform) {
		
	}

	@Override
	public void onRequestAd(String platform) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platform) {
		return null;
	}
}
