/*
 * Shows charging pile groups on an AMap map in two modes: a nationwide mode with one marker per
 * city showing built and building counts, and a city mode with one marker per pile group showing
 * idle, in-use, faulty and building counts. The starting mode comes from the launching intent.
 * Tapping a city marker, a city pick (by event or activity result) or the filter popup then
 * switches the mode or reloads it. Nationwide data is requested as stubGroupAggregate and city
 * data as stubGroupList with postParam, and disposeMessage stores each response in F and redraws
 * the markers. Each marker's zIndex holds its index in the list it was drawn from, with -1 for the
 * own-location marker, which is how the marker click handler finds its data. A server error code
 * 99 fetches a new token and then re-sends the current mode's request.
 */
package com.obtelio.isv.jmft.act.pile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.tasks.MException;
import com.umeng.analytics.MobclickAgent;
import com.obtelio.isv.jmft.CityConfig;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.XFrame.RequestParamUtils;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.data.Constant;
import com.obtelio.isv.jmft.model.M_City;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.pop.PopMapPileSelectDetail;
import com.obtelio.isv.jmft.pop.PopSelectPileGroup;
import com.obtelio.isv.jmft.utils.JLogUtils;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.MapUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.CMapCircleView_PileGroup;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地图找点 
 * 按城市获取桩群统计信息 
 * 并填充地图
 */
@ContentView(R.layout.act_map_pile_group) 
public class ActPileGroup extends ActBase implements LocationSource, AMapLocationListener{
	
	/**
	 * Shared by every circle marker, nationwide and per city, so all markers are drawn at the same
	 * size.
	 */
	private static final float C_ROUND_RADIUS = 10.0F;
	private static final float C_ROUND_WIDTH = 5.0F;
	private static final float C_TEXT_SIZE = 10.0F;
	
	/**
	 * FROM is both the extra key for the entry page and the value that marks entry from the map;
	 * initData compares the extra's value against this same string.
	 */
	public static final  String FROM = "index_map";
	public static final  String NUM = "num";
	public static final String PARAM = "param";
	public static final String DATA = "data";

	//顶部悬浮条
	@ViewInject(R.id.img_headview_left)
	private ImageView img_headview_left;
	@ViewInject(R.id.img_headview_list)
	private ImageView img_headview_list;
	@ViewInject(R.id.tv_headview_title)
	private TextView  tv_headview_title;
	@ViewInject(R.id.img_headview_center)
	ImageView img_headview_center;
	@ViewInject(R.id.layout_center)
	LinearLayout layout_center;
	@ViewInject(R.id.img_select)
	private ImageView img_select;
	@ViewInject(R.id.tv_select_flag)
	private TextView tv_select_flag; ///选择后标识
	
	///悬浮条以下
	@ViewInject(R.id.tv_count_title)
	private TextView  tv_count_title;
	@ViewInject(R.id.ll_yunying)
	private LinearLayout ll_yunying;
	@ViewInject(R.id.ll_jianshe)
	private LinearLayout ll_jianshe;
	
	@ViewInject(R.id.tv_count_num)
	private TextView  tv_count_num;
	
	@ViewInject(R.id.ll_spare)
	private LinearLayout ll_spare;
	@ViewInject(R.id.ll_use)
	private LinearLayout ll_use;
	@ViewInject(R.id.ll_error)
	private LinearLayout ll_error;
	@ViewInject(R.id.ll_building)
	private LinearLayout ll_building;

	@ViewInject(R.id.btn_restartloc)
	private ImageView btn_restartloc;
	
	@ViewInject(R.id.map)
	private MapView mMapView;	
	private AMap mGaodeMap;
	
	private LayoutInflater layoutInflater = null;
	
	//判断从哪个页面跳转进来的
	private String from = FROM; 
	
	private String select_city_code = "000000";
	private String select_city_name = "全国";
	/**
	 * Number of filter conditions chosen, shown as a badge by setSearchFlag when above zero; it is
	 * also passed to and from the list screen with NUM.
	 */
	private int  search_flag = 0;///已选搜索条件数
	//条件搜索时 记录上次选用条件
	private String[] defaultParam = {"",""+Constant.S_showIdle_no,""+Constant.S_hasGun_no,
			   ""+Constant.S_chargeMode_no,""+Constant.S_pilegroup_no,""+Constant.S_score_no,""+Constant.S_parkingFree_no,""+Constant.S_serviceAllTime_no,""+Constant.S_hasIdleParking_no};
	
	/**
	 * Holds the detail popup last opened from a city-mode marker tap; each tap replaces it.
	 */
	private PopMapPileSelectDetail mPopMapPileSelectDetail = null;
	
	//桩群列表请求参数
	private RequestParamUtils stubGroupListQuestUtils = new RequestParamUtils();
	//请求POST参数 
	private String [][]postParam ;
	
	/**
	 * Status colours shared by addCityPileGroupMarker and getMapMarkerView, so a highlighted
	 * marker keeps the same colours as its normal form.
	 */
	final int c_spare = Color.rgb(120, 139, 255); //可用
	final int c_use =   Color.rgb(255, 198, 44);   //使用
	final int c_error = Color.rgb(255, 69, 101);//故障
	final int c_building = Color.rgb(202, 202, 202);//在建
	
