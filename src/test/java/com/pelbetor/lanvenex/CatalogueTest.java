/*
 * Robolectric tests that drive the shop client's catalogue screens against the shop server fixture
 * inherited from Host. They cover the home tab's banner, paged list and news; the category tabs
 * with their sortable, filterable and paged goods grid; search, typed or entered through the
 * speech dialog; the product page's quantity, attributes, cart, buying, collecting and sharing;
 * and the paged collections list. Each test seeds or edits shop.state, opens a screen, acts
 * through clicks, flings and scroll events, and calls settle() before asserting on views, started
 * intents, toasts or the server's recorded requests and state.
 */
package com.pelbetor.lanvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvenex.activity.CategoryActivity;
import com.lanvenex.activity.CategoryDetailActivity;
import com.lanvenex.activity.CollectListActivity;
import com.lanvenex.activity.HomePageActivity;
import com.lanvenex.activity.LoginActivity;
import com.lanvenex.activity.NewsCotentActivity;
import com.lanvenex.activity.ProductInfoActivity;
import com.lanvenex.activity.SearchActivity;
import com.lanvenex.activity.ShopCarActivity;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.AsyncImageView;
import com.lanvenex.widget.FocusGallery;
import com.lanvenex.widget.LoadingDialog;
import com.lanvenex.widget.MyGridview;
import com.pelbetor.bean.CollectProductBean;
import com.pelbetor.bean.ProductListBean;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shop.Host;
import shop.ShopServer;
import shop.ShopState;

