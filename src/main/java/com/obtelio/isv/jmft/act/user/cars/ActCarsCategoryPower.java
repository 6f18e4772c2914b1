/*
 * Lets the user pick a power type for a car being set up. create reads the car from the intent
 * extras, builds the list adapter and requests "carBrand" with no parameters. disposeMessage
 * replaces the rows with the parsed response. A tap copies the chosen row's id and name onto the
 * car and passes it on through ActCarsAdd.start.
 */
package com.obtelio.isv.jmft.act.user.cars;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.model.M_CarBrand;
import com.obtelio.isv.jmft.model.M_UserCar;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_car_category_power)
public class ActCarsCategoryPower extends ActBase {

    /**
     * Used as both the header title and the page name returned by getPageName.
     */
    private static final String TAG = "选择动力类型";
    @ViewInject(R.id.lv_content) ListView mLvContent;
    /**
     * Holds the rows as M_CarBrand objects, the type the "carBrand" response is parsed into.
     */
    private AdaUserCarsChoose adaUserCarsChoose;
    private M_UserCar userCar;
    @ViewInject(R.id.headview) private HeadCustomeView headview;


    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        headview.setTitle(TAG);
        headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adaUserCarsChoose = new AdaUserCarsChoose(this, new ArrayList<M_CarBrand>());
        mLvContent.setAdapter(adaUserCarsChoose);

        // If there are no extras, or no car under the M_UserCar class name, userCar stays null, no
        // request is made and the list stays empty.
        if (getIntent().getExtras() != null) {
            userCar = getIntent().getExtras().getParcelable(M_UserCar.class.getName());
        }

        if (userCar != null) {
            dataLoad(1);
        }


    }

    @Override
    protected void setViewsListener() {
        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and name come from the row at the tapped position and are written onto
                // the car received in the extras, which then travels on.
                userCar.setPowerId(adaUserCarsChoose.getItem(position).getId());
                userCar.setPowerName(adaUserCarsChoose.getItem(position).getName());
                ActCarsAdd.start(ActCarsCategoryPower.this, userCar, ActCarsCategoryBrand.class);
            }
        });


    }


    @Override
    public void disposeMsg(int what, Object obj) {
        super.disposeMsg(what, obj);
    }

    @Override
    public void dataLoad(int... whats) {
        // Only code 1 triggers a request, and callers must pass at least one code or reading
        // whats[0] throws.
        if (whats[0] == 1) {
            loadData(new Updateone[]{new Updateone2json("carBrand", new String[0][])});
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        // A response without a body is ignored; otherwise mgetmethod holds the request name given
        // to Updateone2json and selects the branch.
        if (son.build != null) {
            if (son.mgetmethod.equals("carBrand")) {
                List<M_CarBrand> carBrands = JSONHandleUtils.parseResponseArray(son.build.toString(), M_CarBrand.class);
                // Clearing first makes a repeated load replace the rows instead of appending to
                // them.
                adaUserCarsChoose.clear();
                adaUserCarsChoose.AddAll(carBrands);
            } else if (son.mgetmethod.equals("modify")) {
            }
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

}
