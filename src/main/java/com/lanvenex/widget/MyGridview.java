/*
 * A GridView that registers itself as its own scroll listener and calls the AutoLoadCallBack when
 * scrolling stops with the last cell visible. Setting another scroll listener would replace this
 * one and stop the callback.
 */
package com.lanvenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 滑到最后一格时自动加载更多的GridView
 */
public class MyGridview extends GridView implements AbsListView.OnScrollListener {
	private AutoLoadCallBack mCallBack;

	/** 自动加载的回调 **/
	public interface AutoLoadCallBack {
		void execute();
	}

	public MyGridview(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public MyGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public MyGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setLoadMoreListener(AutoLoadCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且最后一格已显示时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && mCallBack != null && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			// Runs on every stop that meets the condition, so scrolling again at the end calls
			// execute again. An empty grid never triggers it.
			mCallBack.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
