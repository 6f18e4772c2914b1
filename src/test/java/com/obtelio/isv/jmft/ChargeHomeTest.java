/*
 * Drives the charge home tab inside the frame against the test server, logged out and logged in.
 * Each test calls home first, which can store a seeded user, launches the app and waits until the
 * focus-image reply has laid out the banner. The tests then read screen text, the pager's page
 * count and the dot row. The logged-in test starts orders through post and forces the tab's 30 s
 * poll by running its timer task directly, waiting for the pager to show the newest pile before
 * counting.
 */
package com.obtelio.isv.jmft;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.charge.show.ActCharge;
import com.obtelio.isv.jmft.act.common.*;
import com.obtelio.isv.jmft.act.pile.ActPileGroup;
import com.obtelio.isv.jmft.act.pile.ActPileGroupList;
import com.obtelio.isv.jmft.act.user.ActUserCenter;
import com.obtelio.isv.jmft.model.M_User;
import com.mdx.mobile.widget.UILImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the charge home tab (ActCharge inside the frame). */
public class ChargeHomeTest extends AppTestBase {

    /**
     * The seeded user; the header checks expect the server's record for this phone, including its
     * head image path.
     */
    private static final String PHONE = "13800000001";
    /** The seed's idle piles. */
    private static final String[] IDLE = {"51010001", "51010002", "51020001", "51020002", "50000001", "61010001"};

    /**
     * Set by home; every helper here reads the tab from this field, so home must run first.
     */
    private ActCharge charge;

    /** Launches the app (with the seeded user stored when loggedIn) and returns the home tab. */
    private void home(boolean loggedIn, String storedNickName) throws Exception {
        // Storing the user before launch makes the tab start logged in. The stored nickname
        // differs from the server's, so the greeting later proves getUserInfo refreshed it.
        if (loggedIn) {
            M_User user = server.getUser(PHONE).toJavaObject(M_User.class);
            user.setNickName(storedNickName);
            F.setUserInfo(RuntimeEnvironment.getApplication(), user);
        }
        // launch returns the frame's intent; starting the frame builds the charge tab inside its
        // activity group.
        charge = chargeTab(start(launch()));
        // Until focusList's reply the plain image fills the width (MATCH_PARENT), then it or the carousel is sized.
        idleUntil(() -> charge.findViewById(R.id.convenientBanner).getVisibility() == View.VISIBLE
                || charge.findViewById(R.id.image_banner).getLayoutParams().width > 0);
    }

    private int pages() {
        return ((ViewPager) charge.findViewById(R.id.viewpager)).getAdapter().getCount();
    }

    /**
     * A hidden row counts as 0 even if it still holds children, as on the single-page screen.
     */
    private int dots() {
        ViewGroup row = (ViewGroup) charge.findViewById(R.id.llayout);
        return row.getVisibility() == View.VISIBLE ? row.getChildCount() : 0;
    }

    /** Lets the 30 s poll come (its timer task runs) and waits until the pager shows the newest order. */
    private void poll(final String newest) throws Exception {
        // Needs a logged-in tab: timerTask is null while no poll is due. Running it here skips the
        // 30 s wait.
        timerTask(charge).run();
        // The reply comes on a worker thread, so the main looper is idled until the pager text
        // holds the pile id.
        idleUntil(() -> texts(charge.findViewById(R.id.viewpager)).contains(newest));
    }

