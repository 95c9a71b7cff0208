/*
 * State of the shop server replacement (stands in for the PHP shop server's database): the
 * catalogue seeded from one data file, shop-data.json beside this file, and the data that the
 * app's calls create, all in memory. Records are Gson JsonObjects whose keys are the app beans'
 * field names; handlers read and change them directly (ShopServer runs one call at a time).
 */
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopState {
	/** The data file, relative to the project root (the working directory of mvn and surefire). */
	public static final Path DATA = Paths.get("stubs/host/shop/shop-data.json");

	// The catalogue (seeded)
	public final List<JsonObject> categories, goods, articles, regions, shipping, payment, bonusTypes;
	public final JsonObject version;

	// What the app's calls create; each record keeps the user_id of its owner where it has one
	/** Registered users by user_id: user_id, user_name, password, email, mobile_phone, ... */
	public final Map<String, JsonObject> users = new HashMap<>();
	/** Signed-in sessions: token to user_id. */
	public final Map<String, String> tokens = new HashMap<>();
	/** Cart lines by mbid (the device id the app sends). */
	public final Map<String, List<JsonObject>> carts = new HashMap<>();
	public final List<JsonObject> orders = new ArrayList<>(), addresses = new ArrayList<>(),
			collections = new ArrayList<>(), comments = new ArrayList<>(), messages = new ArrayList<>(),
			bonuses = new ArrayList<>(), afterSales = new ArrayList<>();
	/** Photo shows (晒图) on the goods of the users' orders: title, content, image_url, order_id, goods_id, user_id. */
	public final List<JsonObject> shows = new ArrayList<>();
	/** The users' feedback on the app (content, add_time, user_id) and their ratings of it (rank, add_time, user_id). */
	public final List<JsonObject> opinions = new ArrayList<>(), scores = new ArrayList<>();
	/** Pictures the app uploaded, served by the server under their path. */
	public final Map<String, byte[]> pictures = new HashMap<>();
	private int lastId = 1000;

	public ShopState() {
		this(DATA);
	}

	public ShopState(Path data) {
		JsonObject seed;
		try {
			seed = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + data.toAbsolutePath(), e);
		}
		categories = list(seed, "categories");
		goods = list(seed, "goods");
		articles = list(seed, "articles");
		regions = list(seed, "regions");
		shipping = list(seed, "shipping");
		payment = list(seed, "payment");
		bonusTypes = list(seed, "bonus_types");
		version = seed.getAsJsonObject("version");
	}

	private static List<JsonObject> list(JsonObject seed, String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** A new id for a created record (user, order, address...), unique in this state. */
	public String newId() {
		return String.valueOf(++lastId);
	}

	/** The record's value of the key, "" when it has none. */
	static String string(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** The time now in the pattern. */
	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** The record of the list whose key has this value, or null. */
	public static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The records of the list whose key has this value. */
	public static List<JsonObject> filter(List<JsonObject> list, String key, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : list) {
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				l.add(o);
			}
		}
		return l;
	}

	public JsonObject goods(String goodsId) {
		return find(goods, "goods_id", goodsId);
	}

	/** The signed-in user of a token, or null for an unknown token. */
	public JsonObject userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : users.get(id);
	}

	/** The category and the ids of all categories below it. */
	public List<String> categoryTree(String catId) {
		List<String> ids = new ArrayList<>();
		ids.add(catId);
		for (int i = 0; i < ids.size(); i++) {
			for (JsonObject c : filter(categories, "parent_id", ids.get(i))) {
				ids.add(c.get("cat_id").getAsString());
			}
		}
		return ids;
	}

	/** The goods whose category, or one of whose extra categories (other_cat), is in the tree of catId. */
	public List<JsonObject> goodsIn(String catId) {
		List<String> tree = categoryTree(catId);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject g : goods) {
			boolean in = tree.contains(g.get("cat_id").getAsString());
			JsonArray other = g.getAsJsonArray("other_cat");
			for (int i = 0; other != null && i < other.size(); i++) {
				in |= tree.contains(other.get(i).getAsString());
			}
			if (in) {
				l.add(g);
			}
		}
		return l;
	}

	/** A new registered user (user_id, user_name, password, and the other fields given as key, value pairs). */
	public JsonObject addUser(String userName, String password, String... fields) {
		JsonObject u = new JsonObject();
		u.addProperty("user_id", newId());
		u.addProperty("user_name", userName);
		u.addProperty("password", password);
		for (int i = 0; i + 1 < fields.length; i += 2) {
			u.addProperty(fields[i], fields[i + 1]);
		}
		users.put(u.get("user_id").getAsString(), u);
		return u;
	}

	/** Signs the user in: a new token for it. */
	public String signIn(JsonObject user) {
		String token = "t" + newId();
		tokens.put(token, user.get("user_id").getAsString());
		return token;
	}
}
