/*
 * Shows a full-screen filter panel for pile groups. It fills its checkboxes and radio groups from
 * a string array of defaults and tracks each change in an int field. On confirm it reports the
 * keyword, eight filter values and a count of active filters to the listener. The controls are
 * filled before any listener is attached, so those calls leave the parsed values in the fields,
 * and the fields change only when the user edits a control. Both the close image and the confirm
 * button hide the popup.
 */
package com.obtelio.isv.jmft.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.mdx.mobile.dialogs.imple.CanShow;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.pile.ActPileGroup;
import com.obtelio.isv.jmft.act.pile.ActPileGroupList;
import com.obtelio.isv.jmft.data.Constant;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;

public class PopSelectPileGroup implements CanShow {
	private Context context;
	private String s_keyWord = "";
	/**
	 * Each s_ field, like stubGroupType, holds the current value of one filter. It starts at its
	 * "no" constant, may be replaced by a parsed default, and is rewritten by the matching
	 * control's listener.
	 */
	private int s_showIdle = Constant.S_showIdle_no;
	private int s_hasGun = Constant.S_hasGun_no;
	private int s_chargeMode = Constant.S_chargeMode_no;
	private int s_score = Constant.S_score_no;
	private int s_parkingFree = Constant.S_parkingFree_no;
	private int s_serviceAllTime = Constant.S_serviceAllTime_no;
	private int s_hasIdelParking = Constant.S_hasIdleParking_no;
	private View popview;
	private PopupWindow popwindow;
	private int stubGroupType = Constant.S_pilegroup_no;// 站桩类型：0：公用站，1：私桩,
														// 2：专用站
	private int search_flag = 0;
	private EditText pop_et_serach_keyword;
	private RadioGroup rg_charge_style, rg_piple_style, rg_piple_comment;
	private CheckBox ckb_piple_select_spare, ckb_piple_select_hasgun,
			ckb_piple_select_free_stopcar, ckb_piple_select_alltime,
			ckb_piple_select_chewei_spare;
	private Button btn_select_ok;
	private ImageView pop_img_close;

