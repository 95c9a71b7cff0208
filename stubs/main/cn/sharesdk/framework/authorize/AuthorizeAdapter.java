/*
 * Stand-in for the ShareSDK sign-in/share service: the hook an app gives the service's sign-in
 * page to adjust it. The page hands the adapter its Context through attach, which builds the
 * page's title bar (0 back button, 1 divider, 2 title, 3 platform name, 4 spacer, 5 the service's
 * own mark) and then calls onCreate, where a subclass changes what it wants.
 */
package cn.sharesdk.framework.authorize;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthorizeAdapter {
	private LinearLayout titleLayout;

	/** Called by the sign-in page that shows this adapter. */
	public void attach(Context context, String platformName) {
		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);

		Button back = new Button(context);
		back.setText("返回");
		titleLayout.addView(back);

		View divider = new View(context);
		divider.setBackgroundColor(Color.GRAY);
		titleLayout.addView(divider, new LinearLayout.LayoutParams(1,
				ViewGroup.LayoutParams.MATCH_PARENT));

		TextView title = new TextView(context);
		title.setText("授权");
		titleLayout.addView(title);

		TextView platform = new TextView(context);
		platform.setText(platformName);
		titleLayout.addView(platform);

		titleLayout.addView(new View(context), new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		TextView mark = new TextView(context);
		mark.setText("授权服务");
		titleLayout.addView(mark);

		onCreate();
	}

	public void onCreate() {
	}

	public ViewGroup getTitleLayout() {
		return titleLayout;
	}
}
