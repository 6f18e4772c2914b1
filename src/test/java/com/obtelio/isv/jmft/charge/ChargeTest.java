/*
 * Robolectric tests of the charge tab inside the main frame: scanning a pile code, paying,
 * connecting, watching a charge run, stopping it, rating a finished order, and how the tab's pager
 * merges orders. A test logs a user in against the test server, builds the frame with startApp,
 * and waits until the tab's ViewPager has the expected number of pages. The pages are the orders
 * followed by the scan page, and the current item starts on the newest order. Charges can also be
 * created straight on the server with startCharge, and the server clock is stopped or moved so
 * that energy and fees come out as exact numbers. The frame controller is shared between startApp,
 * the tests and closeApp, so every test that builds the frame has it destroyed afterwards.
 */
package com.obtelio.isv.jmft.charge;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.charge.connect.ActChargeConnect;
import com.obtelio.isv.jmft.act.charge.connect.ActChargePay;
import com.obtelio.isv.jmft.act.charge.connect.ActChargeQRcode;
import com.obtelio.isv.jmft.act.charge.show.ActCharge;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.model.M_User;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;
import com.zbar.lib.decode.CaptureActivityHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charge tab's jobs: scan, pay and connect; a charge in progress; a finished charge. */
public class ChargeTest extends AppTestBase {

    /**
     * This seeded account has a 200.00 balance and no pay password; the tests expect both.
     */
    private static final String USER = "13800000001";
    /**
     * Kept so the tests can pause, resume, hand it new intents and destroy the frame; closeApp
     * reads it after each test.
     */
    private ActivityController<ActFrame> frame;
    /**
     * The charge tab hosted inside the frame; its pager and poll timer are inspected.
     */
    private ActCharge charge;

    /**
     * With these three defaults every outside payment fails: Alipay reports a non-success status,
     * UnionPay reports "cancel" and WeChat counts as not installed. A test must change one of them
     * to see a payment succeed.
     */
    @Before
    public void setUp() {
        PayTask.setResultStatus("6002");
        PayActivity.setPayResult("cancel");
        WXAPIFactory.setWXAppInstalled(false);
    }

    /**
     * Destroying the frame stops the charge tab's poll timer, so it cannot fire into the next
     * test.
     */
    @After
    public void closeApp() {
        // Null when the test never built the frame, or when it already destroyed the frame itself
        // and cleared the field.
        if (frame != null) {
            frame.pause().stop().destroy();
        }
    }

    // ---------------- job 5 ----------------

    @Test
    public void scanPayFromBalanceConnectAndSeeTheCharge() throws Exception {
        login(USER);
        // With no orders yet the tab has a single page, the scan page.
        startApp(1);
        page().findViewById(R.id.rl_scan_code).performClick();
        Intent scan = nextStarted(charge);
        // A back_target of 0 marks the scanner as opened for a charge; 1 is the voucher scanner
        // tested below.
        assertEquals(0, scan.getIntExtra("back_target", -1));
        // The scanner covers the frame, so the frame is paused and stopped as the system would do.
        frame.pause().stop();

        ActChargeQRcode qr = start(scan);
        // A valid eight-digit code makes the scanner start the pay screen and finish itself.
        decode(qr, "51010001");
        Intent payIntent = nextStarted(qr);
        assertTrue(qr.isFinishing());
        assertEquals("51010001", payIntent.getStringExtra("QRcode"));

        ActChargePay pay = start(payIntent);
        // The balance is loaded asynchronously; 200.00 is the seeded user's balance.
        idleUntil(() -> shows(pay, "账户余额(200.00元)"));
        // 50 is the default amount, so the later charge costs 50 and leaves 150.00.
        assertShows(pay, "51010001\n充电金额\n元 >\n50\n");
        Intent connectIntent = tap(pay, R.id.btn_charge_pay);
        JSONObject payOrder = server.getPayOrders(USER).getJSONObject(0);
        // A payType of "-1" is a balance payment, and a useType of "1" marks money that is spent
        // on a charge.
        assertEquals("-1", payOrder.getString("payType"));
        assertEquals("1", payOrder.getString("useType"));
        assertEquals(payOrder.getString("id"), connectIntent.getStringExtra("rechargeId"));
        assertEquals("51010001", connectIntent.getStringExtra("stubId"));
        // An empty chargeId tells the connect screen to start a new charge instead of resuming
        // one.
        assertEquals("", connectIntent.getStringExtra("chargeId"));

        ActChargeConnect connect = start(connectIntent);
        Intent home = nextStarted(connect);
        assertOpens(home, ActFrame.class);
        assertTrue(connect.isFinishing());
        // 200.00 minus the default 50 is 150.00; the stub is now in use and the order has status
        // 1.
        assertEquals("150.00", server.getBalance(USER));
        String orderId = server.getOrderIds(USER).get(0);
        assertEquals(Integer.valueOf(1), server.getOrderStatus(orderId));
        assertEquals("use", server.getStubState("51010001"));
        assertTrue(server.getPayOrders(USER).getJSONObject(0).getBooleanValue("paid"));

        // ActFrame (singleTop) comes back to the front and its charge tab reloads the orders.
        frame.newIntent(home).restart().resume();
        // The reloaded list has this order plus the scan page, so the pager holds two pages, and
        // item 0 is the order.
        idleUntil(pagesAre(2));
        assertEquals(0, pager().getCurrentItem());
        assertTrue(page().findViewById(R.id.rl_charging).isShown());
        assertTrue(texts(page()).contains("电桩编号\n51010001\n"));
        assertTrue(page().findViewById(R.id.charging_rl_star_dc).isShown());
        // Pile 51010001 is a DC pile: the DC panel shows and the SOC field stays hidden.
        assertFalse(page().findViewById(R.id.charging_tv_soc).isShown());
    }

