/*
 * Lets a user post a photo review for an ordered product. Pictures are uploaded one at a time as
 * they are picked, and only the paths the server returns are kept in imgUrls and shown in the
 * grid. commit sends the title, content, joined paths, order and goods ids and the user token in
 * commitThread. Both threads report through myHandle, which closes the loading dialog for every
 * message except the two start codes.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvenex.config.Config;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.lanvenex.widget.UpLoadImgDialog;
import com.lanvenex.widget.UpLoadImgPath;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.PostParams;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 晒图
 */
public class ShaiTuActivity extends BaseActivity implements
		View.OnClickListener {

	private LoadingDialog loading;
	private InfoDialog infoDialog;
	private EditText etTitle;
	private EditText etContent;
	private GridView gvPhoto;
	/**
	 * Backed directly by imgUrls, so calling notifyDataSetChanged after adding to that list is
	 * enough to show a new picture.
	 */
	private ArrayAdapter<String> mAdapter;
	/** 已上传图片的地址 **/
	private ArrayList<String> imgUrls = new ArrayList<String>();
	/** 订单id **/
	private String OrderId;
	/** 商品id **/
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_shaitu);

		init();
	}

	private void init() {
		// Both ids come from the launching intent and are sent unchanged with the commit; a
		// missing extra gives null.
		OrderId = getIntent().getStringExtra("orderId");
		goodsId = getIntent().getStringExtra("goodsId");
		setBack(null);
		setTitleStr("晒图");
		etTitle = (EditText) findViewById(R.id.et_shaitu_title);
		etContent = (EditText) findViewById(R.id.et_content);
		gvPhoto = (GridView) findViewById(R.id.gv_photo);
		// Resource id 0 is passed because getView inflates its own item layout and never uses it.
		mAdapter = new ArrayAdapter<String>(this, 0, imgUrls) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.layout_showphoto_item, parent, false);
				}
				// The server base is prepended only for display; imgUrls keeps the paths as
				// returned, and those are what commit sends.
				imageLoader.displayImage(InterFace.serverhead + getItem(position),
						(ImageView) convertView.findViewById(R.id.img_photo));
				return convertView;
			}
		};
		gvPhoto.setAdapter(mAdapter);
		loading = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		findViewById(R.id.tv_shaitu).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	/** 提交 **/
	@SuppressWarnings("deprecation")
	private void commit() {
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();

		// Content may be empty; only the title and at least one uploaded picture are required.
		if (TextUtils.isEmpty(title)) {
			MyApp.getmInstance().ShowToast("请填写标题！");
		} else if (imgUrls.size() == 0) {
			MyApp.getmInstance().ShowToast("请添加图片！");
		} else {
			ArrayList<PostParams> mList = new ArrayList<PostParams>();
			// Title and content are URL-encoded here before being added, unlike the other values.
			mList.add(new PostParams("title", URLEncoder.encode(title)));
			mList.add(new PostParams("content", URLEncoder.encode(content)));
			// 各图片地址以逗号分隔
			mList.add(new PostParams("image_url", TextUtils.join(",", imgUrls)));
			mList.add(new PostParams("order_id", OrderId));
			mList.add(new PostParams("goods_id", goodsId));
			mList.add(new PostParams("token", MyApp.getmInstance().getUserToken()));
			new commitThread(mList).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shaitu:
			new UpLoadImgDialog(this, R.style.myDialog, false).show();
			break;
		case R.id.btn_commit:
			commit();
			break;
		default:
			// 提交成功后信息框的确定按钮
			if (infoDialog.isShowing()) {
				infoDialog.dismiss();
			}
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful camera or gallery results start an upload. Each result uploads a single
		// picture, so several picks start several threads.
		if (resultCode == RESULT_OK
				&& (requestCode == Config.FROMCAMERAREQUEST || requestCode == Config.FROMGALLERYREQUEST)) {
			new upLoadThread(requestCode, data).start();
		}
	}

	/** 上传一张图片 **/
	private class upLoadThread extends Thread {
		int requestCode;
		Intent data;

		public upLoadThread(int requestCode, Intent data) {
			this.requestCode = requestCode;
			this.data = data;
		}

		@Override
		public void run() {
			myHandle.sendEmptyMessage(Config.THREAD2_BEGIN);
			ResultBean result = null;
			try {
				// An IOException leaves result null, which is then reported the same way as an
				// unreachable server.
				result = InterFace.postSaituPic(UpLoadImgPath.getPath(ShaiTuActivity.this, requestCode, data));
			} catch (IOException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			if (result != null) {
				if (result.code == 1) {
					msg.what = Config.THREAD2_OK;
					// Only the picture's path is taken out of data; it is appended to imgUrls
					// later on the main thread.
					msg.obj = ParasJson.getImgUrl(result.data);
				} else {
					msg.what = Config.THREAD2_NODATA;
					msg.obj = result.msg;
				}
			} else {
				msg.what = Config.THREAD2_FAILE;
			}
			myHandle.sendMessage(msg);
		}
	}

	private class commitThread extends Thread {
		ArrayList<PostParams> list;

		public commitThread(ArrayList<PostParams> List) {
			this.list = List;
		}

		@Override
		public void run() {
			myHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.commitShaitu(list);
			if (result != null) {
				if (result.code == 1) {
					myHandle.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					myHandle.sendMessage(msg);
				}
			} else {
				myHandle.sendEmptyMessage(-2);
			}
		}
	}

	private Handler myHandle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The start codes 0 and THREAD2_BEGIN open the dialog, so every other message, success
			// or failure, closes it first.
			if (msg.what != 0 && msg.what != Config.THREAD2_BEGIN && loading.isShowing()) {
				loading.dismiss();
			}
			switch (msg.what) {
			case 0:
				loading.showStr("提交中...");
				break;
			case 1:
				infoDialog.showText("提交成功，感谢您的晒图！");
				// Success is acknowledged through the dialog rather than a toast, and the dialog's
				// OK click is routed to this activity's onClick.
				infoDialog.setOkClickListenr(ShaiTuActivity.this);
				break;
			case -1:
				MyApp.getmInstance().ShowToast("提交失败:" + msg.obj);
				break;
			case -2:
				MyApp.getmInstance().ShowToast("提交失败：链接服务器失败");
				break;
			case Config.THREAD2_BEGIN:
				loading.showStr("上传中...");
				break;
			case Config.THREAD2_OK:
				imgUrls.add((String) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case Config.THREAD2_NODATA:
				MyApp.getmInstance().ShowToast("上传失败:" + msg.obj);
				break;
			case Config.THREAD2_FAILE:
				MyApp.getmInstance().ShowToast("上传失败：链接服务器失败");
				break;

			default:
				break;
			}
		};
	};
}
