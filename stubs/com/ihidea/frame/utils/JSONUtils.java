// Replacement for library com.ihidea.frame (not served): JSON to object, handed on to fastjson.
package com.ihidea.frame.utils;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

    public static <T> T deserialize(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
