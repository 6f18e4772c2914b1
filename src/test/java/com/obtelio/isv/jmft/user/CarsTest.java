/*
 * Tests the user's car screens: listing, adding and editing a car by power type, brand and series,
 * picking a plate, saving, swipe-deleting, input checks and the pinyin-sorted brand list. Intents
 * are handed along by hand: tapRow clicks a row and returns the intent it started, start launches
 * that intent, and chooseModel walks the power, brand and series screens before delivering the
 * series result back to the add screen. Saved cars are checked against the stub server's car list
 * for PHONE through car, and every test logs in as PHONE first.
 */
package com.obtelio.isv.jmft.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.obtelio.isv.jmft.AppTestBase;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.user.ActUserCenter;
import com.obtelio.isv.jmft.act.user.cars.ActCarsAdd;
import com.obtelio.isv.jmft.act.user.cars.ActCarsCategoryBrand;
import com.obtelio.isv.jmft.act.user.cars.ActCarsList;
import com.obtelio.isv.jmft.act.user.cars.SortModel;
import com.obtelio.isv.jmft.model.M_UserCar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarsTest extends AppTestBase {

    /**
     * PHONE starts with one car on the stub server, so a save leaves 2 cars and a delete or a
     * refused save leaves 1.
     */
    private static final String PHONE = "13800000001";

    /** Taps the list row showing name once the reply has filled it; answers the intent it starts. */
    private static Intent tapRow(Activity a, int listId, final String name) throws Exception {
        final ListView list = a.findViewById(listId);
        // Waits until the reply has filled the list with the name.
        idleUntil(() -> texts(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                // Child i counts from the top of the laid-out window while performItemClick takes
                // an adapter position, so the first visible position is added; with the list
                // scrolled, child 0 sits at getFirstVisiblePosition().
                shadowOf(list).performItemClick(i + list.getFirstVisiblePosition());
                return nextStarted(a);
            }
        }
        // The name appeared in the list's text but in no single child.
        throw new AssertionError(name);
    }

    /** Power, brand and series, as the add screen's model row runs them; the series comes back to add. */
    private static void chooseModel(ActCarsAdd add, String power, char letter, String brand, String series)
            throws Exception {
        // Opening the model row shows the power list.
        Activity powers = open(add, R.id.rl_addcar_pp);
        final Activity brands = start(tapRow(powers, R.id.lv_content, power));
        // The brand rows must be loaded before the letter bar can jump in the list.
        idleUntil(() -> ((ListView) brands.findViewById(R.id.country_lvcountry)).getChildCount() > 0);
        // letter - 'A' turns a bar letter into its row: 'T' gives 19, 'B' gives 1, on a bar
        // ordered A to Z.
        shadowOf((ListView) brands.findViewById(R.id.listbar)).performItemClick(letter - 'A');
        Activity serieses = start(tapRow(brands, R.id.country_lvcountry, brand));
        Intent back = tapRow(serieses, R.id.lv_content, series);
        // The series screen returns with CLEAR_TOP alone, and deliver gives that intent to the
        // same add screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        deliver(add, back);
    }

    /** Chooses province and letter on the plate picker and confirms. */
    private static void choosePlate(ActCarsAdd add, String province, String letter) {
        add.findViewById(R.id.rl_addcar_cp).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first NumberPicker in the dialog is the province picker.
        NumberPicker first = find(picker.getWindow().getDecorView(), NumberPicker.class, null);
        // The letter picker is the second child of the province picker's parent.
        NumberPicker second = (NumberPicker) ((ViewGroup) first.getParent()).getChildAt(1);
        // Each value is set by its index in the displayed list.
        first.setValue(Arrays.asList(first.getDisplayedValues()).indexOf(province));
        second.setValue(Arrays.asList(second.getDisplayedValues()).indexOf(letter));
        // The button bar is the first child of the pickers' grandparent; its third child confirms
        // the choice.
        ViewGroup bar = (ViewGroup) ((ViewGroup) first.getParent().getParent()).getChildAt(0);
        bar.getChildAt(2).performClick();
    }

    /** Types the number, saves, and answers the car list the save returns to. */
    private static ActCarsList save(ActCarsAdd add, String number) throws Exception {
        type(add, R.id.addcar_editcarnum, number);
        Intent back = tap(add, R.id.addcar_confrim);
        assertEquals("添加成功", toast());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(add.isFinishing());
        // The save returns to the car list, which is launched here from the returned intent.
        return start(back);
    }

    private static JSONObject car(String plate) {
        // Linear search of the server's list by plate; null when no car has it, which the delete
        // test asserts.
        for (Object o : server.getUserCars(PHONE)) {
            if (plate.equals(((JSONObject) o).getString("licencePlate"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void job23_addACarByPowerBrandSeriesAndPlate() throws Exception {
        login(PHONE);
        ActUserCenter centre = start(ActUserCenter.class);
        // The car list is reached through the profile row and then the cars row.
        final ActCarsList cars = open(open(centre, R.id.rl_user_info), R.id.rl_user_cars);
        idleUntil(() -> shows(cars, "比亚迪 秦EV"));
        ActCarsAdd add = open(cars, R.id.mycars_btnadd);
        // A new car starts with the plate prefix 川 A.
        assertShows(add, "川\nA\n");
        chooseModel(add, "纯电动", 'T', "特斯拉", "Model S");
        choosePlate(add, "京", "B");
        assertShows(add, "特斯拉 Model S", "京\nB\n");
        // The saved plate joins prefix and number: 京, B and 88888 give 京B88888.
        final ActCarsList after = save(add, "88888");
        idleUntil(() -> shows(after, "特斯拉 Model S"));
        assertShows(after, "京B88888", "比亚迪 秦EV");
        JSONObject saved = car("京B88888");
        assertEquals("特斯拉 Model S", saved.getString("name"));
        assertEquals("S131", saved.getString("seriesId"));
        assertEquals("纯电动", saved.getString("powerName"));
        assertEquals(2, server.getUserCars(PHONE).size());
    }

    @Test
    public void editKeepsThePlateAndTheCarThenASwipeDeletesIt() throws Exception {
        login(PHONE);
        // An empty id creates a new car on the server; the returned id must survive the edit.
        String id = post("userCarModify", "id", "", "brandId", "S211", "brand", "宝马 i8", "licencePlate", "京B54321")
                .getJSONObject("data").getString("id");
        ActCarsList cars = start(ActCarsList.class);
        ActCarsAdd edit = start(tapRow(cars, R.id.mycars_listv, "京B54321"));
        // The edit screen splits the stored plate into province, letter and number.
        assertShows(edit, "宝马 i8", "京\nB\n54321");
        chooseModel(edit, "插电混动", 'R', "荣威", "e550");
        assertShows(edit, "荣威 e550", "京\nB\n54321");
        final ActCarsList after = save(edit, "54322");
        idleUntil(() -> shows(after, "京B54322"));
        // Editing updates the same car instead of adding one, so the id is unchanged and the count
        // stays 2.
        assertEquals(id, car("京B54322").getString("id"));
        assertEquals("荣威 e550", car("京B54322").getString("name"));
        assertEquals(2, server.getUserCars(PHONE).size());

        // Row 1 is the edited car, 京B54322; the original car remains afterwards.
        swipeDelete((ListView) after.findViewById(R.id.mycars_listv), 1);
        idleUntil(() -> "已删除".equals(toast()));
        idleUntil(() -> !shows(after, "京B54322"));
        assertShows(after, "川A12345");
        assertEquals(1, server.getUserCars(PHONE).size());
        assertEquals(null, car("京B54322"));
    }

    @Test
    public void saveNeedsAModelAndANumber() throws Exception {
        login(PHONE);
        ActCarsAdd add = start(ActCarsAdd.class);
        // a keyboard moves focus onto the plate row, which the device then reports as the current focus
        View row = add.findViewById(R.id.rl_addcar_cp);
        shadowOf(add).setCurrentFocus(row);
        // The listener is called by hand after the focus is set; the number field then takes
        // capital letters.
        row.getOnFocusChangeListener().onFocusChange(row, true);
        assertEquals(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT,
                ((EditText) add.findViewById(R.id.addcar_editcarnum)).getInputType());
        type(add, R.id.addcar_editcarnum, "12345");
        add.findViewById(R.id.addcar_confrim).performClick();
        // The model is checked first: with a number typed but no series, the series message shows.
        assertEquals("请选择车系", toast());
        chooseModel(add, "纯电动", 'B', "比亚迪", "e6");
        assertShows(add, "比亚迪 e6");
        type(add, R.id.addcar_editcarnum, "");
        add.findViewById(R.id.addcar_confrim).performClick();
        // With a model chosen, an empty number gives the number message.
        assertEquals("请填写车牌号", toast());
        // One idle pass lets any request the taps started reach the server before the count is
        // read.
        idleUntil(() -> true);
        assertEquals(1, server.getUserCars(PHONE).size());
    }

    @Test
    public void brandsAreSortedByPinyinLetterAndTheLetterBarJumps() throws Exception {
        login(PHONE);
        // Only the power id is set; P1 has brands on the server, while P0 below has none.
        M_UserCar car = new M_UserCar();
        car.setPowerId("P1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActCarsCategoryBrand.class);
        final ActCarsCategoryBrand brands = start(i.putExtra(M_UserCar.class.getName(), car));
        final ListView list = brands.findViewById(R.id.country_lvcountry);
        idleUntil(() -> list.getChildCount() > 0);
        StringBuilder order = new StringBuilder();
        // Every adapter row is built with getView, so rows off screen count too. Letter headers
        // appear only on each group's first row, and newlines become spaces.
        for (int k = 0; k < list.getCount(); k++) {
            View row = list.getAdapter().getView(k, null, list);
            order.append(texts(row).replace('\n', ' '));
        }
        // smart sorts under S, and 众泰 and 知豆 both sit under Z.
        assertEquals("B 比亚迪 北汽新能源 C 昌河 D 东风 J 江淮 Q 奇瑞 S smart T 特斯拉 Z 众泰 知豆 ", order.toString());
        // The comparator is private and is read by reflection; two '#' letters compare equal.
        Field cmp = ActCarsCategoryBrand.class.getDeclaredField("pinyinComparator");
        cmp.setAccessible(true);
        SortModel a = new SortModel(), b = new SortModel();
        a.setSortLetters("#");
        b.setSortLetters("#");
        assertEquals(0, ((Comparator<SortModel>) cmp.get(brands)).compare(a, b));
        // 知豆 lies past the laid-out rows, so it is not yet on screen.
        assertFalse(texts(list).contains("知豆"));
        // Position 25 on the letter bar is Z, so the list jumps to that group and scrolls away
        // from the top.
        shadowOf((ListView) brands.findViewById(R.id.listbar)).performItemClick(25);
        idleUntil(() -> texts(list).contains("知豆"));
        assertTrue(list.getFirstVisiblePosition() > 0);

        // no brands for this power: the letter bar has nothing to jump to
        car.setPowerId("P0");
        // A copy of the first intent whose car extra now carries P0.
        ActCarsCategoryBrand none = start(new Intent(i).putExtra(M_UserCar.class.getName(), car));
        // Tapping the bar when there are no brands leaves the empty list as it is.
        shadowOf((ListView) none.findViewById(R.id.listbar)).performItemClick(0);
        assertEquals(0, ((ListView) none.findViewById(R.id.country_lvcountry)).getCount());
    }
}
