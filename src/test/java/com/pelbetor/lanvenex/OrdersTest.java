/*
 * Robolectric tests of a signed-in user's orders in the personal centre, run against the shop
 * server fixture from Host. signIn registers a user and sets its token before each test. Each test
 * then writes orders straight into shop.state with order(), opens PersonActivity on one order tab,
 * and uses tap() to click and settle through tabs, footers, row buttons and the detail view. The
 * tests check the listed order numbers, screen text, toasts and the server-side order fields that
 * the taps change.
 */
package com.pelbetor.lanvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvenex.activity.PayWayActivity;
import com.lanvenex.activity.PersonActivity;
import com.lanvenex.config.MyApp;
import com.pelbetor.bean.UserOrderBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shop.Host;
import shop.OrderApi;

/** The user's orders in the personal centre: lists by state, detail, cancel and confirm, tracking, paying (on a tall screen: the centre scrolls). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrdersTest extends Host {
	/**
	 * Set by signIn before each test and read by order() for the order's user_id.
	 */
	private JsonObject user;

	@Before
	public void signIn() {
		user = shop.state.addUser("buyer", "123456");
		MyApp.getmInstance().setUserToken(shop.state.signIn(user));
	}

	@Test
	public void listsShowTheOrdersByStateInPagesUntilTheServerHasNoMore() throws Exception {
		PersonActivity empty = tab(R.id.radio_getpro);
		// With no orders, each tab shows its own empty message.
		assertEquals("没有待收货订单！", text(empty, R.id.tv_nodate_info));
		tap(empty.findViewById(R.id.raido_end));
		assertEquals("没有已结束订单！", text(empty, R.id.tv_nodate_info));

		List<String> unpaid = new ArrayList<>();
		// Each order is inserted at index 0, so unpaid lists them newest first, which is the order
		// the list is expected to show.
		for (int i = 0; i < 11; i++) {
			unpaid.add(0, sn(order("1", "0", "0", "0")));
		}
		// The arguments are pay_id, order_status, shipping_status and pay_status. The
		// cash-on-delivery order appears under 待收货 although unpaid. The order with order_status 2,
		// the value a cancel leaves, appears on none of the three tabs.
		String shipped = sn(order("1", "1", "1", "2"));
		String cod = sn(order("2", "0", "0", "0"));
		String received = sn(order("1", "1", "2", "2"));
		order("1", "2", "0", "0");

		PersonActivity person = tab(R.id.radio_wait_pay);
		ListView list = (ListView) person.findViewById(R.id.lv_wait);
		assertEquals(unpaid.subList(0, 10), sns(list));
		footer(list).performClick(); // tapped twice while the page loads
		tap(footer(list));
		assertEquals(unpaid, sns(list));
		// After the second page the footer still offers more. The third tap finds nothing, shows a
		// toast and removes the footer, leaving the 11 rows as they were.
		assertEquals("点击加载更多", text(list, R.id.tv_foot));
		tap(footer(list));
		assertEquals("全部加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(unpaid, sns(list));

		tap(person.findViewById(R.id.radio_getpro));
		// cod was made after shipped, so it comes first.
		assertEquals(Arrays.asList(cod, shipped), sns((ListView) person.findViewById(R.id.lv_waitgetpro)));
		String text = screenText(person);
		assertTrue(text, text.contains("已付款：未发货") && text.contains("已付款：已发货"));

		tap(person.findViewById(R.id.raido_end));
		assertEquals(Arrays.asList(received), sns((ListView) person.findViewById(R.id.lv_wait)));
		assertTrue(screenText(person).contains("已结束"));
	}

	@Test
	public void backFromADetailTheListsStillLoadTheirOtherPages() throws Exception {
		List<String> toReceive = new ArrayList<>(), finished = new ArrayList<>();
		for (int i = 0; i < 11; i++) {
			toReceive.add(0, sn(order("1", "1", "0", "2")));
			finished.add(0, sn(order("1", "1", "2", "2")));
		}
		PersonActivity person = tab(R.id.radio_getpro);
		for (int tab : new int[] { R.id.radio_getpro, R.id.raido_end }) {
			tap(person.findViewById(tab));
			// The finished tab reuses lv_wait, the same list the unpaid tab uses.
			int list = tab == R.id.radio_getpro ? R.id.lv_waitgetpro : R.id.lv_wait;
			// Both footer clicks land while the first is still loading, yet the list reaches all
			// 11 orders. After returning from a detail, a further footer tap must leave exactly
			// those 11 orders, newest first.
			footer((ListView) person.findViewById(list)).performClick();
			tap(footer((ListView) person.findViewById(list)));
			tap(row(person, list, 0, R.id.tv_detail));
			tap(person.findViewById(R.id.btn_back));
			tap(footer((ListView) person.findViewById(list)));
			assertEquals(tab == R.id.radio_getpro ? toReceive : finished, sns((ListView) person.findViewById(list)));
		}
	}

	@Test
	public void orderDetailShowsTheOrder() throws Exception {
		JsonObject order = order("1", "0", "0", "0");
		PersonActivity person = tab(R.id.radio_wait_pay);
		tap(row(person, R.id.lv_wait, 0, R.id.tv_detail));
		String text = screenText(person);
		// 未确认 reflects order_status 0, and the address joins 中国 with the province, city and
		// district. The amounts are the order's literal goods_amount, bonus (shown as -￥0.00),
		// shipping_fee (shown as +￥15.00) and order_amount.
		for (String shown : new String[] { sn(order), "2014-07-01 10:00:00", "支付宝", "未确认", "中国广东广州市天河区", "张三",
				"13800000000", "智能手机 X1", "老人手机 K2", "￥4297.00", "-￥0.00", "+￥15.00", "￥4312.00", "取消订单", "支付" }) {
			assertTrue(shown + " in\n" + text, text.contains(shown));
		}
	}

	@Test
	public void cancelAnUnpaidOrderAndConfirmReceiptOfAShippedOne() throws Exception {
		JsonObject unpaid = order("1", "0", "0", "0");
		JsonObject shipped = order("1", "1", "1", "2");
		JsonObject cod = order("2", "0", "0", "0");
		PersonActivity person = tab(R.id.radio_wait_pay);
		tap(row(person, R.id.lv_wait, 0, R.id.tv_detail));
		// In the detail, tv_01 cancels the order. The server sets order_status to 2, and the
		// emptied tab shows its message.
		tap(person.findViewById(R.id.tv_01));
		assertEquals("2", unpaid.get("order_status").getAsString());
		assertEquals("没有未付款订单！", text(person, R.id.tv_nodate_info));

		tap(person.findViewById(R.id.radio_getpro));
		// Row 1 is shipped, because cod is newer and sits at row 0. tv_02 confirms receipt, which
		// sets shipping_status to 2 and leaves only cod listed.
		tap(row(person, R.id.lv_waitgetpro, 1, R.id.tv_02));
		assertEquals("2", shipped.get("shipping_status").getAsString());
		assertEquals(Arrays.asList(sn(cod)), sns((ListView) person.findViewById(R.id.lv_waitgetpro)));

		tap(row(person, R.id.lv_waitgetpro, 0, R.id.tv_detail));
		tap(person.findViewById(R.id.tv_02));
		// The server refuses the unshipped order, and the toast shows its message after 操作失败:.
		assertEquals("操作失败:订单尚未发货", ShadowToast.getTextOfLatestToast());
		assertEquals("0", cod.get("shipping_status").getAsString());

		tap(person.findViewById(R.id.raido_end));
		assertEquals(Arrays.asList(sn(shipped)), sns((ListView) person.findViewById(R.id.lv_wait)));
	}

	@Test
	public void trackShowsTheTrackingLinesOfAShippedOrder() throws Exception {
		JsonObject waiting = order("1", "1", "0", "2");
		JsonObject shipped = order("1", "1", "0", "2");
		// shipped is newer, so it is row 0. Its two tracking lines show as event then time, one
		// per line.
		OrderApi.ship(shop.state, sn(shipped), "2014-07-02 09:00:00", "快件已揽收", "2014-07-03 18:30:00", "快件已到达广州天河区");
		PersonActivity person = tab(R.id.radio_getpro);
		tap(row(person, R.id.lv_waitgetpro, 0, R.id.tv_01));
		String text = screenText(person);
		assertTrue(text, text.contains("快件已揽收\n2014-07-02 09:00:00\n快件已到达广州天河区\n2014-07-03 18:30:00"));

		tap(person.findViewById(R.id.radio_getpro));
		tap(row(person, R.id.lv_waitgetpro, 1, R.id.tv_01));
		assertEquals("没有查询到物流数据！", ShadowToast.getTextOfLatestToast());
		// The tracking query sends the order_sn in its order_id parameter.
		assertEquals(sn(waiting), shop.requests.get(shop.requests.size() - 1).get("order_id"));
	}

	@Test
	public void payAnUnpaidOrderFromTheListAndTheDetail() throws Exception {
		JsonObject order = order("1", "0", "0", "0");
		PersonActivity person = tab(R.id.radio_wait_pay);
		// The row's pay button opens PayWayActivity with the order number and the amount due,
		// ￥4312.00.
		tap(row(person, R.id.lv_wait, 0, R.id.tv_pay));
		Activity pay = next(person);
		assertTrue(pay instanceof PayWayActivity);
		assertTrue(screenText(pay).contains(sn(order) + "\n应付金额：\n￥4312.00"));

		tap(row(person, R.id.lv_wait, 0, R.id.tv_detail));
		// For an unpaid order, tv_02 in the detail is 支付, and it opens a screen that shows the
		// order number.
		tap(person.findViewById(R.id.tv_02));
		assertTrue(screenText(next(person)).contains(sn(order)));
	}

	/**
	 * A new order of the user as checkout makes it, with its codes as the shop server's: 2 of goods
	 * 1 and 1 of goods 2, paid by pay_id (1 支付宝, 2 货到付款).
	 */
	private JsonObject order(String payId, String orderStatus, String shippingStatus, String payStatus) {
		// order_sn is "20140701" followed by the new id. The add_time minute is the number of
		// orders stored before this one, so the 11th order gets 10:10:00. The totals are fixed
		// strings and are not computed from the goods lines.
		String id = shop.state.newId();
		JsonObject o = record("order_id", id, "order_sn", "20140701" + id, "user_id", user.get("user_id").getAsString(),
				"add_time", String.format("2014-07-01 10:%02d:00", shop.state.orders.size()), "goods_number", "3",
				"order_amount", "4312.00", "goods_amount", "4297.00", "shipping_fee", "15.00", "bonus", "0.00", "bonus_id",
				"0", "integral", "0", "order_status", orderStatus, "shipping_status", shippingStatus, "pay_status", payStatus,
				"pay_id", payId, "pay_name", payId.equals("1") ? "支付宝" : "货到付款", "shipping_id", "1",
				"shipping_name", "顺丰速运", "shipping_time", "", "consignee", "张三", "mobile", "13800000000",
				"province_name", "广东", "city_name", "广州市", "district_name", "天河区", "address", "体育西路1号");
		JsonArray goods = new JsonArray();
		for (String[] line : new String[][] { { "1", "2" }, { "2", "1" } }) {
			// Each line copies the id, name and thumb from the shop's goods, and takes its price
			// from shop_price.
			JsonObject g = shop.state.goods(line[0]), item = new JsonObject();
			for (String key : new String[] { "goods_id", "goods_name", "goods_thumb" }) {
				item.add(key, g.get(key));
			}
			item.addProperty("goods_number", line[1]);
			item.add("goods_price", g.get("shop_price"));
			goods.add(item);
		}
		o.add("goods", goods);
		shop.state.orders.add(o);
		return o;
	}

	private static String sn(JsonObject order) {
		return order.get("order_sn").getAsString();
	}

	/** The personal centre (tab 4 of a logged-in user) with one of its order tabs chosen. */
	private PersonActivity tab(int radio) throws Exception {
		// Starts a fresh PersonActivity on each call and taps the order tab given.
		PersonActivity person = (PersonActivity) start(new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class));
		tap(person.findViewById(radio));
		return person;
	}

	private void tap(View view) throws Exception {
		// A false return from performClick means the view has no click listener, so the test fails
		// there instead of asserting on a screen that never changed.
		assertTrue(view.performClick());
		settle();
	}

	/** A view of a row that the list shows. */
	private static View row(Activity activity, int list, int position, int view) {
		return row((ListView) activity.findViewById(list), position).findViewById(view);
	}

	private static View footer(ListView list) {
		// The footer is found as the parent of its tv_foot text.
		return (View) list.findViewById(R.id.tv_foot).getParent();
	}

	/** The order numbers of the list's rows, in order. */
	private static List<String> sns(ListView list) {
		List<String> sns = new ArrayList<>();
		// Footer rows are left out of the count.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			sns.add(((UserOrderBean) list.getItemAtPosition(i)).getOrder_sn());
		}
		return sns;
	}
}
