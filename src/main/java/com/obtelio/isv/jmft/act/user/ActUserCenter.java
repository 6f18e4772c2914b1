/*
 * Shows the signed-in user's profile summary and sends taps on its rows to other screens. On
 * create it fills the views from the cached F.userInfo, if there is one. Each resume sends a
 * getUserInfo request. disposeMessage parses the reply into m_user, redraws the views, stores the
 * user through F.setUserInfo and notifies handlers registered as "ActCharge" with code 4. onClick
 * picks its action by view id: it opens an activity or web page (passing m_user where needed),
 * shows a call dialog, or signs out.
 */
package com.obtelio.isv.jmft.act.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.widget.MImageView;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.RoundImageView;

@ContentView(R.layout.act_user_center)
public class ActUserCenter extends ActBase implements View.OnClickListener {

	@ViewInject(R.id.rl_user_info)
	RelativeLayout mRlUserInfo;
	@ViewInject(R.id.img_user_icon)
	RoundImageView mImgUserIcon;
	@ViewInject(R.id.tv_nickname)
	TextView mTvNickname;
	@ViewInject(R.id.img_level)
	MImageView mImgLevel;
	@ViewInject(R.id.img_arrow)
	ImageView mImgArrow;
	@ViewInject(R.id.tv_usercenter_message)
	TextView mTvUsercenterMessage;
	@ViewInject(R.id.tv_usercenter_fav)
	TextView mTvUsercenterFav;
	@ViewInject(R.id.img_arrow_1)
	ImageView mImgArrow1;
	@ViewInject(R.id.ll_account)
	LinearLayout mLlAccount;
	
	@ViewInject(R.id.tv_tip)
	TextView		 mTvTip;
	@ViewInject(R.id.tv_account_lable)
	TextView mTvAccountLable;
	@ViewInject(R.id.tv_start_money)
	TextView mTvStartMoney;
	@ViewInject(R.id.img_arrow_2)
	ImageView mImgArrow2;
	@ViewInject(R.id.tv_recharge_lable)
	TextView mTvRechargeLable;
	@ViewInject(R.id.tv_start_integral)
	TextView mTvStartIntegral;
	@ViewInject(R.id.rl_recharge)
	RelativeLayout mRlRecharge;
	@ViewInject(R.id.tv_charge_lable)
	TextView mTvChargeLable;
	@ViewInject(R.id.tv_start_count)
	TextView mTvStartCount;
	@ViewInject(R.id.rl_charge)
	RelativeLayout mRlCharge;
	@ViewInject(R.id.tv_cs_num_lable)
	TextView mTvCsNumLable;
	@ViewInject(R.id.rl_cs_num)
	RelativeLayout mRlCsNum;
	@ViewInject(R.id.tv_feedback_lable)
	TextView mTvFeedbackLable;
	@ViewInject(R.id.rl_feedback)
	RelativeLayout mRlFeedback;
	@ViewInject(R.id.tv_operation_lable)
	TextView mTvOperationLable;
	@ViewInject(R.id.rl_operation)
	RelativeLayout mRlOperation;
	@ViewInject(R.id.btn_sign_out)
	Button mBtnSignOut;
	@ViewInject(R.id.img_headview_left)
	private ImageView img_headview_left;
	@ViewInject(R.id.img_headview_right)
	private ImageView img_headview_right;
	@ViewInject(R.id.img_point)
	 private ImageView img_point;
	private static final String TAG = "我的";

