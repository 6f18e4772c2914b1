/*
 * Settings screen with a version label, a clear-cache row and an about-us row. Both rows are
 * handled by this activity's onClick. Clearing empties the Frame icon cache and Glide's photo
 * cache directory. About-us opens ActWeb_H5 with a title and a page address expanded by
 * F.getCompleteUrlLink.
 */
package com.obtelio.isv.jmft.act.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

import java.io.File;

@ContentView(R.layout.act_user_set)
public class ActUserSet extends ActBase implements View.OnClickListener {

    private static final String TAG = "设置";

    @ViewInject(R.id.headview)
    private HeadCustomeView headview;

    @ViewInject(R.id.ll_cleancache)
    LinearLayout mLlCleancache;
    @ViewInject(R.id.ll_aboutus)
    LinearLayout mLlAboutus;
    @ViewInject(R.id.tv_version)
    TextView mTvVersion;

    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        headview.setTitle("设置");
        headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setViewsListener() {
        mLlAboutus.setOnClickListener(this);
        mLlCleancache.setOnClickListener(this);
            try {
                // versionName is read from the installed package info. If the lookup throws, the
                // error is only printed and the label keeps its layout text.
                mTvVersion.setText("当前版本号："+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cleancache:
                // The toast is shown before the caches are cleared, so it appears whether or not
                // any files are deleted.
                Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
                Frame.IconCache.clean();
                // Each file in Glide's photo cache directory is deleted first, because deleting a
                // directory with File.delete only succeeds once it is empty.
                for (File photo : Glide.getPhotoCacheDir(this).listFiles()) {
                    photo.delete();
                }
                Glide.getPhotoCacheDir(this).delete();
                break;
            case R.id.ll_aboutus:
                Intent i = new Intent(this, ActWeb_H5.class);
                i.putExtra("title", "关于我们");
                // The relative path "/toaboutUs.do" is expanded with the same helper the web
                // screens use, and the result is passed with the "title" extra that ActWeb_H5
                // reads.
                i.putExtra("url", F.getCompleteUrlLink("/toaboutUs.do"));
                startActivity(i);
                break;
        }
    }
}
