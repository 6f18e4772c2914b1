/*
 * Drives the pile map screen through Robolectric, from the charge tab to city rings, pile-group
 * markers, the detail popup, the filter popup, relocation and the city picker. Each check asserts
 * on visible text, marker positions or the parameters the stub server last received. The Geocoder
 * shadow and deviceAt together set what a relocation finds: a last GPS fix in the shadowed
 * LocationManager and the locality the Geocoder returns. Each map test calls openMap first, which
 * stores the screen and its MapView in the map and mv fields that waitFor, indexOf and the marker
 * helpers read.
 */
package com.obtelio.isv.jmft.pile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.location.*;
import android.view.View;
import android.widget.*;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.obtelio.isv.jmft.*;
import com.obtelio.isv.jmft.act.common.*;
import com.obtelio.isv.jmft.act.pile.*;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.firupdate.NumUtils;
import com.obtelio.isv.jmft.gaode_navi.GPSNaviAct;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.widget.CMapCircleView_PileGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;

import java.util.*;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 12: the pile map from the charge tab, its popups, filter, city switch, relocation; navigation. */
@Config(shadows = PileMapTest.CityGeocoder.class)
public class PileMapTest extends AppTestBase {

    /** Every Geocoder the location stand-in makes answers with this address list. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so every shadowed Geocoder in the run shares one list; it stays empty until
         * deviceAt replaces it.
         */
        static List<Address> found = Collections.emptyList();

        /**
         * Reports a geocoder as available, so code that checks isPresent before geocoding goes on
         * to call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() { return true; }

        /**
         * The coordinates and max count are ignored; every lookup returns the same list that
         * deviceAt last set.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) { return found; }
    }

    /** The device's last fix (null: none) and the city the Geocoder names for it. */
    static void deviceAt(Double lat, Double lng, String city) {
        // The shadow of this system service holds the last-known gps fix that the relocation test
        // later sees turned into the GPS marker.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        Location loc = new Location("gps");
        // With a null lat the Location is built but never given coordinates or a time; the null
        // branch below stores no fix instead of it. lng is read only when lat is set.
        if (lat != null) {
            loc.setLatitude(lat);
            loc.setLongitude(lng);
            loc.setTime(System.currentTimeMillis());
        }
        // Passing null clears the gps fix, which is how a test says the device has none.
        shadowOf(lm).setLastKnownLocation("gps", lat == null ? null : loc);
        // Only the locality is set on the address; the Geocoder shadow hands back this one-element
        // list.
        Address a = new Address(Locale.SIMPLIFIED_CHINESE);
        a.setLocality(city);
        CityGeocoder.found = Collections.singletonList(a);
    }

    /** Launch (token, system info), the frame, and its charge tab, as the app starts them. */
    static Activity chargeTabAfresh() throws Exception {
        // Clears the F statics that a previous test may have set, so the location city, fix and
        // service-city list start empty and the charge tab loads them as on a first start.
        F.LOC_CITY_NAME = "";
        F.LOC_CITY_CODE = "";
        F.location = null;
        F.serviceCityList = null;
        return chargeTab(start(launch()));
    }

    /**
     * Reads each child's tag as its Marker, in child order, so list index k matches getChildAt(k);
     * a child whose tag is not a Marker fails the cast.
     */
    static List<Marker> markers(MapView mv) {
        List<Marker> list = new ArrayList<Marker>();
        for (int k = 0; k < mv.getChildCount(); k++) {
            list.add((Marker) mv.getChildAt(k).getTag());
        }
        return list;
    }

    /** The icon of the marker with this zIndex. */
    static View icon(MapView mv, float zIndex) {
        // Maps the markers to their zIndex values and uses the index of the first match as the
        // child index. The tests rely on city rings having zIndex 0, 1 and so on, pile groups
        // their list position (see indexOf), and the GPS marker -1. With no match indexOf gives -1
        // and getChildAt returns null.
        return mv.getChildAt(markers(mv).stream().map(Marker::getZIndex).collect(Collectors.toList()).indexOf(zIndex));
    }

