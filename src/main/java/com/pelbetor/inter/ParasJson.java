/*
 * Turns server JSON strings into beans. getResult splits the response into code, msg and data, and
 * the other methods parse that data string into single beans or lists through Gson. getListByJson
 * walks a JSONArray with org.json and gives each element to getObjectByJson. Parse errors are
 * caught and logged or dropped, so callers get a bean with some fields left unset, a null element,
 * or null, instead of an exception.
 */
package com.pelbetor.inter;

import android.util.Log;

import com.google.gson.Gson;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.ShopCarBean;
import com.pelbetor.bean.SubBean;
import com.pelbetor.bean.SubGoodsBean;
import com.pelbetor.bean.SubPayMemtBean;
import com.pelbetor.bean.SubPointBean;
import com.pelbetor.bean.SubShipBean;
import com.pelbetor.bean.SubTotalBean;
import com.pelbetor.bean.SubbonusBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParasJson {
	public static final String Tag = "lanvenexParas";

	/**
	 * 成功后返回Result类
	 */
	public static ResultBean getResult(String result) {

		// Returned even when parsing fails; fields read before the failing key keep their values,
		// so a response with no data key still carries code and msg.
		ResultBean resultBean = new ResultBean();
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			resultBean.code = obj.getInt("code");
			resultBean.msg = obj.getString("msg");
			// getString on an array or object value gives its JSON text, which callers parse again
			// with getListByJson or getObjectByJson.
			resultBean.data = obj.getString("data");
		} catch (Exception e) {

		}

		return resultBean;
	}

	/**
	 * 其他Bean 转成成 图片地址
	 */
	public static String getImgUrl(String data) {
		String url = null;
		try {
			JSONObject obj = new JSONObject(data);
			// A missing key or invalid JSON leaves url null.
			url = obj.getString("image_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 取出 th_sn 字段
	 */
	public static String getFixSn(String data) {
		String sn = null;
		try {
			JSONObject obj = new JSONObject(data);
			sn = obj.getString("th_sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sn;
	}

	public static ShopCarBean getShopCatBean(String data) {
		ShopCarBean shopCar = null;
		try {
			JSONObject obj = new JSONObject(data);
			String cartGoods = obj.getString("cart_goods");
			// The cart_goods value is parsed as one ShopCarBean, not as a list.
			shopCar = (ShopCarBean) getObjectByJson(cartGoods, ShopCarBean.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopCar;
	}

	/**
	 * 结算中心的bean
	 */
	public static SubBean getSubBean(String pData) {
		SubBean subBean = new SubBean();
		JSONObject obj;
		try {
			obj = new JSONObject(pData);
			// Each key is parsed in its own try, so a missing or malformed key only skips that
			// setter; with no user_bonus key, payment_list, total and the other keys are still
			// set.
			try {

				String payment_list = obj.getString("payment_list");
				// An empty string is skipped. A value that is not a valid array still reaches the
				// setter as null, because getListByJson returns null.
				if (payment_list != null && !payment_list.equals("")) {
					ArrayList<SubPayMemtBean> payment_listBean = ParasJson
							.getListByJson(payment_list, SubPayMemtBean.class);
					subBean.setPayment_list(payment_listBean);
				}
			} catch (Exception e) {

			}
			try {

				String total = obj.getString("total");
				if (total != null && !total.equals("")) {
					SubTotalBean totalBean = (SubTotalBean) ParasJson
							.getObjectByJson(total, SubTotalBean.class);
					subBean.setTotal(totalBean);
				}
			} catch (Exception e) {
			}
			try {

				String goods = obj.getString("cart_goods");
				if (goods != null && !goods.equals("")) {
					ArrayList<SubGoodsBean> goodBean = ParasJson
							.getListByJson(goods, SubGoodsBean.class);
					subBean.setCart_goods(goodBean);
				}
			} catch (Exception e) {
			}
			try {

				String points = obj.getString("points");
				if (points != null && !points.equals("")) {
					SubPointBean pointsBean = (SubPointBean) getObjectByJson(
							points, SubPointBean.class);
					subBean.setPoints(pointsBean);
				}
			} catch (Exception e) {
			}
			try {

				String bonus = obj.getString("user_bonus");
				if (bonus != null && !bonus.equals("")) {
					ArrayList<SubbonusBean> bonusBean = ParasJson
							.getListByJson(bonus, SubbonusBean.class);
					subBean.setUser_bonus(bonusBean);
				}
			} catch (Exception e) {

			}
			try {

				String shiplist = obj.getString("shipping_list");
				if (shiplist != null && !shiplist.equals("")) {
					ArrayList<SubShipBean> shipList = ParasJson.getListByJson(
							shiplist, SubShipBean.class);
					subBean.setShipping_list(shipList);
				}
			} catch (Exception e) {

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return subBean;
	}

	public static <T> Object getObjectByJson(String pData, Class<T> pClass) {
		// Replaced by the Gson result, or by null when fromJson throws.
		Object result = new Object();
		try {
			Gson gson = new Gson();
			result = gson.fromJson(pData, pClass);
		} catch (Exception e) {
			Log.e(Tag, "====================== Paras obj ======================");
			Log.d("", e.toString());
			result = null;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T, E> ArrayList<E> getListByJson(String pData,
			Class<T> pClass) {
		// A raw list holds the plain Objects returned by getObjectByJson. The caller's element
		// type, such as UserOrderBean, is unchecked, so a wrong pClass only fails later on a cast.
		ArrayList list = new ArrayList<E>();
		try {
			JSONArray jsonarray = new JSONArray(pData);
			for (int i = 0; i < jsonarray.length(); i++) {
				String data = jsonarray.getString(i);
				// A bad element becomes a null entry, because getObjectByJson catches its own
				// errors; only a failure of the array itself ends up in the catch below.
				list.add(getObjectByJson(data, pClass));
			}
		} catch (Exception e) {
			Log.e(Tag, "====================== Paras List ======================");
			Log.d("", e.toString());
			// Null is returned instead of the entries parsed before the failure.
			list = null;
		}
		return list;
	}
}
