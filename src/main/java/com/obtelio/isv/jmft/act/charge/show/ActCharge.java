/*
 * Runs the home charging screen: a focus-image banner, a greeting panel that switches between a
 * login prompt and user info, a pager with one page per charging order, and entry points to the
 * pile map and list. Requests go out through dataLoad by numeric type. Their replies come back to
 * disposeMessage, keyed by method name, which updates views and may chain further requests. While
 * logged in, each order-list reply resets a 30-second timer; its task posts to mHandler on the
 * main thread, which asks for the list again. UI callbacks reach disposeMsg and the EventBus
 * subscriber, which start stop, score, refresh and share actions.
 */
package com.obtelio.isv.jmft.act.charge.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.ihidea.frame.utils.JSONUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.tasks.MException;
import com.mdx.mobile.widget.UILImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.XFrame.RequestParamUtils;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.act.pile.ActPileGroup;
import com.obtelio.isv.jmft.act.pile.ActPileGroupList;
import com.obtelio.isv.jmft.act.user.ActUserCenter;
import com.obtelio.isv.jmft.adapter.FragAdapter;
import com.obtelio.isv.jmft.banner.NetworkImageHolderView;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.data.Constant;
import com.obtelio.isv.jmft.eventbus.MWeiXinShare;
import com.obtelio.isv.jmft.fragment.FragmentCharge;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.model.M_FocusImg;
import com.obtelio.isv.jmft.model.M_OrderInfo;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.pop.PopSharePileCharge;
import com.obtelio.isv.jmft.utils.DensityUtil;
import com.obtelio.isv.jmft.utils.JLogUtils;
import com.obtelio.isv.jmft.utils.JLoginUtils;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.ScreenUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.RoundImageView;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//首页充电逻辑
@ContentView(R.layout.act_charge)
public class ActCharge extends ActBase {

    /**
     * Page name returned by getPageName.
     */
    private static final String TAG = "首页充电";
    /**
     * Shown instead of the logged-in panel when no user is logged in; tapping it opens the login
     * screen.
     */
    @ViewInject(R.id.rl_charge_myinfo_not_login)
    private RelativeLayout rl_charge_myinfo_not_login;
    /**
     * Greeting panel filled by updateUserInfo; tapping it opens the user center.
     */
    @ViewInject(R.id.rl_charge_myinfo_login)
    private RelativeLayout rl_charge_myinfo_login;
    /**
     * Timer driving the list poll; null whenever no poll is scheduled, which is how startTimer
     * tells whether one is running.
     */
    private Timer mTimer;
    /**
     * Task scheduled on mTimer; cancelled and cleared together with the timer.
     */
    private RefreshTask mTimerTask;
    @ViewInject(R.id.charge_headimg)
    private RoundImageView charge_headimg;

    @ViewInject(R.id.charge_tv_myinfo)
    private TextView charge_tv_myinfo;
    @ViewInject(R.id.rl_frame_map)
    private RelativeLayout rl_frame_map;
    @ViewInject(R.id.rl_frame_nearby)
    private RelativeLayout rl_frame_nearby;
    private AnimationSet mAnimationSet = null;
    //判断是否需要搜索
    private  Boolean isNeedSearch=true;
    //城市桩数据
    private List<M_CityPile> cityPileInfoList=new ArrayList<M_CityPile>();
    /**
     * City code sent as the "city" parameter of the banner request.
     */
    private String select_city="000000";
    private String select_city_name="全国";
    /**
     * Passed as the "num" extra to both pile screens; this class never reassigns it.
     */
    private int search_flag=0;
    /**
     * Nine-element array passed as the "param" extra to both pile screens: an empty first value
     * followed by Constant defaults rendered as strings.
     */
    private String[] defaultParam=new String[]{"",""+Constant.S_showIdle_no,""+Constant.S_hasGun_no,""+Constant.S_chargeMode_no,
            ""+Constant.S_pilegroup_no,""+Constant.S_score_no,""+Constant.S_parkingFree_no,""+Constant.S_serviceAllTime_no,""+Constant.S_hasIdleParking_no};

    /**
     * Builds the banner request's parameter table in setBanner.
     */
    private RequestParamUtils postUtils = new RequestParamUtils();


