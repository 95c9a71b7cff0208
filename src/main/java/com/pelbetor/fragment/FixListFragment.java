/*
 * Shows one page at a time of fix orders for the date passed to newInstance, fetching each page on
 * a worker thread and updating the list on the main thread through myHandler. getDataThread first
 * posts 0 to show loading state, then posts 1 with the parsed page, -1 when the server code is not
 * 1, or -2 when there is no result or the data will not parse. onCreateView builds the list and
 * footer, then starts the first fetch if mList is empty. Each tap on the footer advances
 * currentIndex and fetches again. isFirst chooses between the loading dialog and the footer
 * spinner, and isLoadComplete stops further fetches.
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

import com.lanvenex.adapter.FixListAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.FixOrderBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

public class FixListFragment extends Fragment implements View.OnClickListener{

	
	private ListView lvWaitpay;
	private LinearLayout llNodata;
	private TextView tvNodata;
	private View footView;
	private TextView footTv;
	private ProgressBar footPbar;
	// 列表适配数据
	private FixListAdapter mAdapter;
	DisplayMetrics metrics;
	// 加载提示消息框
	private LoadingDialog loadingDialog;
	private InfoDialog infoDialog;
	// 存储订单数据
	private ArrayList<FixOrderBean> mList;//存放列表绑定的数据
	/**
	 * Items asked for per request; passed with currentIndex to InterFace.getFixList.
	 */
	private int pageSize = 10;
	/**
	 * One-based page number of the request in flight. onClick raises it before fetching, and the
	 * handler lowers it again on -1 or -2. So if page 3 fails it drops back to 2, and the next tap
	 * asks for page 3 again.
	 */
	private int currentIndex = 1;
	
	private String mDate;
	
	/**
	 * Taken from the host activity in onAttach and handed to the adapter in init. It stays null
	 * when the activity does not implement the interface.
	 */
	private FixListAdapter.onFixCallback mCallback;
	/**
	 * Starting with an empty list makes the first onCreateView begin a fetch.
	 */
	public FixListFragment(){
		mList = new ArrayList<FixOrderBean>();
	}
	
	/**
	 * create the fragment
	 * @param	date the date need be show
	 */
	public static FixListFragment newInstance(String date){
		FixListFragment newFragment = new FixListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("date", date);
		newFragment.setArguments(bundle);
		
		return newFragment;
	}
	
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try {
			mCallback = (FixListAdapter.onFixCallback) activity;
		} catch (Exception e) {
			new Exception("待付款界面Activity，未实现列表点击事件");
		}
	}
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getArguments is null for an instance built with the bare constructor, so the fragment
		// has to come from newInstance.
		mDate = args.getString("date");
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("titou_frament", "onCreateView");
			// 加载 fragment 布局
			View view = inflater.inflate(R.layout.frament_user_fix, container, false);
			footView = inflater.inflate(R.layout.layout_loadmore, null);
			footView.setOnClickListener(this);
		
			footTv = (TextView) footView.findViewById(R.id.tv_foot);
			footPbar = (ProgressBar) footView.findViewById(R.id.pbar);
			
			llNodata = (LinearLayout) view.findViewById(R.id.in_nodata);
			tvNodata = (TextView) view.findViewById(R.id.tv_nodate_info);
			
			lvWaitpay = (ListView) view.findViewById(R.id.lv_wait);
			lvWaitpay.addFooterView(footView);
			// Resets the footer to its "load more" state each time the view is rebuilt, before the
			// list is hidden until data arrives.
			loadmore(0);
			lvWaitpay.setVisibility(View.GONE);
			
			metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// Must come after lvWaitpay and metrics are set, because the adapter is built from
			// metrics and attached to that list.
			init();
			
			// When the view is rebuilt while this instance still holds orders, the kept list is
			// shown again without a new request.
			if((mList==null)||(mList.size()==0)){
				new getDataThread().start();
			}else{
				lvWaitpay.setVisibility(View.VISIBLE);
				llNodata.setVisibility(View.GONE);
				mAdapter.setList(mList);
			}
			
			return view;
	}
	/**
	 * 切换列表底部状态：0 可加载更多，1 加载中，2 移除底部
	 */
	private void loadmore(int type){
		switch(type){
		case 0:
			footView.setVisibility(View.VISIBLE);
			footTv.setText("点击加载更多");
			footPbar.setVisibility(View.GONE);
			break;
		case 1:
			footView.setVisibility(View.VISIBLE);
			footTv.setText("加载中...");
			footPbar.setVisibility(View.VISIBLE);
			break;
		case 2:
			lvWaitpay.removeFooterView(footView);
			break;
		}
		
	}
	public void onResume(){
		super.onResume();
		Log.i("titou_frament", "oPause");
	}
	
	public void onPause(){
		super.onPause();
		Log.i("titou_frament", "oPause");
	}

	public void onDestroy() {
		super.onDestroy();
		Log.i("titou_frament", "onDestroy");
	}

	/**
	 * True until the first footer tap. While true, a fetch shows the full loading dialog instead
	 * of the footer spinner.
	 */
	private boolean isFirst = true;

	private void init(){
		
		infoDialog = new InfoDialog(getActivity());
		loadingDialog = new LoadingDialog(getActivity());
		
		mAdapter = new FixListAdapter(getActivity(),mList,metrics,mCallback);
		lvWaitpay.setAdapter(mAdapter);
		lvWaitpay.setOnItemClickListener(null);
		
	}

	/**
	 * Set once the server answers with a code other than 1. After that, footer taps only toast and
	 * remove the footer.
	 */
	private boolean isLoadComplete = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Messages posted by getDataThread are therefore handled there, where the views may be
	 * touched.
	 */
	private Handler myHandler = new Handler(){

		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				if(isFirst==true){
					lvWaitpay.setVisibility(View.GONE);
					loadingDialog.showStr("获取中...");
				}else{
					loadmore(1);
				}
				break;
			// A code other than 1 is taken as "no more data". Past page 1 the page number is
			// rolled back and the rows already shown stay. On page 1 the dialog closes and the
			// empty message is shown.
			case -1:
				isLoadComplete = true;
				MyApp.getmInstance().ShowToast("全部加载完成");
				loadmore(2);
				if(currentIndex>1){
					currentIndex--;
				}else{
					if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				
				lvWaitpay.setVisibility(View.GONE);
				llNodata.setVisibility(View.VISIBLE);
				
				tvNodata.setText("没有未付款订单！");
				// Only the exact string "1" gets the first message; any other date gets the
				// second.
				if(mDate.equals("1")){
					tvNodata.setText("没有订单1！");
				}else{
					tvNodata.setText("没有订单！");
				}
				}
				break;
			// No response, or data that does not parse; on page 1 it shows the connection error, on
			// later pages it undoes the page increment and gives the footer back.
			case -2:
				if(currentIndex>1){
					currentIndex--;
					loadmore(0);
					MyApp.getmInstance().ShowToast("链接服务器失败");
				}else{
				lvWaitpay.setVisibility(View.GONE);
				llNodata.setVisibility(View.VISIBLE);
				
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				
				tvNodata.setText("链接服务器失败！");
				}
				
				break;
			case 1:
				// 显示列表
				lvWaitpay.setVisibility(View.VISIBLE);
				llNodata.setVisibility(View.GONE);
				
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
		
				// Page 1 replaces the whole list, and later pages are appended. For example, 10
				// rows from page 1 plus 10 from page 2 give 20 rows. Case 1 never carries null,
				// because the thread turns a null parse into -2.
				if(currentIndex==1){
				// Empties the list object the adapter still holds before mList switches to the new
				// page's list and is handed over with setList.
				mList.clear();
				mList = (ArrayList<FixOrderBean>) msg.obj;
				mAdapter.setList(mList);
				}else {
					loadmore(0);
					ArrayList<FixOrderBean> pageList = (ArrayList<FixOrderBean>) msg.obj;
					mList.addAll(pageList);
					mAdapter.setList(mList);
					
				}
				break;
			}
			
			
		}
		
	};
	
	
	private class getDataThread extends Thread{
		
		@Override
		public void run(){
			myHandler.sendEmptyMessage(0);
			
			// Blocks this worker thread. It reads mDate, pageSize and currentIndex as they are
			// when the thread runs.
			ResultBean result = InterFace.getFixList(mDate, pageSize, currentIndex);
			if(result!=null){
				if(result.code==1){
					ArrayList<FixOrderBean> orderList = ParasJson.getListByJson(result.data,FixOrderBean.class);
					Message msg = new Message();
					msg.what = orderList==null?-2:1;
					msg.obj = orderList;
					myHandler.sendMessage(msg);
				}else{
					
					myHandler.sendEmptyMessage(-1);
				}
			}else{
				myHandler.sendEmptyMessage(-2);
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		// Once everything is loaded, a tap only repeats the notice and drops the footer.
		if(isLoadComplete){
			MyApp.getmInstance().ShowToast("全部加载完成");
			loadmore(2);
		}else if(footPbar.getVisibility()!=View.VISIBLE){
			// The footer spins while a page loads, and a tap then starts no second request.
			loadmore(1);
			footView.setVisibility(View.VISIBLE);
			isFirst = false;
			// Raised before the thread starts so the request asks for the next page.
			currentIndex++;
		
			new getDataThread().start();
		}
		
	}

	
	
}
