/*
 * Error dialog reached through the MsgDialog interface. The constructor builds the views at once,
 * and setMsg maps an ErrMsg to a message text and an OK action. The plain setters let callers fill
 * the title, text and buttons directly. setMsg tests its branches in order and the first match
 * wins: most branches only dismiss, some send the user to login, and code 1001 reads a JSON
 * payload to open a page. The cancel row starts hidden and is shown only where a second choice is
 * offered.
 */
package com.obtelio.isv.jmft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mdx.mobile.dialogs.imple.MsgDialog;
import com.mdx.mobile.log.ErrMsg;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.ActLogin;
import com.obtelio.isv.jmft.act.common.ActFrame;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;

/**
 * 通用的提示对话框
 */
public class DialogError extends Dialog implements MsgDialog{

	/**
	 * Context kept from construction; the 1001 branches start activities with it.
	 */
	private Context context;

	private RelativeLayout rl_cancle;
	private TextView tv_ok, tv_msg, tv_title, tv_cancel;

	/**
	 * Calls create here so every view field is set before setMsg or the setters run, even before
	 * show.
	 */
	public DialogError(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		create();
	};

	@Override
	public void create() {
		setContentView(R.layout.dialog_error);
		rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);
		tv_ok = (TextView) findViewById(R.id.error_ok);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Outside taps do not close the dialog. The cancel row, hidden until a branch or
		// setNegativeButton shows it, just dismisses.
		setCanceledOnTouchOutside(false);
		rl_cancle.setVisibility(View.GONE);
		rl_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void setMsg(ErrMsg errMsg) {
		// Each test accepts either errorCode or type, so order decides the result. Example:
		// errorCode 400 with type 0 fails the first four tests, then matches the timeout branch
		// before reaching the forced-login branch.
		if (errMsg.errorCode == 98 || errMsg.type == 2) {// 访问出错
			tv_msg.setText("网络连接错误，请检查网络");
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else if (errMsg.errorCode == 90 || errMsg.type == 90) {// 未授权或权限不足
			tv_msg.setText("授权错误!");
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else if (errMsg.errorCode == 96 || errMsg.type == 96) {// 传回的JSON不能解析
			tv_msg.setText("Json解析错误");
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else if (errMsg.errorCode == 97 || errMsg.type == 97) {
			tv_msg.setText("代码编写错误");
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else if (errMsg.errorCode == 3 || errMsg.type == 0) {// 请求超时
			tv_msg.setText("登录超时");
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else if (errMsg.errorCode == 101 || errMsg.type == 101) {// 网络接口异常
			tv_msg.setText("更新接口异常");
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else if (errMsg.errorCode == 110 || errMsg.type == 110) {// 免登接口异常
			tv_msg.setText("登录信息失效，请重新登录");
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toLogin();
					dismiss();
				}
			});
		} else if (errMsg.errorCode == 400) {// 强制重新登录
			tv_msg.setText(errMsg.errorMsg);
			rl_cancle.setVisibility(View.VISIBLE);
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toLogin();
					dismiss();
				}
			});
		} else if (errMsg.errorCode == 1001) {// APP内消息组件
			tv_msg.setText(errMsg.msg);
			final JSONObject jsonObject = JSON.parseObject(errMsg.errorMsg);
			final String value = jsonObject.getString("value");
			final String msgTitle = jsonObject.getString("msgTitle");
			final int type = jsonObject.getIntValue("type");
			switch (type) {
			case 1001:
				rl_cancle.setVisibility(View.VISIBLE);
				tv_ok.setText("查看");
				tv_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens a relative page path in ActWeb_H5 with F.USERID as the accountId
						// parameter.
						Intent msg = new Intent(context, ActWeb_H5.class);
						msg.putExtra("title", "我的消息");
						msg.putExtra("url",
								"/toMyMessageList.do?accountId=" + F.USERID);
						context.startActivity(msg);
						dismiss();
					}
				});
				break;

			case 1004:
				rl_cancle.setVisibility(View.VISIBLE);
				tv_ok.setText("查看");
				tv_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the URL in value, titled with msgTitle, and asks the page for a
						// back button.
						Intent info = new Intent(context, ActWeb_H5.class);
						info.putExtra("title", msgTitle);
						info.putExtra("url", value);
						info.putExtra("isNeedBackBtn", true);
						context.startActivity(info);
						dismiss();
					}
				});
				break;
			
			case 1002:
				rl_cancle.setVisibility(View.VISIBLE);
				tv_ok.setText("查看");
				tv_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Starts ActFrame without flags, so it is pushed onto the current task.
						Intent refresh = new Intent(context, ActFrame.class);
						context.startActivity(refresh);
						dismiss();
					}
				});
				break;

			// Type 1003 only tells: OK closes the dialog. Other types leave OK unchanged.
			case 1003:
				rl_cancle.setVisibility(View.GONE);
				tv_ok.setText("我知道了");
				tv_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				break;
			}

		} else {
			// Any unmatched code shows errorMsg as given, with an OK button that only dismisses.
			tv_msg.setText(errMsg.errorMsg);
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

	}

	/**
	 * 设置确定按钮监听
	 */
	public void setPositiveButton(String positiveButtonText,
			View.OnClickListener listener) {
		// Replaces any OK action set by setMsg, so call it after setMsg to keep this listener.
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setText(positiveButtonText);
		tv_ok.setOnClickListener(listener);
	}

	/**
	 * 设置取消监听
	 */
	public void setNegativeButton(String negativeButtonText,
			View.OnClickListener listener) {
		// The row keeps its dismissing listener from create, separate from this listener on
		// tv_cancel.
		rl_cancle.setVisibility(View.VISIBLE);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(negativeButtonText);
		tv_cancel.setOnClickListener(listener);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String titleText) {
		tv_title.setText(titleText);
	};

	/**
	 * 设置消息
	 */
	public void setMessage(String messageText) {
		tv_msg.setText(messageText);
	}

	/**
	 * 跳转到登录页
	 */
	@Override
	public void toLogin() {
		// CLEAR_TASK with NEW_TASK empties the task so login becomes its only activity. NEW_TASK
		// also allows starting from a non-activity context.
		Intent toLogin = new Intent(getContext(), ActLogin.class);
		toLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(toLogin);
	}
	
	/**
	 * 跳转到主页
	 */
	public void toFrame(){
		// Same flags as toLogin, so the main frame replaces the whole back stack.
		Intent toFrame = new Intent(getContext(), ActFrame.class);
		toFrame.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(toFrame);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