    /**
     * Pages handed to the pager adapter; rebuilt from scratch on every setViewPagerData call.
     */
    private List<FragmentCharge> mFragmentChargeList=new ArrayList<FragmentCharge>();
    /**
     * Holder for the page indicator dots; hidden when there are no orders.
     */
    @ViewInject(R.id.llayout)
    private  LinearLayout llLyout;
    /**
     * The dot currently highlighted; the page-change listener resets it before highlighting the
     * new one.
     */
    private  ImageView imgViewpitch;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    /**
     * Orders in pager order, kept across refreshes by updateOrderListInfo so a page does not jump
     * when the server returns its list in another order.
     */
    List<M_OrderInfo> updatedOrderList=new ArrayList<M_OrderInfo>();
    /**
     * Scratch id lists for the merge, holding the ids of the previous list and of the new reply;
     * both must be empty before each merge.
     */
    List<String> mPreOrderIds=new ArrayList<String>();
    List<String> mOrderIds=new ArrayList<String>();
    /**
     * Indicator dots, index-aligned with the pager pages.
     */
    private List<ImageView> mImgViews=new ArrayList<ImageView>();
    /**
     * Selected page index; restored on each rebuild and moved to the last page when a new order
     * appears.
     */
    private int num=0;
    /**
     * Loading overlay created by showKProgressHUDLoad; dismissed on a list reply or on an error.
     */
    private KProgressHUD kdPro;
    /**
     * Created once on the first pager fill, then given the new page list on later refreshes.
     */
    private FragAdapter adapter=null;
    /**
     * Order id used by the end-charge and score requests; set by stopCharge and by disposeMsg.
     */
    private String chargeId;
    @ViewInject(R.id.convenientBanner)
    ConvenientBanner mConvenientBanner;
    @ViewInject(R.id.image_banner)
    UILImageView image_banner;
    /**
     * Parameter table for the focus-image request, built in setBanner before the request is sent.
     */
    private String[][] focusImgPostParam;
    /**
     * Last parsed banner list; resume restarts auto-turning only when it holds more than one
     * image.
     */
    List<M_FocusImg> bannerLists = new ArrayList<M_FocusImg>();
    /**
     * Reference banner size in pixels; only the ratio of the two is used, to scale the banner to
     * the screen width.
     */
    private final int BANNER_WIDTH_DEF=750;
    private final int BANNER_HEIGHT_DEF=200;
    private int banner_width=BANNER_WIDTH_DEF ;
    private int banner_height=BANNER_HEIGHT_DEF;
    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so comment receives share events only while
        // the page is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    @Override
    protected void create(Bundle savedInstanceState) {
        setId("ActCharge");
        // Binds the @ViewInject fields; initView uses them right after, so this must come first.
        ViewUtils.inject(this);
        LoadShow=false;
        initView();
    }

