/*
 * The Android host's part, shared by the launcher and the tests (Robolectric is the host). Before
 * each run it starts the shop server replacement and points InterFace.serverhead at it, gives the
 * device an id and READ_PHONE_STATE as a phone does, and gives the sign-in stand-in an account.
 * It starts activities through Robolectric, follows the activities they start (Robolectric starts
 * none by itself), and lets the worker threads and the main looper run until the app is quiet.
 */
package shop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import com.google.gson.JsonObject;
import com.pelbetor.inter.InterFace;
import com.pelbetor.lanvenex.R;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

// the activity results that Robolectric leaves out (ActivityResults)
@Config(shadows = { ActivityResults.ActivityShadow.class, ActivityResults.ActivityGroupShadow.class,
		ActivityResults.PendingIntentShadow.class })
public abstract class Host {
	public static final String DEVICE_ID = "860000000000001";
	protected ShopServer shop;

	@Before
	public void startHost() throws Exception {
		shop = new ShopServer();
		shop.start();
		InterFace.serverhead = shop.baseUrl();
		InterFace.aliPayNotiUrl = InterFace.serverhead + "plugins/appapi/alipay.php";
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// Robolectric's ActivityThread has no system context, which an activity started by a
		// LocalActivityManager (HostActivity's tabs) needs for the SDK sandbox check; a device without
		// that feature skips the check
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Platform.setAccount("sns_1001", "小明", shop.baseUrl() + "images/avatar/sns_1001.png");
	}

	@After
	public void stopHost() {
		shop.stop();
	}

	/** Starts the intent's activity up to resumed, then lets the app run. */
	protected Activity start(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that the app started last, as start() does; null when it started none. */
	protected Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : start(intent);
	}

	/**
	 * Lets the worker threads and the main looper run, the looper's clock moving on with them, until
	 * for 300 ms no call reached the server, no other thread ran the app's code and the looper had
	 * nothing to run, and it has nothing due within a second (20 s at most).
	 */
	protected void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long now = System.currentTimeMillis(), end = now + 20000, calm = now;
		do {
			if (!looper.isIdle() || due(looper, 50) || appThreadRunning()) {
				calm = now;
			}
			looper.idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
			now = System.currentTimeMillis();
		} while (now < end && !(shop.quietFor(300) && now - calm >= 300 && !due(looper, 1000)));
	}

	/** A thread other than this one runs the app's code (a worker on its way to the server, say). */
	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : t.getKey() == Thread.currentThread() ? new StackTraceElement[0] : t.getValue()) {
				if (frame.getClassName().startsWith("com.lanvenex.") || frame.getClassName().startsWith("com.pelbetor.")) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean due(ShadowLooper looper, long ms) {
		long next = looper.getNextScheduledTaskTime().toMillis();
		return next != 0 && next <= SystemClock.uptimeMillis() + ms;
	}

	/** The text of the text views that show on the activity's screen, one a line (an empty field gives its hint in brackets). */
	public static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View v, StringBuilder text) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0) {
				text.append(t.getText()).append('\n');
			} else if (t.getHint() != null && t.getHint().length() > 0) {
				text.append('[').append(t.getHint()).append("]\n");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	// What the tests read and make

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The message of the InfoDialog shown last. */
	public static String dialogText() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_info);
	}

	/** The list's own rows, without its header and footer views. */
	public static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The view of the list's own row at position, as its adapter makes it. */
	public static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** Pulls the list down from its top and lets go, as a finger does. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 900; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** A record of the server replacement with these keys and values. */
	public static JsonObject record(String... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	/** How many file?act=act calls reached the server. */
	protected int calls(String file, String act) {
		int n = 0;
		synchronized (shop.requests) {
			for (ShopServer.Request r : shop.requests) {
				n += r.file.equals(file) && r.act.equals(act) ? 1 : 0;
			}
		}
		return n;
	}
}
