package com.obtelio.isv.jmft.pile;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.act.common.ActLaunch;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.act.pile.ActCityPicker;
import com.obtelio.isv.jmft.act.pile.ActPileGroup;
import com.obtelio.isv.jmft.act.pile.ActPileGroupList;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.gaode_navi.GPSNaviAct;
import com.obtelio.isv.jmft.model.M_CityPile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 12: the pile map from the charge tab, its popups, filter, city switch, relocation; navigation. */
@Config(shadows = PileMapTest.CityGeocoder.class)
public class PileMapTest extends AppTestBase {

    /** Every Geocoder the location stand-in makes answers with this address list. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return found;
        }
    }

    /** The device's last fix (null: none) and the city the Geocoder names for it. */
    static void deviceAt(Double lat, Double lng, String city) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        Location loc = null;
        if (lat != null) {
            loc = new Location("gps");
            loc.setLatitude(lat);
            loc.setLongitude(lng);
            loc.setTime(System.currentTimeMillis());
        }
        shadowOf(lm).setLastKnownLocation("gps", loc);
        Address a = new Address(Locale.SIMPLIFIED_CHINESE);
        a.setLocality(city);
        CityGeocoder.found = Collections.singletonList(a);
    }

    /** Launch (token, system info), the frame, and its charge tab, as the app starts them. */
    static Activity chargeTab() throws Exception {
        F.LOC_CITY_NAME = "";
        F.LOC_CITY_CODE = "";
        F.location = null;
        F.serviceCityList = null;
        ActLaunch launch = Robolectric.buildActivity(ActLaunch.class).setup().get();
        ActFrame frame = Robolectric.buildActivity(ActFrame.class, nextStarted(launch)).setup().get();
        return frame.getLocalActivityManager().getActivity(String.valueOf(R.id.rb_frame_charge));
    }

    static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static List<Marker> markers(MapView mv) {
        List<Marker> list = new ArrayList<Marker>();
        for (int k = 0; k < mv.getChildCount(); k++) {
            list.add((Marker) mv.getChildAt(k).getTag());
        }
        return list;
    }

    static void tapMarker(MapView mv, float zIndex) {
        for (int k = 0; k < mv.getChildCount(); k++) {
            if (((Marker) mv.getChildAt(k).getTag()).getZIndex() == zIndex) {
                mv.getChildAt(k).performClick();
                return;
            }
        }
        throw new AssertionError("no marker " + zIndex);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_headview_title)).getText().toString();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static Map<String, List<String>> sent(String method) {
        return server.lastParams(method);
    }

    private ActPileGroup map;
    private MapView mv;

    private void openMap() throws Exception {
        Activity charge = chargeTab();
        charge.findViewById(R.id.rl_frame_map).performClick();
        map = open(charge, ActPileGroup.class);
        mv = (MapView) map.findViewById(R.id.map);
        waitFor("全国", 3);
    }

    /** Waits for the title and the number of markers (the GPS marker not counted). */
    private void waitFor(final String city, final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                for (Marker m : markers(mv)) {
                    n += m.getZIndex() >= 0 ? 1 : 0;
                }
                return title(map).equals(city) && n == count;
            }
        });
    }

    private int indexOf(String groupId) {
        List<M_CityPile> piles = F.getCityPileList(map);
        for (int i = 0; i < piles.size(); i++) {
            if (piles.get(i).getId().equals(groupId)) {
                return i;
            }
        }
        throw new AssertionError(groupId);
    }

    @Test
    public void mapShowsCitiesThenPileGroupsAndTheDetailPopupLeadsToNavigationAndDetails() throws Exception {
        openMap();
        assertTrue(texts(map.getWindow().getDecorView()).contains("全国充电桩统计\n已运营\n建设中"));
        assertEquals(View.INVISIBLE, map.findViewById(R.id.img_headview_list).getVisibility());
        assertEquals(Arrays.asList("0"), sent("stubGroupAggregate").get("type"));
        // One ring per service city, at the city's point: 成都, 重庆, 西安 (北京 has no piles).
        assertEquals(30.572815, markers(mv).get(0).getPosition().latitude, 1e-6);
        assertEquals(3, markers(mv).size());

        tapMarker(mv, 0);
        waitFor("成都", 3);
        assertEquals(Arrays.asList("510100"), sent("stubGroupList").get("city"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.img_headview_list).getVisibility());
        assertTrue(texts(map.getWindow().getDecorView()).contains("可用\n使用\n故障\n在建"));

        tapMarker(mv, indexOf("SG1001"));
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        assertEquals("天府软件园充电站\n直流空闲\n2\n交流空闲\n0\n1.4000元/度\n开放时间：00:00-24:00\n"
                + "成都市高新区天府大道中段1268号\n查看详情 >\n导航\n", texts(pop.getContentView()).replaceAll("[0-9.]+km\n", ""));

        pop.getContentView().findViewById(R.id.rl_navi).performClick();
        GPSNaviAct navi = open(map, GPSNaviAct.class);
        MapView naviMap = (MapView) navi.findViewById(R.id.map);
        assertEquals(2, naviMap.getChildCount());
        assertEquals(0.0, markers(naviMap).get(0).getPosition().latitude, 0);  // no fix yet: 0,0
        assertEquals(30.5446, markers(naviMap).get(1).getPosition().latitude, 1e-6);
        assertEquals(104.0662, markers(naviMap).get(1).getPosition().longitude, 1e-6);

        pop.getContentView().findViewById(R.id.ll_detail).performClick();
        Intent detail = nextStarted(map);
        assertEquals(ActWeb_H5.class.getName(), detail.getComponent().getClassName());
        assertEquals("桩群详情#SG1001", detail.getStringExtra("title"));
        assertEquals(BuildDataConfig.StubDetailUrl + "SG1001", detail.getStringExtra("url"));
        assertEquals("stub_detail", detail.getStringExtra("from"));
    }

    @Test
    public void filterCountsItsChoicesSendsOnlySetOnesAndQueriesAgain() throws Exception {
        openMap();
        tapMarker(mv, 0);
        waitFor("成都", 3);
        assertEquals(View.GONE, map.findViewById(R.id.tv_select_flag).getVisibility());
        Map<String, List<String>> p = sent("stubGroupList");
        assertEquals("[token, city, gisType, lng, lat]", filterNames(p));

        map.findViewById(R.id.img_select).performClick();
        View pop = popup().getContentView();
        ((TextView) pop.findViewById(R.id.pop_et_serach_keyword)).setText("成都市高新区");
        pop.findViewById(R.id.ckb_piple_select_spare).performClick();
        pop.findViewById(R.id.rb_fast_charge).performClick();
        pop.findViewById(R.id.btn_select_ok).performClick();
        waitFor("成都", 1);
        assertEquals("3", ((TextView) map.findViewById(R.id.tv_select_flag)).getText().toString());
        p = sent("stubGroupList");
        assertEquals("[token, city, gisType, lng, lat, keywords, showIdle, chargeMode]", filterNames(p));
        assertEquals("[成都市高新区, 1, 0]", Arrays.asList(p.get("keywords").get(0), p.get("showIdle").get(0),
                p.get("chargeMode").get(0)).toString());
        assertEquals("SG1001", F.getCityPileList(map).get(0).getId());

        // Opened again it shows the last choices; unticking "空闲" sends 0 (all), which is not counted.
        map.findViewById(R.id.img_select).performClick();
        pop = popup().getContentView();
        assertTrue(((android.widget.CheckBox) pop.findViewById(R.id.ckb_piple_select_spare)).isChecked());
        ((TextView) pop.findViewById(R.id.pop_et_serach_keyword)).setText("");
        pop.findViewById(R.id.ckb_piple_select_spare).performClick();
        pop.findViewById(R.id.btn_select_ok).performClick();
        waitFor("成都", 1);
        assertEquals("1", ((TextView) map.findViewById(R.id.tv_select_flag)).getText().toString());
        p = sent("stubGroupList");
        assertNull(p.get("keywords"));
        assertEquals(Arrays.asList("0"), p.get("showIdle"));
    }

    /** The names the app itself put in (the framework's deviceId, userId and verify left out), in order. */
    static String filterNames(Map<String, List<String>> p) {
        List<String> names = new ArrayList<String>();
        for (String n : new String[]{"token", "city", "gisType", "orderType", "lng", "lat", "keywords", "showIdle",
                "hasGun", "chargeMode", "stubGroupType", "score", "parkingFree", "serviceAllTime", "hasIdleParking"}) {
            if (p.containsKey(n)) {
                names.add(n);
            }
        }
        return names.toString();
    }

    @Test
    public void cityPickerSwitchesTheMapBetweenACityAndTheNation() throws Exception {
        openMap();
        map.findViewById(R.id.layout_center).performClick();
        ActCityPicker picker = open(map, ActCityPicker.class);
        android.widget.ListView cities = (android.widget.ListView) picker.findViewById(R.id.listview_all_city);
        assertEquals("全国", ((com.obtelio.isv.jmft.model.M_City) cities.getAdapter().getItem(0)).getName());
        pick(picker, "重庆");
        assertTrue(picker.isFinishing());
        waitFor("重庆", 1);
        assertEquals(Arrays.asList("500000"), sent("stubGroupList").get("city"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.img_select).getVisibility());

        map.findViewById(R.id.layout_center).performClick();
        pick(open(map, ActCityPicker.class), "全国");
        waitFor("全国", 3);
        assertEquals(View.INVISIBLE, map.findViewById(R.id.img_select).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_yunying).getVisibility());
    }

    /** Taps a city's name in the picker's list. */
    static void pick(ActCityPicker picker, String name) {
        android.widget.ListView list = (android.widget.ListView) picker.findViewById(R.id.listview_all_city);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = (TextView) row.findViewById(R.id.tv_item_city_listview_name);
            if (tv.getText().toString().equals(name)) {
                tv.performClick();
                return;
            }
        }
        throw new AssertionError("no city " + name);
    }

    @Test
    public void relocateAddsTheGpsMarkerAndTheListIconOpensTheList() throws Exception {
        openMap();
        tapMarker(mv, 1);
        waitFor("重庆", 1);
        deviceAt(29.56, 106.55, "重庆市");
        map.findViewById(R.id.btn_restartloc).performClick();
        assertEquals("正在重新定位...", ShadowToast.getTextOfLatestToast());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return markers(mv).size() == 2;
            }
        });
        Marker gps = markers(mv).get(0);
        assertEquals(-1f, gps.getZIndex(), 0);
        assertEquals(29.56, gps.getPosition().latitude, 1e-9);
        assertEquals(29.56, F.getLatitude(), 1e-9);
        mv.getChildAt(0).performClick();  // the GPS marker opens nothing
        assertNull(popup() != null && popup().isShowing() ? "popup" : null);

        map.findViewById(R.id.img_headview_list).performClick();
        Intent list = nextStarted(map);
        assertEquals(ActPileGroupList.class.getName(), list.getComponent().getClassName());
        assertEquals("重庆", list.getStringExtra("cityName"));
        assertEquals("500000", list.getStringExtra("cityCode"));
        assertEquals(9, list.getStringArrayExtra("param").length);
    }

    @Test
    public void expiredTokenIsRenewedAndThePileRequestRetried() throws Exception {
        openMap();
        String old = F.TOKEN;
        server.expireTokens();
        tapMarker(mv, 2);
        waitFor("西安", 1);
        assertEquals("token已失效，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(old.equals(F.TOKEN));
        assertTrue(sent("stubGroupList").get("token").contains(F.TOKEN));

        // The nationwide request is the one retried in nationwide mode (not the last city's pile list).
        server.expireTokens();
        map.findViewById(R.id.layout_center).performClick();
        pick(open(map, ActCityPicker.class), "全国");
        waitFor("全国", 3);
        assertTrue(sent("stubGroupAggregate").get("token").contains(F.TOKEN));
        assertEquals(30.572815, markers(mv).get(0).getPosition().latitude, 1e-6);
    }
}
