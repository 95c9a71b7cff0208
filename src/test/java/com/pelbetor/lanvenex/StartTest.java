/*
 * Starts the app from the welcome screen under Robolectric against the shop server held in the
 * inherited shop field, and checks the tab host it leads to. The first test compares the home
 * tab's list and banner with the goods and articles in shop.state; the second clicks through the
 * four tabs, then presses back. No user signs in here, which is why the fourth tab opens the login
 * screen.
 */
package com.pelbetor.lanvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvenex.activity.CategoryActivity;
import com.lanvenex.activity.HomePageActivity;
import com.lanvenex.activity.LoginActivity;
import com.lanvenex.activity.ShopCarActivity;
import com.pelbetor.bean.MainInfoBean;
import com.pelbetor.bean.ProductListBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shop.Host;
import shop.ShopState;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Host {

	@Test
	public void welcomeLeadsToTheHomeTabWithTheShopsGoodsAndBanner() throws Exception {
		Activity welcome = start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		Activity host = next(welcome);
		// back from the home tab does not lead to the splash again
		assertTrue(welcome.isFinishing());
		// The host keeps its tabs as child activities, so the tab on show is read from its
		// LocalActivityManager.
		Activity tab = ((HostActivity) host).getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof HomePageActivity);

		List<JsonObject> home = shop.state.goodsIn("5");
		// The home list carries header views, so its rows come from the wrapped adapter and must
		// be the first 10 goods of category 5, in the shop's order.
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) tab.findViewById(R.id.lv_main)).getAdapter()).getWrappedAdapter();
		assertEquals(10, rows.getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(home.get(i).get("goods_name").getAsString(), ((ProductListBean) rows.getItem(i)).getGoods_name());
		}
		assertTrue(screenText(host).contains(home.get(0).get("goods_name").getAsString()));

		Gallery banner = (Gallery) tab.findViewById(R.id.focusGallery_main);
		// The banner's first item is the first article of category 9 in shop.state, and its
		// picture must have loaded as a bitmap.
		JsonObject newest = ShopState.filter(shop.state.articles, "cat_id", "9").get(0);
		assertEquals(newest.get("title").getAsString(), ((MainInfoBean) banner.getAdapter().getItem(0)).getTitle());
		ImageView picture = (ImageView) banner.getSelectedView().findViewById(R.id.imageList_img);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void theFourTabsSwitchAndBackAsksForASecondPress() throws Exception {
		HostActivity host = (HostActivity) next(start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)));
		// Tabs are clicked in the order 2, 3, 4, 1 and matched to the screens by index, so ending
		// on the home tab checks that switching back works.
		int[] tabs = { R.id.tab02, R.id.tab03, R.id.tab04, R.id.tab01 };
		Class<?>[] screens = { CategoryActivity.class, ShopCarActivity.class, LoginActivity.class, HomePageActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			host.findViewById(tabs[i]).performClick();
			settle();
			assertEquals(screens[i], host.getLocalActivityManager().getCurrentActivity().getClass());
		}
		// The first back press only shows the press-again toast and leaves the host running.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());
	}
}
