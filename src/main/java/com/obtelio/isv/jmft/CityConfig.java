/*
 * City-selection constants: the nationwide default name and code, keys and request codes for
 * switching cities. getCityCode finds a city's code in the city list stored in system info.
 */
package com.obtelio.isv.jmft;

import android.content.Context;

import com.mdx.mobile.log.MLog;
import com.obtelio.isv.jmft.model.M_Option;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.MapUtils;

import java.util.List;

/**
 * 城市配置<br/>
 */
public class CityConfig {
    public static final String SX_CITY = "全国";
    public static String Car_Pro = "川";
    public static String Car_N = "A";
    public static final String SX_CITY_CODE = "000000";

    public static final String KEY_INDEX_MAP = "index_map";
    public static final String KEY_INDEX_LIST = "index_list";
    public static final String KEY_CITYNAME = "cityName";
    public static final String KEY_CITYCODE = "cityCode";
    public static final String KEY_CITY_LIST = "cityList";
    public static final String KEY_HOT_CITY_LIST = "hotCityList";
    public static final String KEY_PICKED_CITY = "picked_city";
    public static final int code_request_swich_city = 1001;
	public static final int code_result_swich_city = 1002;
	/**
	 * Reads the "cityList" entry of the stored system info and parses it into options. MapUtils
	 * then matches the name. Any exception, such as missing info or bad JSON, is logged and gives
	 * "".
	 */
	public static String getCityCode(Context mContext, String cityName) {
		String code = "";
		try {
			String cityListJson = F.getSystemInfo(mContext, KEY_CITY_LIST);
			List<M_Option> list = JSONHandleUtils.getObjectList(cityListJson, M_Option.class);
			code = MapUtils.getCityCode(cityName, list);
			MLog.D("cityCode:" + code);
		} catch (Exception e) {
			MLog.p(e);
		}
		return code;
	}
}
