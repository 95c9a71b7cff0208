/*
 * Shows the product categories under one category ID, loaded on a worker thread and applied on the
 * main thread by UIHandler. getCategoryThread posts 0 to show the loading panel, then 1 with the
 * parsed list, -1 when the server code is not 1, or -2 when there is no result. The panel llLoad
 * shows loading, no-data or failure text, and only the failure state lets a tap retry. Each
 * onCreateView starts a fresh fetch whose result replaces lisData. Tapping a row opens
 * CategoryDetailActivity with its name and ID unless type is 0.
 */
package com.pelbetor.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.activity.CategoryDetailActivity;
import com.lanvenex.adapter.CategoryAdapter;
import com.lanvenex.tools.Tools;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.CategoryBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

public class ListFragment extends Fragment {

	private Context mContext;
	private int type;
	private ListView lv;
	private String categoryID;
	private LinearLayout llLoad;
	private ProgressBar pbarLoad;
	private TextView tvLoad;
	private CategoryAdapter adapter;
	ResultBean temp;
	/**
	 * The adapter is bound to this same list object, so results are copied in with clear and
	 * addAll, followed by notifyDataSetChanged, rather than by replacing the field.
	 */
	ArrayList<CategoryBean> lisData = new ArrayList<CategoryBean>();
	private int num;
	int position = -1;
	private AdapterView.OnItemClickListener lvClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {
			// The list has no header views, so the click position indexes lisData directly.
			CategoryBean item = lisData.get(index);
			// With type 0 a click does nothing.
			if (type != 0) {
				Intent intent = new Intent(getActivity(),
						CategoryDetailActivity.class);
				intent.putExtra("title", item.getCat_name());
				intent.putExtra("id", item.getCat_id());
				startActivity(intent);
			}
		};
	};

	public static ListFragment newInstance(int type, String categoryID) {
		ListFragment newFragment = new ListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("categoryID", categoryID);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Falls back to 0, the type that ignores clicks, when no type was supplied.
		type = args.getInt("type", 0);
		categoryID = args.getString("categoryID");
		Log.i("listFragment", categoryID + "onCreate");
		// The application context is kept and used for inflating and for the adapter.
		mContext = getActivity().getApplicationContext();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_main_lv, null);
		initLoad(view);
		lv = (ListView) view.findViewById(R.id.lv_fragment);
		adapter = new CategoryAdapter(mContext, lisData, 2);

		isFirst = true;

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(lvClick);

		// Each time the view is created a new request starts, so coming back to the fragment
		// reloads the categories.
		new getCategoryThread(categoryID).start();
		return view;
	}

	private void initLoad(View view) {
		llLoad = (LinearLayout) view.findViewById(R.id.ll_load);
		pbarLoad = (ProgressBar) view.findViewById(R.id.pbar_loading);
		tvLoad = (TextView) view.findViewById(R.id.tv_load);
		tvLoad.setText(R.string.str_loading);
	}

	private void gotoIntenr(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(Tools.frmatUrl(url));
		intent.setData(content_url);
		startActivity(intent);
	}

	private boolean isFirst = true;

	private int currentPage = 1;
	/**
	 * Only attached in the -2 state. Each tap starts a new thread with the fragment's category ID.
	 */
	private View.OnClickListener contentTryAgain = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new getCategoryThread(categoryID).start();
		}
	};

	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Removing the retry listener keeps a tap during loading from starting a second
			// request.
			case 0:
				llLoad.setVisibility(View.VISIBLE);
				pbarLoad.setVisibility(View.VISIBLE);
				tvLoad.setText(R.string.str_loading);
				llLoad.setOnClickListener(null);
				break;
			case 1:
				ArrayList<CategoryBean> tempList = (ArrayList<CategoryBean>) msg.obj;
				// A null list from the parser is shown the same way as an empty one: no-data text
				// and no retry.
				if (tempList == null || tempList.size() == 0) {
					pbarLoad.setVisibility(View.GONE);
					tvLoad.setText(R.string.str_loadnodata);
					llLoad.setOnClickListener(null);
				} else {
					lisData.clear();
					lisData.addAll(tempList);
					adapter.notifyDataSetChanged();
					llLoad.setVisibility(View.GONE);
				}
				break;
			// The server answered with a code other than 1. This is shown as no data, with no
			// retry.
			case -1:
				pbarLoad.setVisibility(View.GONE);
				tvLoad.setText(R.string.str_loadnodata);
				llLoad.setOnClickListener(null);
				break;
			case -2:
				pbarLoad.setVisibility(View.GONE);
				tvLoad.setText(R.string.str_loadfaile);
				llLoad.setOnClickListener(contentTryAgain);
				break;

			}
		}
	};

	private class getCategoryThread extends Thread {

		/**
		 * Holds the ID given at construction, so the request uses the value from when the thread
		 * was created.
		 */
		private String categoryID;

		public getCategoryThread(String pCategoryID) {
			this.categoryID = pCategoryID;
		}

		public void run() {

			UIHandler.sendEmptyMessage(0);
			// Blocking network call, kept off the main thread by running inside this thread.
			ResultBean resultBean = InterFace.getProductCategory(categoryID);
			if (resultBean != null) {
				if (resultBean.code == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<CategoryBean> categoryList = ParasJson
							.getListByJson(resultBean.data, CategoryBean.class);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = categoryList;
					UIHandler.sendMessage(msg);
				} else {
					UIHandler.sendEmptyMessage(-1);

				}
			} else {
				UIHandler.sendEmptyMessage(-2);
			}
		}
	}
}
