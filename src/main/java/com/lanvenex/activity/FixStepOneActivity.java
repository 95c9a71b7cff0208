/*
 * First after-sale step: the user picks a service type, writes a description and adds photos. Each
 * photo is uploaded on its own worker thread as soon as it is chosen. The returned paths collect
 * in imgUrls, which the grid's adapter reads directly. Next writes the type, the encoded text and
 * the joined paths into the bundle received from the caller and hands it to FixStepFourActivity.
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
import android.widget.RadioGroup;

import com.lanvenex.config.Config;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.LoadingDialog;
import com.lanvenex.widget.UpLoadImgDialog;
import com.lanvenex.widget.UpLoadImgPath;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/** 
* @ClassName: FixStepOneActivity 
* @Description: 售后单第一步：服务类型、问题描述、图片 
*/
public class FixStepOneActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private LoadingDialog loading;
	private RadioGroup radioGroup;
	private EditText etContent;
	private GridView gvPhoto;
	private ArrayAdapter<String> mAdapter;
	/** 已上传图片的地址 **/
	private ArrayList<String> imgUrls = new ArrayList<String>();
	/** 服务类型：1 换货，2 退货，3 返修；未选时为null **/
	private String action_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_step01);
		init();
	}

	private void init() {
		setTitleStr("申请返修/退换货");
		setBack(null);
		radioGroup=(RadioGroup)findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		etContent=(EditText)findViewById(R.id.et_content);
		gvPhoto=(GridView)findViewById(R.id.gv_photo);
		// Resource 0 is never inflated because getView inflates the item layout itself. The
		// adapter wraps imgUrls, so adding to that list and notifying is enough to show a new
		// photo.
		mAdapter = new ArrayAdapter<String>(this, 0, imgUrls) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.layout_showphoto_item, parent, false);
				}
				// Stored paths get the server prefix only for display.
				imageLoader.displayImage(InterFace.serverhead + getItem(position),
						(ImageView) convertView.findViewById(R.id.img_photo));
				return convertView;
			}
		};
		gvPhoto.setAdapter(mAdapter);
		loading=new LoadingDialog(this);
		// tv_03：添加图片
		findViewById(R.id.tv_03).setOnClickListener(this);
		findViewById(R.id.ll_cancel).setOnClickListener(this);
		findViewById(R.id.ll_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	switch(v.getId()){
		case R.id.tv_03:
			new UpLoadImgDialog(this, R.style.myDialog, false).show();
			break;
		case R.id.ll_cancel:
			finish();
			break;
		case R.id.ll_next:
			setBundle();
			break;
	}
	}
	@SuppressWarnings("deprecation")
	private void setBundle(){
		// The group starts unchecked, so Next does nothing until a type is chosen.
		if(action_id==null){
			MyApp.getmInstance().ShowToast("请选择服务类型！");
			return;
		}
		// The caller's bundle is written into and forwarded. Pressing Next again overwrites the
		// same keys, and this screen stays on the back stack.
		Bundle bundle=getIntent().getBundleExtra("bundle");
		bundle.putString("action_id", action_id);
		// 文字先URL编码，与评论一样（表单按ISO-8859-1提交）
		bundle.putString("content", URLEncoder.encode(etContent.getText().toString().trim()));
		// 各图片地址以逗号分隔
		bundle.putString("image_url", TextUtils.join(",", imgUrls));
		// Two photos "a.jpg" and "b.jpg" give image_url "a.jpg,b.jpg"; with no photos it is an
		// empty string.
		Intent intent=new Intent(this, FixStepFourActivity.class);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, such as -1 from a cleared group, leaves action_id unchanged.
		switch(checkedId){
			case R.id.radio_01:
				action_id="1";
				break;
			case R.id.radio_02:
				action_id="2";
				break;
			case R.id.radio_03:
				action_id="3";
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only camera or gallery results with RESULT_OK start an upload; a cancelled pick does
		// nothing.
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
			myHandler.sendEmptyMessage(0);
			ResultBean result = null;
			try {
				// The path lookup and the upload both run off the main thread. An IOException
				// leaves result null and is reported like a failed connection (what -2).
				result = InterFace.postFixPic(UpLoadImgPath.getPath(FixStepOneActivity.this, requestCode, data));
			} catch (IOException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			if (result != null) {
				if (result.code == 1) {
					msg.what = 1;
					// What gets kept is the path parsed from the reply, not the local file path.
					msg.obj = ParasJson.getImgUrl(result.data);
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

	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.showStr("上传中...");
				break;
			case 1:
				if (loading.isShowing())
					loading.dismiss();
				// Paths are appended in upload order, which is also the order they are joined in.
				imgUrls.add((String) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case -1:
				if (loading.isShowing())
					loading.dismiss();
				MyApp.getmInstance().ShowToast("上传失败:" + msg.obj);
				break;
			case -2:
				if (loading.isShowing())
					loading.dismiss();
				MyApp.getmInstance().ShowToast("上传失败：链接服务器失败");
				break;
			}
		}

	};
}
