/*
 * Shows the user's cars in a swipe list filled by the "userCars" request. A left swipe reveals a
 * red delete item, and both a row tap and the add button open ActCarsAdd. setViewsListener wires
 * the swipe menu, the tap and button handlers, builds the adapter over mUserCars and starts the
 * first load. disposeMessage refreshes the rows for "userCars"; after "userCarDelete" it shows a
 * toast and loads again. A new intent delivered to a running instance also triggers a reload.
 */
package com.obtelio.isv.jmft.act.user.cars;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.utils.AbDisplayUtil;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.model.M_UserCar;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_car)
public class ActCarsList extends ActBase {

    private static final String TAG = "我的车辆";
    /**
     * The adapter is built over this list, and disposeMessage later points the field at each newly
     * parsed list.
     */
    List<M_UserCar> mUserCars = new ArrayList<>();
    @ViewInject(R.id.mycars_listv) MSwipeMenuListView mListView;
    @ViewInject(R.id.mycars_btnadd) Button mMycarsBtnadd;
    @ViewInject(R.id.headview) private HeadCustomeView headview;
    AdaUserCars adaUserCars ;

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

    }

    @Override
    protected void setViewsListener() {
        mMycarsBtnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null instead of a car opens ActCarsAdd with no existing car.
                ActCarsAdd.start(ActCarsList.this,null,ActCarsAdd.class);
            }
        });
        // Left
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create the delete item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                openItem.setWidth((int) AbDisplayUtil.dip2px(ActCarsList.this, 90));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                onDeleteItem(position);
                // Returning false lets the swipe list close the menu after the tap; the row
                // disappears only when the reload after "userCarDelete" comes back.
                return false;
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped car along so ActCarsAdd receives its data.
                ActCarsAdd.start(ActCarsList.this,adaUserCars.getItem(position),ActCarsAdd.class);
            }
        });

        // set CloseInterpolator
        mListView.setCloseInterpolator(new BounceInterpolator());
        // set OpenInterpolator
        mListView.setOpenInterpolator(new OvershootInterpolator());
        adaUserCars = new AdaUserCars(this, mUserCars);
        mListView.setAdapter(adaUserCars);
        // The first load starts only after the adapter exists, so the response always has an
        // adapter to fill.
        dataLoad(1);

    }


    private void onDeleteItem(int position) {
        // The id is taken from the adapter row at the swiped position when the delete item is
        // tapped.
        String carId = adaUserCars.getItem(position).getId();
        loadData(new Updateone[]{new Updateone2json("userCarDelete", new String[][]{{"id", carId}})});

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an already running instance is brought back with a new intent, so cars added
        // or changed in the meantime are fetched.
        dataLoad(1);
        super.onNewIntent(intent);
    }

    @Override
    public void disposeMsg(int what, Object obj) {
        super.disposeMsg(what, obj);
    }

    @Override
    public void dataLoad(int... whats) {
        // Only code 1 loads, and at least one code must be passed or reading whats[0] throws.
        if (whats[0] == 1) {
            loadData(new Updateone[]{new Updateone2json("userCars", new String[0][])});
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        if (son.build != null) {
            if (son.mgetmethod.equals("userCars")) {
                // A null parse result leaves the current rows untouched; an empty list clears them
                // and adds nothing.
                mUserCars = JSONHandleUtils.parseResponseArray(son.build.toString(), M_UserCar.class);
                if (mUserCars != null) {
                    adaUserCars.clear();
                }
                if(mUserCars != null && !mUserCars.isEmpty()) adaUserCars.AddAll(mUserCars);
            } else if (son.mgetmethod.equals("userCarDelete")) {
                JSONHandleUtils.parseResponse(son.build.toString());
                // The toast appears once the delete response has been parsed, before the list is
                // fetched again.
                Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
                // The list is fetched again rather than a row dropped by index, since another delete
                // or a reload may have shifted the rows since the swipe.
                dataLoad(1);
            }
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
