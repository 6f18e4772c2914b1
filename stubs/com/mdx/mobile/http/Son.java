// Replacement for the mdx app framework (not served): one reply handed to disposeMessage.
package com.mdx.mobile.http;

public class Son {
    /** The parsed reply (an org.json.JSONObject for Updateone2json); toString() gives its JSON text. */
    public Object build;
    /** The method the request was sent to. */
    public String mgetmethod;
}
