package com.obtelio.isv.jmft.act.user.cars;

import android.content.Context;

import com.obtelio.isv.jmft.A_ZSearch.SortGroupMemberAdapter;

import java.util.List;

/**
 * 品牌列表适配器: the A–Z list adapter over brands.
 */
public class SortAdapter extends SortGroupMemberAdapter {

    public SortAdapter(Context context, List<SortModel> list) {
        // SortModel extends GroupMemberBean, so the list fits the parent's wildcard type.
        super(context, list);
    }
}
