/*
 * Tests the top-up screen's two tabs against the server's balances, pay orders and vouchers. The
 * cash tab creates a pay order and hands it to PayTask, whose result status is a static setting.
 * With 6002 the order stays unpaid and the balance is unchanged; with 9000 it is paid and
 * credited. The voucher tab checks a 12-character code, shows its amount and credits it to the
 * user, or to another account typed into a popup. Static settings changed in a test are restored
 * in finally blocks, so later tests see them as before.
 */
package com.obtelio.isv.jmft.user;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.charge.connect.ActChargeQRcode;
import com.obtelio.isv.jmft.act.user.ActUserRecharge;
import com.obtelio.isv.jmft.act.user.FragRechargeCash;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** Jobs 20 and 21: topping up with cash and with a voucher (ActUserRecharge, opened from the user centre). */
public class RechargeTest extends AppTestBase {

    /**
     * The paying account; OTHER is the account topped up on its behalf.
     */
    private static final String ME = "13800000001";
    private static final String OTHER = "13800000002";

    private static ActUserRecharge recharge() throws Exception {
        ActUserRecharge a = start(ActUserRecharge.class);
        // The balance text appears once the account reply has arrived, so the screen is ready for
        // input.
        idleUntil(() -> shows(a, "200.00"));
        return a;
    }

    /** The voucher tab, once its field shows. */
    private static ActUserRecharge voucherTab() throws Exception {
        ActUserRecharge a = recharge();
        a.findViewById(R.id.rb_recharge_coupon).performClick();
        // The hint of the 12-character code field shows that the voucher fragment is in place.
        idleUntil(() -> shows(a, "请输入12位充值码"));
        return a;
    }

    private static JSONObject lastOrder() {
        return server.getPayOrders(ME).getJSONObject(server.getPayOrders(ME).size() - 1);
    }

    @Test
    public void cashIsPaidThroughTheBillingService() throws Exception {
        login(ME);
        ActUserRecharge a = recharge();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FragRechargeCash);
        assertShows(a, "账户余额(元)\n200.00\n充值金额(元)\n50\n支付方式\n支付宝\n银联在线\n微信\n");
        // an amount of system info's chargeList, picked on the wheel
        a.findViewById(R.id.recharge_relayoutczje).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        // Index 1 on the wheel is the second entry of chargeList, and the amount row then reads
        // 100.
        find(root, NumberPicker.class, null).setValue(1);
        find(root, TextView.class, "确定").performClick();
        assertShows(a, "充值金额(元)\n100\n");

        a.findViewById(R.id.ckb_agree).performClick();
        // A failing status still leaves an unpaid order for 100.00 on the server, and the balance
        // stays at 200.00.
        PayTask.setResultStatus("6002");
        assertEquals("支付失败", toastOf(a, R.id.ll_recharge_self));
        assertEquals("100.00", lastOrder().getString("price"));
        assertFalse(lastOrder().getBooleanValue("paid"));
        assertEquals("200.00", server.getBalance(ME));
        assertShows(a, "200.00");

