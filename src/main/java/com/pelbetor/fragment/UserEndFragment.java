/*
 * Lists the user's finished orders page by page, pageSize per request, with a footer that loads
 * the next page when tapped. getDataThread asks for page currentIndex of the "finished" list and
 * posts codes to myHandler. 0 shows progress. 1 carries a parsed page. -1 means the server
 * returned a non-success code, which is treated as no more pages. -2 means no response or data
 * that does not parse. The handler merges pages into mList, steps currentIndex back when a later
 * page fails, and switches between the list and the no-data panel. Row actions reach the host
 * activity through the adapter's listener.
 */
package com.pelbetor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.adapter.EndOrderAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.tools.ListHeightUtils;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.UserOrderBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

public class UserEndFragment extends Fragment implements View.OnClickListener {
	private EndOrderAdapter.onEndorderListener mCallback;
	private ListView lvWaitpay;
	private TextView tvNodata;
	/**
	 * currentIndex is the 1-based page number. onClick raises it before a fetch, and the handler
	 * lowers it when that later page returns -1 or -2. It therefore stays at the last page
	 * actually shown.
	 */
	private int pageSize=10,currentIndex=1;
	private LoadingDialog loadingDialog;
	private EndOrderAdapter mAdapter;
	private ArrayList<UserOrderBean> mList=new ArrayList<UserOrderBean>();
	private ProgressBar footPbar;
	private TextView footTv;
	private View footView;
	/**
	 * isFirst is cleared on the first footer tap and never set again. It separates the full-screen
	 * dialog of the first fetch from the footer spinner of later ones. Once -1 sets
	 * isLoadComplete, no more requests start and a rebuilt view gets no footer.
	 */
	private boolean isFirst=true,isLoadComplete=false;
	private LinearLayout llNodata;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback=(EndOrderAdapter.onEndorderListener)activity;
		} catch (Exception e) {
			new Exception("待付款界面Activity，未实现列表点击事件");
		}
	}
	DisplayMetrics metrics;
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frament_user_end, container,false);
		footView=inflater.inflate(R.layout.layout_loadmore, null);
		footView.setOnClickListener(this);
		footTv=(TextView) footView.findViewById(R.id.tv_foot);
		footPbar=(ProgressBar) footView.findViewById(R.id.pbar);
		llNodata=(LinearLayout) view.findViewById(R.id.in_nodata);
		tvNodata=(TextView) view.findViewById(R.id.tv_nodate_info);
		lvWaitpay=(ListView) view.findViewById(R.id.lv_wait);
		metrics = new DisplayMetrics();
		// The display metrics are passed to the adapter in init.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The footer goes in before setAdapter, as older platforms need; a new view (back from a
		// detail) on the list kept gets it again, while there is more.
		if (!isLoadComplete) {
			lvWaitpay.addFooterView(footView);
			loadmore(0);
		}
		init();
		// mList is kept across view rebuilds. Returning to this fragment reuses the loaded pages
		// and fetches only when nothing is held.
		if (mList==null||mList.size()==0) {
			new getDataThread().start();
		}
		return view;
	}
	/**
	 * type 0 shows the tap-to-load footer, 1 the loading state and 2 removes the footer. After 2
	 * the footer is not added back.
	 */
	private void loadmore(int type){
		switch (type) {
		case 0://点击加载更多	
			footView.setVisibility(View.VISIBLE);
			footTv.setText("点击加载更多");
			footPbar.setVisibility(View.GONE);
			break;
		case 1://加载中...
			footView.setVisibility(View.VISIBLE);
			footTv.setText("加载中...");
			footPbar.setVisibility(View.VISIBLE);
			break;
		case 2://加载完
			lvWaitpay.removeFooterView(footView);
			break;
		default:
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.i("titou_frament", "oPause");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("titou_frament", "onDestroy");
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		loadingDialog=new LoadingDialog(getActivity());
		// The adapter is given mCallback, which is null if the activity does not implement the
		// listener.
		mAdapter=new EndOrderAdapter(getActivity(),mList,metrics,mCallback);
		lvWaitpay.setAdapter(mAdapter);
		lvWaitpay.setOnItemClickListener(null);
		ListHeightUtils.setListViewHeightBasedOnChildren(lvWaitpay);
	}

	private Handler myHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -2:
				// A failed later page undoes the page step and restores the tap footer, so the
				// next tap asks for the same page again. For example, a failure on page 3 sets
				// currentIndex back to 2.
				if (currentIndex>1) {
					currentIndex--;
					loadmore(0);
					MyApp.getmInstance().ShowToast("链接服务器失败");
				}else {
					// A failed first page hides the list and shows the error in the no-data panel
					// instead.
					lvWaitpay.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					tvNodata.setText("链接服务器失败！");
				}	
				break;
			case -1:
				// -1 ends paging for good. isLoadComplete is set and the footer removed before the
				// page check. On page 1 the empty panel then shows; on a later page the index only
				// steps back and the list stays visible.
				isLoadComplete=true;
				MyApp.getmInstance().ShowToast("全部加载完成");
				loadmore(2);
				if (currentIndex>1) {
					currentIndex--;
				}else {
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					lvWaitpay.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
					tvNodata.setText("没有已结束订单！");
				}	
				break;
			case 0:
				// The first fetch hides the list behind the loading dialog. Later fetches only
				// switch the footer to its spinner.
				if (isFirst) {
					lvWaitpay.setVisibility(View.GONE);
					loadingDialog.showStr("获取中...");
				}else {
					loadmore(1);
				}			
				break;
			case 1:
				lvWaitpay.setVisibility(View.VISIBLE);
				llNodata.setVisibility(View.GONE);
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// Page 1 replaces the list. Later pages append, so page 2 with 10 items makes a list
				// of 20.
				if(currentIndex==1){
					loadmore(0);
					mList.clear();
					// mList now points at the parsed list; data that does not parse comes as -2.
					mList=(ArrayList<UserOrderBean>) msg.obj;
					mAdapter.setList(mList);
					ListHeightUtils.setListViewHeightBasedOnChildren(lvWaitpay);
				}else {
					loadmore(0);
					// A later page is appended to the existing list, then the list height is
					// recomputed.
					ArrayList<UserOrderBean> pageList=(ArrayList<UserOrderBean>) msg.obj;
					mList.addAll(pageList);
					mAdapter.setList(mList);
					ListHeightUtils.setListViewHeightBasedOnChildren(lvWaitpay);
				}
				
				break;
			
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		// Once loading is complete, a tap only repeats the toast and the footer removal.
		if (isLoadComplete) {
			MyApp.getmInstance().ShowToast("全部加载完成");
			loadmore(2);
		}else if (footPbar.getVisibility()!=View.VISIBLE) {
			// The footer spins while a page loads, and a tap then starts no second request.
			loadmore(1);
			footView.setVisibility(View.VISIBLE);
			isFirst=false;
			// The page is advanced before the thread starts, so the worker requests the next page.
			currentIndex++;
			new getDataThread().start();
		}	
	}
	
	/**
	 * 线程类
	 * 
	 */
	private class getDataThread extends Thread {
		public void run() {
			myHandler.sendEmptyMessage(0);
			// currentIndex is read on the worker thread; a tap while a page loads starts none.
			ResultBean result = InterFace.getOrderList(pageSize, currentIndex, "finished");
			if (result != null) {
				if (result.code == 1) {
					ArrayList<UserOrderBean> orderList = ParasJson.getListByJson(result.data, UserOrderBean.class);
					Message msg=new Message();
					msg.what=orderList==null?-2:1;
					msg.obj=orderList;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(-1);
				}
			} else {
				myHandler.sendEmptyMessage(-2);
			}
		}
	};
}
