package com.obtelio.isv.jmft.utils;

import com.amap.api.maps.model.LatLng;
import com.obtelio.isv.jmft.model.M_Option;

import java.util.List;

/**
 * 地图工具类
 */
public class MapUtils {

    /**
     * The code (value) of the city option named cityName, or "" when none has that name.
     */
    public static String getCityCode(String cityName, List<M_Option> cities) {
        for (M_Option option : cities) {
            // Exact match: "成都市" does not match "成都", so strip it with StringUtils.getCity first.
            // Every option needs a name, and cities must not be null.
            if (option.getName().equals(cityName)) {
                return option.getValue();
            }
        }
        return "";
    }

    /**
     * A GCJ-02 position inside China. Null coordinates, or coordinates outside China's bounding
     * box (such as 0,0 for a city without coordinates), throw.
     */
    public static LatLng getChinaLatLng(Double lat, Double lng) {
        // Unboxing a null lat or lng throws NullPointerException before the range check.
        if (lat < 3.86 || lat > 53.56 || lng < 73.66 || lng > 135.05) {
            throw new IllegalArgumentException("坐标不在中国境内: " + lat + "," + lng);
        }
        return new LatLng(lat, lng);
    }
}