/**
 * Extends Host for the shop fixture and the shared helpers used below: start, next, settle, text,
 * rows, pull, calls and dialogText.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends Host {

	@Test
	public void homeListPagesAndRefreshesBannerFlipsToItsProductNewsOpenAnArticle() throws Exception {
		Activity host = openHost();
		// The host holds each tab as an embedded activity, so the home screen is read through
		// tab() rather than from the host itself.
		HomePageActivity home = (HomePageActivity) tab(host);
		assertEquals("商城手机客户端正式上线", text(home, R.id.tv_news));

		FocusGallery banner = (FocusGallery) home.findViewById(R.id.focusGallery_main);
		// A leftward fling, from x 300 to x 89 at velocity -800, moves the banner one picture on.
		// The dot group then reports 1 as its checked id.
		long t = SystemClock.uptimeMillis();
		banner.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0),
				MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 89, 200, 0), -800, 0);
		settle();
		assertEquals(1, ((RadioGroup) home.findViewById(R.id.galleryRaidoGroup)).getCheckedRadioButtonId());
		// Banner item 1 opens ProductInfoActivity with ID "3", so the picture carries its own
		// product id.
		banner.performItemClick(banner.getSelectedView(), 1, 1);
		Intent product = shadowOf(host).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("3", product.getStringExtra("ID"));

		ListView list = (ListView) home.findViewById(R.id.lv_main);
		// The count of page-1 requests is taken before the pull, so the refresh is shown to cost
		// exactly one more request.
		int calls = pageCalls(1);
		pull(list);
		settle();
		assertEquals(calls + 1, pageCalls(1));
		assertEquals(10, rows(list).getCount());
		// The footer is the adapter's last item. The refresh gives 10 rows, and one tap on the
		// footer adds the 2 rows of page 2, making 12.
		View more = footer(list);
		more.performClick();
		settle();
		assertEquals(12, rows(list).getCount());
		// page 3 is past the end: the page rolls back, so the next try asks for page 3 again
		more.performClick();
		settle();
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		more.performClick();
		settle();
		// Two requests for page 3, one for each tap after the toast, show the page number never
		// moved on to 4. The rows stay at 12.
		assertEquals(2, pageCalls(3));
		assertEquals(12, rows(list).getCount());

		home.findViewById(R.id.rl_news).performClick();
		Activity news = next(host);
		ListView newsList = (ListView) news.findViewById(R.id.lv_fragment);
		// The news list holds 6 articles. Item 1 opens NewsCotentActivity, which shows the title
		// and passes the HTML body to loadDataWithBaseURL.
		assertEquals(6, newsList.getAdapter().getCount());
		shadowOf(newsList).performItemClick(1);
		Activity article = next(news);
		assertTrue(article instanceof NewsCotentActivity);
		assertEquals("新用户注册即送10元红包", text(article, R.id.tv_content_title));
		assertEquals("<p>即日起新用户注册即送10元红包。</p>",
				shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

		// closing the app stops the banner's flips
		Timer flips = ReflectionHelpers.getField(home, "timer");
		// The host is destroyed through its performDestroy hook, so the embedded home tab's
		// destroy path runs too. Timer.schedule throws IllegalStateException only once the timer
		// has been cancelled, so the throw proves the banner timer was cancelled.
		host.finish();
		ReflectionHelpers.callInstanceMethod(host, "performDestroy");
		assertThrows(IllegalStateException.class, () -> flips.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000));
	}

	/**
	 * The h360dp qualifier gives a short screen, so the vertical tab strip used further on cannot
	 * show all four tabs at once.
	 */
	@Test
	@Config(qualifiers = "h360dp")
	public void categoryTabsOpenASubCategoryWhoseGoodsSortFilterAndPage() throws Exception {
		// Nine copies of goods 2 are added with ids "100" to "108", names 备用手机 0 to 8 and prices
		// 100.00 to 108.00. The sub-category then fills a first page of 10 goods and a second page
		// holding one more.
		for (int i = 0; i < 9; i++) {
			JsonObject g = shop.state.goods("2").deepCopy();
			g.addProperty("goods_id", "10" + i);
			g.addProperty("goods_name", "备用手机 " + i);
			g.addProperty("shop_price", (100 + i) + ".00");
			shop.state.goods.add(g);
		}
		Activity host = openHost();
		host.findViewById(R.id.tab02).performClick();
		settle();
		CategoryActivity categories = (CategoryActivity) tab(host);
		RadioGroup tabs = (RadioGroup) categories.findViewById(R.id.radiogroup_category);
		// The four top categories are radio buttons; each one pairs with a fragment page in the
		// ViewPager.
		assertEquals(4, tabs.getChildCount());
		assertEquals("手机数码", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		ViewPager pager = (ViewPager) categories.findViewById(R.id.viewpage);
		ListView subs = (ListView) page(pager, 0).findViewById(R.id.lv_fragment);
		assertEquals(2, subs.getAdapter().getCount());

		// Tapping tab 3 moves the pager to page 3, whose list holds 6 sub-categories.
		tabs.getChildAt(3).performClick();
		settle();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(6, ((ListView) page(pager, 3).findViewById(R.id.lv_fragment)).getAdapter().getCount());
		// swiping back to 家居生活 scrolls its tab, past the strip's end on this screen, into view
		ScrollView strip = (ScrollView) categories.findViewById(R.id.hscroll);
		// A 200 px drag to the right turns the pager back one page, to 2. The tab counts as in
		// view when its bottom, less the strip's scroll offset, fits within the strip's height.
		swipe(pager, 200);
		settle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).getBottom() - strip.getScrollY() <= strip.getHeight());

		shadowOf(subs).performItemClick(0);
		CategoryDetailActivity detail = (CategoryDetailActivity) next(host);
		MyGridview grid = (MyGridview) detail.findViewById(R.id.gv_product);
		assertEquals(10, grid.getAdapter().getCount());
		// The first tap on radio_02 puts 备用手机 0 at the head of the grid. A second tap reverses the
		// order, so 智能手机 X1 leads.
		detail.findViewById(R.id.radio_02).performClick();
		settle();
		assertEquals("备用手机 0", name(grid, 0));
		detail.findViewById(R.id.radio_02).performClick();
		settle();
		assertEquals("智能手机 X1", name(grid, 0));
		// Selecting item 9 and then reporting an idle scroll state asks for the next page. This
		// brings the grid to 11, with 备用手机 0 now last.
		grid.setSelection(9);
		settle();
		grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("备用手机 0", name(grid, 10));
		// a sort tapped while page 3 loads: that late "no more" answer leaves the new order's paging alone
		grid.setSelection(10);
		settle();
		grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		detail.findViewById(R.id.radio_02).performClick();
		settle();
		grid.setSelection(9);
		settle();
		grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(11, grid.getAdapter().getCount());

		// btn_right01 opens the filter menu, and flat positions 0 and 2 pick entries in it. After
		// btn_commit, only 智能手机 X1 (ID "1") remains.
		detail.findViewById(R.id.btn_right01).performClick();
		ExpandableListView menu = (ExpandableListView) detail.findViewById(R.id.exlv_menu);
		menu.performItemClick(null, 0, 0);
		menu.performItemClick(null, 2, 0);
		detail.findViewById(R.id.btn_commit).performClick();
		settle();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("智能手机 X1", name(grid, 0));
		shadowOf(grid).performItemClick(0);
		assertEquals("1", shadowOf(detail).getNextStartedActivity().getStringExtra("ID"));
		// clearing the choice shows the whole category again
		detail.findViewById(R.id.btn_right01).performClick();
		// A second click on flat position 2 undoes that choice.
		menu.performItemClick(null, 2, 0);
		detail.findViewById(R.id.btn_commit).performClick();
		settle();
		assertEquals(10, grid.getAdapter().getCount());
		// 红色 with 16G matches no goods: the grid empties under 暂无数据
		detail.findViewById(R.id.btn_right01).performClick();
		menu.performItemClick(null, 3, 0);
		menu.performItemClick(null, 4, 0);
		menu.performItemClick(null, 5, 0);
		detail.findViewById(R.id.btn_commit).performClick();
		settle();
		// tv_load reads 暂无数据 while the adapter is empty.
		assertEquals("暂无数据", text(detail, R.id.tv_load));
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void searchTypedOnHomeOrSpokenOnCategoriesListsMatchesThatOpenTheirProduct() throws Exception {
		Activity host = openHost();
		Activity home = tab(host);
		((EditText) home.findViewById(R.id.et_search)).setText("手机");
		home.findViewById(R.id.btn_search).performClick();
		SearchActivity search = (SearchActivity) next(host);
		ListView found = (ListView) search.findViewById(R.id.lv_search);
		assertEquals(2, rows(found).getCount());
		shadowOf(found).performItemClick(found.getHeaderViewsCount() + 1);
		Intent product = shadowOf(search).getNextStartedActivity();
		assertEquals("2", product.getStringExtra("ID"));
		assertEquals("老人手机 K2", product.getStringExtra("Title"));

		host.findViewById(R.id.tab02).performClick();
		settle();
		// The speech button opens a dialog. The second child of the row in its content view takes
		// the query text, and the third child submits it.
		tab(host).findViewById(R.id.btn_search_void).performClick();
		ViewGroup speech = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		ViewGroup field = (ViewGroup) speech.getChildAt(0);
		((EditText) field.getChildAt(1)).setText("笔记本");
		field.getChildAt(2).performClick();
		search = (SearchActivity) next(host);
		found = (ListView) search.findViewById(R.id.lv_search);
		assertEquals(1, rows(found).getCount());
		// Only one good matches 笔记本.
		assertEquals("轻薄笔记本 Air13", ((ProductListBean) rows(found).getItem(0)).getGoods_name());
	}

	@Test
	public void productPageChoosesAttributesAddsBuysCollectsAfterLoginAndShares() throws Exception {
		// The page reads the product from the ID extra. The gallery shows 2 pictures, the price
		// reads ￥1999.00, the description goes to loadData, and lv_productinfo has 2 rows.
		Activity page = start(new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
				.putExtra("ID", "1").putExtra("Title", "智能手机 X1").putExtra("Type", 0));
		assertEquals(2, ((android.widget.Gallery) page.findViewById(R.id.gallery)).getAdapter().getCount());
		TextView price = (TextView) page.findViewById(R.id.tv_price);
		assertEquals("￥1999.00", price.getText().toString());
		assertEquals("<p>5.5英寸大屏，四核处理器，1300万像素摄像头。</p>",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadData().data);
		assertEquals(2, rows((ListView) page.findViewById(R.id.lv_productinfo)).getCount());

		EditText num = (EditText) page.findViewById(R.id.et_num);
		// The quantity is kept at 1 or more: + gives 2, the second − stays at 1 and shows a toast,
		// and + on a blank field restarts at 1.
		page.findViewById(R.id.btn_add).performClick();
		assertEquals("2", num.getText().toString());
		page.findViewById(R.id.btn_cut).performClick();
		page.findViewById(R.id.btn_cut).performClick();
		assertEquals("1", num.getText().toString());
		assertEquals("数量已经为最小了", ShadowToast.getTextOfLatestToast());
		num.setText("");
		page.findViewById(R.id.btn_add).performClick();
		assertEquals("1", num.getText().toString());

		// an attribute not chosen refuses the cart, one group at a time
		Button add = (Button) page.findViewById(R.id.btn_addshopcar);
		add.performClick();
		settle();
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
		attr(page, 0, 1).performClick();
		add.performClick();
		settle();
		assertEquals("请选择内存", ShadowToast.getTextOfLatestToast());
		// No add_to_cart request was recorded, so both refusals happened on the device before any
		// call.
		assertEquals(0, calls("flow.php", "add_to_cart"));
		// Choosing colour 0 after colour 1 unchecks colour 1, because each group keeps one choice.
		// The price with attributes chosen prints one decimal (￥2199.0), while the loaded price
		// prints two (￥1999.00).
		attr(page, 1, 1).performClick();
		attr(page, 0, 0).performClick();
		assertFalse(attr(page, 0, 1).isChecked());
		assertEquals("￥2199.0", price.getText().toString());
		add.performClick();
		settle();
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		// The anonymous cart is keyed by DEVICE_ID, and its line stores the attribute price
		// 2199.00.
		List<JsonObject> cart = shop.state.carts.get(DEVICE_ID);
		assertEquals(1, cart.size());
		assertEquals("2199.00", cart.get(0).get("goods_price").getAsString());
		// Buy adds to the same cart line, raising goods_number to 2, and then opens
		// ShopCarActivity.
		page.findViewById(R.id.btn_buy).performClick();
		settle();
		assertEquals("2", cart.get(0).get("goods_number").getAsString());
		assertEquals(ShopCarActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Collecting without a login opens LoginActivity with from=2. Once a token is set and
		// RESULT_OK is delivered, the page retries and collects goods 1.
		page.findViewById(R.id.btn_right).performClick();
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("from", 0));
		MyApp.getmInstance().setUserToken(shop.state.signIn(shop.state.addUser("小红", "123456")));
		shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
		settle();
		assertEquals("收藏成功", dialogText());
		assertEquals("1", shop.state.collections.get(0).get("goods_id").getAsString());

		// Sharing starts a chooser whose wrapped intent's EXTRA_TEXT contains the product title.
		page.findViewById(R.id.btn_right01).performClick();
		Intent share = shadowOf(page).getNextStartedActivity();
		assertTrue(share.<Intent> getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("智能手机 X1"));

		// a product without pictures whose detail the server refuses still takes attributes and shares
		shop.state.goods("1").add("gallery", new JsonArray());
		shop.register("goods.php", "", (r, s) -> ShopServer.fail(0, "商品不存在"));
		page = start(page.getIntent());
		attr(page, 0, 1).performClick();
		attr(page, 1, 1).performClick();
		page.findViewById(R.id.btn_right01).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
		// no answer to the cart: the error shows without the loading dialog
		shop.stop();
		page.findViewById(R.id.btn_addshopcar).performClick();
		settle();
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
	}

	@Test
	public void collectionsPageOpenTheirProductAndDeleteOnLongPress() throws Exception {
		JsonObject user = shop.state.addUser("小红", "123456");
		// Eleven collections of this user are seeded, c1 to c11, for goods 1 to 11. That makes one
		// page of 10 plus a second page of 1.
		for (int i = 1; i <= 11; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("rec_id", "c" + i);
			c.add("user_id", user.get("user_id"));
			c.addProperty("goods_id", String.valueOf(i));
			shop.state.collections.add(c);
		}
		MyApp.getmInstance().setUserToken(shop.state.signIn(user));
		Activity collects = start(new Intent(RuntimeEnvironment.getApplication(), CollectListActivity.class));
		ListView list = (ListView) collects.findViewById(R.id.lv_collect);
		assertEquals(10, rows(list).getCount());
		footer(list).performClick();
		settle();
		assertEquals(11, rows(list).getCount());
		// a refresh that the server refuses (the session ended) still closes, so the next pull reloads page 1
		String token = MyApp.getmInstance().isLogin();
		// Dropping the token makes the server refuse the refresh. The token is put back before the
		// second pull, which must reload page 1 and show 10 rows.
		shop.state.tokens.remove(token);
		pull(list);
		settle();
		shop.state.tokens.put(token, user.get("user_id").getAsString());
		pull(list);
		settle();
		assertEquals(10, rows(list).getCount());

		int first = list.getHeaderViewsCount();
		// a row bound to another product while its own picture is already posted shows the other one
		AsyncImageView img = (AsyncImageView) list.getChildAt(first).findViewById(R.id.img_producticon);
		// The first row's picture is loaded. The loop waits up to 500 × 10 ms, 5 s in all, for the
		// main looper to have posted work, so that picture's result is queued before the row is
		// rebound.
		img.load(shop.baseUrl() + ((CollectProductBean) list.getItemAtPosition(first)).getGoods_thumb(), true);
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		String other = shop.baseUrl() + ((CollectProductBean) list.getItemAtPosition(first + 1)).getGoods_thumb();
		// After settling, the view must show the bitmap cached for the second URL, not the one
		// posted first.
		img.load(other, false);
		settle();
		assertEquals(MyApp.getmInstance().ImageCache.get(other).get(), ((BitmapDrawable) img.getDrawable()).getBitmap());
		shadowOf(list).performItemClick(first);
		// The first row opens goods 11, the last collection seeded.
		assertEquals("11", shadowOf(collects).getNextStartedActivity().getStringExtra("ID"));
		// A long press deletes at once. The server drops goods 11's record, leaving 10, and the
		// list shows 10 rows.
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, list.getItemIdAtPosition(first));
		settle();
		assertEquals(10, shop.state.collections.size());
		assertEquals(null, ShopState.find(shop.state.collections, "goods_id", "11"));
		assertEquals(10, rows(list).getCount());
	}

	private Activity openHost() throws Exception {
		// Starts WelcomeActivity and returns the activity it launches, the tabbed host.
		return next(start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)));
	}

	/** The screen of the host's current tab. */
	private static Activity tab(Activity host) {
		// Reads the current embedded activity from the host's LocalActivityManager.
		return ((HostActivity) host).getLocalActivityManager().getCurrentActivity();
	}

	/** The list's load-more footer. */
	private static View footer(ListView list) {
		// Builds the last adapter item's view with no view to reuse.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String name(MyGridview grid, int i) {
		return ((ProductListBean) grid.getAdapter().getItem(i)).getGoods_name();
	}

	private static View page(ViewPager pager, int i) {
		// Returns the view of the fragment that the pager's adapter gives for page i.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** The value box j of attribute group i on the product page. */
	private static CheckBox attr(Activity page, int i, int j) {
		ViewGroup attrs = (ViewGroup) page.findViewById(R.id.ll_attr);
		// Attribute group i sits in child 2i+1 of ll_attr, with its boxes in rows of three. For
		// example, j=4 is row 4/3=1, column 4%3=1.
		return (CheckBox) ((ViewGroup) ((ViewGroup) attrs.getChildAt(2 * i + 1)).getChildAt(j / 3)).getChildAt(j % 3);
	}

	/** Drags the view sideways by dx px and lets go, as a finger does. */
	private static void swipe(View v, int dx) {
		// Sends a DOWN at x 10, then eight MOVEs 20 ms apart, each dx/8 further on (for dx=200: x
		// 35, 60, … 210), then an UP at 200 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10 + dx * i / 8, 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10 + dx, 100, 0));
	}

	/** The home list's calls for page p. */
	private int pageCalls(int p) {
		int n = 0;
		for (ShopServer.Request r : shop.requests) {
			// Counts category.php index_list requests whose page parameter is p. A request with no
			// page parameter reads as 0, so it is never counted for p ≥ 1.
			n += r.file.equals("category.php") && r.act.equals("index_list") && r.getInt("page", 0) == p ? 1 : 0;
		}
		return n;
	}
}
