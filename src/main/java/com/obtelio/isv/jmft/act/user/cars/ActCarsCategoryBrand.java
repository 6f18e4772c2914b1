/*
 * Lists car brands for the power type in the passed M_UserCar and lets the user pick one. The
 * carBrand reply becomes SortModel rows tagged with the pinyin initial of each name, sorted by
 * that tag and shown through SortAdapter. The side letter bar scrolls to the first row under a
 * tapped letter. Tapping a brand writes its id and name into userCar and opens
 * ActCarsCategorySeries with it. Without a car in the intent, nothing is requested and the list
 * stays empty.
 */
package com.obtelio.isv.jmft.act.user.cars;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.obtelio.isv.jmft.A_ZSearch.CharacterParser;
import com.obtelio.isv.jmft.A_ZSearch.SideBar;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.model.M_CarBrand;
import com.obtelio.isv.jmft.model.M_UserCar;
import com.obtelio.isv.jmft.utils.JSONHandleUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 车辆品牌选择界面
 */
@ContentView(R.layout.act_car_category_brand)
public class ActCarsCategoryBrand extends ActBase {
	private static final String TAG = "选择品牌";
	@ViewInject(R.id.headview)
	private HeadCustomeView headview;
	@ViewInject(R.id.country_lvcountry)
	ListView sortListView;
	@ViewInject(R.id.dialog)
	TextView mDialog;
	@ViewInject(R.id.listbar)
	ListView listBar;

	private SortAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Orders rows by their sort letter alone.
	 */
	private BrandNameComparator pinyinComparator;

	public M_UserCar userCar;


	@Override
	protected void create(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		headview.setTitle(TAG);
		headview.setLeftImageClick(R.drawable.headview_back_selector,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new BrandNameComparator();
		if(getIntent().getExtras()!=null){
			userCar = getIntent().getExtras().getParcelable(M_UserCar.class.getName());
		}
		// The request needs userCar's powerId, so it is sent only when a car arrived.
		if(userCar!=null){
			dataLoad(new int[]{1});
		}
	}

	@Override
	protected void setViewsListener() {
		// The bar shows SideBar.letters, and a tapped index maps back into that same array.
		ArrayAdapter<String> letterAdapter=new ArrayAdapter<String>(this, R.layout.textview,SideBar.letters);
		listBar.setAdapter(letterAdapter);
				listBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int letterIndex, long id) {
				// Jumps to the first brand under the tapped letter; -1 means no brand starts with
				// it or none has loaded, so the list stays put.
				int position = adapter == null ? -1 : adapter.getPositionForSection(SideBar.letters[letterIndex].charAt(0));
				if(position != -1){
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// name is set to the brand name as well, and ActCarsAdd refuses to submit while
				// name is empty.
				userCar.setBrandId(((SortModel) adapter.getItem(position)).getId());
				userCar.setBrandName(((SortModel) adapter.getItem(position)).getName());
				userCar.setName(((SortModel) adapter.getItem(position)).getName());
				ActCarsAdd.start(ActCarsCategoryBrand.this,userCar,ActCarsCategorySeries.class);
			}
		});

	}

	@Override
	public void disposeMsg(int type, Object obj) {
		super.disposeMsg(type, obj);
	}

	@Override
	public void dataLoad(int[] types) {

		if (types[0] == 1) {
			// Sends powerId as id, so the list returned depends on the power type chosen earlier.
			loadData(new Updateone[]{ new Updateone2json("carBrand", new String[][]{{"id",userCar.getPowerId()}})});
		}

	}

	@Override
	public void disposeMessage(final Son son) throws Exception {
		// Replies without a build are ignored.
		if (son.build != null) {
			if (son.mgetmethod.equals("carBrand")) {
				List<M_CarBrand> carBrands = JSONHandleUtils.parseResponseArray(son.build.toString(),M_CarBrand.class);
				// An empty or failed reply leaves any earlier adapter in place, and adapter stays
				// null if none loaded yet, which side-bar taps allow for.
				if(carBrands == null || carBrands.isEmpty()) return;
				List<SortModel> sourceDateList  = filledData(carBrands);
				// 根据a-z进行排序源数据
				Collections.sort(sourceDateList, pinyinComparator);
				// Each reply builds a new adapter that replaces the previous one.
				adapter = new SortAdapter(this, sourceDateList);
				sortListView.setAdapter(adapter);
			}else if(son.mgetmethod.equals("modify")){

			}

		}
	}
	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<M_CarBrand> carList){
		// Builds one row per brand in reply order; sorting happens afterwards in disposeMessage.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for(int i=0; i<carList.size(); i++){
			SortModel sortModel = new SortModel();
			sortModel.setName(carList.get(i).getName());
			sortModel.setId(carList.get(i).getId());
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(carList.get(i).getName());
			// Only the first character of the pinyin decides the section; for example, "baoma"
			// gives "B".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				// Any other first character, such as a digit, puts the row under "#".
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
	@Override
	protected String getPageName() {
		return TAG;
	}

	/**
	 * Collections.sort is stable, so brands that share a letter keep the order of the reply.
	 */
	class BrandNameComparator implements Comparator<SortModel> {

		@Override
		public int compare(SortModel o1, SortModel o2) {
			// Equal letters are equal; "@" sorts first and "#" last; other letters compare
			// alphabetically, e.g. "B" before "C".
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}

}
