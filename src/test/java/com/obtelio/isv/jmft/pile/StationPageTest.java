/*
 * Exercises the station page, an ActWeb_H5 started with the extras the map popup sends. It checks
 * the favourite checkbox against the stub server, and the JavaScript bridge's actions by calling
 * the registered JSBridge object directly. loggedIn must run before station: it launches for a
 * token and stores the stub server's user for PHONE in F, and F's user decides whether the
 * favourite box appears. station builds the intent by hand, and web fetches its WebView, whose
 * shadow reports the last URL loaded, including javascript: calls back into the page.
 */
package com.obtelio.isv.jmft.pile;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.obtelio.isv.jmft.*;
import com.obtelio.isv.jmft.act.common.*;
import com.obtelio.isv.jmft.act.user.*;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.gaode_navi.GPSNaviAct;
import com.obtelio.isv.jmft.model.M_User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.Arrays;

import static com.obtelio.isv.jmft.pile.PileMapTest.title;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: a station's page (ActWeb_H5 from "stub_detail"), its favourite box and its page bridge. */
public class StationPageTest extends AppTestBase {

    /**
     * The stub server's user looked up by this number in loggedIn and in the favourite checks.
     */
    private static final String PHONE = "13800000001";

    /** A token from the launch; logged in as PHONE through the app's F store. */
    private static void loggedIn() throws Exception {
        launch();
        // The server's user is serialised and parsed back as M_User, so F receives the app's own
        // model type.
        F.setUserInfo(RuntimeEnvironment.getApplication(), JSON.parseObject(server.getUser(PHONE).toJSONString(), M_User.class));
    }

