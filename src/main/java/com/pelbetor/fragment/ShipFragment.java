/*
 * Shows the shipping trail for one order. The order record arrives through the arguments, and
 * getDataThread sends its order number to the shipping endpoint. Results go back to myHandler on
 * the creating thread, which runs the loading dialog and fills lvShip through ShipAdapter.
 * shipBean stays on the fragment, so when the view is rebuilt with a non-empty list already
 * loaded, the adapter is set from it and no request is made.
 */
package com.pelbetor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvenex.adapter.ShipAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.tools.ListHeightUtils;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.ShipBean;
import com.pelbetor.bean.UserOrderBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

/**
 * @description:订单物流信息
 */
public class ShipFragment extends Fragment{
	private LoadingDialog loading;
	private ShipAdapter mAdapter;
	private UserOrderBean orderbean;
	private ListView lvShip;
	public static ShipFragment newInstance(UserOrderBean orderbean){
		ShipFragment newFragment=new ShipFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable("orderBean", orderbean);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	/**
	 * The last parsed result, set only in handler case 1. onCreateView checks it as a cache.
	 */
	ShipBean shipBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		orderbean=(UserOrderBean) getArguments().getSerializable("orderBean");
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_shippinginfo, null);
		lvShip=(ListView) view.findViewById(R.id.lv_ship);
		loading=new LoadingDialog(getActivity());
		// A null bean, a null list or an empty list all count as no cache and start a new fetch.
		if(shipBean!=null&&shipBean.getList()!=null&&shipBean.getList().size()!=0){
			if (shipBean.getList().size()!=0) {
				mAdapter=new ShipAdapter(getActivity(), shipBean);
				lvShip.setAdapter(mAdapter);
			}
		}else {
			new getDataThread().start();
		}
		return view;
	}
	
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -2:
				if(loading.isShowing()){
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败！");
				break;
			case -1:
				if(loading.isShowing()){
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("没有查询到物流数据！");
				break;
			case 0:
				loading.showStr("获取中...");
				break;
			case 1:
				if(loading.isShowing()){
					loading.dismiss();
				}
				// The bean is stored even when its list is empty, so the next onCreateView still
				// refetches.
				shipBean=(ShipBean) msg.obj;
				if (shipBean.getList()!=null&&shipBean.getList().size()!=0) {
					mAdapter=new ShipAdapter(getActivity(), shipBean);
					lvShip.setAdapter(mAdapter);
					ListHeightUtils.setListViewHeightBasedOnChildren(lvShip);
				}
			 break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 线程类
	 * 
	 */
	private class getDataThread extends Thread {
		public void run() {
			myHandler.sendEmptyMessage(0);
			// The shipping request is keyed by order_sn from the argument record, so the record
			// must be present.
			ResultBean result = InterFace.getShipingInfo(orderbean.getOrder_sn());
			if (result != null) {
				if (result.code == 1) {
					ShipBean shipBean=(ShipBean) ParasJson.getObjectByJson(result.data, ShipBean.class);
					Message msg=new Message();
					msg.what=1;
					msg.obj=shipBean;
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
