/*
 * Shows on an AMap map the pile groups where the user has charged. create sets up the map view and
 * a marker tap handler. setViewsListener sets the header, then calls dataLoad(null), which
 * requests getChargedStubGroups with the current longitude and latitude. The reply is parsed into
 * the static cityPileInfoList, drawn as markers, and the camera is fitted to them. Lifecycle calls
 * are forwarded to the MapView so the map follows the activity.
 */
package com.obtelio.isv.jmft.act.user;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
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
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.pop.PopMapPileSelectDetail;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.HeadCustomeView;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 充电轨迹
 */
@ContentView(R.layout.act_charge_record_navb)
public class ActUserChargeRecordNavb extends ActBase {

	@ViewInject(R.id.headview)
	private HeadCustomeView headview;
	private static final String TAG = "充电轨迹";// 追踪Act名字
	// 地图的初始化
	private AMap mGaodeMap;
	@ViewInject(R.id.map)
	private MapView mMapView;

	@Override
	protected void create(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initMapView(savedInstanceState);
	}

	@Override
	protected void setViewsListener() {
		headview.setTitle("充电轨迹");
		headview.setLeftImageClick(R.drawable.headview_back_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		dataLoad(null);
	}

	private void initMapView(Bundle savedInstanceState) {
		// The MapView needs onCreate with the saved state before getMap is called.
		mMapView.onCreate(savedInstanceState);
		if (mGaodeMap == null) {
			mGaodeMap = mMapView.getMap();
		}
		mGaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each marker's z-index was set to its list position when it was added, so casting
				// it back recovers the index; the third marker has zIndex 2.0 and maps to get(2).
				int position = (int) marker.getZIndex();
				if (!cityPileInfoList.isEmpty()) {
					M_CityPile cityPile = cityPileInfoList.get(position);
					BitmapDescriptor bd = BitmapDescriptorFactory
							.fromResource(R.drawable.tip_record);
					// The selected marker switches to tip_record; the popup's close callback
					// restores tip_record_h, the icon every marker starts with.
					marker.setIcon(bd);
					// 弹出推荐界面
					new PopMapPileSelectDetail(ActUserChargeRecordNavb.this,
							cityPile, new XCallbackListener() {
								@Override
								protected void callback(Object... obj) {
									// 恢复icon背景
									BitmapDescriptor bd = BitmapDescriptorFactory
											.fromResource(R.drawable.tip_record_h);
									marker.setIcon(bd);
								}
							}).show();
				}
				// Returning true consumes the tap, so the map's default marker behaviour does not
				// run.
				return true;
			}
		});
	}

	// 请求电桩列表
	@Override
	public void dataLoad(int[] types) {
		// Only a null argument sends the request, and setViewsListener passes exactly that.
		if (types == null) {
			loadData(new Updateone[] { new Updateone2json("getChargedStubGroups", new String[][] 
					{ { "gisType", "1"}, { "lng", F.getLongtitude() + "" },{"lat",F.getLatitude()+""}}) });
		}
	}

	// 电桩相关数据存储的变量
	public static List<M_CityPile> cityPileInfoList = new ArrayList<M_CityPile>();

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son.build != null) {
			if (son.mgetmethod.equals("getChargedStubGroups")) {
				cityPileInfoList.clear();
				// The list is replaced by the parsed reply, so marker indices line up with it.
				cityPileInfoList = JSONHandleUtils.parseResponseArray(
						(JSONObject) son.build, M_CityPile.class);
				addCityPileGroupMarker(cityPileInfoList);
			}
		}
	}

	/**
	 * 在地图上添加桩群标记
	 */
	private void addCityPileGroupMarker(List<M_CityPile> mapPileGroupInfo) {
		try {
			// Old markers are cleared first, so an empty reply leaves a blank map plus the alert.
			mGaodeMap.clear();
			if (mapPileGroupInfo.size() == 0 || mapPileGroupInfo == null) {
				XMessage.alert(this, "未查询到符合条件的桩群");
				return;
			}
			// 容纳地图中所有覆盖物坐标的范围
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			ArrayList<MarkerOptions> markList = new ArrayList<MarkerOptions>(
					mapPileGroupInfo.size());
			for (int i = 0; i < mapPileGroupInfo.size(); i++) {
				final M_CityPile cityPile = mapPileGroupInfo.get(i);
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
						.fromResource(R.drawable.tip_record_h);
				LatLng ll = new LatLng(cityPile.getGisGcj02Lat()
						.doubleValue(), cityPile.getGisGcj02Lng().doubleValue());
				// zIndex(i) is the link the click handler uses to find this marker's pile group.
				markList.add(new MarkerOptions().position(ll).icon(bitmapDescriptor)
						.zIndex(i));

				// Every position is added to the bounds, so the camera update below can fit all
				// markers.
				builder.include(ll);
			}
			 mGaodeMap.addMarkers(markList, true);
			// 将所有标记显示在地图区域内，边距为10
			CameraUpdate u = CameraUpdateFactory.newLatLngBounds(
					builder.build(), 10);
			mGaodeMap.animateCamera(u);
		} catch (Exception e) {
			MLog.p(e);
		}
	}
	
	@Override
	protected String getPageName() {
		return getId();
	}

	@Override
	protected void onDestroy() {
		// 删除当前的GPS监听
		try {
			// Errors while shutting down the map are logged, so super.onDestroy still runs.
			mGaodeMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
		} catch (Exception e) {
			LogUtils.e(ActUserChargeRecordNavb.this, e);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView must get the activity's resume and pause calls to start and stop rendering.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
