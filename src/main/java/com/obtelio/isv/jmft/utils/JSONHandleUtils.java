package com.obtelio.isv.jmft.utils;

import com.alibaba.fastjson.JSON;
import com.mdx.mobile.tasks.MException;
import com.obtelio.isv.jmft.model.M_Common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回数据解析工具类。Every reply is the envelope {"code":..,"text":..,"data":..}; the
 * parseResponse methods throw MException(code, text) for any code other than 200, and malformed
 * JSON throws org.json.JSONException. Beans are bound with fastjson.
 */
public class JSONHandleUtils {

    /**
     * Returns the envelope once its code is 200.
     */
    public static M_Common parseResponse(String json) throws JSONException {
        M_Common common;
        try {
            // fastjson's unchecked exception is wrapped so callers handle one checked
            // JSONException.
            common = JSON.parseObject(json, M_Common.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        // Empty text parses to null; this makes it an error instead of a null envelope.
        if (common == null) {
            throw new JSONException("empty reply");
        }
        if (common.getCode() != 200) {
            // MException is unchecked, so it passes through callers that catch only JSONException.
            throw new MException(common.getCode(), common.getText());
        }
        return common;
    }

    /**
     * Returns the reply's data bound to cls, or null when there is no data.
     */
    public static <T> T parseResponse(String json, Class<T> cls) throws JSONException {
        String data = parseResponse(json).getData();
        try {
            // Empty data gives null here, unlike the list methods.
            return JSON.parseObject(data, cls);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Returns the reply's data, a JSON array, as a list of cls; empty data gives an empty list.
     */
    public static <T> List<T> parseResponseArray(String json, Class<T> cls) throws JSONException {
        String data = parseResponse(json).getData();
        try {
            return toList(data, cls);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static <T> List<T> parseResponseArray(JSONObject json, Class<T> cls) throws JSONException {
        // Turned back into text so the same envelope check applies.
        return parseResponseArray(json.toString(), cls);
    }

    /**
     * Binds a JSON array text (not an envelope) to a list of cls; empty text gives an empty list.
     */
    public static <T> List<T> getObjectList(String jsonArray, Class<T> cls) {
        return toList(jsonArray, cls);
    }

    private static <T> List<T> toList(String jsonArray, Class<T> cls) {
        List<T> list = JSON.parseArray(jsonArray, cls);
        // parseArray gives null for empty text; callers get an empty list instead.
        return list == null ? new ArrayList<T>() : list;
    }
}
