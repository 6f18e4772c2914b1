// Replacement for the mdx app framework (not served): a request whose reply is parsed into an org.json.JSONObject.
package com.mdx.mobile.http.json;

import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.tasks.MException;

import org.json.JSONException;
import org.json.JSONObject;

public class Updateone2json extends Updateone {

    public Updateone2json(String method) {
        super(method);
    }

    /** One {name, value} pair per parameter; an empty pair is skipped. */
    public Updateone2json(String method, String[][] parms) {
        super(method);
        if (parms != null) {
            for (String[] p : parms) {
                if (p != null && p.length > 0) {
                    params.add(p);
                }
            }
        }
    }

    /** Throws MException 96 when the reply is not a JSON object. */
    @Override
    protected Object parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new MException(96, "数据解析错误：" + e.getMessage());
        }
    }
}
