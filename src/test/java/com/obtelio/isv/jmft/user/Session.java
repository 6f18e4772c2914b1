package com.obtelio.isv.jmft.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.common.ActLaunch;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Shared steps of the user-area tests. */
abstract class Session extends AppTestBase {

    /** The app's start (token, system info), then a login on ActLogin with the SMS code the server sent. */
    static void login(String phone) throws Exception {
        nextStarted(Robolectric.buildActivity(ActLaunch.class).setup().get());
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_getverify).performClick();
        idleUntil(() -> server.lastCode(phone) != null);
        type(login, R.id.et_password, server.lastCode(phone));
        login.findViewById(R.id.ckb_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        nextStarted(login);
        assertEquals(phone, F.ACCOUNT);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The first view under root that is of the type and, when text is given, shows that text. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the action, waits for a toast it brings (at once or on a reply) and returns its text. */
    static String toastOf(Runnable action) throws Exception {
        int before = ShadowToast.shownToastCount();
        action.run();
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast().toString();
    }
}
