/*
 * A full-width dialog at the bottom of the screen offering camera, gallery or cancel. Camera
 * launches an image-capture intent that writes the photo to a file at the external storage root,
 * and gallery launches a pick intent limited to images. Both are started for a result from the
 * context cast to an Activity, using request codes from Config, and the dialog then dismisses
 * itself, so the result reaches that Activity's onActivityResult. getPhotoFileName builds
 * timestamped file names for callers.
 */
package com.lanvenex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanvenex.config.Config;
import com.pelbetor.lanvenex.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpLoadImgDialog extends Dialog implements View.OnClickListener {
	public static File mCurrentPhotoFile;
	/**
	 * Must be an Activity: onClick casts it to one to start the camera or gallery.
	 */
	private Context context;
	/**
	 * Set only by the three-argument constructor; the other two leave it false.
	 */
	private boolean isReturndata=false;
	public UpLoadImgDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UpLoadImgDialog(Context context, int theme,boolean isReturnData) {
		super(context, theme);
		this.context = context;
		this.isReturndata=isReturnData;
	}

	public UpLoadImgDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploaddialog_layout);
		setWidows();
		findViewById(R.id.fromCamera).setOnClickListener(this);
		findViewById(R.id.fromGallery).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fromCamera:
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // In both branches the camera app is asked to write the full-size photo to
            // lanvenex.jpg at the external storage root, overwriting any earlier one.
            if(!isReturndata){

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lanvenex.jpg")));
            }else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/lanvenex.jpg")));
            }

			((Activity) context).startActivityForResult(intent, Config.FROMCAMERAREQUEST);
			// Dismissed right after launching, so the dialog is gone when the result returns.
			dismiss();
			break;
		case R.id.fromGallery:
			Intent intent01 = new Intent(Intent.ACTION_PICK, null);
			// Restricts the picker to image entries in external media storage.
			intent01.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			((Activity) context).startActivityForResult(intent01,Config.FROMGALLERYREQUEST);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	
	private void setWidows() {
		WindowManager manager = this.getWindow().getWindowManager();
		Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = this.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Full screen width.
		lp.width = d.getWidth(); // 宽度设置为屏幕宽度
		lp.gravity = Gravity.TOP;
		lp.alpha = 1.0f; // 设置透明度

		// The dialog sits against the bottom edge of the screen.
		lp.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Used to get a new photo filename
	 */
	public static String getPhotoFileName() {
		// The name is HX_MODE_, then the date as yyyyMMdd, an underscore, the local time as HHmmss
		// and .jpg; two calls within the same second give the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'HX_MODE'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}
