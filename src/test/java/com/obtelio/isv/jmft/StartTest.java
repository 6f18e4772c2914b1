/*
 * Robolectric tests of the app's start: the launch screen that fetches a token and system
 * settings, the update dialog, a server that cannot be reached, and the main frame with its tabs,
 * service cities, hotline, login gate and double-back exit. Each test drives real activities
 * through the base class's launch and start helpers against its in-process test server, then
 * checks the static fields in F, the shared preferences, the toasts and the started intents.
 * Several tests first reset F's static fields, because values left by an earlier test would
 * otherwise satisfy the assertions.
 */
package com.obtelio.isv.jmft;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.mdx.mobile.Frame;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.charge.show.ActCharge;
import com.obtelio.isv.jmft.act.common.*;
import com.obtelio.isv.jmft.act.user.ActUserCenter;
import com.obtelio.isv.jmft.model.M_User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the launch and the main frame. */
public class StartTest extends AppTestBase {

    @Test
    public void launchLoadsTokenAndSystemInfoThenTheFrame() throws Exception {
        // MApplication.onCreate ran before this test: its setup is in place.
        assertTrue(ImageLoader.getInstance().isInited());
        // Blanking these first proves that the hotline and pay-type values asserted below are
        // written by this launch and are not left over from an earlier test.
        F.TELPHONE = "";
        F.S_PayType = null;
        // The launch intent leads to the frame; starting that frame lets the launch's stored
        // results be read back from F.
        start(launch());
        assertFalse(F.TOKEN.isEmpty());
        assertEquals("4000000000", F.TELPHONE);
        assertEquals("0,1,3", F.S_PayType);
        assertTrue(F.getSystemInfo(RuntimeEnvironment.getApplication(), "cityList").contains("成都"));
        // Both lists are read back through F.getSystemInfo, so the launch must have stored them
        // under the keys "cityList" and "chargeList".
        assertTrue(F.getSystemInfo(RuntimeEnvironment.getApplication(), "chargeList").contains("500"));
    }

    @Test
    public void anUpdateShowsItsDialogAndCancellingOpensTheFrame() throws Exception {
        // The size is 5 × 1024 × 1024 bytes, which the dialog shows as "5.0M"; the "<br>" in the
        // notes must reach the screen as a line break.
        BDAutoUpdateSDK.setCheckAnswer(new AppUpdateInfo("1.3.0", "修复问题<br>更快", 5 * 1024 * 1024), null);
        try {
            ActLaunch launch = start(ActLaunch.class);
            // The update check answers asynchronously, so the test waits for the dialog to be
            // showing before reading it.
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog update = ShadowDialog.getLatestDialog();
            String shown = screen(update);
            assertTrue(shown, shown.contains("发现新版本") && shown.contains("更新内容(V1.3.0)")
                    && shown.contains("修复问题\n更快") && shown.contains("开始更新(5.0M)"));
            // While the update dialog is open, the launch screen must not have moved on to the
            // frame yet.
            assertEquals(null, shadowOf(launch).getNextStartedActivity());
            update.findViewById(R.id.btn_update_cancel).performClick();
            assertOpens(nextStarted(launch), ActFrame.class);
        } finally {
            // The check answer is static, so it is cleared even when an assertion fails; otherwise
            // every later launch would show this dialog.
            BDAutoUpdateSDK.setCheckAnswer(null, null);
        }
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndOpensTheFrame() throws Exception {
        // Port 1 on the loopback address refuses the connection, so the launch's first request
        // fails and must show the network error toast.
        Frame.INITCONFIG.setUri("http://127.0.0.1:1");
        launch();
        assertEquals("网络不给力,无法连接到服务器", toast());
    }

    @Test
    public void frameShowsTheChargeTabAndItsItems() throws Exception {
        // Clearing the exit flag means the first back press below shows the hint instead of
        // exiting.
        ActFrame.ExitHelp.setExit(false);
        // Cleared so that the frame's own city request is what fills the list.
        F.serviceCityList = null;
        ActFrame frame = start(launch());
        // The charge tab at once, as a child in the frame's content.
        ActCharge charge = chargeTab(frame);
        View content = frame.findViewById(R.id.frame_content);
        assertTrue(texts(content).contains("您好，请登录"));
        assertTrue(charge.getWindow().getDecorView().getParent() == content);
        // The service cities, in F and its preferences.
        idleUntil(() -> F.serviceCityList != null && F.serviceCityList.size() == 3);
        assertEquals("成都", F.serviceCityList.get(0).name);
        // Cleared again so this call has to rebuild the three cities from what the frame stored in
        // preferences.
        F.serviceCityList = null;
        F.getServiceCityList(frame);
        assertEquals(3, F.serviceCityList.size());

        // 客服: the hotline from system info; 呼叫 calls it.
        frame.findViewById(R.id.rb_frame_service).performClick();
        // The hotline prompt is the latest dialog right after the tab is clicked, with no wait,
        // because the number is already in system info.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        String shown = screen(ask);
        assertTrue(shown, shown.contains("是否呼叫电话？") && shown.contains("4000000000"));
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = nextStarted(frame);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // 我的: logged out, 请登录 and the login screen.
        frame.findViewById(R.id.rb_frame_my).performClick();
        // While logged out, the 我的 tab shows a toast and starts the login screen instead of the
        // user centre.
        assertEquals("请登录", toast());
        assertOpens(shadowOf(frame).getNextStartedActivity(), ActLogin.class);
        // Logged in (the seeded user through the app's own store): the user centre.
        F.setUserInfo(frame, server.getUser("13800000001").toJavaObject(M_User.class));
        assertOpens(tap(frame, R.id.rb_frame_my), ActUserCenter.class);

        // Back once: the exit hint; twice at once: the frame closes.
        assertTrue(frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // After the first back the frame is still running; only a second press within the exit
        // window closes it.
        assertEquals(frame.getString(R.string.tv_exit), toast());
        assertFalse(frame.isFinishing());
        // The second back calls System.exit(0), which would end the test JVM, so a security
        // manager turns the exit into an exception that can be checked.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {  // System.exit(0) is caught, not run
            // Left empty so that every other permission check passes, including restoring the old
            // manager in the finally block.
            public void checkPermission(java.security.Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second back press returned without trying to exit.
            org.junit.Assert.fail("the second back did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored whatever happens, so later tests can run normally.
            System.setSecurityManager(before);
        }
        // The frame was finished before it tried to exit, so it is finishing even though the exit
        // itself was stopped.
        assertTrue(frame.isFinishing());
    }

    @Test
    public void aRefusedCityLoadShowsTheServerTextAndABrokenCacheGivesNoCities() throws Exception {
        F.serviceCityList = null;
        Intent next = launch();
        // The tokens expire after the launch stored one, so the frame's city request goes out with
        // a token the server now refuses.
        server.expireTokens();
        start(next);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.obtelio.isv.jmft.dialog.DialogError);
        String shown = screen(ShadowDialog.getLatestDialog());
        assertTrue(shown, shown.contains("token已失效，请重试"));
        // A refused reply leaves the city list unset; it must not become an empty list.
        assertEquals(null, F.serviceCityList);
        // A cached city list that is not JSON: no cities, no crash.
        RuntimeEnvironment.getApplication().getSharedPreferences("cityList", 0).edit()
                .putString("cityList", "{\"code\":200,\"data\":[{\"name\":").commit();
        // The stored value is cut off in the middle of the JSON, so parsing fails and the result
        // is an empty list, not null and not a crash.
        F.getServiceCityList(RuntimeEnvironment.getApplication());
        assertTrue(F.serviceCityList.isEmpty());
    }
}
