/*
 * Dispatches calls from a web page's JavaScript by method name. Page-level requests show loading
 * text, alerts, short messages or a two-button confirm, while interface requests open native
 * screens with data parsed from the JSON param. Results reach the page only through the confirm
 * buttons, which run the named JavaScript callback with 0 or 1 via loadUrl. Unknown names, empty
 * params and missing keys do nothing, and JSON parse errors are printed and swallowed.
 */
package com.obtelio.isv.jmft.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ihidea.frame.utils.JSONUtils;
import com.mdx.mobile.log.MLog;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.act.user.ActUserFeedback;
import com.obtelio.isv.jmft.act.user.ActUserCoupon;
import com.obtelio.isv.jmft.model.M_Message;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.message.XMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XMobileJSBridge {

	public static void frameMethod(final WebView webview,Context context, String methodName, String param,
			final String callbackName) {
		
		/**********************页面基本操作*****************************/
		{
			
			// This check stands alone, so after the loading text is shown, control falls through
			// the other checks, none of which match.
			if(methodName!=null && methodName.equals("frameShowLoading")){
				
				XMessage.alert(context, context.getResources().getString(R.string.tv_loading));
 
			}
			
			if(methodName!=null && methodName.equals("frameDismissLoading")){
				 
			}
			
			// frameShowAlert and frameShowMsg differ only in the popup used; the type key is
			// logged and does not choose anything.
			if(methodName!=null && methodName.equals("frameShowAlert")){
				
				//{type:“alert”,message:弹出的消息文字}
				if(!TextUtils.isEmpty(param)){
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(param);
						
						if(jsonObject.has("type")){
							MLog.E(jsonObject.getString("type"));
						}
						
						if(jsonObject.has("message")){
							XMessage.alert(context, jsonObject.getString("message"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			}else if(methodName!=null && methodName.equals("showMessage")){
				
				//{msg:"判断返回类型"}
				if(!TextUtils.isEmpty(param)){
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(param);
						if(jsonObject.has("msg")){
							String msg = jsonObject.getString("msg");
							XMessage.msg(context, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}else if(methodName!=null && methodName.equals("frameShowMsg")){
				
				//{type:“alert”,message:弹出的消息文字}
				if(!TextUtils.isEmpty(param)){
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(param);
						
						if(jsonObject.has("type")){
							MLog.E(jsonObject.getString("type"));
						}
						
						if(jsonObject.has("message")){
							XMessage.msg(context, jsonObject.getString("message"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			}else if(methodName!=null && methodName.equals("frameShowConfirm")){
				
				//{type:“confirm”,message:弹出的消息文字}
				if(!TextUtils.isEmpty(param)){
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(param);
						
						if(jsonObject.has("message")){
							
							String message = jsonObject.getString("message");
							
							// Cancel runs callbackName(0) and confirm runs callbackName(1) in the
							// page, so callbackName must name a JavaScript function reachable from
							// the page's global scope.
							XMessage.confirm(
									context,
									jsonObject.getString("message"),
									"取消", new XCallbackListener() {
										
										@Override
										protected void callback(Object... obj) {
											//cancel
											
											webview.loadUrl("javascript:" + callbackName
													+ "(0)");
										}
									}, "确定", new XCallbackListener() {
										@Override
										protected void callback(Object... obj) {
											//sure
											
											webview.loadUrl("javascript:" + callbackName
													+ "(1)");
										}
									});
							
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				// Of the page-level methods, only confirm returns here; the others fall through to
				// the interface checks, which do not match them.
				return;
			}
			 
			
		}
		
		/**********************接口*****************************/
		{
			if(methodName!=null && methodName.equals("toAddInvoice")){
				
				// An empty param or a missing expressPayer opens nothing, and the method still
				// returns.
				if(!TextUtils.isEmpty(param)){
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(param);
						
						if(jsonObject.has("expressPayer")){
							
							MLog.E(jsonObject.getString("expressPayer"));
							
							Intent service = new Intent(context, ActWeb_H5.class);
							service.putExtra("title", "开发票");
							// Builds a server-relative path from the payer value and F.USERID; for
							// example, expressPayer 1 and USERID 7 give
							// /toAddInvoice.do?expressPayer=1&accountId=7.
							service.putExtra("url", "/toAddInvoice.do?expressPayer=" + jsonObject.getString("expressPayer") + "&accountId=" + F.USERID);
							context.startActivity(service);
							
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				return;
			}else if(methodName!=null && methodName.equals("toInvoiceList")){
				
				Intent service = new Intent(context, ActUserCoupon.class);
				service.putExtra("title", "我的发票");
				service.putExtra("url", "/toInvoiceList.do?accountId=" + F.USERID);
				context.startActivity(service);
				
				// The calling screen is closed when it is an Activity, so going back from the
				// invoice list does not return to it; other contexts are left alone.
				if (context instanceof Activity){
					((Activity) context).finish();
				}
				
				return;
				
			}else if(methodName!=null && methodName.equals("gotoFeedbackDetail")){
				
				if(!TextUtils.isEmpty(param)){
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(param);
						
						// Without an id key, nothing opens.
						if(jsonObject.has("id")){
							
							MLog.E(jsonObject.getString("id"));
							
							Intent service = new Intent(context, ActUserFeedback.class);
							service.putExtra("id", jsonObject.getString("id"));
							context.startActivity(service);
							
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				
				return;
				
			}else if(methodName!=null && methodName.equals("gotoMessage")){
				
				if(!TextUtils.isEmpty(param)){
					
					// The param is deserialized straight into M_Message. Only types 2 and 4 open
					// anything: type 2 opens the feedback screen for refId, and type 4 loads the
					// message url in the H5 page with an empty title.
					M_Message item = JSONUtils.deserialize(param, M_Message.class);
					switch (item.getType()) {
					case 2:
						{
							Intent service = new Intent(context, ActUserFeedback.class);
							service.putExtra("id", item.getRefId());
							context.startActivity(service);
							
						}
						break;
					case 4:
						{
							Intent other = new Intent(context, ActWeb_H5.class);
							other.putExtra("title", "");
							other.putExtra("url", item.getUrl());
							context.startActivity(other);
						}
						break;
					default:
						break;
					}
					
				}
				
				return;
				
			}
		}
		
	}
	
	
	
	
}
