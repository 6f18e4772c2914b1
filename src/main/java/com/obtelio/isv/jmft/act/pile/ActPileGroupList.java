/*
 * Lists charging pile groups for one city, with sorting, filters, pull-to-refresh and a switch to
 * the map screen. It is entered either from the map ("index_map"), showing the list cached in F,
 * or with a city name, or with none, in which case an AMap location fix picks the city. Every
 * query goes through requestByCityCode, which fills a RequestParamUtils with token, city,
 * coordinates, sort order and the nine filter values; dataLoad(4) then sends "stubGroupList", and
 * disposeMessage stores the result in F and fills the adapter. Error code 99 fetches a new token,
 * whose response sends the list request again. A new city arrives through a CityPikeEvent or
 * onActivityResult, and the back and map buttons hand the current city and filters to
 * ActPileGroup.
 */
package com.obtelio.isv.jmft.act.pile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.tasks.MException;
import com.mdx.mobile.widget.AbPullToRefreshView;
import com.obtelio.isv.jmft.CityConfig;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.XFrame.RequestParamUtils;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.adapter.AdaPileGroup;
import com.obtelio.isv.jmft.data.Constant;
import com.obtelio.isv.jmft.model.M_City;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.pop.PopSelectPileGroup;
import com.obtelio.isv.jmft.utils.JLogUtils;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.StringUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：桩群列表页面
 *
 */
@ContentView(R.layout.act_pile_group_list)
public class ActPileGroupList extends ActBase {

    @ViewInject(R.id.img_headview_left)
    private ImageView img_headview_left;
    @ViewInject(R.id.img_headview_map)
    private ImageView img_headview_map;
    @ViewInject(R.id.rg_choose)
    private RadioGroup rg_choose;
    @ViewInject(R.id.rl_choose)
    private RelativeLayout rl_choose;
    @ViewInject(R.id.tv_select_flag)
    private TextView tv_select_flag;
    @ViewInject(R.id.tv_headview_title)
    private TextView tv_headview_title;
    @ViewInject(R.id.layout_center)
    LinearLayout layout_center;
    @ViewInject(R.id.loadingdata_refresh)
    private AbPullToRefreshView mPullFreshDataView;
    @ViewInject(R.id.list_content)
    private ListView mListViewContent;
    @ViewInject(R.id.empty)
    private TextView empty;
    private AdaPileGroup mAdaPileGroup;

    private boolean isStore = true;// 是否是储值用户

    /**
     * Number of active filters shown on the badge; set from the intent's "num" extra or from
     * obj[9] of the filter popup.
     */
    private int search_flag = 0;

    /**
     * Changed by rg_choose and reused by refreshData, so a pull-to-refresh keeps the chosen order.
     */
    private int orderType = Constant.S_orderType_distance;//排序类型//0-距离升序，1-单价降序

    /**
     * Built by requestByCityCode and read by dataLoad(4), so it must be set before dataLoad(4)
     * runs; token retries send the same array again.
     */
    private String[][] postParam;
    /**
     * Replaced in getIntentValue by the "index_map" extra; only the exact string "index_map"
     * selects the map-return paths.
     */
    private String from = "index_list";

    /**
     * One instance is reused for every query, and requestByCityCode sets every key again before
     * reading the parameters back.
     */
    private RequestParamUtils stubGroupListQuestUtils = new RequestParamUtils();

    //选择列表默认参数值
    private String[] defaultParam = {
            "", // keywords
            "" + Constant.S_showIdle_no, // showIdle（是否只显示空闲）
            "" + Constant.S_hasGun_no, // hasGun
            "" + Constant.S_chargeMode_no, // chargeMode（支持服务）
            "" + Constant.S_pilegroup_no, // stubGroupType
            "" + Constant.S_score_no, // score(好评优先)
            "" + Constant.S_parkingFree_no, // parkingFree（是否免费停车）
            "" + Constant.S_serviceAllTime_no, // serviceAllTime（营业时间）
            "" + Constant.S_hasIdleParking_no // hasIdleParking（有空闲车位）
    };
    private List<M_CityPile> cityPileInfoList = new ArrayList<M_CityPile>();

