package com.obtelio.isv.jmft;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.charge.show.ActCharge;
import com.obtelio.isv.jmft.act.common.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: login by phone and SMS code, from the frame's 我的. */
public class LoginTest extends AppTestBase {

    private ActFrame frame;

    /** Launch, the frame, 我的 (logged out): the login screen the app opens. */
    private ActLogin openLogin() throws Exception {
        ActLaunch launch = Robolectric.buildActivity(ActLaunch.class).setup().get();
        frame = Robolectric.buildActivity(ActFrame.class, nextStarted(launch)).setup().get();
        frame.findViewById(R.id.rb_frame_my).performClick();
        Intent intent = shadowOf(frame).getNextStartedActivity();
        assertEquals(ActLogin.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActLogin.class, intent).setup().get();
    }

    private static void type(ActLogin login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** Asks for a code for phone and returns the code the stand-in sent. */
    private static String askCode(ActLogin login, final String phone) throws Exception {
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_getverify).performClick();
        idleUntil(() -> server.lastCode(phone) != null);
        return server.lastCode(phone);
    }

    @Test
    public void aNewPhoneLogsInAndTheHomeGreetsIt() throws Exception {
        JPushInterface.resumePush(null);
        ActLogin login = openLogin();
        String code = askCode(login, "13900000009");
        assertEquals("验证码已发送，请稍候", ShadowToast.getTextOfLatestToast());
        Button getVerify = (Button) login.findViewById(R.id.btn_getverify);
        assertFalse(getVerify.isEnabled());
        assertTrue(getVerify.getText().toString().startsWith("获取中"));

        type(login, R.id.et_password, code);
        ((CheckBox) login.findViewById(R.id.ckb_agree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(ActFrame.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The stand-in made the user and a session; the app holds it and sends it from now on.
        String userId = server.getUser("13900000009").getString("id");
        assertEquals(userId, F.USERID);
        assertEquals(server.getUser("13900000009").getString("verify"), F.VERIFY);
        assertEquals(userId.replace("-", ""), JPushInterface.getAlias());
        // ActCharge heard message 4 and greets the user after getUserInfo.
        final ActCharge charge = (ActCharge) frame.getLocalActivityManager()
                .getActivity(String.valueOf(R.id.rb_frame_charge));
        idleUntil(() -> texts(charge.getWindow().getDecorView()).contains("您好，13900000009"));
        assertEquals(View.GONE, charge.findViewById(R.id.rl_charge_myinfo_not_login).getVisibility());
    }

    @Test
    public void phoneCodeAndAgreementRules() throws Exception {
        ActLogin login = openLogin();
        // A malformed phone: the hint, no code sent.
        type(login, R.id.et_phone, "1380000000");
        login.findViewById(R.id.btn_getverify).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(server.lastCode("1380000000"));
        assertTrue(login.findViewById(R.id.btn_getverify).isEnabled());

        // Login is enabled only with the agreement ticked, 4 characters of code and 11 of phone.
        String code = askCode(login, "13800000001");
        Button btnLogin = (Button) login.findViewById(R.id.btn_login);
        CheckBox agree = (CheckBox) login.findViewById(R.id.ckb_agree);
        type(login, R.id.et_password, code);
        assertFalse(btnLogin.isEnabled());
        agree.setChecked(true);
        assertTrue(btnLogin.isEnabled());
        agree.setChecked(false);
        assertFalse(btnLogin.isEnabled());
        type(login, R.id.et_password, code.substring(0, 3));
        agree.setChecked(true);
        assertFalse(btnLogin.isEnabled());
        type(login, R.id.et_password, code);
        assertTrue(btnLogin.isEnabled());
        type(login, R.id.et_password, code.substring(1));
        assertFalse(btnLogin.isEnabled());
        type(login, R.id.et_phone, "1380000000");
        type(login, R.id.et_password, code);
        agree.setChecked(false);
        agree.setChecked(true);
        assertFalse(btnLogin.isEnabled());

        // A wrong code: the stand-in's text, no session.
        type(login, R.id.et_phone, "13800000001");
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        type(login, R.id.et_password, wrong);
        agree.setChecked(false);
        agree.setChecked(true);
        btnLogin.performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", F.VERIFY);
        assertFalse(login.isFinishing());

        // The countdown gives the button back after 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(login.findViewById(R.id.btn_getverify).isEnabled());
        assertEquals("获取验证码", ((Button) login.findViewById(R.id.btn_getverify)).getText().toString());

        // The agreement text: the web screen with its title and URL.
        login.findViewById(R.id.tv_content).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(ActWeb_H5.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getUri() + "/mweb.notes.do?type=register", web.getStringExtra("url"));
        ActWeb_H5 page = Robolectric.buildActivity(ActWeb_H5.class, web).setup().get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("充电协议"));
        assertEquals(server.getUri() + "/mweb.notes.do?type=register",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
