/*
 * An ImageView that shows a default picture while a network image is fetched on a shared thread
 * pool, cached in memory as soft references and on disk in the app cache directory. setParams has
 * to run before load, because it sets the default image and the target width and height used for
 * both the layout and the decode sampling. load tries the memory cache, otherwise shows the
 * default and starts an ImageLoader that downloads when no cached file exists, decodes a
 * downsampled bitmap, caches it and posts a PostExecute through handler. Every image or background
 * setter raises the current loader's cancel flag, so whatever is set last wins over an older
 * download.
 */
package com.lanvenex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvenex.config.MyApp;
import com.lanvenex.tools.BitmapChange;
import com.lanvenex.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 改进版ImageView的定义
 *
 */
public class AsyncImageView extends ImageView {

    private static final String Tag = "AsyncImageView";

    public static final int MODE_DEFAULT_FILL_WIDTH = 1; // 屏幕一半宽度的显示模式（高度自适应）
    public static final int MODE_DEFAULT = 2; // 默认显示模式（非动态缩放）
    public static final int MODE_SIZE = 3; // 特定大小的显示模式
    public static final int MODE_WRAP = 4; // 填充屏幕的默认显示模式（高度自适应）
    public static final int MODE_FILL = 5; // 填充屏幕的默认显示模式（高度自适应）

    private Handler handler;
    private DisplayMetrics dm;
    /**
     * Resource id of the default image; zero until setParams, and load shows it for empty URLs and
     * while loading.
     */
    private int drawable;
    /**
     * Target size in pixels, or the negative LayoutParams constants in the fill modes; both layout
     * and sampling read it.
     */
    private int width, height;
    /**
     * The most recent loader, the one onCancelled flags.
     */
    private ImageLoader loader;
    private boolean isCircle=false;//圆角图片
    
