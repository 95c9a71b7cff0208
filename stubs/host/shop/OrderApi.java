/*
 * Shop server replacement, the user's orders (standing in for the PHP shop server's user.php order
 * calls, order.php up_order_status and kuaidi.php): the order lists by state in pages, an order's
 * detail, cancelling and confirming receipt, and the tracking lines of a shipped order. Orders are
 * the records of ShopState.orders that checkout makes. The shop's own side, shipping an order, is
 * ship(), which a test or the launcher calls: no screen of the app ships goods.
 * Codes as the usual shop server: order_status 0 unconfirmed, 1 confirmed, 2 cancelled, 3 invalid,
 * 4 returned, 5 split; shipping_status 0 not shipped, 1 shipped, 2 received; pay_status 0 unpaid,
 * 2 paid.
 */
package shop;

import static shop.ShopServer.fail;
import static shop.ShopServer.ok;
import static shop.ShopServer.page;
import static shop.ShopServer.pick;
import static shop.ShopState.now;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shop.ShopServer.Request;

public class OrderApi {
	static void register(ShopServer server) {
		server.register("user.php", "order_list", OrderApi::orderList);
		server.register("user.php", "order_detail", OrderApi::orderDetail);
		server.register("order.php", "up_order_status", OrderApi::upOrderStatus);
		server.register("kuaidi.php", "", OrderApi::kuaidi);
	}

	/**
	 * The shop confirms and ships the order: order_status confirmed, shipping_status shipped,
	 * shipping_time now, and its tracking lines, given as time, context pairs in the order kuaidi.php
	 * answers them.
	 */
	public static JsonObject ship(ShopState s, String orderSn, String... timeContext) {
		JsonObject o = ShopState.find(s.orders, "order_sn", orderSn);
		o.addProperty("order_status", "1");
		o.addProperty("shipping_status", "1");
		o.addProperty("shipping_time", now("yyyy-MM-dd HH:mm:ss"));
		JsonArray lines = new JsonArray();
		for (int i = 0; i + 1 < timeContext.length; i += 2) {
			JsonObject line = new JsonObject();
			line.addProperty("time", timeContext[i]);
			line.addProperty("context", timeContext[i + 1]);
			lines.add(line);
		}
		o.add("tracking", lines);
		return o;
	}

