/*
 * Lets the user pick a series within the brand already stored on the car. create reads the car
 * from the extras and requests "carBrand" with the car's brand id. disposeMessage adds the parsed
 * rows to the adapter, which setViewsListener creates, so that method must have run before a
 * response is handled. A tap writes the series onto the car, returns it to ActCarsAdd and closes
 * this screen.
 */
package com.obtelio.isv.jmft.act.user.cars;

import android.content.Context;
import android.content.Intent;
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

@ContentView(R.layout.act_car_category_series)
public class ActCarsCategorySeries extends ActBase {
    private static final String TAG = "选择车系";
    @ViewInject(R.id.lv_content) ListView mLvContent;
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

        // With no car in the extras, userCar stays null and no request is sent.
        if (getIntent().getExtras() != null) {
            userCar = getIntent().getExtras().getParcelable(M_UserCar.class.getName());
        }

        if (userCar != null) {
            dataLoad(1);
        }
    }

    @Override
    protected void setViewsListener() {

        adaUserCarsChoose = new AdaUserCarsChoose(this, new ArrayList<M_CarBrand>());
        mLvContent.setAdapter(adaUserCarsChoose);

        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userCar.setSeriesId(adaUserCarsChoose.getItem(position).getId());
                userCar.setSeriesName(adaUserCarsChoose.getItem(position).getName());
                // Appends the series name after a space, so a car named "B" picking series "S"
                // becomes "B S"; each further pick appends again.
                userCar.setName(userCar.getName() + " " + adaUserCarsChoose.getItem(position).getName());

                // CLEAR_TOP finishes any activities above an existing ActCarsAdd in the task and
                // brings that instance forward with the updated car in the intent.
                Intent intent = new Intent(ActCarsCategorySeries.this, ActCarsAdd.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra(M_UserCar.class.getName(), userCar);
                ActCarsCategorySeries.this.startActivity(intent);

                // Finishing here also removes this screen when it is not above ActCarsAdd.
                ActCarsCategorySeries.this.finish();
            }
        });

    }

    /**
     * Puts the brand under the key "M_CarBrand" and starts ActCarsCategoryBrand with it.
     */
    public static void start(Context context,M_CarBrand carBrand) {
        Intent intent = new Intent(context, ActCarsCategoryBrand.class);
        intent.putExtra("M_CarBrand",carBrand);
        context.startActivity(intent);
    }


    @Override
    public void disposeMsg(int what, Object obj) {
        super.disposeMsg(what, obj);
    }

    @Override
    public void dataLoad(int... whats) {
        if (whats[0] == 1) {
            // Sends the car's brand id as the "id" parameter of the "carBrand" request.
            loadData(new Updateone[]{new Updateone2json("carBrand", new String[][]{{"id", userCar.getBrandId()}})});
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        // Rows are added to whatever the adapter already holds, without clearing first.
        if (son.build != null && son.mgetmethod.equals("carBrand")) {
            List<M_CarBrand> carBrands = JSONHandleUtils.parseResponseArray(son.build.toString(), M_CarBrand.class);
            adaUserCarsChoose.AddAll(carBrands);
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

}
