/*
 * The launcher: does the Android host's part to start the app the way a user starts it. It starts
 * the shop server replacement on a free loopback port and points InterFace.serverhead at it, gives
 * the device an id and READ_PHONE_STATE as a phone does (see Host), starts the manifest's
 * MAIN/LAUNCHER activity through Robolectric, follows each activity that is started, lets the
 * worker threads and the main looper run, then prints the text of the screen and writes a PNG
 * of it to target/screen.png. Run it with README's command (surefire does not pick it up itself).
 */
package shop;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-xhdpi")
public class Launcher extends Host {
	@Test
	public void start() throws Exception {
		// The native graphics runtime sets itself up on the first picture decoded from a file; a worker
		// thread of the app's (too small a stack) would do it, so the main thread decodes one first
		File picture = File.createTempFile("warm-up", ".png");
		Files.write(picture.toPath(), ShopServer.placeholder(picture.getName()));
		BitmapFactory.decodeFile(picture.getPath());
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (Activity next = next(screen); next != null; next = next(screen)) {
			screen = next;
		}
		View root = screen.getWindow().getDecorView();
		Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("==== screen of " + screen.getClass().getName() + " ====\n" + screenText(screen)
				+ "==== written to target/screen.png ====");
	}
}
