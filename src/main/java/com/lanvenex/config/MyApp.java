/*
 * Application-wide state, reached through the static instance that onCreate sets. The login token
 * lives in private SharedPreferences, and the cached LoginUserBean is rebuilt from that token
 * whenever it is read. One writable database is opened lazily through DbHelper, and DbManager
 * locks on it. The class also sets up the global ImageLoader at startup, lazily creates an image
 * thread pool and a cache directory, supplies a fixed list of bank entries, and shows toasts by
 * posting them to a handler.
 */
package com.lanvenex.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lanvenex.db.DbHelper;
import com.lanvenex.entity.BankEntity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.LoginUserBean;
import com.pelbetor.bean.UserInfoBean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApp extends Application {

	/**
	 * ToastHandler reuses this one toast, so each new message replaces the text of the current
	 * toast.
	 */
	private Toast toast;
	/**
	 * The handler is created along with the Application, so it is bound to the main thread's
	 * looper, and ShowToast runs toasts there.
	 */
	private Handler handler = new Handler();

	
	private LoginUserBean loginUserBean = null;
	private UserInfoBean userInfoBean = null;

	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	public void setUserInfoBean(UserInfoBean userInfoBean) {
		this.userInfoBean = userInfoBean;
	}

	private SharedPreferences sharePre;
	private ExecutorService ImageLoadThreadPool;

	private SQLiteDatabase db;
	/**
	 * Opens the database on the first call and returns the same handle until onTerminate closes
	 * it. DbManager synchronizes on this object, so every caller must share it.
	 */
	public SQLiteDatabase getDb() {
		if(db==null){
			db =  getDbHelper().getWritableDatabase();
		}
		return db;
	}
	@Override
	public void onTerminate() {
		// The field is cleared after closing so that a later getDb reopens the database instead of
		// returning a closed handle.
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
		super.onTerminate();
	}

	private DbHelper dbHelper;

	public DbHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = new DbHelper(getApplicationContext());
		}
		return dbHelper;
	}

	/**
	 * When a token is stored, this makes sure a bean exists and copies the token into it. When the
	 * stored token is empty, it returns the field unchanged, which is null after loginOut or
	 * before any bean was set.
	 */
	public LoginUserBean getLoginUserBean() {
		if (!isLogin().equals("")) {
			if (loginUserBean != null) {
				loginUserBean.setToken(isLogin());
			} else {
				loginUserBean = new LoginUserBean();
				loginUserBean.setToken(isLogin());
			}
		}
		return loginUserBean;
	}

	/**
	 * A null bean leaves the stored token as it is, so the next getLoginUserBean builds a fresh
	 * bean from that token if one exists.
	 */
	public void setLoginUserBean(LoginUserBean loginUserBean) {
		if (loginUserBean != null) {
			setUserToken(loginUserBean.getToken());
		}
		this.loginUserBean = loginUserBean;
	}
	
	/**
	 * The token in preferences is cleared too, so getLoginUserBean keeps returning null until a
	 * new token is stored.
	 */
	public void loginOut(){
		setUserToken("");
		setUserInfoBean(null);
		loginUserBean = null;
		isLoginOut = true;
	}

	/**
	 * Only loginOut sets this to true; onCreate and setisLoginOut can reset it.
	 */
	private boolean isLoginOut = false;
	public void setisLoginOut(boolean out) {
		isLoginOut = out;
	}
	public boolean isLoginOut() {
		return isLoginOut;
	}

	private static MyApp mInstance = null;
	public void onCreate(){
	    super.onCreate(); 
	    mInstance = this;	
	    isLoginOut = false;
	    // Every preference accessor below depends on this being set first,
	    // so none may be called before onCreate.
	    sharePre = getSharedPreferences("andijiaconfig", Context.MODE_PRIVATE);

        // ImageLoader must be initialized before any image load, and doing it here runs it once
        // per process start.
        initImageLoader(getApplicationContext());
	}
	
	/**
	 * 初始化sdk控件参数
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Create global configuration and initialize ImageLoader with this
		// config
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 获取IMEI信息
	 */
	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 返回版本号
	 */
	public int getVersion() {
		// Falls back to 1 if the package lookup fails.
		int version = 1;
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * The stored token; "" when none was ever written or loginOut cleared it, which
	 * getLoginUserBean counts as logged out.
	 */
	public String isLogin() {
		return sharePre.getString("loingstr", "");
	}

	public void setUserToken(String token) {
		// commit writes synchronously, so the token is on disk before the call returns.
		sharePre.edit().putString("loingstr", token).commit();
	}

	public String getUserToken(){
		return sharePre.getString("loingstr", "");
	}
	
	public boolean isFirst() {
		// Stays true until setAppOpen stores false.
		return sharePre.getBoolean("isFirst", true);
	}

	public void setAppOpen() {
		sharePre.edit().putBoolean("isFirst", false).commit();
	}

	public static MyApp getmInstance() {
		return mInstance;
	}

	public ExecutorService getImageLoadThreadPool() {
		if (ImageLoadThreadPool == null) {
			// The pool has five threads per core, for example 20 threads on a 4-core device, and
			// it is created on first use.
			ImageLoadThreadPool = Executors.newFixedThreadPool(Runtime
					.getRuntime().availableProcessors() * 5);
		}
		return ImageLoadThreadPool;
	}

	/**
	 * 图片缓存
	 */
	public HashMap<String, SoftReference<Bitmap>> ImageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 操作可以缓存的本地文件
	 */
	public File ImageCache() {
		// Returns an image directory under the app cache directory, creating it if absent; the
		// system may clear this directory.
		File cache = new File(getCacheDir(), "/image");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		return cache;
	}

	public ArrayList<BankEntity> getBankData() {
		// Builds a new list on each call with four fixed entries, each pairing a display name with
		// a drawable resource id stored as its id.
		ArrayList<BankEntity> list = new ArrayList<BankEntity>();
		BankEntity item1 = new BankEntity();
		BankEntity item2 = new BankEntity();
		BankEntity item3 = new BankEntity();
		BankEntity item4 = new BankEntity();
		item1.setBankName("农业银行");
		item1.setId(R.drawable.bank_abc);

		item2.setBankName("中国银行");
		item2.setId(R.drawable.bank_china);

		item3.setBankName("工商银行");
		item3.setId(R.drawable.bank_icbc);

		item4.setBankName("招商银行");
		item4.setId(R.drawable.bank_zs);
		list.add(item1);
		list.add(item2);
		list.add(item3);
		list.add(item4);
		return list;
	}
	
	
	
	/**
	 * Toast方法
	 * 
	 * @param msg
	 */
	public void ShowToast(String msg) {
		
		// Posting defers the toast to the main thread, so this can be called from background
		// threads.
		handler.post(new ToastHandler(msg)) ;
	}

	private class ToastHandler implements Runnable{
		private String msg;
		private ToastHandler(String msg){
			this.msg = msg;
		}
		
		public void run(){
			if (toast == null) {
				toast = Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT);
			} else {
				toast.setText(msg);
			}
			toast.show();
		}
	}
}
