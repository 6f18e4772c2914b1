/*
 * Sets up the app's shared state and outside components once, when the process starts, in a fixed
 * order: the frame and the F session, a device id, the stored user, a one-shot location request,
 * push, image loading, the photo picker and sharing. The application context is kept in a static
 * field so getContext can serve code that has no Context of its own, including the location
 * callback. Each location result is written into F's static fields and then broadcast to handlers
 * registered as ActCharge, so that screen can react to the city.
 */
package com.obtelio.isv.jmft;

import android.app.Application;
import android.content.Context;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.frontia.Frontia;
import com.mdx.mobile.Frame;
import com.mdx.mobile.utils.AbDeviceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.PlatformConfig;
import com.obtelio.isv.jmft.XFrame.UILImageLoader;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.StringUtils;

public class MApplication extends Application {

    /**
     * Assigned first in onCreate and null until then; setPhoneDeviceID and the location callback
     * both read it, so they depend on that order.
     */
    private static Context CONTEXT;
    //声明定位参数和定位客户端对象
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public LAMapLocationListener mLocationListener = new LAMapLocationListener();


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before setPhoneDeviceID and initMapConfig, because both reach the context only
        // through the static CONTEXT field.
        CONTEXT = getApplicationContext();
        //初始化frame 必须
        Frame.init(this);
        //初始化 session
        F.init(this);
        //设置手机唯一识别号
        setPhoneDeviceID(CONTEXT);
        Frame.setConnectionTimeout(10000);
        F.getUserInfo(getApplicationContext());
        F.setAutoPost();
        //初始化地图
        initMapConfig();
        //极光推送相关
        initJPushConfig(CONTEXT);
        //初始化图片加载组件
        initImageLoader();
        //初始化照片裁剪组件
        initGalleryFinal();
        //社会化组件
        initUmengShare();

    }

    private void initUmengShare() {
        // 微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    private void initMapConfig() {
        // Location is requested once per start, because setOnceLocation(true) stops after the
        // first fix, so the 500 ms interval does not apply while that flag is set; results go to
        // mLocationListener, which exists from construction.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否主动刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(500L);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }

    //自定义定位监听
    private class LAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result only logs: F.location and the city fields keep their earlier values,
            // and ActCharge is not notified.
            if (aMapLocation != null) {
                //定位成功
                F.location = aMapLocation;
                F.LOC_CITY_NAME = StringUtils.getCity(aMapLocation.getCity());
                // The code is looked up by the normalized city name from StringUtils.getCity, not
                // the raw one, through the static application context.
                F.LOC_CITY_CODE = CityConfig.getCityCode(getContext(), F.LOC_CITY_NAME);
                //定位城市后通知ActCharge
                Frame.HANDLES.sentAll("ActCharge", 1, null);
                LogUtils.d("application定位成功:定位城市：" + aMapLocation.getCity() + "    "
                        + "lat:" + aMapLocation.getLatitude() + "    "
                        + "lng:" + aMapLocation.getLongitude());
            } else {
                //定位失败
                LogUtils.d("定位失败");
            }
        }
    }

    /**
     * 初始化GalleryFinal
     */
    private void initGalleryFinal() {
        //设置主题
        ThemeConfig theme = ThemeConfig.DEFAULT;
        //配置功能
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .build();
        //配置imageloader
        ImageLoader imageloader = new UILImageLoader();
        // GalleryFinal loads pictures through the UILImageLoader adapter; initImageLoader runs
        // earlier in onCreate, so the universal image loader singleton is already configured here.
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageloader, theme)
                .setFunctionConfig(functionConfig)
                .build();
        GalleryFinal.init(coreConfig);
    }

    /**
     * 初始化百度分享平台
     */
    private void initBaiduShare(Context CONTEXT) {
        // Uses its parameter, which shadows the static CONTEXT field of the same name.
        Frontia.init(CONTEXT, "YOUR_BAIDU_API_KEY");
    }

    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)  //是否缓存
                .cacheOnDisc(true)    //是否磁盘缓存
                .build();
        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files; the
        // default options turn on memory and disk caching for display calls that pass none of
        // their own.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .discCacheSize(50 * 1024 * 1024)  //最大磁盘缓存空间
                .discCacheFileCount(100) //最多存图个数
                .writeDebugLogs()
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    //极光推送相关
    private void initJPushConfig(Context context) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Keeps only the 3 most recent notifications from this app.
        JPushInterface.setLatestNotificationNumber(this, 3);
    }

    /*
       为设备号赋值
     */
    private void setPhoneDeviceID(Context context) {
        // Colons are stripped from the IMEI; when that leaves an empty id, the generic device id
        // is read instead and has its colons stripped too. Both reads use the static CONTEXT, not
        // the parameter.
        F.DEVICEID = AbDeviceUtil.getImei(CONTEXT).replace(":", "");
        if (F.DEVICEID == null || F.DEVICEID.length() == 0) {
            F.DEVICEID = AbDeviceUtil.getDeviceid(CONTEXT);
            F.DEVICEID = F.DEVICEID.replace(":", "");
        }
    }

    /**
     * Returns the context stored in onCreate, or null if called before it.
     */
    public static Context getContext() {
        return CONTEXT;
    }
}
