/*
 * Shows goods waiting for a review in two tabs, each a UserWaitCommentFragment, and acts as the
 * listener for actions on their items. onCreate sets up the fragments before the tab buttons, and
 * a tab click shows one fragment and hides the other in a single transaction. Item and picture
 * taps open the product page, while the comment and show actions open their own screens with the
 * goods and order ids.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.lanvenex.adapter.WaitCommetProductAdapter;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.WaitCommentBean;
import com.pelbetor.fragment.UserWaitCommentFragment;

/**
 * 待评论商品
 * 
 */
public class WaitCommentActivity extends BaseActivity implements WaitCommetProductAdapter.onWaitCommentListenr, View.OnClickListener {
	/**
	 * Set in initFrament and reused by every tab click to begin transactions.
	 */
	FragmentManager framentManager;
	private RadioGroup radioGroup;

	/**
	 * Found by tag or created in initFrament; the tab clicks toggle them, so initFrament must run
	 * before any click.
	 */
	UserWaitCommentFragment userFragmentNO;
	UserWaitCommentFragment userFragment;

	/**
	 * Passed to newInstance: 0 builds the fragment tagged noComment, which is shown first, and 1
	 * builds the one tagged comment.
	 */
	private final int type_comment = 1;
	private final int type_noComment = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_wait_comment);
		initFrament();
		init();
	}

	private void init() {
		setBack(null);
		setTitleStr("待评价商品");
		// radioGroup is stored, but tab switching is handled by the click listeners on the two
		// buttons.
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_comment);
		findViewById(R.id.radio_btn01).setOnClickListener(this);
		findViewById(R.id.radio_btn02).setOnClickListener(this);
	}

	/**
	 * Both fragments are added to the same container in one transaction, with only the
	 * not-yet-commented one visible. The tabs then toggle visibility instead of replacing
	 * fragments, so each keeps its state. When the activity is recreated, the fragment manager has
	 * already restored both, so they are found again by their tags instead of being added twice.
	 */
	private void initFrament() {
		framentManager = getSupportFragmentManager();
		if (findViewById(R.id.ll_content) != null) {

			FragmentTransaction transaction = framentManager.beginTransaction();

			userFragmentNO = (UserWaitCommentFragment) framentManager.findFragmentByTag("noComment");
			userFragment = (UserWaitCommentFragment) framentManager.findFragmentByTag("comment");
			if (userFragmentNO == null) {
				userFragmentNO = UserWaitCommentFragment.newInstance(type_noComment);
				transaction.add(R.id.ll_content, userFragmentNO, "noComment");
				userFragment = UserWaitCommentFragment.newInstance(type_comment);
				transaction.add(R.id.ll_content, userFragment, "comment");
			}
			transaction.hide(userFragment);
			transaction.show(userFragmentNO).commit();
		}
	}

	@Override
	public void onDetailClick(int position, WaitCommentBean waitBean) {
		Intent intent = new Intent(WaitCommentActivity.this, ProductInfoActivity.class);
		intent.putExtra("ID", waitBean.getGoods_id());
		intent.putExtra("Title", waitBean.getGoods_name());
		startActivity(intent);

	}

	@Override
	public void onPicItemClick(int groupPosition, int childPosition, WaitCommentBean waitBean) {
		Intent intent = new Intent(WaitCommentActivity.this, ProductInfoActivity.class);
		intent.putExtra("ID", waitBean.getGoods_id());
		intent.putExtra("Title", waitBean.getGoods_name());
		startActivity(intent);
	}

	@Override
	public void onComment(int position, WaitCommentBean waitBean) {
		Intent intent = new Intent(WaitCommentActivity.this, CommentProductActivity.class);
		intent.putExtra("goodsId", waitBean.getGoods_id());
		intent.putExtra("orderId", waitBean.getOrder_id());
		startActivity(intent);
	}

	@Override
	public void onShow(int position, WaitCommentBean waitBean) {
		Intent intent = new Intent(this, ShaiTuActivity.class);
		intent.putExtra("goodsId", waitBean.getGoods_id());
		intent.putExtra("orderId", waitBean.getOrder_id());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Show and hide are committed in one transaction, so the two tabs swap together.
		FragmentTransaction transaction = framentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.radio_btn01: {
			transaction.show(userFragmentNO);
			transaction.hide(userFragment).commit();
			break;
		}

		case R.id.radio_btn02: {
			transaction.show(userFragment);
			transaction.hide(userFragmentNO).commit();
			break;
		}
		}

	}
}
