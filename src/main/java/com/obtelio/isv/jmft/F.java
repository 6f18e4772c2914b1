/*
 * Process-wide static state: the last location, the signed-in user's fields, city lists and flags,
 * along with helpers that persist them in several SharedPreferences files. setUserInfo copies a
 * user into the static fields and saves them in "UserInfo". It then calls setAutoPost, which hands
 * id, verify and token to Frame as default request parameters. getUserInfo(Context) restores those
 * fields from the file. The city-pile list is held through a SoftReference, so the garbage
 * collector may clear it, and getCityPileList reloads it from preferences. init is meant to run
 * early, to set the version and APKID.
 */
package com.obtelio.isv.jmft;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.mdx.mobile.Frame;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.utils.AbAppUtil;
import com.obtelio.isv.jmft.model.M_City;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.utils.JLogUtils;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;

/**
 * 工程全局各种数据<b/>
 * 1.当前用户信息
 * 2.当前定位城市
 * 3.当前推送设备
 */
public class F {

	private static final String SP_ISFIRST = "SP_FIRSTIN";
	/**
	 * Read from assets/bruts.properties in init. It stays "" if any earlier step of init fails.
	 */
	public static String APKID = "";
	public static AMapLocation location;//定位信息
	
	public static String LOC_CITY_NAME = "";						//当前定位城市(高德地图)
	public static String LOC_CITY_CODE = "";						//当前定位城市区号(高德地图)

	/**
	 * The Integer fields stay null until setUserInfo or getUserInfo(Context) fills them.
	 */
	public static Integer MSGAGE;									//未读消息数
	public static String HEADIMG = "";								//当前登录用户头像
	public static Integer VOUVHERCNT;								//车券数量
	public static String TOTALAMOUNT = "0.00";						//可用余额
	public static BigDecimal INTEGRAL;								//额度(积分)
	public static Integer FAVOURITE;								//收藏数量
	public static int version;//版本号
	public static String USERID="";//用户ID
	public static String DEVICEID = "";//设备ID
	public static String VERIFY = "";//同步验证码
	public static String NICKNAME = "";//昵称
	public static String ACCOUNT = "";//账号
	public static String EMAIL = "";//电子邮箱
	public static String AMOUNT;//账号余额
	public static String LVICON = "";			//用户等级图标
	/**
	 * Never assigned in this class, yet setAutoPost sends it with every request.
	 */
	public static String TOKEN = "";
	public static String TELPHONE = "4000000000";
	public static List<M_City> serviceCityList = new ArrayList<M_City>();
	public static List<M_City> countryListInfo = new ArrayList<M_City>();
	public static List<M_City> cityListInfo = new ArrayList<M_City>();
	public static List<M_CityPile> cityPileInfoList = new ArrayList<M_CityPile>();
	public static List<M_CityPile> cityPileInfoListDefault = new ArrayList<M_CityPile>();//筛选默认

	/**
	 * init, setUserInfo, getUserInfo and setPushState all reassign this, so it points at whichever
	 * file was used last.
	 */
	public static SharedPreferences mSharepreference;
	public static M_User userInfo = null; 

	/**
	 * The list may be reclaimed under memory pressure, so readers go through getCityPileList
	 * instead of get().
	 */
	public static SoftReference<ArrayList<M_CityPile>> cityPileList = new SoftReference<ArrayList<M_CityPile>>(new ArrayList<M_CityPile>());
	public static String S_PayType = null;

	/**
	 * Returns the cached list. When the reference or its target is gone, it rebuilds the list from
	 * preferences. Callers get the shared instance itself, so changes they make alter the cache.
	 */
	@NonNull
	public static ArrayList<M_CityPile> getCityPileList(Context mContext){
		ArrayList<M_CityPile> list ;
		if(cityPileList == null){
			list = getLocCityPileList(mContext);
			cityPileList = new SoftReference<ArrayList<M_CityPile>>(list);
		}else{
			list = cityPileList.get();
			if(list == null){
				list = getLocCityPileList(mContext);
				cityPileList = new SoftReference<ArrayList<M_CityPile>>(list);
			}
		}
		return list;
	}

