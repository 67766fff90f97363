/*
 * Lists every baby in the local database and lets one be chosen as the current baby. A worker
 * thread reads the babies page by page and posts them to myHandler, which runs on the UI thread,
 * replaces babyList and refreshes BabyAdapter. Tapping a row opens BabyInfoActivity with that
 * baby's fields as extras. Each row's button writes the baby into the SHARE_LOGIN_TAG preferences
 * and broadcasts to BabyMainActivity. updateReceiver is registered in onCreate and unregistered in
 * onDestroy, and reloads the list whenever a broadcast carries action "refresh".
 */
package com.nordalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalia.R;
import com.nordalia.po.Baby;
import com.nordalia.po.Page;
import com.nordalia.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝列表：点击查看宝贝信息，可添加宝贝、设为当前宝贝。
 */
public class BabyListActivity extends Activity {
	/**
	 * Action that updateReceiver filters on; a sender must also put "refresh" under the "action"
	 * extra, or the broadcast is ignored.
	 */
	public static final String Update_Status = "BabyListActivity.ACTION_UPDATE";
	/**
	 * Replaced as a whole on the UI thread, never edited in place, so the adapter never sees a
	 * half-built list.
	 */
	private List<Baby> babyList = new ArrayList<Baby>();
	private BabyAdapter babyAdapter;
	public updateReceiver doUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baby_list);
		ListView listView = (ListView) findViewById(R.id.babylist);
		babyAdapter = new BabyAdapter();
		listView.setAdapter(babyAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes babyList directly; the list has no header, and getItemId is the
				// position.
				Baby baby = babyList.get(position);
				Intent it = new Intent(BabyListActivity.this, BabyInfoActivity.class);
				it.putExtra("id", baby.getId());
				it.putExtra("name", baby.getNickname());
				it.putExtra("sex", baby.getSex());
				// The extra keys are used exactly as spelled here; the receiving activity has to
				// read the same keys.
				it.putExtra("brithday", baby.getBirthday());
				it.putExtra("ico", baby.getIcon());
				startActivity(it);
			}
		});
		findViewById(R.id.add_baby).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(BabyListActivity.this, AddBabyActivity.class);
				it.putExtra("fristbaby", false);
				startActivity(it);
			}
		});
		findViewById(R.id.babylist_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		doUpdate = new updateReceiver();
		// Registration here is paired with unregisterReceiver in onDestroy.
		registerReceiver(doUpdate, new IntentFilter(Update_Status));
		// The database read runs off the UI thread; the result comes back through myHandler.
		new Thread(new getBabylist()).start();
	}

	/** 读出所有宝贝，每页10个，读到不满一页为止 */
	class getBabylist implements Runnable {
		/**
		 * Always sends exactly one message: what 1 with the full list, or what 0 if anything
		 * threw.
		 */
		public void run() {
			Message msg = new Message();
			try {
				DatabaseHelper db = new DatabaseHelper(BabyListActivity.this);
				List<Baby> list = new ArrayList<Baby>();
				Page page = new Page();
				List<Baby> part;
				// Reads one page per query and stops at the first short page. With a page size of
				// 10 and 23 babies it reads 10, 10 and 3; with exactly 20, a third query returns 0
				// and ends the loop.
				do {
					part = db.getBabylist(0, page).getBabys();
					list.addAll(part);
					page.setPageNum(page.getPageNum() + 1);
				} while (part.size() == page.getPageSize());
				db.close();
				msg.what = 1;
				msg.obj = list;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure gives what 0, which shows the retry toast instead of changing the
				// list.
				msg.what = 0;
			}
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Created on the UI thread with the activity, so handleMessage runs there and may touch the
	 * adapter.
	 */
	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Only getBabylist sends what 1, and always with a List<Baby> in obj.
				babyList = (List<Baby>) msg.obj;
				babyAdapter.notifyDataSetChanged();
			} else {
				Toast toast = Toast.makeText(BabyListActivity.this, "出现错误请重试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 220);
				toast.show();
			}
		}
	};

	/** 设为当前宝贝：和添加第一个宝贝时一样写入登录信息，再通知主界面切换 */
	private void setDefaultBaby(Baby baby) {
		// These keys must match the ones BabyAdapter.getView compares against, above all
		// "KEY_BABY".
		SharedPreferences.Editor edit = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).edit();
		edit.putInt("KEY_BABY", baby.getId());
		edit.putString("KEY_NICK", baby.getNickname());
		edit.putString("KEY_BABY_BRI", baby.getBirthday());
		edit.putString("KEY_ICON", baby.getIcon());
		edit.putString("KEY_SEX", baby.getSex());
		// commit writes synchronously, so the values are stored before the broadcast goes out.
		edit.commit();
		Intent intent = new Intent(BabyMainActivity.Update_Status);
		intent.putExtra("action", "defbaby");
		sendBroadcast(intent);
		// Rebinds the rows, which disables the new current baby's button and re-enables the
		// previous one.
		babyAdapter.notifyDataSetChanged();
		Toast toast = Toast.makeText(this, "已设为当前宝贝", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}

	public class updateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other action are ignored.
			if ("refresh".equals(intent.getStringExtra("action"))) {
				new Thread(new getBabylist()).start();
			}
		}
	}

	private class BabyAdapter extends BaseAdapter {
		public int getCount() {
			return babyList.size();
		}

		public Object getItem(int position) {
			return babyList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is rebound in full below, so no state from its previous baby remains.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.baby_list_item, parent, false);
			final Baby baby = babyList.get(position);
			ImageView ico = (ImageView) convertView.findViewById(R.id.baby_img);
			// A null or empty icon path falls back to the bundled drawable; otherwise the path is
			// decoded as a file.
			if (baby.getIcon() != null && !baby.getIcon().equals(""))
				ico.setImageBitmap(BitmapFactory.decodeFile(baby.getIcon()));
			else
				ico.setImageResource(R.drawable.i_baby);
			((TextView) convertView.findViewById(R.id.item_baby_name)).setText(baby.getNickname());
			((TextView) convertView.findViewById(R.id.item_sex)).setText(baby.getSex());
			((TextView) convertView.findViewById(R.id.itemage)).setText(baby.getAge());
			Button sel = (Button) convertView.findViewById(R.id.baby_sel);
			// The default of -1 means no row counts as current when no baby has been stored.
			boolean current = getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getInt("KEY_BABY", -1) == baby.getId();
			sel.setText(current ? "当前宝贝" : "设为当前");
			sel.setEnabled(!current);
			// The listener is set on every bind because rows are recycled; the captured final baby
			// is always this row's.
			sel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setDefaultBaby(baby);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(doUpdate);
		super.onDestroy();
	}
}
