/*
 * Builds the left sliding menu attached to an activity and sends its entries to other screens.
 * initSlidingMenu must run first: it creates the menu, keeps the name label and the red dot,
 * registers this object as the click listener of every entry and fills in the name. refBabyName
 * and setred use those views and would fail on null before that call. Each tap opens the chosen
 * screen and then broadcasts BabyMainActivity.ACTION_UPDATE with the action showContent.
 */
package com.nordalia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nordalia.R;
import com.nordalia.activity.AboutActivity;
import com.nordalia.activity.BabyListActivity;
import com.nordalia.activity.JourSearchActivity;
import com.nordalia.activity.SetActivity;
import com.nordalia.activity.TagListActivity;

/**
 * 主界面左侧菜单：当前宝贝名字，宝贝列表、日记搜索、标签、设置（有新版本时带红点）、帮助、关于、开发者。
 */
public class DrawerView implements View.OnClickListener {
	private final Activity activity;
	private SlidingMenu slidingMenu;
	private TextView babyName;
	private View redMark;

	public DrawerView(Activity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		// The menu leaves 60 dp of the content showing; at density 2.0, for example, that is 120
		// px.
		slidingMenu.setBehindOffset((int) (60 * activity.getResources().getDisplayMetrics().density));
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.left_drawer_fragment);
		View menu = slidingMenu.getMenu();
		babyName = (TextView) menu.findViewById(R.id.nickname);
		redMark = menu.findViewById(R.id.more_red);
		int[] entries = { R.id.babylist, R.id.search_btn, R.id.tag_btn, R.id.setting_btn,
				R.id.help, R.id.about, R.id.developer };
		for (int id : entries) {
			menu.findViewById(id).setOnClickListener(this);
		}
		refBabyName();
		return slidingMenu;
	}

	public void refBabyName() {
		// The name comes from KEY_NICK in the login preferences and is empty until a baby has been
		// stored.
		babyName.setText(activity.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getString("KEY_NICK", ""));
	}

	/** 有新版本等待更新时在设置旁显示红点 */
	public void setred(boolean red) {
		redMark.setVisibility(red ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		int id = v.getId();
		if (id == R.id.babylist) {
			it = new Intent(activity, BabyListActivity.class);
		} else if (id == R.id.search_btn) {
			it = new Intent(activity, JourSearchActivity.class);
		} else if (id == R.id.tag_btn) {
			it = new Intent(activity, TagListActivity.class);
		} else if (id == R.id.setting_btn) {
			it = new Intent(activity, SetActivity.class);
		} else {
			// help, about and developer share one screen and are told apart by the name extra; any
			// other id also lands here as developer.
			it = new Intent(activity, AboutActivity.class);
			it.putExtra("name", id == R.id.help ? "help" : id == R.id.about ? "about" : "developer");
		}
		activity.startActivity(it);
		activity.sendBroadcast(new Intent("BabyMainActivity.ACTION_UPDATE").putExtra("action", "showContent"));
	}
}
