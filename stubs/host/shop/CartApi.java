/*
 * Shop server replacement, the cart, the addresses and the checkout (standing in for the PHP shop
 * server's flow.php and user.php address calls): the device's cart with its totals, changing and
 * dropping its lines; the user's addresses and the regions to pick them from; the checkout data for
 * the chosen cart lines, and the order made from them with the chosen shipping, payment, bonus (one
 * whose minimum the goods amount reaches) and points, delivered to the user's default address (the
 * user record's address_id). Cart lines are the records that add_to_cart puts in ShopState.carts;
 * orders go to ShopState.orders.
 * Points count one for one as money (as the app counts them); an order may pay up to a tenth of its
 * goods amount with points (flow_points), and no more than the user's pay_point.
 */
package shop;

import static shop.ShopServer.fail;
import static shop.ShopServer.ok;
import static shop.ShopServer.pick;
import static shop.ShopState.now;
import static shop.ShopState.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shop.ShopServer.Request;

public class CartApi {
	static void register(ShopServer server) {
		server.register("flow.php", "cart", CartApi::cart);
		server.register("flow.php", "up_cart_mun", CartApi::upCartNum);
		server.register("flow.php", "drop_cart_goods", CartApi::dropCartGoods);
		server.register("flow.php", "checkout", CartApi::checkout);
		server.register("flow.php", "done", CartApi::done);
		server.register("user.php", "address_list", CartApi::addressList);
		server.register("user.php", "get_address_info", CartApi::addressInfo);
		server.register("user.php", "act_edit_address", CartApi::editAddress);
		server.register("user.php", "drop_consignee", CartApi::dropAddress);
		server.register("user.php", "update_user_default_address", CartApi::defaultAddress);
		server.register("user.php", "get_regions", CartApi::regions);
	}

	// The cart

	/** flow.php?act=cart&mbid: {cart_goods: {goods_list, total: {goods_price, market_price, saving, save_rate}}}. */
	static JsonObject cart(Request r, ShopState s) {
		List<JsonObject> lines = cartOf(s, r.get("mbid"));
		BigDecimal goods = BigDecimal.ZERO, market = BigDecimal.ZERO;
		for (JsonObject l : lines) {
			BigDecimal n = new BigDecimal(l.get("goods_number").getAsString());
			goods = goods.add(money(l, "goods_price").multiply(n));
			market = market.add(money(l, "market_price").multiply(n));
		}
		JsonObject total = new JsonObject();
		total.addProperty("goods_price", format(goods));
		total.addProperty("market_price", format(market));
		total.addProperty("saving", format(market.subtract(goods)));
		total.addProperty("save_rate", market.signum() == 0 ? "0%"
				: market.subtract(goods).multiply(BigDecimal.valueOf(100)).divide(market, 0, RoundingMode.HALF_UP) + "%");
		JsonObject cart = new JsonObject();
		cart.add("goods_list", pick(lines, "rec_id", "goods_id", "goods_name", "goods_sn", "goods_thumb", "goods_price",
				"market_price", "goods_number", "goods_attr", "subtotal"));
		cart.add("total", total);
		JsonObject data = new JsonObject();
		data.add("cart_goods", cart);
		return ok(data);
	}

	/** flow.php?act=up_cart_mun&id=REC_ID&op=&num=N (it sends no mbid): the line's new count and subtotal. */
	static JsonObject upCartNum(Request r, ShopState s) {
		JsonObject line = null;
		for (List<JsonObject> lines : s.carts.values()) {
			line = line != null ? line : ShopState.find(lines, "rec_id", r.get("id"));
		}
		int num = r.getInt("num", 0);
		if (line == null) {
			return fail(2, "购物车中没有该商品");
		} else if (num < 1) {
			return fail(2, "商品数量不正确");
		}
		line.addProperty("goods_number", String.valueOf(num));
		line.addProperty("subtotal", format(money(line, "goods_price").multiply(BigDecimal.valueOf(num))));
		return ok(null);
	}

