/*
 * Handles JPush broadcasts. A notification that arrives while one of this app's activities is on
 * top opens ActNotify at once and is removed from the tray. A tapped notification either starts
 * ActFrame or, if the app already has a task, opens ActNotify with the push extras. Registration
 * ids, custom messages, received notifications and rich-push callbacks are only logged.
 * isRunningForeground judges the foreground from the single top task, while IsRunning scans the
 * task list for a task whose top and base activities both belong to PACKAGENAME.
 */
package com.obtelio.isv.jmft.widget;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mdx.mobile.log.MLog;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.act.common.ActNotify;

import java.util.List;

public class MJpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
    /**
     * Package compared against task activities in both running checks, and used to build the
     * ActFrame component when a notification is tapped.
     */
    private static final String PACKAGENAME = "com.obtelio.isv.jmft";
	@Override
	public void onReceive(Context context, Intent intent) {
        // The Bundle is read once up front, and every branch below dereferences it, so the intent
        // must carry extras.
        Bundle bundle = intent.getExtras();	
        
		// This block stands apart from the if/else chain below, so that chain is still evaluated
		// for the same intent afterwards.
		if (intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")){

			
			if(isRunningForeground(context)){
				//前台运行时直接打开通知界面，并清除通知
				
		        String EXTRA_EXTRA = null;
		        String extra_message = null;
		        String extra_title = null;
		        String extra_push_id = null;
		        String extra_alert = null;
		        String extra_noti_type = null;
		        String extra_notification_title = null;
		        String extra_activity_param = null;
				 
		        EXTRA_EXTRA = bundle.getString(JPushInterface.EXTRA_EXTRA);
		        extra_message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		        extra_title = bundle.getString(JPushInterface.EXTRA_TITLE);
		        extra_push_id = bundle.getString(JPushInterface.EXTRA_PUSH_ID);
		        extra_alert = bundle.getString(JPushInterface.EXTRA_ALERT);
		        extra_noti_type = bundle.getString(JPushInterface.EXTRA_NOTI_TYPE);
		        extra_notification_title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		        extra_activity_param = bundle.getString(JPushInterface.EXTRA_ACTIVITY_PARAM);
		        
		        MLog.E("EXTRA_EXTRA" + EXTRA_EXTRA);
		        MLog.E("extra_message" + extra_message);
		        MLog.E("extra_title" + extra_title);
		        MLog.E("extra_push_id" + extra_push_id);
		        MLog.E("extra_alert" + extra_alert);
		        
		        MLog.E("extra_noti_type" + extra_noti_type);
		        MLog.E("extra_notification_title" + extra_notification_title);
		        MLog.E("extra_activity_param" + extra_activity_param);
		        
		        
			    // ActNotify opens only when the custom extras JSON is non-empty; otherwise nothing
			    // is launched, but the notification is still cleared below. FLAG_ACTIVITY_NEW_TASK
			    // is needed because a receiver's context is not an Activity.
			    if(!TextUtils.isEmpty(EXTRA_EXTRA)){
			    	
				    Intent notifyIntent = new Intent();
				    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	
			    	notifyIntent.setClass(context, ActNotify.class);
			    	notifyIntent.putExtra("EXTRA_EXTRA", EXTRA_EXTRA);
			    	notifyIntent.putExtra("EXTRA_MESSAGE", extra_message);
			    	notifyIntent.putExtra("EXTRA_TITLE", extra_title);
			    	notifyIntent.putExtra("EXTRA_ALERT", extra_alert);
			    	context.startActivity(notifyIntent);
			    	
			    }
		        
            	// 取得notification id
    			int notifactionId = bundle
    					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
    			// clear掉相应通知
    			JPushInterface.clearNotificationById(context, notifactionId);
			}
		}
		
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        	
            // The registration id is only logged here, not stored.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                        
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            
            // Bundle.getInt yields 0 when the id extra is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                        
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            
            // With no task of this app alive, the push data is dropped and the launcher frame is
            // started by explicit package and class name; otherwise the tap is routed to ActNotify
            // the same way as a foreground arrival.
            if(!IsRunning(context)){
            	
            	ComponentName com = new ComponentName(PACKAGENAME, ActFrame.class.getCanonicalName());
            	Intent itent = new Intent();
            	itent.setComponent(com);
		        itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(itent);
            } else {
            	
            	String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            	String extra_message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            	String extra_title = bundle.getString(JPushInterface.EXTRA_TITLE);
            	String extra_push_id = bundle.getString(JPushInterface.EXTRA_PUSH_ID);
            	String extra_alert = bundle.getString(JPushInterface.EXTRA_ALERT);
            	String extra_noti_type = bundle.getString(JPushInterface.EXTRA_NOTI_TYPE);
            	
            	// Same rule as the foreground path: an empty EXTRA_EXTRA opens nothing.
            	if(!TextUtils.isEmpty(extra)){
            		
            		Intent notifyIntent = new Intent();
            		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		notifyIntent.setClass(context, ActNotify.class);
            		notifyIntent.putExtra("EXTRA_EXTRA", extra);
            		notifyIntent.putExtra("EXTRA_MESSAGE", extra_message);
            		notifyIntent.putExtra("EXTRA_TITLE", extra_title);
            		notifyIntent.putExtra("EXTRA_ALERT", extra_alert);
            		context.startActivity(notifyIntent);
            	}
            }
            
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        	
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            
        }
	}
	
	
	
	// 判断本应用是否有任务正在运行
	private boolean IsRunning(Context context){
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 running tasks. A task counts only if both its top and its base
		// activity come from PACKAGENAME, so another app's task that merely shows one of ours on
		// top does not count.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);      
		for (ActivityManager.RunningTaskInfo info : list) {
		    if(info.topActivity.getPackageName().equals(PACKAGENAME) && info.baseActivity.getPackageName().equals(PACKAGENAME)){      
		        return true;      
		    }      
		}      
		return false;
	}
	
	

    /**
     * 判断当前应用程序处于前台还是处于后台
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) 
               context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched. An empty list means not in the foreground;
        // otherwise the answer depends solely on the package of that task's top activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(PACKAGENAME)) {
            return true;
        }
        
        return false;
    }
	
}