    // ---------------- job 6 ----------------

    @Test
    public void chargingPageShowsTheOrderUpdatesAndStops() throws Exception {
        login(USER);
        // With the clock stopped, moving it back 3723 s, creating the order and moving it forward
        // again makes the order exactly 3723 s old when the page opens.
        server.stopClock();
        server.advanceClock(-3723000L);
        String id = startCharge("51020001", "100");  // AC, 7 kW, 0.90 + 0.80 元/度
        server.advanceClock(3723000L);
        startApp(2);
        // 3723 s at 7 kW: 7.2392 kWh, 12.31 元, SOC 20 + 12; the clock on the page counts on from 01:02:03
        String shown = texts(page());
        // Worked figures: 7 kW × 3723 s / 3600 = 7.2392 kWh, shown as 7.24, and 7.2392 × 1.70 元 =
        // 12.31 元. The seconds field is matched loosely because the page clock keeps ticking.
        assertTrue(shown, shown.matches("正在充电\n已充时长\n01:02:\\d\\d\n已充电量\n7.24度\n已用金额\n12.31元\n当前电量\n32%\n"
                + "电流\n32.00安培\n电压\n220.00伏特\n当前单价\\(元/度\\)\n￥1.7000\n电桩编号\n51020001\n刷新状态\n停止充电\n"));
        assertTrue(page().findViewById(R.id.charging_rl_star_ac).isShown());
        assertFalse(page().findViewById(R.id.charging_rl_star_dc).isShown());

        // After 600 s more the order is 4323 s old: 7 × 4323 / 3600 = 8.41 kWh and 8.4058 × 1.70 =
        // 14.29 元, which the manual refresh must show.
        server.advanceClock(600000L);
        page().findViewById(R.id.charging_img_update).performClick();
        idleUntil(() -> texts(page()).contains("已充电量\n8.41度\n已用金额\n14.29元\n"));

        // The 30 s poll, as its timer fires.
        server.advanceClock(600000L);
        // The poll's TimerTask is run by hand, so the test does not wait the real 30 s; the
        // expected value is read from the server's own order.
        timerTask(charge).run();
        idleUntil(() -> texts(page()).contains("已充电量\n" + server.getOrder(id).getString("power") + "度\n"));

        page().findViewById(R.id.charging_img_stop_charge).performClick();
        assertEquals("正在停止充电，请稍等...", toast());
        idleUntil(() -> page().findViewById(R.id.rl_charge_finished).isShown());
        JSONObject order = server.getOrder(id);
        // Status 9 is the stopped order and the pile is idle again; the unspent part of the 100 is
        // refunded to the balance.
        assertEquals(Integer.valueOf(9), order.getInteger("status"));
        assertEquals("idle", server.getStubState("51020001"));
        assertEquals(new BigDecimal("100").add(order.getBigDecimal("refund")).setScale(2).toPlainString(),
                server.getBalance(USER));
        assertTrue(texts(page()).contains("用户主动停止充电\n消费金额\n" + order.getString("feeTotal") + "元\n"));
    }

    // ---------------- job 7 ----------------

