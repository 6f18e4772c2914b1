// Replacement for the mdx app framework (not served): static entry point with settings, request defaults and the message bus.
package com.mdx.mobile;

import android.app.Application;

import com.mdx.mobile.log.MLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class Frame {

    /** The settings read from assets/third.json by init. */
    public static final InitConfig INITCONFIG = new InitConfig();
    /** Delivers disposeMsg to the live MActivity, MActivityGroup and MFragment instances. */
    public static final Handles HANDLES = new Handles();
    /** When true, UILImageView loads no remote image. */
    public static boolean OnlyWifiLoadImage = false;

    private static HashMap<String, String> autoAddParms = new HashMap<String, String>();
    private static int connectionTimeout = 10000;
    private static int soTimeout = 30000;

    /**
     * Reads INITCONFIG from assets/third.json and forgets the components of an earlier start.
     */
    public static void init(Application application) {
        HANDLES.clear();
        try {
            InputStream in = application.getAssets().open("third.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            INITCONFIG.load(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            MLog.E("assets/third.json 读取失败");
            MLog.p(e);
        }
    }

    /** Parameters sent with every request; a copy is kept. */
    public static synchronized void setAutoAddParms(HashMap<String, String> parms) {
        autoAddParms = new HashMap<String, String>(parms);
    }

    public static synchronized HashMap<String, String> getAutoAddParms() {
        return new HashMap<String, String>(autoAddParms);
    }

    public static void setConnectionTimeout(int ms) {
        connectionTimeout = ms;
    }

    public static int getConnectionTimeout() {
        return connectionTimeout;
    }

    public static void setSoTimeout(int ms) {
        soTimeout = ms;
    }

    public static int getSoTimeout() {
        return soTimeout;
    }

    /** The image cache of the shared ImageLoader. */
    public static class IconCache {
        public static void clean() {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }
}