	@NonNull
	public static ArrayList<M_CityPile> getLocCityPileList(Context mContext) {
		ArrayList<M_CityPile> list = new ArrayList<M_CityPile>();
		SharedPreferences sp = mContext.getSharedPreferences("CITY_PILE_LIST",0);
		String cityPileListJsonStr = sp.getString("CITY_PILE_LIST","");
		MLog.E("SharedPreferences-----getLocCityPileList----" + cityPileListJsonStr);

		List<M_CityPile> cpList = JSON.parseArray(cityPileListJsonStr, M_CityPile.class);
		if(cpList != null && !cpList.isEmpty()) {
			list.addAll(cpList);
		}
		MLog.E("getLocCityPileList-----" + list.size());
		return list;
	}

	public static void setCityPileList(Context mContext,String cityPileListJsonStr) {
		MLog.E("setCityPileList-----" + cityPileListJsonStr);
		SharedPreferences sp = mContext.getSharedPreferences("CITY_PILE_LIST",0);
		SharedPreferences.Editor editor = sp.edit();
		// Wipes the whole CITY_PILE_LIST file before the new value is written.
		editor.clear();
		editor.commit();

		editor.putString("CITY_PILE_LIST", cityPileListJsonStr);
		editor.commit();

		// The JSON here must parse to a non-null list, because it is passed straight to the
		// ArrayList constructor.
		ArrayList<M_CityPile> parsedList = new ArrayList<M_CityPile>(JSON.parseArray(cityPileListJsonStr, M_CityPile.class));
		if(cityPileList == null){
			cityPileList = new SoftReference<ArrayList<M_CityPile>>(parsedList);
		}else {
			ArrayList<M_CityPile> list = cityPileList.get();
			// A live list is refilled in place, so callers that hold it from getCityPileList see
			// the new contents.
			if(list != null){
				list.clear();
				list.addAll(parsedList);
			}else{
				cityPileList = new SoftReference<ArrayList<M_CityPile>>(parsedList);
			}
		}
	}
	
	/**
	 * Any failure is swallowed and the remaining steps are skipped. For example, if the version
	 * lookup throws, APKID is not read.
	 */
	public static void init(Context mContext){
		try {
			mSharepreference = mContext.getSharedPreferences("sharedb", 0);
			version = AbAppUtil.getApp(mContext, mContext.getPackageName()).getVersion();

			
			Properties pro = new Properties();
			InputStream is = mContext.getAssets().open("bruts.properties");
			pro.load(is);
			APKID = (String) pro.get("apkId");
			is.close();
		} catch (Exception e) {
		}
	}
	/**
	 * 设置请求默认参数
	 */
	public static void setAutoPost() {
		// Takes a snapshot of the current values. It must run again after they change, which
		// setUserInfo does.
		HashMap<String, String> autoParms = new HashMap<String, String>();
		autoParms.put("deviceId", DEVICEID);
		autoParms.put("userId", USERID);
		autoParms.put("verify", VERIFY);
		autoParms.put("token", TOKEN);//设置默认参数
		Frame.setAutoAddParms(autoParms);
	}

	/**
	 * 设置系统信息
	 */
	public static void setSystemInfo(@NonNull Context context,@NonNull String json)
	{
		// The whole JSON is stored under one key. getSystemInfo reads entries from it.
		SharedPreferences sp = context.getSharedPreferences("SYSTEMINFO",0);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("SYSTEMINFO", json);
		editor.commit();
	}

	/**
	 * 获取系统信息
     */
	public static String getSystemInfo(@NonNull Context context, @Nullable  String key){
		String json = context.getSharedPreferences("SYSTEMINFO",0).getString("SYSTEMINFO", "");
		if (!TextUtils.isEmpty(key))
		{
			JSONObject jsonObject = JSON.parseObject(json);
			json = jsonObject.get(key).toString();
		}
		return  json;
	}

