/*
 * Adapter for a list of rows that is already sorted by letter. getView fills a recycled row
 * through a ViewHolder and shows the letter header only on a row that getPositionForSection
 * reports as the first one for its letter. That lookup scans the list from the top, so each
 * getView costs a pass over the rows up to the match.
 */
package com.obtelio.isv.jmft.A_ZSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelio.isv.jmft.R;

import java.util.List;

/**
 * A–Z 列表适配器: one row per entry of a list already sorted by letter; the first row of each
 * letter shows that letter above the name.
 */
public class SortGroupMemberAdapter extends BaseAdapter {

    /**
     * The caller's list reference is kept as it is, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    private List<? extends GroupMemberBean> list;
    private LayoutInflater inflater;

    public SortGroupMemberAdapter(Context context, List<? extends GroupMemberBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and its holder attached as the tag; a recycled row reuses
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sort_list, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_sort_letter);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_sort_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberBean item = list.get(position);
        // Rows B, B, C get headers at positions 0 and 2 only, because position 1 is not the first
        // row filed under 'B'.
        if (position == getPositionForSection(item.getSortLetters().charAt(0))) {
            holder.tvLetter.setText(item.getSortLetters());
            holder.tvLetter.setVisibility(View.VISIBLE);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(item.getName());
        return convertView;
    }

    /**
     * The first row filed under the letter section (a char), or -1 when no row has it.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            // The first character is upper-cased before the compare, so a row filed under "b"
            // matches the section 'B' (66).
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
    }
}
