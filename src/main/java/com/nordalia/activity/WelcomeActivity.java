/*
 * Splash screen that prepares local storage and then routes the user. It creates the app's folders
 * and empties the tmp folder on a background thread. On the first launch only, it also copies the
 * bundled database resource to kbaby.db under the root path. It then checks the network and starts
 * a thread that waits three seconds and tells myHandler whether a network was found. The handler
 * opens FirstAddBabyActivity if no baby id is saved and BabyMainActivity otherwise, passes the
 * network result as "hasnet", and finishes this screen.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.nordalia.R;
import com.nordalia.po.User;
import com.nordalia.util.ConstantUtil;
import com.nordalia.util.NetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WelcomeActivity extends Activity implements Runnable{
	
	/**
	 * Written in onCreate before the worker thread starts, so run() sees the final value.
	 */
	private boolean hasnet=false;
	
	File path;
	File cachepath;
	File audiopath;
	File  headpath;
	
	SharedPreferences preferences;//用于计数，程序一共启动几次
	
	String picshortcut1;
	String picshortcut2;
	String txtshortcut1;
	String txtshortcut2;
	
	User user=new User();

	/**
	 * Code 0 means a network was found, and any other code means none. Both branches route the
	 * same way and differ only in the toast and the hasnet extra.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==0){
				// -1 is the default when no baby id was ever stored, which marks a user who still
				// has to add a baby.
				int babyId = getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getInt(
						"KEY_BABY", -1);
				if(babyId==-1){
					Intent mainintent=new Intent(WelcomeActivity.this,FirstAddBabyActivity.class);	//去添加baby的界面
					mainintent.putExtra("hasnet", true);	//是否有网络
					mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);										//清除最上层的界面
					startActivity(mainintent);
					WelcomeActivity.this.finish();	//finish掉自己
				}else{
					// finish only schedules this screen to close, so the activity started on the
					// next lines still opens.
					WelcomeActivity.this.finish();
					Intent mainintent=new Intent(WelcomeActivity.this,BabyMainActivity.class);		//跳到babymain界面
					mainintent.putExtra("hasnet", true);	//是否有网络
					mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);								//清除最上层的界面
					startActivity(mainintent);
				}
											
			}else{
				Toast.makeText(WelcomeActivity.this, "网不通哦，请检查您的网络设置", Toast.LENGTH_SHORT).show();
				//有没有建立宝宝信息
				int babyId = getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getInt(
						"KEY_BABY", -1);
				if(babyId==-1){
					Intent mainintent=new Intent(WelcomeActivity.this,FirstAddBabyActivity.class);	//去填写宝宝信息
					mainintent.putExtra("hasnet", false);	//是否有网络
					mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainintent);
					WelcomeActivity.this.finish();
				}
				else{
					Intent mainintent=new Intent(WelcomeActivity.this,BabyMainActivity.class);
					mainintent.putExtra("hasnet", false);	//是否有网络
					mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainintent);
					WelcomeActivity.this.finish();	
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.welcome);
		
		path = new File(ConstantUtil.ROOT_PATH);
		cachepath = new File(ConstantUtil.CACHE_PATH);
		audiopath=new File(ConstantUtil.AUDIO_PATH);
		headpath=new File(ConstantUtil.HEAD_PATH);
		
		// mkdirs also creates any missing parent folders of each path.
		if (!path.exists()) {
			path.mkdirs();
		}
		if (!cachepath.exists()) {
			cachepath.mkdirs();
		}
		if (!audiopath.exists()) {
			audiopath.mkdirs();
		}
		if (!headpath.exists()) {
			headpath.mkdirs();
		}

		//删除临时文件夹里面的文件
		
		new Thread() {
			@Override
			public void run() {
				// false keeps the tmp folder itself and deletes only what is inside it.
				deleteFolderFile("/mnt/sdcard/nordalia/tmp", false); 
			}  
		}.start();
		
		
		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);// 读取设置中的参数
		// A stored count of 0, or no stored value at all, marks the first launch and triggers the
		// database copy.
		int count = preferences.getInt("count", 0);
		if (count == 0) {// 第一次启动
			SharedPreferences.Editor editor = preferences.edit();
			// The flag is committed only after the copy. A failed copy kills the process and is
			// retried on the next launch.
			// 复制资源文件到sd中
			try {
				// 将资源文件导入sd
				File p = new File(ConstantUtil.ROOT_PATH);
				if (!p.exists()) {
					p.mkdirs();
				}
				InputStream is = this.getResources().openRawResource(
						R.raw.kbaby);// 源文件
				FileOutputStream fos = new FileOutputStream(ConstantUtil.ROOT_PATH
						+ "/kbaby.db");// 目标文件
				byte[] buffer = new byte[8192];
				int len = 0;
				// read returns -1 only at the end of the stream, so the loop writes every chunk of
				// up to 8192 bytes and stops there.
				while ((len = is.read(buffer)) >= 0) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
				editor.putInt("count", 1);
				editor.commit();
			} catch (Exception e) {
				Toast.makeText(this, "读取数据错误！请检查您的设备" + e.getMessage(), Toast.LENGTH_LONG)
						.show();
				int pid = Process.myPid();
				Process.killProcess(pid);
				System.exit(0);
				return;
			}
		}
		
		//检测网络
		NetManager nm=NetManager.getInstance(getApplicationContext());
		// Either check succeeding counts as having a network.
		if(nm.isMobileNetwork(getApplicationContext())||nm.isNetWorkStatus(getApplicationContext())){
			hasnet=true;
		}else{
			hasnet=false;
		}			
		new Thread(this).start();
	}

	@Override
	public void run() {

		try {
			// Keeps the splash on screen for three seconds; if the sleep is interrupted, the route
			// message is sent at once.
			Thread.sleep(3000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (hasnet) {
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}

	}
	/**
	 * 遍历文件夹删除文件
	 * 
	 * @param filePath
	 *            文件夹完整绝对路径
	 * @param deleteThisPath
	 *            是否同时删除该路径本身
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		// The recursion always deletes children with deleteThisPath true, so the flag decides only
		// the fate of the top folder, and a folder is removed only once it is empty. Example: tmp
		// holding a/b.txt and c.txt, called with false, loses b.txt, then a, then c.txt, and keeps
		// tmp. Any exception is printed and ends the pass.
		try {
			File file = new File(filePath);
			if (file.isDirectory()) {// 处理目录
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				if (!file.isDirectory()) {// 如果是文件，删除
					file.delete();
				} else {// 目录
					if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 //屏蔽返回键的监听    
    public void onBackPressed() {    
           // Returning without calling super keeps the back key from closing the splash screen.
           return;    
    } 
    @Override
	protected void onResume() {
		// Requests portrait only when another orientation is currently requested, and does so
		// before the resume runs.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

		super.onResume();
	}

	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