	/**
	 * Fills the static field only while it is null or empty, so a list that is already loaded is
	 * never refreshed. A parse failure leaves an empty list.
	 */
	public static void getServiceCityList(Context context) {
		if ((serviceCityList==null) || (serviceCityList.isEmpty())) {
			String serviceCityStr = context.getSharedPreferences("cityList", 0).getString("cityList", "");
			if (TextUtils.isEmpty(serviceCityStr)) {
				serviceCityList = new ArrayList<M_City>();
			} else {
				try {
					serviceCityList = JSONHandleUtils.parseResponseArray(serviceCityStr,M_City.class);
				} catch (JSONException e) {
					serviceCityList = new ArrayList<M_City>();
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only persists the text. serviceCityList is not updated, and getServiceCityList skips
	 * reloading while it holds entries.
	 */
	public static void setServiceCityList(Context context,String serviceCityStr) {
		SharedPreferences sp = context.getSharedPreferences("cityList", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("cityList", serviceCityStr);
		editor.commit();
	}
	
	/**
	 * Returns 0 while no location has been set. getLongtitude works the same way.
	 */
	public static Double getLatitude(){
		return location == null ? new Double(0d): location.getLatitude();
	}
	public static Double getLongtitude(){
		return location == null ? new Double(0d): location.getLongitude();
	}
	
	/**
	 * 设置第一次进入应用
	 */
	public static void setIsFirstAppIn(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_ISFIRST, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SP_ISFIRST, false);
		editor.commit();
	}
	
	/**
	 * 获取第一次进入应用标识
	 */
	public static boolean getIsFirstAppIn(Context context) {
		// Stays true until setIsFirstAppIn has been called once.
		return context.getSharedPreferences(SP_ISFIRST, 0).getBoolean(SP_ISFIRST, true);
	}
	
	/**
	 * 设置是否需要过滤查询
	 */
	public static void setIsNeedSearch(Context context,Boolean isNeed) {
		SharedPreferences sp = context.getSharedPreferences("isNeedSearch", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isNeedSearch", isNeed);
		editor.commit();
	}
	
	/**
	 * 获取是否需要过滤查询标识
	 */
	public static boolean getIsNeedSearch(Context context) {
		// Defaults to true, while getIsNeedLoading defaults to false.
		return context.getSharedPreferences("isNeedSearch", 0).getBoolean("isNeedSearch", true);
	}
	
	/**
	 * 设置通过 Loading 进入搜索
	 */
	public static void setIsNeedLoading(Context context,Boolean isNeed) {
		LogUtils.d("is: " + isNeed);
		SharedPreferences sp = context.getSharedPreferences("isNeedLoading", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isNeedLoading", isNeed);
		editor.commit();
	}

	/**
	 * 获取是否通过 Loading 进入搜索标识
	 */
	public static boolean getIsNeedLoading(Context context) {
		return context.getSharedPreferences("isNeedLoading", 0).getBoolean("isNeedLoading", false);
	}
	
	/**
	 * 设置用户信息
	 */
	public static void setUserInfo(Context context,M_User user){
		try {
			userInfo = user;
			USERID = user.getId() == null ? "" : user.getId();
			ACCOUNT = user.getAccount() == null ? "" : user.getAccount();
			VERIFY = user.getVerify() == null ? "" : user.getVerify();
			HEADIMG = user.getHeadImgUrl() == null ? "" : user.getHeadImgUrl();
			NICKNAME = user.getNickName() == null ? "" : user.getNickName();
			EMAIL = user.getEmail() == null ? "" : user.getEmail();
			AMOUNT = user.getTotalAmount() == null ? "" : user.getTotalAmount();
			LVICON = user.getLvIcon() == null ? "" : user.getLvIcon();
			VOUVHERCNT = user.getVoucherCnt() ==null ? 0 : user.getVoucherCnt();
			INTEGRAL = user.getIntegral() == null ? new BigDecimal(0) : user.getIntegral();
			MSGAGE = user.getMsgCnt() == null ? 0 : user.getMsgCnt();
			FAVOURITE = user.getFavouriateCnt() == null ? 0 : user.getFavouriateCnt();
			TOTALAMOUNT = user.getTotalAmount() == null ? "0" : user.getTotalAmount();

			mSharepreference = context.getSharedPreferences("UserInfo", 0);
			SharedPreferences.Editor editor = mSharepreference.edit();
			editor.commit();
			editor.clear();


			editor.putString("id", USERID);
			editor.putString("account", ACCOUNT);
			editor.putString("verify", VERIFY);
			// Stores the raw getter value, which can be null, while headImg gets the normalized
			// copy.
			editor.putString("headImgUrl", user.getHeadImgUrl());
			editor.putString("headImg", HEADIMG);
			editor.putString("nickName",NICKNAME );
			editor.putString("email",EMAIL );
			editor.putString("amount",AMOUNT );
			editor.putString("lvIcon",LVICON );
			editor.putInt("msgCnt",MSGAGE );
			editor.putInt("favouriateCnt",FAVOURITE );
			// The integral is saved as a float, so getUserInfo(Context) rebuilds the BigDecimal
			// from a float and digits beyond float precision are lost.
			editor.putFloat("integral",INTEGRAL.floatValue() );
			editor.putInt("voucherCnt",VOUVHERCNT );
			editor.putString("totalAmount",TOTALAMOUNT );
			editor.commit();
			
		} catch (Exception e) {
			LogUtils.e(context, e);
		}
		
		setAutoPost();
	}
	
	/**
	 * 获取用户信息
	 */
	public static void getUserInfo(Context context) {
		try {
			mSharepreference = context.getSharedPreferences("UserInfo", 0);
			USERID = mSharepreference.getString("id", "");
			ACCOUNT = mSharepreference.getString("account", "");
			VERIFY = mSharepreference.getString("verify", "");
			HEADIMG = mSharepreference.getString("headImg", "");
			NICKNAME = mSharepreference.getString("nickName", "");
			EMAIL = mSharepreference.getString("email", "");
			AMOUNT = mSharepreference.getString("amount", "");
			FAVOURITE = mSharepreference.getInt("favouriateCnt", 0);
			MSGAGE = mSharepreference.getInt("msgCnt", 0);
			INTEGRAL = new BigDecimal(mSharepreference.getFloat("integral", 0F));
			VOUVHERCNT = mSharepreference.getInt("voucherCnt", 0);
			TOTALAMOUNT = mSharepreference.getString("totalAmount", "");

		} catch (Exception e) {
			LogUtils.d("getUserInfo_username:" + ACCOUNT);
			LogUtils.e(context, e);
		}
	}
	
	/**
	 * 获取当前内存中userInfo
	 */
	public static M_User getUserInfo() {
		// Returns the object set by setUserInfo. It is null until then.
		JLogUtils.D("use is null");
		return userInfo;
	}
	
	public static String getCompleteUrlLink(String urlObj) {// 判断URL是否需要拼接
		String url = null;
		if (!TextUtils.isEmpty(urlObj)) {
			StringBuffer sb = new StringBuffer();
			if (urlObj.indexOf("http://") < 0
					&& urlObj.indexOf("https://") < 0) {// 判断URL是否需要拼接
				sb.append(Frame.INITCONFIG.getUri() + "/" + urlObj);
			} else {
				sb.append(urlObj);
			}
			MLog.D(sb.toString());
			url = sb.toString();
		}
		return url;
	}

	public static void setPushState(Context mContext,boolean state){
		mSharepreference = mContext.getSharedPreferences("PUSHSTATE", 0);
		mSharepreference.edit().putBoolean("PushState",state).commit();
	}
	public static boolean getPushState(Context mContext){
		// Push is on by default until setPushState(false) is stored.
		return mContext.getSharedPreferences("PUSHSTATE", 0).getBoolean("PushState", true);
	}

	public static class TagAliasCallbackImpl implements TagAliasCallback{
		Context context ;
		public TagAliasCallbackImpl(Context context){
			this.context = context;
		}
		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			// retry when alias registration failed
			if (responseCode != 0) {
				// setPushSwitch registers the alias again and passes a new callback, so the
				// retries go on as long as the registration keeps failing.
				setPushSwitch(context);
			}
		}
	}
	/**
	 * Push calls use the application context. Preferences and the callback use the context that
	 * was passed in. The alias is USERID with the hyphens removed, e.g. "ab-cd" gives "abcd".
	 */
	public static void setPushSwitch(Context context){
		if(context!=null){
			Context mContext = context.getApplicationContext();
			if(getPushState(context)){
				JPushInterface.resumePush(mContext);
				JPushInterface.setAlias(mContext, F.USERID.replace("-", ""), new TagAliasCallbackImpl(context));
			}else{
				JPushInterface.stopPush(mContext);
			}
		}
	}
}
