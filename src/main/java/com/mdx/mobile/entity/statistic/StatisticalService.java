/*
 * Collects app usage events as StatisticalEvent rows in a local xUtils database and uploads them,
 * together with device details, as one JSON POST to the report URL from Frame.INITCONFIG. One
 * shared instance, created by the first getInstance call, keeps that call's context and the
 * database handle. addAppStartEvent stores a fresh UUID in SharedPreferences and addAppStopEvent
 * reads it back, so a start and its later stops share one logId. reportStatistical clears the rows
 * only when the server replies with code 200.
 */
package com.mdx.mobile.entity.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mdx.mobile.Frame;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.utils.AbAppUtil;
import com.mdx.mobile.utils.AbDeviceUtil;
import com.mdx.mobile.utils.AbDisplayUtil;
import com.mdx.mobile.utils.AbFileUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticalService {

	private Context mContext;
	private DbUtils dbUtils;
	private static StatisticalService statisticalService = null;
	private int dbVersion;

	/**
	 * Reused by every report; each call replaces its base and its log list before serializing.
	 */
	private Statistical statistical = new Statistical();
	/**
	 * Name of the SharedPreferences file that holds the UUID of the latest start event.
	 */
	private String SP_STATISTICALSERVICE = "StatisticalService";

	private StatisticalService() {

	}

	private StatisticalService(Context context) {
		this.mContext = context;
		// Opens or creates the event database once, when the singleton is built.
		dbUtils = DbUtils.create(mContext, "xcecs_statistical.db",
				dbVersion, null);
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static StatisticalService getInstance(Context context) {
		if (statisticalService == null) {
			statisticalService = new StatisticalService(context);
		}
		return statisticalService;
	}

	public void reportStatistical() {
		try {
			statistical.setBase(getStatisticalBase());
			List<StatisticalEvent> logList = dbUtils
					.findAll(StatisticalEvent.class);
			// A null or empty result becomes an empty list, so the report is still posted, with no
			// events.
			if (logList == null || logList.isEmpty()) {
				logList = new ArrayList<StatisticalEvent>();
			}
			statistical.setLogList(logList);
			Gson gson = new Gson();
			MLog.D("统计数据" + gson.toJson(statistical));
			// Without a report URL nothing is sent, and the stored rows stay for a later call.
			if (TextUtils.isEmpty(Frame.INITCONFIG.thridKey.getReportUrl())) {
				MLog.E("assets/third.json undefined reportUrl");
			} else {
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.setBodyEntity(new StringEntity(gson
						.toJson(statistical), "UTF-8"));
				httpUtils.send(HttpRequest.HttpMethod.POST,
						Frame.INITCONFIG.thridKey.getReportUrl(), params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> paramResponseInfo) {
								if (!TextUtils.isEmpty(paramResponseInfo.result)) {
									try {
										JSONObject jsonObject = new JSONObject(paramResponseInfo.result);
										if (jsonObject.has("code")) {
											int respCode = jsonObject.getInt("code");
											// Only code 200 deletes the stored rows. Any other
											// code, a missing code field, an unparsable body or a
											// network failure keeps them for the next report.
											if (respCode == 200) {
												clearStatisticalEvent();
												MLog.D("统计数据已上报");
											}
										}
									} catch (JSONException e) {
										MLog.D("统计上报失败");
										e.printStackTrace();
									}
									MLog.D(paramResponseInfo.result);
								} else {
									MLog.D("统计上报失败");
								}
							}

							@Override
							public void onFailure(HttpException paramHttpException,
									String paramString) {
								MLog.D("统计上报失败");
							}

						});
			}
		} catch (Exception e) {
			MLog.p(e);
		}
	}

	public void addAppStartEvent() {
		final String uuid = UUID.randomUUID().toString();
		SharedPreferences prefs = mContext.getSharedPreferences(SP_STATISTICALSERVICE,
                Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Wipes every key in the file, including an earlier UUID; if saving below fails, no UUID
		// is stored and addAppStopEvent then writes nothing.
		editor.clear();
		editor.commit();
		try {
			StatisticalEvent statisticalEvent = new StatisticalEvent();  
			statisticalEvent.setChannel("iappk");
			// Seconds since the epoch, not milliseconds.
			statisticalEvent.setDate(System.currentTimeMillis() / 1000);
			statisticalEvent.setDownBytes(getFileSize(AbAppUtil
					.getRxBytes(mContext)));
			statisticalEvent.setDuration("");
			statisticalEvent.setIpAddress(AbDeviceUtil
					.getLocalIpAddress(mContext));
			statisticalEvent.setLogId(uuid);
			statisticalEvent.setNetworkType(AbDeviceUtil
					.getNetworkType(mContext));
			// Type 0 marks a start; addAppStopEvent saves type 1 under the same logId.
			statisticalEvent.setType("0");
			statisticalEvent.setUpBytes(getFileSize(AbAppUtil
					.getTxBytes(mContext)));
			statisticalEvent.setVersion(AbAppUtil.getApp(mContext,
					mContext.getPackageName()).getVersion() + "");
			dbUtils.save(statisticalEvent);
			editor.putString("UUID", uuid);
			editor.commit();
		} catch (Exception e) {
			MLog.D("启动应用统计失败");
			MLog.p(e);
		}
	}

	public void addAppStopEvent() {
		MLog.E("addAppStopEvent");
		SharedPreferences prefs = mContext.getSharedPreferences(SP_STATISTICALSERVICE,
                Context.MODE_PRIVATE);
		// The UUID is not removed here, so every stop before the next start saves another row with
		// the same logId.
		String uuid = prefs.getString("UUID", "");
		if (!TextUtils.isEmpty(uuid)) {
			try {
				StatisticalEvent statisticalEvent = new StatisticalEvent();
				statisticalEvent.setChannel("iappk");
				statisticalEvent.setDate(System.currentTimeMillis() / 1000);
				statisticalEvent.setDownBytes(getFileSize(AbAppUtil
						.getRxBytes(mContext)));
				statisticalEvent.setDuration("");
				statisticalEvent.setIpAddress(AbDeviceUtil
						.getLocalIpAddress(mContext));
				statisticalEvent.setLogId(uuid);
				statisticalEvent.setNetworkType(AbDeviceUtil
						.getNetworkType(mContext));
				statisticalEvent.setType("1");
				statisticalEvent.setUpBytes(getFileSize(AbAppUtil
						.getTxBytes(mContext)));
				statisticalEvent.setVersion(AbAppUtil.getApp(mContext,
						mContext.getPackageName()).getVersion() + "");
				dbUtils.save(statisticalEvent);
			} catch (Exception e) {
				MLog.D("关闭应用统计失败");
				MLog.p(e);
			}
		}
	}

	/**
	 * Zero gives an empty string. Above 1024, the size is divided by 1024 and handed to
	 * AbFileUtil.Dou2Str with 0. Otherwise it is divided by 1000 to three places, rounding half
	 * up. So 512 gives 0.512, 1024 gives 1.024 and 2048 passes 2.0.
	 */
	public static String getFileSize(long size) {
		if (size == 0) {
			return "";
		} else {
			if (size > 1024) {
				return AbFileUtil.Dou2Str((double) size / 1024, 0);
			} else {
				BigDecimal byteValue = new BigDecimal(Long.toString(size));
				BigDecimal kbValue = new BigDecimal(1000);
				return byteValue.divide(kbValue, 3, BigDecimal.ROUND_HALF_UP).toString();
			}
		}
	}

	private StatisticalBase getStatisticalBase() {
		StatisticalBase statisticalBase = new StatisticalBase();
		try {
			Properties pro = new Properties();
			// If opening or reading this asset fails, the catch skips every device field below and
			// returns the base with them unset.
			InputStream is = mContext.getAssets().open("bruts.properties");
			pro.load(is);// 加载流对应的属性集
			statisticalBase.setAppid((String) pro.get("apkId"));
			is.close();

			statisticalBase.setDeviceId(AbDeviceUtil.getDeviceid(mContext));
			statisticalBase.setImei(AbDeviceUtil.getImei(mContext));
			statisticalBase.setIsp(AbDeviceUtil.getIspName(mContext));
			statisticalBase.setModel(AbDeviceUtil.getModel());
			statisticalBase.setOs(AbDeviceUtil.getReleaseVersion());
			statisticalBase.setPhoneNum(AbDeviceUtil.getPhoneNumber(mContext));
			statisticalBase.setResolution(AbDisplayUtil.getResolution(mContext));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statisticalBase;
	}

	/**
	 * Save failures are only logged, and the event is dropped.
	 */
	public void addStatisticalEvent(StatisticalEvent statisticalEvent) {
		try {
			dbUtils.save(statisticalEvent);
		} catch (DbException e) {
			MLog.p(e);
		}
	}

	/**
	 * Deletes every stored event row, whether or not it was part of the last upload.
	 */
	public void clearStatisticalEvent() {
		try {
			dbUtils.deleteAll(StatisticalEvent.class);
		} catch (DbException e) {
			MLog.p(e);
		}
	}

}
