/*
 * Shows one feedback thread as a chat list and lets the user post replies to it. dataLoad reads
 * the first entry of an int array: 1 asks for "feedbackLogList" and 2 posts "feedbackReply" with
 * the text held in newMsg. Both requests carry the thread id in feedbackId. disposeMessage tells
 * the two responses apart by method name. A log list fills the adapter and scrolls to its last
 * entry. A reply clears the input and asks for the list again, so a successful post ends with the
 * thread reloaded.
 */
package com.obtelio.isv.jmft.act.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.model.M_UserFeedbackLog;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

import java.util.List;

@ContentView(R.layout.act_user_feedback)
public class ActUserFeedback extends ActBase {
    private static final String TAG = "聊天";
    @ViewInject(R.id.headview)
    private HeadCustomeView headview;
    @ViewInject(R.id.rv_messages)
    private RecyclerView rv_messages;
    @ViewInject(R.id.edt_message)
    EditText mEdtMessage;
    @ViewInject(R.id.btn_commit)
    Button btn_commit;
    private AdaFeedback mAdaFeedback;
    /**
     * Stays empty unless the Intent extras carry "id". It is sent as the thread key in both
     * requests.
     */
    private String feedbackId = "";
    /**
     * Holds the text between the click and the request being built. It is cleared once the reply
     * response arrives.
     */
    private String newMsg = "";
    private LinearLayoutManager layoutManager;

    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);

        // head
        headview.setTitle(TAG);
        headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // recyclerview
        mAdaFeedback = new AdaFeedback(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_messages.setLayoutManager(layoutManager);
        rv_messages.setAdapter(mAdaFeedback);
        // btn
        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed, and an empty or whitespace-only message is ignored without
                // any notice. The field is cleared at once, while the text lives on in newMsg for
                // the request.
                String msg = mEdtMessage.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                mEdtMessage.setText("");
                newMsg = msg; dataLoad(new int[]{2});
            }

        });

        // With no extras the list is never requested at start, and feedbackId stays empty. A
        // bundle without "id" still loads, with an empty id.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            feedbackId = b.getString("id", "");
            dataLoad(new int[] { 1 });

        }
    }

    @Override
    protected void setViewsListener() {
        // A view keeps only one click listener, so whichever of this and the assignment in create
        // runs last decides what the button does.
        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doSubmmit();
            }
        });
    }

    private void doSubmmit() {
        newMsg = mEdtMessage.getText().toString().trim();

        // Unlike the handler in create, this one warns on empty input and leaves the field
        // untouched until the reply comes back.
        if (TextUtils.isEmpty(newMsg)) {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        dataLoad(new int[] { 2 });
    }

    @Override
    public void dataLoad(int[] types) {
        // Only the first element counts. Any value other than 1 or 2 sends nothing.
        if (types[0] == 1) {
            LoadShow = true;
            loadData(new Updateone[] { new Updateone2json("feedbackLogList", new String[][] { { "feedbackId", feedbackId } }) });
        } else if (types[0] == 2) {
            LoadShow = false;
            loadData(new Updateone[] { new Updateone2json("feedbackReply", new String[][] { { "feedbackId", feedbackId }, { "info", newMsg } }) });
        }
    }

    @Override
    public void disposeMsg(int type, Object obj) {
        super.disposeMsg(type, obj);

    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        if (son.mgetmethod.equals("feedbackLogList")) {
            // The raw response is parsed into log entries, and that list replaces the adapter's
            // data.
            List<M_UserFeedbackLog> mUserFeedbackLogs = JSONHandleUtils.parseResponseArray(son.build.toString(), M_UserFeedbackLog.class);

            mAdaFeedback.setDataList(mUserFeedbackLogs);

            int size = mUserFeedbackLogs.size();
            // With 5 entries this scrolls to position 4, the newest message. An empty list scrolls
            // to 0 so the position is never -1.
            layoutManager.scrollToPosition(size == 0 ? 0 : size - 1);

        } else if (son.mgetmethod.equals("feedbackReply")) {
            // The parsed result is discarded. If the call throws, the exception leaves
            // disposeMessage before the input is cleared or the list reloaded.
            JSONHandleUtils.parseResponse(son.build.toString());
            newMsg = "";
            mEdtMessage.setText(newMsg);
            // The list is fetched again so the new reply shows up in the thread.
            dataLoad(new int[] { 1 });
        }
    }

    @Override
    protected String getPageName() {

        return "问题反馈";
    }
}
