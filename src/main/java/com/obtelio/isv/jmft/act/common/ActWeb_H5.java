/*
 * Screen that shows a web page in XWebView and, for station detail pages, a favourite checkbox
 * kept in step with the server. setViewsListener reads title, url, isNeedBackBtn and from from the
 * intent, loads the completed URL and registers MobileJSBridge as JSBridge for the page's script.
 * When from is stub_detail and F.VERIFY is set, the title carries a group id after '#'. An
 * isFavorite request then sets the checkbox, and later toggles send favorites requests. Returning
 * to the screen reloads the page unless a bridge call has opened navigation or price details.
 */
package com.obtelio.isv.jmft.act.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.gaode_navi.GPSNaviAct;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.XMobileJSBridge;
import com.obtelio.isv.jmft.widget.XWebView;
import com.obtelio.isv.jmft.widget.message.XMessage;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.act_web_h5)
public class ActWeb_H5 extends ActBase {

	@ViewInject(R.id.img_back)
	private ImageView img_back;  //后退按钮
	@ViewInject(R.id.ll_show_error)
	private LinearLayout ll_show_error;
	@ViewInject(R.id.webview)
	private XWebView xWebView;
	@ViewInject(R.id.tv_headview_title)
	private TextView tv_headview_title;
	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;

	@ViewInject(R.id.ckb_stub_fav)
	private CheckBox ckb_stub_fav;

	private int favoriteType = 0;  //0=收藏   1=取消收藏

	private Boolean isFavourite = false;  //当前的收藏状态
	private Boolean onRestart = false;  //是否重新启动
	/**
	 * The bridge clears this once it opens another screen, and nothing sets it back, so later
	 * returns skip the reload.
	 */
	private Boolean inNeedReloadURL = true;  //是否需要重新刷新该URL

	private String stubGroupId;  //h5的id，用于设置是否关注
	
	@Override
	protected void create(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		LogUtils.d("create");
	}

	@Override
	protected void resume() {
		LogUtils.d("resume");
		// onRestart is set only when the activity comes back from being stopped, so the first
		// display never reloads; the flag is cleared on each pass.
		if (xWebView != null && onRestart && inNeedReloadURL) {
			xWebView.reload();
		}
		onRestart = false;
		super.resume();
	}

	@Override
	protected void onRestart() {
		LogUtils.d("onRestart");
		onRestart = true;
		super.onRestart();
	}

