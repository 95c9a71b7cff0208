/*
 * Drives the review and after-sale screens end to end under Robolectric against the in-process
 * shop server held in the inherited shop field, then checks both the screens and the records the
 * server stored. Each test first seeds shop.state with orders, after-sale records or addresses. It
 * then clicks through the activities, moving to each opened screen with next and calling settle
 * after each request before asserting. The @Before step registers a user and puts its session
 * token into MyApp, so every request the screens make is made as that user, and uid ties seeded
 * orders to it.
 */
package com.pelbetor.lanvenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvenex.activity.FixIndextActivity;
import com.lanvenex.activity.WaitCommentActivity;
import com.lanvenex.config.MyApp;
import com.pelbetor.bean.FixOrderBean;
import com.pelbetor.bean.WaitCommentBean;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shop.Host;

/** Reviews and after-sale service: the jobs from their entry screens against the shop server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ReviewAfterSaleTest extends Host {
	/**
	 * Orders stamped with NOW fall in the current month, which the after-sale order list shows in
	 * its first tab, while the fixed 2014 time used in the after-sale test lands only in the
	 * second.
	 */
	private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	private String uid;

	@Before
	public void signIn() {
		// The token from signIn is the one the screens send; the records test later removes it
		// from shop.state.tokens and puts it back to end and restore the session.
		JsonObject user = shop.state.addUser("小明", "123456");
		uid = user.get("user_id").getAsString();
		MyApp.getmInstance().setUserToken(shop.state.signIn(user));
	}

	/** A received order of the user placed at time, one of each of the goods, into the shop's orders. */
	private JsonObject order(String time, String... goodsIds) {
		// Each goods row copies name, thumbnail and shop price from the shop's goods, so every id
		// passed in must name goods the shop holds.
		JsonArray goods = new JsonArray();
		for (String id : goodsIds) {
			JsonObject g = shop.state.goods(id);
			goods.add(record("goods_id", id, "goods_name", g.get("goods_name").getAsString(), "goods_thumb",
					g.get("goods_thumb").getAsString(), "goods_number", "1", "goods_price", g.get("shop_price").getAsString()));
		}
		// The order number is built from the fresh id; shipping_status 2 with pay_status 2 is the
		// received state that lets the order's goods appear in the list waiting for review.
		String id = shop.state.newId();
		JsonObject o = record("order_id", id, "order_sn", "2014" + id, "user_id", uid, "add_time", time, "goods_number",
				String.valueOf(goodsIds.length), "order_amount", "100.00", "goods_amount", "100.00", "shipping_fee", "0.00",
				"bonus", "0.00", "order_status", "1", "shipping_status", "2", "pay_status", "2", "pay_id", "1", "pay_name",
				"支付宝", "shipping_id", "1", "shipping_name", "快递", "consignee", "小明", "mobile", "13800000000",
				"province_name", "北京", "city_name", "北京", "district_name", "东城区", "address", "长安街1号");
		o.add("goods", goods);
		// The order joins the shop before it is returned, so tests can read its order_id and match
		// it against what the server stores.
		shop.state.orders.add(o);
		return o;
	}

	/** The record's values of the keys, joined by "|". */
	private static String fields(JsonObject record, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String k : keys) {
			// The separator goes before every value but the first; a key the record lacks makes
			// get return null and the call throw, so callers list only keys the record holds.
			s.append(s.length() == 0 ? "" : "|").append(record.get(k).getAsString());
		}
		return s.toString();
	}

	/** The view of the n-th tab fragment in ll_content. */
	private static View tab(Activity activity, int n) {
		// Index 0 is the first tab's view and 1 the second; the recreate check counts on
		// ll_content holding exactly these two children.
		return ((ViewGroup) activity.findViewById(R.id.ll_content)).getChildAt(n);
	}

	/** Picks a picture in the gallery through the UpLoadImgDialog that the activity has just opened. */
	private void pickPicture(Activity activity, byte[] picture) throws Exception {
		// Clicking the gallery entry must come first, since that queues the intent for result that
		// receiveResult answers; the bytes go to a cache file whose URI comes back as the chosen
		// picture with RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.fromGallery).performClick();
		File file = new File(activity.getCacheDir(), "gallery.jpg");
		Files.write(file.toPath(), picture);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		settle();
	}

	@Test
	public void reviewMovesTheGoodsToTheCommentedListAndOpensTheProduct() throws Exception {
		// Goods 1 and 2 make two rows waiting for review, while the commented tab is still empty
		// and shows its no-data text.
		JsonObject order = order(NOW, "1", "2");
		ActivityController<WaitCommentActivity> screen = Robolectric.buildActivity(WaitCommentActivity.class).setup();
		settle();
		ListView waiting = (ListView) tab(screen.get(), 0).findViewById(R.id.lv_wait);
		assertEquals(2, rows(waiting).getCount());
		assertEquals("没有已评价商品！", text(tab(screen.get(), 1), R.id.tv_nodate_info));

		row(waiting, 0).findViewById(R.id.ll_comment).performClick();
		// Pausing the list before opening the comment screen and resuming it afterwards mirrors
		// leaving and returning, which is when both lists reload.
		screen.pause();
		Activity comment = next(screen.get());
		// An empty comment is stopped in the app: a toast appears and nothing reaches
		// shop.state.comments.
		comment.findViewById(R.id.btn_commit).performClick();
		settle();
		assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());
		assertTrue(shop.state.comments.isEmpty());

		((RatingBar) comment.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) comment.findViewById(R.id.et_content)).setText("很好用，推荐");
		comment.findViewById(R.id.btn_commit).performClick();
		settle();
		assertEquals("提交成功，感谢您的评论！", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(comment.isFinishing());
		// The stored comment carries goods 1, the order, the signed-in user's id and name, the
		// text, and the rating of 4 set on the bar.
		JsonObject stored = shop.state.comments.get(0);
		assertEquals("1|" + order.get("order_id").getAsString() + "|" + uid + "|小明|很好用，推荐|4", fields(stored, "goods_id",
				"order_id", "user_id", "user_name", "content", "comment_rank"));

		// After resuming, goods 1 has moved to the commented list, leaving goods 2 alone in the
		// waiting one.
		screen.resume();
		settle();
		assertEquals(1, rows(waiting).getCount());
		assertEquals("2", ((WaitCommentBean) rows(waiting).getItem(0)).getGoods_id());
		ListView commented = (ListView) tab(screen.get(), 1).findViewById(R.id.lv_wait);
		assertEquals("1", ((WaitCommentBean) rows(commented).getItem(0)).getGoods_id());
		// after page 2 and a comment, the waiting list comes back from page 1
		order(NOW, "1", "2", "3", "4", "5", "6");
		order(NOW, "1", "2", "3", "4", "5", "6");
		screen.pause().resume();
		settle();
		waiting.getAdapter().getView(waiting.getAdapter().getCount() - 1, null, waiting).performClick();
		settle();
		assertEquals(13, rows(waiting).getCount());
		// A comment on goods 2 added straight to the shop leaves 12 waiting; the resumed list
		// reloads from page 1, so it shows 10 rather than keeping the 13 it had.
		shop.state.comments.add(record("order_id", order.get("order_id").getAsString(), "goods_id", "2"));
		screen.pause().resume();
		settle();
		assertEquals(10, rows(waiting).getCount());

		// The second radio button shows the commented tab, whose detail link opens the product
		// page of goods 1.
		screen.get().findViewById(R.id.radio_btn02).performClick();
		row(commented, 0).findViewById(R.id.tv_detail).performClick();
		Activity product = next(screen.get());
		assertEquals(shop.state.goods("1").get("goods_name").getAsString(), text(product.getWindow().getDecorView(), R.id.tv_product_title));
		// turned, the screen keeps its two lists, not two more on top of them
		screen.recreate();
		settle();
		assertEquals(2, ((ViewGroup) screen.get().findViewById(R.id.ll_content)).getChildCount());
	}

	@Test
	public void photoShowUploadsPicturesAndStoresTitleAndText() throws Exception {
		// A single order of goods 3 gives the first waiting row, whose show link opens the
		// photo-show screen.
		JsonObject order = order(NOW, "3");
		Activity list = start(new Intent(RuntimeEnvironment.getApplication(), WaitCommentActivity.class));
		row((ListView) tab(list, 0).findViewById(R.id.lv_wait), 0).findViewById(R.id.ll_show).performClick();
		Activity show = next(list);

		// tv_shaitu opens the picture dialog that pickPicture answers, and the one picked picture
		// gives one cell in gv_photo.
		show.findViewById(R.id.tv_shaitu).performClick();
		byte[] picture = { 1, 2, 3, 4, 5 };
		pickPicture(show, picture);
		assertEquals(1, ((GridView) show.findViewById(R.id.gv_photo)).getAdapter().getCount());
		((EditText) show.findViewById(R.id.et_shaitu_title)).setText("新手机到了");
		((EditText) show.findViewById(R.id.et_content)).setText("颜色 很正");
		show.findViewById(R.id.btn_commit).performClick();
		settle();
		assertEquals("提交成功，感谢您的晒图！", dialogText());

		JsonObject stored = shop.state.shows.get(0);
		assertEquals("新手机到了|颜色 很正|3|" + order.get("order_id").getAsString(), fields(stored, "title", "content",
				"goods_id", "order_id"));
		// The server keeps uploaded bytes in shop.state.pictures under the path it lists first in
		// image_url, so equal arrays show the picture went through unchanged.
		assertArrayEquals(picture, shop.state.pictures.get(stored.getAsJsonArray("image_url").get(0).getAsString()));
	}

	@Test
	public void afterSaleRequestGoesFromTheOrderToTheServiceNumber() throws Exception {
		JsonObject order = order(NOW, "1", "2");
		JsonObject old = order("2014-06-01 10:00:00", "3");
		// Address 77 is the user's only address, so row 0 of the address list picks it, and it is
		// copied whole into the after-sale record.
		shop.state.addresses.add(record("address_id", "77", "user_id", uid, "consignee", "小明", "mobile", "13800000000",
				"province", "2", "city", "20", "district", "200", "province_name", "北京", "city_name", "北京",
				"district_name", "东城区", "address", "长安街1号"));
		Activity index = start(new Intent(RuntimeEnvironment.getApplication(), FixIndextActivity.class));
		index.findViewById(R.id.tv_01).performClick();
		Activity orders = next(index);
		assertEquals("申请返修/退换货", text(orders.getWindow().getDecorView(), R.id.tv_title));
		ListView month = (ListView) tab(orders, 0).findViewById(R.id.lv_wait);
		ListView earlier = (ListView) tab(orders, 1).findViewById(R.id.lv_wait);
		// Only the order stamped NOW counts in the current-month tab; the 2014-06-01 order shows
		// up in the second tab once radio_btn02 makes it visible.
		assertEquals(1, rows(month).getCount());
		orders.findViewById(R.id.radio_btn02).performClick();
		settle();
		assertEquals(View.VISIBLE, tab(orders, 1).getVisibility());
		assertEquals(old.get("order_id").getAsString(), ((FixOrderBean) rows(earlier).getItem(0)).getOrder_id());

		// Choosing the month's order lists its two goods, and row 1, goods 2, is the one the
		// request is for.
		row(month, 0).findViewById(R.id.tv_choice).performClick();
		Activity goods = next(orders);
		ListView goodsList = (ListView) goods.findViewById(R.id.lv_productlist);
		assertEquals(2, rows(goodsList).getCount());
		row(goodsList, 1).findViewById(R.id.tv_choice).performClick();
		Activity stepOne = next(goods);

		// Going on without a service type shows a toast and starts no next screen.
		stepOne.findViewById(R.id.ll_next).performClick();
		settle();
		assertEquals("请选择服务类型！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(stepOne).getNextStartedActivity());
		((RadioButton) stepOne.findViewById(R.id.radio_02)).setChecked(true);
		((EditText) stepOne.findViewById(R.id.et_content)).setText("屏幕有坏点");
		// tv_03 opens the picture dialog for the photo attached to the request.
		stepOne.findViewById(R.id.tv_03).performClick();
		byte[] picture = { 9, 8, 7 };
		pickPicture(stepOne, picture);
		stepOne.findViewById(R.id.ll_next).performClick();
		Activity stepFour = next(stepOne);
		((RadioButton) stepFour.findViewById(R.id.radio_02)).setChecked(true);
		stepFour.findViewById(R.id.ll_next).performClick();
		Activity address = next(stepFour);
		ListView addresses = (ListView) address.findViewById(R.id.activity_address_lv);
		addresses.performItemClick(row(addresses, 0), 0, 0);
		settle();

		// The record joins all the steps: the order, goods 2, action_id 2 and back_id 2 from the
		// radio_02 choices on the first and fourth steps, the text, and status 0, and its th_sn is
		// the service number the dialog shows.
		JsonObject stored = shop.state.afterSales.get(0);
		assertEquals("提交成功，服务单号：" + stored.get("th_sn").getAsString(), dialogText());
		assertEquals(order.get("order_id").getAsString() + "|2|2|2|屏幕有坏点|0", fields(stored, "order_id", "goods_id",
				"action_id", "back_id", "content", "status"));
		assertEquals("77", stored.getAsJsonObject("address").get("address_id").getAsString());
		assertArrayEquals(picture, shop.state.pictures.get(stored.getAsJsonArray("image_url").get(0).getAsString()));
		// Confirming the dialog returns to the after-sale entry screen with
		// FLAG_ACTIVITY_CLEAR_TOP, so the step screens above it are cleared.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		Intent back = shadowOf(address).getNextStartedActivity();
		assertEquals(FixIndextActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void afterSaleRecordsLoadMoreRefreshAndOpenTheLog() throws Exception {
		// Record i gets th_sn 201401100+i, the i-th of January, status i % 4 and action_id 1 + i %
		// 3, so 22 records fill two pages of 10 and a third of 2.
		for (int i = 1; i <= 22; i++) {
			JsonObject a = record("th_sn", "201401" + (100 + i), "user_id", uid, "time", String.format("2014-01-%02d 10:00:00", i),
					"status", String.valueOf(i % 4), "action_id", String.valueOf(1 + i % 3), "goods_name", "商品" + i,
					"goods_thumb", "images/goods/1_thumb.png");
			JsonArray log = new JsonArray();
			log.add(record("content", "服务单" + i + "已提交，等待审核", "time", a.get("time").getAsString()));
			a.add("log", log);
			shop.state.afterSales.add(a);
		}
		// a finger drives the list (pull to refresh), so the window is in touch mode
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		Activity index = start(new Intent(RuntimeEnvironment.getApplication(), FixIndextActivity.class));
		index.findViewById(R.id.tv_02).performClick();
		Activity records = next(index);
		ListView list = (ListView) records.findViewById(R.id.lv_check);
		assertEquals(10, rows(list).getCount());

		// The view at the adapter's last position is the load-more footer, fetched once here and
		// clicked again after the refused refresh.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		more.performClick();
		settle();
		assertEquals(20, rows(list).getCount());
		// a refresh that the server refuses (the session ended) keeps both pages, and the next is page 3
		String token = MyApp.getmInstance().isLogin();
		shop.state.tokens.remove(token);
		pull(list);
		settle();
		shop.state.tokens.put(token, uid);
		more.performClick();
		settle();
		assertEquals(22, rows(list).getCount());

		// A refresh the server accepts drops the loaded pages and shows page 1 again, 10 rows.
		pull(list);
		settle();
		assertEquals(10, rows(list).getCount());

		// Row 0 is the newest record, i = 22: its number is 201401122, and status 22 % 4 = 2 is
		// shown as 等待客户确认, with its single log entry first in lv_fix.
		row(list, 0).findViewById(R.id.ll_comment).performClick();
		Activity detail = next(records);
		View screen = detail.getWindow().getDecorView();
		assertEquals("服务单号：201401122|状态：等待客户确认|申请时间：2014-01-22 10:00:00", text(screen, R.id.tv_sn) + "|"
				+ text(screen, R.id.tv_status) + "|" + text(screen, R.id.tv_time));
		ListView log = (ListView) detail.findViewById(R.id.lv_fix);
		assertEquals("服务单22已提交，等待审核", text(row(log, 0), R.id.tv_content));
	}
}
