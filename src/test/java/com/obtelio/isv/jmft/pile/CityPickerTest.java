/*
 * Robolectric test of the city picker: where its city list comes from (the server, then
 * preferences, then memory), how the list is grouped by initial letter, and how the side letter
 * bar scrolls to a letter. The rows helper turns every adapter row into "letter name|" text, with
 * "-" where a row does not start a new letter, so one string compares the whole list.
 */
package com.obtelio.isv.jmft.pile;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.obtelio.isv.jmft.*;
import com.obtelio.isv.jmft.act.pile.*;
import com.obtelio.isv.jmft.model.M_City;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import static com.obtelio.isv.jmft.pile.PileMapTest.*;
import static org.junit.Assert.*;

/** Job 10 (and issue 5's A–Z grouping): the city picker. */
public class CityPickerTest extends AppTestBase {

    /** Each row as "header name" (header: its letter, or "-" for a divider). */
    static String rows(ActCityPicker picker) {
        ListView list = (ListView) picker.findViewById(R.id.listview_all_city);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is created afresh from the adapter, so rows off screen can be read
            // too.
            View row = list.getAdapter().getView(i, null, list);
            TextView letter = (TextView) row.findViewById(R.id.tv_item_city_listview_letter);
            // A visible letter starts a new group; a hidden one gives "-" for a row that shares
            // its letter with the row above.
            out.append(letter.getVisibility() == View.VISIBLE ? letter.getText() : "-").append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_item_city_listview_name)).getText()).append('|');
        }
        return out.toString();
    }

    private static ActCityPicker picker(int pickType, int postType) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActCityPicker.class);
        i.putExtra(ActCityPicker.PICK_TYPE, pickType);
        // The expected lists show that type 1 with posttype 0 starts with a 全国 row, while type 0
        // with posttype 1 does not.
        i.putExtra("posttype", postType);
        return start(i);
    }

    @Test
    public void citiesComeFromTheServerThenPreferencesThenMemoryAndTheLetterBarJumpsToALetter() throws Exception {
        // Opening the charge tab first gives the app a valid token for the city request.
        chargeTabAfresh();  // a live token
        F.serviceCityList = null;
        // Both memory and preferences are emptied, so the first picker has to ask the server.
        F.setServiceCityList(RuntimeEnvironment.getApplication(), "");
        ActCityPicker fromServer = picker(0, 1);
        assertEquals("请稍等，正在加载城市列表...", toast());
        // The letter bar is touched before any list exists, and this must not crash.
        touch(fromServer.findViewById(R.id.side_letter_bar), MotionEvent.ACTION_DOWN, 10, 0);  // "A" before the list
        final ListView list = (ListView) fromServer.findViewById(R.id.listview_all_city);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("C 成都|X 西安|Z 重庆|", rows(fromServer));

        // Saved so that the next picker can prove it made no new request: the server's record must
        // be the same object afterwards.
        Map<String, List<String>> asked = server.lastParams("stubGroupAggregate");
        // With memory cleared, the second picker must rebuild the list from what the first one
        // stored in preferences.
        F.serviceCityList = null;
        assertEquals("C 成都|X 西安|Z 重庆|", rows(picker(0, 1)));
        assertSame(asked, server.lastParams("stubGroupAggregate"));

        List<M_City> cities = new ArrayList<M_City>();
        // The names are unsorted, and two begin with 郑, to check the grouping.
        for (String name : "郑州 北京 西安 成都 保定 大连 广州 杭州 济南 昆明 兰州 南京 苏州 天津 武汉 郑州·航空港".split(" ")) {
            M_City c = new M_City();
            c.setName(name);
            cities.add(c);
        }
        // A list in memory is used directly, with no request and nothing read from preferences.
        F.serviceCityList = cities;
        ActCityPicker picker = picker(1, 0);
        // Rows are grouped under their initial letter; within a letter they keep the input order,
        // so 北京 comes before 保定 and 郑州 before 郑州·航空港.
        assertEquals("全 全国|B 北京|- 保定|C 成都|D 大连|G 广州|H 杭州|J 济南|K 昆明|L 兰州|N 南京|S 苏州|T 天津|"
                + "W 武汉|X 西安|Z 郑州|- 郑州·航空港|", rows(picker));
        AdaCityList adapter = (AdaCityList) ((ListView) picker.findViewById(R.id.listview_all_city)).getAdapter();
        // Row 6 is 杭州: 全国, 北京, 保定, 成都, 大连 and 广州 come before it.
        assertEquals(6, adapter.getLetterPosition("H"));
        // A letter with no city gives -1 for A, while Q gives 0, and these are the values the
        // tests require.
        assertEquals(-1, adapter.getLetterPosition("A"));
        assertEquals(0, adapter.getLetterPosition("Q"));

        // The idle gives the letter bar time to be laid out, so it has a height.
        idle(100);
        View bar = picker.findViewById(R.id.side_letter_bar);
        // 7.5 / 27 of the height is the middle of the eighth slot.
        float y = bar.getHeight() * (7 + 0.5f) / 27;  // "H", the 8th of A–Z and #
        touch(bar, MotionEvent.ACTION_DOWN, 10, y);
        touch(bar, MotionEvent.ACTION_UP, 10, y);
        final ListView shown = (ListView) picker.findViewById(R.id.listview_all_city);
        // Touching H scrolls the list so that 杭州, row 6, is the first visible row.
        idleUntil(() -> shown.getFirstVisiblePosition() == 6);
    }
}
