/*
 * Shows a full-screen drop-down list of cities under an anchor view, grouped and sorted by the
 * first pinyin letter of each name. A letter side bar jumps to a group, and a floating title bar
 * shows the current group's letter and is pushed up as the next group reaches the top. The
 * constructor turns the source M_City list into sorted GroupMemberBean rows, and the adapter, side
 * bar and scroll listener all index that same cityList. Picking a city, or in type 0 the
 * whole-city header, passes a name and a code to the listener and then hides the popup. The
 * head-view image gets the up drawable on show and the down drawable on hide or dismiss.
 */
package com.obtelio.isv.jmft.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mdx.mobile.dialogs.imple.CanShow;
import com.obtelio.isv.jmft.A_ZSearch.CharacterParser;
import com.obtelio.isv.jmft.A_ZSearch.GroupMemberBean;
import com.obtelio.isv.jmft.A_ZSearch.PinyinComparator;
import com.obtelio.isv.jmft.A_ZSearch.SideBar;
import com.obtelio.isv.jmft.A_ZSearch.SortGroupMemberAdapter;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.model.M_City;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PopSelectCity implements CanShow, SectionIndexer {
	/**
	 * Holds the first visible row from the previous onScroll call, so the title text is only reset
	 * when that row changes. The starting value of -1 makes the first call always set it.
	 */
	private int lastFirstVisibleItem = -1;
	private Context context;
	private View popview;
	private View anchor;
	private PopupWindow popwindow;
	private ListView list_city;
	private SideBar sideBar;
	private TextView tv_dialog;
	private CharacterParser characterParser;
	private List<GroupMemberBean> cityList;
	private PinyinComparator pinyinComparator;
	private SortGroupMemberAdapter adapter;
	private TextView tv_title_catalog;
	private LinearLayout layout_title;
	private ImageView img_headview_center;
	/**
	 * When 0, a whole-city header row is added and the floating title bar is hidden. Any other
	 * value shows city rows only, with no header.
	 */
	private int type = 0;

	public PopSelectCity(final Context context, final ImageView img_headview_center, View anchor,
            List<M_City> sourceCityList, int type, final XCallbackListener listener) {

		this.context = context;
		popview = LayoutInflater.from(context).inflate(R.layout.pop_select_city,
				null);
		this.type = type;
		this.anchor = anchor;
		list_city = (ListView) popview.findViewById(R.id.list_city);
		sideBar = (SideBar) popview.findViewById(R.id.sideBar);
		tv_dialog = (TextView) popview.findViewById(R.id.tv_dialog);
		tv_title_catalog = (TextView) popview.findViewById(R.id.tv_title_catalog);
		layout_title = (LinearLayout) popview.findViewById(R.id.layout_title);
		this.img_headview_center = img_headview_center;
		popwindow = new PopupWindow(popview, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// The popup gets a background so that the outside-touch and focus settings below can
		// dismiss it on touches outside it or on the back key.
		popwindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		popwindow.setTouchable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setFocusable(true);
		// Dismissals by outside touch or back key do not pass through hide(), so the image is also
		// reset here.
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				img_headview_center.setBackgroundResource(R.drawable.ic_t_city_down);
			}
		});
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(tv_dialog);
		// 设置右侧触摸监听
		cityList = this.filledData(sourceCityList);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The adapter returns an index into cityList, and the header count is added
					// because ListView positions count header rows. For example, in type 0 with
					// one header, a letter first found at index 4 selects position 5.
					list_city.setSelection(position + list_city.getHeaderViewsCount());
				}
			}
		});
		// Sorting happens after filledData and before the adapter is built, so adapter positions,
		// getPositionForSection and the floating title all index the same ordered cityList.
		Collections.sort(cityList, pinyinComparator);
		if (type == 0) {
			View head = LayoutInflater.from(context).inflate(
					R.layout.pop_select_city_headview, null);
			// The header must be added before setAdapter is called below, which older ListView
			// versions require.
			list_city.addHeaderView(head);
			layout_title.setVisibility(View.GONE);
			LinearLayout headview = (LinearLayout) head
					.findViewById(R.id.layout_head);
			headview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The whole-city choice is reported with a fixed code instead of a cityList
					// entry.
					listener.call(context.getResources().getString(R.string.tv_whole_city),
							"000000");
					hide();
				}
			});
		}
		adapter = new SortGroupMemberAdapter(context, cityList);
		list_city.setAdapter(adapter);
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 0) {
					// With the header view added in type 0, ListView positions are shifted by one.
					// Position 3 maps to cityList index 2. The header itself, at position 0, is
					// handled by its own click listener.
					listener.call(((GroupMemberBean) adapter.getItem(position-1))
							.getName(),
							((GroupMemberBean) adapter.getItem(position-1)).getCode());
				} else {
					listener.call(((GroupMemberBean) adapter.getItem(position))
							.getName(),
							((GroupMemberBean) adapter.getItem(position)).getCode());
				}

				hide();
			}

		});
		list_city.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					// In type 0, firstVisibleItem counts the header, so these lookups are one row
					// off from cityList. Any failure, such as no next row or a -1 section, is
					// caught and logged below.
					int section = getSectionForPosition(firstVisibleItem);
					int nextSection = getSectionForPosition(firstVisibleItem + 1);
					int nextSecPosition = getPositionForSection(nextSection);
					// The margin and text are reset only when the top row changes. While it stays
					// the same, the push offset set below is kept.
					if (firstVisibleItem != lastFirstVisibleItem) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout_title
								.getLayoutParams();
						params.topMargin = 0;
						layout_title.setLayoutParams(params);
						// The title shows the sort letter of the first row in the current group,
						// which is the same letter as that of the top row.
						tv_title_catalog.setText(cityList.get(
								getPositionForSection(section))
								.getSortLetters());
					}
					// 下一分组即将到顶时，把悬浮标题向上推出
					if (nextSecPosition == firstVisibleItem + 1) {
						View childView = view.getChildAt(0);
						if (childView != null) {
							int titleHeight = layout_title.getHeight();
							int bottom = childView.getBottom();
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout_title
									.getLayoutParams();
							// The offset is the top child's bottom minus the title height. For
							// example, with a title 40 px high and a child bottom of 25, topMargin
							// becomes -15, so the title slides up 15 px while the next group's
							// first row moves in under it.
							if (bottom < titleHeight) {
								float pushedDistance = bottom - titleHeight;
								params.topMargin = (int) pushedDistance;
								layout_title.setLayoutParams(params);
							} else {
								// Once the child bottom is at least the title height, the margin
								// returns to 0, and the layout is only requested if the margin had
								// changed.
								if (params.topMargin != 0) {
									params.topMargin = 0;
									layout_title.setLayoutParams(params);
								}
							}
						}
					}

					lastFirstVisibleItem = firstVisibleItem;
				} catch (Exception e) {
					LogUtils.e(context, e);
				}

			}
		});

	}

	@Override
	public void setType(int type) {

	}

	@Override
	public void show() {
		// If the popup is already showing, it stays open and only the image is set to the down
		// drawable.
		if (!isShow()) {

			popwindow.showAsDropDown(anchor);
			img_headview_center.setBackgroundResource(R.drawable.ic_t_city_up);
		}else{
			img_headview_center.setBackgroundResource(R.drawable.ic_t_city_down);
		}
	}

	@Override
	public void hide() {
		if (isShow()) {

			popwindow.dismiss();
			img_headview_center.setBackgroundResource(R.drawable.ic_t_city_down);
		}
	}

	@Override
	public boolean isShow() {
		return popwindow.isShowing();
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param cities
	 * @return
	 */
	private List<GroupMemberBean> filledData(List<M_City> cities) {
		// Each entry keeps the city's name, and its city value becomes the code passed to the
		// listener. The sort letter is the uppercased first pinyin character, for example
		// "beijing" gives "B", and an entry whose first character is not a letter gets "#".
		List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

		for (int i = 0; i < cities.size(); i++) {
			GroupMemberBean sortModel = new GroupMemberBean();
			sortModel.setName(cities.get(i).getName());
			sortModel.setCode(cities.get(i).getCity());

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(cities.get(i).getName());
			// Cities whose pinyin is empty are dropped, so cityList can be shorter than the source
			// list. Any first letter outside A–Z is grouped under "#".
			if (!TextUtils.isEmpty(pinyin)) {
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}

		}
		return mSortList;
	}

	@Override
	public Object[] getSections() {
		// No section objects are provided. Sections are identified by the char code of their
		// letter in the two methods below.
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan returns the first index whose sort letter matches, or -1 if none does.
		// Because cityList is sorted, that index is the start of the group. For example, section
		// 'C' in [A, B, B, C] returns 3.
		for (int i = 0; i < cityList.size(); i++) {
			String sortStr = cityList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		int nSection = -1;
		try {
			// Returns the char code of the row's sort letter, for example 66 for "B". A position
			// out of range is logged and gives -1.
			nSection = cityList.get(position).getSortLetters().charAt(0);
		} catch (Exception e) {
			LogUtils.e(context, e);
		}
		return nSection;
	}
}
