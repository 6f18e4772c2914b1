/*
 * Covers JPush broadcasts reaching the app's receiver and DialogError, the dialog the framework
 * shows for request errors and message payloads. A message's JSON carries a type, a URL value and
 * a title. The type decides whether the dialog offers view and cancel or a single acknowledge
 * button, and which screen view starts. The receiver's choice also depends on the running tasks,
 * which appRunning sets through the shadow ActivityManager. The error test points the framework's
 * base URI at an address with no server, then sets it back to the server's before going on.
 */
package com.obtelio.isv.jmft.user;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mdx.mobile.Frame;
import com.mdx.mobile.log.ErrMsg;
import com.mdx.mobile.utils.verify.Md5;
import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.act.common.ActNotify;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.dialog.DialogError;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24 and 25: push messages through MJpushReceiver, and the framework's dialogs. */
public class PushDialogTest extends AppTestBase {

    /**
     * Path of the messages page; the view button for type 1001 opens it with the account id
     * appended.
     */
    private static final String MESSAGES = "/toMyMessageList.do?accountId=";

    /** The running tasks the receiver asks about: the app's frame in front, or none. */
    private static void appRunning(boolean running) {
        Application app = RuntimeEnvironment.getApplication();
        // One task whose top and base activity are ActFrame means the app is in front; an empty
        // list means it has no task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, ActFrame.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(running ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    /** JPush's broadcast of a message of that type to the manifest's receiver; the activity it starts. */
    private static Intent push(String action, int type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package name goes in as the category, with the alert text and the JSON extra as
        // payload; nextStarted returns what the receiver started.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, "充电已完成")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + ",\"value\":\"http://example.com/news.do\",\"msgTitle\":\"活动\"}"));
        return nextStarted(app);
    }

    @Test
    public void aPushMessageOpensWhatItsTypeSays() throws Exception {
        appRunning(true);
        // Type 1004 opens the web page with the payload's own value and msgTitle, while type 1001
        // opens the messages list.
        ActNotify n = start(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 1004));
        assertEquals("消息提醒\n充电已完成\n取消\n查看\n", screen(n));
        Intent page = tap(n, R.id.error_ok);
        assertOpens(page, ActWeb_H5.class);
        assertEquals("活动", page.getStringExtra("title"));
        assertEquals("http://example.com/news.do", page.getStringExtra("url"));
        assertTrue(n.isFinishing());

        // opening a notification: ActNotify while the app runs, the main frame when it does not
        assertOpens(push(JPushInterface.ACTION_NOTIFICATION_OPENED, 1001), ActNotify.class);
        appRunning(false);
        assertOpens(push(JPushInterface.ACTION_NOTIFICATION_OPENED, 1001), ActFrame.class);
        // a message arriving while the app has no task opens nothing
        Application app = RuntimeEnvironment.getApplication();
        // With no task running, a received message starts nothing; the idle lets the receiver run
        // before the check.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1001}"));
        idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMessageTypeChoosesTheButtons() throws Exception {
        appRunning(true);
        // Each row pairs a type with the activity its view button should start; 1003 has none and
        // gets the single acknowledge button instead.
        Object[][] types = {{1001, ActWeb_H5.class}, {1002, ActFrame.class}, {1003, null}};
        for (Object[] t : types) {
            ActNotify n = start(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, (Integer) t[0]));
            boolean tell = t[1] == null;
            assertEquals(tell ? "消息提醒\n充电已完成\n我知道了\n" : "消息提醒\n充电已完成\n取消\n查看\n", screen(n));
            n.findViewById(R.id.error_ok).performClick();
            Intent next = shadowOf(n).getNextStartedActivity();
            assertOpens(next, (Class<?>) t[1]);
            assertTrue(n.isFinishing());
            if (t[1] == ActWeb_H5.class) {
                assertEquals("我的消息", next.getStringExtra("title"));
                assertEquals(MESSAGES + F.USERID, next.getStringExtra("url"));
            }
        }
        // Cancel finishes ActNotify without starting anything.
        ActNotify n = start(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 1001));
        n.findViewById(R.id.tv_cancel).performClick();
        assertTrue(n.isFinishing());
        assertNull(shadowOf(n).getNextStartedActivity());
    }

    @Test
    public void errorsShowInTheMessageDialogAndAStaleSessionAsksToLogInAgain() throws Exception {
        login("13800000001");
        // ActFrame's request with the server unreachable
        Frame.INITCONFIG.setUri("http://127.0.0.1:1");
        start(ActFrame.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogError);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("提示\n网络连接错误，请检查网络\n确定\n", screen(error));
        error.findViewById(R.id.error_ok).performClick();
        assertFalse(error.isShowing());

        // The same phone logs in on another device: the relaunch's session is refused (110), OK opens the login
        Frame.INITCONFIG.setUri(server.getUri());
        post("getVerifyCode", "phoneNo", "13800000001");
        post("login", "phoneNo", "13800000001", "verifyCode", Md5.md5(server.lastCode("13800000001")));
        ActFrame again = start(launch());
        // Waiting for a DialogError other than the first keeps the earlier dialog from meeting the
        // condition.
        idleUntil(() -> ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog() instanceof DialogError);
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertEquals("提示\n登录信息失效，请重新登录\n确定\n", screen(relogin));
        relogin.findViewById(R.id.error_ok).performClick();
        Intent login = shadowOf(again).getNextStartedActivity();
        assertOpens(login, ActLogin.class);
        // The login screen starts in a new, cleared task, so none of the old screens stay on the
        // back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertFalse(relogin.isShowing());
        login("13800000001");
        post("getUserInfo");
    }

    @Test
    public void theMessageDialogChoosesByCodeAndType() throws Exception {
        ActFrame frame = start(ActFrame.class);
        // Payload template; %d takes the message type.
        String json = "{\"type\":%d,\"value\":\"http://example.com/news.do\",\"msgTitle\":\"活动\"}";
        // Each row holds an error code, a message, the expected end of the dialog text and the
        // activity OK should start. Code 400 offers cancel and OK and opens the login; 300 shows
        // its text with OK alone. Under code 1001 the message is parsed as a payload whose type
        // picks the buttons, and 1003 starts nothing.
        Object[][] cases = {
                {400, "已在别处登录", "提示\n已在别处登录\n取消\n确定\n", ActLogin.class},
                {300, "充值码不存在", "提示\n充值码不存在\n确定\n", null},
                {1001, String.format(json, 1001), "查看\n", ActWeb_H5.class},
                {1001, String.format(json, 1004), "查看\n", ActWeb_H5.class},
                {1001, String.format(json, 1002), "查看\n", ActFrame.class},
                {1001, String.format(json, 1003), "我知道了\n", null}};
        for (Object[] c : cases) {
            DialogError d = new DialogError(frame);
            d.setMsg(new ErrMsg((Integer) c[0], (String) c[1]));
            d.show();
            assertTrue(screen(d).endsWith((String) c[2]));
            d.findViewById(R.id.error_ok).performClick();
            assertFalse(d.isShowing());
            Intent next = shadowOf(frame).getNextStartedActivity();
            assertOpens(next, (Class<?>) c[3]);
        }
        // The cancel area closes a payload dialog without starting anything.
        DialogError d = new DialogError(frame);
        d.setMsg(new ErrMsg(1001, String.format(json, 1001)));
        d.show();
        d.findViewById(R.id.rl_cancle).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(frame).getNextStartedActivity());
    }
}