	/**
	 * Counts successful token refreshes for the activity's lifetime; it is only incremented, so
	 * showError stops asking for tokens once it passes 3.
	 */
	private int num_token = 0;
	
	/**
	 * Current display mode, read by the marker click handler and by the token-refresh path to
	 * decide which request to send.
	 */
	private final int stubGroupAggregate_type_wholenation = 1;
	private final int stubGroupAggregate_type_citylist = 2;
	private int stubGroupAggregate_type = stubGroupAggregate_type_wholenation;///切换城市时设置 默认为全国   2表示按城市展示桩群
	
	
	private RequestParamUtils cityParamQuestUtils=new RequestParamUtils();
	/**
	 * Cities from the last stubGroupAggregate response; in nationwide mode a marker's zIndex is an
	 * index into this list.
	 */
	private List<M_City> cityListInfoList = new ArrayList<M_City>();
	
	
/********************************************************第一步********************************************************/
	@Override
	protected void create(Bundle savedInstanceState) {
		// Registers for CityPikeEvent delivery to onCityPicked; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setId("ActPileGroup");
		// View fields, including mMapView, are null until injection, so this must precede every
		// use of them below.
		ViewUtils.inject(this);
		layoutInflater = LayoutInflater.from(this);
		
		//此方法必须重写
		mMapView.onCreate(savedInstanceState);
		
		// initMapView assigns mGaodeMap, which setViewsListener needs to attach the marker click
		// listener.
		initMapView();
		// Intent extras must be read before initData, which branches on from and select_city_name.
		getIntentValue();
		initData(from);
		LogUtils.d("ActPileGroup onCreate:"+ from);
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets getIntentValue read the new extras when an existing
		// instance is brought back, for example by a CLEAR_TOP|SINGLE_TOP launch.
		setIntent(intent);
		getIntentValue();
		initData(from);
	}

	/*
	 * 获取页面跳转数据
	 * */
	private void getIntentValue() {
		// Every field set here overwrites its declared default, so a caller must supply FROM,
		// cityName, cityCode and a nine-element PARAM for initData and the request to work.
		from = getIntent().getStringExtra(FROM);
		search_flag = getIntent().getIntExtra(NUM, 0);
		// PARAM must keep the nine-slot order used by requestByselect_city_codeAddMarker:
		// keywords, showIdle, hasGun, chargeMode, stubGroupType, score, parkingFree,
		// serviceAllTime, hasIdleParking.
		defaultParam = getIntent().getStringArrayExtra(PARAM);
		
		select_city_code  = getIntent().getStringExtra("cityCode");
		select_city_name  = getIntent().getStringExtra("cityName");
	}
	
