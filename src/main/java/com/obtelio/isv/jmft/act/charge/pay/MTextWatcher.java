/*
 * Moves focus along a chain of single-character input boxes: typing a character jumps to afterView
 * and deleting jumps back to beforeView. A watcher whose two neighbours are the same view asks the
 * ActChargeQRcode screen to submit the code.
 */
package com.obtelio.isv.jmft.act.charge.pay;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mdx.mobile.log.MLog;
import com.obtelio.isv.jmft.act.charge.connect.ActChargeQRcode;

public class MTextWatcher implements TextWatcher {
	
	private View beforeView;
	private View afterView;
	private Context context;
	
	public MTextWatcher(View beforeView,View afterView,Context context) {
		this.beforeView = beforeView;
		this.afterView = afterView;
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires only when both neighbours are the same non-null view; the context given to the
		// constructor must then be an ActChargeQRcode, or the cast throws.
		if (beforeView == afterView && null != beforeView && null != afterView ){
			((ActChargeQRcode)context).submitCode();
		}
		MLog.D("---------------afterTextChanged");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		MLog.D(",,,,,,,,,,,,,,,,,,,,,,onTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is the number of characters just inserted: 0 on a deletion moves back, 1 on a
		// single keystroke moves forward, and a paste of several characters moves nowhere.
		if (count == 0 && null != beforeView){
			beforeView.requestFocus();
		}else if (count == 1 && null!=afterView){
			afterView.requestFocus();
		}
		MLog.D("1111111111111111111onTextChanged");
	}

}
