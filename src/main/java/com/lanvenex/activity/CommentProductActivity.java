/*
 * Lets the user rate and review one product of an order, then posts the review. The order and
 * goods ids come from the launching intent. commit checks the text and builds the form fields,
 * commitThread sends them through InterFace.addComment, and myHandle shows progress, a success
 * dialog or an error toast. Confirming the success dialog closes the screen through onClick.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.PostParams;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 待评价的商品
 */
public class CommentProductActivity extends BaseActivity implements
		View.OnClickListener {

	private LoadingDialog loading;
	private InfoDialog infoDialog;
	private RatingBar ratingBar;
	private EditText etContent;
	/** 订单id **/
	private String orderId;
	/** 商品id **/
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_comment_product);

		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		orderId = getIntent().getStringExtra("orderId");
		goodsId = getIntent().getStringExtra("goodsId");
		setBack(null);
		setTitleStr("待评价商品");
		etContent = (EditText) findViewById(R.id.et_content);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		// The bar moves in whole stars up to 5, and its height is fixed to the star image's
		// intrinsic height.
		ratingBar.setStepSize(1);
		ratingBar.setMax(5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				getResources().getDrawable(R.drawable.m_star_off)
						.getIntrinsicHeight());
		ratingBar.setLayoutParams(params);
		loading = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	/** 提交 **/
	private void commit() {
		// With a step of 1 the rating is a whole number, so the cast keeps its value; 4.0 becomes
		// 4.
		int rank = (int) ratingBar.getRating();
		// The text is trimmed, so input made only of spaces counts as empty and is rejected.
		String content = etContent.getText().toString().trim();

		if (TextUtils.isEmpty(content)) {
			MyApp.getmInstance().ShowToast("请填写评论内容！");
		} else {
			ArrayList<PostParams> params = new ArrayList<PostParams>();
			PostParams contents = new PostParams("content", "");
			// The single-argument encode uses the platform's default charset to form-encode the
			// text.
			contents = new PostParams("content", URLEncoder.encode(content));
			PostParams ranks = new PostParams("rank", rank + "");
			PostParams orderid = new PostParams("order_id", orderId);
			PostParams goodid = new PostParams("goods_id", goodsId);
			// The fields sent are content, rank, order_id, goods_id and the stored user token.
			PostParams tokens = new PostParams("token", MyApp.getmInstance()
					.getUserToken());

			params.add(contents);
			params.add(ranks);
			params.add(orderid);
			params.add(goodid);
			params.add(tokens);
			new commitThread(params).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			commit();
			break;
		// Any view other than the commit button lands here. The only other listener set in this
		// class is the success dialog's OK button, registered in case 1, so confirming closes both
		// the dialog and the screen.
		default:
			if (infoDialog.isShowing()) {
				infoDialog.dismiss();
			}
			finish();
			break;
		}
	}

	private class commitThread extends Thread {
		ArrayList<PostParams> list;

		public commitThread(ArrayList<PostParams> list) {
			this.list = list;
		}

		@Override
		public void run() {
			// Message 0 shows the submitting dialog before the blocking call.
			myHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.addComment(list);
			if (result != null) {
				if (result.code == 1) {
					myHandle.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = -1;
					// The server's message is passed on and shown after the failure prefix.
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
			switch (msg.what) {
			case 0:
				loading.showStr("提交中...");
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// The dialog's OK button is wired to onClick only after a successful submit.
				infoDialog.showText("提交成功，感谢您的评论！");
				infoDialog.setOkClickListenr(CommentProductActivity.this);
				break;
			case -1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				String err = (String) msg.obj;
				MyApp.getmInstance().ShowToast("提交失败:" + err);
				break;
			case -2:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("提交失败：链接服务器失败");
				break;

			default:
				break;
			}
		};
	};
}
