/*
 * A Gallery that turns each fling into a move of exactly one item instead of a momentum scroll.
 */
package com.lanvenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告栏Gallery：一次滑动只翻一页
 */
@SuppressWarnings("deprecation")
public class FocusGallery extends Gallery {

	public FocusGallery(Context context) {
		super(context);
	}

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 向右滑显示上一页，向左滑显示下一页；直接选中，不做惯性滚动 **/
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int position = getSelectedItemPosition();
		// Only the direction of the swipe matters, and velocity is ignored. A move past either end
		// leaves the selection unchanged, and returning true consumes the fling in every case.
		if (e2.getX() > e1.getX()) {
			position--;
		} else {
			position++;
		}
		if (position >= 0 && position < getCount()) {
			setSelection(position);
		}
		return true;
	}
}
