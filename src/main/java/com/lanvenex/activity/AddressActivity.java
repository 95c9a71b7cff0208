/*
 * Shows the user's saved addresses and, depending on the "Type" extra, lets the user manage them,
 * pick one for an order, or pick one to finish an after-sale request. The list loads on a worker
 * thread, and each server call posts its outcome to myHandler on the main thread, which updates
 * mList and the adapter or moves on to the next screen. Edits go through editThread, which carries
 * the action in arg1. The handler's success branch (what 11) uses it to decide whether to reload,
 * return the address, open SubOrderActivity or show the service number.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvenex.adapter.AddressAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.AddItemBean;
import com.pelbetor.bean.FixOrderBean;
import com.pelbetor.bean.PostParams;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.SubBean;
import com.pelbetor.bean.UserGoodBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/**
 * 收货地址列表
 * "Type": 0 下单选地址（购物车的"productIDs"，或兑换商品的"subBean"与"way"=1），1 选地址并返回"AddrItem"，
 * 2 管理地址，3 售后申请选地址（"bundle"）后提交申请
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AddressAdapter.MyClickListener {
	/** 地址操作：删除、设为默认、选中下单、提交售后 **/
	private static final int ACTION_DEL = 1;
	/**
	 * These values travel in Message.arg1 from editThread to myHandler. ACTION_PICK and
	 * ACTION_DEFAULT make the same default-address request and differ only in what the handler
	 * does afterwards.
	 */
	private static final int ACTION_DEFAULT = 2;
	private static final int ACTION_PICK = 3;
	private static final int ACTION_FIX = 4;

	private LoadingDialog loading;
	private InfoDialog infoDialog;
	private ListView lvAddress;
	private AddressAdapter mAdapter;
	/**
	 * Replaced as a whole on each load. Adapter callbacks pass positions into this list, so it
	 * must hold the items the adapter was last given.
	 */
	private ArrayList<AddItemBean> mList = new ArrayList<AddItemBean>();

	/**
	 * Read once from the intent. It is also handed to the adapter, and value 2 matches no case in
	 * onItemClick.
	 */
	private int type;
	/**
	 * 1 sends the order on with subBean; any other value forwards productIDs instead.
	 */
	private int way;
	private String productIDs;
	private SubBean subBean;
	/**
	 * Filled by the earlier after-sale steps and used only for Type 3, where getFixParams turns
	 * every key into a form field.
	 */
	private Bundle fixBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_address);
		getIntentInfo();
		init();
		// The first load starts at once; what 0 shows the loading dialog before the request goes
		// out.
		new getAddListThread().start();
	}

	private void getIntentInfo() {
		type = getIntent().getIntExtra("Type", 0);
		way = getIntent().getIntExtra("way", 0);
		productIDs = getIntent().getStringExtra("productIDs");
		subBean = (SubBean) getIntent().getSerializableExtra("subBean");
		fixBundle = getIntent().getBundleExtra("bundle");
	}

	private void init() {
		setBack(null);
		setTitleStr(type == 2 ? "管理收货地址" : "选择收货地址");
		loading = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		lvAddress = (ListView) findViewById(R.id.activity_address_lv);
		View footView = LayoutInflater.from(this).inflate(R.layout.layout_addr_foot, null);
		footView.findViewById(R.id.btn_add).setOnClickListener(this);
		// The footer is added as not selectable, so tapping it never reaches onItemClick; only its
		// add button responds.
		lvAddress.addFooterView(footView, null, false);
		mAdapter = new AddressAdapter(this, mList, this);
		lvAddress.setAdapter(mAdapter);
		lvAddress.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// Request code 1 is the one onActivityResult checks before reloading the list.
			startActivityForResult(new Intent(this, EditAddressActivity.class), 1);
			break;
		}
	}

	@Override
	public void del(int listpos) {
		// On success, delete and set-default reload the whole list rather than editing mList in
		// place.
		new editThread(ACTION_DEL, mList.get(listpos), null).start();
	}

	@Override
	public void alter(int listpos) {
		Intent intent = new Intent(this, EditAddressActivity.class);
		intent.putExtra("type", 1);
		// The footer button starts the same screen without these two extras.
		intent.putExtra("addrItem", mList.get(listpos));
		startActivityForResult(intent, 1);
	}

	@Override
	public void checkDefault(int listpos) {
		new editThread(ACTION_DEFAULT, mList.get(listpos), null).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// init adds no header, so the offset is 0, and the unselectable footer keeps position
		// inside mList.
		AddItemBean item = mList.get(position - lvAddress.getHeaderViewsCount());
		// Type 2 has no case, so tapping an address while managing does nothing.
		switch (type) {
		case 0:
		case 1:
			// No order call carries an address, so the picked one becomes the default first.
			new editThread(ACTION_PICK, item, null).start();
			break;
		case 3:
			// The parameters are built here on the main thread, before editThread starts.
			new editThread(ACTION_FIX, item, getFixParams(item)).start();
			break;
		}
	}

	/** 售后申请的参数：前几步放进bundle的值，加上地址和token **/
	private ArrayList<PostParams> getFixParams(AddItemBean item) {
		ArrayList<PostParams> params = new ArrayList<PostParams>();
		// Each bundle entry becomes one field, and beans are reduced to their id. For example,
		// action_id "2" goes out as (action_id, "2"), a FixOrderBean under any key goes out as
		// order_id, and a null value becomes "".
		for (String key : fixBundle.keySet()) {
			Object value = fixBundle.get(key);
			if (value instanceof FixOrderBean) {
				params.add(new PostParams("order_id", ((FixOrderBean) value).getOrder_id()));
			} else if (value instanceof UserGoodBean) {
				params.add(new PostParams("goods_id", ((UserGoodBean) value).getGoods_id()));
			} else {
				params.add(new PostParams(key, value == null ? "" : value.toString()));
			}
		}
		// The chosen address and the login token are appended after all bundle fields.
		params.add(new PostParams("address_id", item.getAddress_id()));
		params.add(new PostParams("token", MyApp.getmInstance().getUserToken()));
		return params;
	}

	/** 到提交订单页 **/
	private void gotoSubOrder(AddItemBean item) {
		Intent intent = new Intent(this, SubOrderActivity.class);
		intent.putExtra("AddrItem", item);
		// getStringExtra gives null when the caller sent no productIDs, and that null is forwarded
		// as is.
		if (way == 1) {
			intent.putExtra("subBean", subBean);
			intent.putExtra("way", way);
		} else {
			intent.putExtra("productIDs", productIDs);
		}
		startActivity(intent);
		// Finishing drops this picker, so pressing back on the order page does not return here.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address was added or changed: reload the list.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			new getAddListThread().start();
		}
	}

	private class getAddListThread extends Thread {
		@Override
		public void run() {
			// Codes: 0 shows the dialog, 1 carries the parsed list, -1 a server message, and -2
			// means no response.
			myHandler.sendEmptyMessage(0);
			ResultBean result = InterFace.getAddList();
			Message msg = new Message();
			if (result != null) {
				if (result.code == 1) {
					msg.what = 1;
					msg.obj = ParasJson.getListByJson(result.data, AddItemBean.class);
				} else {
					msg.what = -1;
					msg.obj = result.msg;
				}
			} else {
				msg.what = -2;
			}
			myHandler.sendMessage(msg);
		}
	}

	/** 删除、设为默认、选中下单（设为默认）或提交售后申请 **/
	private class editThread extends Thread {
		int action;
		AddItemBean item;
		ArrayList<PostParams> params;

		public editThread(int action, AddItemBean item, ArrayList<PostParams> params) {
			this.action = action;
			this.item = item;
			this.params = params;
		}

		@Override
		public void run() {
			// This thread uses 10, 11, -11 and -12, kept apart from the list codes so both threads
			// can share myHandler.
			myHandler.sendEmptyMessage(10);
			ResultBean result;
			if (action == ACTION_DEL) {
				result = InterFace.deteleAddrByID(item.getAddress_id());
			} else if (action == ACTION_FIX) {
				result = InterFace.postFixInfo(params);
			} else {
				// Covers both ACTION_DEFAULT and ACTION_PICK.
				result = InterFace.editAddrDefault(item.getAddress_id());
			}
			Message msg = new Message();
			msg.arg1 = action;
			if (result != null) {
				if (result.code == 1) {
					msg.what = 11;
					// A fix gets the service number parsed from the reply; the other actions get
					// back the address they acted on.
					msg.obj = action == ACTION_FIX ? ParasJson.getFixSn(result.data) : item;
				} else {
					msg.what = -11;
					msg.obj = result.msg;
				}
			} else {
				msg.what = -12;
			}
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and dialogs.
	 */
	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.showStr("获取中...");
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// The new list replaces mList before it reaches the adapter, so del, alter and
				// onItemClick index the same data.
				mList = (ArrayList<AddItemBean>) msg.obj;
				mAdapter.setDataChange(mList, type);
				break;
			case 10:
				loading.showStr("提交中...");
				break;
			case 11:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// A pick under type 1 returns the address to the caller, and a pick under type 0
				// opens SubOrderActivity. A fix shows the service number, while delete and
				// set-default fall through to a reload.
				if (msg.arg1 == ACTION_PICK && type == 1) {
					Intent intent = new Intent();
					intent.putExtra("AddrItem", (AddItemBean) msg.obj);
					setResult(RESULT_OK, intent);
					finish();
				} else if (msg.arg1 == ACTION_PICK) {
					gotoSubOrder((AddItemBean) msg.obj);
				} else if (msg.arg1 == ACTION_FIX) {
					infoDialog.showText("提交成功，服务单号：" + msg.obj);
					infoDialog.setOkClickListenr(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							infoDialog.dismiss();
							Intent intent = new Intent(AddressActivity.this, FixIndextActivity.class);
							// If FixIndextActivity is already in the task, CLEAR_TOP closes every
							// screen above it, this picker included.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
				} else {
					new getAddListThread().start();
				}
				break;
			case -1:
			case -11:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast((String) msg.obj);
				break;
			case -2:
			case -12:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败！");
				break;
			}
		}
	};
}
