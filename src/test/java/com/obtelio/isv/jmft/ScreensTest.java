package com.obtelio.isv.jmft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.mdx.mobile.log.ErrMsg;
import com.obtelio.isv.jmft.act.common.*;
import com.obtelio.isv.jmft.dialog.*;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.pop.*;
import com.obtelio.isv.jmft.utils.XCallbackListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Every screen the manifest declares starts and shows; the dialogs and popups inflate through their classes. */
public class ScreensTest extends AppTestBase {

    /** The extras the app's own callers put, per screen that reads some. */
    private static Intent intentFor(String name) {
        Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        String simple = name.substring(name.lastIndexOf('.') + 1);
        switch (simple) {
            case "ActWeb_H5": case "ActUserCoupon": case "ActUserRechargeRecord": case "ActUserFeedbackList":
                return i.putExtra("title", "我的抵用券").putExtra("url", "/toVoucherList.do?accountId=" + F.USERID);
            case "ActPileGroup": case "ActPileGroupList":
                return i.putExtra("index_map", simple.endsWith("List") ? "index_list" : "index_map").putExtra("num", 0)
                        .putExtra("param", new String[]{"", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1"})
                        .putExtra("cityName", "成都").putExtra("cityCode", "510100");
            case "ActCityPicker": return i.putExtra("PICK_TYPE", 1).putExtra("posttype", 0);
            case "ActChargeQRcode": return i.putExtra("back_target", 0);
            case "ActChargePay": return i.putExtra("QRcode", "51010001");
            case "ActChargeConnect":
                return i.putExtra("rechargeId", "").putExtra("stubId", "51010002").putExtra("chargeId", "");
            case "ActNotify":
                return i.putExtra("EXTRA_ALERT", "您的充电已完成")
                        .putExtra("EXTRA_EXTRA", "{\"type\":1003,\"value\":\"\",\"msgTitle\":\"通知\"}");
            case "ActUserPassword":
                return i.putExtra("USEPAYPASSWORD_TYPE", false).putExtra("HASPAYPASSWORD_TYPE", false);
            case "ActUserFeedback": return i.putExtra("id", "FB0001");
            case "ActUserInfo": return i.putExtra(M_User.class.getName(), F.getUserInfo());
            case "XPhotoTakeAct": return i.putExtra("folderName", "/jmft/").putExtra("fileName", "head");
            case "GPSNaviAct":
                return i.putExtra("starLat", 30.57).putExtra("starLng", 104.07)
                        .putExtra("endLat", 30.54).putExtra("endLng", 104.06);
            default: return i;
        }
    }

    private static boolean shows(View root) {
        return root.getVisibility() == View.VISIBLE && root.getWidth() > 0
                && (!(root instanceof ViewGroup) || ((ViewGroup) root).getChildCount() > 0);
    }

    @Test
    public void everyScreenDialogAndPopupShows() throws Exception {
        F.setUserInfo(RuntimeEnvironment.getApplication(), server.getUser("13800000001").toJavaObject(M_User.class));
        launch();
        List<String> blank = new ArrayList<String>();
        ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int screens = 0;
        for (ActivityInfo info : declared) {
            if (!info.name.startsWith("com.obtelio.isv.jmft.")) {
                continue;  // the stand-ins of outside services (UnionPay, GalleryFinal)
            }
            Activity a = start(intentFor(info.name));
            idle(100);
            screens++;
            if (!shows(a.findViewById(android.R.id.content)) || screen(a).isEmpty()) {
                blank.add(info.name);
            }
        }
        assertTrue("screens that show nothing: " + blank, blank.isEmpty() && screens >= 33);

        Activity host = start(ActFrame.class);
        XCallbackListener none = new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
            }
        };
        M_CityPile group = com.alibaba.fastjson.JSON.parseObject(
                "{\"id\":\"SG1001\",\"name\":\"天府软件园充电站\",\"totalFee\":1.40,\"distance\":3000}", M_CityPile.class);
        DialogError error = new DialogError(host);
        error.setMsg(new ErrMsg(300, "验证码错误"));
        Dialog[] dialogs = {error, new DialogLoading(host), DialogProgress.createDialogProgress(host),
                DialogDownload.createFileDownloadDialog(host),
                new DialogUpdate(false, new AppUpdateInfo("1.3.0", "修复", 1024), null, host)};
        for (Dialog d : dialogs) {
            d.show();
            idle(100);
            assertTrue(d.getClass().getName(), d.isShowing() && shows(d.getWindow().getDecorView()));
        }
        new PopSharePileCharge(host, none).show();
        new PopNaviPile(host, group, none);
        new PopMapPileSelectDetail(host, group, none);
        new PopPayPassword(host, "请输入支付密码", null);
        new PopRechargeOther(host, null);
        new PopSelectCity(host, new android.widget.ImageView(host), host.findViewById(android.R.id.content),
                new ArrayList<com.obtelio.isv.jmft.model.M_City>(), 0, none);
        new PopSelectPileGroup(host, new String[]{"", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1"}, none);
        assertTrue(popup().isShowing());
    }
}
