/*
 * Orders GroupMemberBean rows by getSortLetters(), which must be non-null on every row compared or
 * compare throws NullPointerException.
 */
package com.obtelio.isv.jmft.A_ZSearch;

import java.util.Comparator;

/**
 * 按首字母排序: "@" first, "#" last, otherwise by letter (the order of
 * ActCarsCategoryBrand.BrandNameComparator and AdaCityList).
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            // Plain String order on the stored letters, so "B" comes before "C" and case counts.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
