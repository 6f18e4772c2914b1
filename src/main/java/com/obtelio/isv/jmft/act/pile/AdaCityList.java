/*
 * Backs a city picker list. The given cities are copied, and each one's pinyin field is reset to
 * the uppercase first letter of its name's pinyin. The list is then sorted by that field, and in
 * country mode a whole-country row is put in front. The constructor then records the index of the
 * first row of each run of equal header letters. getLetterPosition serves these indexes to
 * callers, and getView uses the same letter test to show a letter header or a divider. Taps on a
 * row's name go to an OnCityClickListener set from outside.
 */
package com.obtelio.isv.jmft.act.pile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelio.isv.jmft.A_ZSearch.CharacterParser;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.model.M_City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class AdaCityList extends BaseAdapter {

    private static final int VIEW_TYPE_COUNT = 2;

    private CharacterParser characterParser;
    private List<M_City> mCities = new ArrayList<M_City>();

    private HashMap<String, Integer> letterIndexes;
    private String[] sections;
    private Context mContext;
    private LayoutInflater inflater;
    private OnCityClickListener onCityClickListener;

    /**
     * Chooses the layout of row 0 in getItemViewType; the constructor sets it once.
     */
    private int pick_type = ActCityPicker.pick_type_city;

    /**
     * cities must be non-null, because addAll runs before the null check. When pickType is 1, a
     * "whole" entry is inserted at position 0 after sorting, so the sort never moves it.
     */
    public AdaCityList(Context context, List<M_City> cities, int pickType) {
        mContext = context;
        mCities.addAll(cities);
        inflater = LayoutInflater.from(context);
        this.pick_type = pickType;
        if (mCities == null) {
            mCities = new ArrayList<>();
        } else {
            sortCityList();
        }

        if (pickType == ActCityPicker.pick_type_country) {
            addCountryOption();
        }

        int size = mCities.size();

        // A letter starts a new run whenever it differs from the row above. put overwrites, so a
        // letter found in two separate runs keeps the later start. Example: header letters A, A, B
        // give {A=0, B=2} and sections [A, null, B].
        letterIndexes = new HashMap<>();
        sections = new String[size];
        for (int index = 0; index < size; index++) {
            String currentLetter = getFirstLetter(mCities.get(index).getPinYin());

            String previousLetter;
            if (index >= 1) {
                previousLetter = getFirstLetter(mCities.get(index - 1).getPinYin());
            } else {
                previousLetter = "";
            }
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
    }

    /**
     * Prepends a hot-city row with city code "1" and pinyin "R"; getFirstLetter reads only the
     * first character, so its header letter is "R".
     */
    private void addHotCity() {
        M_City city = new M_City();
        city.setName(mContext.getString(R.string.hot_city));
        city.setCity("1");
        city.setPinYin("R");
        mCities.add(0, city);
    }

    /**
     * Prepends the whole-country row with city code "2" and pinyin "Q"; when it takes view type 0,
     * getView draws it with the fixed "全" label.
     */
    private void addCountryOption() {
        M_City city = new M_City();
        city.setName(mContext.getResources().getString(R.string.tv_whole_city));
        city.setCity("2");
        city.setPinYin("Q");
        mCities.add(0, city);
    }


    /**
     * Returns the index of the row that starts the given header letter, or -1 when no run has it.
     * Keys are uppercase A–Z or the fixed labels from getFirstLetter.
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }


    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Only row 0 can be type 0, and only when pick_type is not the city mode; every other row is
     * type 1. Both results stay below VIEW_TYPE_COUNT, which the list needs to hand back a
     * recycled view of the matching type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && pick_type == ActCityPicker.pick_type_city) {
            return 1;
        } else
            return position >= 1 ? 1 : position;
    }


    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public M_City getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Both branches inflate the same layout and holder, so a recycled view of either type
        // casts correctly.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:

                CityViewHolder holder0;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    holder0 = new CityViewHolder();
                    holder0.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder0.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    holder0.divider = convertView.findViewById(R.id.v_divider);
                    convertView.setTag(holder0);
                } else {
                    holder0 = (CityViewHolder) convertView.getTag();
                }
                String city_name = mCities.get(position).getName();
                holder0.name.setText(city_name + "");
                holder0.letter.setVisibility(View.VISIBLE);
                holder0.divider.setVisibility(View.GONE);
                // Type 0 always shows this fixed label instead of a computed letter.
                holder0.letter.setText("全");
                // The listener goes on the name text, not the whole row, and is rebuilt on each
                // bind so it captures the current position.
                holder0.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCityClickListener != null) {
                            onCityClickListener.onCityClick(mCities.get(position));
                        }
                    }
                });
                break;
            case 1:
                CityViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    holder.divider = convertView.findViewById(R.id.v_divider);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }
                String city = mCities.get(position).getName();
                holder.name.setText(city);

                // The header shows only on the first row of each letter run, matching the indexes
                // built in the constructor; other rows show a divider instead. Example: rows B, B,
                // C show the B header, a divider, then the C header.
                String currentLetter = getFirstLetter(mCities.get(position).getPinYin());

                String previousLetter;
                if (position >= 1) {
                    previousLetter = getFirstLetter(mCities.get(position - 1).getPinYin());
                } else {
                    previousLetter = "";
                }
                if (!TextUtils.equals(currentLetter, previousLetter)) {
                    holder.letter.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.GONE);
                    holder.letter.setText(currentLetter);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.letter.setVisibility(View.GONE);
                }
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCityClickListener != null) {
                            onCityClickListener.onCityClick(mCities.get(position));
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    public static class CityViewHolder {
        TextView letter;
        TextView name;
        View divider;
    }

    public interface OnCityClickListener {
        void onCityClick(M_City city);

        void onLocateClick();
    }

    /**
     * Maps a pinyin string to its section label from its first character. An ASCII letter gives
     * its uppercase form, and "0", "1" and "2" give fixed labels. Null, empty or any other first
     * character gives the same label as "0". Example: "beijing" gives "B".
     */
    public static String getFirstLetter(String pinyin) {

        String letter = "定位";

        if (TextUtils.isEmpty(pinyin)) {
            return letter;
        }

        Pattern pattern = Pattern.compile("^[A-Za-z]+$");

        String header_str = pinyin.substring(0, 1);
        if (pattern.matcher(header_str).matches()) {
            letter = pinyin.substring(0, 1).toUpperCase();
        } else if ("0".equals(header_str)) {
            letter = "定位";
        } else if ("1".equals(header_str)) {
            letter = "热门";
        } else if ("2".equals(header_str)) {
            letter = "全国";
        } else {
            letter = "定位";
        }
        return letter;
    }

    /**
     * Overwrites each city's pinyin with the uppercase first letter of its name's pinyin when that
     * letter is A–Z; otherwise the earlier pinyin stays. Example: a name whose first character
     * reads "bei" gets pinyin "B". Every city needs a non-null name, and a non-null pinyin after
     * the loop, or conversion or compare throws.
     */
    public void sortCityList() {
        characterParser = CharacterParser.getInstance();
        for (M_City city : mCities) {
            //汉字转换成拼音
            String pinyin = toPinYinString(city.getName());
            if (!TextUtils.isEmpty(pinyin)) {
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    city.setPinYin(sortString);
                }
            }

        }

        // Pinyin "@" sorts first and "#" last; all others compare as plain strings, so single
        // letters come out A to Z.
        Comparator<M_City> comparator = new Comparator<M_City>() {
            @Override
            public int compare(M_City lhs, M_City rhs) {
                // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
                String o1_pinyin = lhs.getPinYin();
                String o2_pinyin = rhs.getPinYin();

                if (o1_pinyin.equals("@") ||
                        o2_pinyin.equals("#")) {
                    return -1;
                } else if (o1_pinyin.equals("#") ||
                        o2_pinyin.equals("@")) {
                    return 1;
                } else {
                    return o1_pinyin.compareTo(o2_pinyin);
                }

            }
        };

        // 根据a-z进行排序源数据
        Collections.sort(mCities, comparator);
    }

    /**
     * Characters above 128 are replaced by the first pinyin reading, lowercase and without tone.
     * All other characters, and those without a reading, are copied as they are. A non-null str
     * is required.
     */
    private String toPinYinString(String str) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = str.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > 128) {
                try {
                    // A character without a pinyin reading (full-width punctuation, a middle dot)
                    // gets null or an empty array here.
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    pybf.append(readings == null || readings.length == 0 ? String.valueOf(arr[i]) : readings[0]);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // On this exception the character is dropped from the result and the loop goes
                    // on.
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        return pybf.toString();
    }
}