    /** The station page as the pile list and the map popup open it. */
    private static ActWeb_H5 station(String id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActWeb_H5.class);
        // The title carries '#' and the id; the page shows only the part before it, as the first
        // test asserts.
        i.putExtra("title", "桩群详情#" + id);
        i.putExtra("url", BuildDataConfig.StubDetailUrl + id);
        i.putExtra("isNeedBackBtn", true);
        // From stub_detail the page offers the favourite box; the linked page opened in the bridge
        // test has none.
        i.putExtra("from", "stub_detail");
        return start(i);
    }

    private static WebView web(ActWeb_H5 page) {
        return (WebView) page.findViewById(R.id.webview);
    }

    @Test
    public void loggedInTheFavouriteBoxTogglesTheServersFavouriteLoggedOutThereIsNone() throws Exception {
        loggedIn();
        ActWeb_H5 page = station("SG1002");
        assertEquals("桩群详情", title(page));
        assertEquals(BuildDataConfig.StubDetailUrl + "SG1002", shadowOf(web(page)).getLastLoadedUrl());
        final CheckBox fav = (CheckBox) page.findViewById(R.id.ckb_stub_fav);
        // SG1002 starts as one of PHONE's favourites on the server, so the box turns checked and
        // visible once the isFavorite reply arrives.
        idleUntil(() -> fav.isChecked() && fav.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("SG1002"), server.lastParams("isFavorite").get("stubGroupId"));

        // Unticking removes the favourite on the server; the request carries favoriteType 1.
        fav.performClick();
        idleUntil(() -> server.getFavorites(PHONE).isEmpty());
        assertEquals(Arrays.asList("1"), server.lastParams("favorites").get("favoriteType"));

        // A page for a group that is not a favourite starts unticked; ticking it makes SG1001
        // PHONE's only favourite.
        final ActWeb_H5 other = station("SG1001");
        idleUntil(() -> other.findViewById(R.id.ckb_stub_fav).getVisibility() == View.VISIBLE);
        assertFalse(((CheckBox) other.findViewById(R.id.ckb_stub_fav)).isChecked());
        other.findViewById(R.id.ckb_stub_fav).performClick();
        idleUntil(() -> server.getFavorites(PHONE).equals(Arrays.asList("SG1001")));

        // Logged out: no box and no favourite request.
        Object asked = server.lastParams("isFavorite");
        // An empty M_User stands for being logged out.
        F.setUserInfo(RuntimeEnvironment.getApplication(), new M_User());
        page = station("SG1002");
        assertEquals(View.GONE, page.findViewById(R.id.ckb_stub_fav).getVisibility());
        // A fixed wait gives a late favourite request time to reach the server; the identical
        // params object shows that none did.
        Thread.sleep(300);
        assertSame(asked, server.lastParams("isFavorite"));
    }

    @Test
    public void pageBridgeCallsOpenNavigationPricesInvoicesFeedbackAndMessages() throws Exception {
        loggedIn();
        ActWeb_H5 page = station("SG1001");
        WebView web = web(page);
        // Fetches the object the page registered under the name JSBridge, so actions can be called
        // as the page would call them.
        ActWeb_H5.MobileJSBridge bridge = (ActWeb_H5.MobileJSBridge) shadowOf(web).getJavascriptInterface("JSBridge");

        // Arguments are the action name, its JSON and a callback name, left empty where the action
        // answers nothing.
        bridge.AndroidMobileJSBridge("gotoMap", "{\"mapGcj02Lat\":30.5446,\"mapGcj02Lng\":104.0662,"
                + "\"mapBd09Lat\":30.55,\"mapBd09Lng\":104.07}", "");
        assertEquals("正在准备导航，请稍候...", toast());
        Intent i = shadowOf(page).getNextStartedActivity();
        assertOpens(i, GPSNaviAct.class);
        // The start is F's fix and the end is the GCJ-02 pair, not the BD-09 one. The default
        // values differ from the expected ones, so a missing extra fails.
        assertEquals(Arrays.asList(F.getLatitude(), F.getLongtitude(), 30.5446, 104.0662), Arrays.asList(
                i.getDoubleExtra("starLat", 9), i.getDoubleExtra("starLng", 9), i.getDoubleExtra("endLat", 0),
                i.getDoubleExtra("endLng", 0)));

        bridge.AndroidMobileJSBridge("gotopriceDetails", "{\"id\":\"SG1001\"}", "");
        i = shadowOf(page).getNextStartedActivity();
        assertEquals("充电单价详情 " + BuildDataConfig.timePriceStub + "SG1001 price_detail", i.getStringExtra("title") + " "
                + i.getStringExtra("url") + " " + i.getStringExtra("from"));

        // An alert message from the page is shown as a toast.
        bridge.AndroidMobileJSBridge("frameShowAlert", "{\"type\":\"alert\",\"message\":\"已提交\"}", "");
        assertEquals("已提交", toast());
        // The confirm is answered once with the positive button and once with the negative one;
        // the page gets onAnswer(1) and then onAnswer(0) back through a javascript: URL.
        for (int answer : new int[]{1, 0}) {
            bridge.AndroidMobileJSBridge("frameShowConfirm", "{\"message\":\"确定删除？\"}", "onAnswer");
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定删除？", shadowOf(ask).getMessage().toString());
            ask.getButton(answer == 1 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            // Idling lets the callback's URL load before it is read.
            idle(200);
            assertEquals("javascript:onAnswer(" + answer + ")", shadowOf(web).getLastLoadedUrl());
        }

        bridge.AndroidMobileJSBridge("toAddInvoice", "{\"expressPayer\":\"1\"}", "");
        i = shadowOf(page).getNextStartedActivity();
        // The invoice URL is relative: expressPayer from the JSON, then the logged-in user's id as
        // accountId.
        assertEquals("开发票 /toAddInvoice.do?expressPayer=1&accountId=" + F.USERID, i.getStringExtra("title") + " "
                + i.getStringExtra("url"));
        bridge.AndroidMobileJSBridge("gotoFeedbackDetail", "{\"id\":\"FB0001\"}", "");
        i = shadowOf(page).getNextStartedActivity();
        assertOpens(i, ActUserFeedback.class);
        assertEquals("FB0001", i.getStringExtra("id"));
        // Message type 2 with a refId opens the same feedback detail by id.
        bridge.AndroidMobileJSBridge("gotoMessage", "{\"type\":2,\"refId\":\"FB0001\"}", "");
        assertEquals("FB0001", shadowOf(page).getNextStartedActivity().getStringExtra("id"));

        // A message with a link opens it as a page, which must stand without a title of its own.
        bridge.AndroidMobileJSBridge("gotoMessage", "{\"type\":4,\"url\":\"https://www.example.com/notice\"}", "");
        i = shadowOf(page).getNextStartedActivity();
        // The started intent is launched as a page of its own.
        ActWeb_H5 linked = start(i);
        assertEquals("https://www.example.com/notice", shadowOf(web(linked)).getLastLoadedUrl());
        assertEquals(View.GONE, linked.findViewById(R.id.ckb_stub_fav).getVisibility());

        assertFalse(page.isFinishing());
        // toInvoiceList opens the invoice list in ActUserCoupon and also finishes the station
        // page, so isFinishing turns true.
        bridge.AndroidMobileJSBridge("toInvoiceList", "", "");
        i = shadowOf(page).getNextStartedActivity();
        assertOpens(i, ActUserCoupon.class);
        assertEquals("我的发票", i.getStringExtra("title"));
        assertTrue(page.isFinishing());
    }
}
