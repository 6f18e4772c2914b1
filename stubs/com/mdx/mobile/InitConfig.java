// Replacement for the mdx app framework (not served): the settings from assets/third.json (Frame.INITCONFIG).
package com.mdx.mobile;

import org.json.JSONObject;

public class InitConfig {

    /** Keys of outside services (spelled so by its users). */
    public final ThridKey thridKey = new ThridKey();

    private String uri = "";
    private String iconPath = "";
    private String loadingDialog = "";
    private String msgDialog = "";

    void load(JSONObject json) {
        uri = json.optString("uri");
        iconPath = json.optString("iconPath");
        loadingDialog = json.optString("loadingDialog");
        msgDialog = json.optString("msgDialog");
        JSONObject keys = json.optJSONObject("thridKey");
        thridKey.reportUrl = keys == null ? "" : keys.optString("reportUrl");
    }

    /** The server's base address, without a trailing "/". */
    public String getUri() {
        return uri;
    }

    /** Points every later request (and getIconUrl) at another server. */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /** The base that relative image paths are appended to: the uri plus iconPath. */
    public String getIconUrl() {
        return uri + iconPath;
    }

    /** Class name of the dialog shown while a request runs; it implements Loading. */
    public String getLoadingDialog() {
        return loadingDialog;
    }

    /** Class name of the dialog that showError shows; it implements MsgDialog. */
    public String getMsgDialog() {
        return msgDialog;
    }

    public static class ThridKey {
        private String reportUrl = "";

        public String getReportUrl() {
            return reportUrl;
        }
    }
}