    public AsyncImageView(Context context) {
        super(context);
        // The Handler is bound to the thread that builds the view, normally the main thread, where
        // PostExecute will run.
        handler = new Handler();
        init();
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        init();
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        init();
    }
    public void setCirclePic(){
    	isCircle=true;
    }
    @Override
    public void setImageBitmap(Bitmap bm) {
    	if(isCircle){
    		// In circle mode the bitmap is rounded by BitmapChange with a corner value of 50
    		// before display.
    		super.setImageBitmap(BitmapChange.getRoundedCornerBitmapSecond(bm, 50f));
    	}else{
    		super.setImageBitmap(bm);
    	}
        // Each setter ends by cancelling the current loader, so an image set directly is not later
        // replaced by an older download.
        onCancelled();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onCancelled();
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);
        onCancelled();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        onCancelled();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onCancelled();
    }

    @Override
    public void setImageState(int[] state, boolean merge) {
        super.setImageState(state, merge);
        onCancelled();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        onCancelled();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        onCancelled();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        onCancelled();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        onCancelled();
    }

    /**
     * Only a flag is set; a download in progress runs on, and the flag is checked before decoding
     * starts, before posting and again on the main thread.
     */
    private void onCancelled() {
        if (loader != null) loader.cancel = true;
    }

    /**
     * 初始化
     */
    private void init() {
        // Screen metrics are read once here and used by setParams.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * 设置相关参数
     *
     * @param drawable 默认图片
     * @param mode     显示模式
     * @param my_width 当mode为MODE_SIZE时，手动宽度为设置
     * @param my_heigh 当mode为MODE_SIZE时，手动高度为设置
     */
    public void setParams(int drawable, int mode, int my_width, int my_heigh) {
        // A missing default image (id zero or below) throws before anything is changed.
        if (drawable <= 0) throw new RuntimeException("Your AsyncImageView must have a default image.");
        else this.drawable = drawable;

        Drawable default_img = getResources().getDrawable(drawable);
        int dw = default_img.getIntrinsicWidth();
        int dh = default_img.getIntrinsicHeight();

        switch (mode) {
            case MODE_DEFAULT_FILL_WIDTH:
                float f = (float) dm.widthPixels / dw;
                // Half the screen width with free height, for example 540 pixels on a 1080-pixel
                // screen.
                width = dm.widthPixels / 2;
                height = ViewGroup.LayoutParams.WRAP_CONTENT;

                break;
            case MODE_DEFAULT:
                width = dw;
                height = dh;
                break;
            case MODE_SIZE:
                // Values given in dp are converted to pixels by Tools.dp2px.
                width = Tools.dp2px(getContext(), my_width);
                height = Tools.dp2px(getContext(), my_heigh);
                break;
            case MODE_WRAP:
                // The default image is scaled to full width, for example 360 by 240 on a 1080
                // screen gives a ratio of 3 and 1080 by 720.
                float ratio = (float) dm.widthPixels / dw;
                width = dm.widthPixels;
                height = (int) (dh * ratio);
                break;
            case MODE_FILL:
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                // Any mode other than the five constants throws.
                throw new RuntimeException("The mode which you set is not exist.");
        }

        // Params the view already has are changed in place, keeping their type and margins; plain
        // params are made only when none exist.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    /**
     * @param img_url 图片的URL地址
     * @param reload  true：不从内存缓存中提取图片  false：可以从缓存中提取图片
     */
    public void load(String img_url, boolean reload) {
        // A null or empty URL shows the default; setImageResource also cancels any running loader.
        if (img_url == null || img_url.equals("")) {
            setImageResource(drawable);
            return;
        }
        if (!reload) {
            SoftReference<Bitmap> softReference = MyApp.getmInstance().ImageCache.get(img_url);
            // The reference may have been cleared by the garbage collector, in which case the
            // image is loaded again.
            if (softReference != null && softReference.get() != null) {
            	 setImageBitmap(softReference.get());
                return;
            }
        }
        // setImageResource cancels the previous loader, so a result it has already posted is
        // dropped by PostExecute.
        setImageResource(drawable);
        // Each call makes its own loader, so cancelling the old one leaves the new one unaffected.
        loader = new ImageLoader(img_url);
        MyApp.getmInstance().getImageLoadThreadPool().execute(loader);

    }

    /**
     * 描述：后台解析网络图片
     */
    private class ImageLoader implements Runnable {

        private boolean cancel = false;
        private String img_url;

        private ImageLoader(String img_url) {
            this.img_url = img_url;
        }

        @Override
        public void run() {
            // A loader cancelled while it was still waiting in the pool returns without touching
            // the network.
            if (cancel) return;

            // Cache file name is the whole URL with every character other than letters, digits, '.'
            // and '-' made '_', so URLs in different folders ending the same keep their own files.
            String fileName = img_url.replaceAll("[^\\w.-]", "_");
            Bitmap img = null;

            // A URL that is the text "null" is treated as missing.
            if (fileName == null || fileName.equals("") || fileName.equals("null")) {
                Log.d(Tag, "网络图片的URL地址为空");
            } else {
                Log.d(Tag, "网络图片的URL地址为：" + img_url);

                File file = new File(MyApp.getmInstance().getCacheDir(), fileName);
                Log.d(Tag, "图片保存的目录为：" + file.getPath());

                BitmapFactory.Options op = new BitmapFactory.Options();
                // The first decode with this flag reads only the image's dimensions into op.
                op.inJustDecodeBounds = true;


                // An existing cached file is used without any network access.
                if (!file.exists()) {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        URL url = new URL(img_url);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        // Any status other than 200 writes no file, so nothing is decoded or
                        // shown.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            is = conn.getInputStream();
                            fos = new FileOutputStream(file);

                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            is.close();
                            fos.close();
                        }
                    } catch (Exception e) {
                        // A partial file is removed, so the next load downloads the image again.
                        file.delete();
                        Log.e(Tag, "网络图片获取失败", e);
                    } finally {
                        // Closed here too, so a failed read or write leaves no stream or connection open.
                        try { if (is != null) is.close(); } catch (Exception e) { }
                        try { if (fos != null) fos.close(); } catch (Exception e) { }
                        if (conn != null) conn.disconnect();
                    }
                }

                if (file.exists()) {

                    file.setLastModified(System.currentTimeMillis());
                    BitmapFactory.decodeFile(file.getPath(), op);
                    int sample_size;
                    int old_width = op.outWidth;
                    int old_height = op.outHeight;
                    // Sample size: 1 when the image is smaller than the target in both dimensions,
                    // otherwise the ratio on the axis closer to the target, rounded half down. A
                    // 1080x900 image for 540x300 gives differences 540 and 600, so 1080/540 = 2; a
                    // 500x280 image gives 1.
                    if (width - old_width > 0 && height - old_height > 0) {
                        sample_size = 1;
                    } else if (Math.abs(old_width - width) < Math.abs(old_height - height)) {
                        sample_size = new BigDecimal((float) old_width / (float) width).setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
                    } else {
                        sample_size = new BigDecimal((float) old_height / (float) height).setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
                    }
                    op.inJustDecodeBounds = false;
                    op.inSampleSize = sample_size;

                    // A null decode result is still cached, but load skips it because get()
                    // returns null.
                    img = BitmapFactory.decodeFile(file.getPath(), op);
                    MyApp.getmInstance().ImageCache.put(img_url, new SoftReference<Bitmap>(img));
                }
            }

            // Nothing is posted on failure or cancellation; the default image stays.
            if (img == null || cancel) return;
            handler.post(new PostExecute(img, this));
        }
    }

    /**
     * 描述：主线程中显示图片
     */
    private class PostExecute implements Runnable {

        private Bitmap img;
        /**
         * The loader that produced the bitmap, whose flag decides whether the bitmap is still
         * current.
         */
        private ImageLoader owner;

        private PostExecute(Bitmap img, ImageLoader owner) {
            this.img = img;
            this.owner = owner;
        }

        @Override
        public void run() {
            // A load or image set after this result was posted cancelled its loader: the result is
            // stale and must neither show nor cancel the newer loader.
            if (owner.cancel) return;
            // Goes through the overridden setter, so circle rounding applies here too.
            setImageBitmap(img);
        }
    }
}
