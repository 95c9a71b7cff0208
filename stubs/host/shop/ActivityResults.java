/*
 * The Android host's part of activity results that Robolectric leaves out. HostActivity's tab
 * children send a pending result to their parent to switch tabs, which needs two things that
 * Robolectric answers null: getParent() of an activity that an ActivityGroup started (here: the
 * parent that the system attached it to), and Activity.createPendingResult (here: a pending result
 * that, sent with a code and an intent, hands them to the activity's onActivityResult on the main
 * looper, as the system does). And as the system sends an activity's result when it finishes, a
 * result set after finish() no longer changes it. Host installs these shadows. Robolectric casts an
 * activity's shadow to the shadow of the class that declares the method, Activity, so the shadow of
 * ActivityGroup (HostActivity) extends this Activity shadow instead of Robolectric's ActivityGroup
 * shadow: shadowOf() a reference typed as an ActivityGroup fails, one typed as an Activity works.
 */
package shop;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ActivityResults {
	/** Each pending result made: the activity it goes to and its request code. */
	private static final Map<PendingIntent, Object[]> TARGETS = new WeakHashMap<>();

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
		}

		@Implementation
		protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
			// a broadcast pending intent stands for it, one per activity and request code
			Uri target = Uri.parse("pending-result:" + System.identityHashCode(realActivity) + "/" + requestCode);
			// This stub ignores the data and flags arguments: the result is always immutable and
			// carries only the intent passed to send(). Android's createPendingResult keeps data
			// as the template and applies flags.
			PendingIntent result = PendingIntent.getBroadcast(realActivity, requestCode,
					new Intent("shop.PENDING_RESULT", target), PendingIntent.FLAG_IMMUTABLE);
			TARGETS.put(result, new Object[] { realActivity, requestCode });
			return result;
		}

		@Implementation
		protected void setResult(int resultCode) {
			if (!realActivity.isFinishing()) {
				super.setResult(resultCode);
			}
		}

		@Implementation
		protected void setResult(int resultCode, Intent data) {
			if (!realActivity.isFinishing()) {
				super.setResult(resultCode, data);
			}
		}
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	@Implements(PendingIntent.class)
	public static class PendingIntentShadow extends ShadowPendingIntent {
		@RealObject
		private PendingIntent real;

		@Implementation
		protected void send(Context context, final int code, final Intent intent) throws PendingIntent.CanceledException {
			final Object[] target = TARGETS.get(real);
			if (target == null) {
				super.send(context, code, intent);
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					ReflectionHelpers.callInstanceMethod(Activity.class, target[0], "onActivityResult",
							ClassParameter.from(int.class, target[1]), ClassParameter.from(int.class, code),
							ClassParameter.from(Intent.class, intent));
				}
			});
		}
	}
}
