/*
 * Gives payment screens three channels that all end in the abstract onPaySuccess or onPayFail with
 * a PAYTYPE code. payZFB runs the Alipay PayTask on a worker thread and posts the raw result
 * string to mHandler, which parses it on the handler's thread. payYL launches the UnionPay plugin,
 * and its outcome comes back through onActivityResult. payWX parses a JSON string into a PayReq
 * and sends it through the shared IWXAPI, and a WeChat order id can be kept in the WX_INFO
 * preferences file.
 */
package com.obtelio.isv.jmft.act.charge.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mdx.mobile.log.MLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.utils.JLogUtils;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;

import java.util.List;

/**
 * 抽象的支付类，支付接口统一在此处进行 1、把支付回调统一处理 2、统一业务逻辑的处理
 */
public  abstract class ApiPay  extends ActBase{
    /******************************微信支付部分**********************************/
    //微信支付部分代码
    public static String WX_INFO = "WX_INFO";
    public static final String WX_KEY = "WX_APP_ID";
    /**
     * Built while the activity instance is constructed, with the activity as context; payWX asks
     * it whether WeChat is installed and registers WX_KEY on it just before each sendReq.
     */
    protected IWXAPI api = WXAPIFactory.createWXAPI(this, null); //支付的微信类
    
    public static String getWXInfo(Context context) {
    	SharedPreferences preferences = context.getSharedPreferences(WX_INFO, Context.MODE_PRIVATE);
    	String WXOrderId = preferences.getString("WXOrderId", "");
    	return WXOrderId;
    }
    
    
    /**
     * commit writes synchronously, so a getWXInfo call right after returns the new id; a later
     * call replaces the earlier id, and getWXInfo returns an empty string until one is stored.
     */
    public static void setWXInfo(Context context,String WXOrderId) {
    	SharedPreferences preferences = context.getSharedPreferences(WX_INFO,Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preferences.edit();     
    	editor.putString("WXOrderId", WXOrderId);   
    	editor.commit();     
    }
	/******************************支付宝支付部分**********************************/
    //支付宝支付部分代码
    protected static final int SDK_PAY_FLAG = 1;
    
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (resultStatus.equals("9000")) {
					JLogUtils.D("支付宝支付回调成功： " + resultStatus);
					Toast.makeText(ApiPay.this, "支付成功", Toast.LENGTH_SHORT).show();
					onPaySuccess(PAYTYPE_ZFB);
					ApiPay.this.finish();
				} else {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ApiPay.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						Toast.makeText(ApiPay.this, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}
					onPayFail(PAYTYPE_ZFB);
				}
				break;
			}
			}
			super.handleMessage(msg);
		};
	};
	
    public void payZFB(String aliInfo) {
		if (TextUtils.isEmpty(aliInfo)) {
			Toast.makeText(ApiPay.this, "支付宝签名信息错误", Toast.LENGTH_LONG).show();
		} else {
			try {
				LogUtils.d("aliInfoaliInfo = "+aliInfo);
				final String orderInfo = aliInfo; // 订单信息
				
				// The pay call runs on its own thread, and its result is wrapped in a Message
				// tagged SDK_PAY_FLAG so that parsing and UI work happen in mHandler.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(ApiPay.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(orderInfo);
						Log.i("info", "result = " + result);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				// 在后台线程中调用支付接口
				Thread payThread = new Thread(payRunnable);
				payThread.start();

			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(ApiPay.this, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}


/******************************银联支付部分**********************************/	
	//银联支付部分
	public static final String YLPAY_STATE = "00";

	/**
	 * 银联支付
	 * 
	 * @param tradeNoInfo
	 */
	public void payYL(String tradeNoInfo) {
		if (TextUtils.isEmpty(tradeNoInfo)) {
			Toast.makeText(ApiPay.this, "银联交易流水号生成失败", Toast.LENGTH_LONG).show();
		} else {
			try {
				// When startPay returns -1, the bundled PayActivity is started instead with the
				// same serial number and mode string; exceptions from either call are only
				// printed, and no callback fires.
				int flag = UPPayAssistEx.startPay(ApiPay.this, null, null, tradeNoInfo, YLPAY_STATE);
				if (flag == -1) {
					UPPayAssistEx.startPayByJAR(ApiPay.this, PayActivity.class, null, null,tradeNoInfo, YLPAY_STATE);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result passes through here whatever its requestCode, and a null Intent
		// returns with no callback.
		if (data == null) {
			return;
		}
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// Success calls onPaySuccess with no toast and no finish; fail and cancel both report
		// onPayFail(PAYTYPE_YL), and any other pay_result value is ignored.
		if (str.equalsIgnoreCase("success")) {
			MLog.D("银联回调 -------------支付成功！");
			onPaySuccess(PAYTYPE_YL);
		} else if (str.equalsIgnoreCase("fail")) {
			Toast.makeText(ApiPay.this, "支付失败", Toast.LENGTH_SHORT).show();
			onPayFail(PAYTYPE_YL);
		} else if (str.equalsIgnoreCase("cancel")) {
			Toast.makeText(ApiPay.this, "您取消了支付！", Toast.LENGTH_SHORT).show();
			onPayFail(PAYTYPE_YL);
		}


	}
/****************************微信支付********************************************/
	public void payWX(String wxInfo) {
		// Without WeChat installed, or with an empty payload, the method only shows a toast and
		// calls neither callback.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(ApiPay.this, "请安装微信", Toast.LENGTH_LONG).show();
		} else {
			if (TextUtils.isEmpty(wxInfo)) {
				Toast.makeText(ApiPay.this, "交易流水号生成失败", Toast.LENGTH_LONG).show();
			} else {
				try {
					if (wxInfo != null) {
						// 请求成功 解析json
						List<WXInfo> wxInfoList = JSONHandleUtils.getObjectList(wxInfo, WXInfo.class);
						// Only the first parsed WXInfo is used; an empty or null list sends
						// nothing and shows no message.
						if (wxInfoList != null && !wxInfoList.isEmpty()) {
							PayReq req = new PayReq();
							WXInfo payParam = wxInfoList.get(0);
							// appid
							req.appId = payParam.getAppid();
							req.openId = payParam.getAppid();
							// 商户号
							req.partnerId = payParam.getPartnerid();
							// 预支付交易会话ID
							req.prepayId = payParam.getPrepayid();
							// 随机字符串
							req.nonceStr = payParam.getNoncestr();
							// 时间戳
							req.timeStamp = payParam.getTimestamp();
							// 扩展字段,这里固定填写Sign=WXPay
							req.packageValue = "Sign=WXPay";
							// 签名
							req.sign = payParam.getPaySign();

							// 在支付之前，先将应用注册到微信
							api.registerApp(WX_KEY);
							api.sendReq(req);

						}

					} else {
						Log.d("PAY_GET_TOKEN", "服务器请求错误");
						Toast.makeText(ApiPay.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Exceptions from parsing or the SDK are logged and their message is shown as
					// a toast; neither callback is called.
					Log.e("TASK_GET_TOKEN", "异常：" + e.getMessage());
					Toast.makeText(ApiPay.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}	
	/**
	 * 回调失败
	 * @param type 0 支付宝 1 银联 3 微信
	 */
	protected abstract void onPayFail(int type); 
	/**
	 * 回调成功
	 * @param type 0 支付宝 1 银联 3 微信
	 */
	protected abstract void onPaySuccess(int type);
	
	public final static int PAYTYPE_ZFB = 0; 
	public final static int PAYTYPE_YL = 1; 
	public final static int PAYTYPE_WX = 3; 
	/**
	 * payType starts at this value, which lies outside the three channel codes passed to the
	 * callbacks.
	 */
	public final static int PAYTYPE_ZH = -1; 
	/**
	 * 当前支付类型
	 */
	protected int payType = PAYTYPE_ZH;
	
	/******支付宝取消监听********/
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the dialog is forwarded to the stored activity as a back-key press with a
			// null event, so that activity's onKeyDown must accept a null KeyEvent.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
