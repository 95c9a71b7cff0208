/*
 * Starts a background upload when a camera or gallery pick returns OK, and reports the outcome on
 * the calling thread. The worker thread turns the result into a file path, uploads it and parses
 * the reply into a ResultBean. A Handler built in the constructor receives coded messages. It
 * shows or dismisses a loading dialog, stores the new image URL in the shared user info, and shows
 * a toast.
 */
package com.lanvenex.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lanvenex.config.Config;
import com.lanvenex.config.MyApp;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.UserInfoBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The result of UpLoadImgDialog (camera 11, gallery 10) for every screen that opens it: the picture
 * goes to InterFace.uploadPic, and the new head picture is shown in userImg.
 */
public class UpLoadImgResult {

	/** Call from the host's onActivityResult; other request codes are left alone. */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
			ImageView userImg) {
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == Config.FROMCAMERAREQUEST || requestCode == Config.FROMGALLERYREQUEST)) {
			// The thread object is built here on the calling thread, so its Handler binds to that
			// thread's Looper; only run() executes in the background.
			new upLoadThread(activity, userImg, requestCode, data).start();
		}
	}

	private static class upLoadThread extends Thread {
		private Activity activity;
		private int requestCode;
		private Intent data;
		private Handler myHandler;

		public upLoadThread(final Activity activity, final ImageView userImg, int requestCode, Intent data) {
			this.activity = activity;
			this.requestCode = requestCode;
			this.data = data;
			final LoadingDialog loading = new LoadingDialog(activity);
			// The no-argument Handler runs these cases on the constructing thread's Looper, so
			// they may touch the dialog and views. Codes: 0 starts, 1 is success with the URL in
			// obj, -1 is a server refusal with its message in obj, and -2 is any exception.
			myHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						loading.showStr("上传中...");
						break;
					case 1:
						// Dismisses only when the dialog is showing.
						if (loading.isShowing()) {
							loading.dismiss();
						}
						String url = (String) msg.obj;
						UserInfoBean userinfo = MyApp.getmInstance().getUserInfoBean();
						// When no user info is held, only the image view is updated.
						if (userinfo != null) {
							userinfo.setUser_image(url);
						}
						// The returned URL is appended to InterFace.serverhead to form the address
						// that is loaded.
						ImageLoader.getInstance().displayImage(InterFace.serverhead + url, userImg);
						MyApp.getmInstance().ShowToast("头像上传成功");
						break;
					case -1:
						if (loading.isShowing()) {
							loading.dismiss();
						}
						MyApp.getmInstance().ShowToast("头像上传失败:" + (String) msg.obj);
						break;
					case -2:
						if (loading.isShowing()) {
							loading.dismiss();
						}
						MyApp.getmInstance().ShowToast("头像上传失败：链接服务器失败");
						break;
					}
				}
			};
		}

		@Override
		public void run() {
			// Message 0 goes first so the loading dialog appears before the blocking file and
			// network calls.
			myHandler.sendEmptyMessage(0);
			try {
				String str = InterFace.uploadPic(UpLoadImgPath.getPath(activity, requestCode, data));
				ResultBean result = ParasJson.getResult(str);
				// Code 1 means success; any other code sends the server's msg as the failure text.
				if (result.code == 1) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = ParasJson.getImgUrl(result.data);
					myHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any exception from copying, uploading or parsing, including a null result, ends
				// in message -2.
				e.printStackTrace();
				myHandler.sendEmptyMessage(-2);
			}
		}
	}
}