	@Override
	protected void create(Bundle savedInstanceState) {
		// Injection must come first, because the listeners below dereference the injected header
		// views.
		ViewUtils.inject(this);

		
		LoadShow = false;

		img_headview_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		img_headview_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startSet(ActUserCenter.this);
			}
		});
		// Seeding m_user from the cached copy lets the screen show data, and lets clicks pass a
		// user, before the first getUserInfo reply arrives.
		if (F.userInfo != null) {
			setViewsData(m_user = F.userInfo);
		}

	}

	/**
	 * Static so it can be called with any Context; the right header icon calls it with this
	 * activity.
	 */
	public static void startSet(Context context) {
		Intent starter = new Intent(context, ActUserSet.class);
		context.startActivity(starter);
	}

	/**
	 * Only these three views get this activity as their click listener here; the other cases in
	 * onClick run only for views that have it attached.
	 */
	@Override
	protected void setViewsListener() {
		mTvUsercenterMessage.setOnClickListener(this);
		mTvUsercenterFav.setOnClickListener(this);
		mLlAccount.setOnClickListener(this);
	}

	/**
	 * The user must not be null, and getTotalAmount and getVoucherCnt must return non-null values,
	 * because toString is called on them.
	 */
	private void setViewsData(M_User m_user) {
		if (!TextUtils.isEmpty(m_user.getHeadImgUrl())) {
			mImgUserIcon.setUrlObj(F.getCompleteUrlLink(m_user.getHeadImgUrl()));
		}
		mTvNickname.setText(m_user
				.getNickName());
		// The tip is shown only when completedFlag is 0; any other value hides it.
		mTvTip.setVisibility(m_user.getCompletedFlag() ==0 ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the dot's space in the layout, so the row does not
		// shift when the unread count reaches zero.
		if(m_user.getMsgUnreadCnt() == 0){
			img_point.setVisibility(ImageView.INVISIBLE);
		}else
		 img_point.setVisibility(ImageView.VISIBLE);
		mTvUsercenterMessage.setText("");
		// Shows unread over total, e.g. 2 unread of 10 messages gives "我的消息(2/10)".
		mTvUsercenterMessage.setText("我的消息("+m_user.getMsgUnreadCnt()+"/"+m_user.getMsgCnt()+")");
		mTvUsercenterFav.setText("我的收藏("+m_user.getFavouriateCnt()+")");
		mTvStartMoney.setText(m_user.getTotalAmount().toString());
		mTvStartIntegral.setText(m_user.getIntegral()+"");
		mTvStartCount.setText(m_user.getVoucherCnt().toString());
		
	}

	@Override
	protected void resume() {
		// Refreshing on every resume means changes made in screens opened from here show up on
		// return.
		dataLoad(new int[] { 1 });
		super.resume();
	}

	@Override
	public void dataLoad(int[] types) {
		// Only type 1 sends a request; any other first element does nothing.
		if (types[0] == 1) {
			loadData(new Updateone[] { new Updateone2json("getUserInfo", new String[0][]) });
		}
	}

	@Override
	public void disposeMsg(int flag, Object object) {
		super.disposeMsg(flag, object);
	}

	/**
	 * The cached user until the first getUserInfo reply; the user info, account and password cases
	 * pass or read it.
	 */
	private M_User m_user;
	
	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son.build != null) {
			if (son.mgetmethod.equals("getUserInfo")) {
				// The parsed reply replaces the cached user, so later clicks pass the fresh copy.
				m_user = JSONHandleUtils.parseResponse(son.build.toString(),M_User.class);
				setViewsData(m_user);
				// Storing the user lets other readers of F.userInfo see it; the broadcast then
				// tells ActCharge handlers (code 4) that new data is available.
				F.setUserInfo(this, m_user);
				Frame.HANDLES.sentAll("ActCharge", 4, null);
			}
		}
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		// One shared intent serves most cases; the user info case builds its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 个人信息
		case R.id.rl_user_info:
			Intent userinfo = new Intent();
			userinfo.setClass(this,ActUserInfo.class);
			// The user travels as an extra keyed by M_User's class name; ActUserAccount below uses
			// the same key.
			userinfo.putExtra(M_User.class.getName(), m_user);
			startActivity(userinfo);
			break;
		// 点击消息
		case R.id.tv_usercenter_message:

			intent.setClass(this, ActWeb_H5.class);
			intent.putExtra("title", "我的消息");
			intent.putExtra("url", "/toMyMessageList.do?accountId="+F.USERID);
			startActivity(intent);
			break;
		// 点击我的收藏
		case R.id.tv_usercenter_fav:
			intent.setClass(this, ActFavoriteList.class);
			startActivity(intent);
			break;
		// 账户详情
		case R.id.ll_account:
			intent.setClass(this, ActUserAccount.class);
			intent.putExtra(M_User.class.getName(), m_user);
			startActivity(intent);
			break;
		// 进入余额充值
		case R.id.rl_recharge:
			intent.setClass(this, ActUserRecharge.class);
			startActivity(intent);
			break;
		case R.id.rl_password:
			intent.setClass(this, ActUserPassword.class);
			// Converts the int flags to booleans: 1 becomes true, any other value false.
			intent.putExtra("USEPAYPASSWORD_TYPE", m_user.getUsePayPassword()==1?true:false);
			intent.putExtra("HASPAYPASSWORD_TYPE", m_user.getHasPayPassword()==1?true:false);
			startActivity(intent);
			break;	
		// 进入充电记录
		case R.id.rl_charge:
			intent.setClass(this, ActUserChargeRecord.class);
			startActivity(intent);
			break;
		// 客户电话
		case R.id.rl_cs_num:
			// A confirmation dialog shows the number; only "呼叫" starts ACTION_CALL, which dials
			// directly, while "取消" just closes the dialog.
			new AlertDialog.Builder(this)
			.setTitle("是否呼叫电话？")
			.setMessage(F.TELPHONE)
					.setPositiveButton("呼叫",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+F.TELPHONE));
									startActivity(intent);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).create().show();
			break;
		// 用户反馈
		case R.id.rl_feedback:
			intent.setClass(this, ActUserFeedbackList.class);
			startActivity(intent);
			break;

		// 操作流程
		case R.id.rl_operation:
			intent.setClass(this, ActWeb_H5.class);
			intent.putExtra("title", "操作流程");
			intent.putExtra("url", F.getCompleteUrlLink("/operational.do"));
			startActivity(intent);
			break;

		case R.id.btn_sign_out:
			// Overwriting the stored user with an empty M_User is what logs the user out locally
			// before the push switch is updated.
			F.setUserInfo(ActUserCenter.this, new M_User());
			F.setPushSwitch(ActUserCenter.this);
			intent.setClass(ActUserCenter.this, ActLogin.class);
			// NEW_TASK with CLEAR_TASK removes every activity in the task, so the login screen is
			// left alone and Back cannot return to signed-in screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			//刷新充电首页登出
			Frame.HANDLES.sentAll("ActCharge", 8, null);
			finish();
			break;
		default:
			break;
		}

	}

}
