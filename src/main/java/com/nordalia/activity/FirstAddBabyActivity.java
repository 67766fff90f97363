/*
 * Landing screen with two buttons: one opens AddBabyActivity marked as the first baby and finishes
 * this screen, and the other opens DataResActivity while this screen stays below it. A broadcast
 * receiver registered in onCreate for Update_Status lets another screen close this one by sending
 * the extra action "close". onDestroy unregisters that receiver, and the back key simply finishes.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nordalia.R;

public class FirstAddBabyActivity extends Activity
{
	static final int DATE_DIALOG_ID = 0;
    /**
     * Action string other screens broadcast to reach updateReceiver.
     */
    public static final String Update_Status = "FirstAddBabyActivity.ACTION_UPDATE";
	private Button add_btn;
	private Button res_btn;
	private TextView top_btn_title;
	public updateReceiver doUpdate;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_baby);
		
		top_btn_title=(TextView)findViewById(R.id.title);
		top_btn_title.setText("添加宝贝");
		
		add_btn=(Button)this.findViewById(R.id.add_btn);
		res_btn=(Button)this.findViewById(R.id.res_btn);
								
				add_btn.setOnClickListener(new OnClickListener() {
				    	
			    	    public void onClick(View v) {
			    	    Intent mainintent = new Intent(FirstAddBabyActivity.this,AddBabyActivity.class);
			    		// The extra key is spelled "fristbaby"; the receiving screen must read
			    		// that exact string.
			    		mainintent.putExtra("fristbaby",true);
			    		// If AddBabyActivity is already in the task, the activities above it are
			    		// cleared instead of a new copy being stacked.
			    		mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		FirstAddBabyActivity.this.startActivity(mainintent);	        
			    		FirstAddBabyActivity.this.finish();
			    	    }
			    	  });
				
				res_btn.setOnClickListener(new OnClickListener() {
			    	    public void onClick(View v) {

			    	    	Intent mainintent = new Intent(FirstAddBabyActivity.this,DataResActivity.class);	    		    
			    	    	mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	    	// This screen is not finished here, so pressing back in
			    	    	// DataResActivity returns to it.
			    	    	FirstAddBabyActivity.this.startActivity(mainintent);	  
			    	    	
			    	    }
			    	  });
				
				doUpdate=new updateReceiver();
		    	IntentFilter filter=new IntentFilter();
		        filter.addAction(Update_Status);
		        registerReceiver(doUpdate,filter);
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and only finishes; every other key goes to the default handling.
		boolean consume=false;
	   
	         if(keyCode==KeyEvent.KEYCODE_BACK)
	        {  
	        	finish();
	        	 consume=true;
	        }
	         else
	         {
	 
	        	 consume=super.onKeyDown(keyCode, event);
	         }
	    
	    return consume;
	}

	public class updateReceiver extends BroadcastReceiver{
  		 @Override
  		 public void onReceive(Context context, Intent intent){
  	
  			 Bundle bundle=intent.getExtras();
  			 // A broadcast with no action extra makes action.equals throw inside the try, where it
  			 // is printed and ignored; any action other than "close" is ignored too.
  			 String action=bundle.getString("action");
  		  try{
  			  if(action.equals("close"))
  			  {  
  				  finish();
  			  }
  		  }catch(Exception e)
  		  {
  			  e.printStackTrace();
  		  }
  		 }

	}
	
	@Override
	protected void onDestroy()
	{
	
    	  // Pairs with the registerReceiver call in onCreate; the receiver must be released before
    	  // the activity is destroyed.
    	  unregisterReceiver(doUpdate);
		  super.onDestroy();
		

	}
	 
}
