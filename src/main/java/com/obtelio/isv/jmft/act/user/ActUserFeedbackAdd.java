/*
 * Collects the text of a new feedback entry and sends it as a "feedbackAdd" request with F.ACCOUNT
 * as the account. On a "feedbackAdd" response it shows a toast and closes, returning the user to
 * the screen that opened it.
 */
package com.obtelio.isv.jmft.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

@ContentView(R.layout.act_user_feedback_add)
public class ActUserFeedbackAdd extends ActBase {
    private static final String TAG = "问题反馈";

    @ViewInject(R.id.headview)
    private HeadCustomeView headview;

    @ViewInject(R.id.feedback_linktype)
    TextView mFeedbackLinktype;

    @ViewInject(R.id.feedback_content)
    EditText mFeedbackContent;

    @ViewInject(R.id.feedback_submit)
    Button mFeedbackSubmit;

    @Override
    protected void create(Bundle savedInstanceState) {

        ViewUtils.inject(this);

        headview.setTitle(TAG);
        headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void setViewsListener() {
        // The account shown here is the same value that dataLoad sends with the content.
        mFeedbackLinktype.setText(F.ACCOUNT);

        mFeedbackSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dosubmit();

            }

        });

    }

    private void dosubmit() {
        // The content is trimmed before the check, so input made only of spaces is refused with a
        // toast.
        if (mFeedbackContent.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // null is safe here because dataLoad ignores its argument.
        dataLoad(null);

    }

    @Override
    public void dataLoad(int[] types) {
        // The content is read and trimmed again when the request is built, so the text sent is
        // what the field holds at send time.
        loadData(new Updateone[] { new Updateone2json("feedbackAdd", new String[][] { { "account", F.ACCOUNT }, { "info", mFeedbackContent.getText().toString().trim() } }) });
    }

    @Override
    public void disposeMsg(int type, Object obj) {
        super.disposeMsg(type, obj);

    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        if (son.mgetmethod.equals("feedbackAdd")) {
            // The toast and finish come only after this call returns. If it throws, the screen
            // stays open with the text kept.
            JSONHandleUtils.parseResponse(son.build.toString());

            Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected String getPageName() {

        return TAG;
    }
}
