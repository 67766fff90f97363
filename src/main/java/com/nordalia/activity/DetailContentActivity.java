/*
 * Shows one journal entry passed in by Intent extras: HTML text with inline drawable images, a
 * tag, an entry date and day count, a photo grid that opens a pager, and an optional local audio
 * clip with a play button and seek bar. Editing opens ModifyDelActivity for a result.
 * onActivityResult copies the returned values into the same fields and posts a message to
 * mhandler. mhandler either rebuilds the player and the photo grid from the shared photos list and
 * currentTempFilePath, or finishes the screen. Playback is stopped in onPause and released in
 * onDestroy, and an ad layout is created at startup.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.util.AdsMogoLayoutPosition;
import com.nordalia.R;
import com.nordalia.adapter.DetailGridAdapter;
import com.nordalia.po.Photo;
import com.nordalia.util.BitmapCompressTools;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.DateUtil;
import com.nordalia.view.NoScrollGridView;
import com.nordalia.view.Player;

import java.util.ArrayList;
import java.util.List;

public class DetailContentActivity extends Activity implements AdsMogoListener
{
	/**
	 * Spanned result of parsing content as HTML; it is rebuilt whenever content is replaced.
	 */
	CharSequence charSequence;

	private ImageView btnret;
	private TextView tv_createtime;
	private TextView tv_markable;
	private TextView tv_datecount;
	private TextView tvcontent;
	private RelativeLayout photozone;
	private NoScrollGridView gvphotos;
	private DetailGridAdapter gridadapter;
	/**
	 * Image paths for the grid and the pager, index-aligned with photos once mhandler rebuilds
	 * them.
	 */
	String[] urls;

	private TextView modifyordel;
	/**
	 * Pixel width of one grid cell, computed once in onCreate and reused whenever the adapter is
	 * rebuilt.
	 */
	private int itemwidth;

	/**
	 * Local audio path; null or empty means the player is not set up.
	 */
	private   String  currentTempFilePath = ""; 
	private LinearLayout  playerBar; 
	private LinearLayout  playerLL;
	private TextView      playtime;
	private SeekBar skbProgress;
	/**
	 * True after a tap started playback and before a pause; setPlayer and onPause reset it to
	 * false.
	 */
	private boolean isPlay = false;
	private   Player player;
	private   Button playerBtn ;
	
	

	private List<Photo> photos = new ArrayList<Photo>();

	String content;
	String marktype;
	String jourdate;
	String datecount;
	/**
	 * Falls back to 1 when the "id" extra is absent.
	 */
	int jourid = 1;
	String mykey = "showad";

	private RelativeLayout myAdonContainerView;
	AdsMogoLayout adsMogoView;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_detail);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenwidth = dm.widthPixels;
		// Takes the screen width, subtracts four 1dp gaps and an 86dp margin, and splits the rest
		// into three columns; for example, if Dp2Px returns 3 and 258 on a 1080px screen, (1080 -
		// 12 - 258) / 3 = 270px per cell.
		itemwidth = (screenwidth - 4 * BitmapCompressTools.Dp2Px(DetailContentActivity.this, 1) - BitmapCompressTools
				.Dp2Px(DetailContentActivity.this, 86)) / 3;

		btnret = (ImageView) findViewById(R.id.btnback);
		tvcontent = (TextView) findViewById(R.id.tv_content);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		tv_markable = (TextView) findViewById(R.id.acti_markable);
		tv_datecount = (TextView) findViewById(R.id.acti_datecount);
		photozone = (RelativeLayout) findViewById(R.id.photo_zone);
		gvphotos = (NoScrollGridView) findViewById(R.id.gvphoto);

		Intent it = this.getIntent();
		jourid = it.getIntExtra("id", 1);
		content = it.getStringExtra("content");
		marktype = it.getStringExtra("marktype");
		jourdate = it.getStringExtra("jourdate");
		datecount = it.getStringExtra("datecount");
		currentTempFilePath = it.getStringExtra("audiourl");
		
		// Unchecked cast of the list serialized under BabyMainActivity.SER_KEY by the calling
		// screen.
		photos = (List<Photo>) getIntent()
				.getSerializableExtra(BabyMainActivity.SER_KEY);
		gridadapter = new DetailGridAdapter(photos, DetailContentActivity.this,
				itemwidth);

		urls = it.getStringArrayExtra("urls");

		// Each img source is looked up as a drawable by name through getResourceId and drawn at
		// its intrinsic size; no tag handler is passed.
		charSequence = Html.fromHtml(content, new ImageGetter()
		{
			public Drawable getDrawable(String source)
			{
				Drawable drawable = getResources().getDrawable(
						getResourceId(source));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;

			}
		}, null);

		tv_createtime.setText(jourdate);
		tvcontent.setText(charSequence);
		tvcontent.setMovementMethod(LinkMovementMethod.getInstance());
		tv_markable.setText(marktype);

		// An empty tag hides the label; onCreate never makes it visible again, but
		// onActivityResult does.
		if (marktype.equals(""))
		{
			tv_markable.setVisibility(View.GONE);
		}

		tv_datecount.setText(datecount);

		// The grid is shown only when urls has entries, and a tap passes its position, which
		// indexes urls directly.
		if (urls != null && urls.length > 0)
		{
			photozone.setVisibility(View.VISIBLE);
			gvphotos.setVisibility(View.VISIBLE);
			gvphotos.setAdapter(gridadapter);
			gvphotos.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					imageBrower(position, urls);
				}
			});
		} else
		{
			photozone.setVisibility(View.GONE);
			gvphotos.setVisibility(View.GONE);
		}

		btnret.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DetailContentActivity.this.finish();
			}
		});

		modifyordel = (TextView) findViewById(R.id.modifyordel);
		modifyordel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(DetailContentActivity.this,
						ModifyDelActivity.class);
				it.putExtra("id", jourid);
				it.putExtra("content", content);
				it.putExtra("urls", urls);
				it.putExtra("marktype", marktype);
				it.putExtra("jourdate", jourdate);
				it.putExtra("audiourl", currentTempFilePath);

				// Request code 0; onActivityResult switches on resultCode only, so the code is not
				// checked.
				startActivityForResult(it, 0);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}

		});
		
		//播放控件
		if(currentTempFilePath!=null && !currentTempFilePath.equals("" )){
			// The player views are looked up and shown only when an audio path came in.
			setPlayer();
		}
		
		//广告
		myAdonContainerView=(RelativeLayout)findViewById(R.id.adLayout);
		// Creates the ad layout and registers this activity as its listener; the listener
		// callbacks at the end of the class do nothing beyond returning fixed values.
		initYMAds();
	}
		
	private void initYMAds()
	{
		adsMogoView = new AdsMogoLayout(this, ConstantUtil.APP_KEY,
				AdsMogoLayoutPosition.CENTER_BOTTOM, 3,false);
		adsMogoView.isOtherSizes=true;
		adsMogoView.setAdsMogoListener(this);// 设置监听器
	}

	/**
	 * Can run more than once when an edit returns. Each call releases the previous Player, builds a
	 * new one and rebinds the button and seek bar, and starts in the paused state.
	 */
	private   void setPlayer(){
		
		playerLL = (LinearLayout)this.findViewById(R.id.ll_player);
		playerLL.setVisibility(View.VISIBLE);
	
		 playerBar = (LinearLayout)this.findViewById(R.id.player_seekbar);
        playerBar.setVisibility(View.VISIBLE);
        
        playerBtn = (Button)this.findViewById(R.id.play_music);
        playtime = (TextView)this.findViewById(R.id.play_time);
        skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
 
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent() );
		skbProgress.setProgress(0);
		 
	    if (player != null) {
	    	player.stop();
	    }
	    player  = new Player(skbProgress,playerBtn,playtime);
	    
	    playerBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While playing and not finished, a tap pauses. Otherwise, a finished clip
				// (including one stopped by onPause) is reloaded with playLocal first, and a false
				// result returns early with isPlay unchanged; then play resumes.
				if (isPlay && !player.isFinished)
				{	
					   player.pause();
					   isPlay = false;
				} else
				{
					if(player.isFinished ){
						
					if (!player.playLocal(currentTempFilePath)) {
						return;
					}
					}
					player.play();
					isPlay = true;
				}
			}

		});
	   
	    isPlay = false;
	}

	/**
	 * Turns the bar position into a media time while the user drags, and seeks once when the touch
	 * ends, so dragging does not seek on every step.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener
	{
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
 		// Scales the bar position to milliseconds: with max 100, progress 25 and a 200000 ms clip,
 		// 25 * 200000 / 100 = 50000 ms.
 		this.progress = progress * player.mediaPlayer.getDuration() / seekBar.getMax();
 	}

 	@Override
 	public void onStartTrackingTouch(SeekBar seekBar)
 	{
 	}
 
 	@Override
 		public void onStopTrackingTouch(SeekBar seekBar)
 	{
 		// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
 		player.mediaPlayer.seekTo(progress);
 	}
	}
	


	/**
	 * Opens the pager at the tapped index with the full path array, so the index must match the
	 * urls order.
	 */
	private void imageBrower(int position, String[] urls)
	{
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		this.startActivity(intent);
	}

	/**
	 * Resolves a drawable name by reflection on R.drawable, e.g. a source "face01" returns
	 * R.drawable.face01 if that field exists; any failure, such as a missing field, returns 0.
	 */
	public int getResourceId(String variableName)
	{
		int resourceId = 0;

		try
		{

			resourceId = Integer.parseInt(R.drawable.class.getField(
					variableName).get(null).toString());

		} catch (Exception e)
		{

		}

		return resourceId;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Three outcomes from the edit screen: RESULT_OK reloads every field, RESULT_CANCELED
		// still reloads the photos and audio path, and RESULT_FIRST_USER closes this screen
		// through message 2.
		switch (resultCode)
		{
		case RESULT_OK:
			Bundle bd = data.getExtras();
			content = bd.getString("content");
			// Uses the same drawable lookup as onCreate so edited text renders the same way.
			charSequence = Html.fromHtml(content, new ImageGetter()
			{
				public Drawable getDrawable(String source)
				{
					Drawable drawable = getResources().getDrawable(
							getResourceId(source));
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					return drawable;
				}
			}, null);

			tvcontent.setText(charSequence);

			// The tag comes back under the key "frist", exactly as the edit screen writes it.
			marktype = bd.getString("frist");
			jourdate = bd.getString("createdate");
			currentTempFilePath = bd. getString("audiourl");
			
			SharedPreferences shp = getSharedPreferences( "SHARE_LOGIN_TAG" , Activity.MODE_PRIVATE);
	    	 // Recomputes the day count from the saved birth date and the new entry date;
	    	 // "2000-01-01" is used when no birth date is stored.
	    	 String  babybri= shp.getString( "KEY_BABY_BRI",  "2000-01-01");
			datecount = DateUtil.abBirth2Str(babybri, jourdate);

			tv_createtime.setText(jourdate);
			tv_markable.setText(marktype);

			if (marktype.equals(""))
			{
				tv_markable.setVisibility(View.GONE);
			} else
			{
				tv_markable.setVisibility(View.VISIBLE);
			}

			tv_datecount.setText(datecount);
			// Empties the old list before replacing it with the returned one; the grid adapter is
			// rebuilt from the new list in mhandler.
			photos.clear();
			photos = (List<Photo>) data
					.getSerializableExtra(ModifyDelActivity.MSER_KEY);

			// Deferring the refresh to mhandler's message 1 makes the player and grid rebuild
			// after all the fields above are set.
			Message msgr = new Message();
			msgr.what = 1;
			mhandler.sendMessage(msgr);
 
			break;
		case RESULT_CANCELED:
			 
			// Even without a save, the edit screen returns its current photos and audio path, so
			// the view is refreshed the same way.
			Bundle fg = data.getExtras();
			photos.clear();
			photos = (List<Photo>) data
					.getSerializableExtra(ModifyDelActivity.MSER_KEY);
			
				currentTempFilePath = fg.getString("audiourl");
				
			Message msgrf = new Message();
			msgrf.what = 1;
			mhandler.sendMessage(msgrf);
		
			break;
		case RESULT_FIRST_USER:
		
			Message msgdf = new Message();
			msgdf.what = 2;
			mhandler.sendMessage(msgdf);
		
			break;
			
		default:
			break;
		}

	}

	/**
	 * Created during activity construction on the main thread, so messages run there. Message 1
	 * refreshes both audio and photos, message 2 finishes, and message 3 refreshes audio only.
	 */
	Handler mhandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:

				//刷语音显示
				if(currentTempFilePath!=null && !currentTempFilePath.equals("" )){
					setPlayer();
				}else{
					// playerLL is looked up only by setPlayer, so it stays null if no clip was
					// ever shown.
					if(playerLL!=null){
						playerLL.setVisibility(View.GONE);
					}
				}
				//刷图片显示
				urls = new String[photos.size()];
				for (int l = 0; l < photos.size(); l++)
				{
					urls[l] = photos.get(l).getPath();
				}

				gridadapter = new DetailGridAdapter(photos,
						DetailContentActivity.this, itemwidth);
				if (urls != null && urls.length > 0)
				{
					photozone.setVisibility(View.VISIBLE);
					gvphotos.setVisibility(View.VISIBLE);
					gvphotos.setAdapter(gridadapter);
					gvphotos.setOnItemClickListener(new OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id)
						{
							imageBrower(position, urls);
						}
					});
				} else
				{
					photozone.setVisibility(View.GONE);
					gvphotos.setVisibility(View.GONE);
				}

				break;
			case 2:

				finish();
				break;
				
			case 3:
				
				if(currentTempFilePath!=null && !currentTempFilePath.equals("" )){
					setPlayer();
				}else{
					if(playerLL!=null){
						playerLL.setVisibility(View.GONE);
					}
			}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		//停止播放
		if ( player!=null){
			// Halts a running clip before Player.stop releases it.
			if(player .mediaPlayer.isPlaying()){
				player.mediaPlayer.stop();
			}

		player.stop();
		}
 	      if( adsMogoView!=null)
 	    	  adsMogoView.clearThread();
	
		// Clears the ad layouts held statically by the ad library before the activity goes away.
		AdsMogoLayout.clear();
		adsMogoView.clearThread();
		
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
 		// Playback is stopped rather than paused when the screen leaves the foreground, so the
		// next tap loads the clip again.
 		if ( player!=null && player .mediaPlayer.isPlaying()){			
 				player.mediaPlayer.stop();			 
 				player.isFinished = true;
 				isPlay = false;
 				playerBtn.setBackgroundResource(R.drawable.btn_play);
 		}
		
		super.onPause();
		
	}

	@Override
	protected void onResume()
	{
	
		super.onResume();
		
	}

	/**
	 * Returns null, so no custom ad platform adapter is supplied.
	 */
	@Override
	public  Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform)
	{
		return null;
	}

	@Override
	public void onClickAd(String urlString)
	{
	}

	@Override
	public boolean onCloseAd()
	{
		return false;
	}

	@Override
	public void onCloseMogoDialog()
	{
	}

	@Override
	public void onFailedReceiveAd()
	{
	}

	@Override
	public void onInitFinish()
	{
	}

 
	@Override
	public void onRealClickAd()
	{
 	}

	@Override
	public void onReceiveAd(ViewGroup adView, String adType)
	{
	}

	@Override
	public void onRequestAd(String requestResult)
	{
	}


}
