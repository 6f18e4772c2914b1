package com.obtelio.isv.jmft.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * The located city's name in the form the server's city lists use, without the trailing
     * "市": "成都市" gives "成都". A location without a city (null) gives "".
     */
    public static String getCity(String locationCityName) {
        if (locationCityName == null) {
            return "";
        }
        // Only one trailing "市" is removed; other suffixes stay.
        if (locationCityName.endsWith("市")) {
            return locationCityName.substring(0, locationCityName.length() - 1);
        }
        return locationCityName;
    }
}
