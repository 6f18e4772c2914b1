/*
 * Shows the user's favorite stub groups in a swipe-to-delete list. Each resume requests
 * favoriteStubGroupList, and disposeMessage replaces the adapter's rows with the parsed result.
 * Tapping a row opens that group's detail page in ActWeb_H5. Tapping a row's delete item stores
 * the row's id in stubGroupId and sends a favorites request; its response shows a toast, reloads
 * the list and clears the id. Requests and responses are matched by the method name passed to
 * Updateone2json and read back from Son.mgetmethod.
 */
package com.obtelio.isv.jmft.act.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.utils.AbDisplayUtil;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_favorite_list)
public class ActFavoriteList extends ActBase {
    private final static String TAG = "我的收藏";
    /**
     * Set on each resume so the time until the list response arrives can be logged.
     */
    private long startTime;

    @ViewInject(R.id.headview)
    private HeadCustomeView headview;

    @ViewInject(R.id.lv_swipmenu)
    private SwipeMenuListView listView;

    private AdaFavoriteList mAdaFavoriteList;
    /**
     * Id of the group being removed; it holds a value only between a delete request and its
     * response.
     */
    private String stubGroupId = "";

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
        // Only a swipe to the left opens the menu.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                openItem.setWidth((int) AbDisplayUtil.dip2px(ActFavoriteList.this, 90));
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
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Returning false lets the swipe list close the menu after the tap.
                onDeleteItem(position);
                return false;
            }
        });

        // set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail URL is the configured base with the group id appended, and the title
                // carries the id after a '#'.
                Intent detail = new Intent();
                detail.setClass(ActFavoriteList.this, ActWeb_H5.class);
                detail.putExtra("title", "桩群详情" + "#" + mAdaFavoriteList.getItem(position).getId());
                detail.putExtra("url", BuildDataConfig.StubDetailUrl + mAdaFavoriteList.getItem(position).getId());
                detail.putExtra("isNeedBackBtn", true);
                detail.putExtra("from", "stub_detail");
                startActivity(detail);
                LogUtils.d("id: " + mAdaFavoriteList.getItem(position).getId() + " url:   " + BuildDataConfig.StubDetailUrl + mAdaFavoriteList.getItem(position).getId());
            }
        });

        // set adapter
        mAdaFavoriteList = new AdaFavoriteList(this, new ArrayList<M_CityPile>());
        listView.setCloseInterpolator(new BounceInterpolator());
        listView.setOpenInterpolator(new OvershootInterpolator());

        listView.setAdapter(mAdaFavoriteList);

    }

    @Override
    protected void resume() {
        // Taken before the request so the logged time covers the whole round trip.
        startTime = System.nanoTime();
        dataLoad(1);
        super.resume();
    }

    @Override
    public void dataLoad(int... params) {
        // 1 fetches the favorites list; 2 removes the group in stubGroupId with favoriteType 1.
        // Any other value sends nothing.
        if (params[0] == 1) {
            loadData(new Updateone2json("favoriteStubGroupList"));
        } else if (params[0] == 2) {
            loadData(new Updateone2json("favorites", new String[][]{{"stubGroupId", stubGroupId}, {"favoriteType", "1"}}));
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        // A response with a null build body is ignored for both methods.
        if (son.build != null) {
            if (son.mgetmethod.equals("favoriteStubGroupList")) {
                // Nanoseconds divided by 10^9 give seconds: 1,500,000,000 ns logs 1.5.
                long endconsumingTime = System.nanoTime() - startTime;
                LogUtils.d("favoriteStubGroupList接口消耗" + endconsumingTime * 1.0 / 1000000000 + "秒");
                LogUtils.d("**************统计json解析消耗时间***************");
                long jsonStart = System.nanoTime();
                List<M_CityPile> m_cityPiles = JSONHandleUtils.parseResponseArray(son.build.toString(), M_CityPile.class);
                long endjson = System.nanoTime() - jsonStart;
                LogUtils.d("json消耗" + endjson * 1.0 / 1000000000 + "秒");

                // Clearing before adding makes each response replace the rows instead of appending
                // to them.
                mAdaFavoriteList.clear();
                mAdaFavoriteList.AddAll(m_cityPiles);
            } else if (son.mgetmethod.equals("favorites")) {
                JSONHandleUtils.parseResponse(son.build.toString());
                Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
                // The list is fetched again rather than a row dropped by index, since another delete
                // or a reload may have shifted the rows since the swipe.
                dataLoad(1);
                stubGroupId = "";
            }

        }
    }

    /**
     * Saves the id before the request, because the response arrives asynchronously.
     */
    private void onDeleteItem(int position) {
        stubGroupId = mAdaFavoriteList.getItem(position).getId();
        dataLoad(2);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