    private void initView(){
        // Starts the pager with no orders, so a single blank page shows before any reply arrives.
        setViewPagerData(new ArrayList<M_OrderInfo>());
        setBanner();
        LoadUserInfo(JLoginUtils.isLogin());

        rl_frame_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JLogUtils.D("click");

                Intent intent=new Intent();
                intent.setClass(ActCharge.this,ActPileGroup.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing pile screen in the task is brought
                // forward instead of a new one being stacked on it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Same extras as the nearby button except "index_map", which is "index_map" here
                // and "index_list" there.
                intent.putExtra("index_map","index_map");
                intent.putExtra("num",search_flag);
                intent.putExtra("param",defaultParam);
                intent.putExtra("cityName",F.LOC_CITY_NAME);
                intent.putExtra("cityCode",F.LOC_CITY_CODE);
                startActivity(intent);
            }
        });


        rl_frame_nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent();
                intent.setClass(ActCharge.this, ActPileGroupList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("num",search_flag);
                intent.putExtra("param",defaultParam);
                intent.putExtra("index_map","index_list");
                intent.putExtra("cityName",F.LOC_CITY_NAME);
                intent.putExtra("cityCode",F.LOC_CITY_CODE);
                startActivity(intent);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can report the share outcome to
        // umShareListener.
        UMShareAPI.get(ActCharge.this).onActivityResult(requestCode, resultCode,data);
        Log.d("result","onActivityResult");
    }



    /**
     * Reports the share outcome with a toast; attached to every ShareAction built by shareCharge.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(ActCharge.this, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ActCharge.this, "分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ActCharge.this, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Opens the share popup. Its callback passes the chosen target in obj[0]: 0 picks WeChat chat
     * and any other value WeChat Moments. The text is used as both title and body, with the app
     * icon and the given link.
     */
    private void shareCharge(final String contentInfo, final String linkUrl){

       new PopSharePileCharge(this, new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
                int type=(int)obj[0];
                SHARE_MEDIA platform=type==0?SHARE_MEDIA.WEIXIN:SHARE_MEDIA.WEIXIN_CIRCLE;
                new ShareAction(ActCharge.this).withTitle(contentInfo).withText(contentInfo)
                        .setPlatform(platform)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(ActCharge.this, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))).withTargetUrl(linkUrl)
                        .share();
            }
        }
        ).show();


    }
    /**
     * Runs on the main thread for each MWeiXinShare event while registered: offers to share the
     * event's message with the app download link, then reloads the order list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void comment(MWeiXinShare share){
        JLogUtils.D(" comment comment");
        shareCharge(share.getMessage(),"http://a.app.qq.com/o/simple.jsp?pkgname=com.obtelio.isv.jmft");
        dataLoad(new int[]{6});
    }
    @Override
    protected void resume() {
        super.resume();
        // Reloads orders every time the page returns; the reply restarts the poll that pause
        // stopped.
        LoadChargeData();
        // A single banner does not loop, so turning restarts only for two or more images.
        if(bannerLists!=null&&bannerLists.size()>1){
            mConvenientBanner.startTurning(3000);
        }

    }



    @Override
    protected void pause() {
        super.pause();
        mConvenientBanner.stopTurning();
        // The list poll stops while hidden too; resume's list reload starts it again.
        stopTimer();

    }

    @Override
    public void destroy() {
        // A list reply that lands after pause restarts the poll; it ends with the page.
        stopTimer();
        super.destroy();
    }

    /**
     * Logged in: shows the loading overlay if the stored flag asks for it and requests the order
     * list. Logged out: merges an empty list, which removes every previous order and leaves only
     * the blank page.
     */
    private void LoadChargeData(){

        if(JLoginUtils.isLogin()){
            if(F.getIsNeedLoading(this)){
                showKProgressHUDLoad(ActCharge.this);
            }
            dataLoad(new int[]{6});

        }else{
            setViewPagerData(new ArrayList<M_OrderInfo>());

        }
    }



    /**
     * Logged in: requests the profile, whose reply calls updateUserInfo. Logged out: shows the
     * login prompt. disposeMsg type 4 runs this again.
     */
    private void LoadUserInfo(boolean isLogin){
        if(isLogin){
            dataLoad(new int[]{7});
        }else{
            rl_charge_myinfo_not_login.setVisibility(View.VISIBLE);
            rl_charge_myinfo_login.setVisibility(View.GONE);
            rl_charge_myinfo_not_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent login = new Intent();
                    login.setClass(ActCharge.this, ActLogin.class);
                    startActivity(login);
                }
            });
        }
    }

    /**
     * Switches to the logged-in panel and fills it from the user data held in F. It therefore runs
     * after F.setUserInfo, and the avatar is set only when a head image path exists.
     */
    private void updateUserInfo(){
        rl_charge_myinfo_not_login.setVisibility(View.GONE);
        rl_charge_myinfo_login.setVisibility(View.VISIBLE);


        charge_tv_myinfo.setText("您好，"+F.NICKNAME);
        if((!TextUtils.isEmpty(F.HEADIMG))){
            charge_headimg.setUrlObj(F.getCompleteUrlLink(F.HEADIMG));
            LogUtils.d("head:"+F.getCompleteUrlLink(F.HEADIMG));
        }

        rl_charge_myinfo_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userCenter = new Intent();
                userCenter.setClass(ActCharge.this, ActUserCenter.class);
                startActivity(userCenter);
            }
        });
    }


    /**
     * Builds the city parameter from select_city and requests the focus images; the reply goes to
     * the focusList branch of disposeMessage.
     */
    private void setBanner() {
        postUtils.setReFreshParam("city",select_city,"");
        focusImgPostParam=postUtils.getReFreshParam();
        dataLoad(new int[]{5});
    }

    // 网络请求
    @Override
    public void dataLoad(int[] types) {

        // Only the first type code is read, and a code not listed sends nothing. Each request is
        // named by its method, and disposeMessage matches the reply by that same name.
        if (types[0] == 5)
        {//焦点图
            loadData(new Updateone[] { new Updateone2json("focusList",  focusImgPostParam) });
        }else if(types[0] == 8)
        {
            loadData(new Updateone[] { new Updateone2json("carChargeEnd",  new String[][]{{"chargeId",chargeId}}) });
        }else if(types[0] == 7)
        {
            loadData(new Updateone[] { new Updateone2json("getUserInfo",  new String[][]{}) });
        }else if(types[0] == 10)
        {
            // Sends a fixed score of 5 for the order in chargeId.
            loadData(new Updateone[] { new Updateone2json("orderScore",  new String[][]{{"chargeId",chargeId},{"score","5"}}) });
        }
        else if (types[0] == 6)
        {
            loadData(new Updateone[] { new Updateone2json("carChargeList",  new String[][]{}) });
        }
    }




    /**
     * 处理服务器提醒
     *
     * @param son
     * @throws Exception
     */
    @Override
    public void disposeMessage(Son son) throws Exception {
        // Replies without a body are ignored.
        if(son.build!=null){

            if (son.mgetmethod.equals("focusList"))
            {
                banner_width= ScreenUtils.getScreenWidth(this) ;
                // Scales the 750x200 reference to the screen width; a 1080-pixel-wide screen gives
                // 1080*200/750 = 288 pixels high.
                banner_height=(int)((banner_width*BANNER_HEIGHT_DEF)*1.0/BANNER_WIDTH_DEF);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(banner_width, banner_height);
                bannerLists = JSONHandleUtils.parseResponseArray(son.build.toString(), M_FocusImg.class);
                // With no images, a static image of the same size takes the carousel's place.
                if(bannerLists==null||bannerLists.isEmpty()){
                    image_banner.setVisibility(View.VISIBLE);
                    image_banner.setLayoutParams(params);
                    mConvenientBanner.setVisibility(View.GONE);
                }else{
                    mConvenientBanner.setVisibility(View.VISIBLE);
                    image_banner.setVisibility(View.GONE);
                    mConvenientBanner.setLayoutParams(params);
                    setBannerData(bannerLists);
                }
            }
            else if (son.mgetmethod.equals("carChargeList")) {
                List<M_OrderInfo> orderInfoList=JSONHandleUtils.parseResponseArray((JSONObject)son.build,M_OrderInfo.class);
                // The reply is merged into the pager and the overlay is closed. While still logged
                // in, the 30-second poll is reset to count from this reply.
                setViewPagerData(orderInfoList);
                if(kdPro!=null){
                    kdPro.dismiss();
                }
                if(JLoginUtils.isLogin()){
                    setTimeRefresh();
                }
            }
            else if(son.mgetmethod.equals("carChargeEnd")){
                try{
                    M_Common common=JSONUtils.deserialize(son.build.toString(),M_Common.class);
                    // A 400 code shows the server's text, if any, and stops there. Any other code
                    // is parsed as an order and the list is reloaded; a parse failure is logged
                    // and leaves the list unchanged.
                    if(common.getCode()==400){
                        if(!TextUtils.isEmpty(common.getText())){
                            XMessage.alert(this,common.getText());
                        }
                    }else{
                        M_OrderInfo orderInfo=JSONHandleUtils.parseResponse(son.build.toString(),M_OrderInfo.class);
                        orderInfo.getStatus().intValue();

                        dataLoad(new int[]{6});
                    }
                }catch (Exception e){
                    JLogUtils.E(e);
                }
            }else if(son.mgetmethod.equals("getUserInfo"))
            {
                try{
                    M_User m_user= JSONHandleUtils.parseResponse(son.build.toString(), M_User.class);

                    // updateUserInfo reads the nickname and head image from F, so the profile is
                    // stored there before it runs.
                    F.setUserInfo(this,m_user);
                    updateUserInfo();
                }catch(JSONException e){
                    JLogUtils.E(e);
                }

            }
            else if(son.mgetmethod.equals("orderScore"))
            {
                try{
                    M_Common m_common=JSONHandleUtils.parseResponse(son.build.toString());
                    // Only a 200 code reloads the list; other codes and parse errors leave it
                    // unchanged.
                    if(m_common.getCode()==200){
                        dataLoad(new int[]{6});
                    }
                }catch(Exception e){
                    JLogUtils.E(e);
                }

            }
        }



    }

    @Override
    public void showError(MException me) {
        // Clears the loading flag only when an overlay exists, so later list loads skip the
        // overlay.
        super.showError(me);
        if(kdPro!=null){
            kdPro.dismiss();
            F.setIsNeedLoading(this, false);
        }
    }

    /**
     * Maps each image path to a full URL and gives the carousel a holder creator. A tap reports
     * the page index in obj[0], which picks the matching entry of bannerData, so the two lists
     * stay index-aligned.
     */
    public void setBannerData(final List<M_FocusImg> bannerData) {
        List<String> networkImages = new ArrayList<String>();

        for (int i = 0; i < bannerData.size(); i++) {
            networkImages.add( F.getCompleteUrlLink(bannerData.get(i).imgUrl));
        }
        mConvenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView(banner_width, banner_height, new XCallbackListener() {
                            @Override
                            protected void callback(Object... obj) {
                               setBannerClick(bannerData.get((Integer) obj[0]));
                            }
                        });
                    }
                }, networkImages)
                ;

        // Two or more images loop, auto-turn every 3 seconds and show centered dot indicators; a
        // single image is fixed, with no swiping.
        if(networkImages!=null&&networkImages.size()>1){
            mConvenientBanner.setManualPageable(true);
            mConvenientBanner.setCanLoop(true);
            mConvenientBanner.startTurning(3000);
            mConvenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            mConvenientBanner.setPageIndicator(new int[]{R.drawable.tip_check_banner_n, R.drawable.tip_check_banner_s});
        }else{
            mConvenientBanner.setManualPageable(false);
            mConvenientBanner.setCanLoop(false);
            mConvenientBanner.stopTurning();
        }
    }

    /**
     * refType 0 opens the in-app web page at the configured focus-image prefix plus the banner id,
     * with a fixed title. refType 1 opens refId itself as the URL, with no title. Any other type
     * does nothing.
     */
    public void setBannerClick(M_FocusImg bannerClick) {
        switch (bannerClick.getRefType()) {
            case 0:
                Intent ref_0 = new Intent();
                ref_0.setClass(this, ActWeb_H5.class);
                ref_0.putExtra("title", getResources().getString(R.string.focus_img_title));
                ref_0.putExtra("url",BuildDataConfig.FOUCS_IMG_REF_TYPE_0 +bannerClick.getId());
                ref_0.putExtra("isNeedBackBtn",true);
                ref_0.putExtra("from", "index");
                startActivity(ref_0);
                LogUtils.d("ref_type0: " + BuildDataConfig.FOUCS_IMG_REF_TYPE_0 + bannerClick.getId());
                break;
            case 1:
                Intent intent = new Intent();
                intent.setClass(this, ActWeb_H5.class);
                intent.putExtra("title", "");
                intent.putExtra("url", bannerClick.getRefId());
                intent.putExtra("isNeedBackBtn",true);
                intent.putExtra("from", "index");
                startActivity(intent);
                break;

        }
    }





    /**
     * Records the order, tells the user the stop is in progress and sends the end-charge request;
     * its reply is handled in the carChargeEnd branch.
     */
    public void stopCharge(String _orderId){
        this.chargeId=_orderId;
        XMessage.alert(this,"正在停止充电，请稍等...");
        dataLoad(new int[]{8});
    }



    /**
     * Merges the new order list into updatedOrderList so each order keeps its pager position. An
     * order still present is replaced in place, one no longer returned is removed, and a new one
     * is appended. For example, old [A,B,C] and new [C,D,A] give [A,C,D]. When anything is
     * appended, num moves to the last page so the newest order is shown. mOrderIds and mPreOrderIds
     * must be empty on entry, which is why setViewPagerData clears them first.
     */
    private void updateOrderListInfo(List<M_OrderInfo> newOrderInfos){

        if(updatedOrderList!=null){
            int mPreSize=updatedOrderList.size();
            int mNowSize=newOrderInfos.size();

            for(M_OrderInfo m:newOrderInfos){
                mOrderIds.add(m.getId());
            }
            for(M_OrderInfo m:updatedOrderList){
                mPreOrderIds.add(m.getId());
            }
            List<Integer> notInPosList=new ArrayList<Integer>();
            // First pass: each old position is replaced by the new order with the same id or
            // marked for removal. If the reply repeats an id, indexOf picks the first match.
            for(Integer i=0;i<mPreSize;i++){
                if(mOrderIds.contains(mPreOrderIds.get(i))){
                    int pos=mOrderIds.indexOf(mPreOrderIds.get(i));
                    updatedOrderList.set(i,newOrderInfos.get(pos));
                }else{
                    notInPosList.add(i);
                }
            }

            if(notInPosList!=null){
                // 从后往前删除，避免删除后下标错位
                for(int j=notInPosList.size()-1;j>=0;j--){
                    JLogUtils.D("删除不存在的订单："+String.valueOf(notInPosList.get(j)));
                    updatedOrderList.remove(notInPosList.get(j).intValue());
                }
            }
            boolean isAdd=false;
            // Second pass: appends reply orders whose id was not in the old list, in reply order.
            for(int m=0;m<mNowSize;m++){
                if(mPreOrderIds.contains(mOrderIds.get(m))){
                    JLogUtils.D("跳过");
                }else{
                    isAdd=true;
                    updatedOrderList.add(newOrderInfos.get(m));
                }

            }
            if(isAdd){
                JLogUtils.D("跳过,***");
                // Old [A,B] and new [A,B,C] give [A,B,C] and num 2.
                num=updatedOrderList.size()-1;
            }
        }else{
           JLogUtils.D("上次订单为null，则说明第一次充电");
            updatedOrderList=newOrderInfos;
        }
    }


    /**
     * Rebuilds all pages from the merged list. With 1 to 5 orders a blank order page with status 0
     * is appended, so 3 orders give 4 pages and 4 dots; 6 or more get no extra page. With none,
     * the dots are hidden and only the blank page shows, with the adapter set up here because
     * setViewPagerClick is skipped.
     */
    public void setViewPagerData( List<M_OrderInfo> newOrderInfos){
        // Cleared here because updateOrderListInfo appends to both lists without clearing them.
        mPreOrderIds.clear();
        mOrderIds.clear();
        updateOrderListInfo(newOrderInfos);
        mFragmentChargeList.clear();
        int orderSize=updatedOrderList.size();
        if(orderSize>=6){
            llLyout.setVisibility(View.VISIBLE);
            for(int j=0;j<orderSize;j++){
                mFragmentChargeList.add(FragmentCharge.getInstance(updatedOrderList.get(j),updatedOrderList.get(j).getStatus()));
            }
            setViewPagerClick(orderSize);
        }else if(orderSize>=1){
            llLyout.setVisibility(View.VISIBLE);
            for(int j=0;j<orderSize;j++){
                mFragmentChargeList.add(FragmentCharge.getInstance(updatedOrderList.get(j),updatedOrderList.get(j).getStatus()));
            }
            mFragmentChargeList.add(FragmentCharge.getInstance(new M_OrderInfo(),0));
            setViewPagerClick(orderSize+1);
        }else{
            llLyout.setVisibility(View.GONE);
            mFragmentChargeList.add(FragmentCharge.getInstance(new M_OrderInfo(),0));
            LogUtils.d("0条订单，直接显示一个扫码充电,adapter ==null");
            if(adapter ==null){
                LogUtils.d("adapter ==null");
                adapter = new FragAdapter(getSupportFragmentManager(), mFragmentChargeList );
                mViewPager.setAdapter(adapter);
            }else{
                LogUtils.d("adapter !=null");
            adapter.setList(mFragmentChargeList);
            }
        }
    }


    /**
     * Rebuilds one 25x5 dp dot per page with 3-pixel side margins and highlights the dot at num.
     * It then hands the pages to the adapter and moves the pager to num. Each call sets a new
     * page-change listener in place of the old one.
     */
    private void  setViewPagerClick(int size) {
        mImgViews.clear();
        llLyout.removeAllViews();

        for(int i=0;i<size;i++) {
            ImageView imgView=new ImageView(this);
            imgView.setBackgroundResource(R.drawable.star_check_t_h);
            mImgViews.add(imgView);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams( DensityUtil.dip2px(this, 25), DensityUtil.dip2px(this, 5));
            params.setMargins(3, 0, 3, 0);
            imgView.setLayoutParams(params);
            llLyout.addView(imgView);
        }
        // num is set from a page index or from the last merged position; orders gone since then
        // leave fewer pages, so it is brought below size first.
        num=Math.min(num,size-1);
        imgViewpitch=mImgViews.get(num);
        imgViewpitch.setImageResource(R.drawable.star_check_t_n);

        LogUtils.d("current item :"+ num);
        if(adapter ==null){
            LogUtils.d("adapter ==null");
            adapter = new FragAdapter(getSupportFragmentManager(), mFragmentChargeList );
            mViewPager.setAdapter(adapter);
        }else{
            LogUtils.d("adapter !=null");
            adapter.setList(mFragmentChargeList);
        }


        // Returns to the page the user was on, or to the last page after a new order was appended.
        mViewPager.setCurrentItem(num);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Moves the highlight to the selected dot and records the index in num, so the
                // next refresh returns to this page.
                LogUtils.d("position ——> "+String.valueOf(mImgViews.get(arg0)));
                imgViewpitch.setImageResource(R.drawable.star_check_t_h);
                imgViewpitch=mImgViews.get(arg0);
                imgViewpitch.setImageResource(R.drawable.star_check_t_n);
                num=arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }
    /**
     * 处理回调
     *
     * @param type
     * @param obj
     */
    @Override
    public void disposeMsg(int type, Object obj) {
        super.disposeMsg(type, obj);

        // 5、6、7 依次向下执行，最终都会关闭定时器
        switch (type) {
            // Type 4 re-checks the login state and refreshes the greeting panel.
            case 4:
                LoadUserInfo(JLoginUtils.isLogin());
                break;

            // Type 5 carries an order id in obj and sends the score request before falling
            // through.
            case 5:
                chargeId=obj.toString();
                dataLoad(new int[]{10});

            // This reload's reply calls setTimeRefresh, so while logged in the timer stopped below
            // starts again.
            case 6:
                if(JLoginUtils.isLogin()){
                    dataLoad(new int[]{6});
                }

            case 7:
                try{
                    // Records obj as the order id only when it is a String.
                    if(obj!=null&&obj instanceof String){
                        chargeId=(String) obj;
                    }

                }catch(Exception e){
                    LogUtils.e(this,e);
                }

            case 8:
                MLog.D("我的页面退出后关闭定时器,stopTimer");
                stopTimer();
                break;
        }
    }



 /**
  * Does nothing if a timer already exists, so a second start never adds a second schedule;
  * setTimeRefresh calls stopTimer first to get a fresh one. Times are in milliseconds.
  */
 public void startTimer(String orderid,int delayTime,int repeatTime){
     if(mTimer==null){
         mTimer = new Timer();
         stopTimerTask();
         mTimerTask = new RefreshTask(orderid);
         mTimer.schedule(mTimerTask, delayTime,repeatTime);
     }else{
         LogUtils.d("定时器已经开启");
     }
    }

    /**
     * Cancels the timer thread and drops both references, so the next startTimer creates a new
     * Timer; a cancelled Timer cannot be scheduled again.
     */
    public void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer=null;
        }
        stopTimerTask();
    }
    private  void stopTimerTask(){
        if (mTimerTask != null) {
            LogUtils.d("------------------------stopTimerTask----------------");
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    /**
     * Created on the main thread with the activity, so messages from the timer thread are handled
     * there and the list request starts on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only message code 1, sent by RefreshTask, triggers a refresh.
            if (msg.what == 1){
                try{
                    String orderId=msg.obj.toString();
                    refreshCharge(orderId);
                }catch(Exception e){
                    LogUtils.d("887 catch");
                    LogUtils.e(ActCharge.this,e);
                }
            }
        }
    };

    @Override
    protected void setViewsListener() {
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    //设置定时刷新
    private void setTimeRefresh(){

        // Restarting here makes the next poll fall 30 seconds after the latest list reply rather
        // than on a fixed clock.
        stopTimer();
        startTimer("",30000,30000);
    }

    //刷新页面
    public void refreshCharge(String orderId){
        LogUtils.d("ActCharge:refreshCharge()");
        dataLoad(new int[]{6});
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message to mHandler and does not touch
     * views.
     */
    class RefreshTask extends TimerTask {
        private  String orderId;
        public RefreshTask(String orderId) {
            this.orderId=orderId;
        }
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            message.obj=orderId;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Spinning overlay labelled as loading charge data, cancellable by the user and with no
     * background dimming; kept in kdPro so a list reply or an error can dismiss it.
     */
    private void showKProgressHUDLoad(Context con){
        kdPro= KProgressHUD.create(con);
        kdPro.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在加载充电数据")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0F)
                .show();
    }

}
