/*
 * Robolectric test of the nearby pile-group list opened from the charge tab: locating the city,
 * loading and sorting the list, opening a station's details, navigation and the map, falling back
 * to the city picker, and an empty search with pull to refresh. Device location and the city name
 * are set through deviceAt, with PileMapTest's geocoder shadow in place, and what the list sent is
 * checked through the server's last stubGroupList parameters. openList must run first in each
 * test; it sets the list and rows fields that names and row use.
 */
package com.obtelio.isv.jmft.pile;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.amap.api.maps.MapView;
import com.obtelio.isv.jmft.*;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.act.pile.*;
import com.obtelio.isv.jmft.gaode_navi.GPSNaviAct;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.*;

import static com.obtelio.isv.jmft.pile.PileMapTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the pile list from the charge tab's "附近". */
@Config(shadows = PileMapTest.CityGeocoder.class)
public class PileListTest extends AppTestBase {

    /**
     * Set by openList; the other helpers read it.
     */
    private ActPileGroupList list;
    private ListView rows;

    /** Opens the list from "附近"; the app's own fix at start found no location. */
    private void openList(Double lat, Double lng, String city) throws Exception {
        // With no location while the charge tab opens, the app's own fix at start finds nothing,
        // so the list has to locate by itself.
        deviceAt(null, null, null);
        Activity charge = chargeTabAfresh();
        // This location is set only after the tab is open, so the list's own fix is the one that
        // sees it.
        deviceAt(lat, lng, city);
        charge.findViewById(R.id.rl_frame_nearby).performClick();
        // The list opens from the charge tab's 附近 button.
        list = open(charge, ActPileGroupList.class);
        rows = (ListView) list.findViewById(R.id.list_content);
    }

