package com.obtelio.isv.jmft.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.utils.verify.Md5;
import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.model.M_User;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The user area's helpers: a session as the login screen leaves it, starting screens, swipes. */
abstract class UserAreaBase extends AppTestBase {

    /** One request to the stand-in with the app's auto parameters; answers the envelope. */
    static JSONObject post(String method, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : Frame.getAutoAddParms().entrySet()) {
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getUri() + "/" + method).openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            reply.write(b);
        }
        in.close();
        return JSON.parseObject(reply.toString("UTF-8"));
    }

    /** A token, then the SMS login of this phone, stored as ActLogin stores it. */
    static void login(String phone) throws Exception {
        F.setUserInfo(RuntimeEnvironment.getApplication(), new M_User());
        F.TOKEN = post("getChargeToken").getString("data");
        F.setAutoPost();
        post("getVerifyCode", "phoneNo", phone);
        JSONObject user = post("login", "phoneNo", phone, "verifyCode", Md5.md5(server.lastCode(phone)));
        F.setUserInfo(RuntimeEnvironment.getApplication(), JSON.parseObject(user.getString("data"), M_User.class));
    }

    private static final Map<Activity, ActivityController<?>> RUNNING = new HashMap<>();

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<?> screen = Robolectric.buildActivity(cls, intent).setup();
        RUNNING.put(screen.get(), screen);
        return (T) screen.get();
    }

    @Before
    public void forgetScreens() {
        RUNNING.clear();
    }

    /** Hands the intent to the running screen, as a singleTop activity gets it. */
    static void deliver(Activity to, Intent intent) {
        RUNNING.get(to).newIntent(intent);
    }

    /** Taps the view and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return start(nextStarted(from));
    }

    static void until(Callable<Boolean> condition) throws Exception {
        idleUntil(condition);
    }

    static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    static void assertShows(Activity a, String... parts) {
        String screen = texts(a.getWindow().getDecorView());
        for (String part : parts) {
            if (!screen.contains(part)) {
                throw new AssertionError("no \"" + part + "\" in:\n" + screen);
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Drags the row left by its menu's width, then taps the menu's first item ("删除"). */
    static void swipeDelete(ListView list, int row) throws Exception {
        View r = list.getChildAt(row - list.getFirstVisiblePosition());
        float y = r.getTop() + r.getHeight() / 2f, x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * x / 10, y);
        }
        touch(list, MotionEvent.ACTION_UP, 0, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 20, y);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
