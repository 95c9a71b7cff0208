/*
 * Shop server replacement, the account calls (standing in for the PHP shop server's user.php
 * account calls, apilogin.php, comment.php opinion and score, and article.php info): logging in
 * with a password or through a sign-in platform, registering, finding a password, the profile,
 * the head picture, the messages, the bonuses, changing the password, the version check,
 * feedback, rating the app, logging out, and an article's content. A user made by registering or
 * by a first platform login (newUser) gets a welcome message and one bonus of each bonus type.
 */
package shop;

import static shop.ShopServer.fail;
import static shop.ShopServer.ok;
import static shop.ShopServer.pick;
import static shop.ShopState.now;
import static shop.ShopState.string;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shop.ShopServer.Request;

public class AccountApi {
	static void register(ShopServer server) {
		server.register("user.php", "login", AccountApi::login);
		server.register("apilogin.php", "login", AccountApi::apiLogin);
		server.register("user.php", "act_register", AccountApi::register);
		server.register("user.php", "sendpwd", AccountApi::sendPwd);
		server.register("user.php", "profile", AccountApi::profile);
		server.register("user.php", "act_edit_image", AccountApi::editImage);
		server.register("user.php", "get_user_msg", AccountApi::messages);
		server.register("user.php", "up_msg_status", AccountApi::readMessage);
		server.register("user.php", "user_bonus", AccountApi::bonuses);
		server.register("user.php", "act_edit_password", AccountApi::editPassword);
		server.register("user.php", "user_bansn", (r, s) -> ok(s.version));
		server.register("user.php", "logout", AccountApi::logout);
		server.register("comment.php", "opinion", AccountApi::opinion);
		server.register("comment.php", "score", AccountApi::score);
		server.register("article.php", "info", AccountApi::article);
	}

	/** A new user as registering makes it, with a welcome message and one bonus of each bonus type. */
	public static JsonObject newUser(ShopState s, String userName, String password, String... fields) {
		JsonObject u = s.addUser(userName, password, fields);
		String userId = u.get("user_id").getAsString();
		JsonObject m = new JsonObject();
		m.addProperty("mu_id", s.newId());
		m.addProperty("user_id", userId);
		m.addProperty("title", "欢迎注册");
		m.addProperty("content", "欢迎来到商城，" + userName + "！新用户红包已放入您的账户。");
		m.addProperty("add_time", now("yyyy-MM-dd HH:mm"));
		m.addProperty("status", "0");
		s.messages.add(m);
		for (JsonObject t : s.bonusTypes) {
			JsonObject b = pick(Collections.singletonList(t), "type_name", "type_money", "min_goods_amount", "use_start_date",
					"use_end_date").get(0).getAsJsonObject();
			b.addProperty("bonus_id", s.newId());
			b.addProperty("user_id", userId);
			b.addProperty("used", "0");
			s.bonuses.add(b);
		}
		return u;
	}

	/** {userid, username, token, sess_id} of a new session of the user. */
	private static JsonObject session(ShopState s, JsonObject user) {
		String token = s.signIn(user);
		JsonObject data = new JsonObject();
		data.addProperty("userid", Integer.parseInt(user.get("user_id").getAsString()));
		data.add("username", user.get("user_name"));
		data.addProperty("token", token);
		data.addProperty("sess_id", token);
		return data;
	}

	/** user.php?act=login&username&pwd&mbid: a new session of the user with that name and password. */
	static JsonObject login(Request r, ShopState s) {
		if (r.get("username").isEmpty() || r.get("pwd").isEmpty()) {
			return fail(2, "用户名和密码不能为空");
		}
		for (JsonObject u : s.users.values()) {
			if (string(u, "user_name").equals(r.get("username")) && string(u, "password").equals(r.get("pwd"))) {
				return ok("登录成功", session(s, u));
			}
		}
		return fail(2, "用户名或密码错误");
	}

	/**
	 * apilogin.php?act=login&username&openid&headimg&mbid: a new session of the platform account
	 * with that open id, made a user the first time; a head picture on this server becomes its
	 * user_image.
	 */
	static JsonObject apiLogin(Request r, ShopState s) {
		if (r.get("openid").isEmpty()) {
			return fail(2, "授权失败");
		}
		for (JsonObject u : s.users.values()) {
			if (string(u, "openid").equals(r.get("openid"))) {
				return ok("登录成功", session(s, u));
			}
		}
		String image = "";
		try {
			image = URI.create(r.get("headimg")).getPath().replaceFirst("^/", "");
		} catch (IllegalArgumentException | NullPointerException e) {
		}
		return ok("登录成功", session(s, newUser(s, r.get("username"), "", "openid", r.get("openid"), "user_image", image)));
	}

