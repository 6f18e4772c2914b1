/*
 * Exercises the pay password screen, which is started with two boolean extras: whether the
 * password is in use and whether one is set. Turning the switch on shows a form that sets the
 * password with an SMS code. Turning it off raises a popup that asks for the password, and the
 * server's usePayPassword flag follows the switch. Small helpers read the switch and the server
 * flag, so every step can be checked on both sides.
 */
package com.obtelio.isv.jmft.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.user.ActUserPassword;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Job 19: the pay password screen, as the user centre opens it with the user's flags. */
public class PayPasswordTest extends AppTestBase {

    /**
     * Builds the Intent the way the user centre does, with the use and has flags as extras.
     */
    private static ActUserPassword open(boolean use, boolean has) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), ActUserPassword.class)
                .putExtra("USEPAYPASSWORD_TYPE", use).putExtra("HASPAYPASSWORD_TYPE", has));
    }

    /** Turns the switch off and answers the popup with the password (null: cancel); the toast that follows. */
    private static String offWith(ActUserPassword a, String password) throws Exception {
        ((CompoundButton) a.findViewById(R.id.switch_menu)).setChecked(false);
        // The popup must be the password check before it is answered; with a null password the
        // cancel button closes it and no toast is read.
        View pop = popup().getContentView();
        assertTrue(texts(pop).contains("验证支付密码"));
        if (password == null) {
            pop.findViewById(R.id.btn_cancel).performClick();
            return null;
        }
        // answerPopup types the password into the popup, and the toast that follows is the
        // server's verdict.
        return toastOf(() -> answerPopup(password));
    }

    private static boolean on(ActUserPassword a) {
        return ((CompoundButton) a.findViewById(R.id.switch_menu)).isChecked();
    }

    private static int use(String phone) {
        // The server keeps the flag as an int: 1 while the switch is on, 0 once it is off.
        return server.getUser(phone).getIntValue("usePayPassword");
    }

    @Test
    public void aPasswordIsSetWithTheSmsCode() throws Exception {
        login("13800000001");
        ActUserPassword a = open(false, false);
        // With both flags false the form stays hidden until the switch is turned on.
        assertFalse(shows(a, "保存"));
        ((CompoundButton) a.findViewById(R.id.switch_menu)).setChecked(true);
        assertShows(a, "保存\n使用支付密码\n13800000001\n获取验证码");
        // The first toast only says a code is on its way; the code itself is read from the server
        // once it has been sent.
        assertEquals(a.getString(R.string.t_verify_wait), toastOf(a, R.id.btn_verify));
        idleUntil(() -> server.lastCode("13800000001") != null);
        type(a, R.id.edt_verify_code, server.lastCode("13800000001"));
        type(a, R.id.edt_password, "654321");
        type(a, R.id.edt_ensure_password, "654321");
        a.findViewById(R.id.tv_headview_right).performClick();
        idleUntil(a::isFinishing);
        assertEquals(1, server.getUser("13800000001").getIntValue("hasPayPassword"));
        assertEquals(1, use("13800000001"));
        // the hash stored is the one the popup sends for the same digits
        ActUserPassword again = open(true, true);
        assertEquals("验证通过", offWith(again, "654321"));
        idleUntil(() -> use("13800000001") == 0);
    }

    @Test
    public void theFormAndTheSmsCodeAreChecked() throws Exception {
        login("13800000001");
        ActUserPassword a = open(true, false);
        Button verify = (Button) a.findViewById(R.id.btn_verify);
        // An empty phone and a ten-digit number starting with 2 each get their own toast before
        // any code is requested.
        type(a, R.id.edt_phone, "");
        assertEquals(a.getString(R.string.et_phone_null), toastOf(verify::performClick));
        type(a, R.id.edt_phone, "2380000000");
        assertEquals("电话号码格式不正确", toastOf(verify::performClick));
        type(a, R.id.edt_phone, "13800000001");
        toastOf(verify::performClick);
        idleUntil(() -> server.lastCode("13800000001") != null);
        assertFalse(verify.isEnabled());
        // After a send the button is disabled and counts down from 59; idling 60 seconds restores
        // its first label and enables it.
        assertEquals("获取中59", verify.getText().toString());
        idle(60000);
        assertTrue(verify.isEnabled());
        assertEquals("获取验证码", verify.getText().toString());

        String code = server.lastCode("13800000001");
        // Each row holds a code, a password, a confirmation and the toast expected: a three-digit
        // code, a five-digit password, a confirmation with a letter, two passwords that differ,
        // and a well-formed code that is not the one sent. The last row picks 1111 when the real
        // code is 0000 and 0000 otherwise, so it never matches.
        String[][] forms = {{"123", "654321", "654321", "验证码不正确"}, {code, "65432", "654321", "新支付密码不正确"},
                {code, "654321", "6543a1", "确认支付密码不正确"}, {code, "654321", "654322", "两次密码不一致"},
                {code.equals("0000") ? "1111" : "0000", "654321", "654321", "验证码错误"}};
        for (String[] f : forms) {
            type(a, R.id.edt_verify_code, f[0]);
            type(a, R.id.edt_password, f[1]);
            type(a, R.id.edt_ensure_password, f[2]);
            assertEquals(f[3], toastOf(a, R.id.tv_headview_right));
        }
        // None of the bad forms is saved: the screen stays open and the server still has no
        // password.
        assertFalse(a.isFinishing());
        assertEquals(0, server.getUser("13800000001").getIntValue("hasPayPassword"));
    }

    @Test
    public void turningItOffAsksForThePassword() throws Exception {
        login("13800000002");
        ActUserPassword a = open(true, true);
        assertShows(a, "重置支付密码");
        // Cancelling leaves the switch on, and so does a wrong password; only the right one turns
        // it off.
        assertNull(offWith(a, null));
        assertTrue(on(a));
        assertEquals("密码错误", offWith(a, "111111"));
        assertTrue(on(a));
        assertEquals("验证通过", offWith(a, "123456"));
        assertFalse(on(a));
        idleUntil(() -> use("13800000002") == 0);
        ((CompoundButton) a.findViewById(R.id.switch_menu)).setChecked(true);
        idleUntil(() -> use("13800000002") == 1);
        // Three wrong answers in a row block the check, so the fourth try is refused even with the
        // right password and the switch stays on.
        for (int i = 0; i < 3; i++) {
            assertEquals("密码错误", offWith(a, "111111"));
        }
        assertEquals("充电密码输入错误超过3次", offWith(a, "123456"));
        assertTrue(on(a));
        idleUntil(() -> use("13800000002") == 1);

        // flags say a password is set, the server has none
        login("13800000001");
        post("setUsePayPassword", "type", "1");
        ActUserPassword none = open(true, true);
        assertEquals("未设置支付密码", offWith(none, "123456"));
        assertTrue(none.isFinishing());
        assertEquals(1, use("13800000001"));
    }
}
