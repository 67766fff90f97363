/*
 * Shows one of three text pages, chosen by the "name" intent extra. "help" loads the raw help text
 * and "developer" uses a string resource. Any other value loads the raw about text, and the back
 * button finishes the activity.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordalia.R;
import com.nordalia.util.TxtReader;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		TextView title=(TextView)findViewById(R.id.title);
	  	TextView tv= (TextView) findViewById(R.id.about);
	  	findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	  	Intent it = this.getIntent();
	  	// Callers must supply the "name" extra, because equals is called on it directly in both
	  	// checks.
	  	if(it.getStringExtra("name").equals("help")){
	  		title.setText(R.string.help);
	  		tv.setText(TxtReader.getString(this.getResources().openRawResource(R.raw.help)));
	  	}else if(it.getStringExtra("name").equals("developer")){
	  		title.setText(R.string.developer);
	  		tv.setText(R.string.developerinfo);
	  	}else{
	  		title.setText(R.string.about_us);
			tv.setText(TxtReader.getString(this.getResources().openRawResource(R.raw.about)));
	  	}
	}
}
