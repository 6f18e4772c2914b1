/*
 * Adapter over the user's cars: each row is inflated once and reused, and on every call its two
 * text views are looked up again and filled from the car at that position.
 */
package com.obtelio.isv.jmft.act.user.cars;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mdx.mobile.adapter.MAdapter;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.model.M_UserCar;

import java.util.List;

/**
 * 我的车辆: one row per car, its name ("<brand> <series>") and licence plate.
 */
public class AdaUserCars extends MAdapter<M_UserCar> {

    public AdaUserCars(Context context, List<M_UserCar> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled one is refilled.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_user_car, parent, false);
        }
        // getItem gives the M_UserCar at this position, so the cast-free calls below read the
        // car's name and plate.
        M_UserCar car = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_car_name)).setText(car.getName());
        ((TextView) convertView.findViewById(R.id.tv_car_plate)).setText(car.getLicencePlate());
        return convertView;
    }
}
