/*
 * Base for the app's fragments: it reports page start and end to Umeng analytics on resume and
 * pause, keyed by getHId, and shows request errors as alert dialogs.
 */
package com.obtelio.isv.jmft.fragment;

import android.text.TextUtils;

import com.mdx.mobile.activity.MFragment;
import com.mdx.mobile.tasks.MException;
import com.umeng.analytics.MobclickAgent;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.widget.message.XMessage;

public abstract class BaseFragment extends MFragment {

    @Override
    protected void pause() {
        try {
            // Any exception from the parent lifecycle step or the analytics call is printed and
            // swallowed, so the rest of the lifecycle continues.
            super.pause();
            MobclickAgent.onPageEnd(getHId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void resume() {
        try {
            super.resume();
            MobclickAgent.onPageStart(getHId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showError(MException me) {
        if (me != null) {
            // Code 98 or an empty message falls back to the generic network-failure text instead
            // of the message carried by the exception.
            if (me.getCode() != 98 && !TextUtils.isEmpty(me.getMessage())) {
                XMessage.alert(getActivity(), me.getMessage());
            } else {
                XMessage.alert(getActivity(), "网络不给力,无法连接到服务器");
            }
            LogUtils.d("actbase error " + me.getCode());
        } else {
            LogUtils.d("actbase error me is null");
        }
    }
}
