package com.lanvenex.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.lanvenex.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file of the picture that UpLoadImgDialog brings back (camera 11, gallery 10), for the
 * uploads that take a path. Reads and writes files: call it from a worker thread.
 */
public class UpLoadImgPath {

	/**
	 * For the gallery code, data must carry the picked Uri. The cache copy is overwritten on every
	 * pick.
	 */
	public static String getPath(Activity activity, int requestCode, Intent data) throws IOException {
		if (requestCode == Config.FROMCAMERAREQUEST) {
			// UpLoadImgDialog points the camera at this file
			return new File(Environment.getExternalStorageDirectory(), "lanvenex.jpg").getPath();
		}
		// the picked picture is copied to a file first
		File file = new File(activity.getCacheDir(), "lanvenex_pick.jpg");
		// The picture is read through the ContentResolver because a content Uri need not be a file
		// path.
		InputStream in = activity.getContentResolver().openInputStream(data.getData());
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		out.close();
		in.close();
		return file.getPath();
	}
}
