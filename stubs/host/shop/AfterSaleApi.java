/*
 * Shop server replacement, the review and after-sale calls (standing in for the PHP shop server's
 * comment.php and order.php th_* acts): the goods of the user's received orders to review, the
 * comments and photo shows stored against their order and goods, the orders to ask after-sale
 * service for, the after-sale requests with their service number (th_sn) and their log.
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

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import shop.ShopServer.Request;

class AfterSaleApi {
	/** The after-sale service types (action_id) and return ways (back_id), as the app names them. */
	private static final String[] ACTIONS = { "", "换货", "退货", "返修" }, BACK_WAYS = { "", "客户寄回", "上门取件" };

	static void register(ShopServer server) {
		server.register("comment.php", "comment_list", AfterSaleApi::commentList);
		server.register("comment.php", "add_comment", AfterSaleApi::addComment);
		server.register("comment.php", "show_order_image", (r, s) -> picture(r, s, "show"));
		server.register("comment.php", "show_order", AfterSaleApi::showOrder);
		server.register("order.php", "th_order_list", AfterSaleApi::orderList);
		server.register("order.php", "th_order_goods", AfterSaleApi::orderGoods);
		server.register("order.php", "th_order_action", (r, s) -> r.files.containsKey("order") ? picture(r, s, "order") : apply(r, s));
		server.register("order.php", "th_log_list", AfterSaleApi::logList);
		server.register("order.php", "th_order_log", AfterSaleApi::log);
	}

	/** Text the app URL-encodes itself before posting (UTF-8), decoded. */
	private static String text(Request r, String name) {
		try {
			return URLDecoder.decode(r.get(name), StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return r.get(name).trim();
		}
	}

	/** The user's received orders (shipping_status 2), newest first. */
	private static List<JsonObject> receivedOrders(ShopState s, JsonObject user) {
		List<JsonObject> orders = new ArrayList<>();
		for (JsonObject o : ShopState.filter(s.orders, "user_id", user.get("user_id").getAsString())) {
			if (o.get("shipping_status").getAsString().equals("2")) {
				orders.add(o);
			}
		}
		orders.sort(Comparator.comparing((JsonObject o) -> o.get("add_time").getAsString()).reversed());
		return orders;
	}

	/** The goods line of the order, or null. */
	private static JsonObject goodsOf(JsonObject order, String goodsId) {
		for (JsonElement g : order.getAsJsonArray("goods")) {
			if (g.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
				return g.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject comment(ShopState s, String orderId, String goodsId) {
		for (JsonObject c : ShopState.filter(s.comments, "order_id", orderId)) {
			if (c.get("goods_id").getAsString().equals(goodsId)) {
				return c;
			}
		}
		return null;
	}

	/** comment.php?act=comment_list&token=&is_comment=0|1&page=&page_size=: a page of the goods of the user's received orders without (0) or with (1) a comment. */
	static JsonObject commentList(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(2, "请先登录");
		}
		boolean commented = r.get("is_comment").equals("1");
		JsonArray rows = new JsonArray();
		for (JsonObject o : receivedOrders(s, user)) {
			for (JsonElement e : o.getAsJsonArray("goods")) {
				JsonObject g = e.getAsJsonObject();
				if ((comment(s, o.get("order_id").getAsString(), g.get("goods_id").getAsString()) != null) == commented) {
					JsonObject row = pick(List.of(g), "goods_id", "goods_name", "goods_thumb").get(0).getAsJsonObject();
					row.add("order_id", o.get("order_id"));
					row.add("order_sn", o.get("order_sn"));
					row.add("order_amount", o.get("order_amount"));
					rows.add(row);
				}
			}
		}
		List<JsonElement> shown = page(rows.asList(), r.getInt("page", 1), r.getInt("page_size", 10));
		if (shown.isEmpty()) {
			return fail(2, commented ? "没有已评价商品" : "没有待评价商品");
		}
		return ok(shown);
	}

	/** Finds the user, and the one of its received orders and the goods line that the request names; or a failure message. */
	private static String line(Request r, ShopState s, JsonObject[] found) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return "请先登录";
		}
		JsonObject order = ShopState.find(receivedOrders(s, user), "order_id", r.get("order_id"));
		JsonObject goods = order == null ? null : goodsOf(order, r.get("goods_id"));
		if (goods == null) {
			return "没有该订单商品";
		}
		found[0] = user;
		found[1] = order;
		found[2] = goods;
		return null;
	}

	/** comment.php?act=add_comment (form: content, rank, order_id, goods_id, token): the comment on the goods of one of the user's orders. */
	static JsonObject addComment(Request r, ShopState s) {
		JsonObject[] found = new JsonObject[3];
		String error = line(r, s, found);
		String content = text(r, "content");
		if (error != null) {
			return fail(2, error);
		} else if (content.isEmpty()) {
			return fail(2, "请填写评论内容");
		} else if (comment(s, r.get("order_id"), r.get("goods_id")) != null) {
			return fail(2, "该商品已评价");
		}
		int rank = Math.max(0, Math.min(5, r.getInt("rank", 5)));
		JsonObject c = new JsonObject();
		c.addProperty("comment_id", s.newId());
		c.addProperty("goods_id", r.get("goods_id"));
		c.addProperty("order_id", r.get("order_id"));
		c.add("user_id", found[0].get("user_id"));
		c.add("user_name", found[0].get("user_name"));
		c.addProperty("content", content);
		c.addProperty("comment_rank", String.valueOf(rank));
		c.addProperty("add_time", now("yyyy-MM-dd"));
		s.comments.add(c);
		return ok("评论成功", null);
	}

	/** comment.php?act=show_order_image (part "show") and order.php?act=th_order_action (part "order"), with token: the uploaded picture, answered with its path. */
	static JsonObject picture(Request r, ShopState s, String part) {
		if (s.userByToken(r.get("token")) == null) {
			return fail(2, "请先登录");
		} else if (!r.files.containsKey(part) || r.files.get(part).length == 0) {
			return fail(2, "请选择图片");
		}
		String path = "images/upload/" + part + "_" + s.newId() + ".jpg";
		s.pictures.put(path, r.files.get(part));
		JsonObject data = new JsonObject();
		data.addProperty("image_url", path);
		return ok(data);
	}

	/** comment.php?act=show_order (form: title, content, image_url comma-joined, order_id, goods_id, token): the photo show on the goods of one of the user's orders. */
	static JsonObject showOrder(Request r, ShopState s) {
		JsonObject[] found = new JsonObject[3];
		String error = line(r, s, found);
		if (error != null) {
			return fail(2, error);
		} else if (text(r, "title").isEmpty()) {
			return fail(2, "请填写标题");
		} else if (r.get("image_url").isEmpty()) {
			return fail(2, "请添加图片");
		}
		JsonObject show = new JsonObject();
		show.addProperty("show_id", s.newId());
		show.addProperty("goods_id", r.get("goods_id"));
		show.addProperty("order_id", r.get("order_id"));
		show.add("user_id", found[0].get("user_id"));
		show.add("user_name", found[0].get("user_name"));
		show.addProperty("title", text(r, "title"));
		show.addProperty("content", text(r, "content"));
		JsonArray images = new JsonArray();
		for (String url : r.get("image_url").split(",")) {
			images.add(url);
		}
		show.add("image_url", images);
		show.addProperty("add_time", now("yyyy-MM-dd"));
		s.shows.add(show);
		return ok("晒图成功", null);
	}

	/** order.php?act=th_order_list&token=&date=|1&page_size=&page=: a page of the user's received orders of this month ("") or earlier ("1"). */
	static JsonObject orderList(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(2, "请先登录");
		}
		String first = now("yyyy-MM-01");
		boolean earlier = r.get("date").equals("1");
		JsonArray orders = new JsonArray();
		for (JsonObject o : receivedOrders(s, user)) {
			if ((o.get("add_time").getAsString().compareTo(first) < 0) == earlier) {
				JsonObject row = pick(List.of(o), "order_id", "goods_number", "order_amount", "add_time").get(0).getAsJsonObject();
				row.add("googds", o.get("goods"));
				orders.add(row);
			}
		}
		List<JsonElement> shown = page(orders.asList(), r.getInt("page", 1), r.getInt("page_size", 10));
		if (shown.isEmpty()) {
			return fail(2, "没有订单");
		}
		return ok(shown);
	}

	/** order.php?act=th_order_goods&token=&order_id=: the goods of one of the user's received orders. */
	static JsonObject orderGoods(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		JsonObject order = user == null ? null : ShopState.find(receivedOrders(s, user), "order_id", r.get("order_id"));
		if (order == null) {
			return fail(2, user == null ? "请先登录" : "没有该订单");
		}
		return ok(order.get("goods"));
	}

	/**
	 * order.php?act=th_order_action (form: order_id, goods_id, action_id 1 换货 / 2 退货 / 3 返修,
	 * content, image_url comma-joined, back_id 1 / 2, address_id, token): the after-sale request,
	 * answered with its service number th_sn.
	 */
	static JsonObject apply(Request r, ShopState s) {
		JsonObject[] found = new JsonObject[3];
		String error = line(r, s, found);
		int action = r.getInt("action_id", 0), back = r.getInt("back_id", 0);
		JsonObject address = ShopState.find(s.addresses, "address_id", r.get("address_id"));
		if (error != null) {
			return fail(2, error);
		} else if (action < 1 || action > 3) {
			return fail(2, "请选择服务类型");
		} else if (back < 1 || back > 2) {
			return fail(2, "请选择返回方式");
		} else if (address == null || !address.get("user_id").getAsString().equals(found[0].get("user_id").getAsString())) {
			return fail(2, "请选择收货地址");
		}
		String time = now("yyyy-MM-dd HH:mm:ss");
		JsonObject a = new JsonObject();
		a.addProperty("th_sn", now("yyyyMMdd") + s.newId());
		a.add("user_id", found[0].get("user_id"));
		a.addProperty("order_id", r.get("order_id"));
		a.add("goods_id", found[2].get("goods_id"));
		a.add("goods_name", found[2].get("goods_name"));
		a.add("goods_thumb", found[2].get("goods_thumb"));
		a.addProperty("action_id", String.valueOf(action));
		a.addProperty("back_id", String.valueOf(back));
		a.addProperty("content", text(r, "content"));
		JsonArray images = new JsonArray();
		for (String url : r.get("image_url").split(",")) {
			if (!url.isEmpty()) {
				images.add(url);
			}
		}
		a.add("image_url", images);
		a.add("address", address.deepCopy());
		a.addProperty("status", "0");
		a.addProperty("time", time);
		JsonArray log = new JsonArray();
		JsonObject entry = new JsonObject();
		entry.addProperty("content", "您的" + ACTIONS[action] + "申请已提交（" + BACK_WAYS[back] + "），等待审核");
		entry.addProperty("time", time);
		log.add(entry);
		a.add("log", log);
		s.afterSales.add(a);
		JsonObject data = new JsonObject();
		data.add("th_sn", a.get("th_sn"));
		return ok("提交成功", data);
	}

	/** order.php?act=th_log_list&token=&page_size=&page=: a page of the user's after-sale requests, newest first. */
	static JsonObject logList(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(2, "请先登录");
		}
		List<JsonObject> mine = ShopState.filter(s.afterSales, "user_id", user.get("user_id").getAsString());
		mine.sort(Comparator.comparing((JsonObject a) -> a.get("time").getAsString()).thenComparing(a -> a.get("th_sn").getAsString()).reversed());
		List<JsonObject> rows = page(mine, r.getInt("page", 1), r.getInt("page_size", 10));
		if (rows.isEmpty()) {
			return fail(2, "没有数据");
		}
		return ok(pick(rows, "th_sn", "time", "status", "action_id", "goods_name", "goods_thumb"));
	}

	/** order.php?act=th_order_log&token=&th_sn=: the log of one of the user's after-sale requests. */
	static JsonObject log(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		JsonObject a = user == null ? null : ShopState.find(s.afterSales, "th_sn", r.get("th_sn"));
		if (a == null || !a.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
			return fail(2, user == null ? "请先登录" : "没有该服务单");
		}
		return ok(a.get("log"));
	}
}
