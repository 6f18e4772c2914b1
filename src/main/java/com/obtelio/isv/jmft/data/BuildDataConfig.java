/*
 * Shared constants: request and result codes, a back-button drawable id, SDK key strings and
 * server page URLs. Each URL is Frame.INITCONFIG.getUri() plus a path. Because that is a method
 * call, the URLs are not compile-time constants and are computed once when this class first loads.
 * Frame.INITCONFIG must therefore be set up before any field here is touched, and a later change
 * to the base URI is not reflected.
 */
package com.obtelio.isv.jmft.data;

import com.mdx.mobile.Frame;
import com.obtelio.isv.jmft.R;

public class BuildDataConfig {
    public static final String BAIDU_SHARE_KEY = "YOUR_BAIDU_SHARE_KEY";
    public static final String WX_KEY = "YOUR_WX_APP_ID";
    public static final boolean DEBUG = true;
    public static final int RESULT_CODE_OK = 100;
    public static final int CODE_FOCUSIMAGE_LOCAL = 1;
    public static final int CODE_FOCUSIMAGE_NET = 2;
    /**
     * CODE_HEAD has the value 1, like CODE_FOCUSIMAGE_LOCAL and UTILS_CODE_CAMERA_REQUEST, so
     * these codes only stay distinct within their own use.
     */
    public static final int CODE_HEAD = 1;
    public static final int BTN_BACK = R.drawable.headview_back_selector;
    /**
     * The gallery, camera and crop-result requests use 0, 1 and 2, so a result handler can tell
     * the three apart.
     */
    public static final int UTILS_CODE_GALLERY_REQUEST = 0;
    public static final int UTILS_CODE_CAMERA_REQUEST = 1; // 拍摄照片待裁剪
    public static final int UTILS_CODE_RESULT_REQUEST = 2; // 裁剪后的图片
    public final static String SERVER_URL = Frame.INITCONFIG.getUri() + "/uploadFile.do?resultFlag=2"; //上传头像
    /**
     * This URL and the next two end in "id=" and are meant to have an id appended. AdaPileGroup
     * appends the station id to StubDetailUrl.
     */
    public static final String StubDetailUrl = Frame.INITCONFIG.getUri() + "/stubGroupDetail.do?id="; //电站详情
    public static final String timePriceStub = Frame.INITCONFIG.getUri() + "/priceDetails.do?id="; //分时价格
    public static final String CHARGE_URL = Frame.INITCONFIG.getUri() + "/mweb.notes.do?type=register"; //充值说明
    public static final String RECHARGE_URL = Frame.INITCONFIG.getUri() + "/toChargeAgreement.do"; //充值协议
    // 首页广告 活动
    public static final String FOUCS_IMG_REF_TYPE_0 = Frame.INITCONFIG.getUri() + "/adsDetail.do?id=";
    public static final int EXCHANGE_CITY_FOUCS_IMG = 2; //切换城市导致加载广告轮播图
    //定位成功后搜索3.5定位信息的桩
    public static final int LOC_SUCCESS_SEARCH_PILE_3_5 = 1;
}