	/*
	 * 1.切换悬浮条
	 * 2.全国或按城市加载数据
	 * */
	private void initData(String from){
		// Shows the loading message and the title and filter badge before any data is requested.
		switchActInfo();
		///正常流程
		if(from.equals(FROM) || select_city_name.equals("全国")){			
			// Entry from the map page, or the nationwide city name, gives nationwide mode; any
			// other city name gives city mode with the saved filters.
			stubGroupAggregate_type = stubGroupAggregate_type_wholenation;
		}else{
			stubGroupAggregate_type = stubGroupAggregate_type_citylist;
		}
		if(stubGroupAggregate_type == stubGroupAggregate_type_wholenation){
			loadWholeNationData();
		}else{
			// Type 1 switches the legend to the four pile status rows used by city markers.
			showCountInfoView(1);
			requestByselect_city_codeAddMarker(defaultParam);
		}
		
	}
	/*
	 * 1.导航条的切换
	 * 2.切换后更换条件计数标识
	 * */
	private void switchActInfo(){
		XMessage.alert(ActPileGroup.this, "正在加载桩群信息，请稍等...");
		////头部更换
		tv_headview_title.setText(select_city_name);
		setSearchFlag(search_flag);	
	}

/********************************************************第二步********************************************************/	
	@Override
	protected void setViewsListener() {
		/*
		 * 1.返回按钮的事件监听
		 * 2.从从地图点击到列表 再回来的数据处理
		 * */
		img_headview_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the map was reached from the list screen, going back reopens that list with
				// the current city and filters instead of finishing; onKeyDown repeats this for
				// the back key.
				if("index_list".equals(from)){
					Intent intent = new Intent();
					intent.setClass(ActPileGroup.this, ActPileGroupList.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The list receives the same state it would get from the list button, so both
					// screens keep the same filters.
					intent.putExtra(NUM, search_flag);
					intent.putExtra(PARAM, defaultParam);
					intent.putExtra(FROM, from);
					intent.putExtra("cityName", select_city_name);
					intent.putExtra("cityCode", select_city_code);
					startActivity(intent);
				}else{
					finish();
				}
			}
		});

		/*
		 * 1.切换城市
		 * */
		layout_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked city returns through onCityPicked.
				switchCity(ActPileGroup.this);
			}
		});
		/*
		 * 1.切换到列表，传递选择条件
		 * */
		img_headview_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP|SINGLE_TOP reuses an existing list activity in the task rather than
				// stacking a new one.
				Intent intent = new Intent();
				intent.setClass(ActPileGroup.this, ActPileGroupList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(NUM, search_flag);
				intent.putExtra(PARAM, defaultParam);
				intent.putExtra(FROM, from);
				intent.putExtra("cityName", select_city_name);
				intent.putExtra("cityCode", select_city_code);
				startActivity(intent);
			}
		});
		/*
		 * 1.按条件搜索数据
		 * 再次搜索时 默认为上次搜索条件
		 * */
		img_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup starts from the current defaultParam, so a new search begins with the
				// previous conditions.
				new PopSelectPileGroup(ActPileGroup.this, defaultParam, new XCallbackListener() {
					@Override
					protected void callback(Object... obj) {
						try{
							////已选条件数
							search_flag = (Integer) obj[9];
							//设置桩群搜索等级
							setSearchFlag(search_flag);
							
							// Slots 0 to 8 of the callback hold the nine request values in PARAM
							// order, and slot 9 holds the condition count read above; a wrong type
							// or missing slot throws and skips the request.
							defaultParam = new String[]{
									""+obj[0],
									""+obj[1],
									""+obj[2],
									""+obj[3],
									""+obj[4],
									""+obj[5],
									""+obj[6],
									""+obj[7],
									""+obj[8]
							};
							// Re-requests pile groups for the current city, which also copies
							// these values into defaultParam.
							requestByselect_city_codeAddMarker(defaultParam);
							
						}catch(Exception e){
							JLogUtils.E(e);
						}
					}
				}).show();
			}
		});
		
		
		/*
		 * 1.城市模式下点击桩群弹出详情
		 * 2.全国模式下点击城市切换到该城市
		 * */
		mGaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				try{
					// Markers store their list index as zIndex, so the float is cast back to a
					// list position; for example the third pile group drawn has zIndex 2.
					int position = (int) marker.getZIndex();
					LogUtils.d("position:  " + position);
					//定位点不处理
					if(position ==  -1){
						// The own-location marker is drawn with zIndex -1, and returning true
						// consumes the tap so the map does nothing more.
						return true;
					}
					//判断全国还是城市
					if(stubGroupAggregate_type == stubGroupAggregate_type_citylist){
						
						// The pile list in F is the same one addCityPileGroupMarker drew from, so
						// the index lines up with the tapped marker.
						M_CityPile cityPile = F.getCityPileList(ActPileGroup.this).get(position);
						
						// Idle, faulty and in-use counts add AC and DC piles, for example 3 AC
						// idle plus 2 DC idle gives 5.
						final int p_spare = cityPile.getStubAcIdleCnt()+cityPile.getStubDcIdleCnt();
						final int p_error = cityPile.getStubAcErrorCnt()+cityPile.getStubDcErrorCnt();
						final int p_building=cityPile.getStubBuildingCnt();
						final int p_use = cityPile.getStubAcUseCnt()+cityPile.getStubDcUseCnt();

						// 切换为设置View转为BitMap
						View view = getMapMarkerView(
								p_spare, 
								p_use, 
								p_error, 
								p_building, 
								R.drawable.bg_map_logo_s);
						// While the popup is open the marker uses the bg_map_logo_s icon to mark
						// the selection.
						BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
						marker.setIcon(bd);						
						// chargeMode 0 maps to the g icon and any other value to the r icon, the
						// same rule addCityPileGroupMarker used when drawing.
						int resPre = R.drawable.bg_map_logo_g;
						if(cityPile.getChargeMode() == 0)
							resPre = R.drawable.bg_map_logo_g;
						else
							resPre = R.drawable.bg_map_logo_r;
						
						// A final copy is needed because the anonymous callback can only capture
						// effectively final locals.
						final int copy_resPre = resPre;
						// 弹框关闭后恢复原图标
						mPopMapPileSelectDetail = new PopMapPileSelectDetail(ActPileGroup.this,cityPile,
								new XCallbackListener() {
									@Override
									protected void callback(Object... obj) {
										// The popup's close callback rebuilds the original icon
										// from the captured counts and mode icon.
										View view = getMapMarkerView(
												p_spare,
												p_use,
												p_error,
												p_building, 
												copy_resPre);
										BitmapDescriptor bd = BitmapDescriptorFactory
												.fromView(view);
										marker.setIcon(bd);
									}
								});
						// The first branch covers city mode; the branch below covers a tap on a
						// city in nationwide mode.
						mPopMapPileSelectDetail.show();
					}else{
						////切换到所点击的城市
						select_city_name = cityListInfoList.get(position).getName();
						// In nationwide mode the index refers to cityListInfoList, which the
						// markers were drawn from.
						select_city_code = cityListInfoList.get(position).getCity();
						tv_headview_title.setText(select_city_name);
						
						// setHeadIsVisible(false) does not show the badge, so setSearchFlag
						// follows to restore it from search_flag.
						setHeadIsVisible(false);
						setSearchFlag(search_flag);
						stubGroupAggregate_type = stubGroupAggregate_type_citylist;
						showCountInfoView(1);
						requestByselect_city_codeAddMarker(defaultParam);
					}
				}catch(Exception e){
					JLogUtils.E(e);
				}
				return true;
			}
		});
	}