	/** user.php?act=act_register&username&pwd&mobile_phone&email&mbid&t_email: a new user, logged in. */
	static JsonObject register(Request r, ShopState s) {
		String name = r.get("username").trim();
		if (name.isEmpty() || r.get("pwd").isEmpty()) {
			return fail(2, "用户名和密码不能为空");
		}
		for (JsonObject u : s.users.values()) {
			if (string(u, "user_name").equals(name)) {
				return fail(2, "用户名 " + name + " 已经存在");
			}
		}
		JsonObject u = newUser(s, name, r.get("pwd"), "mobile_phone", r.get("mobile_phone"), "email", r.get("email"),
				"t_email", r.get("t_email"));
		return ok("注册成功", session(s, u));
	}

	/**
	 * user.php?act=sendpwd&send_way=1|2&user_name: sends the password of the user with that email
	 * (1) or mobile phone (2), or that user name, to the email or the phone.
	 */
	static JsonObject sendPwd(Request r, ShopState s) {
		boolean email = r.get("send_way").equals("1");
		String key = email ? "email" : "mobile_phone";
		String name = r.get("user_name").trim();
		for (JsonObject u : s.users.values()) {
			if (!name.isEmpty() && (string(u, key).equals(name) || string(u, "user_name").equals(name))) {
				if (string(u, key).isEmpty()) {
					return fail(2, "该用户没有填写" + (email ? "邮箱" : "手机号码"));
				}
				return ok("密码已发送到" + (email ? "邮箱 " : "手机 ") + string(u, key) + "，请注意查收", null);
			}
		}
		return fail(2, "该" + (email ? "邮箱" : "手机号码") + "没有注册的用户：" + name);
	}

	/**
	 * user.php?act=profile&token: the user's name, money, rank, points and head picture, and the
	 * counts of its unpaid orders, unread messages, collections, received goods awaiting a comment
	 * and unused bonuses.
	 */
	static JsonObject profile(Request r, ShopState s) {
		JsonObject u = s.userByToken(r.get("token"));
		if (u == null) {
			return fail(2, "请先登录");
		}
		String id = u.get("user_id").getAsString();
		int awaitPay = 0, awaitComment = 0, unread = 0, bonus = 0;
		for (JsonObject o : ShopState.filter(s.orders, "user_id", id)) {
			awaitPay += OrderApi.in(s, o, "await_pay") ? 1 : 0;
			if (OrderApi.in(s, o, "finished")) {
				for (JsonElement g : o.getAsJsonArray("goods")) {
					String goodsId = string(g.getAsJsonObject(), "goods_id");
					awaitComment += AfterSaleApi.comment(s, string(o, "order_id"), goodsId) == null ? 1 : 0;
				}
			}
		}
		for (JsonObject m : ShopState.filter(s.messages, "user_id", id)) {
			unread += "0".equals(string(m, "status")) ? 1 : 0;
		}
		for (JsonObject b : ShopState.filter(s.bonuses, "user_id", id)) {
			bonus += "1".equals(string(b, "used")) ? 0 : 1;
		}
		JsonObject data = new JsonObject();
		data.addProperty("user_name", string(u, "user_name"));
		data.addProperty("user_money", or(string(u, "user_money"), "0.00"));
		data.addProperty("rank_name", or(string(u, "rank_name"), "注册用户"));
		data.addProperty("pay_point", or(string(u, "pay_point"), "0"));
		data.addProperty("user_image", string(u, "user_image"));
		data.addProperty("bonus", String.valueOf(bonus));
		data.addProperty("await_pay", String.valueOf(awaitPay));
		data.addProperty("user_msg", String.valueOf(unread));
		data.addProperty("mycollect", String.valueOf(ShopState.filter(s.collections, "user_id", id).size()));
		data.addProperty("await_comment", String.valueOf(awaitComment));
		return ok(data);
	}

	/** user.php?act=act_edit_image, multipart token and headinfo (the picture): the user's new head picture, {image_url}. */
	static JsonObject editImage(Request r, ShopState s) {
		JsonObject u = s.userByToken(r.get("token"));
		byte[] picture = r.files.get("headinfo");
		if (u == null) {
			return fail(2, "请先登录");
		} else if (picture == null || picture.length == 0) {
			return fail(2, "请选择图片");
		}
		String name = r.get("headinfo");
		String path = "images/avatar/" + u.get("user_id").getAsString() + "_" + s.newId()
				+ (name.matches(".*\\.(png|jpg|jpeg|gif)") ? name.substring(name.lastIndexOf('.')) : ".jpg");
		s.pictures.put(path, picture);
		u.addProperty("user_image", path);
		JsonObject data = new JsonObject();
		data.addProperty("image_url", path);
		return ok("头像上传成功", data);
	}

