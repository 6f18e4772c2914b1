package com.obtelio.isv.jmft;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.charge.show.ActCharge;
import com.obtelio.isv.jmft.act.common.*;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: login by phone and SMS code, from the frame's 我的. */
public class LoginTest extends AppTestBase {

    private ActFrame frame;

    /** Launch, the frame, 我的 (logged out): the login screen the app opens. */
    private ActLogin openLogin() throws Exception {
        frame = start(launch());
        Intent intent = tap(frame, R.id.rb_frame_my);
        assertOpens(intent, ActLogin.class);
        return start(intent);
    }

    @Test
    public void aNewPhoneLogsInAndTheHomeGreetsIt() throws Exception {
        JPushInterface.resumePush(null);
        ActLogin login = openLogin();
        String code = askCode(login, "13900000009");
        assertEquals("验证码已发送，请稍候", toast());
        Button getVerify = (Button) login.findViewById(R.id.btn_getverify);
        assertFalse(getVerify.isEnabled());
        assertTrue(getVerify.getText().toString().startsWith("获取中"));

        type(login, R.id.et_password, code);
        ((CheckBox) login.findViewById(R.id.ckb_agree)).setChecked(true);
        assertOpens(tap(login, R.id.btn_login), ActFrame.class);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", toast());
        // The stand-in made the user and a session; the app holds it and sends it from now on.
        String userId = server.getUser("13900000009").getString("id");
        assertEquals(userId, F.USERID);
        assertEquals(server.getUser("13900000009").getString("verify"), F.VERIFY);
        // The push alias is the user id with its dashes removed.
        assertEquals(userId.replace("-", ""), JPushInterface.getAlias());
        // ActCharge heard message 4 and greets the user after getUserInfo.
        ActCharge charge = chargeTab(frame);
        idleUntil(() -> shows(charge, "您好，13900000009"));
        assertEquals(View.GONE, charge.findViewById(R.id.rl_charge_myinfo_not_login).getVisibility());
    }

    @Test
    public void phoneCodeAndAgreementRules() throws Exception {
        ActLogin login = openLogin();
        // A malformed phone: the hint, no code sent.
        type(login, R.id.et_phone, "1380000000");
        login.findViewById(R.id.btn_getverify).performClick();
        assertEquals("手机号格式不正确", toast());
        // A second of looper clock lets any queued request go out before checking that none
        // reached the server.
        idle(1000);
        assertNull(server.lastCode("1380000000"));
        assertTrue(login.findViewById(R.id.btn_getverify).isEnabled());

        // Login is enabled only with the agreement ticked, 4 characters of code and 11 of phone.
        String code = askCode(login, "13800000001");
        // Each step changes one condition. Unticking and ticking the box again makes the rule
        // re-run with both fields as typed.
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
        // Any code except the right one: the code plus one, wrapped and zero-padded to four
        // digits. For example, "0420" gives "0421" and "9999" gives "0000".
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        type(login, R.id.et_password, wrong);
        agree.setChecked(false);
        agree.setChecked(true);
        btnLogin.performClick();
        idleUntil(() -> "验证码错误".equals(toast()));
        // An empty F.VERIFY means no session was stored.
        assertEquals("", F.VERIFY);
        assertFalse(login.isFinishing());

        // The countdown gives the button back after 60 s.
        idle(61000);
        assertTrue(login.findViewById(R.id.btn_getverify).isEnabled());
        assertEquals("获取验证码", ((Button) login.findViewById(R.id.btn_getverify)).getText().toString());

        // The agreement text: the web screen with its title and URL.
        Intent web = tap(login, R.id.tv_content);
        assertOpens(web, ActWeb_H5.class);
        assertEquals(server.getUri() + "/mweb.notes.do?type=register", web.getStringExtra("url"));
        ActWeb_H5 page = start(web);
        assertShows(page, "充电协议");
        assertEquals(server.getUri() + "/mweb.notes.do?type=register",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