    /**
     * Start from F's last located city, but getIntentValue overwrites both with the intent extras,
     * which may be null.
     */
    private String select_city_code=F.LOC_CITY_CODE;
    private String select_city_name=F.LOC_CITY_NAME;

    //定位
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * Receives the single location fix requested in startLocation.
     */
    public LAMapLocationListener mLocationListener = new LAMapLocationListener();
    private boolean isRefresh=true;//刷新数据

    /**
     * Counts token responses over the activity's life and is never reset; showError retries only
     * while it is at most 3, so from 0 the retries run at 0, 1, 2 and 3, up to four token
     * requests, and the fifth code 99 error just ends the refresh.
     */
    private int num_token=0;//调用次数
    @Override
    protected void create(Bundle savedInstanceState) {
        // Registered before the intent is read so city picks posted by ActCityPicker reach
        // onCityPicked; destroy unregisters it.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);

        try {

            // Must run before initData, which depends on from and the selected city.
            getIntentValue();
            initData(from);

            LogUtils.d("ActPileGroupList onCreate from:" + from);
        } catch (Exception e) {
            LogUtils.e(this, e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 意图设置为最新的意图
        setIntent(intent);
        try {
            getIntentValue();
            initData(from);
            LogUtils.d("ActPileGroupList onNewIntent from:" + from);
        } catch (Exception e) {
            LogUtils.e(this, e);
        }
    }

    private void getIntentValue() {
        // 获取桩群参数
        from = getIntent().getStringExtra("index_map");// 启动键
        search_flag = getIntent().getIntExtra("num", 0);
        // Replaces the default filter array; a caller that omits "param" leaves it null and
        // requestByCityCode then fails on searchParams[0].
        defaultParam = getIntent().getStringArrayExtra("param");
        select_city_code=getIntent().getStringExtra("cityCode");
        select_city_name=getIntent().getStringExtra("cityName");
    }

    private void initData(String from) {
        // The map path shows the list the map screen already stored in F and sends no request.
        if (from.equals("index_map")) {
            // 正常赋值
            switchActData();
            setMapValue(F.getCityPileList(this));

        } else {
            //重新开启搜索
            if(TextUtils.isEmpty(select_city_name)){
                tv_headview_title.setText("定位中");
                startLocation();
            }else{
                switchActData();
                requestlocationCityData(select_city_name,select_city_code);
            }

        }
    }

    private void switchActData(){
        // The loading alert is shown before the title and badge are updated from the intent
        // values.
        XMessage.alert(ActPileGroupList.this, "正在加载桩群信息，请稍等...");



        //更新标题
        tv_headview_title.setText(select_city_name);
        // 更新选择状态标志
        setSearchFlag(search_flag);

    }

    @Override
    protected void setViewsListener() {
        img_headview_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the same intent as gotoMapActivity, so the map screen gets the current
                // filters and city back.
                if ("index_map".equals(from)) {
                    // 跳转回地图
                    Intent intent = new Intent();
                    intent.setClass(ActPileGroupList.this, ActPileGroup.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("index_map", from);
                    intent.putExtra("num", search_flag);
                    intent.putExtra("param", defaultParam);

                    intent.putExtra("cityName", select_city_name);
                    intent.putExtra("cityCode", select_city_code);
                    startActivity(intent);

                } else {
                    finish();
                }

            }
        });

        layout_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCity();
            }
        });

        img_headview_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoMapActivity();
            }
        });

        // 下拉刷新
        mPullFreshDataView
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        refreshData();
                    }
                });
        // 上拉加载 无需上拉加载
        mPullFreshDataView.setLoadMoreEnable(false);

        // 列表排序
        rg_choose
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // An unknown checked id leaves orderType unchanged, but the list is still
                        // queried again.
                        switch (checkedId) {
                            case R.id.rb_distance:// 距离优先
                                orderType = Constant.S_orderType_distance;
                                break;

                            case R.id.rb_price: // 价格优先
                                orderType = Constant.S_orderType_price;
                                break;
                        }

                        requestByCityCode(orderType, defaultParam);

                    }
                });

        // 筛选条件选择
        rl_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The popup starts from the current defaultParam; its callback gives nine
                    // filter strings in obj[0]..obj[8].
                    PopSelectPileGroup mPop = new PopSelectPileGroup(
                            ActPileGroupList.this, defaultParam, new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {
                            // obj[0]~obj[8] 为筛选参数，obj[9] 为筛选标志数量

                            search_flag = (Integer) obj[9]; //标志位

                            setSearchFlag(search_flag); // 更新“筛选”中的标志

                            // String concatenation turns a null entry into the text "null" rather
                            // than a null element.
                            defaultParam = new String[]{"" + obj[0], "" + obj[1],
                                    "" + obj[2], "" + obj[3], "" + obj[4], "" + obj[5],
                                    "" + obj[6], "" + obj[7], "" + obj[8]};

                            requestByCityCode(orderType, defaultParam);
                        }
                    });
                    mPop.show();
                } catch (Exception e) {
                    JLogUtils.E(e);
                }
            }
        });
    }

    /**
     * An empty list only sets the empty view and leaves any existing adapter rows; a null list
     * goes to the adapter branch.
     */
    private void setMapValue(List<M_CityPile> list) {

        if (list != null && list.size() == 0) {
            mListViewContent.setEmptyView(empty);

        } else {
            if (mAdaPileGroup == null) {
                mAdaPileGroup = new AdaPileGroup(this, list);
                mListViewContent.setAdapter(mAdaPileGroup);
            } else {
                mAdaPileGroup.clear();
                mAdaPileGroup.AddAll(list);
            }
        }
    }

    private void requestlocationCityData(String locationCityName,String locationCityCode) {

        // A missing code is looked up from the city name through CityConfig.
        if (TextUtils.isEmpty(locationCityCode)) {
            select_city_code= CityConfig.getCityCode(this,locationCityName);
        }

        // When the lookup also gives nothing, the city is not served: only the empty view is set
        // and no request is sent.
        if (TextUtils.isEmpty(select_city_code)) {
            //城市暂时不提供服务
            mListViewContent.setEmptyView(empty);

        } else {
            refreshData(); // 调用刷新
        }

    }

    private void switchCity(){
        //进入城市选择页面
        Intent itCityPick = new Intent(ActPileGroupList.this, ActCityPicker.class);
        // POSTTYPE_LIST makes the picker's event match the check in onCityPicked.
        itCityPick.putExtra(ActCityPicker.PICK_TYPE, ActCityPicker.pick_type_city);
        itCityPick.putExtra(CityPikeEvent.KEY_POSTTYPE, CityPikeEvent.POSTTYPE_LIST);
        startActivity(itCityPick);
    }

    /**
     * 消息事件，选择城市
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityPicked(CityPikeEvent event){
        // Events with another post type are ignored here.
        if(event.getPostType()==CityPikeEvent.POSTTYPE_LIST){
            M_City pickedCity=event.getCity();
            // Name and code are both taken from the picked city before refreshing, so the query
            // uses the new code with the current sort and filters.
            if(pickedCity!=null){
                select_city_name=pickedCity.getName();
                select_city_code=pickedCity.getCity();
                tv_headview_title.setText(select_city_name);
                refreshData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A second way to get a picked city: a "picked_city" parcel returned for request code
        // code_request_swich_city.
        if(requestCode==CityConfig.code_request_swich_city&&data!=null){
            Bundle bd=data.getExtras();
            // An empty or missing bundle, or one without a city, is passed on as no pick.
            if(bd==null||bd.isEmpty()||bd.getParcelable("picked_city")==null){
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            M_City city=bd.getParcelable("picked_city");
            select_city_name=city.getName();
            select_city_code=city.getCity();
            tv_headview_title.setText(select_city_name);
            refreshData();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 根据筛选条件或选择城市进行查询
    private void requestByCityCode(int sort_type, String[] searchParams) {

        try {
            // The third argument is "" for the fixed keys and "-1" for each filter key.
            stubGroupListQuestUtils.setReFreshParam("token", F.TOKEN, "");
            stubGroupListQuestUtils.setReFreshParam("city", select_city_code, "");

            stubGroupListQuestUtils.setReFreshParam("gisType", "1", "");
            stubGroupListQuestUtils.setReFreshParam("orderType", "" + sort_type, "");
            // Coordinates come from F's global location, so a query sent before any fix uses
            // whatever F holds.
            stubGroupListQuestUtils.setReFreshParam("lng", F.getLongtitude() + "", "");
            stubGroupListQuestUtils.setReFreshParam("lat", F.getLatitude() + "", "");
            stubGroupListQuestUtils.setReFreshParam("keywords", searchParams[0], ""); // 关键字
            // 空闲电桩 是否显示空闲桩
            stubGroupListQuestUtils.setReFreshParam("showIdle", searchParams[1], "-1");
            stubGroupListQuestUtils.setReFreshParam("hasGun", searchParams[2], "-1");
            // 服务 充电模式
            stubGroupListQuestUtils.setReFreshParam("chargeMode", searchParams[3], "-1");
            // 桩群类型
            stubGroupListQuestUtils.setReFreshParam("stubGroupType", searchParams[4], "-1");
            // 是否好评
            stubGroupListQuestUtils.setReFreshParam("score", searchParams[5], "-1");
            // 是否免费停车
            stubGroupListQuestUtils.setReFreshParam("parkingFree", searchParams[6], "-1");
            // 是否24小时营业
            stubGroupListQuestUtils.setReFreshParam("serviceAllTime", searchParams[7], "-1");
            // 是否有空闲车位
            stubGroupListQuestUtils.setReFreshParam("hasIdleParking", searchParams[8], "-1");

            // Read into postParam only after every key is set, so the request carries the whole
            // current state.
            postParam = stubGroupListQuestUtils.getReFreshParam();

            // Copies searchParams into defaultParam, so searchParams must have at most as many entries as
            // defaultParam, nine by default.
            for (int i = 0; i < searchParams.length; i++) {
                defaultParam[i] = searchParams[i];
            }

            // 请求列表数据
            dataLoad(new int[]{4});

        } catch (Exception e) {
            LogUtils.e(this, e);
        }

    }

    private void setSearchFlag(int search_flag) {
        // A count of zero or below hides the badge.
        if (search_flag > 0) {
            // 显示
            tv_select_flag.setVisibility(View.VISIBLE);
            tv_select_flag.setText("" + search_flag);
        } else {
            tv_select_flag.setVisibility(View.GONE);
        }
    }

    @Override
    public void dataLoad(int[] dataType) {

        // dataType[0] picks the request: 4 sends the list query with postParam, 0 asks for a new
        // token, and any other value sends nothing.
        if (dataType[0] == 4) {
            // 加载数据 数据请求
            loadData(new Updateone[]{new Updateone2json("stubGroupList",
                    postParam)});
        } else if ( dataType[0] == 0) {
            // 获取token
            loadData(new Updateone[]{new Updateone2json("getChargeToken",
                    new String[][]{new String[]{}})});
        }

    }

    @Override
    public void showError(MException me) {
        super.showError(me);
        // Code 99 is handled as a token failure and retried with a token request, without ending
        // the refresh; any other error, or too many retries, just stops the refresh spinner.
        if(me.getCode()==99&&num_token<=3){//token
            JLogUtils.D("token调用次数+1");
            dataLoad(new int[]{0});//重新获取token
        }else{
            mPullFreshDataView.onHeaderRefreshFinish(); // 刷新结束
        }

    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        if (son.build == null) {
            return;
        }

        if (son.mgetmethod.equals("stubGroupList")) {
            // 加载列表类数据
            M_Common mCommon = JSONHandleUtils.parseResponse(son.build
                    .toString());
            // The raw data string is stored in F, then read back through getCityPileList for both
            // the empty check and the adapter.
            F.setCityPileList(ActPileGroupList.this,
                    mCommon.getData());

            // On an empty result the alert and empty view are added, but the adapter is still
            // cleared and refilled below.
            if(F.getCityPileList(this).isEmpty()){
                //未查询到符合条件的桩群
                XMessage.alert(ActPileGroupList.this, "未查询到符合条件的桩群");
                // 设置空记录
                mListViewContent.setEmptyView(empty);
            }



            if (isRefresh) {
                if (mAdaPileGroup == null) {
                    mAdaPileGroup = new AdaPileGroup(
                            ActPileGroupList.this, F.getCityPileList(this));
                    mListViewContent.setAdapter(mAdaPileGroup);
                } else {
                    mAdaPileGroup.clear();
                    mAdaPileGroup.AddAll(F.getCityPileList(this));
                }
            }



            if (isRefresh) {
                // 刷新完成
                mPullFreshDataView.onHeaderRefreshFinish();
            }
            // 通知数据刷新
            if (mAdaPileGroup != null) {
                mAdaPileGroup.notifyDataSetChanged();
                // Each response scrolls the list back to its first row.
                mListViewContent.setSelection(0);
            }

            mPullFreshDataView.setLoadMoreEnable(false); // 关闭上拉加载

        }else if(son.mgetmethod.equals("getChargeToken")){
            try {
                M_Common m_common = JSONHandleUtils
                        .parseResponse(son.build.toString());
                // The new token is stored globally and F.setAutoPost is applied before the list
                // request is sent again with the postParam built earlier.
                F.TOKEN = m_common.getData();
                F.setAutoPost();
                JLogUtils.D(F.TOKEN);
                num_token++;
                // 重新请求列表数据
                dataLoad(new int[]{4});
            } catch (Exception e) {
                JLogUtils.E(e);
            }
        }


    }

    @Override
    protected String getPageName() {
        return getId();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing ActPileGroup to the front, closing the
     * activities above it, and delivers this intent to it through onNewIntent instead of creating
     * a new one.
     */
    private void gotoMapActivity() {

        Intent intent = new Intent();
        intent.setClass(this, ActPileGroup.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("index_map", from);
        intent.putExtra("num", search_flag);
        intent.putExtra("param", defaultParam);
        intent.putExtra("cityName", select_city_name);
        intent.putExtra("cityCode", select_city_code);

        startActivity(intent);
    }

    // 刷新数据
    private void refreshData() {
        // isRefresh makes disposeMessage replace the adapter rows and end the pull-to-refresh
        // header.
        isRefresh=true;
        // 保持当前条件查询
        requestByCityCode(orderType, defaultParam);
    }


    private class LAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            try{
                // A null fix or a non-zero error code sets the "定位失败" title and opens the city
                // picker so the user can choose by hand.
                if (null == location) {
                    tv_headview_title.setText("定位失败");
                    switchCity();
                    return;
                }
                if (location.getErrorCode() == 0) {
                    //更新全局定位信息
                    F.location=location;
                    // A successful fix updates F's global location and city as well as this
                    // screen's city, so later screens also start from this city.
                    select_city_name=F.LOC_CITY_NAME = StringUtils.getCity(F.location.getCity());
                    select_city_code=F.LOC_CITY_CODE=CityConfig.getCityCode(ActPileGroupList.this, F.LOC_CITY_NAME);
                    tv_headview_title.setText(select_city_name + "");
                    // The code is passed as null, so requestlocationCityData looks it up from the
                    // name again, and an unknown city ends at the empty view.
                    requestlocationCityData(select_city_name, null);
                    MLog.D("定位成功，加载定位城市桩群数据");
                } else {
                    tv_headview_title.setText("定位失败");
                    switchCity();
                    MLog.D("定位失败，" + location.getErrorInfo());
                }
            }catch(Exception exx){
                MLog.p(exx);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed: from the map it goes to the map screen, otherwise the list is
        // finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if ("index_map".equals(from)) {
                // 跳转回地图
                gotoMapActivity();
            } else {
                closeListAct();
            }

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void startLocation() {
        // 定位
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置是否主动刷新WiFi
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔(毫秒)
        mLocationOption.setInterval(500);
        //单次定位
        mLocationOption.setOnceLocation(true);

        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 驱动定位
        mLocationClient.startLocation();
    }

    @Override
    public void destroy() {
        // Matches the register call in create so the bus stops delivering to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.destroy();
    }

    private void closeListAct() {
        finish();
    }

}