	/**
	 * user.php?act=order_list&token&status=await_pay|await_ship|finished&page_size&page: a page of
	 * the user's orders in that state, newest first. await_pay: unpaid, not cash on delivery;
	 * await_ship: paid or cash on delivery, not yet received; finished: received. Cancelled,
	 * invalid and returned orders are in none.
	 */
	static JsonObject orderList(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(2, "请先登录");
		}
		String status = r.get("status");
		if (!Arrays.asList("await_pay", "await_ship", "finished").contains(status)) {
			return fail(2, "未知的订单状态：" + status);
		}
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject o : ShopState.filter(s.orders, "user_id", user.get("user_id").getAsString())) {
			if (in(s, o, status)) {
				mine.add(o);
			}
		}
		Collections.reverse(mine);
		List<JsonObject> orders = page(mine, r.getInt("page", 1), r.getInt("page_size", 10));
		if (orders.isEmpty()) {
			return fail(2, "没有更多订单了");
		}
		JsonArray list = pick(orders, "order_id", "order_sn", "goods_number", "order_amount", "shipping_status");
		for (int i = 0; i < orders.size(); i++) {
			list.get(i).getAsJsonObject().add("goods", pick(records(orders.get(i).getAsJsonArray("goods")),
					"goods_id", "goods_name", "goods_thumb"));
		}
		return ok(list);
	}

	static boolean in(ShopState s, JsonObject o, String status) {
		String shipping = o.get("shipping_status").getAsString();
		boolean paid = "2".equals(o.get("pay_status").getAsString());
		if (!Arrays.asList("0", "1", "5").contains(o.get("order_status").getAsString())) {
			return false;
		} else if (status.equals("await_pay")) {
			return !paid && !cod(s, o);
		} else if (status.equals("await_ship")) {
			return (paid || cod(s, o)) && !"2".equals(shipping);
		}
		return "2".equals(shipping);
	}

	/** Paid on delivery: the order's payment is the cod one. */
	private static boolean cod(ShopState s, JsonObject o) {
		JsonObject pay = ShopState.find(s.payment, "pay_id", o.get("pay_id").getAsString());
		return pay != null && "cod".equals(pay.get("pay_code").getAsString());
	}

	/** user.php?act=order_detail&token&order_id: {order, goods_list, count} of one of the user's orders. */
	static JsonObject orderDetail(Request r, ShopState s) {
		JsonObject o = ownOrder(r, s);
		if (o == null) {
			return fail(2, s.userByToken(r.get("token")) == null ? "请先登录" : "订单不存在");
		}
		JsonObject order = pick(Collections.singletonList(o), "order_id", "order_sn", "add_time", "pay_name",
				"order_status", "order_amount", "shipping_time", "shipping_name", "province_name", "city_name",
				"district_name", "consignee", "mobile", "address", "goods_amount", "bonus", "shipping_fee")
				.get(0).getAsJsonObject();
		JsonObject province = ShopState.find(s.regions, "region_name", o.get("province_name").getAsString());
		JsonObject country = province == null ? null
				: ShopState.find(s.regions, "region_id", province.get("parent_id").getAsString());
		order.addProperty("country_name", country == null ? "" : country.get("region_name").getAsString());
		JsonObject data = new JsonObject();
		data.add("order", order);
		JsonArray goods = pick(records(o.getAsJsonArray("goods")), "goods_name", "goods_number", "goods_price");
		data.add("goods_list", goods);
		data.addProperty("count", String.valueOf(goods.size()));
		return ok(data);
	}

	/**
	 * order.php?act=up_order_status&token&order_id&status=cancel|ok. cancel: an unpaid, unshipped
	 * order becomes cancelled, its bonus unused again and its points back with the user; ok: a shipped
	 * order becomes received.
	 */
	static JsonObject upOrderStatus(Request r, ShopState s) {
		JsonObject o = ownOrder(r, s);
		if (o == null) {
			return fail(2, s.userByToken(r.get("token")) == null ? "请先登录" : "订单不存在");
		}
		String shipping = o.get("shipping_status").getAsString();
		if (r.get("status").equals("cancel")) {
			if (!Arrays.asList("0", "1").contains(o.get("order_status").getAsString()) || !"0".equals(shipping)
					|| "2".equals(o.get("pay_status").getAsString())) {
				return fail(2, "该订单不能取消");
			}
			o.addProperty("order_status", "2");
			JsonObject bonus = ShopState.find(s.bonuses, "bonus_id", o.get("bonus_id").getAsString());
			if (bonus != null) {
				bonus.addProperty("used", "0");
			}
			JsonObject user = s.userByToken(r.get("token"));
			user.addProperty("pay_point", String.valueOf(CartApi.userPoints(user) + o.get("integral").getAsInt()));
			return ok("订单已取消", null);
		} else if (r.get("status").equals("ok")) {
			if (!"1".equals(shipping)) {
				return fail(2, "2".equals(shipping) ? "订单已确认收货" : "订单尚未发货");
			}
			o.addProperty("shipping_status", "2");
			return ok("已确认收货", null);
		}
		return fail(2, "未知的操作：" + r.get("status"));
	}

	/** kuaidi.php?order_id=ORDER_SN (the app sends the order's sn): {list: [{time, context}]} of a shipped order. */
	static JsonObject kuaidi(Request r, ShopState s) {
		JsonObject o = ShopState.find(s.orders, "order_sn", r.get("order_id"));
		if (o == null || !o.has("tracking")) {
			return fail(2, o == null ? "订单不存在" : "订单尚未发货");
		}
		JsonObject data = new JsonObject();
		data.add("list", o.get("tracking"));
		return ok(data);
	}

	/** The order of the request's order_id if it belongs to the token's user, or null. */
	private static JsonObject ownOrder(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		JsonObject o = ShopState.find(s.orders, "order_id", r.get("order_id"));
		return user == null || o == null || !o.get("user_id").getAsString().equals(user.get("user_id").getAsString())
				? null : o;
	}

	private static List<JsonObject> records(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}
}