    @Test
    public void finishedPageRatesSharesAndChargesAgain() throws Exception {
        login(USER);
        // 50 元 at 1.70 元/度 buys 29.41 kWh; at 7 kW that takes 29.41 / 7 × 3600 ≈ 15127 s, which is
        // 04:12:07.
        String a = startCharge("51020001", "50");   // AC: the 50 元 are spent after 15127 s
        String b = startCharge("51010001", "20");   // DC
        // Five hours later both orders have ended, so the tab shows two finished orders plus the
        // scan page.
        server.advanceClock(5 * 3600000L);
        startApp(3);
        // Pages are in creation order, so item 0 is order a, the AC charge that ran out of money.
        pager().setCurrentItem(0);
        idle(20);
        // Only the time-of-day part of the server's end timestamp is shown on the page.
        String end = server.getOrder(a).getString("timeEnd").substring(11);
        String shown = texts(page());
        assertTrue(shown, shown.startsWith("余额不足\n消费金额\n50.00元\n返还金额\n0.00元\n充电电量\n29.41度\n充电时长\n04:12:07\n结束时间\n"
                + end + "\n结束电量(%)\n69\n电桩编号\n51020001\n"));

        // Four stars: the score is sent, then the share popup offers WeChat.
        View stars = page().findViewById(R.id.charge_finished_rb_comment);
        // Touching 70 % across the rating bar is what the assertion below expects to read as a
        // score of 4.
        float x = stars.getWidth() * 0.7f;
        touch(stars, MotionEvent.ACTION_DOWN, x, 5);
        touch(stars, MotionEvent.ACTION_UP, x, 5);
        // Rating sends the score to the server and then opens the share popup; the test waits for
        // both.
        idleUntil(() -> server.getOrder(a).getInteger("score") != null && popup() != null);
        assertEquals(Integer.valueOf(4), server.getOrder(a).getInteger("score"));
        popup().getContentView().findViewById(R.id.tv_share_wechat).performClick();
        // WeChat is set as not installed in setUp, so sharing fails with this toast.
        assertEquals("分享失败啦", toast());
        // A rated order is dropped from the list, leaving order b and the scan page.
        idleUntil(pagesAre(2));   // the rated order has left the list

        // "再次充电" on the unrated one sends the default score and opens the scanner.
        assertTrue(page().findViewById(R.id.rl_charge_finished).isShown());
        // Starting again from an unrated order first rates it with the default score, then opens
        // the scanner.
        page().findViewById(R.id.charge_finished_img_start_charge).performClick();
        Intent scan = shadowOf(charge).getNextStartedActivity();
        assertOpens(scan, ActChargeQRcode.class);
        // Rating b removes it as well, so only the scan page is left.
        idleUntil(pagesAre(1));
        assertEquals(Integer.valueOf(5), server.getOrder(b).getInteger("score"));
    }

    // ---------------- rules the jobs rest on ----------------

    @Test
    public void scannerTakesEightDigitsForAChargeAndTwelveCharactersForAVoucher() throws Exception {
        // An empty M_User counts as logged out, so tapping scan opens the login screen instead of
        // the scanner.
        F.setUserInfo(RuntimeEnvironment.getApplication(), new M_User());
        startApp(1);
        page().findViewById(R.id.rl_scan_code).performClick();
        assertOpens(nextStarted(charge), ActLogin.class);

        ActChargeQRcode qr = scanner(0);
        // An empty decode result gives the "move further away" toast; a code with a letter in it
        // is rejected as a wrong number.
        decode(qr, "");
        assertEquals("扫描失败，请远离一些再扫描!", toast());
        decode(qr, "5101000A");
        assertEquals("二维码编号有误", toast());
        int[] boxes = {R.id.edit_code1, R.id.edit_code2, R.id.edit_code3, R.id.edit_code4, R.id.edit_code5,
                R.id.edit_code6, R.id.edit_code7, R.id.edit_code8};
        // Every box except index 2 gets its digit of 51010001, so the code is incomplete and must
        // be refused without closing the scanner.
        for (int i = 0; i < 8; i++) {
            if (i != 2) {
                type(qr, boxes[i], "51010001".substring(i, i + 1));
            }
        }
        assertEquals("编号输入有误", toast());
        assertFalse(qr.isFinishing());
        // Box 2 is filled first, then the last box is typed again so the code is checked once
        // more, now with all eight digits.
        type(qr, boxes[2], "0");
        type(qr, boxes[7], "1");
        Intent pay = shadowOf(qr).getNextStartedActivity();
        assertOpens(pay, ActChargePay.class);
        assertEquals("51010001", pay.getStringExtra("QRcode"));
        assertTrue(qr.isFinishing());

        // With back_target 1 the scanner reads voucher codes: it has its own title and no manual
        // digit boxes.
        ActChargeQRcode voucher = scanner(1);
        assertShows(voucher, "代金券扫码");
        assertFalse(voucher.findViewById(R.id.ll_edt_code).isShown());
        decode(voucher, "51010001");
        assertEquals("二维码编号有误", toast());
        // A twelve-character voucher code is accepted: the scanner finishes without starting
        // another screen, unlike the charge scanner.
        decode(voucher, "A1B2C3D4E5F6");
        assertTrue(voucher.isFinishing());
        assertNull(shadowOf(voucher).getNextStartedActivity());
    }

