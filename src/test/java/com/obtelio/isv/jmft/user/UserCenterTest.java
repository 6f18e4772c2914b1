/*
 * Walks the user centre and the screens it opens: profile and avatar upload, the account pages,
 * favourites, charge records with their map, and settings. Each test logs in one of two accounts
 * known to the server the test base holds, starts a screen, and checks both what it shows and the
 * Intent each row fires. tap returns the Intent a click produces, and start or open turns one into
 * a running screen. Some steps change shared state such as F.userInfo, server tokens or an HTTP
 * context on the server. The avatar test needs native graphics, because it encodes and decodes
 * real bitmaps.
 */
package com.obtelio.isv.jmft.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.MapView;
import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.XPhotoTakeAct;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.act.user.ActFavoriteList;
import com.obtelio.isv.jmft.act.user.ActUserAccount;
import com.obtelio.isv.jmft.act.user.ActUserCenter;
import com.obtelio.isv.jmft.act.user.ActUserChargeRecord;
import com.obtelio.isv.jmft.act.user.ActUserCoupon;
import com.obtelio.isv.jmft.act.user.ActUserFeedbackList;
import com.obtelio.isv.jmft.act.user.ActUserInfo;
import com.obtelio.isv.jmft.act.user.ActUserPassword;
import com.obtelio.isv.jmft.act.user.ActUserRecharge;
import com.obtelio.isv.jmft.act.user.ActUserRechargeRecord;
import com.obtelio.isv.jmft.act.user.ActUserSet;
import com.obtelio.isv.jmft.act.user.cars.ActCarsList;
import com.obtelio.isv.jmft.gaode_navi.GPSNaviAct;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.widget.RoundImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends AppTestBase {

    /**
     * The account id the server gives the first account; the page URLs below end with it.
     */
    private static final String USER1 = "3f2a8c1e-5b7d-4e9a-8c61-2d0f4b9e7a13";

    @Test
    public void job13_centreShowsTheUserOpensEveryRowAndSignsOut() throws Exception {
        Intent toFrame = launch();
        login("13800000001");
        // The favourite is added before the frame starts, so the centre's favourite count of 2
        // includes it.
        post("favorites", "stubGroupId", "SG1001", "favoriteType", "0");
        ActFrame frame = start(toFrame);
        final Activity charge = chargeTab(frame);
        // The charge tab greets the user once user info has loaded, and its login row then opens
        // the centre.
        idleUntil(() -> shows(charge, "您好，张先生"));
        assertOpens(tap(charge, R.id.rl_charge_myinfo_login), ActUserCenter.class);
        final ActUserCenter centre = open(frame, R.id.rb_frame_my);
        idleUntil(() -> shows(centre, "我的收藏(2)"));
        String seen = screen(centre);
        // Nickname, message counts, balance, points and voucher count all come from the user info
        // reply, so they are read after the favourite count appears.
        for (String t : new String[]{"张先生", "我的消息(1/3)", "200.00\n余额(元)\n120\n积分\n1\n抵用券(张)"}) {
            assertTrue(seen, seen.contains(t));
        }
        // With these counts the tip is hidden and the point shown; the next test, with 0/0, sees
        // the reverse.
        assertEquals(View.GONE, centre.findViewById(R.id.tv_tip).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.img_point).getVisibility());

        Intent i = tap(centre, R.id.rl_user_info);
        assertOpens(i, ActUserInfo.class);
        assertEquals("13800000001", ((M_User) i.getParcelableExtra(M_User.class.getName())).getAccount());
        i = tap(centre, R.id.tv_usercenter_message);
        assertOpens(i, ActWeb_H5.class);
        assertEquals("我的消息", i.getStringExtra("title"));
        assertEquals("/toMyMessageList.do?accountId=" + USER1, i.getStringExtra("url"));
        assertOpens(tap(centre, R.id.tv_usercenter_fav), ActFavoriteList.class);
        assertOpens(tap(centre, R.id.ll_account), ActUserAccount.class);
        assertOpens(tap(centre, R.id.rl_recharge), ActUserRecharge.class);
        i = tap(centre, R.id.rl_password);
        assertOpens(i, ActUserPassword.class);
        // The first account has neither flag set, so both extras are false even though the
        // defaults passed are true.
        assertEquals(false, i.getBooleanExtra("USEPAYPASSWORD_TYPE", true));
        assertEquals(false, i.getBooleanExtra("HASPAYPASSWORD_TYPE", true));
        assertOpens(tap(centre, R.id.rl_charge), ActUserChargeRecord.class);
        assertOpens(tap(centre, R.id.rl_feedback), ActUserFeedbackList.class);
        i = tap(centre, R.id.rl_operation);
        assertEquals("操作流程", i.getStringExtra("title"));
        // The operation page URL is the server URI plus a path that starts with two slashes.
        assertEquals(server.getUri() + "//operational.do", i.getStringExtra("url"));
        assertOpens(tap(centre, R.id.img_headview_right), ActUserSet.class);

        // Tapping the service number asks first; the positive button dials with ACTION_CALL and a
        // tel: URI.
        centre.findViewById(R.id.rl_cs_num).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(screen(ask).contains("是否呼叫电话？\n4000000000"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        i = nextStarted(centre);
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:4000000000", i.getDataString());

        // Signing out clears F.VERIFY and the JPush alias, finishes the centre and opens login in
        // a new, cleared task; after that, the frame's my tab leads to login with a toast.
        i = tap(centre, R.id.btn_sign_out);
        assertOpens(i, ActLogin.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
        assertTrue(centre.isFinishing());
        assertEquals("", F.VERIFY);
        assertEquals("", JPushInterface.getAlias());
        assertOpens(tap(frame, R.id.rb_frame_my), ActLogin.class);
        assertEquals("请登录", toast());
    }

    @Test
    public void centreRowsWorkOnTheStoredUserBeforeAnyReply() throws Exception {
        login("13800000002");
        // With tokens expired, the text and extras come from the user stored at login rather than
        // from a reply.
        server.expireTokens();
        ActUserCenter centre = start(ActUserCenter.class);
        assertShows(centre, "李女士", "我的消息(0/0)");
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_tip).getVisibility());
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.img_point).getVisibility());
        Intent i = tap(centre, R.id.rl_password);
        assertEquals(true, i.getBooleanExtra("USEPAYPASSWORD_TYPE", false));
        assertEquals(true, i.getBooleanExtra("HASPAYPASSWORD_TYPE", false));
        i = tap(centre, R.id.rl_user_info);
        assertEquals("13800000002", ((M_User) i.getParcelableExtra(M_User.class.getName())).getAccount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job14_profilePicksShrinksUploadsAndShowsTheAvatar() throws Exception {
        login("13800000001");
        final ActUserInfo info = open(start(ActUserCenter.class), R.id.rl_user_info);
        assertShows(info, "昵称\n张先生\n手机号\n13800000001");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A 1600 by 1200 PNG in the public pictures folder is the file the gallery later lists.
        Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        FileOutputStream png = new FileOutputStream(new File(pictures, "me.png"));
        big.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();

        // A reply with no file id (the server's answer to an upload it did not keep) is told as a failure
        Field served = StandInServer.class.getDeclaredField("http");
        served.setAccessible(true);
        HttpServer http = (HttpServer) served.get(server);
        http.createContext("/uploadFile.do", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] reply = "{\"code\":300,\"text\":\"未收到上传的图片\",\"data\":null}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        final XPhotoTakeAct refused = start(tap(info, R.id.rl_user_head));
        refused.findViewById(R.id.btn_bendi).performClick();
        final ListView one = find(start(nextStarted(RuntimeEnvironment.getApplication())).getWindow().getDecorView(), ListView.class, null);
        idleUntil(() -> one.getChildCount() == 1);
        String told;
        // The context is removed in finally, so the refusing answer applies to this upload alone
        // even if the toast check throws.
        try {
            told = toastOf(() -> shadowOf(one).performItemClick(0));
        } finally {
            http.removeContext("/uploadFile.do");
        }
        assertTrue(told, told.startsWith("上传失败:"));
        idleUntil(refused::isFinishing);
        // A failed upload finishes the picker with RESULT_CANCELED; the good one below finishes
        // with result code 100.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        Intent toPhoto = tap(info, R.id.rl_user_head);
        final XPhotoTakeAct photo = start(toPhoto);
        photo.findViewById(R.id.btn_bendi).performClick();
        Activity gallery = start(nextStarted(RuntimeEnvironment.getApplication()));
        final ListView files = find(gallery.getWindow().getDecorView(), ListView.class, null);
        idleUntil(() -> files.getChildCount() == 1);
        assertTrue(texts(files).endsWith("Pictures/me.png\n"));
        shadowOf(files).performItemClick(0);
        idleUntil(photo::isFinishing);
        assertEquals(100, shadowOf(photo).getResultCode());
        Intent result = shadowOf(photo).getResultIntent();
        byte[] sent = server.getUpload(result.getStringExtra("uuid"));
        Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // The 1600-pixel-wide picture arrives 800 wide, so the picker halves it before sending.
        assertEquals(800, uploaded.getWidth());
        File copy = new File(result.getStringExtra("dir"));
        // A copy of the sent bytes is kept under headimg and named by the upload uuid; its length
        // equals the upload's.
        assertEquals(Environment.getExternalStorageDirectory() + "/headimg/" + result.getStringExtra("uuid") + ".jpg", copy.getPath());
        assertEquals(sent.length, copy.length());

        final ImageView avatar = info.findViewById(R.id.img_user_head);
        final Drawable placeholder = avatar.getDrawable();
        // Handing the picker's result back sets the avatar's URL object to the local copy, and the
        // drawable changes once the image loads.
        shadowOf(info).receiveResult(toPhoto, 100, result);
        assertEquals("file://" + copy.getPath(), ((RoundImageView) avatar).getUrlObj());
        idleUntil(() -> avatar.getDrawable() != placeholder);
        assertOpens(tap(info, R.id.rl_user_cars), ActCarsList.class);
    }

    @Test
    public void job15_accountShowsTheRepliedBalanceAndOpensItsPages() throws Exception {
        login("13800000001");
        // Setting the stored total to 0.00 shows that the 200.00 on the account screen comes from
        // the server's reply.
        F.userInfo.setTotalAmount("0.00");
        final ActUserAccount account = open(start(ActUserCenter.class), R.id.ll_account);
        idleUntil(() -> shows(account, "200.00"));
        assertShows(account, "120");
        // Each row is a view id as text, the title shown and the path the web view loads; since
        // the path already starts with a slash, the URL has two.
        String[][] rows = {
                {"" + R.id.rl_recharge_record, "充值记录", "/toRechargeLogList.do"},
                {"" + R.id.rl_coupon, "我的抵用券", "/toVoucherList.do"},
                {"" + R.id.rl_integral, "我的积分", "/toMyIntegral.do"},
                {"" + R.id.rl_invoice, "我的发票", "/toInvoiceList.do"}};
        for (String[] row : rows) {
            Activity page = open(account, Integer.parseInt(row[0]));
            assertShows(page, row[1]);
            WebView web = page.findViewById(R.id.webview);
            assertEquals(server.getUri() + "/" + row[2] + "?accountId=" + USER1, shadowOf(web).getLastLoadedUrl());
        }
        // Besides loading their pages, the first two rows name their own activity classes.
        assertOpens(tap(account, R.id.rl_recharge_record), ActUserRechargeRecord.class);
        assertOpens(tap(account, R.id.rl_coupon), ActUserCoupon.class);
    }

    @Test
    public void job16_favouritesOpenNavigateAndDeleteBySwipe() throws Exception {
        login("13800000001");
        // After the two favourites are added the list holds three rows, and row 0 is SG1002.
        post("favorites", "stubGroupId", "SG1001", "favoriteType", "0");
        post("favorites", "stubGroupId", "SG1003", "favoriteType", "0");
        final ActFavoriteList fav = open(start(ActUserCenter.class), R.id.tv_usercenter_fav);
        final ListView list = fav.findViewById(R.id.lv_swipmenu);
        idleUntil(() -> list.getChildCount() == 3);
        assertShows(fav, "春熙路地下停车场充电站\n成都市锦江区春熙路南段8号\n", "天府软件园充电站\n");

        shadowOf(list).performItemClick(0);
        Intent i = nextStarted(fav);
        // The row opens the group's detail page, titled with its id and marked as coming from
        // stub_detail.
        assertEquals("桩群详情#SG1002", i.getStringExtra("title"));
        assertEquals(server.getUri() + "/stubGroupDetail.do?id=SG1002", i.getStringExtra("url"));
        assertEquals("stub_detail", i.getStringExtra("from"));
        // The row's GPS icon starts navigation with the station's coordinates as end point.
        list.getChildAt(1).findViewById(R.id.item_img_gps).performClick();
        i = nextStarted(fav);
        assertOpens(i, GPSNaviAct.class);
        assertEquals(30.5446, i.getDoubleExtra("endLat", 0), 1e-9);
        assertEquals(104.0662, i.getDoubleExtra("endLng", 0), 1e-9);
        assertEquals(2, ((MapView) ((Activity) start(i)).findViewById(R.id.map)).getChildCount());

        // two deletes in quick succession
        swipeDelete(list, 0);
        idle(200);
        swipeDelete(list, 1);
        idle(200);
        idleUntil(() -> "已取消".equals(toast()));
        idleUntil(() -> list.getChildCount() == 1);
        assertShows(fav, "益州大道个人共享桩");
        assertFalse(shows(fav, "春熙路") || shows(fav, "天府软件园"));
        assertEquals(Arrays.asList("SG1003"), server.getFavorites("13800000001"));
    }

    @Test
    public void job17_chargeRecordsTabsAndTheMapOfChargedStations() throws Exception {
        login("13800000001");
        // Two charges on two stubs give the charged-stations map its two children.
        post("carChargeStart", "stubId", "51010001", "chargeId", "", "rechargeId", "");
        post("carChargeStart", "stubId", "50000001", "chargeId", "", "rechargeId", "");
        ActUserChargeRecord records = open(start(ActUserCenter.class), R.id.rl_charge);
        WebView web = records.findViewById(R.id.webview);
        // Each tab loads its own page into the same web view, keyed by the account id.
        assertEquals(server.getUri() + "/toChargeLogList.do?accountId=" + USER1, shadowOf(web).getLastLoadedUrl());
        records.findViewById(R.id.rb_charge_analyse).performClick();
        assertEquals(server.getUri() + "/toChargeAnalyse.do?accountId=" + USER1, shadowOf(web).getLastLoadedUrl());

        final Activity navb = open(records, R.id.img_headview_right);
        final MapView map = navb.findViewById(R.id.map);
        idleUntil(() -> map.getChildCount() == 2);
        // Clicking the map's second child opens a popup that names the station.
        map.getChildAt(1).performClick();
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        assertTrue(texts(pop.getContentView()).contains("解放碑充电站"));

        // For the second account the same page finds no groups: a toast says so and the map has no
        // children.
        login("13800000002");
        final Activity none = open(records, R.id.img_headview_right);
        idleUntil(() -> "未查询到符合条件的桩群".equals(toast()));
        assertEquals(0, ((MapView) none.findViewById(R.id.map)).getChildCount());
    }

    @Test
    public void job22_settingsShowTheVersionClearTheCacheAndOpenAboutUs() throws Exception {
        login("13800000001");
        ActUserSet set = open(start(ActUserCenter.class), R.id.img_headview_right);
        assertShows(set, "当前版本号：1.2.0");
        // A file placed in Glide's photo cache shows the clear working, since the whole directory
        // is gone afterwards.
        File photos = Glide.getPhotoCacheDir(set);
        assertTrue(new File(photos, "station.0").createNewFile());
        set.findViewById(R.id.ll_cleancache).performClick();
        assertEquals("缓存已清除", toast());
        assertFalse(photos.exists());
        Intent i = tap(set, R.id.ll_aboutus);
        assertOpens(i, ActWeb_H5.class);
        assertEquals("关于我们", i.getStringExtra("title"));
        assertEquals(server.getUri() + "//toaboutUs.do", i.getStringExtra("url"));
    }
}