        // PayTask's status is static, so the finally block sets it back to the failing value for
        // the tests after this one.
        PayTask.setResultStatus("9000");
        try {
            assertEquals("支付成功", toastOf(a, R.id.ll_recharge_self));
            // The balance rises by the 100 paid, from 200.00 to 300.00, once the server marks the
            // order paid.
            idleUntil(() -> "300.00".equals(server.getBalance(ME)));
            assertTrue(lastOrder().getBooleanValue("paid"));
            assertTrue(a.isFinishing());
        } finally {
            PayTask.setResultStatus("6002");
        }
    }

    @Test
    public void cashNeedsAPayMethodTheNoticeAndAValidAccount() throws Exception {
        login(ME);
        ActUserRecharge a = recharge();
        // Both the self and the other buttons refuse until the notice box is ticked.
        assertEquals("请阅读充电充值须知，并点击确认", toastOf(a, R.id.ll_recharge_self));
        assertEquals("请阅读充电充值须知，并点击确认", toastOf(a, R.id.ll_recharge_other));
        a.findViewById(R.id.ckb_agree).performClick();
        a.findViewById(R.id.ll_recharge_other).performClick();
        // A ten-digit number fails the format check; an eleven-digit one with no account behind it
        // is refused as unknown.
        assertEquals("电话号码不正确", toastOf(() -> answerPopup("1380000000")));
        assertEquals("充值账户不存在", toastOf(() -> { a.findViewById(R.id.ll_recharge_other).performClick(); answerPopup("13900000000"); }));
        PayTask.setResultStatus("6002");
        // Two failed payments for the other account leave a single order on record, naming that
        // account as its destination.
        for (int i = 0; i < 2; i++) {
            assertEquals("支付失败", toastOf(() -> { a.findViewById(R.id.ll_recharge_other).performClick(); answerPopup(OTHER); }));
        }
        assertEquals(OTHER, lastOrder().getString("destiAccount"));
        assertEquals(1, server.getPayOrders(ME).size());

        // system info offering no pay method
        String payTypes = F.S_PayType;
        F.S_PayType = "";
        try {
            ActUserRecharge none = recharge();
            assertFalse(shows(none, "支付宝"));
            none.findViewById(R.id.ckb_agree).performClick();
            assertEquals("暂无可用的支付方式", toastOf(none, R.id.ll_recharge_self));
            assertEquals("暂无可用的支付方式", toastOf(none, R.id.ll_recharge_other));
        } finally {
            F.S_PayType = payTypes;
        }
        // The refusals with no pay method leave the order count where it was.
        assertEquals(1, server.getPayOrders(ME).size());
    }

    @Test
    public void aVoucherIsRedeemedOnItsTab() throws Exception {
        login(ME);
        ActUserRecharge a = voucherTab();
        assertFalse(shows(a, "账户余额"));
        type(a, R.id.et_coupon_code, "A1B2C3D4E5F6");
        a.findViewById(R.id.btn_submit).performClick();
        // After submit the voucher's 50.00 shows with both targets; choosing self raises the
        // balance from 200.00 to 250.00 and marks the code used.
        idleUntil(() -> shows(a, "充值金额\n￥ 50.00\n为自己充值\n为他人充值"));
        assertEquals("充值成功", toastOf(a, R.id.ll_recharge_self));
        assertTrue(a.isFinishing());
        assertEquals("250.00", server.getBalance(ME));
        assertTrue(server.isVoucherUsed("A1B2C3D4E5F6"));
    }

    @Test
    public void voucherCodesAreCheckedAndMayBeScanned() throws Exception {
        login(ME);
        ActUserRecharge a = voucherTab();
        // A ten-character code fails the length check; a twelve-character code that is already
        // used is refused by the server.
        String[][] codes = {{"A1B2C3D4E5", "充值码有误"}, {"USED00000001", "充值码已使用"}};
        for (String[] c : codes) {
            type(a, R.id.et_coupon_code, c[0]);
            assertEquals(c[1], toastOf(a, R.id.btn_submit));
        }

        // scanned: the scanner in voucher mode sends the code back into the field
        android.content.Intent scan = tap(a, R.id.btn_scan);
        assertEquals(1, scan.getIntExtra("back_target", 0));
        ActChargeQRcode scanner = start(scan);
        scanner.handleDecode("QWERTY123456", null);
        assertTrue(scanner.isFinishing());
        assertEquals("QWERTY123456", ((TextView) a.findViewById(R.id.et_coupon_code)).getText().toString());

        a.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> shows(a, "￥ 100.00"));
        // Crediting the other account gives OTHER the whole 100.00 and leaves the payer's 200.00
        // untouched.
        a.findViewById(R.id.ll_recharge_other).performClick();
        assertEquals("充值成功", toastOf(() -> answerPopup(OTHER)));
        assertEquals("100.00", server.getBalance(OTHER));
        assertEquals("200.00", server.getBalance(ME));
    }
}
