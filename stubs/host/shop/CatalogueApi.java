/*
 * Shop server replacement, the catalogue calls (standing in for the PHP shop server's
 * category.php, article.php, goods.php, goods_list.php and comment.php, with flow.php's
 * add_to_cart and user.php's collections): the home lists, the category tree and a category's
 * goods sorted and filtered, the search, a product with its attributes, pictures and comments,
 * the cart lines that a product page adds (by mbid), and the user's collections.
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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shop.ShopServer.Request;

class CatalogueApi {
	static void register(ShopServer server) {
		server.register("category.php", "index_list", CatalogueApi::indexGoods);
		server.register("article.php", "index_list", CatalogueApi::indexArticles);
		server.register("category.php", "goods_class", CatalogueApi::goodsClass);
		server.register("category.php", "search", CatalogueApi::categoryGoods);
		server.register("category.php", "attr_list", CatalogueApi::attrList);
		server.register("goods_list.php", "search", CatalogueApi::search);
		server.register("goods.php", "", CatalogueApi::goods);
		server.register("goods.php", "spe", CatalogueApi::spe);
		server.register("goods.php", "goods_gallery", CatalogueApi::gallery);
		server.register("comment.php", "", CatalogueApi::comments);
		server.register("flow.php", "add_to_cart", CatalogueApi::addToCart);
		server.register("user.php", "add_collection", CatalogueApi::addCollection);
		server.register("user.php", "collection_list", CatalogueApi::collectionList);
		server.register("user.php", "delete_collection", CatalogueApi::deleteCollection);
	}

	/** category.php?act=index_list&id=CAT&page_size=N&page=P: a page of the category's goods (the home list is category 5). */
	static JsonObject indexGoods(Request r, ShopState s) {
		List<JsonObject> goods = page(s.goodsIn(r.get("id")), r.getInt("page", 1), r.getInt("page_size", 10));
		if (goods.isEmpty()) {
			return fail(2, "没有更多商品了");
		}
		return ok(pick(goods, "goods_id", "goods_name", "goods_img", "goods_thumb", "shop_price", "market_price"));
	}

	/** article.php?act=index_list&id=CAT&page_size=N&page=P: a page of the category's articles, newest first (9 the banner, 10 the news). */
	static JsonObject indexArticles(Request r, ShopState s) {
		List<JsonObject> all = ShopState.filter(s.articles, "cat_id", r.get("id"));
		all.sort(Comparator.comparing((JsonObject a) -> a.get("add_time").getAsString()).reversed());
		List<JsonObject> articles = page(all, r.getInt("page", 1), r.getInt("page_size", 10));
		if (articles.isEmpty()) {
			return fail(2, "没有更多文章了");
		}
		return ok(pick(articles, "article_id", "title", "add_time", "goods_id", "file_url"));
	}

	/** category.php?act=goods_class&id=CAT: the shown categories under CAT (0 the top level). */
	static JsonObject goodsClass(Request r, ShopState s) {
		List<JsonObject> children = ShopState.filter(ShopState.filter(s.categories, "parent_id", r.get("id")), "is_show", "1");
		if (children.isEmpty()) {
			return fail(2, "没有分类");
		}
		return ok(pick(children, "cat_id", "cat_name"));
	}

	/**
	 * category.php?act=search&id=CAT&orderStr=KEY&orderVal=0|1&filter_attr=ID_ID&page_size=N&page=P:
	 * a page of the category's goods that have every chosen attribute (any of the values chosen in
	 * one attribute), sorted by KEY (sell_sum, shop_price, goods_id) ascending (0) or descending (1).
	 */
	static JsonObject categoryGoods(Request r, ShopState s) {
		List<JsonObject> goods = s.goodsIn(r.get("id"));
		Map<String, List<String>> chosen = new LinkedHashMap<>();
		for (String id : r.get("filter_attr").split("_")) {
			String[] value = attrValue(s, id);
			if (value != null) {
				chosen.computeIfAbsent(value[0], k -> new ArrayList<>()).add(value[1]);
			}
		}
		goods.removeIf(g -> !chosen.entrySet().stream().allMatch(e -> e.getValue().stream().anyMatch(label -> hasAttr(g, e.getKey(), label))));
		String key = r.get("orderStr");
		if (!key.isEmpty()) {
			Comparator<JsonObject> order = Comparator.comparingDouble(g -> g.get(key).getAsDouble());
			goods.sort("1".equals(r.get("orderVal")) ? order.reversed() : order);
		}
		goods = page(goods, r.getInt("page", 1), r.getInt("page_size", 10));
		if (goods.isEmpty()) {
			return fail(2, "没有更多商品了");
		}
		return ok(pick(goods, "goods_id", "goods_name", "goods_thumb", "shop_price", "market_price"));
	}

	/**
	 * category.php?act=attr_list&id=CAT: the attributes of the category's goods, one group a name
	 * (attr_name), its values each once (goods_attr_id of the first goods with it, attr_value).
	 */
	static JsonObject attrList(Request r, ShopState s) {
		Map<String, Map<String, String>> groups = new LinkedHashMap<>();
		for (JsonObject g : s.goodsIn(r.get("id"))) {
			for (JsonElement a : g.getAsJsonArray("attrs")) {
				Map<String, String> values = groups.computeIfAbsent(a.getAsJsonObject().get("name").getAsString(), k -> new LinkedHashMap<>());
				for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values")) {
					values.putIfAbsent(v.getAsJsonObject().get("label").getAsString(), v.getAsJsonObject().get("id").getAsString());
				}
			}
		}
		if (groups.isEmpty()) {
			return fail(2, "没有筛选条件");
		}
		JsonArray data = new JsonArray();
		groups.forEach((name, values) -> {
			JsonObject group = new JsonObject();
			group.addProperty("attr_name", name);
			JsonArray items = new JsonArray();
			values.forEach((label, id) -> {
				JsonObject item = new JsonObject();
				item.addProperty("goods_attr_id", id);
				item.addProperty("attr_value", label);
				items.add(item);
			});
			group.add("cat_id", items);
			data.add(group);
		});
		return ok(data);
	}

	/** goods_list.php?act=search&keyword=K&page_size=N&page=P: a page of the goods whose name holds K. */
	static JsonObject search(Request r, ShopState s) {
		String word = r.get("keyword").trim().toLowerCase();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject g : s.goods) {
			if (!word.isEmpty() && g.get("goods_name").getAsString().toLowerCase().contains(word)) {
				found.add(g);
			}
		}
		List<JsonObject> goods = page(found, r.getInt("page", 1), r.getInt("page_size", 10));
		if (goods.isEmpty()) {
			return fail(2, found.isEmpty() ? "没有找到相关商品" : "没有更多商品了");
		}
		return ok(pick(goods, "goods_id", "goods_name", "goods_img", "goods_thumb", "shop_price", "market_price"));
	}

	/** goods.php?id=ID: the product. */
	static JsonObject goods(Request r, ShopState s) {
		JsonObject g = s.goods(r.get("id"));
		if (g == null) {
			return fail(0, "商品不存在");
		}
		return ok(pick(List.of(g), "goods_id", "goods_name", "goods_sn", "shop_price", "market_price", "exchange_integral", "goods_desc").get(0));
	}

	/** goods.php?act=spe&id=ID: the product's attributes with their values (id, label, price); code 2 when it has none. */
	static JsonObject spe(Request r, ShopState s) {
		JsonObject g = s.goods(r.get("id"));
		if (g == null) {
			return fail(0, "商品不存在");
		} else if (g.getAsJsonArray("attrs").size() == 0) {
			return fail(2, "该商品没有属性");
		}
		return ok(g.getAsJsonArray("attrs"));
	}

	/** goods.php?act=goods_gallery&id=ID: the product's pictures. */
	static JsonObject gallery(Request r, ShopState s) {
		JsonObject g = s.goods(r.get("id"));
		if (g == null) {
			return fail(0, "商品不存在");
		} else if (g.getAsJsonArray("gallery").size() == 0) {
			return fail(2, "该商品没有图片");
		}
		return ok(g.getAsJsonArray("gallery"));
	}

	/** comment.php?goods_id=ID&page_size=N&page=P: a page of the product's comments, newest first (none is an empty list). */
	static JsonObject comments(Request r, ShopState s) {
		JsonObject g = s.goods(r.get("goods_id"));
		if (g == null) {
			return fail(0, "商品不存在");
		}
		List<JsonObject> all = ShopState.filter(s.comments, "goods_id", r.get("goods_id"));
		for (JsonElement c : g.getAsJsonArray("comments")) {
			all.add(c.getAsJsonObject());
		}
		all.sort(Comparator.comparing((JsonObject c) -> c.get("add_time").getAsString()).reversed());
		return ok(pick(page(all, r.getInt("page", 1), r.getInt("page_size", 10)), "user_name", "content", "comment_rank", "add_time"));
	}

	/**
	 * flow.php?act=add_to_cart&goods_id=ID&mbid=M&buy_number=N&spec_str=ID_ID: puts N of the
	 * product with one value of each of its attributes into the cart of the device M; the same
	 * product with the same values adds to its line. The price is the shop price plus the values'.
	 */
	static JsonObject addToCart(Request r, ShopState s) {
		JsonObject g = s.goods(r.get("goods_id"));
		int number = r.getInt("buy_number", 0);
		if (g == null) {
			return fail(0, "商品不存在");
		} else if (number < 1) {
			return fail(0, "请输入正确的购买数量");
		} else if (r.get("mbid").isEmpty()) {
			return fail(0, "没有设备号");
		}
		List<String> spec = new ArrayList<>(Arrays.asList(r.get("spec_str").split("_")));
		spec.remove("");
		double price = Double.parseDouble(g.get("shop_price").getAsString());
		StringBuilder attr = new StringBuilder();
		List<String> ids = new ArrayList<>();
		for (JsonElement a : g.getAsJsonArray("attrs")) {
			JsonObject value = null;
			for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values")) {
				if (spec.contains(v.getAsJsonObject().get("id").getAsString())) {
					value = v.getAsJsonObject();
				}
			}
			if (value == null) {
				return fail(0, "请选择" + a.getAsJsonObject().get("name").getAsString());
			}
			ids.add(value.get("id").getAsString());
			String add = value.get("price").getAsString();
			price += add.isEmpty() ? 0 : Double.parseDouble(add);
			attr.append(a.getAsJsonObject().get("name").getAsString()).append(':').append(value.get("label").getAsString()).append(" \n");
		}
		if (ids.size() != spec.size()) {
			return fail(0, "商品属性不正确");
		}
		List<JsonObject> cart = s.carts.computeIfAbsent(r.get("mbid"), k -> new ArrayList<>());
		String specStr = String.join("_", ids);
		JsonObject line = null;
		for (JsonObject l : cart) {
			if (l.get("goods_id").getAsString().equals(g.get("goods_id").getAsString()) && l.get("spec_str").getAsString().equals(specStr)) {
				line = l;
			}
		}
		if (line == null) {
			line = pick(List.of(g), "goods_id", "goods_name", "goods_sn", "goods_thumb", "market_price").get(0).getAsJsonObject();
			line.addProperty("rec_id", s.newId());
			line.addProperty("goods_price", String.format(Locale.ROOT, "%.2f", price));
			line.addProperty("goods_attr", attr.toString());
			line.addProperty("spec_str", specStr);
			line.addProperty("goods_number", "0");
			cart.add(line);
		}
		number += line.get("goods_number").getAsInt();
		line.addProperty("goods_number", String.valueOf(number));
		line.addProperty("subtotal", String.format(Locale.ROOT, "%.2f", price * number));
		return ok("加入购物车成功", null);
	}

	/** user.php?act=add_collection&token=T&goods_id=ID&is_attention=1: collects the product for the signed-in user. */
	static JsonObject addCollection(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(0, "请先登录");
		} else if (s.goods(r.get("goods_id")) == null) {
			return fail(0, "商品不存在");
		}
		String userId = user.get("user_id").getAsString();
		for (JsonObject c : ShopState.filter(s.collections, "user_id", userId)) {
			if (c.get("goods_id").getAsString().equals(r.get("goods_id"))) {
				return fail(2, "该商品已经存在于您的收藏夹中");
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("rec_id", s.newId());
		c.addProperty("user_id", userId);
		c.addProperty("goods_id", r.get("goods_id"));
		c.addProperty("is_attention", r.get("is_attention"));
		c.addProperty("add_time", now("yyyy-MM-dd HH:mm:ss"));
		s.collections.add(c);
		return ok("收藏成功", null);
	}

	/** user.php?act=collection_list&token=T&page=P&page_size=N: a page of the user's collections, newest first; code 2 past the last page. */
	static JsonObject collectionList(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(0, "请先登录");
		}
		List<JsonObject> all = ShopState.filter(s.collections, "user_id", user.get("user_id").getAsString());
		List<JsonObject> rows = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject row = pick(List.of(s.goods(all.get(i).get("goods_id").getAsString())), "goods_id", "goods_name", "goods_thumb", "shop_price", "market_price").get(0).getAsJsonObject();
			row.add("rec_id", all.get(i).get("rec_id"));
			rows.add(row);
		}
		int p = r.getInt("page", 1);
		rows = page(rows, p, r.getInt("page_size", 10));
		if (rows.isEmpty() && p > 1) {
			return fail(2, "没有更多了");
		}
		return ok(rows);
	}

	/** user.php?act=delete_collection&token=T&collection_id=REC&del=X: takes the user's collection REC away. */
	static JsonObject deleteCollection(Request r, ShopState s) {
		JsonObject user = s.userByToken(r.get("token"));
		if (user == null) {
			return fail(0, "请先登录");
		}
		JsonObject c = ShopState.find(ShopState.filter(s.collections, "user_id", user.get("user_id").getAsString()), "rec_id", r.get("collection_id"));
		if (c == null) {
			return fail(0, "该收藏不存在");
		}
		s.collections.remove(c);
		return ok("删除成功", null);
	}

	/** The attribute name and label of a value id, or null. */
	private static String[] attrValue(ShopState s, String id) {
		for (JsonObject g : s.goods) {
			for (JsonElement a : g.getAsJsonArray("attrs")) {
				for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values")) {
					if (v.getAsJsonObject().get("id").getAsString().equals(id)) {
						return new String[] { a.getAsJsonObject().get("name").getAsString(), v.getAsJsonObject().get("label").getAsString() };
					}
				}
			}
		}
		return null;
	}

	private static boolean hasAttr(JsonObject g, String name, String label) {
		for (JsonElement a : g.getAsJsonArray("attrs")) {
			if (a.getAsJsonObject().get("name").getAsString().equals(name)) {
				for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values")) {
					if (v.getAsJsonObject().get("label").getAsString().equals(label)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
