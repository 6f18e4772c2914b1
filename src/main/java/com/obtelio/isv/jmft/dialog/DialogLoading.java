/*
 * Loading indicator that pairs an empty themed dialog with a KProgressHUD spinner created on the
 * same context. show configures and shows the HUD and then the dialog, and dismiss closes the HUD
 * and then the dialog.
 */
package com.obtelio.isv.jmft.dialog;

import android.app.Dialog;
import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.mdx.mobile.dialogs.imple.Loading;
import com.obtelio.isv.jmft.R;

public class DialogLoading extends Dialog implements Loading {

	KProgressHUD kdPro;

	public DialogLoading(Context context) {
		super(context, R.style.RDialog);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		kdPro = KProgressHUD.create(context);
	}

	@Override
	public void show() {
		kdPro.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel("数据加载中").setCancellable(true).setAnimationSpeed(2)
				.setDimAmount(0).show();
		super.show();
	}

	@Override
	public void dismiss() {
		kdPro.dismiss();
		super.dismiss();
	}

}
