/*
 * Builds and sends every request the app makes to its shop server, plus one call to an external
 * user-info endpoint. Each public method assembles a URL under serverhead from a PHP script path,
 * an act value and query fields, usually adding the user token or the device IMEI from MyApp. It
 * then hands the URL to one of three transports: GET through queryResultForget and
 * queryStringForGet, form POST through queryResultPost and queryPost, or multipart POST through
 * post. Each transport call opens its own DefaultHttpClient and shuts its connection manager down
 * in a finally block, so connections never outlive a call. The only shared state is the static URL
 * strings.
 */
package com.pelbetor.inter;

import android.util.Log;

import com.lanvenex.config.MyApp;
import com.pelbetor.bean.PostParams;
import com.pelbetor.bean.ResultBean;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 管理所有的网络请求
 *
 */
public class InterFace {
	public static final String Tag = "lanvenexInterface";
	/**
	 * Not final, so it can be changed at run time, but aliPayNotiUrl below is concatenated once
	 * when the class loads and keeps the value serverhead had then.
	 */
	public static String serverhead = "https://app.shop-api.example/";
	
	public static String aliPayNotiUrl = serverhead + "plugins/appapi/alipay.php";
	
	/**
	 * 获取新浪用户信息
	 *
	 */
	public  static String sinaHead = "https://api.weibo.com/2/users/show.json";
    /**
     * Returns the raw response text rather than a ResultBean, so callers parse it themselves; the
     * result is null on a non-200 status or any exception.
     */
    public static String getSinaUserInfo(String uid,String token){
        
        String url = sinaHead + "?"+ "uid="+uid + "&access_token="+token;

        // Only the uid is logged here; the access token is left out of the log line.
        Log.i("titou_share", "URL="+sinaHead + "?"+ "uid="+uid);
        
        return queryStringForGet(url);
    }
	
	/**
	 *获取所有分类
	 */
    public static ResultBean getCategory(){
    	String url = serverhead + "plugins/appapi/category.php?act=tree_brand";
    	
    	return queryResultForget(url);
    }
    
    /**
     * 检查版本是否显示
     */
    public static ResultBean checkVersion(String version){
    	String url = serverhead + "plugins/appapi/user.php?act=user_bansn&version="+version;
    	
    	return queryResultForget(url);
    }
    
    /**
     * 第三方登录
     */
    public static ResultBean loginOther(String userName,String openId,String headImg){
    	// userName and headImg are URL-encoded because they can hold spaces, non-ASCII text or
    	// reserved characters. openId is inserted as given, and the device IMEI is added as mbid.
    	String url = serverhead + "plugins/appapi/apilogin.php?act=login&username="+encode(userName)+
    			"&openid="+openId+"&headimg="+encode(headImg)+"&mbid="+MyApp.getmInstance().getIMEI();
    	
    	return queryResultForget(url);
    }
    
    /**
     * 获取分类列表
     */
    public static ResultBean getCategoryList(String id){
    	String url = serverhead + "plugins/appapi/category.php?act=attr_list&id="+id;
    	
    	return queryResultForget(url);
    }
    
    /**
     * 找回密码
     */
    public static ResultBean findPwd(String name,int type){
    	// Any type other than 1 selects send_way=2, so 0, 2 or -1 all take the else branch. In
    	// both branches the name is URL-encoded.
    	String url = "";
    	if(type == 1){
    		url = serverhead + "plugins/appapi/user.php?act=sendpwd&send_way=1&user_name="+encode(name);
    	}else{
    		url = serverhead + "plugins/appapi/user.php?act=sendpwd&send_way=2&user_name="+encode(name);
    	}
    
    	
    	return queryResultForget(url);
    }
    
    /**
     * 获取物流信息
     */
    
    public static ResultBean getShipingInfo(String id){
    	String url = serverhead + "plugins/appapi/kuaidi.php?order_id="+id;

    	return queryResultForget(url);
    }
    
    
	/**
	 * 更新订单状态
	 */
    public static ResultBean changeOrder(String orderId,String option){
    	String url = serverhead + "plugins/appapi/order.php?act=up_order_status&token="+MyApp.getmInstance().getUserToken() + "&order_id="+orderId
    			+"&status="+option;

    	return queryResultForget(url);
    }