	/**
	 * 
	 * @param defaultParam
	 *            ：[0]默认关键字；[1]是否空闲；[2]是否有电枪；[3]充电类型 ；[4]站桩类型
	 * @param context
	 */
	public PopSelectPileGroup(final Context context, String[] defaultParam,
			final XCallbackListener listener) {

		this.context = context;
		popview = LayoutInflater.from(context).inflate(
				R.layout.pop_pilegroup_select, null);
		pop_img_close = (ImageView) popview.findViewById(R.id.pop_img_close);
		btn_select_ok = (Button) popview.findViewById(R.id.btn_select_ok);
		pop_et_serach_keyword = (EditText) popview
				.findViewById(R.id.pop_et_serach_keyword);
		rg_charge_style = (RadioGroup) popview
				.findViewById(R.id.rg_charge_style);
		rg_piple_style = (RadioGroup) popview.findViewById(R.id.rg_piple_style);
		rg_piple_comment = (RadioGroup) popview
				.findViewById(R.id.rg_piple_comment);

		ckb_piple_select_spare = (CheckBox) popview
				.findViewById(R.id.ckb_piple_select_spare);
		ckb_piple_select_hasgun = (CheckBox) popview
				.findViewById(R.id.ckb_piple_select_hasgun);
		ckb_piple_select_free_stopcar = (CheckBox) popview
				.findViewById(R.id.ckb_piple_select_free_stopcar);
		ckb_piple_select_alltime = (CheckBox) popview
				.findViewById(R.id.ckb_piple_select_alltime);
		ckb_piple_select_chewei_spare = (CheckBox) popview
				.findViewById(R.id.ckb_piple_select_chewei_spare);

		popwindow = new PopupWindow(popview, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popwindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));
		popwindow.setTouchable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(true);
		pop_img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hide();
			}
		});
		// The entries are read in order: [0] is the keyword and [1] to [8] are integers in the
		// order of the fields assigned here, so indices 5 to 8 hold score, free parking, all-day
		// service and idle parking. A non-numeric entry stops parsing. Fields before it keep their
		// parsed values, and fields after it keep their initial constants.
		try {

			s_keyWord = defaultParam[0];
			s_showIdle = Integer.valueOf(defaultParam[1]);
			s_hasGun = Integer.valueOf(defaultParam[2]);
			s_chargeMode = Integer.valueOf(defaultParam[3]);
			stubGroupType = Integer.valueOf(defaultParam[4]);
			s_score = Integer.valueOf(defaultParam[5]);
			s_parkingFree = Integer.valueOf(defaultParam[6]);
			s_serviceAllTime = Integer.valueOf(defaultParam[7]);
			s_hasIdelParking = Integer.valueOf(defaultParam[8]);
		} catch (NumberFormatException e) {
			LogUtils.e(context, e);
		}

		if (!TextUtils.isEmpty(s_keyWord)) {
			pop_et_serach_keyword.setText(s_keyWord);
		}
		// The checkbox is touched only when a value other than the "no" constant was given. Here
		// the switch parses defaultParam[1] again instead of reading the field, and any value
		// other than 0 or 1 leaves the box as the layout set it.
		if (s_showIdle != Constant.S_showIdle_no)
			switch (Integer.valueOf(defaultParam[1])) {
			case 0:
				ckb_piple_select_spare.setChecked(false);
				break;
			case 1:
				ckb_piple_select_spare.setChecked(true);
				break;
			}
		if (s_hasGun != Constant.S_hasGun_no) {

			switch (Integer.valueOf(defaultParam[2])) {
			case 0:
				ckb_piple_select_hasgun.setChecked(false);
				break;
			case 1:
				ckb_piple_select_hasgun.setChecked(true);
				break;
			}
		}
		// The raw codes are matched to buttons: -1 means all, then one code per option. A code not
		// listed leaves the group as the layout set it. The two groups below follow the same
		// pattern.
		switch (s_chargeMode) {

		case -1:
			rg_charge_style.check(R.id.rb_all);
			break;
		case 0:
			rg_charge_style.check(R.id.rb_fast_charge);
			break;
		case 1:
			rg_charge_style.check(R.id.rb_slow_charge);
			break;
		}
		switch (stubGroupType) {
		case -1:
			rg_piple_style.check(R.id.rb_piple_all);
			break;
		case 0:
			rg_piple_style.check(R.id.rb_piple_public);
			break;
		case 1:
			rg_piple_style.check(R.id.rb_piple_personal);
			break;
		case 2:
			rg_piple_style.check(R.id.rb_piple_special);
			break;
		}
		switch (s_score) {
		case -1:
			rg_piple_comment.check(R.id.rb_piple_comment_all);
			break;
		case 3:
			rg_piple_comment.check(R.id.rb_piple_comment_3);
			break;
		case 4:
			rg_piple_comment.check(R.id.rb_piple_comment_4);
			break;
		case 5:
			rg_piple_comment.check(R.id.rb_piple_comment_5);
			break;
		}
		if (s_parkingFree != Constant.S_parkingFree_no) {

			switch (s_parkingFree) {
			case 0:
				ckb_piple_select_free_stopcar.setChecked(false);
				break;
			case 1:
				ckb_piple_select_free_stopcar.setChecked(true);
				break;
			}
		}
		if (s_serviceAllTime != Constant.S_serviceAllTime_no) {

			switch (s_serviceAllTime) {
			case 0:
				ckb_piple_select_alltime.setChecked(false);
				break;
			case 1:
				ckb_piple_select_alltime.setChecked(true);
				break;
			}
		}
		if (s_hasIdelParking != Constant.S_hasIdleParking_no) {

			switch (s_hasIdelParking) {
			case 0:
				ckb_piple_select_chewei_spare.setChecked(false);
				break;
			case 1:
				ckb_piple_select_chewei_spare.setChecked(true);
				break;
			}
		}

		// These listeners are attached only after the controls were filled, so filling them did
		// not overwrite the fields. An unchecked box stores the "all" constant, not the "no"
		// constant, so after the user edits it the field can hold either value.
		ckb_piple_select_spare
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							s_showIdle = Constant.S_showIdle_spare;
						else
							s_showIdle = Constant.S_showIdle_all;
					}
				});
		ckb_piple_select_hasgun
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							s_hasGun = Constant.S_hasGun_has;
						else
							s_hasGun = Constant.S_hasGun_all;
					}
				});
		rg_charge_style
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each button id maps to one constant. Ids not listed leave s_chargeMode
						// unchanged.
						switch (checkedId) {
						case R.id.rb_all:
							s_chargeMode = Constant.S_chargeMode_no;
							break;
						case R.id.rb_fast_charge:
							s_chargeMode = Constant.S_chargeMode_fast;
							break;
						case R.id.rb_slow_charge:
							s_chargeMode = Constant.S_chargeMode_slow;
							break;
						}
					}
				});
		rg_piple_style
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_piple_all:
							stubGroupType = Constant.S_pilegroup_no;
							break;
						case R.id.rb_piple_public:
							stubGroupType = Constant.S_pilegroup_public;
							break;
						case R.id.rb_piple_personal:
							stubGroupType = Constant.S_pilegroup_personal;
							break;
						case R.id.rb_piple_special:
							stubGroupType = Constant.S_pilegroup_special;
							break;
						}
					}
				});
		rg_piple_comment
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_piple_comment_all:
							s_score = Constant.S_score_no;
							break;
						case R.id.rb_piple_comment_5:
							s_score = Constant.S_score_5;
							break;
						case R.id.rb_piple_comment_4:
							s_score = Constant.S_score_4;
							break;
						case R.id.rb_piple_comment_3:
							s_score = Constant.S_score_3;
							break;
						}
					}
				});

		ckb_piple_select_free_stopcar
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							s_parkingFree = Constant.S_parkingFree_free;
						else
							s_parkingFree = Constant.S_parkingFree_all;
					}
				});
		ckb_piple_select_alltime
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							s_serviceAllTime = Constant.S_serviceAllTime_all_time;
						else
							s_serviceAllTime = Constant.S_serviceAllTime_all;
					}
				});
		ckb_piple_select_chewei_spare
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							s_hasIdelParking = Constant.S_hasIdelParking_spare;
						else
							s_hasIdelParking = Constant.S_hasIdelParking_all;
					}
				});
		btn_select_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filter values are sent before the popup is hidden. Hiding does not reset any
				// field, so the panel keeps its last values for the next show.
				doSubmit(context, listener);
				hide();
			}
		});

	}

	/**
	 * Checkbox filters count only at their checked constant, for example S_showIdle_spare, and
	 * radio filters count whenever they differ from their "no" constant. A non-empty keyword adds
	 * one, and whitespace counts as non-empty. For example, idle checked, fast charge and the
	 * keyword "abc" give 3. The listener is called only when the context is ActPileGroup or
	 * ActPileGroupList. For any other context, search_flag is still updated but nothing is
	 * reported.
	 */
	private void doSubmit(Context context, XCallbackListener listener) {
		// 统计当前生效的筛选条件数
		search_flag = 0;
		if (s_showIdle == Constant.S_showIdle_spare)
			search_flag++;
		if (s_hasGun == Constant.S_hasGun_has)
			search_flag++;
		if (s_chargeMode != Constant.S_chargeMode_no)
			search_flag++;
		if (stubGroupType != Constant.S_pilegroup_no)
			search_flag++;
		if (s_score != Constant.S_score_no)
			search_flag++;
		if (s_parkingFree == Constant.S_parkingFree_free)
			search_flag++;
		if (s_serviceAllTime == Constant.S_serviceAllTime_all_time)
			search_flag++;
		if (s_hasIdelParking == Constant.S_hasIdelParking_spare)
			search_flag++;
		if (context instanceof ActPileGroup) {
			if (!pop_et_serach_keyword.getText().toString().equals(""))
				search_flag++;
			listener.call(pop_et_serach_keyword.getText().toString(),
					s_showIdle, s_hasGun, s_chargeMode, stubGroupType, s_score,
					s_parkingFree, s_serviceAllTime, s_hasIdelParking,
					search_flag);
		} else if (context instanceof ActPileGroupList) {
			if (!pop_et_serach_keyword.getText().toString().equals(""))
				search_flag++;
			listener.call(pop_et_serach_keyword.getText().toString(),
					s_showIdle, s_hasGun, s_chargeMode, stubGroupType, s_score,
					s_parkingFree, s_serviceAllTime, s_hasIdelParking,
					search_flag);
		}
	}

	@Override
	public void setType(int type) {

	}

	@Override
	public void show() {
		if (!isShow()) {
			// The popup is placed with bottom gravity and zero offsets, unlike the city popup,
			// which drops down under an anchor.
			popwindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void hide() {
		if (isShow()) {

			popwindow.dismiss();
		}
	}

	@Override
	public boolean isShow() {
		return popwindow.isShowing();
	}

}
