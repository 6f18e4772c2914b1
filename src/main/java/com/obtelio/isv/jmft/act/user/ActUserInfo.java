/*
 * Shows the user's avatar, nickname and phone, taking the user from the intent or else from
 * F.userInfo and leaving the views untouched if neither is there. One click listener serves both
 * rows: the avatar row starts XPhotoTakeAct for a result, and the cars row opens ActCarsList.
 * onActivityResult loads the returned local file into the avatar view.
 */
package com.obtelio.isv.jmft.act.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.XPhotoTakeAct;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.act.user.cars.ActCarsList;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.widget.HeadCustomeView;
import com.obtelio.isv.jmft.widget.RoundImageView;

/**
 * 个人信息: avatar, nickname and phone of the user passed in. The avatar row picks and uploads a
 * new picture (XPhotoTakeAct) and shows it; the "我的车辆" row opens the car list.
 */
@ContentView(R.layout.act_user_info)
public class ActUserInfo extends ActBase implements View.OnClickListener {
    private static final String TAG = "个人信息";
    /**
     * Request code that onActivityResult matches, so results for other requests are ignored.
     */
    private static final int REQUEST_HEAD_IMG = 1;
    @ViewInject(R.id.headview)
    private HeadCustomeView headview;
    @ViewInject(R.id.rl_user_head)
    RelativeLayout rl_user_head;
    @ViewInject(R.id.img_user_head)
    RoundImageView img_user_head;
    @ViewInject(R.id.tv_user_nickname)
    TextView tv_user_nickname;
    @ViewInject(R.id.tv_user_phone)
    TextView tv_user_phone;
    @ViewInject(R.id.rl_user_cars)
    RelativeLayout rl_user_cars;

    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        headview.setTitle(TAG);
        // The centre passes null before its first getUserInfo reply; the cached user is used then.
        M_User user = getIntent().getParcelableExtra(M_User.class.getName());
        if (user == null) {
            user = F.userInfo;
        }
        if (user != null) {
            // An empty avatar URL leaves the image view as the layout set it.
            if (!TextUtils.isEmpty(user.getHeadImgUrl())) {
                // The stored URL is passed through F.getCompleteUrlLink before it is loaded.
                img_user_head.setUrlObj(F.getCompleteUrlLink(user.getHeadImgUrl()));
            }
            tv_user_nickname.setText(user.getNickName());
            tv_user_phone.setText(user.getAccount());
        }
    }

    @Override
    protected void setViewsListener() {
        headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_user_head.setOnClickListener(this);
        rl_user_cars.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, because both rows share this listener.
        switch (v.getId()) {
            case R.id.rl_user_head:
                Intent photo = new Intent(this, XPhotoTakeAct.class);
                // Tells XPhotoTakeAct which folder to use for the picture.
                photo.putExtra("folderName", "/headimg/");
                startActivityForResult(photo, REQUEST_HEAD_IMG);
                break;
            case R.id.rl_user_cars:
                startActivity(new Intent(this, ActCarsList.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // XPhotoTakeAct answers RESULT_CODE_OK with the local copy of the uploaded picture in "dir".
        if (requestCode == REQUEST_HEAD_IMG && resultCode == BuildDataConfig.RESULT_CODE_OK && data != null) {
            String dir = data.getStringExtra("dir");
            if (!TextUtils.isEmpty(dir)) {
                img_user_head.setUrlObj("file://" + dir);
            }
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