    static void tapMarker(MapView mv, float zIndex) {
        icon(mv, zIndex).performClick();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_headview_title)).getText().toString();
    }

    /**
     * Both fields are set by openMap and read by the helpers below.
     */
    private ActPileGroup map;
    private MapView mv;

    private void openMap() throws Exception {
        Activity charge = chargeTabAfresh();
        // Tapping the map entry on the charge tab starts ActPileGroup; open returns that screen.
        charge.findViewById(R.id.rl_frame_map).performClick();
        map = open(charge, ActPileGroup.class);
        mv = (MapView) map.findViewById(R.id.map);
        // The nationwide view comes first: title 全国 and three city rings once the aggregate reply
        // arrives.
        waitFor("全国", 3);
    }

    /** Waits for the title and the number of markers (the GPS marker not counted). */
    private void waitFor(final String city, final int count) throws Exception {
        // The filter drops the GPS marker (zIndex -1), so count is rings or pile groups only. Both
        // checks must hold at once, so a title that changes before the new markers land keeps the
        // wait going.
        idleUntil(() -> title(map).equals(city) && markers(mv).stream().filter(m -> m.getZIndex() >= 0).count() == count);
    }

    private int indexOf(String groupId) {
        // Position of a group in the screen's pile list, which the map tests use as that group's
        // marker zIndex; -1 if the id is absent.
        return F.getCityPileList(map).stream().map(M_CityPile::getId).collect(Collectors.toList()).indexOf(groupId);
    }

    @Test
    public void mapShowsCitiesThenPileGroupsAndTheDetailPopupLeadsToNavigationAndDetails() throws Exception {
        openMap();
        assertShows(map, "全国充电桩统计\n已运营\n建设中");
        // The nationwide aggregate request carries type 0.
        assertEquals(Arrays.asList("0"), server.lastParams("stubGroupAggregate").get("type"));
        // One ring per service city, at the city's point: 成都, 重庆, 西安 (北京 has no piles).
        assertEquals(30.572815, markers(mv).get(0).getPosition().latitude, 1e-6);

        // zIndex 0 is the first ring, 成都; tapping it switches the map to that city's pile groups.
        tapMarker(mv, 0);
        waitFor("成都", 3);
        assertEquals(Arrays.asList("510100"), server.lastParams("stubGroupList").get("city"));
        assertShows(map, "可用\n使用\n故障\n在建");

        // The Marker is kept so its icon can be compared before, during and after the popup.
        Marker picked = (Marker) icon(mv, indexOf("SG1001")).getTag();
        Object plain = picked.getIcon();
        tapMarker(mv, indexOf("SG1001"));
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        Object selected = picked.getIcon();
        assertNotSame(plain, selected);  // shown selected while the popup is open
        // The distance depends on the current fix, so any number followed by km and a newline is
        // stripped before comparing.
        assertEquals("天府软件园充电站\n直流空闲\n2\n交流空闲\n0\n1.4000元/度\n开放时间：00:00-24:00\n"
                + "成都市高新区天府大道中段1268号\n查看详情 >\n导航\n", texts(pop.getContentView()).replaceAll("[0-9.]+km\n", ""));

        pop.getContentView().findViewById(R.id.rl_navi).performClick();
        GPSNaviAct navi = open(map, GPSNaviAct.class);
        MapView naviMap = (MapView) navi.findViewById(R.id.map);
        // Two markers on the navigation map: start and end, here the device with no fix and
        // SG1001's point.
        assertEquals(2, naviMap.getChildCount());
        assertEquals(0.0, markers(naviMap).get(0).getPosition().latitude, 0);  // no fix yet: 0,0
        assertEquals(30.5446, markers(naviMap).get(1).getPosition().latitude, 1e-6);
        assertEquals(104.0662, markers(naviMap).get(1).getPosition().longitude, 1e-6);

        pop.getContentView().findViewById(R.id.ll_detail).performClick();
        Intent detail = nextStarted(map);
        assertOpens(detail, ActWeb_H5.class);
        // Title, url and from are joined with spaces so one comparison checks all three extras.
        assertEquals("桩群详情#SG1001 " + BuildDataConfig.StubDetailUrl + "SG1001 stub_detail", detail.getStringExtra("title")
                + " " + detail.getStringExtra("url") + " " + detail.getStringExtra("from"));
        pop.dismiss();
        // Dismissing the popup swaps the icon away from the selected one.
        assertNotSame(selected, picked.getIcon());  // plain again
    }

    @Test
    public void filterCountsItsChoicesSendsOnlySetOnesAndQueriesAgain() throws Exception {
        openMap();
        tapMarker(mv, 0);
        waitFor("成都", 3);
        // No filter is set yet, so the count badge is hidden.
        assertEquals(View.GONE, map.findViewById(R.id.tv_select_flag).getVisibility());
        Map<String, List<String>> p = server.lastParams("stubGroupList");
        // Before any filter only the base parameters go out; keywords, showIdle and chargeMode are
        // absent.
        assertEquals("[city, gisType, lat, lng, token]", filterNames(p));

        map.findViewById(R.id.img_select).performClick();
        View pop = popup().getContentView();
        ((TextView) pop.findViewById(R.id.pop_et_serach_keyword)).setText("成都市高新区");
        pop.findViewById(R.id.ckb_piple_select_spare).performClick();
        pop.findViewById(R.id.rb_fast_charge).performClick();
        pop.findViewById(R.id.btn_select_ok).performClick();
        waitFor("成都", 1);
        // The badge counts the set choices: keyword, idle box and fast charge give 3.
        assertEquals("3", ((TextView) map.findViewById(R.id.tv_select_flag)).getText().toString());
        p = server.lastParams("stubGroupList");
        assertEquals("[chargeMode, city, gisType, keywords, lat, lng, showIdle, token]", filterNames(p));
        // Worked values: keywords as typed, showIdle 1 for the ticked idle box, chargeMode 0 for
        // the fast-charge button.
        assertEquals("[成都市高新区, 1, 0]", Arrays.asList(p.get("keywords").get(0), p.get("showIdle").get(0),
                p.get("chargeMode").get(0)).toString());
        assertEquals("SG1001", F.getCityPileList(map).get(0).getId());

        // Opened again it shows the last choices; unticking "空闲" sends 0 (all), which is not counted.
        map.findViewById(R.id.img_select).performClick();
        pop = popup().getContentView();
        assertTrue(((CheckBox) pop.findViewById(R.id.ckb_piple_select_spare)).isChecked());
        ((TextView) pop.findViewById(R.id.pop_et_serach_keyword)).setText("");
        pop.findViewById(R.id.ckb_piple_select_spare).performClick();
        pop.findViewById(R.id.btn_select_ok).performClick();
        waitFor("成都", 1);
        // Now only the charge mode counts: the empty keyword is left out of the request entirely,
        // and the unticked idle box is sent as 0 without being counted, giving 1.
        assertEquals("1", ((TextView) map.findViewById(R.id.tv_select_flag)).getText().toString());
        p = server.lastParams("stubGroupList");
        assertNull(p.get("keywords"));
        assertEquals(Arrays.asList("0"), p.get("showIdle"));
    }

    @Test
    public void ringDrawsItsTotalInBlackUnlessTextIsOffAndDistancesReadInKm() {
        // The ring view is built and drawn on its own, without the map.
        CMapCircleView_PileGroup ring = new CMapCircleView_PileGroup(RuntimeEnvironment.getApplication());
        // Data values 1 and 2 give the total 3 that is drawn as text.
        ring.setDataResource(1, 2);
        ring.setDataColor(Color.RED, Color.GREEN);
        ring.setDrawBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        Canvas on = new Canvas(), off = new Canvas();
        ring.draw(on);
        // The first text drawn on the canvas is the total, in black.
        assertEquals("3", shadowOf(on).getDrawnTextEvent(0).text);
        assertEquals(Color.BLACK, shadowOf(on).getDrawnTextEvent(0).paint.getColor());
        ring.setIsShowText(false);
        ring.draw(off);
        // With text off no text is drawn at all.
        assertEquals(0, shadowOf(off).getTextHistoryCount());
        // Below 1000 the distance reads in whole metres; 1500 becomes 1.50km, with two decimals.
        assertEquals("999米 1.50km", NumUtils.getFormatDistance(999) + " " + NumUtils.getFormatDistance(1500));
    }

    /** The names the app itself put in (the framework's deviceId, userId and verify left out), sorted. */
    static String filterNames(Map<String, List<String>> p) {
        // TreeSet sorts and drops duplicates, and its toString gives the bracketed,
        // comma-separated form the tests compare.
        Set<String> names = new TreeSet<String>(p.keySet());
        names.removeAll(Arrays.asList("deviceId", "userId", "verify"));
        return names.toString();
    }

    /** Taps a city's name in the picker's list. */
    static void pick(ActCityPicker picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.listview_all_city);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter rather than taken from the laid-out list,
            // so rows off screen are found too; the click goes to the name TextView itself.
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = (TextView) row.findViewById(R.id.tv_item_city_listview_name);
            if (tv.getText().toString().equals(name)) {
                tv.performClick();
                return;
            }
        }
        // No row carried this exact name.
        throw new AssertionError("no city " + name);
    }

    @Test
    public void relocateAddsTheGpsMarkerAndTheListIconOpensTheList() throws Exception {
        openMap();
        // zIndex 1 is the second ring, 重庆.
        tapMarker(mv, 1);
        waitFor("重庆", 1);
        // The fix and Geocoder city are set only after the map shows 重庆, so the relocation tap is
        // what reads them.
        deviceAt(29.56, 106.55, "重庆市");
        map.findViewById(R.id.btn_restartloc).performClick();
        assertEquals("正在重新定位...", toast());
        // Two markers: the one pile group plus the GPS marker.
        idleUntil(() -> markers(mv).size() == 2);
        // The GPS marker is the first child, with zIndex -1; the relocation also updates F's
        // latitude.
        assertEquals(-1f, markers(mv).get(0).getZIndex(), 0);
        assertEquals(29.56, markers(mv).get(0).getPosition().latitude, 1e-9);
        assertEquals(29.56, F.getLatitude(), 1e-9);

        // Kept by identity: assertSame later proves the list screen made no new stubGroupList
        // request.
        Object asked = server.lastParams("stubGroupList");
        map.findViewById(R.id.img_headview_list).performClick();
        ActPileGroupList list = open(map, ActPileGroupList.class);
        assertEquals("重庆", title(list));  // the map's piles, not asked again
        assertEquals(1, ((ListView) list.findViewById(R.id.list_content)).getAdapter().getCount());
        assertSame(asked, server.lastParams("stubGroupList"));
    }

    @Test
    public void titleOpensThePickerWhosePickSwitchesCityOrNationRenewingAnExpiredToken() throws Exception {
        openMap();
        // A RESULT_OK without a city leaves the map nationwide.
        shadowOf(map).callOnActivityResult(1001, Activity.RESULT_OK, new Intent());  // no city picked
        assertEquals("全国", title(map));
        String old = F.TOKEN;
        // Tokens now held by the stub server are refused, so the next request fails once and is
        // retried with a new token.
        server.expireTokens();
        map.findViewById(R.id.layout_center).performClick();
        ActCityPicker picker = open(map, ActCityPicker.class);
        assertEquals("选择城市", title(picker));
        // Issue 5's A–Z grouping: 全国 first, then letters by pinyin (pinyin4j reads 重 "zhong" first).
        assertEquals("全 全国|C 成都|X 西安|Z 重庆|", CityPickerTest.rows(picker));
        pick(picker, "重庆");
        // Picking a city closes the picker at once.
        assertTrue(picker.isFinishing());
        waitFor("重庆", 1);
        // The refused token produces this toast, F.TOKEN is replaced, and the retried list request
        // carries the new one.
        assertEquals("token已失效，请重试", toast());
        assertFalse(old.equals(F.TOKEN));
        assertTrue(server.lastParams("stubGroupList").get("token").contains(F.TOKEN));
        assertEquals(Arrays.asList("500000"), server.lastParams("stubGroupList").get("city"));
        // The filter icon shows only in city mode; nationwide it is invisible and the
        // operating-count bar is visible.
        assertEquals(View.VISIBLE, map.findViewById(R.id.img_select).getVisibility());

        // In nationwide mode the nationwide request is the one retried (not the last city's pile list).
        server.expireTokens();
        map.findViewById(R.id.layout_center).performClick();
        pick(open(map, ActCityPicker.class), "全国");
        waitFor("全国", 3);
        assertTrue(server.lastParams("stubGroupAggregate").get("token").contains(F.TOKEN));
        assertEquals(30.572815, markers(mv).get(0).getPosition().latitude, 1e-6);
        assertEquals(View.INVISIBLE, map.findViewById(R.id.img_select).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_yunying).getVisibility());
    }
}
