/*
 * Edits a car's licence plate and series and saves them with userCarModify. The plate is built
 * from a province short name and a letter picked in a two-column picker, plus the typed remainder.
 * The series row opens ActCarsCategoryPower with the held userCar. When a later intent carrying an
 * M_UserCar reaches this activity, onNewIntent copies its name, brand, series and power fields
 * into userCar. Submit requires a name and a typed number, then sends the request; the reply
 * returns to ActCarsList and closes this screen. userCar is the shared state that every step reads
 * or fills.
 */
package com.obtelio.isv.jmft.act.user.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.CityConfig;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.model.M_UserCar;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

import java.util.ArrayList;
import java.util.Arrays;

@ContentView(R.layout.act_car_add)
public class ActCarsAdd extends ActBase implements View.OnClickListener {
	private static final String TAG = "车辆信息";
	@ViewInject(R.id.headview)
	private HeadCustomeView headview;
	@ViewInject(R.id.rl_addcar_pp)
	RelativeLayout rl_addcar_pp;
	@ViewInject(R.id.rl_addcar_cp)
	RelativeLayout rl_addcar_cp;
	@ViewInject(R.id.addcar_tvyw)
	TextView tv_yw;
	@ViewInject(R.id.addcar_tvjx)
	TextView tv_jx;
	@ViewInject(R.id.addcar_editcarnum)
	EditText et_carnum;
	@ViewInject(R.id.addcar_confrim)
	Button mAddcarConfrim;
	@ViewInject(R.id.addcar_tvpp)
	TextView tv_pp;
	@ViewInject(R.id.addcar_relayoutcx)
	RelativeLayout mAddcarRelayoutcx;//车型
	@ViewInject(R.id.addcar_imgline)
	ImageView mAddcarImgline;

	private OptionsPickerView optionsPickerView;
	/**
	 * First picker column: the province short names, in the same order as province.
	 */
	ArrayList<String> optionProvince;
	/**
	 * Second picker column, one entry per province; every entry is the same list of 26 letters.
	 */
	ArrayList<ArrayList<String>> optionLetter;

	/**
	 * Never null once getDefaultData has run, because it holds either the car from the intent or a
	 * new empty one.
	 */
	public M_UserCar userCar;

	@Override
	protected void create(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		headview.setTitle(TAG);
		headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getDefaultData(getIntent());
	}

	private void getDefaultData(Intent intent) {
		// Defaults come from CityConfig before any car is applied; a passed car with a non-empty
		// plate overwrites them.
		tv_yw.setText(""+ CityConfig.Car_N);
		tv_jx.setText(""+ CityConfig.Car_Pro);

		if(intent.getExtras()!=null){
			userCar = intent.getExtras().getParcelable(M_UserCar.class.getName());
		}
        if(userCar != null){
			setDataInfo(userCar);
        }else {
			userCar = new M_UserCar();
		}

	}


	@Override
	protected void onNewIntent(Intent intent) {
		// Keeps getIntent pointing at the latest intent.
		setIntent(intent);
		if(intent.getExtras()!=null){
			M_UserCar edtCarInfo = intent.getExtras().getParcelable(M_UserCar.class.getName());
			if(edtCarInfo!=null){
				// Only the selection fields are copied, so the id and licence plate already in
				// userCar are kept.
				userCar.setName(edtCarInfo.getName());
				userCar.setBrandName(edtCarInfo.getBrandName());
				userCar.setBrandId(edtCarInfo.getBrandId());
				userCar.setSeriesName(edtCarInfo.getSeriesName());
				userCar.setSeriesId(edtCarInfo.getSeriesId());
				userCar.setPowerId(edtCarInfo.getPowerId());
				userCar.setPowerName(edtCarInfo.getPowerName());

				setDataInfo(userCar);

			}
		}
		super.onNewIntent(intent);
	}

	private void setDataInfo(M_UserCar userCar) {
		tv_pp.setText(userCar.getName());
		// The plate is split by position: "京A12345" gives "京" to tv_jx, "A" to tv_yw and "12345"
		// to the number field.
		String plate = userCar.getLicencePlate();
		if(!TextUtils.isEmpty(plate)){
			tv_jx.setText(plate.substring(0,1));
			tv_yw.setText(plate.substring(1,2));
			et_carnum.setText(plate.substring(2, plate.length()));
		}
	}

