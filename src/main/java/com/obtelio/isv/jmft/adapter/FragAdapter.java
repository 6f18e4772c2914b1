/*
 * ViewPager adapter that serves a list of FragmentCharge pages. getItemPosition always returns
 * POSITION_NONE, so after setList calls notifyDataSetChanged the pager drops every current page
 * and rebuilds the pages from the new list.
 */
package com.obtelio.isv.jmft.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obtelio.isv.jmft.fragment.FragmentCharge;

import java.util.ArrayList;
import java.util.List;

public class FragAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is held by reference: the constructor and setList both replace it with the caller's
     * list without copying.
     */
    List<FragmentCharge> mFragmentCharges = new ArrayList<>();

    public FragAdapter(FragmentManager fm, List<FragmentCharge> fragmentCharges) {
        super(fm);
        this.mFragmentCharges = fragmentCharges;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentCharges.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone is what forces notifyDataSetChanged to recreate the pages
        // instead of keeping the old fragments.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragmentCharges.size();
    }

    public void setList(List<FragmentCharge> fragmentCharges) {
        this.mFragmentCharges = fragmentCharges;
        notifyDataSetChanged();
    }
}
