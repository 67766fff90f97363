// Stand-in for the SlidingMenu library: a menu view that slides in beside the activity's content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the menu under the content, on the left (the one mode the app uses). Showing the menu
 * moves the content right so that only behindOffset pixels of it stay on screen; a touch on
 * that strip shows the content again.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private View content;
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * The mode is ignored in this stub, so the menu is always on the left; the library's setMode
	 * chooses LEFT, RIGHT or LEFT_RIGHT.
	 */
	public void setMode(int mode) {
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
		fitMenu();
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu.setVisibility(menuShowing ? VISIBLE : GONE);
		fitMenu();
	}

	/** The menu fills this view but for behindOffset pixels on the right, where the content stays. */
	private void fitMenu() {
		if (menu != null) {
			LayoutParams params = (LayoutParams) menu.getLayoutParams();
			params.gravity = Gravity.LEFT;
			params.rightMargin = behindOffset;
			menu.setLayoutParams(params);
		}
		placeContent();
	}

	public View getMenu() {
		return menu;
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves the activity's content view into this view and puts this view in its place
	 * (SLIDING_CONTENT, the one style the app uses). Call it after setContentView.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored here, so the content view is always the one that moves; the
		// library's SLIDING_WINDOW style moves the window's decor instead.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = parent.getChildAt(0);
		parent.removeView(view);
		setContent(view);
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public boolean isSecondaryMenuShowing() {
		// Always false in this stub, which has no right-hand menu; in the library it reports that
		// menu.
		return false;
	}

	public void showMenu() {
		// The content jumps at once here; the library animates the slide by default.
		menuShowing = true;
		if (menu != null) {
			menu.setVisibility(VISIBLE);
		}
		placeContent();
	}

	public void showContent() {
		menuShowing = false;
		if (menu != null) {
			menu.setVisibility(GONE);
		}
		placeContent();
	}

	private void placeContent() {
		if (content != null) {
			content.setTranslationX(menuShowing ? Math.max(getWidth() - behindOffset, 0) : 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeContent();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a touch-down on the strip closes the menu here; the library also opens and closes
		// it by dragging.
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - behindOffset) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