	/** flow.php?act=drop_cart_goods&id=REC_ID&mbid. */
	static JsonObject dropCartGoods(Request r, ShopState s) {
		List<JsonObject> lines = cartOf(s, r.get("mbid"));
		JsonObject line = ShopState.find(lines, "rec_id", r.get("id"));
		if (line == null) {
			return fail(2, "购物车中没有该商品");
		}
		lines.remove(line);
		return ok(null);
	}

	// The checkout

	/**
	 * flow.php?act=checkout&mbid&token&rec_id=12_40: {cart_goods, total: {goods_price}, points:
	 * {user_points, flow_points}, user_bonus, shipping_list, payment_list} for those lines.
	 */
	static JsonObject checkout(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(2, "请先登录");
		}
		List<JsonObject> lines = chosen(s, r);
		if (lines.isEmpty()) {
			return fail(2, "购物车中没有选择的商品");
		}
		BigDecimal goods = goodsAmount(lines);
		JsonObject total = new JsonObject();
		total.addProperty("goods_price", format(goods));
		JsonObject points = new JsonObject();
		points.addProperty("user_points", String.valueOf(userPoints(user)));
		points.addProperty("flow_points", String.valueOf(pointsLimit(goods)));
		JsonObject data = new JsonObject();
		data.add("cart_goods", pick(lines, "rec_id", "goods_id", "goods_name", "goods_number", "goods_price"));
		data.add("total", total);
		data.add("points", points);
		data.add("user_bonus", pick(unusedBonuses(s, user, goods), "bonus_id", "type_name", "type_money"));
		data.add("shipping_list", pick(s.shipping, "shipping_id", "shipping_name", "shipping_fee", "format_shipping_fee"));
		data.add("payment_list", pick(s.payment, "pay_id", "pay_name"));
		return ok(data);
	}

	/**
	 * flow.php?act=done&mbid&token&shipping&payment&bonus&integral=POINTS&rec_id=12_40: the order of
	 * those lines (they leave the cart, the bonus is used, the points are spent), unpaid, to the
	 * user's default address: {order_id, order_sn, order_amount}.
	 */
	static JsonObject done(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(2, "请先登录");
		}
		List<JsonObject> lines = chosen(s, r);
		JsonObject ship = ShopState.find(s.shipping, "shipping_id", r.get("shipping"));
		JsonObject pay = ShopState.find(s.payment, "pay_id", r.get("payment"));
		BigDecimal goods = goodsAmount(lines);
		JsonObject bonus = r.get("bonus").isEmpty() ? null : ShopState.find(unusedBonuses(s, user, goods), "bonus_id", r.get("bonus"));
		JsonObject addr = ShopState.find(addressesOf(s, user), "address_id", string(user, "address_id"));
		int points = r.getInt("integral", -1);
		if (lines.isEmpty()) {
			return fail(2, "购物车中没有选择的商品");
		} else if (ship == null) {
			return fail(2, "请选择配送方式");
		} else if (pay == null) {
			return fail(2, "请选择支付方式");
		} else if (bonus == null && !r.get("bonus").isEmpty()) {
			return fail(2, "红包不可用");
		} else if (points < 0 || points > userPoints(user) || points > pointsLimit(goods)) {
			return fail(2, "积分不可用");
		} else if (addr == null) {
			return fail(2, "请先设置收货地址");
		}
		BigDecimal bonusMoney = bonus == null ? BigDecimal.ZERO : money(bonus, "type_money");
		BigDecimal amount = goods.add(money(ship, "shipping_fee")).subtract(bonusMoney).subtract(BigDecimal.valueOf(points));
		int number = 0;
		JsonArray goodsLines = new JsonArray();
		for (JsonObject l : lines) {
			number += Integer.parseInt(l.get("goods_number").getAsString());
			goodsLines.add(pick(Collections.singletonList(l), "goods_id", "goods_name", "goods_sn", "goods_thumb",
					"goods_attr", "goods_number", "goods_price", "subtotal").get(0));
		}
		JsonObject o = new JsonObject();
		o.addProperty("order_id", s.newId());
		o.addProperty("order_sn", now("yyyyMMdd") + o.get("order_id").getAsString());
		o.addProperty("user_id", user.get("user_id").getAsString());
		o.addProperty("add_time", now("yyyy-MM-dd HH:mm:ss"));
		o.addProperty("order_status", "0");
		o.addProperty("shipping_status", "0");
		o.addProperty("pay_status", "0");
		o.addProperty("shipping_id", ship.get("shipping_id").getAsString());
		o.addProperty("shipping_name", ship.get("shipping_name").getAsString());
		o.addProperty("shipping_fee", format(money(ship, "shipping_fee")));
		o.addProperty("shipping_time", "");
		o.addProperty("pay_id", pay.get("pay_id").getAsString());
		o.addProperty("pay_name", pay.get("pay_name").getAsString());
		o.addProperty("goods_amount", format(goods));
		o.addProperty("bonus_id", bonus == null ? "0" : bonus.get("bonus_id").getAsString());
		o.addProperty("bonus", format(bonusMoney));
		o.addProperty("integral", String.valueOf(points));
		o.addProperty("order_amount", format(amount.max(BigDecimal.ZERO)));
		for (String k : Arrays.asList("consignee", "mobile", "province_name", "city_name", "district_name", "address")) {
			o.addProperty(k, addr.get(k).getAsString());
		}
		o.addProperty("goods_number", String.valueOf(number));
		o.add("goods", goodsLines);
		s.orders.add(o);
		cartOf(s, r.get("mbid")).removeAll(lines);
		if (bonus != null) {
			bonus.addProperty("used", "1");
		}
		user.addProperty("pay_point", String.valueOf(userPoints(user) - points));
		return ok(pick(Collections.singletonList(o), "order_id", "order_sn", "order_amount").get(0));
	}

	// Addresses (records: address_id, user_id, consignee, mobile, province, city, district, their
	// names, address: the street)

	/** user.php?act=address_list&token: [{address_id, username, mobile, address: the regions, content: the street, default_address}]. */
	static JsonObject addressList(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(2, "请先登录");
		}
		JsonArray list = new JsonArray();
		for (JsonObject a : addressesOf(s, user)) {
			JsonObject o = new JsonObject();
			o.add("address_id", a.get("address_id"));
			o.add("username", a.get("consignee"));
			o.add("mobile", a.get("mobile"));
			o.addProperty("address", a.get("province_name").getAsString() + a.get("city_name").getAsString()
					+ a.get("district_name").getAsString());
			o.add("content", a.get("address"));
			o.addProperty("default_address", a.get("address_id").getAsString().equals(string(user, "address_id")) ? "1" : "0");
			list.add(o);
		}
		return ok(list);
	}

	/** user.php?act=get_address_info&token&address_id: {consignee, address, mobile, province, city, district and their names}. */
	static JsonObject addressInfo(Request r, ShopState s) {
		JsonObject a = ownAddress(r, s);
		if (a == null) {
			return fail(2, s.userByToken(r.get("token")) == null ? "请先登录" : "地址不存在");
		}
		return ok(pick(Collections.singletonList(a), "consignee", "address", "mobile", "province", "city", "district",
				"province_name", "city_name", "district_name").get(0));
	}

	/**
	 * user.php?act=act_edit_address&token&consignee&province&city&district&address&mobile&address_id:
	 * a new address when address_id is empty (the default when the user has none), else the change of
	 * that one.
	 */
	static JsonObject editAddress(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(2, "请先登录");
		}
		JsonObject a = r.get("address_id").isEmpty() ? new JsonObject() : ownAddress(r, s);
		JsonObject province = region(s, r.get("province"), "1"), city = region(s, r.get("city"), "2"),
				district = region(s, r.get("district"), "3");
		if (a == null) {
			return fail(2, "地址不存在");
		} else if (r.get("consignee").isEmpty() || r.get("address").isEmpty() || r.get("mobile").isEmpty()) {
			return fail(2, "请填写收货人、详细地址和手机号码");
		} else if (province == null || city == null || district == null
				|| !city.get("parent_id").equals(province.get("region_id"))
				|| !district.get("parent_id").equals(city.get("region_id"))) {
			return fail(2, "请选择省份、城市和区域");
		}
		if (!a.has("address_id")) {
			a.addProperty("address_id", s.newId());
			a.addProperty("user_id", user.get("user_id").getAsString());
			s.addresses.add(a);
			if (ShopState.find(addressesOf(s, user), "address_id", string(user, "address_id")) == null) {
				user.addProperty("address_id", a.get("address_id").getAsString());
			}
		}
		for (String k : Arrays.asList("consignee", "address", "mobile")) {
			a.addProperty(k, r.get(k));
		}
		for (JsonObject region : Arrays.asList(province, city, district)) {
			String level = Arrays.asList("", "province", "city", "district").get(region.get("region_type").getAsInt());
			a.addProperty(level, region.get("region_id").getAsString());
			a.addProperty(level + "_name", region.get("region_name").getAsString());
		}
		return ok(null);
	}

	/** user.php?act=drop_consignee&token&address_id. */
	static JsonObject dropAddress(Request r, ShopState s) {
		JsonObject a = ownAddress(r, s);
		if (a == null) {
			return fail(2, s.userByToken(r.get("token")) == null ? "请先登录" : "地址不存在");
		}
		s.addresses.remove(a);
		return ok(null);
	}

	/** user.php?act=update_user_default_address&token&address_id. */
	static JsonObject defaultAddress(Request r, ShopState s) {
		JsonObject a = ownAddress(r, s);
		if (a == null) {
			return fail(2, s.userByToken(r.get("token")) == null ? "请先登录" : "地址不存在");
		}
		s.userByToken(r.get("token")).addProperty("address_id", a.get("address_id").getAsString());
		return ok(null);
	}

	/** user.php?act=get_regions&parent&type: [{region_id, region_name, region_type}] of that level below parent. */
	static JsonObject regions(Request r, ShopState s) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject g : ShopState.filter(s.regions, "parent_id", r.get("parent"))) {
			if (g.get("region_type").getAsString().equals(r.get("type"))) {
				l.add(g);
			}
		}
		return ok(pick(l, "region_id", "region_name", "region_type"));
	}

	// Helpers

	private static List<JsonObject> cartOf(ShopState s, String mbid) {
		return s.carts.computeIfAbsent(mbid, k -> new ArrayList<JsonObject>());
	}

	/** The device's cart lines named by rec_id (ids joined by "_"). */
	private static List<JsonObject> chosen(ShopState s, Request r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject line : cartOf(s, r.get("mbid"))) {
			if (Arrays.asList(r.get("rec_id").split("_")).contains(line.get("rec_id").getAsString())) {
				l.add(line);
			}
		}
		return l;
	}

	private static BigDecimal goodsAmount(List<JsonObject> lines) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject l : lines) {
			sum = sum.add(money(l, "goods_price").multiply(new BigDecimal(l.get("goods_number").getAsString())));
		}
		return sum;
	}

	/** The most points the goods amount may be paid with: a tenth of it, in whole yuan. */
	static int pointsLimit(BigDecimal goods) {
		return goods.divide(BigDecimal.TEN, 0, RoundingMode.DOWN).intValue();
	}

	static int userPoints(JsonObject user) {
		return string(user, "pay_point").isEmpty() ? 0 : Integer.parseInt(string(user, "pay_point"));
	}

	/** The user's bonuses not used yet whose minimum the goods amount reaches. */
	private static List<JsonObject> unusedBonuses(ShopState s, JsonObject user, BigDecimal goods) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : ShopState.filter(s.bonuses, "user_id", user.get("user_id").getAsString())) {
			if (!"1".equals(string(b, "used")) && money(b, "min_goods_amount").compareTo(goods) <= 0) {
				l.add(b);
			}
		}
		return l;
	}

	private static List<JsonObject> addressesOf(ShopState s, JsonObject user) {
		return ShopState.filter(s.addresses, "user_id", user.get("user_id").getAsString());
	}

	/** The address of the request's address_id if it belongs to the token's user, or null. */
	private static JsonObject ownAddress(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		return user == null ? null : ShopState.find(addressesOf(s, user), "address_id", r.get("address_id"));
	}

	private static JsonObject region(ShopState s, String id, String type) {
		JsonObject g = ShopState.find(s.regions, "region_id", id);
		return g != null && g.get("region_type").getAsString().equals(type) ? g : null;
	}

	private static BigDecimal money(JsonObject o, String key) {
		return new BigDecimal(o.get(key).getAsString());
	}

	private static String format(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