    /** The names shown, top to bottom, once the title reads city and the list has n rows. */
    private List<String> names(final String city, final int n) throws Exception {
        // Waits for the title to show the located city and for the rows to reach n, then reads
        // each row's name from a fresh row view.
        idleUntil(() -> title(list).equals(city) && rows.getAdapter() != null && rows.getAdapter().getCount() == n);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            names.add(((TextView) row(i).findViewById(R.id.item_tv_name)).getText().toString());
        }
        return names;
    }

    private View row(int i) {
        // A fresh row view for position i, so clicks on it use the adapter's own listeners.
        return rows.getAdapter().getView(i, null, rows);
    }

    @Test
    public void listLocatesItsCitySortsByDistanceOrPriceAndOpensStationNavigationAndMap() throws Exception {
        // The title reads 定位中 while locating; the city name "成都市" is later shown as 成都, and its
        // code 510100 is stored in F.LOC_CITY_CODE.
        openList(30.57, 104.065, "成都市");
        assertEquals("定位中", title(list));
        assertEquals(Arrays.asList("益州大道个人共享桩", "天府软件园充电站", "春熙路地下停车场充电站"), names("成都", 3));
        assertEquals("510100", F.LOC_CITY_CODE);
        Map<String, List<String>> p = server.lastParams("stubGroupList");
        assertEquals("[510100, 0, 30.57, 104.065]", Arrays.asList(p.get("city").get(0), p.get("orderType").get(0),
                p.get("lat").get(0), p.get("lng").get(0)).toString());
        // The request carries exactly these six parameters and no others.
        assertEquals("[city, gisType, lat, lng, orderType, token]", filterNames(p));
        // The first row shows its price per kWh, its distance from the device and its address.
        assertTrue(texts(row(0)).contains("1.0000元/度\n2.09km\n成都市高新区益州大道北段333号"));
        // An OK result from the picker that holds no city leaves the located city as the title.
        shadowOf(list).callOnActivityResult(1001, Activity.RESULT_OK, new Intent());  // no city picked
        assertEquals("成都", title(list));

        // Sorting by price sends orderType 1 instead of 0, and the list comes back in the reverse
        // order.
        list.findViewById(R.id.rb_price).performClick();
        assertEquals(Arrays.asList("春熙路地下停车场充电站", "天府软件园充电站", "益州大道个人共享桩"), names("成都", 3));
        assertEquals(Arrays.asList("1"), server.lastParams("stubGroupList").get("orderType"));

        row(1).performClick();
        Intent detail = nextStarted(list);
        assertOpens(detail, ActWeb_H5.class);
        // The detail screen's title carries the group id after '#'.
        assertEquals("桩群详情#SG1001", detail.getStringExtra("title"));
        row(1).findViewById(R.id.item_img_gps).performClick();
        Intent navi = nextStarted(list);
        assertOpens(navi, GPSNaviAct.class);
        // Navigation runs from the device location to the station's coordinates.
        assertEquals(Arrays.asList(30.57, 104.065, 30.5446, 104.0662), Arrays.asList(navi.getDoubleExtra("starLat", 0),
                navi.getDoubleExtra("starLng", 0), navi.getDoubleExtra("endLat", 0), navi.getDoubleExtra("endLng", 0)));

        list.findViewById(R.id.img_headview_map).performClick();
        final ActPileGroup map = open(list, ActPileGroup.class);
        final MapView mv = (MapView) map.findViewById(R.id.map);
        // The map view has three children once it is ready.
        idleUntil(() -> mv.getChildCount() == 3);
        assertEquals("成都", title(map));
        // The map makes its own request without an orderType, and the list's last parameters are
        // replaced by it.
        assertNull(server.lastParams("stubGroupList").get("orderType"));  // the map's own query
    }

    @Test
    public void failedFixShowsItAndOpensThePickerWhosePickQueries() throws Exception {
        // Without a location the title reads 定位失败 and the list opens the city picker by itself.
        openList(null, null, null);
        idleUntil(() -> title(list).equals("定位失败"));
        ActCityPicker picker = open(list, ActCityPicker.class);
        // The list opens the picker with PICK_TYPE 0.
        assertEquals(0, picker.getIntent().getIntExtra(ActCityPicker.PICK_TYPE, -1));
        pick(picker, "西安");
        assertEquals(Arrays.asList("科技路公交专用充电站"), names("西安", 1));
        // Picking 西安 queries its city code, 610100.
        assertEquals(Arrays.asList("610100"), server.lastParams("stubGroupList").get("city"));
    }

    @Test
    public void emptyResultShowsTheEmptyViewAndPullingDownQueriesAgain() throws Exception {
        openList(30.57, 104.065, "成都市");
        names("成都", 3);
        // The filter popup holds the keyword box; confirming it runs a new query.
        list.findViewById(R.id.rl_choose).performClick();
        View pop = popup().getContentView();
        ((TextView) pop.findViewById(R.id.pop_et_serach_keyword)).setText("不存在的站");
        pop.findViewById(R.id.btn_select_ok).performClick();
        // No group matches the keyword, so the list is empty and a toast says nothing was found.
        names("成都", 0);
        assertEquals("未查询到符合条件的桩群", toast());
        assertEquals(list.findViewById(R.id.empty), rows.getEmptyView());
        assertEquals(View.VISIBLE, rows.getEmptyView().getVisibility());
        // The flag 1 shows that a filter is active.
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_select_flag)).getText().toString());

        // The last request is kept so a new one can be recognised; it is compared by identity, as
        // the picker test does, so a request with the same values still counts.
        final Map<String, List<String>> before = server.lastParams("stubGroupList");
        View pull = list.findViewById(R.id.loadingdata_refresh);
        // The drag runs from y 20 down to 400 and is released there, far enough down to trigger a
        // refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}}) {
            touch(pull, e[0], 100, e[1]);
        }
        // The refresh repeats the query and keeps the keyword filter.
        idleUntil(() -> server.lastParams("stubGroupList") != before);
        assertNotSame(before, server.lastParams("stubGroupList"));
        assertEquals(Arrays.asList("不存在的站"), server.lastParams("stubGroupList").get("keywords"));
    }
}