	@Override
	protected void setViewsListener() {
		String titleStr = getIntent().getStringExtra("title");
		String urlStr = getIntent().getStringExtra("url");
		// Defaults to true; when false, no click listener is attached to img_back.
		boolean isNeedBack=getIntent().getBooleanExtra("isNeedBackBtn", true);
		String fromStr = getIntent().getStringExtra("from");
		
		if (isNeedBack) {
			img_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// Here the title is expected as name#groupId, so "Station A#42" gives the title "Station
		// A" and stubGroupId "42".
		if (!TextUtils.isEmpty(fromStr) && fromStr.equals("stub_detail") && !TextUtils.isEmpty(F.VERIFY)){  //需要收藏h5或者显示Fav
			String[] arr = titleStr.split("#");
			titleStr = arr[0];
			stubGroupId = arr[1];
			LogUtils.d("h5_id:" + stubGroupId);

			// dataLoad(null) asks whether this group is already a favourite; the response makes
			// the checkbox visible.
			dataLoad(null);

			setStubFavourite();
		}else{
			// Other callers use only the part before '#'; a title without '#' is kept whole, and
			// the checkbox is hidden.
			String[] arr = titleStr.split("#");
			titleStr = arr[0];
			ckb_stub_fav.setVisibility(View.GONE);
		}
		tv_headview_title.setText("" + titleStr);
		
		LogUtils.d("url: " + F.getCompleteUrlLink(urlStr));
		xWebView.loadUrl(F.getCompleteUrlLink(urlStr));
		xWebView.addJavascriptInterface(new MobileJSBridge(this), "JSBridge");  //把MobileJSBridge作为工具类交给JSBridge  所以JS在调用JSBridge方法的时候即可以进行本地调用（安卓调用）
		xWebView.showProgressBar(progressBar);
		// Tapping the error view reloads the page.
		xWebView.setLl_show_error(ll_show_error, new XCallbackListener() {

			@Override
			protected void callback(Object... obj) {
				xWebView.reload();
			}
		});
	}

	private void setStubFavourite() {
		ckb_stub_fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == isFavourite) {  // 服务器返回的收藏状态，不再提交
					return;
				}
				// Updated before sending so the guard above treats the new state as current.
				// favoriteType then picks 0 to add and 1 to remove.
				isFavourite = isChecked;
				if (isChecked) {
					 favoriteType = 0;
				}else{  // 0=收藏    1=取消收藏
					favoriteType = 1;
				}
				dataLoad(new int[]{1});
				//收藏/取消收藏
			}
		});
	}

	@Override
	public void dataLoad(int[] types) {
		// null sends isFavorite for stubGroupId, and type 1 sends favorites with the current
		// favoriteType; any other type sends nothing.
		if (types == null) {
			loadData(new Updateone[] { new Updateone2json("isFavorite",
					new String[][]{{"stubGroupId",stubGroupId}}) });
		}else if (types[0] == 1) {
			//"favorites" 包括收藏与取消收藏
			loadData(new Updateone[] { new Updateone2json("favorites",
					new String[][]{{"stubGroupId",stubGroupId}, {"favoriteType", favoriteType + ""}}) });
		}
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son.build != null) {
			if (son.mgetmethod.equals("isFavorite")) {
				M_Common m_common =JSONHandleUtils.parseResponse(son.build.toString());
				// Only the exact string "true" counts as a favourite. setChecked with the same
				// value then passes the listener's guard without sending a request.
				isFavourite = m_common.getData().equals("true") ? true:false;
				ckb_stub_fav.setVisibility(View.VISIBLE);
				ckb_stub_fav.setChecked(isFavourite);

			}else if (son.mgetmethod.equals("favorites")) {
				//操作成功不必提醒用户
				LogUtils.d("ok");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and closes the activity only once there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && xWebView.canGoBack()) {
			xWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected String getPageName() {
		return getId();
	}

	@Override
	protected void onDestroy() {
		LogUtils.d("onDestroy");
		super.onDestroy();
		// The web view is destroyed after the activity's own teardown.
		xWebView.destroy();
	}

	@SuppressLint("JavascriptInterface")
	public class MobileJSBridge {

		private Context context;

		public MobileJSBridge(Context context) {
			this.context = context;
		}

		/**
		 * Entry point for the page's script as JSBridge.AndroidMobileJSBridge. Every call is first
		 * handed to XMobileJSBridge.frameMethod, and gotoMap and gotopriceDetails are also handled
		 * here.
		 */
		public void AndroidMobileJSBridge(String methodName, String param, String callbackName) {
			if (context != null && context instanceof Activity) {
				XMobileJSBridge.frameMethod(xWebView, ActWeb_H5.this, methodName, param, callbackName);
				
				if (methodName != null && methodName.equals("gotoMap")) {
					if (!TextUtils.isEmpty(param)) {
						// 导航只使用Gcj02坐标，Bd09坐标仅做格式校验
						double mapGcj02Lat = 0;
						double mapGcj02Lng = 0;
						// Missing Gcj02 keys leave the destination at 0. A non-numeric value
						// throws JSONException, which is logged, and no navigation starts.
						try {
							JSONObject jsonObject = new JSONObject(param);
							if (jsonObject.has("mapBd09Lat")) {
								jsonObject.getDouble("mapBd09Lat");
							}
							if (jsonObject.has("mapBd09Lng")) {
								jsonObject.getDouble("mapBd09Lng");
							}
							if (jsonObject.has("mapGcj02Lat")) {
								mapGcj02Lat = jsonObject.getDouble("mapGcj02Lat");
							}
							if (jsonObject.has("mapGcj02Lng")) {
								mapGcj02Lng = jsonObject.getDouble("mapGcj02Lng");
							}
						
							XMessage.alert(context, ActWeb_H5.this.getResources().getString(R.string.tv_prepare_navi));
							Intent intent = new Intent(ActWeb_H5.this, GPSNaviAct.class);
							// The route starts at F's current position and ends at the page's
							// Gcj02 point; {"mapGcj02Lat":30.5,"mapGcj02Lng":114.3} sets endLat
							// 30.5 and endLng 114.3.
							intent.putExtra("starLat", F.getLatitude());
							intent.putExtra("starLng", F.getLongtitude());
							intent.putExtra("endLat",mapGcj02Lat);
							intent.putExtra("endLng",mapGcj02Lng);
							startActivity(intent);
							// Keeps the page from reloading when the user comes back from
							// navigation.
							inNeedReloadURL = false;
						} catch (JSONException e) {
							LogUtils.e(ActWeb_H5.this, e);
						}
					}
				}else if(methodName != null && methodName.equals("gotopriceDetails")){
					if (!TextUtils.isEmpty(param)) {
						String id = "";
						try {
							JSONObject jsonObject = new JSONObject(param);
							if (jsonObject.has("id")) {
								id = jsonObject.getString("id");
							}
							Intent intent = new Intent();
							intent.setClass(context, ActWeb_H5.class);
							intent.putExtra("title", "充电单价详情");
							// The id is appended to BuildDataConfig.timePriceStub; without an id,
							// the bare base path is opened. The from value price_detail takes the
							// non-favourite branch in setViewsListener.
							intent.putExtra("url", BuildDataConfig.timePriceStub + id);
							intent.putExtra("isNeedBackBtn", true);
							intent.putExtra("from","price_detail");
							context.startActivity(intent);
							inNeedReloadURL = false;
						} catch (JSONException e) {
							LogUtils.e(ActWeb_H5.this, e);
						}
					}
				}
			}
		}
	}
}
