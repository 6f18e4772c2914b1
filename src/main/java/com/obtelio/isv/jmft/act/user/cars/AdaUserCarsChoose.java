/*
 * Adapter over M_CarBrand entries: each row is inflated once, reused, and given the entry's name.
 */
package com.obtelio.isv.jmft.act.user.cars;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mdx.mobile.adapter.MAdapter;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.model.M_CarBrand;

import java.util.List;

/**
 * 动力类型 / 车系选择: one row per entry, its name.
 */
public class AdaUserCarsChoose extends MAdapter<M_CarBrand> {

    public AdaUserCarsChoose(Context context, List<M_CarBrand> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled row keeps its layout and just gets a new name.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_car_choose, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_choose_name)).setText(getItem(position).getName());
        return convertView;
    }
}