    /**
     * 售后提交图片
     */
	public static ResultBean postFixPic(String filePath){
		
		// Stays null unless the upload and the parse both succeed, so callers must handle null for
		// any failure.
		ResultBean  bean = null;
		
		String url = serverhead + "plugins/appapi/order.php?act=th_order_action" ;
		try {
			// The file goes under the part name "order". FileBody only records the path, so the
			// file is read when post writes the entity.
			MultipartEntity mEntity = postFileParams(filePath, "order");
			// The token is added as a plain text part beside the file, because this request
			// carries no query string.
			ContentBody tokenBody = new StringBody(MyApp.getmInstance().getUserToken());
			mEntity.addPart("token", tokenBody);
			
			String result= post(mEntity, url);
			
			// ParasJson.getResult receives whatever post returned, which is "" when the response
			// had no entity.
			bean = ParasJson.getResult(result);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bean;
	}
	
	/**
	 * 提交晒图
	 */
	public static ResultBean postSaituPic(String filePath){
		  
		  ResultBean  bean = null;
		  String url = serverhead + "plugins/appapi/comment.php?act=show_order_image";
		  try {
			  // Same flow as postFixPic, except the file part is named "show" and it goes to the
			  // comment script.
			  MultipartEntity mEntity = postFileParams(filePath, "show");
			  ContentBody tokenBody = new StringBody(MyApp.getmInstance().getUserToken());
			  mEntity.addPart("token", tokenBody);
				
			  String result= post(mEntity, url);
				
			  bean = ParasJson.getResult(result);
				
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  return bean;
	  }
	
    /**
     * 获取售后列表
     */
    public static ResultBean getFixList(int PageSize,int pageIndex){
    	// This overload asks for th_log_list. The overload below that also takes a date asks for
    	// th_order_list instead.
    	String url = serverhead + "plugins/appapi/order.php?act=th_log_list&token="+MyApp.getmInstance().getUserToken() + "&page_size="+PageSize
    			+"&page="+pageIndex;
    	
    	return queryResultForget(url);
    }
    
    /**
     * 申请售后详情
     */
    public static ResultBean getFixDetaiInfo(String th_sn){
    	String url = serverhead + "plugins/appapi/order.php?act=th_order_log&token="+MyApp.getmInstance().getUserToken()+"&th_sn="+th_sn;
    	
    	return queryResultForget(url);
    }
    
    /**
     * 提交晒图
     */
    public static ResultBean commitShaitu(ArrayList<PostParams> params){
    	// The caller supplies every field, including any token, in params; nothing is added here.
    	String url = serverhead + "plugins/appapi/comment.php?act=show_order";
    	
    	return queryResultPost(url, params);
    }
    
    /**
     * 提交评论
     */
    public static ResultBean addComment(ArrayList<PostParams> params){
    	String url = serverhead + "plugins/appapi/comment.php?act=add_comment";
    	
    	return queryResultPost(url, params);
    }
    
	/**
	 * 修改密码
	 * @param pwd
	 * @param repwd
	 * @return
	 */
    public static ResultBean changePwd(String pwd,String repwd){
    	// pwd is sent as old_password and repwd as new_password, both URL-encoded.
    	String url = serverhead + "plugins/appapi/user.php?act=act_edit_password&token="+MyApp.getmInstance().getUserToken() + "&old_password="+encode(pwd)
    			+"&new_password="+encode(repwd);

    	return queryResultForget(url);
    }
    
    /**
     * 打分数
     */
    public static ResultBean commitAppPingfeng(String score){
    	String url = serverhead + "plugins/appapi/comment.php?act=score&token="+MyApp.getmInstance().getUserToken() + "&rank="+score;

    	return queryResultForget(url);
    }
    
    /**
     * 反馈
     */
    public static ResultBean commitFeedBack(String content){
    	// The content is encoded, so free text such as "a b&c" arrives as "a+b%26c" and cannot
    	// split the query.
    	String url = serverhead + "plugins/appapi/comment.php?act=opinion&token="+MyApp.getmInstance().getUserToken() + "&content="+encode(content);

    	return queryResultForget(url);
    }
    
    /**
     * 提交售后申请
     */
    public static ResultBean postFixInfo(ArrayList<PostParams> params){
    	// Same server action as postFixPic, but sent as a URL-encoded form built from params
    	// rather than as multipart.
    	String url = serverhead + "plugins/appapi/order.php?act=th_order_action";
    	
    	return queryResultPost(url, params);
    }
    
    /**
     * 获取售后商品列表
     */
    public static ResultBean getFixProductList(String orderid){
    	String url = serverhead + "plugins/appapi/order.php?act=th_order_goods&token="+MyApp.getmInstance().getUserToken() + "&order_id="+orderid;

    	return queryResultForget(url);
    }
    
    /**
     * 获取售后列表
     */
    public static ResultBean getFixList(String date,int PageSize,int pageIndex){
    	// date is inserted without encoding; any spaces in it are stripped later by
    	// queryStringForGet.
    	String url = serverhead + "plugins/appapi/order.php?act=th_order_list&token="+MyApp.getmInstance().getUserToken() + "&date="+date
    			+"&page_size="+PageSize+"&page="+pageIndex;
    	
    	return queryResultForget(url);
    }
    
    /**
     * 获取评论商品列表
     */
    public static ResultBean getCommentProList(int icomment,int pageIndex,int pageSize){
    	String url = serverhead + "plugins/appapi/comment.php?act=comment_list&token="+MyApp.getmInstance().getUserToken() + "&is_comment="+icomment
    			+"&page="+pageIndex+"&page_size="+pageSize;
    	
    	return queryResultForget(url);
    }

    /**
     * 获取红包列表
     */
    public static ResultBean getHongbaoList(String type){
    	String url = serverhead + "plugins/appapi/user.php?act=user_bonus&token="+MyApp.getmInstance().getUserToken()+"&status="+type;
    	
    	return queryResultForget(url);
    }
    
    /**
     * 获取商品详情
     */
    public static ResultBean getProductDetail(String productID){
    	String url = serverhead + "plugins/appapi/goods.php?id="+productID;
    	
    	return queryResultForget(url);
    }
    
    /**
     * 获取首页分类
     */
    public static ResultBean getMainList(int pageIndex,int pageSize){
    	// The category id in this query is fixed; only page size and page index vary.
    	String url = serverhead + "plugins/appapi/category.php?act=index_list&id=5&"+"page_size="+pageSize
    			+"&page="+pageIndex;
    	
    	return queryResultForget(url);
    }
    
    
    /**
     * 获取首页分类
     */
    public static ResultBean getMainInfo(String catID,int pageIndex,int pageSize){
    	// Same act name as getMainList, but on the article script and with a caller-supplied id.
    	String url = serverhead + "plugins/appapi/article.php?act=index_list&id="+catID+"&page_size="
    			+ pageSize + "&page="+pageIndex;
    	
    	return queryResultForget(url);
    }
    
    
    /**
     * 获取上传图片发表
     */
    public static String uploadPic(String filePath) throws ClientProtocolException, IOException {

        String url = serverhead + "plugins/appapi/user.php?act=act_edit_image";
       
        File file = new File(filePath);

        MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
        ContentBody cbFile = new FileBody(file);
     
        // The avatar file is sent under the part name "headinfo".
        mpEntity.addPart("headinfo", cbFile);
        ContentBody tokenBody = new StringBody(MyApp.getmInstance().getUserToken());
        mpEntity.addPart("token", tokenBody);
        
        // Besides the file and the token, three fixed text parts are sent: text, name and value,
        // with value repeating the act from the URL.
        ContentBody text = new StringBody("text");
        mpEntity.addPart("text", text);
        ContentBody name = new StringBody("act");
        mpEntity.addPart("name", name);
        ContentBody value = new StringBody("act_edit_image");
        mpEntity.addPart("value", value);
      

        return post(mpEntity, url);

    }

    /**
     * 把消息设置成已读
     * @param id
     * @return
     */
    public static ResultBean setInfoReaded(String id){
    	String url = serverhead + "plugins/appapi/user.php?act=up_msg_status&token="+MyApp.getmInstance().getUserToken() + "&mu_id="+id;
    	return queryResultForget(url);
    }
    
	/**
	 * 获取消息列表
	 * @return
	 */
	public static ResultBean getInfoList(){
		String url = serverhead + "plugins/appapi/user.php?act=get_user_msg&token="+MyApp.getmInstance().getUserToken() ;
		return queryResultForget(url);
	}

	/**
	 * 获取收藏的商品列表
	 * @return
	 */
	public static ResultBean getCollectList(int pageIndex,int pageSize){
		String url = serverhead + "plugins/appapi/user.php?act=collection_list&token="+MyApp.getmInstance().getUserToken() + "&page="+ pageIndex
				+ "&page_size="+pageSize;
		return queryResultForget(url);
	}
	
	/**
	 * deleteNumber is passed through as the del field next to collection_id.
	 */
	public static ResultBean deleteCollectGoode(String id,String deleteNumber){
		String url = serverhead + "plugins/appapi/user.php?act=delete_collection&token="+MyApp.getmInstance().getUserToken() 
				+ "&collection_id="+id+ "&del="+deleteNumber;
		return queryResultForget(url);
	}
	
	/**
	 * 获取订单详情
	 * @param orderId
	 * @return
	 */
	public static ResultBean getOrderInfo(String orderId){
		String url = serverhead + "plugins/appapi/user.php?act=order_detail&token="+MyApp.getmInstance().getUserToken()
				+ "&order_id=" +  orderId;
		return queryResultForget(url);
	}
	
	
	/**
	 * 获取我的订单列表
	 * @return
	 */
	public static ResultBean getOrderList(int pageSize,int pageIndex,String type){
		// pageSize comes before pageIndex in this signature, while getCollectList takes them the
		// other way round.
		String url = serverhead + "plugins/appapi/user.php?act=order_list&token="+MyApp.getmInstance().getUserToken() 
				+ "&status="+type+"&page_size="+pageSize +"&page="+pageIndex;
		return queryResultForget(url);
	}
	
    /**
     * 获取用户信息
     */
    
    public static ResultBean getLoginUseInfo(){
    	String url = serverhead + "plugins/appapi/user.php?act=profile&token="+MyApp.getmInstance().getUserToken();
    	
    	return queryResultForget(url);
    }
	
    /**
     * 获取顶部查找的分类
     * 
     */
    public static ResultBean getProductCategory(String categoryID){
    	String url = serverhead + "plugins/appapi/category.php?act=goods_class&id=" + categoryID;
    	
    	return queryResultForget(url);
    }
	
    /**
     * 获取商品列表
     */
	public static ResultBean getProductList(String categoryId,String orderStr,String filter,String orderType
			,int pageSize,int pageIndex){
		// brand is sent empty and price_min and price_max are fixed at 0. Only category, sort
		// field, sort direction, attribute filter and paging come from the caller.
		String url = serverhead + "plugins/appapi/category.php?act=search&id="+categoryId
				+"&brand=&orderStr="+orderStr+"&orderVal="+orderType+"&price_min=0&price_max=0&filter_attr="+filter+
				"&page_size="+pageSize+"&page="+pageIndex;;
		
		return queryResultForget(url);
	}
	
	/**
	 * 兑换商品列表
	 * @param pageIndx
	 * @param pageSize
	 * @return
	 */
	public static ResultBean getCodeProductList(int pageIndx,int pageSize){
		String url = serverhead + "plugins/appapi/exchangegoods.php?act=goods_list&page_size=" + pageSize+"&page="+pageIndx ;
		return queryResultForget(url);
	}
	/**
	 * 获取资讯信息
	 * @param id
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 */
	public static ResultBean getNewsList(String id,int pageSize,int pageIndex){
		String url = serverhead + "plugins/appapi/article.php?act=article_list&id="+id
				+"&page_size="+pageSize+"&page="+pageIndex;
		return queryResultForget(url);
	}
	
	
	public static ResultBean getNewsContent(String id){
		String url = serverhead + "plugins/appapi/article.php?act=info&id="+id;
		return queryResultForget(url);
	}
	/**
	 * 搜索商品
	 * @pram keyword
	 */
	public static ResultBean searchProduct(String keyword,int pageSize,int pageIndex){
		// keyword is not encoded. queryStringForGet removes spaces, so "red shoe" reaches the
		// server as "redshoe".
		String url = serverhead + "plugins/appapi/goods_list.php?act=search&keyword="+keyword
				+"&page_size="+pageSize+"&page="+pageIndex;
		return queryResultForget(url);
	}

	/**
	 *获取商品评论列表
	 */
	public static ResultBean getProductComment(String productID,int pageSize,int pageIndex){
		String url = serverhead + "plugins/appapi/comment.php?goods_id="+productID
				+"&page_size="+pageSize+"&page="+pageIndex;
		return queryResultForget(url);
	}
	/**
	 *获取商品精美图片
	 */
	public static ResultBean getProductPicList(String productID){
		String url = serverhead + "plugins/appapi/goods.php?act=goods_gallery&id="+productID;
		return queryResultForget(url);
	}
	
	/**
	 *获取商品配件列表
	 */
	public static ResultBean getProductAtt(String productID){
		String url = serverhead + "plugins/appapi/goods.php?act=spe&id="+productID;
		return queryResultForget(url);
	}
	
	
	/**
	 *收藏商品
	 */
	public static ResultBean CollectProduct(String productID,String token){
		// Unlike the other token calls, the token comes from the caller instead of MyApp.
		String url = serverhead + "plugins/appapi/user.php?act=add_collection&token="+token
				+ "&goods_id="+ productID +"&is_attention=1";
		
		return queryResultForget(url);
	}
	/**
	 *加入到购物车
	 */
	public static ResultBean addShopCar(String productid,String productAttStr,String productNum){
		// The cart is keyed by device IMEI (mbid), with no user token. productAttStr is passed as
		// spec_str without encoding.
		String url = serverhead + "plugins/appapi/flow.php?act=add_to_cart&goods_id="+productid
				+"&mbid="+MyApp.getmInstance().getIMEI() + "&buy_number="+productNum+"&spec_str="+productAttStr;
		
		return queryResultForget(url);
	}
	
	/**
	 * 添加到兑换购物车
	 */
	public static ResultBean addCodeShopCar(String productid,String productAttStr,String productNum){
		// Same add_to_cart action as addShopCar, plus integral=1 and the user token, which marks
		// this as an exchange-cart item.
		String url = serverhead + "plugins/appapi/flow.php?act=add_to_cart&goods_id="+productid
				+"&mbid="+MyApp.getmInstance().getIMEI() + "&buy_number="+productNum+"&spec_str="+productAttStr 
				+ "&integral=1"+ "&token=" + MyApp.getmInstance().getUserToken();;
		
		return queryResultForget(url);
	}
	/**
	 * 
	 * 直接购买兑换商品
	 * 
	 */
	public static ResultBean commitCodeProduct(String productid,String productAttStr,String productNum){
		// rec_id is sent empty and goods_id is given instead, so checkout runs for this one
		// product rather than for cart rows.
		String url = serverhead + "plugins/appapi/flow.php?act=checkout&mbid="+MyApp.getmInstance().getIMEI() 
				+ "&token=" + MyApp.getmInstance().getUserToken()+"&rec_id="
				+"&integral=1" + "&goods_id="+productid +"&spec_str="+productAttStr;
		return queryResultForget(url);
	}
	
	/**
	 * 
	 * 获取购物车列表
	 * 
	 */
	public static ResultBean getShopCarList(){
	    String url = serverhead + "plugins/appapi/flow.php?act=cart&mbid="+MyApp.getmInstance().getIMEI();
		
		return queryResultForget(url);
	}
	
	
	/**
	 * 
	 * 删除商品
	 * 
	 */
	public static ResultBean deleteShopCarProduct(String productID){
		String url = serverhead + "plugins/appapi/flow.php?act=drop_cart_goods&id="+productID+"&mbid="+MyApp.getmInstance().getIMEI();
		
		return queryResultForget(url);
	}
	
	/**
	 * 
	 * 调整数量
	 * 
	 */
	public static ResultBean addProductNum(String id,String num){
		
		// op is sent empty and neither mbid nor token is added, so the row id alone identifies the
		// cart line.
		String url = serverhead + "plugins/appapi/flow.php?act=up_cart_mun&id="+id + "&op=&num=" + num;
		
		return queryResultForget(url);
	}
	
	/**
	 * 呼叫结算页面
	 */
	public static ResultBean SubShopcar(String shopID){
		// shopID fills rec_id, which selects which cart rows go to checkout.
		String url = serverhead + "plugins/appapi/flow.php?act=checkout&mbid="+MyApp.getmInstance().getIMEI() 
				+ "&token=" + MyApp.getmInstance().getUserToken()+"&rec_id="+shopID;
		
		return queryResultForget(url);
	}
	/**
	 * 提交报文
	 */
	public static ResultBean commitOrder(String shopID,String payID,String bonusID,String codeNum,String shippID){
		// codeNum is sent as integral, so an ordinary order can carry points. The other ids pass
		// through unencoded.
		String url = serverhead + "plugins/appapi/flow.php?act=done&mbid="+MyApp.getmInstance().getIMEI() 
				+ "&token=" + MyApp.getmInstance().getUserToken()+"&shipping=" + shippID + "&payment="+payID+"&bonus="
				+bonusID +"&integral="+codeNum+"&rec_id=" + shopID;
		
		return queryResultForget(url);
	}
	/**
	 * 兑换商品提交报文
	 */
	public static ResultBean commitCodeOrder(String shopID,String payID,String bonusID,String codeNum,String shippID){
		String url = serverhead + "plugins/appapi/flow.php?act=done&mbid="+MyApp.getmInstance().getIMEI() 
				+ "&token=" + MyApp.getmInstance().getUserToken()+"&shipping=" + shippID + "&payment="+payID+"&bonus="
				+bonusID +"&integral="+1 + "&rec_id=" + shopID;
		
		return queryResultForget(url);
	}
	/**
	 * 
	 * 获取用户地址列表
	 * 
	 */
	public static ResultBean getAddList(){
		String url = serverhead + "plugins/appapi/user.php?act=address_list&token="+MyApp.getmInstance().getUserToken() ;
		return queryResultForget(url);
	}
	
	
	/**
	 * 
	 * 获取城市列表
	 * 
	 */
	public static ResultBean getCityList(String parent,String type){
		// parent and type pass through as given to fetch one level of the region tree.
		String url = serverhead + "plugins/appapi/user.php?act=get_regions&parent="+parent + "&type="+type ;
		return queryResultForget(url);
	}
	
	
	/**
	 * 
	 * 设置默认地址
	 * 
	 */
	public static ResultBean editAddrDefault(String addrID){
		String url = serverhead + "plugins/appapi/user.php?act=update_user_default_address&token="+MyApp.getmInstance().getUserToken() 
				+ "&address_id="+addrID ;
		
		return queryResultForget(url);
	}
	/**
	 * 
	 * 获取地址Item
	 * 
	 */
	public static ResultBean getAddrItemByID(String addrID){
		String url = serverhead + "plugins/appapi/user.php?act=get_address_info&token="+MyApp.getmInstance().getUserToken() 
				+ "&address_id="+addrID ;
		return queryResultForget(url);
	}
	
	/**
	 * 
	 * 删除地址
	 * 
	 */
	public static ResultBean deteleAddrByID(String addrID){
		String url = serverhead + "plugins/appapi/user.php?act=drop_consignee&token="+MyApp.getmInstance().getUserToken() 
				+ "&address_id="+addrID ;
		
		return queryResultForget(url);
	}
	
	
	/**
	 * 
	 * 存储用户的地址信息
	 * 
	 */
	public static ResultBean addUserAdd(String consignee,String province,String city,String district,String address,String mobile,String addressid){
		// Only consignee, address and mobile are encoded. The region ids and address_id are
		// inserted as given, and an empty addressid sends address_id with no value.
		String url = serverhead + "plugins/appapi/user.php?act=act_edit_address&"
				+ "token="+MyApp.getmInstance().getUserToken()  + "&consignee=" + encode(consignee) 
				+ "&province=" + province + "&city=" + city + "&district=" + district + "&address=" + encode(address) 
				+"&mobile=" + encode(mobile) + "&address_id=" + addressid;
		return queryResultForget(url);
	}
	
	
	/**
	 * 
	 * 注册
	 * 
	 */
	public static ResultBean regiest(String username,String pwd,String mobile,String email,String tmail){
		// username, password, mobile and both email fields are encoded; the device IMEI is added
		// as mbid.
		String url = serverhead + "plugins/appapi/user.php?act=act_register&username="+encode(username) + "&pwd="
		+encode(pwd)+"&&mobile_phone="+encode(mobile) + "&email="+encode(email) +"&mbid=" + MyApp.getmInstance().getIMEI() +"&t_email=" + encode(tmail);
		return queryResultForget(url);
	}
	
	
	/**
	 * 
	 * 登录
	 * 
	 */
	public static ResultBean login(String username,String pwd){
		// The login request carries the device IMEI, which ties the session to the same mbid used
		// by the cart calls.
		String url = serverhead + "plugins/appapi/user.php?act=login&username="+encode(username) + "&pwd="
				+encode(pwd)+ "&mbid="  + MyApp.getmInstance().getIMEI();
		return queryResultForget(url);
	}
	
	/**
	 * 
	 * 登出
	 * 
	 */
	public static ResultBean loginOut(){
		String url = serverhead + "plugins/appapi/user.php?act=logout&token="+MyApp.getmInstance().isLogin();
		return queryResultForget(url);
	}
	
	
	
	
	
	
	/**
	 * Any exception from the network call or from parsing is caught and turned into null, so
	 * callers see null for every failure.
	 */
	public static ResultBean queryResultPost(String url,ArrayList<PostParams> params){

		
		ResultBean bean;
		try {
			// queryPost returns "" when the response has no entity, and that empty string is still
			// handed to the parser.
			String result = queryPost(url, params);
			bean = ParasJson.getResult(result);


		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 用户输入的参数值按UTF-8编码后放进url
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Returns null when the GET fails instead of passing null to the parser. Any other body,
	 * including an empty one, is parsed.
	 */
	public static ResultBean queryResultForget(String url){
		String result = queryStringForGet(url);
		return result == null ? null : ParasJson.getResult(result);
	}
	
	/**
	 * Get
	 * 
	 * @param url
	 * @return
	 */
	public static String queryStringForGet(String url) {
		// Each GET logs the URL, then the result or the status code, under the fixed tag; the Tag
		// constant above is not used for these lines.
		Log.e("lanvenexInterface","====================== url ======================");
		// 查询参数中含有密码和token，不写入日志
		int queryStart = url.indexOf('?');
		Log.d("", queryStart < 0 ? url : url.substring(0, queryStart));
		// Both timeouts are in milliseconds, 30000 each: one for opening the connection and one
		// for waiting on data.
		int con_timeOut = 1000 * 30; // 链接超时时间
		int so_timeOut = 1000 * 30; // 读取超时时间
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, con_timeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, so_timeOut);

		HttpClient hc = new DefaultHttpClient(httpParameters);
		String result = null;
		try {
			// Every space is removed from the whole URL, not encoded, because HttpGet rejects a
			// URI containing spaces. Values that are not encoded lose their spaces.
			HttpGet hg = new HttpGet(url.replace(" ", "")); // 不允许在一个Get请求中有空格
			
			HttpResponse hr = hc.execute(hg);
			// Only status 200 yields a body. Any other code leaves result null, so callers cannot
			// tell a server error from a network failure.
			if (hr.getStatusLine().getStatusCode() == 200) {
				// Without an explicit charset, EntityUtils uses the charset from the response
				// Content-Type header, or its own default if the header names none.
				result = EntityUtils.toString(hr.getEntity());
				Log.e("lanvenexInterface","====================== result ======================");
				Log.d("", result);
			} else {
				Log.e("lanvenexInterface","====================== result ======================");
				Log.d("", "err==null" + hr.getStatusLine().getStatusCode());
				Log.e("lanvenexInterface", "netword problem,get url fail");

			}
		} catch (Exception e) {
			// Covers a malformed URL, a timeout or a connection error; all of them produce null.
			result = null;
			Log.d("Tag", "ERR = " + e);
			
		} finally {
			if (hc != null) {
				// Shutting the connection manager down closes this call's connections; the client
				// is never reused.
				hc.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	/**
	 * The status code is not checked, so any response body is returned, even from an error status.
	 * Network exceptions propagate to the caller after the client is shut down.
	 */
	public static String post(MultipartEntity mpEntity, String urlServer)
			throws ClientProtocolException, IOException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(urlServer);

		httppost.setEntity(mpEntity);

		System.out.println("executing request "
				+ httppost.getRequestLine());
		HttpResponse response;
		// Stays "" if the response has no entity.
		String json = "";
		try {
			response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();

			System.out.println(response.getStatusLine());
			if (resEntity != null) {
				// The body is decoded as UTF-8 when the response names no charset.
				json = EntityUtils.toString(resEntity, "utf-8");
				Log.i("titou_img", "result" + json);

			}
			if (resEntity != null) {
				// Releases any content left in the entity before the connection manager is shut
				// down.
				resEntity.consumeContent();
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		Log.e("lanvenexInterface","====================== post pic result ======================");
		Log.d("", "" + json);
		
		return json;

	}

	/**
	 * 带有文件的参数
	 * 
	 * @param filePath
	 *            上传的文件路径
	 * @param fileKey
	 *            上传文件的key
	 * @return
	 */
	public static MultipartEntity postFileParams(String filePath,String fileKey) {

		
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		
		  File file = new File(filePath);
		
		  ContentBody cbFile = new FileBody(file);
		
		  mpEntity.addPart(fileKey, cbFile);
	
		return mpEntity;
	}
	/**
	 * Sends params as an application/x-www-form-urlencoded body in UTF-8. Like post, it ignores
	 * the status code and returns "" when no entity comes back.
	 */
	public static String queryPost(String urlServer, ArrayList<PostParams> params)
			throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(urlServer);
		
		String result = "";
		try {
			// UTF-8 is named so that non-ASCII form values arrive intact.
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		} catch (Exception e) {
		}

		System.out.println("executing request " + httppost.getRequestLine());
		try {
			// Exceptions from execute are not caught here. They pass through the finally block to
			// queryResultPost, which turns them into null.
			HttpResponse response = httpclient.execute(httppost);
			
			HttpEntity resEntity = response.getEntity();

			System.out.println(response.getStatusLine());
			if (resEntity != null) {
				result = EntityUtils.toString(resEntity, "utf-8");
				Log.i("titou_post", result);

			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}

			Log.e("lanvenexInterface","====================== post result ======================");
			Log.d("", "" + result);
			Log.e("lanvenexInterface", "netword problem,get url fail");
		} finally {
			// The client is shut down whether the request succeeded or threw, so each call leaves
			// no open connection behind.
			httpclient.getConnectionManager().shutdown();
		}
		Log.i("titou_post", result);
		return result;

	}

}
