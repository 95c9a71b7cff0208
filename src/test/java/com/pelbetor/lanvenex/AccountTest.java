/*
 * Drives the app's account screens under Robolectric against the in-memory shop backend inherited
 * from Host. Each test seeds records in shop.state, starts an activity, types and clicks like a
 * user, waits with settle() for requests and their callbacks, then checks toasts, dialog text and
 * views along with the backend records. Tab 4 of HostActivity hosts login, registration, password
 * recovery and the personal centre as child activities, so tab4() must store the host before tab()
 * can read its current child. signIn() instead puts a token into MyApp so that a test starts
 * logged in.
 */
package com.pelbetor.lanvenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.lanvenex.activity.AboutActivity;
import com.lanvenex.activity.AddressActivity;
import com.lanvenex.activity.CollectListActivity;
import com.lanvenex.activity.FindPwdActivity;
import com.lanvenex.activity.FixIndextActivity;
import com.lanvenex.activity.InfoActivity;
import com.lanvenex.activity.LoginActivity;
import com.lanvenex.activity.PersonActivity;
import com.lanvenex.activity.RegiestActivity;
import com.lanvenex.activity.UsrHonbaoActivity;
import com.lanvenex.activity.WaitCommentActivity;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.pelbetor.fragment.UserWaitPayFragment;
import com.pelbetor.inter.InterFace;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shop.AccountApi;
import shop.Host;
import shop.ShopState;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Host {
	/**
	 * Set by tab4(); tab() calls through it, so using tab() before any tab4() fails on null.
	 */
	private Activity host;
	/**
	 * Set by signIn(), so tests that read it must sign in first; it is the very record the backend
	 * edits, so changes the app makes, such as a new password or avatar path, show in it.
	 */
	private JsonObject user;

	/** The user taps tab 4: the screen it shows. */
	private Activity tab4(Activity hostActivity) throws Exception {
		host = hostActivity;
		click(host, R.id.tab04);
		// Once the click settles, the host's current child is whatever tab 4 now shows: the login
		// screen when logged out, PersonActivity when logged in.
		return tab();
	}

	private Activity tab() {
		// The child changes as the user moves between login, recovery, registration and the
		// personal centre, so callers re-read it after each step instead of keeping an older one.
		return ((HostActivity) host).getLocalActivityManager().getCurrentActivity();
	}

	/** From the start, which clears the login, to tab 4. */
	private Activity fromTheStart() throws Exception {
		// next() yields the activity WelcomeActivity started, which is the tab host handed to
		// tab4().
		return tab4(next(start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class))));
	}

	/** A registered user, signed in on this phone before (lily, secret1). */
	private void signIn() {
		// The trailing key/value pairs become the user's fields; the personal-centre test expects
		// them back on screen as VIP会员, ￥88.50 and :120.
		user = AccountApi.newUser(shop.state, "lily", "secret1", "user_money", "88.50", "pay_point", "120", "rank_name",
				"VIP会员");
		// Storing the token the backend issued makes the app open already logged in as this user,
		// skipping the login screen.
		MyApp.getmInstance().setUserToken(shop.state.signIn(user));
	}

	/** The app opened by the signed-in user: tab 4, the personal centre. */
	private PersonActivity person() throws Exception {
		// Starts at HostActivity, skipping the welcome screen; tab 4 opens PersonActivity only
		// when a token is set, so the cast holds only after signIn().
		return (PersonActivity) tab4(start(new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)));
	}

	private void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// Waits for any request the click fires and its UI callback, so the assertions that follow
		// see the settled screen.
		settle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void clickDialogOk() throws Exception {
		// Confirms the newest dialog through its tv_ok button, then settles, because confirming
		// can start requests or switch screens.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		settle();
	}

	private static View row(Activity a, int listId, int position) {
		return row((ListView) a.findViewById(listId), position);
	}

	/**
	 * Passes the position as the item id too, so the item handler sees the same number in both.
	 */
	private void clickRow(Activity a, int listId, int position) throws Exception {
		((ListView) a.findViewById(listId)).performItemClick(row(a, listId, position), position, position);
		settle();
	}

	private JsonObject userNamed(String name) {
		// Searches a list copy of all backend users by user_name.
		return ShopState.find(new ArrayList<>(shop.state.users.values()), "user_name", name);
	}

	/** The user whose token the app holds. */
	private JsonObject loggedIn() {
		// isLogin() hands back the stored token, which is empty once logged out as the
		// personal-centre test checks; the backend maps the token back to its user record.
		return shop.state.userByToken(MyApp.getmInstance().isLogin());
	}

	@Test
	public void logInInTab4AfterFindingThePasswordByEmail() throws Exception {
		// The password holds &, # and %, which are special in URL-encoded form data; the final
		// login with it shows that they reach the backend intact.
		shop.state.addUser("tom", "pass&word#1%", "email", "tom@example.com");
		Activity login = fromTheStart();
		assertTrue(login instanceof LoginActivity);
		// The empty-field checks fire in order, user name before password, as toasts; only the
		// wrong password reaches the backend, and its refusal comes back as a dialog.
		click(login, R.id.btn_login);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, "tom");
		click(login, R.id.btn_login);
		assertEquals("请输入用户密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_pwd, "wrong");
		click(login, R.id.btn_login);
		assertEquals("用户名或密码错误", dialogText());
		clickDialogOk();

		click(login, R.id.tv_froget);
		Activity find = tab();
		assertTrue(find instanceof FindPwdActivity);
		// radio_btn02 switches recovery to the email mode that the typed address and the
		// sent-to-email message match.
		click(find, R.id.radio_btn02);
		type(find, R.id.et_username, "tom@example.com");
		click(find, R.id.btn_next);
		assertEquals("密码已发送到邮箱 tom@example.com，请注意查收", dialogText());
		clickDialogOk();
		// Confirming the success dialog takes tab 4 back to the login screen, which is re-read
		// here because the child changed.
		login = tab();
		assertTrue(login instanceof LoginActivity);

		type(login, R.id.et_username, "tom");
		type(login, R.id.et_pwd, "pass&word#1%");
		click(login, R.id.btn_login);
		assertTrue(tab() instanceof PersonActivity);
		assertEquals("tom", text(tab(), R.id.tv_user_name));
		// The token the app now holds belongs to tom's backend record.
		assertEquals(userNamed("tom"), loggedIn());
	}

	@Test
	public void logInForTheCartAfterFindingThePasswordByPhone() throws Exception {
		shop.state.addUser("tom", "pass123", "mobile_phone", "13900000002");
		// the cart and the product page ask for a login with from=2
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", 2));
		click(login, R.id.tv_froget);
		// Opened from a login with from=2, recovery is started for a result with request code 2
		// instead of inside a tab, so the test starts it itself and later hands its result back by
		// hand.
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(2, asked.requestCode);
		Activity find = start(asked.intent);
		assertTrue(find instanceof FindPwdActivity);
		// The backend refuses an unregistered phone number and echoes the number in the dialog.
		type(find, R.id.et_username, "13700000000");
		click(find, R.id.btn_next);
		assertEquals("提交失败：该手机号码没有注册的用户：13700000000", dialogText());
		clickDialogOk();
		type(find, R.id.et_username, "13900000002");
		click(find, R.id.btn_next);
		assertEquals("密码已发送到手机 13900000002，请注意查收", dialogText());
		clickDialogOk();
		assertTrue(find.isFinishing());
		// Robolectric doesn't deliver the finished screen's result on its own, so it is passed to
		// the login screen, which shows 找回密码 on receiving it.
		shadowOf(login).receiveResult(asked.intent, shadowOf(find).getResultCode(), null);
		settle();
		assertEquals("找回密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_username, "tom");
		type(login, R.id.et_pwd, "pass123");
		click(login, R.id.btn_login);
		// With from=2 a successful login ends the screen with RESULT_OK for its caller instead of
		// switching tab 4 to the personal centre.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(userNamed("tom"), loggedIn());
	}

	@Test
	public void logInWithSinaThenWithQq() throws Exception {
		Activity login = fromTheStart();
		// The Sina button logs in without typed details; the backend account it reaches carries
		// the nickname 小明 and openid sns_1001.
		click(login, R.id.btn_sina);
		Activity person = tab();
		assertTrue(person instanceof PersonActivity);
		assertEquals("小明", text(person, R.id.tv_user_name));
		JsonObject account = loggedIn();
		assertEquals("sns_1001", account.get("openid").getAsString());

		click(person, R.id.btn_loginout);
		// After logging out, the QQ button on the login screen reaches the same backend account
		// the Sina login did.
		click(tab(), R.id.btn_qq);
		assertTrue(tab() instanceof PersonActivity);
		assertEquals(account, loggedIn());
	}

	@Test
	public void registerInTab4ThenBeLoggedIn() throws Exception {
		// tom already exists, so the second attempt is refused by the backend as a duplicate name.
		shop.state.addUser("tom", "pass123");
		click(fromTheStart(), R.id.btn_regiest);
		Activity reg = tab();
		assertTrue(reg instanceof RegiestActivity);
		type(reg, R.id.et_username, "tom");
		type(reg, R.id.et_pwd, "abc123");
		type(reg, R.id.et_pwdagain, "abc124");
		type(reg, R.id.et_tel, "13600000003");
		type(reg, R.id.et_email, "amy@example.com");
		((CheckBox) reg.findViewById(R.id.check)).setChecked(true);
		// The mismatched repeat password is caught on the phone as a toast before anything is
		// sent.
		click(reg, R.id.btn_regiest);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_pwdagain, "abc123");
		click(reg, R.id.btn_regiest);
		assertEquals("用户名 tom 已经存在", dialogText());
		clickDialogOk();

		type(reg, R.id.et_username, "amy");
		click(reg, R.id.btn_regiest);
		assertTrue(tab() instanceof PersonActivity);
		assertEquals("amy", text(tab(), R.id.tv_user_name));
		JsonObject amy = userNamed("amy");
		assertEquals(amy, loggedIn());
		// The phone number typed at registration is stored on the new user under mobile_phone.
		assertEquals("13600000003", amy.get("mobile_phone").getAsString());
	}

	@Test
	public void personalCentreShowsTheUserOpensEachRowAndLogsOut() throws Exception {
		signIn();
		String id = user.get("user_id").getAsString();
		JsonArray goods = new JsonArray();
		// record() builds a JsonObject from alternating keys and values; both orders below share
		// this one goods array.
		goods.add(record("goods_id", "1", "goods_name", "智能手机 X1", "goods_thumb", "images/goods/1_thumb.png"));
		// one unpaid order, and one split order received
		for (String[] o : new String[][] { { "1", "1", "0", "0" }, { "2", "5", "2", "2" } }) {
			JsonObject order = record("order_id", o[0], "order_sn", "201406200000" + o[0], "user_id", id, "order_status", o[1],
					"pay_status", o[2], "pay_id", "1", "shipping_status", o[3], "order_amount", "1999.00", "goods_number", "1");
			order.add("goods", goods);
			shop.state.orders.add(order);
		}
		shop.state.collections.add(record("rec_id", "1", "user_id", id, "goods_id", "2"));
		PersonActivity person = person();

		assertEquals("lily", text(person, R.id.tv_user_name));
		assertEquals("VIP会员", text(person, R.id.tv_user_rank));
		assertEquals("￥88.50", text(person, R.id.tv_money));
		assertEquals("2张", text(person, R.id.tv_bonus));
		assertEquals(":120", text(person, R.id.tv_code));
		// unpaid orders, unread messages, collections, goods awaiting a comment, bonuses
		int[] badged = { R.id.item1_tv1, R.id.item1_tv2, R.id.item1_tv3, R.id.item1_tv4, R.id.item1_tv5 };
		// Each badge is the second child of its row's parent. The message and bonus counts come
		// from records the backend already holds for a new user: the welcome message and two
		// bonuses that the message and bonus tests also rely on.
		String[] counts = { "1", "1", "1", "1", "2" };
		for (int i = 0; i < badged.length; i++) {
			// getChildAt(1) relies on the badge being the second child of the row layout, so
			// reordering that layout breaks this lookup.
			TextView badge = (TextView) ((ViewGroup) person.findViewById(badged[i]).getParent()).getChildAt(1);
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals(counts[i], badge.getText().toString());
		}

		// rl1 swaps UserWaitPayFragment into ll_content of the same activity instead of starting a
		// screen, so btn_back is needed before the other rows are tapped.
		click(person, R.id.rl1);
		assertTrue(person.getSupportFragmentManager().findFragmentById(R.id.ll_content) instanceof UserWaitPayFragment);
		click(person, R.id.btn_back);
		int[] rows = { R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6, R.id.rl7, R.id.rl9 };
		Class<?>[] screens = { InfoActivity.class, CollectListActivity.class, WaitCommentActivity.class,
				UsrHonbaoActivity.class, FixIndextActivity.class, AddressActivity.class, AboutActivity.class };
		// getNextStartedActivity consumes each intent, so every row is checked only against the
		// screen it started.
		for (int i = 0; i < rows.length; i++) {
			click(person, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(person).getNextStartedActivity().getComponent().getClassName());
		}

		// Logging out empties the token in MyApp and removes it on the backend, and tab 4 falls
		// back to the login screen.
		click(person, R.id.btn_loginout);
		assertTrue(tab() instanceof LoginActivity);
		assertEquals("", MyApp.getmInstance().isLogin());
		assertFalse(shop.state.tokens.containsValue(id));
	}

	@Test
	public void newAvatarFromTheCameraIsUploadedAndShown() throws Exception {
		signIn();
		PersonActivity person = person();
		// Tapping the avatar opens a picture-source dialog whose camera choice fires an
		// image-capture intent.
		click(person, R.id.img_usericon);
		ShadowDialog.getLatestDialog().findViewById(R.id.fromCamera).performClick();
		Intent camera = shadowOf(person).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its photo where the dialog asked
		File photo = new File(Environment.getExternalStorageDirectory(), "lanvenex.jpg");
		// PNG bytes under a .jpg name do for the check, which compares raw bytes; the 17 by 13
		// size lets the width check below prove the shown bitmap was decoded from this file.
		ImageIO.write(new BufferedImage(17, 13, BufferedImage.TYPE_INT_RGB), "png", photo);
		// The result carries no data, so the app has to read the photo from the file it named
		// rather than from the intent.
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
		settle();

		String path = user.get("user_image").getAsString();
		// The backend stored the same bytes as the file under the user's new user_image path, so
		// the photo is uploaded unchanged.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), shop.state.pictures.get(path));
		ImageView shown = (ImageView) person.findViewById(R.id.img_usericon);
		assertEquals(17, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void messagesListAndTappingAnUnreadOneMarksItRead() throws Exception {
		signIn();
		// This message goes in at the head of the store with status 1, yet the list still shows
		// the welcome message first, so display order is not store order; status 1 is shown as 已读.
		shop.state.messages.add(0, record("mu_id", "9", "user_id", user.get("user_id").getAsString(), "title", "订单已发货",
				"content", "您的订单已发货", "add_time", "2014-06-21 09:00", "status", "1"));
		PersonActivity person = person();
		click(person, R.id.rl2);
		Activity info = next(person);
		assertEquals(2, ((ListView) info.findViewById(R.id.lv_info)).getAdapter().getCount());
		View welcome = row(info, R.id.lv_info, 0);
		assertEquals("欢迎注册", text(welcome, R.id.tv_info_name));
		assertEquals("未读", text(welcome, R.id.tv_info_status));
		assertEquals("已读", text(row(info, R.id.lv_info, 1), R.id.tv_info_status));

		// Tapping the unread row turns it to 已读 on screen and sets its status to 1 on the backend.
		clickRow(info, R.id.lv_info, 0);
		assertEquals("已读", text(row(info, R.id.lv_info, 0), R.id.tv_info_status));
		List<JsonObject> mine = ShopState.filter(shop.state.messages, "user_id", user.get("user_id").getAsString());
		assertEquals("1", ShopState.find(mine, "title", "欢迎注册").get("status").getAsString());
		// with no messages, the user leaves while the server holds its answer: the closed screen shows no dialog
		shop.state.messages.clear();
		// The lock on shop.requests keeps the backend's answer back until the screen has gone
		// through pause, stop and destroy; the settle() after it lets the answer arrive.
		synchronized (shop.requests) {
			Robolectric.buildActivity(InfoActivity.class).setup().pause().stop().destroy();
		}
		settle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof InfoDialog);
	}

	@Test
	public void bonusesUsableAndUsedWithTheirCountAndTotal() throws Exception {
		signIn();
		// With 满200减20 marked used, each tab holds one bonus, and the user's other bonus, worth
		// 10, stays usable.
		ShopState.find(shop.state.bonuses, "type_name", "满200减20").addProperty("used", "1");
		PersonActivity person = person();
		click(person, R.id.rl5);
		Activity bonuses = next(person);
		assertEquals("可使用红包：1", text(bonuses, R.id.radio_wait_pay));
		assertEquals("已使用红包：1", text(bonuses, R.id.radio_getpro));
		assertEquals("红包共计：1个，价值：￥10.0元", text(bonuses, R.id.tv_hongbao_info));
		click(bonuses, R.id.radio_getpro);
		// Switching to the used tab recomputes the summary over that tab's bonuses only, here the
		// one worth 20.
		assertEquals("红包共计：1个，价值：￥20.0元", text(bonuses, R.id.tv_hongbao_info));
		ListView lv = (ListView) bonuses.findViewById(R.id.lv_hongbao);
		// Builds row 1 through the adapter directly, so the check works whether or not the row is
		// laid out on screen.
		View used = lv.getAdapter().getView(1, null, lv);
		assertEquals("满200减20", text(used, R.id.tv_hongbaotype));
		assertEquals("已使用", text(used, R.id.tv_hongbao_status_data));
	}

	@Test
	public void aboutShowsTheArticlesAndChecksTheVersion() throws Exception {
		signIn();
		PersonActivity person = person();
		click(person, R.id.rl9);
		Activity about = next(person);
		String[] articles = { "32", "33" };
		for (int i = 0; i < 2; i++) {
			// Rows 0 and 2 of the first list (i * 2) open articles 32 and 33, and each page loads
			// the article's content into the WebView as data.
			clickRow(about, R.id.lv_about01, i * 2);
			WebView page = (WebView) next(about).findViewById(R.id.webview);
			assertEquals(ShopState.find(shop.state.articles, "article_id", articles[i]).get("content").getAsString(),
					shadowOf(page).getLastLoadDataWithBaseURL().data);
		}

		clickRow(about, R.id.lv_about02, 0);
		assertEquals("当前已经为最新版本", dialogText());
		clickDialogOk();
		// Raising the backend's version to 2 makes the same check report a newer one; confirming
		// it opens a VIEW intent on the download address under serverhead.
		shop.state.version.addProperty("version", "2");
		clickRow(about, R.id.lv_about02, 0);
		assertEquals("检测到最新版本", dialogText());
		clickDialogOk();
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(InterFace.serverhead + "download/shop.apk", download.getData().toString());
	}

	@Test
	public void aboutFeedbackPasswordRatingAndLogOut() throws Exception {
		signIn();
		PersonActivity person = person();
		click(person, R.id.rl9);
		// Peeked rather than consumed, so next() can still start About, and the same intent is
		// kept to return About's result at the end.
		Intent aboutRequest = shadowOf(person).peekNextStartedActivity();
		Activity about = next(person);

		// About's rows used here: second list row 1 opens feedback, first list row 1 the password
		// form, first list row 3 the rating, second list row 2 logs out.
		clickRow(about, R.id.lv_about02, 1);
		Activity feedback = next(about);
		click(feedback, R.id.btn_commit);
		assertEquals("请先填写内容！", ShadowToast.getTextOfLatestToast());
		// The & must survive form encoding, since the stored opinion is compared with the exact
		// text.
		type(feedback, R.id.et_feedback, "希望增加夜间模式&护眼模式");
		click(feedback, R.id.btn_commit);
		assertEquals("提交成功，感谢您宝贵的意见！", dialogText());
		assertEquals("希望增加夜间模式&护眼模式", shop.state.opinions.get(0).get("content").getAsString());

		clickRow(about, R.id.lv_about01, 1);
		Activity password = next(about);
		type(password, R.id.et_oldpwd, "wrong");
		type(password, R.id.et_newpwd, "secret2");
		click(password, R.id.btn_commit);
		// The backend rejects the wrong old password and the app shows a toast; the right one
		// changes the password on the same user record.
		assertEquals("密码修改失败:原密码错误", ShadowToast.getTextOfLatestToast());
		type(password, R.id.et_oldpwd, "secret1");
		click(password, R.id.btn_commit);
		assertEquals("密码修改成功！", dialogText());
		assertEquals("secret2", user.get("password").getAsString());

		clickRow(about, R.id.lv_about01, 3);
		Activity grade = next(about);
		((RatingBar) grade.findViewById(R.id.ratingBar1)).setRating(4);
		click(grade, R.id.btn_commit);
		assertEquals("评分成功，感谢您的支持！", dialogText());
		assertEquals("4", shop.state.scores.get(0).get("rank").getAsString());

		clickRow(about, R.id.lv_about02, 2);
		// Logging out from About finishes it. Its result is handed to the personal centre by hand,
		// which then switches tab 4 to login while the backend drops the token.
		assertTrue(about.isFinishing());
		shadowOf(person).receiveResult(aboutRequest, shadowOf(about).getResultCode(), null);
		settle();
		assertTrue(tab() instanceof LoginActivity);
		assertFalse(shop.state.tokens.containsValue(user.get("user_id").getAsString()));
	}
}