/********************************************************第三步********************************************************/
	
	protected void switchCity(Activity activity) {
		// Launched with startActivity rather than for a result, so this launch delivers nothing to
		// onActivityResult; only the POSTTYPE_MAP event is acted on.
		Intent intent = new Intent(activity, ActCityPicker.class);
		intent.putExtra(ActCityPicker.PICK_TYPE, ActCityPicker.pick_type_country);
		intent.putExtra(CityPikeEvent.KEY_POSTTYPE, CityPikeEvent.POSTTYPE_MAP);
		startActivity(intent);
	}
	
	 /**
     * 接收选中城市之后的消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityPicked(CityPikeEvent event) {
        // Events for other post types belong to other screens and are ignored.
        if (event.getPostType() == CityPikeEvent.POSTTYPE_MAP) {
	        M_City city = event.getCity();
	        // A null city leaves the current mode and markers unchanged.
	        if (city != null) {
	        	select_city_name = city.getName();
	        	select_city_code = city.getCity();
	        	tv_headview_title.setText(select_city_name);
	        	// Picking the nationwide entry, compared by its displayed name, returns to
	        	// nationwide mode; any other city loads its pile groups with the saved filters.
	        	if(getResources().getString(R.string.tv_whole_city).equals(select_city_name)){
	        		loadWholeNationData();
	        	}else{
	        		 // The mode is set before the request so the marker click handler and token
	        		 // refresh treat the result as city data.
	        		 stubGroupAggregate_type = stubGroupAggregate_type_citylist;
					 setHeadIsVisible(false);
					 setSearchFlag(search_flag);
					 showCountInfoView(1);
	        		 requestByselect_city_codeAddMarker(defaultParam);
	        	}
	        }
        }
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data, or one without a picked city, is treated as no result and passed to the
        // superclass; the result code is not checked.
        if (requestCode == CityConfig.code_request_swich_city && data != null && data.getExtras() != null
                && data.getExtras().getParcelable("picked_city") != null) {
            // Handled the same way as onCityPicked: the nationwide name returns to nationwide
            // mode, any other city loads its pile groups.
            M_City city = data.getExtras().getParcelable("picked_city");
            select_city_name = city.getName();
        	select_city_code = city.getCity();
        	tv_headview_title.setText(select_city_name);
        	if(getResources().getString(R.string.tv_whole_city).equals(select_city_name)){
        		loadWholeNationData();
        	}else{
        		 stubGroupAggregate_type = stubGroupAggregate_type_citylist;
				 setHeadIsVisible(false);
				 setSearchFlag(search_flag);
				 showCountInfoView(1);
        		 requestByselect_city_codeAddMarker(defaultParam);
        	}
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    
	/**
	 * Resets the header, title and legend to nationwide mode, then requests per-city totals as
	 * stubGroupAggregate; disposeMessage parses the reply and calls MarkerWholeNation.
	 */
	private void loadWholeNationData() {
		 setHeadIsVisible(true);
		 tv_headview_title.setText(getResources().getString(R.string.tv_whole_city));
		 showToast(0, getResources().getString(R.string.tv_whole_city));
		 // Set before the request so a token refresh during it re-sends the nationwide request.
		 stubGroupAggregate_type = stubGroupAggregate_type_wholenation;
		 showCountInfoView(0);
		 // Token is read from F at call time, so a request after a refresh carries the new token.
		 cityParamQuestUtils.setReFreshParam("token", F.TOKEN,"");
		 cityParamQuestUtils.setReFreshParam("type", "0","-1");
		 loadData(new Updateone[]{new Updateone2json("stubGroupAggregate",cityParamQuestUtils.getReFreshParam())});
	}
	
	/**
	 * Clears the map and draws one circle per city showing built and building counts, then fits
	 * the camera to all drawn cities.
	 */
	private void MarkerWholeNation(List<M_City> cityListInfoList)
	{
		try{
			MLog.D("***************全国桩群描点***************");
			// clear() also removes the own-location marker, so it reappears only on a later
			// location fix.
			mGaodeMap.clear();
			if(cityListInfoList.size() != 0 && cityListInfoList != null)
			{
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				ArrayList<MarkerOptions> markList=new ArrayList<MarkerOptions>();
				// Decoded once outside the loop and shared by every city marker.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_map_logo_n);
				for(int i=0;i<cityListInfoList.size();i++){
					M_City  m_city= cityListInfoList.get(i);
					LatLng latLng = null;
					// A city whose coordinates fail conversion is reported to the analytics
					// service and skipped; zIndex still uses the loop index i, so remaining
					// markers keep their positions in cityListInfoList.
					try{
						latLng = MapUtils.getChinaLatLng(m_city.getGisGcj02Lat() , m_city.getGisGcj02Lng());
					}catch(Exception e){
						MobclickAgent.reportError(ActPileGroup.this,"地图坐标错误：\n"+m_city.toString());
						MLog.E(m_city.getName());
						e.printStackTrace();
						continue;
					}
					
					// Each marker needs its own inflated view, because fromView snapshots the view
					// into a separate bitmap.
					View row = layoutInflater.inflate(R.layout.custome_map_circle_piple, null);
					CMapCircleView_PileGroup circleView = (CMapCircleView_PileGroup) row.findViewById(R.id.circleMapView);
					circleView.setRoundRadius(ActPileGroup.this, C_ROUND_RADIUS);
					circleView.setRoundWidth(ActPileGroup.this, C_ROUND_WIDTH);
					circleView.setTextSize(ActPileGroup.this, C_TEXT_SIZE); 
					circleView.setDataColor(Color.rgb(120, 139, 255), Color.rgb(195, 125, 69));		
					circleView.setDrawBitmap(bitmap);
					// Only two values are drawn here, built and building counts, using the two
					// colours set above.
					circleView.setDataResource(m_city.getStubBuildedCnt(), m_city.getStubBuildingCnt());
					BitmapDescriptor bd = BitmapDescriptorFactory.fromView(circleView);		
					// zIndex i is the city's index in cityListInfoList, read back by the marker
					// click handler.
					markList.add(new MarkerOptions().position(latLng).icon(bd).zIndex(i));
					builder.include(latLng);
				}
				//批量添加
				mGaodeMap.addMarkers(markList, true);
		
				//决定显示范围
			    CameraUpdate u = CameraUpdateFactory.newLatLngBounds(builder.build(), 10);
			    // The camera frames all drawn cities with a padding of 10 passed to
			    // newLatLngBounds.
			    mGaodeMap.animateCamera(u);
			}
		}catch(Exception e){MLog.p(e);}
	}
	/**
	 * true is nationwide mode, where list, filter and badge are hidden; false shows list and
	 * filter but leaves the badge to setSearchFlag.
	 */
	private void setHeadIsVisible(boolean isCountry){
		if(isCountry){
			img_headview_list.setVisibility(View.INVISIBLE);
			img_select.setVisibility(View.INVISIBLE);
			tv_select_flag.setVisibility(View.INVISIBLE);
		}else{
			img_headview_list.setVisibility(View.VISIBLE);
			img_select.setVisibility(View.VISIBLE);
		}
	}
	/*
	 * Marker获得的View
	 * @param p_spare 可用
	 * @param p_use  使用
	 * @param p_error 故障
	 * @param p_building 在建
	 * @param res 桩群图标样式
	 */
	private View getMapMarkerView(int p_spare,int p_use,int p_error,int p_building,int res)
	{
		// Builds a fresh four-status circle view for one pile group with the given icon; the click
		// handler uses it for the highlighted icon and to restore the normal one.
		View view = LayoutInflater.from(ActPileGroup.this).inflate(
				R.layout.custome_map_circle_piple, null);
		CMapCircleView_PileGroup circleView = (CMapCircleView_PileGroup) view
				.findViewById(R.id.circleMapView);
		circleView.setRoundRadius(ActPileGroup.this, C_ROUND_RADIUS);
		circleView.setRoundWidth(ActPileGroup.this, C_ROUND_WIDTH);
		circleView.setDataColor(c_spare,c_use,c_error,c_building);
		circleView.setDataResource(p_spare,p_use,p_error,p_building);
		circleView.setTextSize(ActPileGroup.this, C_TEXT_SIZE);
		circleView.setDrawBitmap(BitmapFactory.decodeResource(getResources(), res));
		return view;
	}
	/**
	 * Type 4 and type 0 are the only request kinds built here.
	 */
	@Override
	public void dataLoad(int[] types) {
		// Type 4 sends the pile list request with the last built postParam; type 0 fetches a new
		// token, whose handler then re-sends the nationwide request or type 4, as the map shows.
		if (types[0] == 4){//请求
			loadData(new Updateone[]{new Updateone2json("stubGroupList", postParam)});
		}
		else if(types[0] == 0)
			loadData(new Updateone[]{new Updateone2json("getChargeToken", new String[][] {
			new String[]{ }})});
	}

	/**
	 * The base error handling runs first; code 99 additionally triggers a token request.
	 */
	@Override
	public void showError(MException me) {
		super.showError(me);
		// Retries while num_token is 0 to 3, so at most four successful refreshes can follow code
		// 99 over this activity's lifetime; after that the error is only shown.
		if (me.getCode() == 99) {
			if(num_token<=3){
				JLogUtils.D("token调用次数+1");			
				dataLoad(new int[]{0});
			}
		}
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		// A response without a body is ignored, leaving the map as it was.
		if (son.build != null) {
			if (son.mgetmethod.equals("stubGroupAggregate")) {
				// The parsed list replaces cityListInfoList, so nationwide marker indexes refer to
				// the newest response.
				cityListInfoList = JSONHandleUtils.<M_City>parseResponseArray(son.build.toString(), M_City.class);
				F.setServiceCityList(ActPileGroup.this, son.build.toString());
				
				MarkerWholeNation(cityListInfoList);
			} else if (son.mgetmethod.equals("stubGroupList")) {
				// The pile list is stored in F and read back from it, so markers and the click
				// handler index the same list.
				M_Common mCommon = JSONHandleUtils.parseResponse(son.build.toString());
				F.setCityPileList(ActPileGroup.this, mCommon.getData());
				addCityPileGroupMarker(F.getCityPileList(ActPileGroup.this));
			} else if (son.mgetmethod.equals("getChargeToken")) {
				try{
					// A parse failure is logged and leaves the token and num_token unchanged.
					M_Common m_common = JSONHandleUtils.parseResponse(son.build.toString());///Token之后获取POST参数
					F.TOKEN = m_common.getData();
					F.setAutoPost();
					JLogUtils.D("token refreshed");
					// Counted only on success, which is what bounds the retries in showError.
					num_token++;
					// The request that failed is re-sent by mode: nationwide reloads the
					// aggregate, city mode re-sends the last postParam.
					if(stubGroupAggregate_type == stubGroupAggregate_type_wholenation) loadWholeNationData(); else dataLoad(new int[]{4});
				}catch(Exception e){
					JLogUtils.E(e);
				}
			}
		}
	}
	/**
	 * Shows the condition count as a badge; zero or a negative count hides it with GONE.
	 */
	private void setSearchFlag(int flag){
		if(flag > 0){
			tv_select_flag.setVisibility(View.VISIBLE);
			tv_select_flag.setText(""+flag);
		}else{
			tv_select_flag.setVisibility(View.GONE);
		}
	}
	/**
	 * Type 0 shows the nationwide legend (title, operating and building rows); any other value
	 * shows the four pile status rows. tv_count_num is hidden in both.
	 */
	private void showCountInfoView(int type){
		if(type == 0){
			tv_count_title.setText(getResources().getString(R.string.tv_count_title_country));
			ll_yunying.setVisibility(View.VISIBLE);
			ll_jianshe.setVisibility(View.VISIBLE);
			tv_count_title.setVisibility(View.VISIBLE);
			
			ll_spare.setVisibility(View.GONE);
			ll_use.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			ll_building.setVisibility(View.GONE);
			tv_count_num.setVisibility(View.GONE);
		}else{
			ll_yunying.setVisibility(View.GONE);
			ll_jianshe.setVisibility(View.GONE);
			tv_count_title.setVisibility(View.GONE);
			tv_count_num.setVisibility(View.GONE);
			
			ll_spare.setVisibility(View.VISIBLE);
			ll_use.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.VISIBLE);
			ll_building.setVisibility(View.VISIBLE);
		}
	}
	 /*
	  * 桩群描点控件展示
	  * */
	private void addCityPileGroupMarker(List<M_CityPile> mapPileGroupInfo){
		// Any exception while drawing is logged, which can leave the map cleared with no markers.
		try{
			// Clearing first removes previous markers, including the own-location marker.
			mGaodeMap.clear();
			
			// An empty list alerts that no pile group matches and starts location so the user
			// still sees their own position.
			if(mapPileGroupInfo.size() != 0 && mapPileGroupInfo != null){
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				Bitmap bitmap =null;
				ArrayList<MarkerOptions> markerOptionList = new ArrayList<MarkerOptions>();
				for(int i=0;i<mapPileGroupInfo.size();i++){
					// zIndex below uses i, the pile group's index in this list, which is also the
					// list kept in F.
					M_CityPile cityPile = mapPileGroupInfo.get(i);	
					
						//计算每个父桩群空闲数目(交流+直流)
						final int p_spare = cityPile.getStubAcIdleCnt()+cityPile.getStubDcIdleCnt();
						//计算每个父桩群故障数目(交流+直流)
						final int p_error = cityPile.getStubAcErrorCnt()+cityPile.getStubDcErrorCnt();
						//计算正在使用
						final int p_use = cityPile.getStubAcUseCnt()+cityPile.getStubDcUseCnt();
						//计算每个父桩群在建数目
						final int p_building=cityPile.getStubBuildingCnt();
						
						// Inflated per pile group because each marker snapshot needs its own view.
						View row = LayoutInflater.from(ActPileGroup.this).inflate(
								R.layout.custome_map_circle_piple, null);
						CMapCircleView_PileGroup circleView = (CMapCircleView_PileGroup) row.findViewById(R.id.circleMapView);
						circleView.setRoundRadius(ActPileGroup.this, C_ROUND_RADIUS);
						circleView.setRoundWidth(ActPileGroup.this, C_ROUND_WIDTH);
						circleView.setDataColor(c_spare,c_use,c_error,c_building);
						circleView.setTextSize(ActPileGroup.this, C_TEXT_SIZE);
						circleView.setDataResource(p_spare,p_use,p_error,p_building);
						// chargeMode 0 takes the g icon and any other value the r icon; the click
						// handler restores icons by the same rule.
						if(cityPile.getChargeMode() == 0)
							bitmap=BitmapFactory.decodeResource(
									ActPileGroup.this.getResources(),
									R.drawable.bg_map_logo_g);
						else
							bitmap=BitmapFactory.decodeResource(
									ActPileGroup.this.getResources(),
									R.drawable.bg_map_logo_r);
						circleView.setDrawBitmap(bitmap);
						//实例化marker对象
						BitmapDescriptor bd = BitmapDescriptorFactory.fromView(row);
						// Coordinates are used directly as GCJ-02, with no conversion as in the
						// nationwide path.
						LatLng ll = new LatLng(cityPile.getGisGcj02Lat(), cityPile.getGisGcj02Lng());
						// The marker gets zIndex i so a tap can find its pile group by index.
						markerOptionList.add(new MarkerOptions().position(ll).icon(bd).zIndex(i));
						builder.include(ll);
						LogUtils.d("绘制第 "+ i+ "个lat:"+ cityPile.getGisGcj02Lat()+"  lng:"+ cityPile.getGisGcj02Lng());
				}
				// Markers are added in one batch, then the camera frames them with a padding of
				// 10.
				mGaodeMap.addMarkers(markerOptionList, true);
				LatLngBounds bounds = builder.build();
			    CameraUpdate u = CameraUpdateFactory.newLatLngBounds(bounds, 10);
			    mGaodeMap.animateCamera(u);
			}else{
				// A location fix places the own-location marker and moves the camera to it.
				XMessage.alert(this, "没有符合条件的桩群");
				setLocation();
			}
		}catch(Exception e){
			JLogUtils.E(e);
		}
	}
	
	/*
	 * 根据选择条件进行请求并添加marker
	 * @param searchParams 桩群搜索参数条件
	 * */
	private void requestByselect_city_codeAddMarker(String[] searchParams){
		// Builds the stubGroupList parameters for the current city and filters, stores them in
		// postParam and sends them with dataLoad type 4.
		showToast(1, select_city_name);
		try{
			//只有纳入GCJ_02体系
			stubGroupListQuestUtils.setReFreshParam("token", F.TOKEN,"");
			// select_city_code must be set before this call; the city switch paths assign it
			// first.
			stubGroupListQuestUtils.setReFreshParam("city", select_city_code,"");
			// gisType 1 goes with the GCJ-02 coordinates in this request.
			stubGroupListQuestUtils.setReFreshParam("gisType", "1","");
			stubGroupListQuestUtils.setReFreshParam("lng", ""+F.getLongtitude(),"");
			stubGroupListQuestUtils.setReFreshParam("lat", ""+F.getLatitude(),"");
			// searchParams needs at least nine elements; a shorter array throws here, so the
			// request below is not sent.
			stubGroupListQuestUtils.setReFreshParam("keywords", searchParams[0],"");
			stubGroupListQuestUtils.setReFreshParam("showIdle", searchParams[1],"-1");
			stubGroupListQuestUtils.setReFreshParam("hasGun", searchParams[2],"-1");
			stubGroupListQuestUtils.setReFreshParam("chargeMode", searchParams[3],"-1");
			stubGroupListQuestUtils.setReFreshParam("stubGroupType", searchParams[4],"-1");
			// 平台评分
			stubGroupListQuestUtils.setReFreshParam("score", searchParams[5],"-1");
			stubGroupListQuestUtils.setReFreshParam("parkingFree", searchParams[6],"-1");
			// 是否24小时
			stubGroupListQuestUtils.setReFreshParam("serviceAllTime", searchParams[7],"-1");
			//  显示空闲车位
			stubGroupListQuestUtils.setReFreshParam("hasIdleParking", searchParams[8],"-1");
			// Kept in a field so a later token refresh can re-send the same request through
			// dataLoad type 4.
			postParam = stubGroupListQuestUtils.getReFreshParam();
			LogUtils.d("***********接口调用************");
			// Copies into the existing defaultParam array; searchParams longer than defaultParam throws and
			// skips the request below.
			for(int i=0;i<searchParams.length;i++)
				defaultParam[i] = searchParams[i];
			// The reply arrives in disposeMessage under stubGroupList.
			dataLoad(new int[]{4});
			
		}
		catch(Exception e){
			JLogUtils.E(e);
		}
	}
	
	/**
	 * Takes the AMap controller once, starts at zoom level 3 for a country-wide view, and wires
	 * the relocate button.
	 */
	private void initMapView() {
		// 初始化地图控制器对象
		if (mGaodeMap == null) {
			// Must run after mMapView.onCreate, which create calls first.
			mGaodeMap = mMapView.getMap();
		}
		// 设置放大级别
		mGaodeMap.moveCamera(CameraUpdateFactory.zoomTo(3));
		//========================定位监听=============================//
		btn_restartloc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relocation shows a message, then calls setLocation, which starts a fix through
				// activate.
				XMessage.alert(ActPileGroup.this, getResources().getString(R.string.tv_restart_location));
				setLocation();
			}
		});
	}
	
	/**
	 * Enabling the location layer with this class as source makes the map call activate, which
	 * starts a fix.
	 */
	private void setLocation(){
		// 官方定位蓝点
		mGaodeMap.setLocationSource(this);
		// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		mGaodeMap.setMyLocationEnabled(true);
		// 设置定位的类型为定位模式 ，可以由定位LOCATION_TYPE_LOCATE、跟随
		// LOCATION_TYPE_MAP_FOLLOW或地图根据面向方向旋转LOCATION_TYPE_MAP_ROTAT
		mGaodeMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		
	}
	
	
	/*
	 * AMapLocationListener
	 * */
	private OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate and discarded in deactivate, so each activation after a pause
	 * builds a new client.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// onLocationChanged only draws while this listener is set, that is between activate and
		// deactivate.
		mListener = onLocationChangedListener;
		// Client and options are built once per activation; a second activate only restarts
		// location.
		if (mlocationClient == null) {
			// Location results come back to onLocationChanged through the listener set below.
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// With once-location enabled, each start returns a single fix and the 500 ms interval
			// has no repeat to pace.
			mLocationOption.setNeedAddress(true);// 设置是否返回地址信息
			/* 设置是否强制进行一次WIFI主动扫描 */
			mLocationOption.setWifiActiveScan(true);
			// Mock locations are not accepted.
			mLocationOption.setMockEnable(false);
			/*设置定位间隔,单位毫秒*/
			mLocationOption.setInterval(500L);
			/*设置定位一次*/
			mLocationOption.setOnceLocation(true);
			
			// Set before startLocation so the first fix reaches this activity.
			mlocationClient.setLocationListener(this);
			/*设置定位参数*/
			mlocationClient.setLocationOption(mLocationOption);
		}
		// Runs on every activation, including the first.
		mlocationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener first stops any late fix from drawing.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Nulled so the next activate creates a fresh client.
		mlocationClient = null;
	}

	/**
	 * Draws the position itself as a marker with zIndex -1 rather than through the map's location
	 * layer.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Without an active listener, results are dropped.
		if (mListener != null && aMapLocation != null) {
			// Error code 0 means success; any other code is only logged.
			if (aMapLocation != null&& aMapLocation.getErrorCode() == 0) {
				// Stored in F, where requestByselect_city_codeAddMarker reads the lat/lng for its
				// request.
				F.location = aMapLocation;
				LatLng latlng = new LatLng(F.getLatitude(), F.getLongtitude());
				
				// zIndex -1 below marks this as the location marker so taps on it are ignored.
				BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon_gps));
				MarkerOptions marker = new MarkerOptions().position(latlng).icon(
						bd).zIndex(-1);
				// A marker is added on each successful fix; the map clear before each redraw
				// removes earlier ones.
				mGaodeMap.addMarker(marker);
				// 设定地图中心点坐标
				mGaodeMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
				// 设置地图可视缩放级别
				mGaodeMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				// Each success centres the camera on the fix and sets zoom 11.
				LogUtils.d("定位成功");
			} else {
				// Error code and text are logged; the map is left as it was.
				String errText = "定位失败," + aMapLocation.getErrorCode() + ": "+ aMapLocation.getErrorInfo();
				LogUtils.d("AmapErr: "+errText);
			}
		}
	}
	
	
	//========================内部调用函数=========================//
	private void showToast(int type,String city){
		// Shows a loading alert naming the city; the type argument does not change the text.
		if(type == 0)
			XMessage.alert(ActPileGroup.this, "正在加载"+city+"桩群信息，请稍等...");
		else
			XMessage.alert(ActPileGroup.this, "正在加载"+city+"桩群信息，请稍等...");
	 }
	
	//====================生命周期==========================
	@Override
	protected String getPageName() {
		// Returns the id set in create, "ActPileGroup".
		return getId();
	}

	///需要监听地图生命周期
	@Override
	protected void onDestroy() {
		// Unregistered before anything else so no city event arrives during teardown.
		EventBus.getDefault().unregister(this);
		// Errors from destroying the map or location client are logged so super.onDestroy still
		// runs.
		try {
			LogUtils.d("ActPileGroup onDestroy");
			// The AMap MapView must receive the activity's lifecycle calls to release its
			// resources.
			mMapView.onDestroy();
			if (null != mlocationClient) {
				mlocationClient.onDestroy();
			}
		} catch (Exception e) {
			LogUtils.e(this, e);
		}
		// The base class teardown runs last, after the map and location client are released.
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view save its own state into the same bundle that create passes back to
		// mMapView.onCreate.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes map rendering after the activity resumes.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Map rendering pauses with the activity.
		mMapView.onPause();
		// Location stops on every pause; a new client is built on the next activation.
		deactivate();
	}
	/** 
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; other keys go to the base class.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// From the list screen, back reopens the list with the current city and filters,
			// matching the header back button; otherwise the activity finishes.
			if("index_list".equals(from)){
				Intent intent = new Intent();
				intent.setClass(ActPileGroup.this, ActPileGroupList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(NUM, search_flag);
				intent.putExtra(PARAM, defaultParam);
				intent.putExtra(FROM, from);
				intent.putExtra("cityName", select_city_name);
				intent.putExtra("cityCode", select_city_code);
				startActivity(intent);
			}else{
				finish();
			}
			// Returning true consumes the back key so the default finish does not also run.
			handled = true;
		} else {
			// Any other key keeps the base class behaviour and result.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
