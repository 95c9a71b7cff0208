/*
 * Replacement for the SlidingMenu UI library: a view holding the screen's content above a menu
 * behind it. The menu sits at the left or right edge (setMode), setBehindWidth wide (the whole
 * width until set), hidden until toggle(), which shows it by moving the content aside by the
 * menu's width; toggle() again hides it and puts the content back. The replacement has no swipe
 * gesture, so the menu opens only through toggle().
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.LEFT));
		above = new FrameLayout(context);
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Puts the screen's content above the menu. */
	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content);
	}

	/** Puts the menu's view behind the content. */
	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu);
	}

	/** Swiping the menu open; the replacement has no swipe, so only toggle() opens it. */
	public void setSlidingEnabled(boolean enabled) {
	}

	/** LEFT or RIGHT: the edge the menu sits at. */
	public void setMode(int mode) {
		this.mode = mode;
		placeMenu();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		placeMenu();
	}

	public void toggle() {
		menuShowing = !menuShowing;
		behind.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		moveContent();
	}

	private void placeMenu() {
		behind.setLayoutParams(new LayoutParams(behindWidth,
				ViewGroup.LayoutParams.MATCH_PARENT, mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
		moveContent();
	}

	private void moveContent() {
		int shift = 0;
		if (menuShowing) {
			shift = behindWidth >= 0 ? behindWidth : getWidth();
			if (mode == RIGHT) {
				shift = -shift;
			}
		}
		above.setTranslationX(shift);
	}
}
