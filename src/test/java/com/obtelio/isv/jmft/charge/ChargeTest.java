package com.obtelio.isv.jmft.charge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.mdx.mobile.utils.verify.Md5;
import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.charge.connect.ActChargeConnect;
import com.obtelio.isv.jmft.act.charge.connect.ActChargePay;
import com.obtelio.isv.jmft.act.charge.connect.ActChargeQRcode;
import com.obtelio.isv.jmft.act.charge.show.ActCharge;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.act.common.ActLaunch;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charge tab's jobs: scan, pay and connect; a charge in progress; a finished charge. */
public class ChargeTest extends AppTestBase {

    private static final String USER = "13800000001";
    private ActivityController<ActFrame> frame;
    private ActCharge charge;
    private String token;

    @Before
    public void setUp() {
        // The device plays the scanner's beep; Robolectric's player needs to be told it can.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
        PayTask.setResultStatus("6002");
        PayActivity.setPayResult("cancel");
        WXAPIFactory.setWXAppInstalled(false);
    }

    @After
    public void closeApp() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
    }

    // ---------------- job 5 ----------------

    @Test
    public void scanPayFromBalanceConnectAndSeeTheCharge() throws Exception {
        login(USER);
        startApp(1);
        page().findViewById(R.id.rl_scan_code).performClick();
        Intent scan = nextStarted(charge);
        assertEquals(0, scan.getIntExtra("back_target", -1));
        frame.pause().stop();

        ActChargeQRcode qr = Robolectric.buildActivity(ActChargeQRcode.class, scan).setup().get();
        decode(qr, "51010001");
        Intent payIntent = nextStarted(qr);
        assertTrue(qr.isFinishing());
        assertEquals("51010001", payIntent.getStringExtra("QRcode"));

        final ActChargePay pay = Robolectric.buildActivity(ActChargePay.class, payIntent).setup().get();
        idleUntil(shows(pay, "账户余额(200.00元)"));
        assertTrue(texts(root(pay)).contains("51010001\n充电金额\n元 >\n50\n"));
        pay.findViewById(R.id.btn_charge_pay).performClick();
        Intent connectIntent = nextStarted(pay);
        JSONObject payOrder = server.getPayOrders(USER).getJSONObject(0);
        assertEquals("-1", payOrder.getString("payType"));
        assertEquals("1", payOrder.getString("useType"));
        assertEquals(payOrder.getString("id"), connectIntent.getStringExtra("rechargeId"));
        assertEquals("51010001", connectIntent.getStringExtra("stubId"));
        assertEquals("", connectIntent.getStringExtra("chargeId"));

        ActChargeConnect connect = Robolectric.buildActivity(ActChargeConnect.class, connectIntent).setup().get();
        Intent home = nextStarted(connect);
        assertEquals(ActFrame.class.getName(), home.getComponent().getClassName());
        assertTrue(connect.isFinishing());
        assertEquals("150.00", server.getBalance(USER));
        String orderId = server.getOrderIds(USER).get(0);
        assertEquals(Integer.valueOf(1), server.getOrderStatus(orderId));
        assertEquals("use", server.getStubState("51010001"));
        assertTrue(server.getPayOrders(USER).getJSONObject(0).getBooleanValue("paid"));

        // ActFrame (singleTop) comes back to the front and its charge tab reloads the orders.
        frame.newIntent(home).restart().resume();
        idleUntil(pagesAre(2));
        assertEquals(0, pager().getCurrentItem());
        assertTrue(page().findViewById(R.id.rl_charging).isShown());
        assertTrue(texts(page()).contains("电桩编号\n51010001\n"));
        assertTrue(page().findViewById(R.id.charging_rl_star_dc).isShown());
        assertFalse(page().findViewById(R.id.charging_tv_soc).isShown());
    }

    // ---------------- helpers ----------------

    /** Logs the user in with the stand-in's SMS code, as ActLogin does, and stores the session in F. */
    private void login(String phone) throws Exception {
        call("getVerifyCode", "phoneNo", phone);
        JSONObject user = call("login", "phoneNo", phone, "verifyCode", Md5.md5(server.lastCode(phone)));
        F.setUserInfo(RuntimeEnvironment.getApplication(), JSON.parseObject(user.getString("data"), M_User.class));
    }

    /** The app from its start: launch, then the frame with its charge tab showing this many pages. */
    private void startApp(int pages) throws Exception {
        ActLaunch launch = Robolectric.buildActivity(ActLaunch.class).setup().get();
        frame = Robolectric.buildActivity(ActFrame.class, nextStarted(launch)).setup();
        charge = (ActCharge) frame.get().getLocalActivityManager().getActivity(String.valueOf(R.id.rb_frame_charge));
        idleUntil(pagesAre(pages));
    }

    private ViewPager pager() {
        return (ViewPager) charge.findViewById(R.id.viewpager);
    }

    /** The page the charge tab shows now. */
    private View page() {
        return ((Fragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager().getAdapter())
                .getItem(pager().getCurrentItem())).getView();
    }

    private Callable<Boolean> pagesAre(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager().getAdapter().getCount() == n && page() != null;
            }
        };
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root(activity)).contains(text);
            }
        };
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        };
    }

    /** The scanner's surface appears once laid out; then the decoder reads this code. */
    private static void decode(final ActChargeQRcode qr, String code) throws Exception {
        final View box = qr.findViewById(R.id.capture_containter);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.getHeight() > 0;
            }
        });
        SurfaceView surface = (SurfaceView) qr.findViewById(R.id.capture_preview);
        qr.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, box.getWidth(), box.getHeight());
        ((CaptureActivityHandler) qr.getHandler()).decoded(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A request to the stand-in as the app sends it (its session from F); the reply must be 200. */
    private JSONObject call(String method, String... pairs) throws Exception {
        if (token == null) {
            token = "";
            token = call("getChargeToken").getString("data");
        }
        StringBuilder body = new StringBuilder("token=" + token + "&userId=" + F.USERID + "&verify=" + F.VERIFY);
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUri() + "/" + method).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = http.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        JSONObject reply = JSON.parseObject(out.toString("UTF-8"));
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
        return reply;
    }
}
