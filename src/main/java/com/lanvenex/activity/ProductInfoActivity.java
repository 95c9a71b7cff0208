/*
 * Shows one product's page: pictures, prices, description, selectable attributes and comments,
 * with buttons to add it to the cart, buy or exchange it, favourite it and share it. onCreate
 * starts three worker threads that call InterFace and post Messages to UIHandler; the handler runs
 * on the main thread and picks the screen update from msg.what (start, success, failure) and
 * msg.arg1 (1 comments, 2 pictures, 3 attributes, 4 cart or exchange). Attribute choices are
 * stored as check positions in the mProductAtt beans, which onRadioChange writes and addShopCar
 * and attrPrice read. Favouriting needs a logged-in user and goes through LoginActivity when there
 * is none. ShareSDK callbacks come back through handleMessage, which shows a short-lived
 * notification.
 */
package com.lanvenex.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanvenex.adapter.GalleryAdapter;
import com.lanvenex.adapter.ProductCommentAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.CommentBean;
import com.pelbetor.bean.PicBean;
import com.pelbetor.bean.ProductAttrBean;
import com.pelbetor.bean.ProductAttrItemBean;
import com.pelbetor.bean.ProductDetailBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.SubBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详细页
 */
public class ProductInfoActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	private String productID;
	/**
	 * Also read when results arrive: 0 uses the cart endpoint, and 1 uses the exchange endpoint
	 * and then opens the address screen.
	 */
	private int type=0;//0商品，1金币商品
	private String title;
	ProductDetailBean detailBean;
	private final static String FILE_NAME = "/lanvenex_pic.jpg";
	/**
	 * Path of the shared icon file, set by initImagePath on a background thread; null when writing
	 * it failed.
	 */
	public static String TEST_IMAGE;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_TOAST = 1;
	private static final int MSG_CANCEL_NOTIFY = 3;
	private ArrayList<ProductAttrBean> mProductAtt;
	/**
	 * Parallel to mProductAtt: the outer index is the attribute, the inner index is the value,
	 * matching the (i, j) given to each onRadioChange.
	 */
	private ArrayList<ArrayList<CheckBox>> radioBtnArr;
	private LinearLayout llAttrContent;

	private Gallery gallery;
	private ListView lvProduct;
	private ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
	private ProductCommentAdapter mAdapter;
	private View HeadView;

	private int pageSize = 10;
	private int currentpage = 1;

	private LoadingDialog loadingDialog;
	private InfoDialog infoDialog;
	private LinearLayout llLoad;
	private ProgressBar pbarLoad;
	private TextView tvLoad;
	/**
	 * True until the first what=1 message; while true, the loading panel is shown and load
	 * failures turn it into a retry button.
	 */
	private boolean isFirst = true;
	/**
	 * Set by the clicked button before addShopCar: true for the cart button, false for buy, which
	 * also opens the cart after a successful add.
	 */
	boolean isAddShop;
	private boolean isAddShopSu = false;

	private ArrayList<PicBean> mPicList = new ArrayList<PicBean>();
	GalleryAdapter galleryAdapter;

	private TextView tvProductTitle;
	private TextView tvJifen;
	private TextView tvPrice;
	private TextView tvOldPrice;
	private TextView tvYunfei;
	private Button btnAdd;
	private Button btnCut;
	private EditText etNum;
	private TextView tvProductNum;
	private Button btnAddShopCar;
	private Button btnBuy;
	private WebView webView;
	private boolean hasProductAtt = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_productinfo);
		getIntentInfo();
		// Views must exist before the threads start, since their results are applied to those
		// views.
		init();
		initLoad();
		// The three requests run in parallel, so their messages can reach UIHandler in any order.
		new getProductAtt().start();
		new getPicList().start();
		new getDataThread().start();
	}

	@Override
	protected void onResume() {
		// Started on every resume and stopped only in onDestroy.
		ShareSDK.initSDK(this);
		// 开启线程初始化分享时的图片路径
		new Thread() {
			public void run() {
				// Decoding and writing the bitmap is file I/O, so it runs off the main thread.
				initImagePath();
			}
		}.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * Writes the app icon as a JPEG to external storage when mounted, else to internal files,
	 * once; the file is kept if it has content. Any failure leaves TEST_IMAGE null.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (file.length() == 0) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// Quality 100 is the highest JPEG quality.
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * @description:load相关初始化
	 */
	private void initLoad() {
		llLoad = (LinearLayout) findViewById(R.id.ll_load);
		pbarLoad = (ProgressBar) findViewById(R.id.pbar_loading);
		tvLoad = (TextView) findViewById(R.id.tv_load);
		tvLoad.setText(R.string.str_loading);
	}

	/**
	 * @description:获取Intent传递的参数
	 */
	private void getIntentInfo() {
		type=getIntent().getIntExtra("Type", 0);
		productID = getIntent().getStringExtra("ID");
		title = getIntent().getStringExtra("Title");
		setTitleStr("商品详细");
	}

	/**
	 * @description:主要初始化
	 */
	private void init() {
		setBack(null);
		showRight01(this, R.drawable.fx);
		showCollect(this);
		initHead();
		lvProduct = (ListView) findViewById(R.id.lv_productinfo);
		mAdapter = new ProductCommentAdapter(getApplicationContext(),
				commentList);
		// The header is added before setAdapter, which older ListView versions require.
		lvProduct.addHeaderView(HeadView);
		lvProduct.setAdapter(mAdapter);
		loadingDialog = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
	}

	/**
	 * @description:初始化头部ListView主要用于gallary和content
	 */
	private void initHead() {
		HeadView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_productinfo_head, null);
		llAttrContent = (LinearLayout) HeadView.findViewById(R.id.ll_attr);
		galleryAdapter = new GalleryAdapter(getApplicationContext(), mPicList);
		gallery = (Gallery) HeadView.findViewById(R.id.gallery);
		tvProductTitle = (TextView) HeadView
				.findViewById(R.id.tv_product_title);
		tvJifen = (TextView) HeadView
				.findViewById(R.id.tv_jifen);
		tvPrice = (TextView) HeadView
				.findViewById(R.id.tv_price);
		tvOldPrice=(TextView) HeadView
				.findViewById(R.id.tv_price_old);
		tvYunfei=(TextView) HeadView
				.findViewById(R.id.tv_yunfei);
		btnCut=(Button) HeadView
				.findViewById(R.id.btn_cut);
		btnAdd=(Button) HeadView
				.findViewById(R.id.btn_add);
		etNum=(EditText) HeadView
				.findViewById(R.id.et_num);
		btnAddShopCar=(Button) HeadView
				.findViewById(R.id.btn_addshopcar);
		btnBuy=(Button) HeadView
				.findViewById(R.id.btn_buy);
		webView=(WebView) HeadView.findViewById(R.id.webview);
		initWebView();
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(galleryAdapter.getCount() / 2);
		
		btnCut.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnAddShopCar.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		
		etNum.setText("1");
		tvProductTitle.setText(title);
		// Products bought with gold coins cannot go into the cart, so only the buy button stays
		// and it reads as exchange.
		if (type==1) {
			btnAddShopCar.setVisibility(View.GONE);
			btnBuy.setText("立即兑换");
		}
	}

	private void initWebView() {
		webView.setWebViewClient(new webViewClient());
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setBackgroundColor(getResources().getColor(R.color.color_white));
	}

	/**
	 * @param detailBean
	 * @description:初始化商品详细
	 */
	private void initProductDetail(ProductDetailBean detailBean) {
		// The market price is shown as received, with no currency sign, until an attribute is
		// chosen.
		tvOldPrice.setText(detailBean.getMarket_price());
		tvPrice.setText("￥"+detailBean.getShop_price());
		String jifen=detailBean.getExchange_integral();
		if (!TextUtils.isEmpty(jifen)) {
			tvJifen.setText("金币兑换："+jifen);
		} else {
			tvJifen.setText("该商品不支持金币兑换");
		}
		// Applies the WebView settings again before loading the description.
		initWebView();
		String content=detailBean.getGoods_desc();
		if (!TextUtils.isEmpty(content)) {
			// An empty description leaves the WebView blank.
			webView.loadData(content, "text/html", "utf-8");
		}
	}

	/**
	 * @param attrBean
	 * @description:初始化商品属性，做成长线性
	 */
	private void initAttUI(ArrayList<ProductAttrBean> attrBean) {
		// Rebuilt on each call, while the views are appended to llAttrContent without clearing it.
		radioBtnArr = new ArrayList<ArrayList<CheckBox>>();
		for (int i = 0; i < attrBean.size(); i++) {
			ProductAttrBean item = attrBean.get(i);
			TextView tvItemTitle = (TextView) LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.layout_attr_tv, null);
			// The title view's id is the attribute index.
			tvItemTitle.setId(i);
			tvItemTitle.setText(item.getName());
			llAttrContent.addView(tvItemTitle);

			ArrayList<ProductAttrItemBean> attrList = item.getValues();
			ArrayList<CheckBox> TempradiobtnArr = new ArrayList<CheckBox>();
			if (attrList != null && attrList.size() != 0) {
				LinearLayout llContent = null;
				LinearLayout radioGroup =(LinearLayout) LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.layout_attr_group, null);
				ViewGroup.LayoutParams grouplp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				radioGroup.setLayoutParams(grouplp);
				for (int j = 0; j < attrList.size(); j++) {
					ProductAttrItemBean itemAttr = attrList.get(j);
					// Values are laid out three to a row: a new row starts at j = 0, 3, 6 and so
					// on.
					if (j % 3 == 0) {
						llContent = (LinearLayout) LayoutInflater.from(
								getApplicationContext()).inflate(
								R.layout.layout_attr_item, null);
						LinearLayout.LayoutParams llcontentlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						llcontentlp.setMargins(10, 5, 5, 5);
						llContent.setLayoutParams(llcontentlp);
						llContent.removeAllViews();
					}
					CheckBox ck = (CheckBox) LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.layout_attr_itematr, null);
					ck.setText(itemAttr.getLabel());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.weight = 1;
					lp.setMargins(5, 5, 5, 5);
					ck.setLayoutParams(lp);
					ck.setOnClickListener(new onRadioChange(i, j));
					TempradiobtnArr.add(ck);
					llContent.addView(ck);
					int result=j%3;
						// A row is attached when full or at the last value; for 7 values the rows
						// are {0,1,2}, {3,4,5} and {6}, the last added at j = 6.
						if (result==(2)||j==(attrList.size()-1)) {
							Log.i("titou", "add llcontent");
							radioGroup.addView(llContent);
						}
					
				}
				llAttrContent.addView(radioGroup);
			}
			// An empty list is still added for an attribute with no values, so radioBtnArr stays
			// index-aligned with mProductAtt.
			radioBtnArr.add(TempradiobtnArr);
		}
	}

	/**
	 * @description:添加购物车
	 */
	private void addShopCar() {
		String productAtt = "";
		// The quantity is sent as typed, only with spaces removed.
		String productNum = etNum.getText().toString().replaceAll(" ", "");
		if (mProductAtt != null && mProductAtt.size() != 0) {
			for (int i = 0; i < mProductAtt.size(); i++) {
				ProductAttrBean item = mProductAtt.get(i);
				// A check position of -1 means no value is chosen; the first such attribute stops
				// the request with a prompt.
				if (item.getCheckPosition() == -1) {
					MyApp.getmInstance().ShowToast("请选择" + item.getName());
					return;
				}
				ProductAttrItemBean itemAtt = item.getValues().get(
						item.getCheckPosition());
				// Value ids are joined with "_" in attribute order, e.g. ids 12 and 34 give
				// "12_34"; with no attributes the string stays empty.
				if (i == mProductAtt.size() - 1) {
					productAtt += itemAtt.getId();
				} else {
					productAtt += (itemAtt.getId()) + ("_");
				}
			}
		}
		new addShopCarThread(productNum,productAtt).start();
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from collect; after a successful login the favourite request is
		// retried.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				MyApp.getmInstance().ShowToast("登陆成功");
				collect();
			} else {
				MyApp.getmInstance().ShowToast("登陆失败");
			}
		}
	}

	/**
	 * @description:收藏
	 */
	private void collect() {
		// collectThread reads the user's token, so it is only started when a login user exists.
		if (MyApp.getmInstance().getLoginUserBean() != null) {
			MyApp.getmInstance().ShowToast("登陆");
			new collectThread().start();
		} else {
			// 未登录,跳到登陆
			Intent intent = new Intent(this, LoginActivity.class);
			// Opens login for a result so onActivityResult can resume favouriting.
			intent.putExtra("from", 2);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The loading panel only has this listener after the first comment load failed, so this is
		// the retry.
		case R.id.ll_load:
			new getDataThread().start();
			break;
		// 数量增加
		case R.id.btn_add:
			String numadd = etNum.getText().toString().replaceAll(" ", "");
			// An empty field counts as 0; the count has no upper bound here.
			int unmadd = TextUtils.isEmpty(numadd) ? 0 : Integer.parseInt(numadd);
			unmadd=unmadd+1;
			etNum.setText(unmadd+"");
			etNum.setSelection((unmadd+"").length());
			break;
		// 数量减一
		case R.id.btn_cut:
			String numcut = etNum.getText().toString().replaceAll(" ", "");
			int unmcut = TextUtils.isEmpty(numcut) ? 0 : Integer.parseInt(numcut);
			// The quantity never drops below 1; an empty field counts as 0 and is refused too.
			if (unmcut<=1) {
				Toast.makeText(getApplicationContext(), "数量已经为最小了", Toast.LENGTH_SHORT).show();
				return;
			}
			unmcut=unmcut-1;
			etNum.setText(unmcut+"");
			// Moves the cursor to the end of the new number.
			etNum.setSelection((unmcut+"").length());
			break;
		// 添加至购物车
		case R.id.btn_addshopcar:
			isAddShop=true;
			addShopCar();
			break;
		//购买
		case R.id.btn_buy:
			isAddShop=false;
			addShopCar();
			break;
		// 收藏
		case R.id.btn_right:
			
			collect();
			break;
		// 分享
		case R.id.btn_right01:
			click();
		default:
			break;
		}
	}

	// 快捷分享
	public void click() {
		// The share shows the product title in its text.
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon, "示例商城");
		// 接收人地址
		oks.setAddress("");

		// 标题
		oks.setTitle("示例商城");

		// 标题的网络链接
		oks.setTitleUrl("http://www.shop.example");

		// 分享文本
		oks.setText("我正在逛示例商城，看到了'" + title + "'");

		// The first picture, when the pictures have loaded.
		if (!mPicList.isEmpty()) {
			oks.setImageUrl(InterFace.serverhead+mPicList.get(0).getThumb_url());
		}
		oks.setUrl("http://www.shop.example");
		// 对这条分享的评论
		oks.setComment("comment");
		// 分享此内容的网站名称
		oks.setSite("示例商城");
		// 分享此内容的网站地址
		oks.setSiteUrl("http://www.shop.example");

		// 启动分享界面
		oks.setSilent(false);
		oks.show(this);
		
	}

	/**
	 * @param cancelTime  milliseconds
	 * @param text
	 * @description:显示通知
	 */
	private void showNotification(long cancelTime, String text) {
		try {
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			final int id = 165191050;
			// Uses one fixed id and cancels it first, so a new notice replaces the old one.
			nm.cancel(id);
			long when = System.currentTimeMillis();
			// 创建一个Notification
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);

			// 设置通知在状态面板显示的标题、内容或者需要跳转的Activity等信息
			Intent i = new Intent();
			// The PendingIntent wraps an empty Intent.
			PendingIntent pi = PendingIntent.getActivity(app, 0, i, 0);
			notification.setLatestEventInfo(app, "sharesdk test", text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// Cancellation is scheduled with MSG_CANCEL_NOTIFY to this activity's handleMessage.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				new Handler(this).sendMessageDelayed(msg, cancelTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity on the main thread, so worker threads can post to it and it
	 * updates views safely.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A result that comes back after the screen was left has no window to show in.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case -1:// 加载信息失败
			{
				// Failures with arg1 2 (pictures) have no branch here and change nothing on
				// screen.
				if (msg.arg1==1) {
					// Before the first success, a failed comment load turns the loading panel into
					// a tap-to-retry message.
					if (isFirst) {
						llLoad.setOnClickListener(ProductInfoActivity.this);
						pbarLoad.setVisibility(View.GONE);
						tvLoad.setText(R.string.str_loadfaile);
					}
				}
				else if (msg.arg1==4) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					String err=(String) msg.obj;
					// The server's message for a failed cart or exchange request.
					infoDialog.showText(err);
				}
				break;
			}
			case -2:// 服务器失败
			{
				if (msg.arg1==1) {
					if (isFirst) {
						llLoad.setOnClickListener(ProductInfoActivity.this);
						pbarLoad.setVisibility(View.GONE);
						tvLoad.setText(R.string.str_loadfaile);
					}
				}else if (msg.arg1==4) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					infoDialog.showText(getResources().getString(R.string.str_loadfaile));
				}
				break;
			}
			case 0:// 开始加载
			{
				// arg1 4 is a cart or exchange request, which shows a blocking dialog instead of
				// the inline panel.
				if (msg.arg1==4) {
					loadingDialog.showStr(getResources().getString(R.string.str_loading_addshopcar));
				}else {
					if (!isFirst) {
						llLoad.setVisibility(View.GONE);
					} else {
						llLoad.setOnClickListener(null);
						llLoad.setVisibility(View.VISIBLE);
						pbarLoad.setVisibility(View.VISIBLE);
						tvLoad.setText(R.string.str_loading);
					}
				}
				break;
			}
			case 1:// 加载后数据处理
			{
				// Any first success hides the loading panel, whichever request it came from.
				if (isFirst) {
					isFirst = false;
					llLoad.setVisibility(View.GONE);
				}
				switch (msg.arg1) {
				case 1:// 评论列表
				{
					@SuppressWarnings("unchecked")
					ArrayList<CommentBean> list = (ArrayList<CommentBean>) msg.obj;
					if (list != null) {
						// Page 1 replaces the comments, later pages append.
						if (currentpage == 1) {
							commentList.clear();
							commentList.addAll(list);
						} else {
							commentList.addAll(list);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
					break;
				case 2:// 图片
				{
					@SuppressWarnings("unchecked")
					ArrayList<PicBean> piclist = (ArrayList<PicBean>) msg.obj;
					// With no pictures, the gallery is hidden rather than shown empty.
					if (piclist == null || piclist.size() == 0) {
						gallery.setVisibility(View.GONE);
					} else {
						mPicList.clear();
						mPicList.addAll(piclist);
						galleryAdapter.notifyDataSetChanged();
					}
				}
					break;
				case 3:// 属性
				{
					mProductAtt = (ArrayList<ProductAttrBean>) msg.obj;
					// The attribute views are built only when the list has entries.
					if (mProductAtt != null && mProductAtt.size() != 0) {
						initAttUI(mProductAtt);
					}
				}
					break;
				case 4:
				{
					//添加购物车成功以后
					if (type == 0) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						MyApp.getmInstance().ShowToast("加入购物车成功");
						if (!isAddShop) {
							Intent intent=new Intent(ProductInfoActivity.this, ShopCarActivity.class);
							startActivity(intent);
						}
						
					}else {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// For exchange products the server's order data goes to the address
						// screen, with way 1.
						SubBean subBena=(SubBean) msg.obj;
						Intent intent = new Intent(ProductInfoActivity.this, AddressActivity.class);
						intent.putExtra("subBean", subBena);
						intent.putExtra("way", 1);
						startActivity(intent);
					}
					break;	
				}
				default:
					break;
				}
			}
				break;
			case 11:// 商品详情
			{
				ProductDetailBean detali =(ProductDetailBean) msg.obj;
				// onRadioChange reads prices from detailBean, and shows none while it is null.
				detailBean=detali;
				initProductDetail(detali);
				MyApp.getmInstance().ShowToast("获取成功");
			}
				break;
			case -11:// 链接服务器失败
			{
				MyApp.getmInstance().ShowToast("链接服务器失败");
			}
				break;
			case -12:// 无详细内容
			{
				MyApp.getmInstance().ShowToast("没有关于该商品的详细内容了");
			}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Handles only the favourite request's results.
	 */
	private Handler myUIhandle = new Handler() {
		public void handleMessage(Message msg) {
			// A result that comes back after the screen was left has no window to show in.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case -1:// 收藏失败
			{
				String errmsg = (String) msg.obj;
				// The dialog is shown first if hidden, and then its text is set.
				if (!infoDialog.isShowing()) {
					infoDialog.show();
				}
				infoDialog.showText(errmsg);
				break;
			}
			case -2:// 链接服务器失败
			{
				MyApp.getmInstance().ShowToast("链接服务器失败！");
				break;
			}
			case 1:// 收藏成功
			{
				String sucessmsg = "收藏成功";
				if (!infoDialog.isShowing()) {
					infoDialog.show();
				}
				infoDialog.showText(sucessmsg);
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * @Description:获取商品属性
	 */
	private class getProductAtt extends Thread {

		@Override
		public void run() {
			// Both requests run one after another on this thread; the attribute message is still
			// sent before the detail message.
			ResultBean resultDetail = InterFace.getProductDetail(productID);
			ResultBean result = InterFace.getProductAtt(productID);
			if (result != null) {
				if (result.code == 1) {
					// Code 2 clears hasProductAtt; every other outcome, including a null result,
					// sets it.
					hasProductAtt = true;

					ArrayList<ProductAttrBean> attrBean = ParasJson
							.getListByJson(result.data, ProductAttrBean.class);
					Log.i("titou", attrBean.toString());
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = 3;
					msg.obj = attrBean;
					UIHandler.sendMessage(msg);
				} else if (result.code == 2) {
					hasProductAtt = false;
				} else {
					hasProductAtt = true;
				}
			} else {
				hasProductAtt = true;
			}
			
			if (resultDetail != null) {
				if (resultDetail.code == 1) {
					ProductDetailBean detail=(ProductDetailBean) ParasJson.getObjectByJson(resultDetail.data, ProductDetailBean.class);
					Message msg=new Message();
					msg.obj=detail;
					msg.what=11;
					UIHandler.sendMessage(msg);
				} else {
					// A response with a non-1 code is reported as having no detail, and a null
					// response as a connection failure.
					UIHandler.sendEmptyMessage(-12);
				}
			} else {
				UIHandler.sendEmptyMessage(-11);
			}
			
		}

	}

	/**
	 * @Description:获取图片信息
	 */
	private class getPicList extends Thread {

		@Override
		public void run() {
			ResultBean resultPic = InterFace.getProductPicList(productID);
			if (resultPic != null) {
				if (resultPic.code == 1) {
					ArrayList<PicBean> picList = ParasJson
							.getListByJson(resultPic.data, PicBean.class);
					Message msgpic = new Message();
					msgpic.what = 1;
					msgpic.arg1 = 2;
					msgpic.obj = picList;
					UIHandler.sendMessage(msgpic);
				} else {
					// Failure messages carry arg1 2, which UIHandler's failure cases do not act
					// on.
					Message msgpic = new Message();
					msgpic.what = -1;
					msgpic.arg1 = 2;
					UIHandler.sendMessage(msgpic);
				}
			} else {
				Message msgpic = new Message();
				msgpic.what = -2;
				msgpic.arg1 = 2;
				UIHandler.sendMessage(msgpic);
			}
		}

	}

	/**
	 * @Description:获取评论
	 */
	private class getDataThread extends Thread {

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// Sent first, so the loading panel is shown before the request.
			UIHandler.sendEmptyMessage(0);// 开始加载
			// 评论
			ResultBean resultComment = InterFace.getProductComment(productID,
					pageSize, currentpage);
			if (resultComment != null) {
				if (resultComment.code == 1) {
					// This local list is separate from the commentList field; UIHandler copies it
					// into the field.
					ArrayList<CommentBean> commentList = ParasJson
							.getListByJson(resultComment.data, CommentBean.class);
					Message msgComment = new Message();
					msgComment.what = 1;
					msgComment.arg1 = 1;
					msgComment.obj = commentList;
					UIHandler.sendMessage(msgComment);
				} else {
					// A non-1 code and a null response are both reported as -1, so both give the
					// retry panel.
					Message msgComment = new Message();
					msgComment.what = -1;
					msgComment.arg1 = 1;
					UIHandler.sendMessage(msgComment);
				}
			} else {
				Message msgComment = new Message();
				msgComment.what = -1;
				msgComment.arg1 = 1;
				UIHandler.sendMessage(msgComment);
			}
		}

	}

	/**
	 * @Description: 收藏商品
	 */
	private class collectThread extends Thread {

		@Override
		public void run() {
			ResultBean resultbean = InterFace.CollectProduct(productID,
					MyApp.getmInstance().getLoginUserBean().getToken());
			if (resultbean != null) {
				if (resultbean.code == 1) {
					myUIhandle.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = resultbean.msg;
					myUIhandle.sendMessage(msg);
				}
			} else {
				myUIhandle.sendEmptyMessage(-2);
			}
		}

	}
	/**
	 * @Description:添加到购物车
	 */
	private class addShopCarThread extends Thread{
		String productNum;
		String productAtt;
		
		public addShopCarThread(String productNum,String productAtt) {
			this.productNum=productNum;
			this.productAtt=productAtt;
		}
		@Override
		public void run() {
			// Reset on each attempt.
			isAddShopSu=false;
			Message msg1=new Message();
			msg1.what=0;
			msg1.arg1=4;
			// Shows the loading dialog while the request runs.
			UIHandler.sendMessage(msg1);
			ResultBean result;
			if (type == 0) {
				result = InterFace.addShopCar(productID, productAtt, productNum);
			}else {
				// Exchange products go to a different endpoint with the same arguments.
				result = InterFace.commitCodeProduct(productID, productAtt, productNum);
			}
			if (result != null) {
				if (result.code==1) {
					Message msg=new Message();
					msg.what=1;
					msg.arg1=4;
					msg.arg2=type;
					if (type != 0) {
						// Only the exchange request returns order data, which UIHandler passes to
						// the address screen.
						SubBean subBean=ParasJson.getSubBean(result.data);
						msg.obj=subBean;
					}
					UIHandler.sendMessage(msg);
				} else {
					Message msg=new Message();
					msg.what=-1;
					msg.arg1=4;
					msg.arg2=type;
					msg.obj=result.msg;
					UIHandler.sendMessage(msg);
				}
			}else {
				Message msg=new Message();
				msg.what=-2;
				msg.arg1=4;
				msg.arg2=type;
				UIHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 商品属性单选事件
	 */
	private class onRadioChange implements View.OnClickListener {

		private int choicei;
		private int choicej;

		public onRadioChange(int i, int j) {
			choicei = i;
			choicej = j;
		}

		@Override
		public void onClick(View v) {
			CheckBox box = (CheckBox) v;
			// Stores the choice in the bean so addShopCar and attrPrice see it.
			mProductAtt.get(choicei).setCheckPosition(choicej);
			ArrayList<CheckBox> mCheckBoxArr = radioBtnArr.get(choicei);
			// Checks the clicked box and unchecks its siblings, so each attribute behaves like a
			// radio group.
			for (int i = 0; i < mCheckBoxArr.size(); i++) {
				if (i == choicej) {
					mCheckBoxArr.get(i).setChecked(true);
					
					// The shown price is the base shop price plus the prices of the values chosen
					// in every attribute; e.g. base 99 and value prices 10 and 20 show ￥129.0.
					// Empty strings count as 0. Without the detail there is no base price to show.
					if (detailBean == null) {
						continue;
					}
					double price=Double.parseDouble(TextUtils.isEmpty(detailBean.getShop_price())? "0" :detailBean.getShop_price()) +
							attrPrice();
					tvPrice.setText("￥"+price);
					double oldprice=Double.parseDouble(TextUtils.isEmpty(detailBean.getMarket_price())? "0" :detailBean.getMarket_price()) +
							attrPrice();
					tvOldPrice.setText("￥"+oldprice);
				}else {
					mCheckBoxArr.get(i).setChecked(false);
				}
			}
			
		}

	}

	/** 已选属性值的加价之和 */
	private double attrPrice() {
		double sum = 0;
		// Attributes with no choice (position -1) add nothing; e.g. choices priced 10 and "" add
		// 10.
		for (ProductAttrBean attr : mProductAtt) {
			if (attr.getCheckPosition() != -1) {
				String price = attr.getValues().get(attr.getCheckPosition()).getPrice();
				sum += Double.parseDouble(TextUtils.isEmpty(price) ? "0" : price);
			}
		}
		return sum;
	}

	/**
	 * Loads every link inside this WebView; returning true tells WebView the app handled the URL.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// arg1 encodes the outcome for handleMessage: 1 complete, 2 error, 3 cancel.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		// ShareSDK's UIHandler hands the message to this activity's handleMessage.
		cn.sharesdk.framework.utils.UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		cn.sharesdk.framework.utils.UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// For errors the Throwable goes in obj in place of the platform.
		msg.obj = t;
		cn.sharesdk.framework.utils.UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TOAST: {
			String text = String.valueOf(msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				// arg1 holds the notification id set in showNotification.
				nm.cancel(msg.arg1);
			}
		}
			break;
		case MSG_ACTION_CCALLBACK: {
			switch (msg.arg1) {
			case 1: {
				// 成功
				showNotification(2000, "分享完成");
			}
				break;
			case 2: {
				// 失败
				showNotification(2000, "分享失败");
			}
				break;
			case 3: {
				// 取消
				showNotification(2000, "取消分享");
			}
				break;
			}
		}
			break;
		}
		// Returns false for every message.
		return false;
	}
}