    @Test
    public void balancePaymentAsksThePayPasswordAndNeedsTheMoney() throws Exception {
        // This seeded account has pay password 123456 turned on and a zero balance.
        String phone = "13800000002";   // pay password 123456 on, balance 0
        login(phone);
        startApp(1);
        ActChargePay pay = payScreen();
        idleUntil(() -> shows(pay, "账户余额(0.00元)"));
        pay.findViewById(R.id.btn_charge_pay).performClick();
        // A wrong password is refused before any pay order is created on the server.
        assertEquals("密码错误", toastOf(() -> answerPopup("111111")));
        assertTrue(server.getPayOrders(phone).isEmpty());

        pay.findViewById(R.id.btn_charge_pay).performClick();
        answerPopup("123456");
        ActChargeConnect connect = start(nextStarted(pay));
        // The correct password gets past the pay screen, but the connect step finds no money:
        // nothing is paid, no charge order exists and the pile stays idle.
        idleUntil(() -> shows(connect, "账户余额不足\n取消\n重新连接\n"));
        assertEquals("0.00", server.getBalance(phone));
        assertFalse(server.getPayOrders(phone).getJSONObject(0).getBooleanValue("paid"));
        assertTrue(server.getOrderIds(phone).isEmpty());
        assertEquals("idle", server.getStubState("51010001"));

        // Topped up meanwhile with a voucher, "重新连接" starts the charge.
        post("moneyCharge", "price", "", "payType", "5", "voucherIds", "QWERTY123456", "destiAccount", phone,
                "useType", "0", "refundToStarAccount", "0");
        // The voucher top-up above funds the account, so reconnecting hides the button while the
        // request runs and then starts the charge.
        connect.findViewById(R.id.btn_reconnect).performClick();
        assertFalse(connect.findViewById(R.id.btn_reconnect).isShown());
        assertOpens(nextStarted(connect), ActFrame.class);
        assertEquals("50.00", server.getBalance(phone));
        assertEquals(Integer.valueOf(1), server.getOrderStatus(server.getOrderIds(phone).get(0)));
    }

