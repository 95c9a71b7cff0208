/*
 * Shows an order's number and amount and pays it through AliPay on a worker thread. The order
 * arrives as the "order" extra and must be set before init, which reads it. The payment result
 * goes to myHandler, which always opens PayResultActivity and closes this screen only when the
 * order was paid.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.OrderBean;
import com.pelbetor.inter.InterFace;

/**
 * 订单支付
 */
public class PayWayActivity extends BaseActivity implements View.OnClickListener {
	private LoadingDialog loading;
	private OrderBean order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_pay_way);
		// Only the order number and amount are read from this bean.
		order = (OrderBean) getIntent().getSerializableExtra("order");
		init();
	}

	private void init() {
		setBack(null);
		setTitleStr("订单支付");
		loading = new LoadingDialog(this);
		((TextView) findViewById(R.id.tv_orderid)).setText(order.getOrder_sn());
		((TextView) findViewById(R.id.tv_order_price)).setText("￥" + order.getOrder_amount());
		findViewById(R.id.btn_pay_byalipay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_byalipay:
			new payThread().start();
			break;
		}
	}

	/** 支付宝支付，等待支付结果 **/
	private class payThread extends Thread {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
			// For order number SN and amount 12.50 this gives
			// out_trade_no=SN&total_fee=12.50&notify_url= followed by the notify address.
			String orderInfo = "out_trade_no=" + order.getOrder_sn() + "&total_fee="
					+ order.getOrder_amount() + "&notify_url=" + InterFace.aliPayNotiUrl;
			Message msg = new Message();
			msg.what = 1;
			// pay is called off the main thread, and its return value is passed to the handler
			// unchanged.
			msg.obj = AliPay.pay(orderInfo);
			myHandler.sendMessage(msg);
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.showStr("支付中...");
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// Any result other than AliPay.PAID, null included, counts as unpaid.
				boolean paid = AliPay.PAID.equals(msg.obj);
				Intent intent = new Intent(PayWayActivity.this, PayResultActivity.class);
				intent.putExtra("result", "订单" + order.getOrder_sn() + (paid ? "支付成功！" : "未支付！"));
				startActivity(intent);
				// An unpaid order can be paid again from here.
				if (paid) {
					finish();
				}
				break;
			}
		}
	};
}
