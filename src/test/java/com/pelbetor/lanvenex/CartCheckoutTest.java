/*
 * Drives the cart, address book and checkout under Robolectric against the in-memory shop backend
 * inherited from Host. Helpers seed cart lines, addresses and bonuses into shop.state, the tests
 * tap through the screens, and assertions read both the screen text and the backend records the
 * app changed. Cart lines are keyed by the device id, not by a user, which lets the first test
 * fill the cart before logging in. Results that Robolectric doesn't route between screens are
 * handed over by hand with receiveResult or dispatchActivityResult.
 */
package com.pelbetor.lanvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.google.gson.JsonObject;
import com.lanvenex.activity.AddressActivity;
import com.lanvenex.activity.LoginActivity;
import com.lanvenex.activity.PayWayActivity;
import com.lanvenex.activity.ShopCarActivity;
import com.lanvenex.activity.SubOrderActivity;
import com.lanvenex.config.MyApp;
import com.pelbetor.bean.AddItemBean;
import com.pelbetor.bean.LoginUserBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import shop.Host;
import shop.ShopState;

/**
 * The fixed screen size below decides how many list rows get laid out, which matters because
 * pick() and the payment list reach rows through getChildAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CartCheckoutTest extends Host {
	/**
	 * Set by logIn(); address() and bonus() read its user_id, so they need logIn() first.
	 */
	private JsonObject user;

	@Test
	public void cartChangesDeletesSelectsAndChecksOutAfterLogin() throws Exception {
		// One of goods 1 and two of goods 4 make three items. With goods 1 at 1999.00, its price
		// in the checkout test, the pair of goods 4 comes to 2117.00 - 1999.00 = 118.00.
		line("11", "1", 1);
		line("12", "4", 2);
		shop.state.addUser("buyer", "123456");
		Activity host = next(start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)));
		host.findViewById(R.id.tab03).performClick();
		settle();
		Activity cart = ((HostActivity) host).getLocalActivityManager().getCurrentActivity();
		assertTrue(cart instanceof ShopCarActivity);
		ListView lv = (ListView) cart.findViewById(R.id.activity_shopcar_lv1);
		assertTrue(screenText(host).contains("共计3件商品\n继续购物\n"));
		// Savings are 2577.00 - 2117.00 = 460.00, and 460 / 2577 ≈ 17.85% shows rounded as 18%.
		assertTrue(screenText(host).contains("￥2117.00\n比市场价￥2577.00节约了￥460.00(18%)"));

		row(lv, 0).findViewById(R.id.activity_shopcar_item_tv_num).performClick();
		Dialog num = ShadowDialog.getLatestDialog();
		((EditText) num.findViewById(R.id.et_num)).setText("3");
		num.findViewById(R.id.tv_ok).performClick();
		settle();
		assertEquals("3", cartLines().get(0).get("goods_number").getAsString());
		assertTrue(screenText(host).contains("共计5件商品"));
		assertTrue(screenText(host).contains("小计：￥5997.00"));

		row(lv, 1).findViewById(R.id.activity_shopcar_item_btn_del).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cartLines().size());
		assertTrue(screenText(host).contains("共计3件商品"));

		CheckBox all = (CheckBox) cart.findViewById(R.id.activity_shopcar_rbtn1);
		all.performClick();
		settle();
		assertTrue(((CheckBox) row(lv, 0).findViewById(R.id.activity_shopcar_item_rbtn)).isChecked());
		// Checking out while logged out starts login from the tab host, not from the cart, with
		// from=2.
		cart.findViewById(R.id.activity_shopcar_btn_jiesuan).performClick();
		Intent toLogin = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals(2, toLogin.getIntExtra("from", 0));
		Activity login = start(toLogin);
		((EditText) login.findViewById(R.id.et_username)).setText("buyer");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		// the system hands a tab child's result to the child by its id in the group; Robolectric to the group
		ReflectionHelpers.callInstanceMethod(host, "dispatchActivityResult", ClassParameter.from(String.class, "tab03"),
				ClassParameter.from(int.class, 1), ClassParameter.from(int.class, shadowOf(login).getResultCode()),
				ClassParameter.from(Intent.class, null), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
		// Once logged in, checkout goes on to the address book, carrying the rec_id of the
		// selected line, 11, as productIDs.
		Intent toAddress = shadowOf(host).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), toAddress.getComponent().getClassName());
		assertEquals("11", toAddress.getStringExtra("productIDs"));

		// Unticking all leaves nothing selected, so checkout stops at a toast and starts nothing.
		all.performClick();
		settle();
		assertFalse(((CheckBox) row(lv, 0).findViewById(R.id.activity_shopcar_item_rbtn)).isChecked());
		cart.findViewById(R.id.activity_shopcar_btn_jiesuan).performClick();
		settle();
		assertEquals("请至少选择一个商品！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());

		// back on the tab the cart reloads; the row's delete, tapped before the reload shows, still works
		View last = row(lv, 0);
		// Counts cart requests before the tab switch, so the loop waits until the reload request
		// has reached the backend but not until its answer shows.
		int reloads = calls("flow.php", "cart");
		host.findViewById(R.id.tab01).performClick();
		host.findViewById(R.id.tab03).performClick();
		while (calls("flow.php", "cart") == reloads) {
			Thread.sleep(10);
		}
		// The delete goes through a row view taken before the reload.
		last.findViewById(R.id.activity_shopcar_item_btn_del).performClick();
		settle();
		assertTrue(cartLines().isEmpty());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_nodata).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
		// Once the list is empty the no-data view replaces it, and the adapter's count matches the
		// list's.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
	}

	@Test
	public void addressesAreListedAddedEditedDeletedAndMadeDefault() throws Exception {
		// Zero points; this test only needs a logged-in user.
		logIn("0");
		// Robolectric loads its native SQLite on the first open, slower than settle() waits for
		MyApp.getmInstance().getDb();
		// As the user's first address, home becomes the default.
		JsonObject home = address("张三", "体育西路1号");
		Activity list = start(new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("Type", 2));
		// A row joins consignee, phone in brackets, then province, city, district and street, then
		// the default label.
		assertTrue(screenText(list).contains("张三\n(13800000000)\n广东广州市天河区体育西路1号\n 默认地址"));

		list.findViewById(R.id.btn_add).performClick();
		Activity edit = next(list);
		// An empty form stops at the first missing field, the consignee; the phone is checked only
		// after the address, as the later toast shows.
		edit.findViewById(R.id.btn_commit).performClick();
		settle();
		assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_name)).setText("李四");
		edit.findViewById(R.id.tv_province).performClick();
		settle();
		// Row 1 of provinces, row 1 of cities and row 0 of districts lead to 深圳市 and 南山区 in the
		// backend's region data.
		pick(1);
		edit.findViewById(R.id.tv_city).performClick();
		settle();
		pick(1);
		edit.findViewById(R.id.tv_road).performClick();
		settle();
		pick(0);
		assertEquals("深圳市", text(edit, R.id.tv_city));
		((EditText) edit.findViewById(R.id.et_detaile_add)).setText("科技园2号");
		edit.findViewById(R.id.btn_commit).performClick();
		settle();
		assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_telphone)).setText("13900000000");
		edit.findViewById(R.id.btn_commit).performClick();
		settle();
		assertTrue(edit.isFinishing());
		// The finished editor's result is handed to the list by hand; the list then shows the new
		// address without the default label.
		shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		settle();
		JsonObject added = ShopState.filter(shop.state.addresses, "consignee", "李四").get(0);
		assertEquals("南山区", added.get("district_name").getAsString());
		assertTrue(screenText(list).contains("李四\n(13900000000)\n广东深圳市南山区科技园2号\n 设置为默认地址"));

		ListView lv = (ListView) list.findViewById(R.id.activity_address_lv);
		row(lv, 1).findViewById(R.id.activity_address_btn_alter).performClick();
		edit = next(list);
		assertEquals("科技园2号", ((EditText) edit.findViewById(R.id.et_detaile_add)).getText().toString());
		// Opening the province picker on the edit form sends no new get_regions request, so region
		// lists loaded earlier are reused.
		int regionCalls = calls("user.php", "get_regions");
		edit.findViewById(R.id.tv_province).performClick();
		settle();
		assertEquals(regionCalls, calls("user.php", "get_regions"));
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) edit.findViewById(R.id.et_detaile_add)).setText("科技园3号");
		edit.findViewById(R.id.btn_commit).performClick();
		settle();
		// The edit changes the same backend record in place instead of adding one.
		assertEquals("科技园3号", added.get("address").getAsString());
		shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		settle();

		// Making the second address default moves the user's address_id to it; deleting home then
		// leaves it as the only default.
		row(lv, 1).findViewById(R.id.tv_defaultadd).performClick();
		settle();
		assertEquals(added.get("address_id"), user.get("address_id"));
		row(lv, 0).findViewById(R.id.activity_address_btn_del).performClick();
		settle();
		assertFalse(shop.state.addresses.contains(home));
		assertTrue(screenText(list).contains("李四\n(13900000000)\n广东深圳市南山区科技园3号\n 默认地址"));
	}

	@Test
	public void checkoutTakesTheChosenAddressShippingBonusPointsAndPaymentIntoTheOrder() throws Exception {
		// 100 points, against an order that allows at most 199, as tv_points shows.
		logIn("100");
		address("张三", "体育西路1号");
		JsonObject office = address("张三", "珠江新城5号");
		bonus("新人红包", "10.00");
		JsonObject big = bonus("满200减20", "20.00");
		line("11", "1", 1);
		Activity list = start(new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("productIDs", "11"));
		ListView lv = (ListView) list.findViewById(R.id.activity_address_lv);
		// Tapping an address in a list opened with productIDs goes on to order submission for
		// those lines.
		lv.performItemClick(row(lv, 0), 0, 0);
		settle();
		Activity sub = next(list);
		assertTrue(sub instanceof SubOrderActivity);
		assertEquals("(13800000000)", text(sub, R.id.tv_addr_tel));
		assertEquals("￥1999.00", text(sub, R.id.tv_total_price));
		assertEquals("100", text(sub, R.id.tv_point_user));
		assertEquals("199", text(sub, R.id.tv_points));
		// The final total traces through the choices below: 2004.0 at first, 1999.0 after 圆通速递,
		// 1989.0 after the bonus, 1939.0 after 50 points, so each point takes 1.00 off.
		assertEquals("￥2004.0", text(sub, R.id.tv_total_final));

		// Changing the address reopens the book with Type 1, and the tapped row comes back as a
		// result that is handed over by hand with its intent.
		sub.findViewById(R.id.rl_addr).performClick();
		Intent toPick = shadowOf(sub).getNextStartedActivity();
		assertEquals(1, toPick.getIntExtra("Type", 0));
		Activity pickAddr = start(toPick);
		lv = (ListView) pickAddr.findViewById(R.id.activity_address_lv);
		lv.performItemClick(row(lv, 1), 1, 1);
		settle();
		shadowOf(sub).receiveResult(toPick, shadowOf(pickAddr).getResultCode(), shadowOf(pickAddr).getResultIntent());
		assertTrue(text(sub, R.id.tv_addr_content).endsWith("珠江新城5号"));

		sub.findViewById(R.id.tv_shipping_choice).performClick();
		pick(1);
		assertEquals("圆通速递", text(sub, R.id.tv_shipping_choice));
		assertEquals("￥1999.0", text(sub, R.id.tv_total_final));
		sub.findViewById(R.id.tv_bonus_choice).performClick();
		pick(1);
		assertEquals("￥1989.0", text(sub, R.id.tv_total_final));
		// OK again without a tap keeps the choice
		sub.findViewById(R.id.tv_shipping_choice).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.tv_ok).performClick();
		// The dialog closes and the earlier pick stands.
		assertFalse(again.isShowing());
		assertEquals("圆通速递", text(sub, R.id.tv_shipping_choice));
		((EditText) sub.findViewById(R.id.et_point)).setText("50");
		assertEquals("￥1939.0", text(sub, R.id.tv_total_final));
		ListView pay = (ListView) sub.findViewById(R.id.lv_pay);
		// Row 2 of the payment list becomes pay_id 3 on the order.
		pay.performItemClick(pay.getChildAt(2), 2, 2);
		sub.findViewById(R.id.btn_commit).performClick();
		settle();

		// Submission writes one order carrying the choices. It also makes the chosen address the
		// user's default, takes 50 of the 100 points, marks the bonus used and empties the cart.
		JsonObject order = shop.state.orders.get(0);
		assertEquals("1939.00", order.get("order_amount").getAsString());
		assertEquals("2", order.get("shipping_id").getAsString());
		assertEquals("3", order.get("pay_id").getAsString());
		assertEquals(big.get("bonus_id"), order.get("bonus_id"));
		assertEquals("珠江新城5号", order.get("address").getAsString());
		assertEquals(office.get("address_id"), user.get("address_id"));
		assertEquals("50", user.get("pay_point").getAsString());
		assertEquals("1", big.get("used").getAsString());
		assertTrue(cartLines().isEmpty());
		Activity payWay = next(sub);
		assertTrue(payWay instanceof PayWayActivity);
		assertEquals(order.get("order_sn").getAsString(), text(payWay, R.id.tv_orderid));
		assertEquals("￥1939.00", text(payWay, R.id.tv_order_price));

		payWay.findViewById(R.id.btn_pay_byalipay).performClick();
		settle();
		// Without a paid result from AliPay, the result screen reports the order unpaid and
		// pay_status stays 0.
		assertEquals("订单" + order.get("order_sn").getAsString() + "未支付！", text(next(payWay), R.id.result_hint));
		assertEquals("0", order.get("pay_status").getAsString());
		// setPaidForTest is static, so it is reset in finally to keep later tests unpaid.
		AliPay.setPaidForTest(true);
		try {
			payWay.findViewById(R.id.btn_pay_byalipay).performClick();
			settle();
			assertEquals("订单" + order.get("order_sn").getAsString() + "支付成功！", text(next(payWay), R.id.result_hint));
			assertTrue(payWay.isFinishing());
		} finally {
			AliPay.setPaidForTest(false);
		}
	}

	@Test
	public void pointsPastTheBalanceOrTheOrdersLimitAreRefused() throws Exception {
		// 300 points, more than this order's limit of 199.
		logIn("300");
		line("11", "1", 1);
		// An empty AddItemBean is enough to open the screen, and the total starts at 2014.0.
		Activity sub = start(new Intent(RuntimeEnvironment.getApplication(), SubOrderActivity.class)
				.putExtra("AddrItem", new AddItemBean()).putExtra("productIDs", "11"));
		EditText points = (EditText) sub.findViewById(R.id.et_point);
		// Typed through the Editable the way a keyboard does; 50 points bring the total to 2014.0
		// - 50 = 1964.0.
		points.getText().insert(points.getSelectionStart(), "50");
		assertEquals("￥50", text(sub, R.id.tv_total_point));
		assertEquals("￥1964.0", text(sub, R.id.tv_total_final));
		// 250 is within the balance of 300 but over the order's 199, so it is refused and the
		// field is reset to 0.
		points.setText("250");
		settle();
		assertEquals("您所用积分超过改单可用最多积分", ShadowToast.getTextOfLatestToast());
		assertEquals("0", points.getText().toString());
		assertEquals("￥2014.0", text(sub, R.id.tv_total_final));
		// 400 is over the balance, so the balance message shows and the total stays at 2014.0.
		points.setText("400");
		settle();
		assertEquals("您只有300个积分可用", ShadowToast.getTextOfLatestToast());
		assertEquals("￥2014.0", text(sub, R.id.tv_total_final));
		// 199, the order's limit, is accepted: 2014.0 - 199 = 1815.0.
		points.setText("199");
		assertEquals("￥199", text(sub, R.id.tv_total_point));
		assertEquals("￥1815.0", text(sub, R.id.tv_total_final));
		// A decimal point is dropped, so points stay whole numbers.
		points.getText().insert(points.length(), ".");
		assertEquals("199", points.getText().toString());
	}

	// Helpers

	/** A signed-in user with these points, the token set in the app as the login screen's success does. */
	private void logIn(String points) {
		user = shop.state.addUser("buyer", "123456", "pay_point", points);
		// Sets the whole LoginUserBean, carrying the token the backend issued for this user.
		LoginUserBean bean = new LoginUserBean();
		bean.setToken(shop.state.signIn(user));
		MyApp.getmInstance().setLoginUserBean(bean);
	}

	/** A new address of the user in 广东 广州市 天河区; the first is the default. */
	private JsonObject address(String consignee, String street) {
		// newId() gives each address a fresh id; all of them share one phone and region, and only
		// consignee and street differ.
		JsonObject a = record("address_id", shop.state.newId(), "user_id", user.get("user_id").getAsString(), "consignee",
				consignee, "mobile", "13800000000", "address", street, "province", "3", "province_name", "广东", "city", "31",
				"city_name", "广州市", "district", "311", "district_name", "天河区");
		shop.state.addresses.add(a);
		if (!user.has("address_id")) {
			user.addProperty("address_id", a.get("address_id").getAsString());
		}
		return a;
	}

	private JsonObject bonus(String name, String money) {
		// used starts at 0, and submitting an order with this bonus sets it to 1, as the checkout
		// test checks.
		JsonObject b = record("bonus_id", shop.state.newId(), "type_name", name, "type_money", money, "min_goods_amount", "0.00",
				"user_id", user.get("user_id").getAsString(), "used", "0");
		shop.state.bonuses.add(b);
		return b;
	}

	/** A cart line of this device as add_to_cart stores it. */
	private void line(String recId, String goodsId, int number) {
		// Copies the goods fields a cart line shows; the line's price is the goods' shop_price,
		// and subtotal is price × number with two decimals, so 1999.00 × 2 gives 3998.00.
		JsonObject g = shop.state.goods(goodsId), l = new JsonObject();
		l.addProperty("rec_id", recId);
		for (String k : new String[] { "goods_id", "goods_name", "goods_sn", "goods_thumb", "market_price" }) {
			l.add(k, g.get(k));
		}
		l.add("goods_price", g.get("shop_price"));
		l.addProperty("goods_number", String.valueOf(number));
		l.addProperty("goods_attr", "");
		l.addProperty("subtotal", String.format("%.2f", g.get("shop_price").getAsDouble() * number));
		cartLines().add(l);
	}

	private List<JsonObject> cartLines() {
		// Creates the device's cart list on first use, so helpers and assertions share the list
		// the backend serves.
		return shop.state.carts.computeIfAbsent(DEVICE_ID, k -> new ArrayList<JsonObject>());
	}

	/** Picks row i of the list dialog showing (regions, shipping or bonuses) and confirms it. */
	private void pick(int i) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.lv_addr);
		// getChildAt(i) finds only rows on screen, so i must fall within the visible part of the
		// dialog's list.
		lv.performItemClick(lv.getChildAt(i), i, i);
		d.findViewById(R.id.tv_ok).performClick();
		settle();
	}
}