	/** user.php?act=get_user_msg&token: the user's messages, newest first. */
	static JsonObject messages(Request r, ShopState s) {
		JsonObject u = s.userByToken(r.get("token"));
		if (u == null) {
			return fail(2, "请先登录");
		}
		List<JsonObject> mine = ShopState.filter(s.messages, "user_id", u.get("user_id").getAsString());
		if (mine.isEmpty()) {
			return fail(2, "没有消息");
		}
		Collections.reverse(mine);
		return ok(pick(mine, "mu_id", "title", "content", "add_time", "status"));
	}

	/** user.php?act=up_msg_status&token&mu_id: the user's message is read. */
	static JsonObject readMessage(Request r, ShopState s) {
		JsonObject u = s.userByToken(r.get("token"));
		if (u == null) {
			return fail(2, "请先登录");
		}
		JsonObject m = ShopState.find(ShopState.filter(s.messages, "user_id", u.get("user_id").getAsString()), "mu_id",
				r.get("mu_id"));
		if (m == null) {
			return fail(2, "消息不存在");
		}
		m.addProperty("status", "1");
		return ok("已读", null);
	}

	/** user.php?act=user_bonus&token&status=0|1: the user's unused (0) or used (1) bonuses. */
	static JsonObject bonuses(Request r, ShopState s) {
		JsonObject u = s.userByToken(r.get("token"));
		if (u == null) {
			return fail(2, "请先登录");
		}
		boolean used = r.get("status").equals("1");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject b : ShopState.filter(s.bonuses, "user_id", u.get("user_id").getAsString())) {
			if ("1".equals(string(b, "used")) == used) {
				list.add(b);
			}
		}
		if (list.isEmpty()) {
			return fail(2, used ? "没有已使用的红包" : "没有可用红包");
		}
		return ok(pick(list, "bonus_id", "type_name", "type_money", "use_start_date", "use_end_date"));
	}

	/** user.php?act=act_edit_password&token&old_password&new_password. */
	static JsonObject editPassword(Request r, ShopState s) {
		JsonObject u = s.userByToken(r.get("token"));
		if (u == null) {
			return fail(2, "请先登录");
		} else if (!string(u, "password").equals(r.get("old_password"))) {
			return fail(2, "原密码错误");
		} else if (r.get("new_password").isEmpty()) {
			return fail(2, "新密码不能为空");
		}
		u.addProperty("password", r.get("new_password"));
		return ok("密码修改成功", null);
	}

	/** user.php?act=logout&token: the session ends. */
	static JsonObject logout(Request r, ShopState s) {
		if (s.tokens.remove(r.get("token")) == null) {
			return fail(2, "您还没有登录");
		}
		return ok("注销成功", null);
	}

	/** comment.php?act=opinion&token&content: the user's feedback. */
	static JsonObject opinion(Request r, ShopState s) {
		return note(r, s, s.opinions, "content", !r.get("content").trim().isEmpty(), "反馈内容不能为空");
	}

	/** comment.php?act=score&token&rank=1..5: the user's rating of the app. */
	static JsonObject score(Request r, ShopState s) {
		int rank = r.getInt("rank", 0);
		return note(r, s, s.scores, "rank", rank >= 1 && rank <= 5, "评分须为1到5分");
	}

	private static JsonObject note(Request r, ShopState s, List<JsonObject> into, String key, boolean valid, String invalid) {
		JsonObject u = s.userByToken(r.get("token"));
		if (u == null) {
			return fail(2, "请先登录");
		} else if (!valid) {
			return fail(2, invalid);
		}
		JsonObject o = new JsonObject();
		o.addProperty(key, r.get(key));
		o.addProperty("add_time", now("yyyy-MM-dd HH:mm"));
		o.add("user_id", u.get("user_id"));
		into.add(o);
		return ok("提交成功", null);
	}

	/** article.php?act=info&id: the article's content. */
	static JsonObject article(Request r, ShopState s) {
		JsonObject a = ShopState.find(s.articles, "article_id", r.get("id"));
		if (a == null) {
			return fail(2, "文章不存在");
		}
		return ok(pick(Collections.singletonList(a), "content").get(0));
	}

	private static String or(String value, String absent) {
		return value.isEmpty() ? absent : value;
	}
}
