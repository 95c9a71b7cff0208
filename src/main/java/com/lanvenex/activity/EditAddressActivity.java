/*
 * Lets the user enter or edit a delivery address: consignee, a province, city and district chain
 * picked from lists, a detailed address and a phone number, which is then sent to the server.
 * Network and database work runs on short-lived Thread subclasses that report back through three
 * Handlers created on the main thread. Each handler uses msg.what 0 for started, 1 for success, -1
 * for a server-side error and -2 for no response. The chosen regions are stored as AddrBean
 * objects in the tags of the three region TextViews, which the picker callback, the edit prefill
 * and the submit check all read or write. An intent extra "type" of 1 selects edit mode, where the
 * "addrItem" extra supplies the address id both for loading details and for submitting.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvenex.config.MyApp;
import com.lanvenex.db.DbManager;
import com.lanvenex.widget.AddrDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.AddItemBean;
import com.pelbetor.bean.AddrBean;
import com.pelbetor.bean.AddrDetailBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/**
 * 收货地址编辑界面
 * 
 */
public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etName, etDetaileAddr, etTelPhone;

	/**
	 * Each region view's tag holds the selected AddrBean, or null when nothing is chosen; the
	 * submit check and the next level's list request read the tag, not the displayed text.
	 */
	private TextView tvProvince, tvCity, tvRode;
	private LoadingDialog loadDialog;
	/**
	 * 1 means edit an existing address; any other value, including the default 0 when the extra is
	 * absent, means add.
	 */
	private int editType = 0;
	private AddrDialog addrDialog;

	/**
	 * Receives getAddrDetailThread results on the main thread; on what 1 the AddrDetailBean in obj
	 * prefills the form.
	 */
	private Handler detailHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadDialog.showStr("获取中...");
				break;
			case -2:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败！");
				break;
			case -1:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("修改失败！");
				break;
			case 1:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				AddrDetailBean detailBean = (AddrDetailBean) msg.obj;
				initEditDetailAddr(detailBean);
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Receives region lists from getcityListThread; on success arg1 carries the level (1 province,
	 * 2 city, 3 district), so the dialog knows which view the pick belongs to.
	 */
	private Handler UIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadDialog.showStr("获取中...");
				break;
			case 1:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				int type = msg.arg1;
				// The unchecked cast relies on getcityListThread always putting an
				// ArrayList<AddrBean> in obj for what 1.
				ArrayList<AddrBean> list = (ArrayList<AddrBean>) msg.obj;
				addrDialog.showList(list, type);
				break;
			case -1:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				String errMsg = (String) msg.obj;
				MyApp.getmInstance().ShowToast(errMsg);
				break;
			case -2:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败！");
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Called by the region dialog with the picked item and its level; picking a higher level
	 * clears the lower ones, so a city can never stay paired with a different province.
	 */
	public AddrDialog.onOkListener onAddrDialogOk = new AddrDialog.onOkListener() {

		@Override
		public void onOkClick(Object addritem, int type, int way) {
			AddrBean addr = (AddrBean) addritem;
			if (addr != null) {
				switch (type) {
				case 1:
					tvProvince.setText(addr.getRegion_name());
					tvProvince.setTag(addritem);

					// City and district belonged to the previous province, so their tags are
					// dropped and the prompts restored.
					tvCity.setTag(null);
					tvCity.setText("选择市");

					tvRode.setTag(null);
					tvRode.setText("选择区");
					break;
				case 2:
					tvCity.setText(addr.getRegion_name());
					tvCity.setTag(addritem);
					tvRode.setTag(null);
					tvRode.setText("选择区");
					break;
				case 3:
					tvRode.setText(addr.getRegion_name());
					tvRode.setTag(addritem);
					break;
				default:
					break;
				}
			}
			// The dialog is closed even when the picked item is null.
			if (addrDialog.isShowing()) {
				addrDialog.dismiss();
			}
		}

	};
	/**
	 * Receives commitAddrThread results; what 0 also shows the loading dialog if it is hidden,
	 * since submit can start with no dialog on screen.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!loadDialog.isShowing()) {
					loadDialog.show();
				}
				loadDialog.showStr("提交中...");
				break;
			case 1:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				// RESULT_OK tells the calling screen that an address was saved, and finishing
				// returns to it.
				EditAddressActivity.this.setResult(RESULT_OK);
				EditAddressActivity.this.finish();
				break;
			case -1:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				String msgerr = (String) msg.obj;
				MyApp.getmInstance().ShowToast(msgerr);
				break;
			case -2:
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败！");
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.layout_add_address);
		// Read before initData, which branches on it.
		editType = getIntent().getIntExtra("type", 0);
		init();
		initData();
	}

	private void initData() {
		if (editType == 1) {
			setTitleStr("修改地址");
			AddItemBean item = (AddItemBean) getIntent().getSerializableExtra(
					"addrItem");
			// Only the id comes from the list item; the full fields are fetched from the server
			// and applied later through detailHandle.
			new getAddrDetailThread(item.getAddress_id()).start();
		} else {
			setTitleStr("新增地址");
		}
	}

	/**
	 * Copies the fetched details into the form and rebuilds the region tags from the codes, so an
	 * untouched form can be resubmitted without reopening any picker.
	 */
	private void initEditDetailAddr(AddrDetailBean detailBean) {
		String name = detailBean.getConsignee();
		etName.setText(name);
		// Places the cursor after the last character of the loaded text.
		etName.setSelection(name.length());
		String detailAddr = detailBean.getAddress();
		etDetaileAddr.setText(detailAddr);
		etDetaileAddr.setSelection(detailAddr.length());
		etTelPhone.setText(detailBean.getMobile());
		String province = detailBean.getProvince_name();
		String city = detailBean.getCity_name();
		String district = detailBean.getDistrict_name();
		String provinceCode = detailBean.getProvince();
		String citycode = detailBean.getCity();
		String districtcode = detailBean.getDistrict();
		tvProvince.setText(province);
		tvCity.setText(city);
		tvRode.setText(district);

		// Types "1", "2" and "3" match the levels the picker uses for province, city and district.
		tvProvince.setTag(getAddrBean(provinceCode, province, "1"));
		tvCity.setTag(getAddrBean(citycode, city, "2"));
		tvRode.setTag(getAddrBean(districtcode, district, "3"));

	}

	/**
	 * Builds an AddrBean with only id, name and type set, which is all that submitting (region id)
	 * and child list requests (region id) read.
	 */
	private AddrBean getAddrBean(String code, String name, String type) {
		AddrBean addrbean = new AddrBean();
		addrbean.setRegion_id(code);
		addrbean.setRegion_name(name);
		addrbean.setRegion_type(type);
		return addrbean;
	}

	/**
	 * Must run before initData, because the handlers and the prefill use the views and dialogs
	 * created here.
	 */
	private void init() {
		setBack(null);
		etName = (EditText) findViewById(R.id.et_name);
		etDetaileAddr = (EditText) findViewById(R.id.et_detaile_add);
		etTelPhone = (EditText) findViewById(R.id.et_telphone);
		tvProvince = (TextView) findViewById(R.id.tv_province);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvRode = (TextView) findViewById(R.id.tv_road);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		tvCity.setOnClickListener(this);
		tvProvince.setOnClickListener(this);
		tvRode.setOnClickListener(this);
		loadDialog = new LoadingDialog(this);
		addrDialog = new AddrDialog(this, onAddrDialogOk);
	}

	/**
	 * Validates in form order and stops at the first missing item with a toast; the request
	 * carries region ids, not names.
	 */
	private void commitAddr() {
		// Leading and trailing spaces are trimmed, so input made only of spaces counts as empty and is rejected.
		String name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			MyApp.getmInstance().ShowToast("请填写收货人");
			return;
		}
		if (tvProvince.getTag() == null) {
			MyApp.getmInstance().ShowToast("请选择省份");
			return;
		}
		String province = ((AddrBean) tvProvince.getTag()).getRegion_id();

		if (tvCity.getTag() == null) {
			MyApp.getmInstance().ShowToast("请选择城市");
			return;
		}
		String city = ((AddrBean) tvCity.getTag()).getRegion_id();
		if (tvRode.getTag() == null) {
			MyApp.getmInstance().ShowToast("请选择区域");
			return;
		}
		String road = ((AddrBean) tvRode.getTag()).getRegion_id();
		String detail = etDetaileAddr.getText().toString().trim();
		if (TextUtils.isEmpty(detail)) {
			MyApp.getmInstance().ShowToast("请填写详细地址");
			return;
		}
		// Only plain spaces are removed, inner ones included, so "138 0000 0000" becomes
		// "13800000000".
		String telPhone = etTelPhone.getText().toString().replaceAll(" ", "");
		if (TextUtils.isEmpty(telPhone)) {
			MyApp.getmInstance().ShowToast("请填写手机号码");
			return;
		}
		// In edit mode the id comes again from the intent extra; add mode sends an empty address
		// id instead.
		if (editType == 1) {
			AddItemBean item = (AddItemBean) getIntent().getSerializableExtra(
					"addrItem");
			new commitAddrThread(name, province, city, road, detail, telPhone,
					item.getAddress_id()).start();
		} else {
			new commitAddrThread(name, province, city, road, detail, telPhone,
					"").start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			commitAddr();
			break;
		case R.id.tv_province:

			// The province list is requested with parent "1" at level 1.
			new getcityListThread("1", 1).start();
			break;
		case R.id.tv_city:
			// Lower levels need the parent's region id, so regions must be picked top-down;
			// otherwise only a toast is shown.
			if (tvProvince.getTag() != null) {
				AddrBean temp = (AddrBean) tvProvince.getTag();
				new getcityListThread(temp.getRegion_id(), 2).start();
			} else {
				MyApp.getmInstance().ShowToast("请先选择省份！");
			}

			break;
		case R.id.tv_road:
			if (tvCity.getTag() != null) {
				AddrBean temp = (AddrBean) tvCity.getTag();
				new getcityListThread(temp.getRegion_id(), 3).start();

			} else {
				MyApp.getmInstance().ShowToast("请先选择城市！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the address on a worker thread; the same server call serves add and edit, told apart
	 * only by addressid.
	 */
	private class commitAddrThread extends Thread {

		String consignee, province, city, district, address, mobile, addressid;

		public commitAddrThread(String consignee, String province, String city,
				String district, String address, String mobile,
				String addressid) {
			super();
			this.consignee = consignee;
			this.province = province;
			this.city = city;
			this.district = district;
			this.address = address;
			this.mobile = mobile;
			this.addressid = addressid;

		}

		@Override
		public void run() {
			// Shows progress before the blocking server call.
			myHandler.sendEmptyMessage(0);
			ResultBean resultBean = InterFace.addUserAdd(consignee, province,
					city, district, address, mobile, addressid);
			// A null result is treated as a connection failure (-2); any code other than 1
			// forwards the server's message as -1.
			if (resultBean != null) {
				if (resultBean.code == 1) {
					myHandler.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = resultBean.msg;
					myHandler.sendMessage(msg);
				}

			} else {
				myHandler.sendEmptyMessage(-2);
			}

		}

	}

	private class getAddrDetailThread extends Thread {
		String addrID;

		public getAddrDetailThread(String addrID) {
			super();
			this.addrID = addrID;
		}

		@Override
		public void run() {
			// Posts what 0 to detailHandle before the blocking fetch.
			detailHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.getAddrItemByID(addrID);
			if (result != null) {
				if (result.code == 1) {
					// The data field of the result is parsed into an AddrDetailBean.
					AddrDetailBean detailBean = (AddrDetailBean) ParasJson
							.getObjectByJson(result.data, AddrDetailBean.class);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = detailBean;
					detailHandle.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = result.code;
					detailHandle.sendMessage(msg);
				}
			} else {
				detailHandle.sendEmptyMessage(-2);
			}
		}
	}

	/**
	 * Loads one level of regions, first from the local database and, only if that returns null,
	 * from the server; the server list is then stored so the next request for the same parent and
	 * level is served locally.
	 */
	private class getcityListThread extends Thread {
		private String parent;
		private int type;

		public getcityListThread(String parent, int type) {
			super();
			this.parent = parent;
			this.type = type;
		}

		@Override
		public void run() {
			UIHandler.sendEmptyMessage(0);

			// The level is passed as a string; for example, type 2 becomes "2".
			ArrayList<AddrBean> list = DbManager.getCityByType(type + "", parent);
			// Only null triggers the network fetch; a non-null list from the database, even an
			// empty one, is shown as is.
			if (list == null) {
				Log.i("titou_add", "get by inter" + type + "-" + parent);
				ResultBean resultBean = InterFace.getCityList(parent, type + "");

				if (resultBean != null) {
					if (resultBean.code == 1) {
						list = ParasJson.getListByJson(resultBean.data,
								AddrBean.class);
						// The fetched list is cached under the same parent and level used for the
						// lookup above before being posted to the UI.
						DbManager.insertCityList(parent, type + "", list);
						Message msgSu = new Message();
						msgSu.what = 1;
						msgSu.obj = list;
						msgSu.arg1 = type;
						UIHandler.sendMessage(msgSu);
					} else {
						Message msg = new Message();
						msg.what = -1;
						msg.obj = resultBean.msg;
						UIHandler.sendMessage(msg);
					}

				} else {
					UIHandler.sendEmptyMessage(-2);
				}
			} else {
				Log.i("titou_add", "get by Db" + type + "-" + parent);
				Message msgtemp = new Message();
				msgtemp.what = 1;
				msgtemp.obj = list;
				msgtemp.arg1 = type;
				UIHandler.sendMessage(msgtemp);
			}
		}
	}
}