    @Test
    public void aChargeStartsOnlyWhenThePayServiceAnswersPaid() throws Exception {
        login(USER);
        startApp(1);
        ActChargePay pay = payScreen();
        idleUntil(() -> shows(pay, "账户余额(200.00元)"));
        // Alipay returns the setUp status, which the pay screen reports as a failure.
        choosePayRow(pay, "支付宝");
        assertEquals("支付失败", toastOf(pay, R.id.btn_charge_pay));

        choosePayRow(pay, "银联在线");
        Intent union = tap(pay, R.id.btn_charge_pay);
        PayActivity unionPay = start(union);
        // The UnionPay activity's result is passed back by hand, as the system would return it;
        // its "cancel" result gives the cancelled toast.
        shadowOf(pay).receiveResult(union, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        assertEquals("您取消了支付！", toast());

        choosePayRow(pay, "微信");
        assertEquals("请安装微信", toastOf(pay, R.id.btn_charge_pay));

        assertNull(shadowOf(pay).getNextStartedActivity());
        // The three failed attempts each left one unpaid pay order, with types 0, 1 and 3 in the
        // order they were tried.
        assertEquals("[0, 1, 3]", payTypes(USER));
        assertTrue(server.getOrderIds(USER).isEmpty());

        // Paid by Alipay (the test's own call): the order is reported paid and the charge starts.
        PayTask.setResultStatus("9000");
        choosePayRow(pay, "支付宝");
        assertEquals("支付成功", toastOf(pay, R.id.btn_charge_pay));
        // After the pay screen starts the connect screen, the connect screen opens the frame once
        // the charge has started.
        assertOpens(nextStarted(start(nextStarted(pay))), ActFrame.class);
        // Index 3 is the fourth pay order, the one Alipay paid.
        assertTrue(server.getPayOrders(USER).getJSONObject(3).getBooleanValue("paid"));
        assertEquals(Integer.valueOf(1), server.getOrderStatus(server.getOrderIds(USER).get(0)));
        // The money came from Alipay, so the account balance stays at 200.00.
        assertEquals("200.00", server.getBalance(USER));
    }

    @Test
    public void connectShowsRefusalsAndGivesUpStoppingAfterThreeFailures() throws Exception {
        login(USER);
        startApp(1);
        // Pile 51010004 is faulty and pile 51010003 is in use; both refusals are shown on the
        // connect screen and neither creates a charge order.
        ActChargeConnect faulty = connect("51010004", "");
        idleUntil(() -> shows(faulty, "电桩故障，暂时无法充电\n取消\n重新连接\n"));
        faulty.findViewById(R.id.btn_cancel).performClick();
        assertTrue(faulty.isFinishing());
        ActChargeConnect used = connect("51010003", "");
        idleUntil(() -> shows(used, "电桩正在使用\n"));
        assertTrue(server.getOrderIds(USER).isEmpty());

        // An order to resume that the server does not know: each cancel sends a stop that fails.
        ActChargeConnect resume = connect("51010001", "CD0");
        // The chargeId "CD0" asks to resume a charge the server does not know, so the reply is an
        // error.
        idleUntil(() -> shows(resume, "充电订单不存在\n"));
        TextView error = (TextView) resume.findViewById(R.id.tv_error_info);
        // Each of the first three cancels sends a stop request that fails, shows the error again
        // and keeps the screen open.
        for (int i = 0; i < 3; i++) {
            // The text is cleared so that waiting for the message proves a new reply has arrived.
            error.setText("");   // to see the next reply arrive
            resume.findViewById(R.id.btn_cancel).performClick();
            idleUntil(() -> shows(resume, "充电订单不存在\n"));
            assertNull(shadowOf(resume).getNextStartedActivity());
        }
        // The fourth cancel gives up: it toasts that stopping failed and returns to the frame.
        assertEquals("停止充电失败，请稍后尝试", toastOf(resume, R.id.btn_cancel));
        assertOpens(nextStarted(resume), ActFrame.class);
    }

    @Test
    public void ordersMergeByIdAndThePageStaysInRange() throws Exception {
        login(USER);
        // The clock is stopped so order b's energy stays at a fixed value between the reload and
        // the check.
        server.stopClock();
        String a = startCharge("51010001", "100");
        String b = startCharge("51010002", "100");
        startApp(3);
        // Two orders plus the scan page; the pager opens on the newest order, b, at index 1.
        assertEquals(1, pager().getCurrentItem());   // the newest order
        pager().setCurrentItem(2);                     // the user moves on to the scan page

        // Elsewhere a is stopped and rated: it leaves the list; b is kept in place with new values.
        post("carChargeEnd", "chargeId", a);
        // Ending and rating order a on the server takes it out of the list the app loads next
        // time.
        post("orderScore", "chargeId", a, "score", "3");
        server.advanceClock(60000L);
        // Pausing the frame cancels the poll timer.
        frame.pause();
        assertNull(timerTask(charge));                 // no poll while the tab is hidden
        frame.resume();
        // After resuming, the list is b plus the scan page. The user was on item 2, which no
        // longer exists, so the pager moves to item 1, the scan page.
        idleUntil(pagesAre(2));
        assertTrue(timerTask(charge) != null);
        assertEquals(1, pager().getCurrentItem());
        assertTrue(page().findViewById(R.id.rl_scan_code).isShown());
        pager().setCurrentItem(0);
        // Order b keeps its place at index 0 and shows the new values from the 60 s that passed.
        assertTrue(texts(page()).contains("已充电量\n1.00度\n"));
        assertTrue(texts(page()).contains("51010002"));

        // A new order is appended after the kept one and shown.
        String c = startCharge("61010001", "100");
        // Pause and resume reload the list; c comes after b, and the pager shows it at index 1.
        frame.pause().resume();
        idleUntil(pagesAre(3));
        assertEquals(1, pager().getCurrentItem());
        assertTrue(texts(page()).contains("61010001"));
        pager().setCurrentItem(0);
        assertTrue(texts(page()).contains("51010002"));

        // A list reply that lands after the tab is hidden polls again until the app closes.
        frame.pause();
        // A reload started while the frame is paused still sets up a poll once its reply arrives.
        charge.refreshCharge("");
        idleUntil(() -> timerTask(charge) != null);
        // Only destroying the frame cancels that poll; the field is cleared so closeApp does not
        // destroy it a second time.
        frame.stop().destroy();
        frame = null;
        assertNull(timerTask(charge));
    }

    // ---------------- helpers ----------------

    /** The app from its start: launch, then the frame with its charge tab showing this many pages. */
    private void startApp(int pages) throws Exception {
        // The frame is built with the launch screen's next intent, so it starts the way a real
        // start does.
        frame = Robolectric.buildActivity(ActFrame.class, launch()).setup();
        charge = chargeTab(frame.get());
        // Waits until the charge tab's orders have loaded into this many pages, the scan page
        // included.
        idleUntil(pagesAre(pages));
    }

    /** A charge started elsewhere (an earlier run): a balance order of this price on this pile. */
    private static String startCharge(String stubId, String price) throws Exception {
        // The balance pay order is created for F.ACCOUNT, so the user must be logged in first.
        JSONObject order = post("moneyCharge", "price", price, "payType", "-1", "voucherIds", "", "destiAccount",
                F.ACCOUNT, "useType", "1", "refundToStarAccount", "0");
        // The charge is started with the new pay order's id; the server's order id comes back as
        // outOrderId.
        return post("carChargeStart", "rechargeId", order.getJSONObject("data").getString("id"), "chargeId", "",
                "stubId", stubId).getJSONObject("data").getString("outOrderId");
    }

    /**
     * Target 0 opens the charge scanner and target 1 the voucher scanner.
     */
    private static ActChargeQRcode scanner(int target) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), ActChargeQRcode.class).putExtra("back_target", target));
    }

    /** The pay screen as the scanner opens it. */
    private static ActChargePay payScreen() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), ActChargePay.class).putExtra("QRcode", "51010001"));
    }

    private static void choosePayRow(ActChargePay pay, String name) {
        ViewGroup rows = (ViewGroup) pay.findViewById(R.id.ll_pay_types);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row matches only when its whole text is the name followed by one newline; then its
            // pay row is clicked.
            if (texts(rows.getChildAt(i)).equals(name + "\n")) {
                rows.getChildAt(i).findViewById(R.id.custome_rl_realpay).performClick();
            }
        }
    }

    private static String payTypes(String phone) {
        List<String> types = new ArrayList<String>();
        for (int i = 0; i < server.getPayOrders(phone).size(); i++) {
            JSONObject order = server.getPayOrders(phone).getJSONObject(i);
            // Every pay order must still be unpaid; the result lists their pay types in order, for
            // example "[0, 1, 3]".
            assertFalse(order.getBooleanValue("paid"));
            types.add(order.getString("payType"));
        }
        return types.toString();
    }

    /**
     * An empty rechargeId together with the given stub and charge ids; a non-empty chargeId asks
     * to resume that order.
     */
    private static ActChargeConnect connect(String stubId, String chargeId) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), ActChargeConnect.class)
                .putExtra("rechargeId", "").putExtra("stubId", stubId).putExtra("chargeId", chargeId));
    }

    private ViewPager pager() {
        return (ViewPager) charge.findViewById(R.id.viewpager);
    }

    /** The page the charge tab shows now. */
    private View page() {
        // Reads the fragment at the current item back from the adapter and returns its view, which
        // is null until the page is created.
        return ((Fragment) ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(pager().getCurrentItem())).getView();
    }

    private Callable<Boolean> pagesAre(int n) {
        // All three must hold before a page can be read: the page count, a current item that is in
        // range, and a created page view.
        return () -> pager().getAdapter().getCount() == n && pager().getCurrentItem() < n && page() != null;
    }

    /** The scanner's surface appears once laid out; then the decoder reads this code. */
    private static void decode(ActChargeQRcode qr, String code) throws Exception {
        View box = qr.findViewById(R.id.capture_containter);
        // The capture box has no size until layout, and the surface callback needs that size.
        idleUntil(() -> box.getHeight() > 0);
        SurfaceView surface = (SurfaceView) qr.findViewById(R.id.capture_preview);
        // Calling surfaceChanged with the laid-out size starts the scanner's pipeline, so its
        // handler exists before the code is handed in.
        qr.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, box.getWidth(), box.getHeight());
        ((CaptureActivityHandler) qr.getHandler()).decoded(code);
        // A short idle lets the scanner act on the result: a toast, or a new screen and finish.
        idle(20);
    }
}