	public void doSubmit(){
		// The brand screen sets the name, so a car with no brand chosen stops here.
		if(TextUtils.isEmpty(userCar.getName())) {
			Toast.makeText(this, "请选择车系", Toast.LENGTH_LONG).show();
			return;
		}
			// For example, "京", "A" and "12345" join into "京A12345".
			String carNO=new StringBuffer().append(tv_jx.getText().toString().trim())
					.append(tv_yw.getText().toString().trim())
					.append(et_carnum.getText().toString().trim()).toString();
		if (TextUtils.isEmpty(et_carnum.getText().toString().trim())) {
			Toast.makeText(this, "请填写车牌号", Toast.LENGTH_LONG).show();
			return;
		}
		userCar.setLicencePlate(carNO);
		dataLoad(new int[]{1});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_addcar_pp:
				// Passes the current userCar forward so that the selection screens can fill it in.
				ActCarsAdd.start(this,userCar,ActCarsCategoryPower.class);
				break;

			case R.id.rl_addcar_cp:
				// The picker is built in setViewsListener, which must have run before this click.
				optionsPickerView.show();
				break;
			case R.id.addcar_confrim:
				doSubmit();
				break;
		}

	}
	/**
	 * Shared launcher for the car screens. The car travels under the M_UserCar class-name key that
	 * getDefaultData and onNewIntent read; a null car starts target without it.
	 */
	public static void start(Context context, M_UserCar car, Class target) {
		Intent starter = new Intent(context, target);
		if(car!=null)
		{
			starter.putExtra(M_UserCar.class.getName(), car);
		}
		context.startActivity(starter);
	}

	@Override
	protected void setViewsListener() {

		optionsPickerView = new OptionsPickerView<>(this);
		optionsPickerView.setTitle("选择所在地");
		optionProvince = new ArrayList<String>(Arrays.asList(province));
		optionLetter = new ArrayList<>(province.length);
		ArrayList<String> item = new ArrayList<String>(Arrays.asList(letter));
		// Adding one letter list per province keeps the two columns aligned by index.
		for (int i = 0, len = province.length; i < len; i++) {
			optionLetter.add(item);
		}
		optionsPickerView.setPicker(optionProvince, optionLetter, false);
		optionsPickerView.setCyclic(true);
		optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				tv_jx.setText(optionProvince.get(options1));
				tv_yw.setText(optionLetter.get(options1).get(option2));
			}
		});
		// The keyboard is hidden on any focus change of the plate row, whether it gains or loses
		// focus.
		rl_addcar_cp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hiddenSoftInput();
			}
		});
		rl_addcar_pp.setOnClickListener(this);
		rl_addcar_cp.setOnClickListener(this);
	}

	@Override
	public void disposeMsg(int type, Object obj) {
		super.disposeMsg(type, obj);
	}
	/**
	 * 隐藏软键盘
	 */
	private void hiddenSoftInput() {
		// The focused view may be the plate row rather than a text field; any view's window token
		// hides the keyboard, and the plate number field keeps its input type.
		View focusedView = getCurrentFocus();
		if (focusedView != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 10000);
		}
	}

	/**
	 * 车牌省市简称
	 */
	private String[] province = new String[]{"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂",
			"桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};
	/**
	 * The letters A to Z, offered after every province.
	 */
	private String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z"};



	@Override
	public void dataLoad(int[] types) {
		if(types[0]==1) {
			// brandId carries seriesId when one is set and falls back to brandId otherwise;
			// TextUtils.isEmpty treats null and "" alike.
			loadData(new Updateone[]{new Updateone2json("userCarModify",
					new String[][]{{"id",userCar.getId()},{"brandId",TextUtils.isEmpty(userCar.getSeriesId())?userCar.getBrandId():userCar.getSeriesId()},{"brand", userCar.getName()}, {"licencePlate", userCar.getLicencePlate()}})});
		}
	}

	@Override
	public void disposeMessage(final Son son) throws Exception {
		if (son.build != null){
			if(son.mgetmethod.equals("userCarModify")){
				// The parsed body is not used; reaching this line is enough to take the success
				// path.
				JSONHandleUtils.parseResponse(son.build.toString());
				Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
				// With CLEAR_TOP, if ActCarsList is already in the task, the activities above it
				// are closed and it comes to the front.
				Intent intent = new Intent(this, ActCarsList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected String getPageName() {
		// Same text as the header title.
		return TAG;
	}


}
