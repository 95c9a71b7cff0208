/*
 * Shared constants for the app: tab tag strings, message codes for background loads, request codes
 * for camera, gallery and crop results, activity ids, and the table and column names that DbHelper
 * uses to create the city table and DbManager uses to query it.
 */
package com.lanvenex.config;

public class Config {

	/**
	 * Tag strings naming the four tabs.
	 */
	public static final String TAB_MAIN = "MAIN_ACTIVITY";
	public static final String TAB_CATEGORY = "CATEGORY_ACTIVITY";
	public static final String TAB_CART = "CART_ACTIVITY";
	public static final String TAB_PERSONAL = "PERSONAL_ACTIVITY";
	/** 获得完网络信息后，发送的异步消息 */
	public static final int THREAD_BEGIN = 0;
	/** 网络错误 */
	public static final int THREAD_FAILE = -2;
	/** 无网络数据 */
	public static final int THREAD_NODATA = -1;
	/** 有网络数据 */
	public static final int THREAD_OK = 1;
	
	/** 获得完网络信息后，发送的异步消息 */
	public static final int THREAD2_BEGIN = 10;
	/** 网络错误 */
	public static final int THREAD2_FAILE = -12;
	/** 无网络数据 */
	public static final int THREAD2_NODATA = -11;
	/** 有网络数据 */
	public static final int THREAD2_OK = 11;
	
	/** 开发者模式,产品时，将此变量设置为false */
	public static final boolean developer_mode = false;
	// 拍照
	public static final int FROMCAMERAREQUEST = 11;
	// 相册选择
	public static final int FROMGALLERYREQUEST = 10;
	// 裁剪
	public static final int CUTOUTREQUEST = 12;
	/**
	 * MIME wildcard that matches any image type.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	
	/** 主activity */
	public static final int activity_main = -1;
	/** 登录activity */
	public static final int activity_login = 0;
	/** 注册activity */
	public static final int activity_register = 1;
	/** 第五个activity */
	public static final int activity_five = 2;
	/** 忘记密码 */
	public static final int activity_frogetpwd = 3;
	/**
	 * DbHelper builds the city table from these names and DbManager filters on Type and
	 * cityParentID. The table is created only when it is missing, so renaming a column here needs
	 * a new database version before existing installs get it.
	 */
	public static final String TABLE_NAME_CITYLIST = "CityList";
	public static final String CITY_NAME = "cityName";
	public static final String CITY_ID = "cityID";
	public static final String CITY_PARENTID = "cityParentID";
	public static final String CITY_TYPE = "Type";	

}
