/*
 * Shows the logged-in user's red-packet (bonus) screen: a profile header filled from the app's
 * cached user info, and a list that switches between usable and used bonuses through two tab
 * buttons. onCreate builds the views and fills the profile. It then starts a background thread
 * that fetches both bonus lists one after the other and reports each outcome to the main-thread
 * handler MyHandle as a message code. The handler and the tab clicks bind the matching list to a
 * fresh UserBonusAdapter and call showByType, which puts a count and a total value in the list
 * header. The two lists are shared: the fetch thread replaces them and the UI code reads them.
 */
package com.lanvenex.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvenex.adapter.UserBonusAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.LoadingDialog;
import com.lanvenex.widget.NoScrollListView;
import com.lanvenex.widget.RoundImageView;
import com.lanvenex.widget.UpLoadImgDialog;
import com.lanvenex.widget.UpLoadImgResult;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.UserBonusBean;
import com.pelbetor.bean.UserInfoBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

/**
 * Registered as the click listener for the avatar, the address and collection buttons and both tab
 * buttons; tab switching is driven by those clicks rather than by the checked-change callback.
 */
public class UsrHonbaoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private LoadingDialog loading;
	private View viewline;
	private RadioButton radio01;
	private RadioButton radio02;
	private RadioButton radio03;
	private ScrollView sc;
	private TextView tvUserName;
	private TextView tvUserMoney;
	private TextView tvUserBonus;
	private TextView headTvBonusInfo;
	private TextView headTvBonusBuy;
	private View rlHeadView;
	private TextView tvUserRank;
	private TextView tvCode;
	private RoundImageView userImg;
	private ImageLoader mImageLoader;
	private NoScrollListView lvHongbao;
	private UserBonusAdapter mAdapter;
	/**
	 * Both lists start empty and are replaced whole by the fetch thread with parsed server data;
	 * every reader checks for null and size zero before binding them.
	 */
	private ArrayList<UserBonusBean> mBonusCanUse = new ArrayList<UserBonusBean>();
	private ArrayList<UserBonusBean> mBonusUsed = new ArrayList<UserBonusBean>();
	/**
	 * Tab codes passed to showByType, getTotalBonus and UserBonusAdapter; they line up with the
	 * "0" and "1" arguments the fetch thread sends to getHongbaoList for the same lists.
	 */
	private final int type_canuse = 0;
	private final int type_used = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_userhongbao);
		initView();
		// initView must run first, because it creates mImageLoader and the text views that
		// initUserInfo fills.
		initUserInfo();
		// Network requests run off the main thread, and their results come back only through
		// MyHandle messages.
		new getDataThread().start();
	}

	private void initView() {
		setBack(null);
		setTitleStr("红包");
		sc = (ScrollView) findViewById(R.id.sc);
		loading = new LoadingDialog(this);
		viewline = findViewById(R.id.view_line);
		radio01 = (RadioButton) findViewById(R.id.radio_wait_pay);
		radio02 = (RadioButton) findViewById(R.id.radio_getpro);
		radio03 = (RadioButton) findViewById(R.id.raido_end);
		// The shared layout has three tabs; the divider and the third tab are hidden so this
		// screen uses two.
		viewline.setVisibility(View.GONE);
		radio03.setVisibility(View.GONE);
		radioGroup = (RadioGroup) findViewById(R.id.activity_person_rbtn);
		// Lowered to 2 so the weights of the two remaining tabs fill the row.
		radioGroup.setWeightSum(2.0f);
		// The usable tab starts checked, matching the list the handler binds when message 1
		// arrives.
		radioGroup.check(R.id.radio_wait_pay);
		findViewById(R.id.btn_collect).setOnClickListener(this);
		findViewById(R.id.btn_addr).setOnClickListener(this);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvUserBonus = (TextView) findViewById(R.id.tv_bonus);
		tvUserMoney = (TextView) findViewById(R.id.tv_money);
		tvUserRank = (TextView) findViewById(R.id.tv_user_rank);
		tvCode = (TextView) findViewById(R.id.tv_code);
		// Must be set before initUserInfo calls loadUserImg, which uses it to fetch the avatar.
		mImageLoader = initImageLoader(this, mImageLoader, "test");
		userImg = (RoundImageView) findViewById(R.id.img_usericon);
		// Default avatar, which stays in place when the user info has no image path.
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.photo1);
		userImg.setImageBitmap(bitmap1);
		userImg.setOnClickListener(this);
		radio01.setText("可使用红包");
		radio02.setText("已使用红包");
		radio01.setOnClickListener(this);
		radio02.setOnClickListener(this);
		lvHongbao = (NoScrollListView) findViewById(R.id.lv_hongbao);

		// The header is inflated without a parent and added before any adapter is set; showByType
		// later fills its two text views.
		rlHeadView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_userhongbao_head, null);
		lvHongbao.addHeaderView(rlHeadView);
		headTvBonusInfo = (TextView) rlHeadView.findViewById(R.id.tv_hongbao_info);
		headTvBonusBuy = (TextView) rlHeadView.findViewById(R.id.tv_hongbao_buy);
	}

	/**
	 * Fills the list header for the given tab and scrolls to the top; a null or empty list leaves
	 * the header untouched. Example: two usable bonuses worth "10" and "15" give
	 * "红包共计：2个，价值：￥25.0元".
	 */
	private void showByType(int type)
	// 0：显示可用的红包 1：显示已使用的红包
	{
		String info;
		double total;
		SpannableStringBuilder strStyle;
		switch (type) {
		case type_canuse: {
			if (mBonusCanUse != null && mBonusCanUse.size() != 0) {
				rlHeadView.setVisibility(View.VISIBLE);
				total = getTotalBonus(type_canuse);
				info = "红包共计：" + mBonusCanUse.size() + "个，价值：￥" + total + "元";
				strStyle = new SpannableStringBuilder(info);
				// The first span runs from just after the first full-width colon up to "个",
				// colouring the count; in the example that is "2".
				strStyle.setSpan(new ForegroundColorSpan(Color.RED), info.indexOf("：") + 1, info.indexOf("个"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The second span runs from "￥" up to, but not including, the final "元", so
				// "￥25.0" turns red.
				strStyle.setSpan(new ForegroundColorSpan(Color.RED), info.indexOf("￥"), info.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				headTvBonusInfo.setText(strStyle);
				headTvBonusBuy.setVisibility(View.VISIBLE);

				// Jumps the scroll view back to the top after the header content changes.
				sc.scrollTo(0, 0);
			}
		}
			break;
		case type_used: {

			if (mBonusUsed != null && mBonusUsed.size() != 0) {
				rlHeadView.setVisibility(View.VISIBLE);
				double totalUsed = getTotalBonus(type_used);
				// The used tab shows the same summary as plain text and hides the buy link.
				info = "红包共计：" + mBonusUsed.size() + "个，价值：￥" + totalUsed + "元";
				headTvBonusInfo.setText(info);
				headTvBonusBuy.setVisibility(View.GONE);

				sc.scrollTo(0, 0);
			}
		}
			break;
		}
	}

	/**
	 * Sums getType_money over the chosen list; any type other than type_canuse falls back to the
	 * used list. An entry whose amount is null or not a number throws inside the try and is
	 * skipped, so "10", "abc" and "5.5" total 15.5. An empty list gives 0.
	 */
	private double getTotalBonus(int type) {
		ArrayList<UserBonusBean> list;
		if (type == type_canuse) {
			list = mBonusCanUse;
		} else {
			list = mBonusUsed;
		}
		double total = 0;
		for (int i = 0; i < list.size(); i++) {
			try {
				UserBonusBean item = list.get(i);
				String price = item.getType_money();
				double priceDouble = Double.parseDouble(price);
				total += priceDouble;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return total;
	}

	/**
	 * Reinitialises the shared ImageLoader singleton with this screen's configuration. An instance
	 * that is already initialised is destroyed first, so that init applies the new settings. The
	 * imageLoader argument is overwritten, and only the returned singleton matters.
	 */
	public ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String dirName) {
		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(initImageLoaderConfig(context, dirName));
		return imageLoader;
	}

	/**
	 * Uses three low-priority download threads and serves the newest request first. Files get MD5
	 * names in an unbounded disk cache in a dirName folder under the app cache directory, and only
	 * one size of each image is kept in memory.
	 */
	private ImageLoaderConfiguration initImageLoaderConfig(Context context, String dirName) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		return new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).memoryCacheSize(getMemoryCacheSize(context)).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).discCache(new UnlimitedDiscCache(new File(context.getCacheDir(), dirName))).tasksProcessingOrder(QueueProcessingType.LIFO).build();
	}

	/**
	 * Uses an eighth of the per-app memory class, rounded down by integer division before
	 * conversion to bytes: a 64 MB class gives 8 MB and a 20 MB class gives 2 MB. Before API level
	 * 5 it uses a fixed 2 MB.
	 */
	private int getMemoryCacheSize(Context context) {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}

	/**
	 * Expects MyApp to already hold the user info. An empty bonus count shows "0张", otherwise the
	 * count followed by "张"; empty points show ":0".
	 */
	private void initUserInfo() {
		UserInfoBean userinfo = MyApp.getmInstance().getUserInfoBean();
		String bonus = userinfo.getBonus();
		if (TextUtils.isEmpty(bonus)) {
			bonus = "0" + "张";
		} else {
			bonus += "张";
		}
		tvUserBonus.setText(bonus);
		tvUserMoney.setText("￥" + userinfo.getUser_money());
		tvUserName.setText(userinfo.getUser_name());
		tvUserRank.setText(userinfo.getRank_name());
		String code;
		if (TextUtils.isEmpty(userinfo.getPay_point())) {
			code = ":" + "0";
		} else {
			code = ":" + userinfo.getPay_point();
		}
		tvCode.setText(code);
		loadUserImg(userinfo.getUser_image());
	}

	/**
	 * Only non-empty paths are loaded, prefixed with InterFace.serverhead; otherwise the default
	 * bitmap set in initView stays.
	 */
	private void loadUserImg(String imgUrl) {
		if (!TextUtils.isEmpty(imgUrl)) {
			String url = InterFace.serverhead + imgUrl;
			mImageLoader.displayImage(url, userImg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// An avatar tap opens the image upload dialog, which closes when the user touches outside
		// it.
		case R.id.img_usericon: {
			UpLoadImgDialog upLoadImgDialog = new UpLoadImgDialog(this, R.style.myDialog, false);
			upLoadImgDialog.show();
			// 点击Dialog外部消失
			upLoadImgDialog.setCanceledOnTouchOutside(true);
		}
			break;
		case R.id.btn_addr: {
			Intent addressIntent = new Intent(UsrHonbaoActivity.this, AddressActivity.class);
			addressIntent.putExtra("Type", 2);
			startActivity(addressIntent);
		}
			break;
		case R.id.btn_collect: {
			Intent collectIntent = new Intent(UsrHonbaoActivity.this, CollectListActivity.class);
			startActivity(collectIntent);
		}
			break;
		// Each tab click rebuilds the adapter from the current list. An empty list hides the
		// ListView with INVISIBLE, which keeps its space, and leaves the header as it was.
		case R.id.radio_wait_pay:
			if (mBonusCanUse == null || mBonusCanUse.size() == 0) {
				lvHongbao.setVisibility(View.INVISIBLE);
			} else {
				lvHongbao.setVisibility(View.VISIBLE);
				mAdapter = new UserBonusAdapter(this, mBonusCanUse, type_canuse);
				lvHongbao.setAdapter(mAdapter);
				showByType(type_canuse);
			}
			break;
		case R.id.radio_getpro:
			if (mBonusUsed == null || mBonusUsed.size() == 0) {
				lvHongbao.setVisibility(View.INVISIBLE);
			} else {
				lvHongbao.setVisibility(View.VISIBLE);
				mAdapter = new UserBonusAdapter(this, mBonusUsed, type_used);
				lvHongbao.setAdapter(mAdapter);
				showByType(type_used);
			}
			break;
		}
	}

	/**
	 * Created on the main thread while the activity is constructed, so it binds to the main looper
	 * and every handleMessage runs where views may be touched. Codes: 0 shows loading; 1, -1 and
	 * -2 are success, a non-success code and connection failure for usable bonuses; 11, -11 and
	 * -12 are the same for used ones.
	 */
	Handler MyHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11: {// 已使用红包
				// The first result message closes the loading dialog opened by message 0; later
				// messages find it already closed.
				if (loading.isShowing()) {
					loading.dismiss();
				}
				if (mBonusUsed != null && mBonusUsed.size() != 0) {
					String usedText = "已使用红包：" + mBonusUsed.size();
					SpannableStringBuilder strstyle = new SpannableStringBuilder(usedText);
					// Colours only the number after the colon in the tab label.
					strstyle.setSpan(new ForegroundColorSpan(Color.RED), usedText.indexOf("：") + 1, usedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					radio02.setText(strstyle);
				}
				break;
			}

			case 1: {// 可用红包
				if (loading.isShowing()) {
					loading.dismiss();
				}
				if (mBonusCanUse == null || mBonusCanUse.size() == 0) {
					lvHongbao.setVisibility(View.INVISIBLE);
					MyApp.getmInstance().ShowToast("没有可用红包");
				} else {
					lvHongbao.setVisibility(View.VISIBLE);
					mAdapter = new UserBonusAdapter(UsrHonbaoActivity.this, mBonusCanUse, type_canuse);
					lvHongbao.setAdapter(mAdapter);

					showByType(type_canuse);// 重新显示数据

					String canUseText = "可使用红包：" + mBonusCanUse.size();
					SpannableStringBuilder canUseStyle = new SpannableStringBuilder(canUseText);
					canUseStyle.setSpan(new ForegroundColorSpan(Color.RED), canUseText.indexOf("：") + 1, canUseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					radio01.setText(canUseStyle);
				}
				break;
			}

			case -1: {// 可用红包没有
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// A non-success code is treated as having no usable bonuses, so the tab shows 0
				// and the list is left as it is.
				String canUseText = "可使用红包：" + "0";
				SpannableStringBuilder canUseStyle = new SpannableStringBuilder(canUseText);
				canUseStyle.setSpan(new ForegroundColorSpan(Color.RED), canUseText.indexOf("：") + 1, canUseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				radio01.setText(canUseStyle);
				MyApp.getmInstance().ShowToast("没有可用红包");
				break;
			}

			case -2: {// 可用 红包 接口获取错误
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败");
				break;
			}
			case -11: {// 已使用 红包 没有数据
				if (loading.isShowing()) {
					loading.dismiss();
				}
				String usedText = "已使用红包：" + "0";
				SpannableStringBuilder strstyle = new SpannableStringBuilder(usedText);
				strstyle.setSpan(new ForegroundColorSpan(Color.RED), usedText.indexOf("：") + 1, usedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				radio02.setText(strstyle);
				MyApp.getmInstance().ShowToast("没有已用红包");

			}
				break;
			case -12: {// 已使用 红包 接口获取错误
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败");
				break;
			}
			case 0: {
				loading.showStr("获取中...");
			}
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UpLoadImgResult.onActivityResult(this, requestCode, resultCode, data, userImg);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Sends 0 to show loading, then makes both requests in turn before reporting either one. The
	 * dialog therefore covers both calls, and the usable result is always posted before the used
	 * one. A null result means the request failed; code 1 means success; any other code is
	 * reported as an empty list.
	 */
	private class getDataThread extends Thread {
		public void run() {
			MyHandle.sendEmptyMessage(0);// 获取中
			ResultBean result = InterFace.getHongbaoList("0");
			ResultBean resultUsed = InterFace.getHongbaoList("1");
			if (result != null) {
				if (result.code == 1) {
					// The list is replaced before message 1 is posted, so the handler reads the
					// new data.
					mBonusCanUse = ParasJson.getListByJson(result.data, UserBonusBean.class);
					MyHandle.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.code;
					MyHandle.sendMessage(msg);
				}
			} else {
				MyHandle.sendEmptyMessage(-2);// 链接错误
			}

			if (resultUsed != null) {
				if (resultUsed.code == 1) {
					mBonusUsed = ParasJson.getListByJson(resultUsed.data, UserBonusBean.class);
					MyHandle.sendEmptyMessage(11);
				} else {
					Message msg2 = new Message();
					msg2.what = -11;
					msg2.obj = resultUsed.code;
					MyHandle.sendMessage(msg2);
				}
			} else {
				MyHandle.sendEmptyMessage(-12);// 链接错误
			}
		}
	}

}
