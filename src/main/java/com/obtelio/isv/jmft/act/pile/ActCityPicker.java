/*
 * Shows a list of service cities with a side letter bar for jumping to a letter, and reports the
 * tapped city to whichever screen opened it. The list comes from F.serviceCityList when the cached
 * copy is filled, otherwise from a "stubGroupAggregate" request whose response fills it and then
 * builds the adapter. A tap posts a CityPikeEvent on EventBus carrying the post type from the
 * launching intent, then closes the screen. A "systemInfo" response is also handled, taking the
 * list from its "cityList" field.
 */
package com.obtelio.isv.jmft.act.pile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.model.M_City;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.message.XMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述： 城市选择
 */

@ContentView(R.layout.act_city_picker)
public class ActCityPicker extends ActBase {

    /**
     * Intent extra key read in create; the two values below are passed to AdaCityList to choose
     * its mode.
     */
    public static final String PICK_TYPE = "PICK_TYPE";
    public static final int pick_type_city = 0;
    public static final int pick_type_country = 1;

    @ViewInject(R.id.listview_all_city)
    ListView mListView;
    @ViewInject(R.id.side_letter_bar)
    SideLetterBar sideLetterBar;
    @ViewInject(R.id.tv_letter_overlay)
    TextView tvLetterOverlay;
    @ViewInject(R.id.tv_headview_title)
    TextView tvHeadviewTitle;
    @ViewInject(R.id.img_headview_left)
    ImageView imgHeadviewLeft;

    /**
     * Defaults hold when the launching intent has no extras at all.
     */
    private int pick_type = pick_type_city;//城市类型
    private AdaCityList mCityAdapter;
    /**
     * Echoed back inside the posted event so a subscriber can tell which screen asked;
     * ActPileGroupList only acts on POSTTYPE_LIST.
     */
    private int post_type=CityPikeEvent.POSTTYPE_LIST;

    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);

        //填充数据
        Bundle bd=getIntent().getExtras();
        if(bd!=null){
            pick_type=bd.getInt(PICK_TYPE, pick_type_city);
            post_type=bd.getInt(CityPikeEvent.KEY_POSTTYPE,CityPikeEvent.POSTTYPE_LIST);
        }


        // The overlay TextView shows the touched letter while the bar is dragged.
        sideLetterBar.setOverlay(tvLetterOverlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // mCityAdapter is assigned only in initCityData; a letter touch before the city
                // list arrives does nothing.
                if (mCityAdapter == null) {
                    return;
                }
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        //获取充电桩城市列表
        F.getServiceCityList(this);
        // F.getServiceCityList(this) runs first to fill F.serviceCityList; when it is still null
        // or empty a request is sent and initCityData runs later from disposeMessage.
        if(F.serviceCityList!=null&&!F.serviceCityList.isEmpty()){
            initCityData();
        }else{
            XMessage.alert(this, "请稍等，正在加载城市列表...");
            requestPileGroupCityList();
        }
    }

    @Override
    protected void setViewsListener() {

    }

    private void initCityData() {
        // Each call builds a new adapter, so a later response replaces the whole list.
        mCityAdapter = new AdaCityList(this, F.serviceCityList,pick_type);
        mCityAdapter.setOnCityClickListener(new AdaCityList.OnCityClickListener() {

            @Override
            public void onCityClick(M_City city) {
                // Posted before finish so the subscriber receives the city while this screen is
                // closing; ActPileGroupList handles it on the main thread.
                EventBus.getDefault().post(new CityPikeEvent(post_type, city));
                finish();
            }

            @Override
            public void onLocateClick() {

            }
        });
        mListView.setAdapter(mCityAdapter);


    }


    @OnClick(R.id.img_headview_left)
    public void onClick(View v) {
        // 返回
        finish();
    }

    private void requestPileGroupCityList(){
        // The dataType argument is not read by dataLoad here, so null is passed.
        dataLoad(null);
    }

    @Override
    public void dataLoad(int[] dataType) {
        //请求所有桩站数据，获取桩群城市列表
        loadData(new Updateone[]{new Updateone2json("stubGroupAggregate",
                new String[][]{{"type","0"}})});

    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        // A response without a body changes nothing, so the list and cache stay as they were.
        if(son.build==null){
            return;
        }
        if(son.mgetmethod.equals("stubGroupAggregate")){
            //解析出地点列表
            F.serviceCityList= JSONHandleUtils.parseResponseArray(son.build.toString(), M_City.class);
            F.setServiceCityList(this, son.build.toString());//保存数据
            initCityData();
        }else if(son.mgetmethod.equals("systemInfo")){
            M_Common m_common=JSONHandleUtils.parseResponse(son.build.toString());
            F.setSystemInfo(this, m_common.getData());

            // The whole data string is saved as system info first, then only its "cityList" field
            // is parsed into M_City objects for the adapter.
            String cityListStr=JSON.parseObject(m_common.getData()).get("cityList").toString();//城市列表
            F.serviceCityList=JSONHandleUtils.getObjectList(cityListStr, M_City.class);
            initCityData();
        }

    }

    @Override
    protected String getPageName() {
        return "city_picker";
    }
}
