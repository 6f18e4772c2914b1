/*
 * Drives the feedback flow against the server object the test base holds. The list screen loads a
 * web page for the logged-in account, and its header button opens the add screen, whose submit
 * refuses empty text and sends the rest trimmed. A call through the page's JavaScript bridge opens
 * one thread. The thread shows its entries in a RecyclerView, where the user's rows carry the user
 * icon and replies carry the server icon. Its reply box posts a line that the server's log for
 * that thread must then hold as the third entry.
 */
package com.obtelio.isv.jmft.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.user.ActUserFeedback;
import com.obtelio.isv.jmft.act.user.ActUserFeedbackAdd;
import com.obtelio.isv.jmft.act.user.ActUserFeedbackList;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the feedback page, a new feedback, a thread and a reply. */
public class FeedbackTest extends AppTestBase {

    /**
     * The only account used here; the server's feedback ids and log entries are read back under
     * it.
     */
    private static final String ME = "13800000001";

    @Test
    public void feedbackIsSentAndAThreadIsRead() throws Exception {
        login(ME);
        ActUserFeedbackList list = start(ActUserFeedbackList.class);
        assertShows(list, "问题反馈");
        View web = list.findViewById(R.id.webview);
        // The page URL ends with F.USERID, so the list the web view shows belongs to the logged-in
        // account.
        assertTrue(shadowOf((android.webkit.WebView) web).getLastLoadedUrl()
                .endsWith("/toFeedbackList.do?accountId=" + F.USERID));

        // header "+": a new feedback; an empty text is refused, a text is sent and the screen closes
        list.findViewById(R.id.img_headview_right).performClick();
        ActUserFeedbackAdd add = open(list, ActUserFeedbackAdd.class);
        assertShows(add, ME);
        assertEquals("反馈内容不能为空", toastOf(add, R.id.feedback_submit));
        type(add, R.id.feedback_content, "  充电桩无法启动 ");
        assertEquals("反馈成功", toastOf(add, R.id.feedback_submit));
        assertTrue(add.isFinishing());
        // Two ids after one send means the account already had one feedback, so the new one is at
        // index 1.
        assertEquals(2, server.getFeedbackIds(ME).size());
        String added = server.getFeedbackIds(ME).get(1);
        // The typed text had spaces at both ends and the stored info has none, so the screen trims
        // before posting.
        assertEquals("充电桩无法启动", server.getFeedbackLog(added).getJSONObject(0).getString("info"));

        // the page's gotoFeedbackDetail opens the thread: the user's lines apart from the replies
        Object bridge = shadowOf((android.webkit.WebView) web).getJavascriptInterface("JSBridge");
        // Reflection makes the same call the web page would: the action name, its JSON argument
        // and a callback name; FB0001 is the thread whose log is read at the end.
        bridge.getClass().getMethod("AndroidMobileJSBridge", String.class, String.class, String.class)
                .invoke(bridge, "gotoFeedbackDetail", "{\"id\":\"FB0001\"}", "cb");
        ActUserFeedback thread = open(list, ActUserFeedback.class);
        RecyclerView rv = (RecyclerView) thread.findViewById(R.id.rv_messages);
        idleUntil(() -> rv.getChildCount() == 2);
        // Row 0 is the user's line and row 1 the reply, which spans the full width of the list.
        assertNotNull(rv.getChildAt(0).findViewById(R.id.img_user_icon));
        assertEquals(rv.getWidth(), rv.getChildAt(1).getWidth());
        assertNotNull(rv.getChildAt(1).findViewById(R.id.img_sever_icon));
        assertShows(thread, "扫码后一直连接不上电桩\n2017-03-01 11:02:13\n您好，请确认充电枪已插好后重新连接。");

        // a reply: empty is refused; a text is sent, the field cleared and the log reloaded
        assertEquals("反馈内容不能为空", toastOf(thread, R.id.btn_commit));
        type(thread, R.id.edt_message, "好的，谢谢");
        thread.findViewById(R.id.btn_commit).performClick();
        // The reload after a reply adds a third row, and it must again be one of the user's.
        idleUntil(() -> rv.getChildCount() == 3);
        assertNotNull(rv.getChildAt(2).findViewById(R.id.img_user_icon));
        assertShows(thread, "好的，谢谢");
        assertEquals("", ((android.widget.TextView) thread.findViewById(R.id.edt_message)).getText().toString());
        JSONArray log = server.getFeedbackLog("FB0001");
        assertEquals(Arrays.asList(ME, "好的，谢谢"), Arrays.asList(log.getJSONObject(2).getString("account"),
                log.getJSONObject(2).getString("info")));
    }
}
