/*
 * Base activity that calls setViewsListener right after the parent onCreate, turns MException
 * errors into alert dialogs, and reports each page's start and end to Umeng analytics under the
 * name from getPageName.
 */
package com.obtelio.isv.jmft.act.user;

import android.os.Bundle;
import android.text.TextUtils;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.tasks.MException;
import com.umeng.analytics.MobclickAgent;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.widget.message.XMessage;

public abstract class BaseFragmentActivity extends MActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewsListener();
    }

    protected abstract void setViewsListener();

    @Override
    public void showError(MException me) {

        if (me != null) {
            // Code 98 or an empty message falls back to a generic network-failure text; otherwise
            // the server's message is shown as is.
            if (me.getCode() == 98 || TextUtils.isEmpty(me.getMessage())) {
                XMessage.alert(this, "网络不给力,无法连接到服务器");
            }
            else {
                XMessage.alert(this, me.getMessage());
            }

            LogUtils.d("actbase error " + me.getCode());
        }
        else {
            LogUtils.d("actbase error me is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page record that onResume opened under the same name.
        MobclickAgent.onPageEnd(getPageName());
        MobclickAgent.onPause(this);
    }

    protected abstract String getPageName();

}
