/*
 * Hosts the tabbed main frame: create injects the views, adds the charge screen as a child, wires
 * the phone and account buttons, lets the radio group switch children and requests
 * stubGroupAggregate. dataLoad requests getUserInfo, and disposeMessage routes each reply by
 * method name into the shared city list and user info on F. Back presses go through a two-press
 * exit guarded by the static ExitHelp flag.
 */
package com.obtelio.isv.jmft.act.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ihidea.frame.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.activity.MActivityGroup;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.log.ToastShow;
import com.mdx.mobile.widget.AMLayout;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.charge.show.ActCharge;
import com.obtelio.isv.jmft.act.user.ActUserCenter;
import com.obtelio.isv.jmft.model.M_City;
import com.obtelio.isv.jmft.model.M_Common;
import com.obtelio.isv.jmft.model.M_User;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.act_frame)
public class ActFrame extends MActivityGroup {

    @ViewInject(R.id.frame_content)
    private AMLayout mLayout;
    @ViewInject(R.id.rb_frame_service)
    private TextView rb_frame_service;
    @ViewInject(R.id.rb_frame_my)
    private TextView rb_frame_my;
    @ViewInject(R.id.rg_menu)
    private RadioGroup mRgMenu;

    @Override
    protected void create(Bundle bundle) {
        setId("ActFrame");
        ViewUtils.inject(this);
        setContentLayout(this.mLayout);
        try {
            // The charge child is registered under the rb_frame_charge id, so checking that radio
            // button makes it current through setCurrent.
            Intent i = new Intent(this, ActCharge.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            addChild(R.id.rb_frame_charge, getResources().getString(R.string.frame_charge), i);
            
            rb_frame_service.setOnClickListener(new View.OnClickListener() {
            	
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ActFrame.this)
					.setTitle("是否呼叫电话？")
					.setMessage(F.TELPHONE)
					.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
							// The CALL action dials F.TELPHONE directly once the user confirms,
							// which needs the CALL_PHONE permission.
							Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+F.TELPHONE));
							startActivity(intent);
							
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", null).create().show();
				}
			});
            
            rb_frame_my.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            // An empty F.VERIFY is treated as logged out and opens ActLogin; otherwise
		            // ActUserCenter opens, both with CLEAR_TOP.
		            if(TextUtils.isEmpty(F.VERIFY)){
		        		ToastShow.Toast(ActFrame.this, "请登录");
		        		Intent i = new Intent();
						i.setClass(ActFrame.this, ActLogin.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i); 
		            }else{
		            	Intent intent = new Intent(ActFrame.this, ActUserCenter.class);
		            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                startActivity(intent); 
		            }
		            
				}
			});
            
        } catch (Exception e) {
            LogUtils.e(this, e);
        }
        this.mRgMenu.setOnCheckedChangeListener((new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's id is used as the child key, matching the id given to
                // addChild.
                setCurrent(checkedId);
            }
        }));
        
        this.stubGroupAggregate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the one just delivered to
        // this instance.
        setIntent(intent);
        LogUtils.d("ActFrame onNewIntent");
    }
    
    
    protected void stubGroupAggregate() {//请求聚合类型
        // Requests the city aggregate with the single parameter type set to 0; disposeMessage
        // handles the reply.
        Updateone updateone = new Updateone2json("stubGroupAggregate",
                (new String[][] { { "type", "0" } }));
        loadData(new Updateone[]{updateone});
    }
    
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception from restoring saved state is caught and dropped, so the frame goes on
        // without that state instead of crashing.
        try {
             super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
    }

    @Override
    public void disposeMsg(int id, Object obj) {
        super.disposeMsg(id, obj);
        switch (id) { //登录信息失效，显示首页
        // Message id 1 checks the charge tab, which through the radio listener makes the charge
        // child current.
        case 1:
            LogUtils.d("登录信息失效，显示首页");
            mRgMenu.check(R.id.rb_frame_charge);
            break;
        default:
            break;
        }
    }
    
    public static class ExitHelp{
        /**
         * Static, so the flag is shared by all instances in the process.
         */
        public static boolean isExit = false;

        public static void setExit(boolean isExit) {
            ExitHelp.isExit = isExit;
        }

        public static boolean getExit() {
            return ExitHelp.isExit;
        }
    }
    
    private void close() {
        // The first back press sets the flag, shows the exit hint and schedules a reset after 2000
        // ms; a second press before the reset finishes the activity, sets two flags in F and ends
        // the process. Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500
        // ms only show the hint twice.
        if (ExitHelp.getExit()) { 
            this.finish();
            F.setIsNeedSearch(this, true);
            F.setIsNeedLoading(this, true);
            System.exit(0);
        } else {
            ExitHelp.setExit(true);
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    ExitHelp.setExit(false);
                    // Cancelling the timer after the reset ends its background thread.
                    timer.cancel();
                }
            };
            XMessage.alert(this, getResources().getString(R.string.tv_exit));
            timer.schedule(task, 2000);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and returns true; every other key returns false without
        // reaching the superclass.
        boolean back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            back = true;
        }
        return back;
    }

    @Override
    public void dataLoad(int[] types) {
        Updateone updateone = new Updateone2json("getUserInfo", new String[0][]);
        loadData(new Updateone[]{updateone});
    }

    
    @Override
    public void disposeMessage(Son son) throws Exception {
        // Replies with a null build are ignored; for getUserInfo, only code 200 saves the user.
        if (son.build != null) {
            if (son.mgetmethod.equals("stubGroupAggregate")) {
                // The parsed city list goes into F.serviceCityList, and the raw JSON string is
                // also passed to F.setServiceCityList.
                F.serviceCityList = JSONHandleUtils.parseResponseArray(son.build.toString(), M_City.class);
                F.setServiceCityList(ActFrame.this,son.build.toString());
                
            }else if (son.mgetmethod.equals("getUserInfo")) {
                  M_Common m_common =JSONUtils.deserialize(son.build.toString(),M_Common.class); 
                  if(m_common.getCode()==200){
                      M_User m_User = JSONUtils.deserialize(m_common.getData(),M_User.class);
                      F.setUserInfo(ActFrame.this, m_User);
                  }
            }
        }
    }
    
    
}