    @Test
    public void loggedOutHomeWithBannerCarouselAndPileScreens() throws Exception {
        home(false, null);
        String shown = screen(charge);
        assertTrue(shown, shown.contains("您好，请登录") && shown.contains("扫码充电"));
        assertEquals(1, pages());
        assertEquals(0, dots());
        // Logged out, no poll is scheduled.
        assertNull(timerTask(charge));
        assertOpens(tap(charge, R.id.rl_charge_myinfo_not_login), ActLogin.class);

        // Two nationwide focus images: a turning carousel with two dots; a tap opens the banner's page.
        ConvenientBanner banner = (ConvenientBanner) charge.findViewById(R.id.convenientBanner);
        // With two images the plain image is hidden; the banner's second child is the dot row, one
        // dot per image.
        assertEquals(View.GONE, charge.findViewById(R.id.image_banner).getVisibility());
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        ViewPager bannerPager = (ViewPager) banner.getChildAt(0);
        HashSet<String> opened = new HashSet<String>();
        // Each page's image is tapped. Collecting title|url pairs in a set checks both banners
        // regardless of page order.
        for (int i = 0; i < bannerPager.getChildCount(); i++) {
            ((ViewGroup) bannerPager.getChildAt(i)).getChildAt(0).performClick();
            Intent web = shadowOf(charge).getNextStartedActivity();
            assertOpens(web, ActWeb_H5.class);
            assertEquals("index", web.getStringExtra("from"));
            opened.add(web.getStringExtra("title") + "|" + web.getStringExtra("url"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("活动详情|" + server.getUri() + "/adsDetail.do?id=FI001",
                "|https://www.example.com/activity")), opened);

        // 地图 and 附近: the pile screens with the code's extras.
        F.LOC_CITY_NAME = "成都";
        F.LOC_CITY_CODE = "510100";
        // Nine filter values: an empty first one, then eight "-1".
        String[] filters = {"", "-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1"};
        Intent map = tap(charge, R.id.rl_frame_map), near = tap(charge, R.id.rl_frame_nearby);
        assertOpens(map, ActPileGroup.class);
        assertOpens(near, ActPileGroupList.class);
        assertEquals("index_map", map.getStringExtra("index_map"));
        assertEquals("index_list", near.getStringExtra("index_map"));
        for (Intent i : new Intent[]{map, near}) {
            // The default 9 makes a missing extra fail instead of matching 0.
            assertEquals(0, i.getIntExtra("num", 9));
            assertArrayEquals(filters, i.getStringArrayExtra("param"));
            assertEquals("成都", i.getStringExtra("cityName"));
            assertEquals("510100", i.getStringExtra("cityCode"));
        }
    }

    @Test
    public void oneFocusImageStaysStillAndNoneShowsThePlainImage() throws Exception {
        // Withdrawals add up within this test, since server.reset runs only before each test; the
        // second home therefore gets no images.
        server.withdrawFocusImage("FI002");
        home(false, null);
        ConvenientBanner banner = (ConvenientBanner) charge.findViewById(R.id.convenientBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // One image: no dots and an adapter of one page, so nothing turns.
        assertEquals(0, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        server.withdrawFocusImage("FI001");
        home(false, null);
        assertEquals(View.GONE, charge.findViewById(R.id.convenientBanner).getVisibility());
        assertEquals(View.VISIBLE, charge.findViewById(R.id.image_banner).getVisibility());
    }

    @Test
    public void loggedInHomeGreetsAndPollsTheOrderPager() throws Exception {
        home(true, "旧名");
        // The header as getUserInfo refreshes it.
        idleUntil(() -> shows(charge, "您好，张先生"));
        assertEquals(View.GONE, charge.findViewById(R.id.rl_charge_myinfo_not_login).getVisibility());
        assertEquals(server.getUri() + "/upload/head/13800000001.jpg",
                ((UILImageView) charge.findViewById(R.id.charge_headimg)).getUrlObj());
        assertOpens(tap(charge, R.id.rl_charge_myinfo_login), ActUserCenter.class);

        // No order: the scan page alone. One to five: a page each plus the scan page, as many dots.
        assertEquals(1, pages());
        assertEquals(0, dots());
        // Starts an order on each of the first five idle piles but polls only at n = 1 and n = 5.
        // For n = 1 that gives 2 pages and 2 dots with page 0 current; for n = 5 it gives 6 pages,
        // 6 dots and page 4 current, the newest order.
        for (int n = 1; n <= 5; n++) {
            post("carChargeStart", "stubId", IDLE[n - 1], "rechargeId", "", "chargeId", "");
            if (n == 1 || n == 5) {
                poll(IDLE[n - 1]);
                assertEquals(n + 1, pages());
                assertEquals(n + 1, dots());
                assertEquals(n - 1, ((ViewPager) charge.findViewById(R.id.viewpager)).getCurrentItem());
            }
        }
        // Six or more: a page each, no scan page.
        post("carChargeStart", "stubId", IDLE[5], "rechargeId", "", "chargeId", "");
        // The sixth order: 6 pages, one per order with no scan page, and page 5 current.
        poll(IDLE[5]);
        assertEquals(6, pages());
        assertEquals(6, dots());
        assertEquals(5, ((ViewPager) charge.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
