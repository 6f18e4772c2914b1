/*
 * Keeps one static progress dialog with a text label. showProgressDialog builds and labels it on
 * first use, then shows it. hideProgressDialog or the back key dismisses it and clears the static
 * reference, so the next call builds a new one. A message is set only when the dialog is built, so
 * a later call with different text still shows the old text.
 */
package com.obtelio.isv.jmft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.utils.ScreenUtils;

public class DialogProgress extends Dialog {

	private static DialogProgress progress = null;

	private Context context;

	private TextView tv_loading;

	public DialogProgress(Context context) {
		super(context);
		this.context = context;
	}

	public DialogProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 获取一个dialogdialog
	 */
	public static DialogProgress createDialogProgress(Context context) {
		progress = new DialogProgress(context, R.style.RDialog);
		progress.setContentView(R.layout.dialog_progress);
		progress.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Width is two thirds of the screen, e.g. a 1080 px screen gives 720.
		progress.getWindow().getAttributes().width = ScreenUtils.getScreenWidth(context) * 2 / 3;
		progress.setCanceledOnTouchOutside(false);
		progress.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returns true for both back-key down and up, consuming the key so the default
				// cancel does not run. Only the down event dismisses.
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (progress.isShowing() && progress != null) {
						progress.dismiss();
						progress = null;
					}
					handled = true;
				}
				return handled;
			}
		});
		return progress;
	}

	/**
	 * 显示消息
	 */
	public DialogProgress setMessage(CharSequence message) {

		// Looks the label up on the static dialog, not on this one, so it acts on the latest built
		// dialog.
		tv_loading = (TextView) progress.findViewById(R.id.tv_loading);
		if (tv_loading != null) {
			tv_loading.setText(message);
		}
		return progress;
	}

	public static void showProgressDialog(Context context, String msg) {
		if (progress == null) {
			progress = DialogProgress.createDialogProgress(context);
			progress.setMessage(msg);
		}
		progress.show();
	}

	public static void hideProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

}
