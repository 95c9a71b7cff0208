/*
 * Extends ListView with pull-to-refresh, through a header hidden above the first row, and with
 * load-more, through a footer. Touch events drive a four-state machine whose state sets the
 * header's top padding and text. Releasing in RELEASE_To_REFRESH calls OnRefreshListener, and the
 * caller must later call onRefreshComplete to collapse the header. Load-more starts when scrolling
 * stops with the footer visible or when the footer is tapped. It calls OnLoadMoreListener and then
 * waits for onLoadMoreComplete or dismissLoadMore.
 */
package com.lanvenex.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部为R.layout.head，底部为R.layout.footer，两者都不可选中，不占adapter的行号。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	/** 手指移动距离与头部露出距离的比例 **/
	private final static int RATIO = 3;

	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/** 本次触摸是否已记下起点 **/
	private boolean isRecored;
	/**
	 * Measured once in init. The header is hidden by a top padding of minus this value.
	 */
	private int headContentHeight;
	private int startY;
	/**
	 * The first visible position as reported by onScroll. 0 means the header is at the top, so a
	 * pull can begin.
	 */
	private int firstItemIndex;
	private int state;
	/** 从"松开刷新"退回"下拉刷新"时箭头转回 **/
	private boolean isBack;
	private OnRefreshListener refreshListener;

	private View footView;
	private ProgressBar pbarLoadMore;
	private TextView tvLoadMore;
	private boolean isLoadingMore;
	private OnLoadMoreListener loadMoreListener;

	/** 下拉刷新的监听 **/
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多的监听 **/
	public interface OnLoadMoreListener {
		void onLoadMoreListener();
	}

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding equal to the header height pushes the whole header above the
		// list.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.footer, null);
		pbarLoadMore = (ProgressBar) footView.findViewById(R.id.pbar_load_more);
		tvLoadMore = (TextView) footView.findViewById(R.id.tv_load_more);
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footView, null, false);
		hideFooter();

		setOnScrollListener(this);

		// Turns the arrow half a turn about its centre over 250 ms, and fillAfter keeps it turned
		// after the animation ends. reverseAnimation turns it back in 200 ms.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动时底部已显示，加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last position is the footer.
			// startLoadMore then applies its own checks.
			startLoadMore();
		}
	}

	/** 已有数据行、底部在空闲状态且没有刷新时开始加载更多 **/
	private void startLoadMore() {
		// A visible tvLoadMore means the footer is not hidden. A count above the header and footer
		// count means at least one data row exists.
		if (loadMoreListener != null && !isLoadingMore && state != REFRESHING
				&& tvLoadMore.getVisibility() == View.VISIBLE
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			onLoadMoreStart();
			loadMoreListener.onLoadMoreListener();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if it begins while the header is the first visible item.
				// isRecored keeps the first start point for the rest of the gesture.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
				// Releasing before the threshold collapses the header. Releasing past it enters
				// REFRESHING, pins the header open and calls onRefresh. A release during a refresh
				// changes nothing.
				if (state != REFRESHING) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					} else if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						refreshListener.onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// Covers a drag that began lower in the list and scrolled up to the top: the start
				// point is taken once the top is reached.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					// 松开刷新：往上推回到头部不完全显示时变为下拉刷新，推到顶时结束
					if (state == RELEASE_To_REFRESH) {
						// setSelection(0) keeps the list pinned to its top while the header is
						// being pulled, so the drag does not scroll the rows.
						setSelection(0);
						// With RATIO 3 and a 60 px header, pulling back to 150 px gives 50 < 60,
						// so the state returns to PULL_To_REFRESH. The same event then passes
						// through the PULL_To_REFRESH block below, which keeps that state.
						if ((tempY - startY) / RATIO < headContentHeight && (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					// 下拉刷新：拉到头部完全显示时变为松开刷新，推到顶时结束
					if (state == PULL_To_REFRESH) {
						setSelection(0);
						if ((tempY - startY) / RATIO >= headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					// From DONE, any downward movement past the start point begins a pull.
					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_To_REFRESH) {
						// The header follows a third of the drag: with a 60 px header, a 90 px
						// drag gives padding -60 + 30 = -30, so half the header shows.
						headView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);
					}
					if (state == RELEASE_To_REFRESH) {
						// Same formula as above. Past the threshold the padding turns positive and
						// adds space above the header.
						headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/** 按状态更新头部 **/
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText(R.string.release_to_refresh);
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// The reverse turn plays only when coming back from RELEASE_To_REFRESH. Entering from
			// DONE leaves the arrow unrotated.
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText(R.string.pull_to_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText(R.string.refreshing);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextview.setText(R.string.pull_to_refresh);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 设置加载更多的监听；null时不再加载更多并隐藏底部 **/
	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		// Clearing the listener also clears a running load-more, so the footer does not stay in
		// its loading state.
		if (loadMoreListener == null) {
			isLoadingMore = false;
			hideFooter();
		}
	}

	/** 刷新结束：收起头部，记下更新时间；首页加载时底部的"加载中"也一并结束 **/
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
		// Ends a running load-more through onLoadMoreComplete, which hides the footer if the
		// load-more listener has been cleared.
		if (isLoadingMore) {
			onLoadMoreComplete();
		}
	}

	/** 底部显示"加载中" **/
	public void onLoadMoreStart() {
		isLoadingMore = true;
		pbarLoadMore.setVisibility(View.VISIBLE);
		tvLoadMore.setVisibility(View.VISIBLE);
		tvLoadMore.setText(R.string.str_loading);
	}

	/** 加载更多结束：底部回到"点击加载更多"；没有加载更多的监听时隐藏底部 **/
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		if (loadMoreListener == null) {
			hideFooter();
			return;
		}
		pbarLoadMore.setVisibility(View.GONE);
		tvLoadMore.setVisibility(View.VISIBLE);
		tvLoadMore.setText("点击加载更多");
	}

	/** 隐藏底部 **/
	public void dismissLoadMore() {
		// Unlike onLoadMoreComplete, this hides the footer even when a listener is set. tvLoadMore
		// is then gone, so startLoadMore refuses until onLoadMoreStart or onLoadMoreComplete shows
		// it again.
		isLoadingMore = false;
		hideFooter();
	}

	private void hideFooter() {
		pbarLoadMore.setVisibility(View.GONE);
		tvLoadMore.setVisibility(View.GONE);
	}

	/** 测量头部高度 **/
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The header is not attached yet, so it is measured with no width limit. Unless its layout
		// params give a fixed height it also gets no height limit, which yields its natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
