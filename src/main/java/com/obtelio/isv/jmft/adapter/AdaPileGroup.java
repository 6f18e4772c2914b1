/*
 * Android list adapter that shows one row for each M_CityPile, an MAdapter item. Each row shows
 * the station's image, name, price, idle DC and AC counts, distance, address and charge-mode icon.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, and rebinds the fields
 * and both click handlers every time it runs. The GPS icon starts GPSNaviAct with the device
 * position as the start point and the station's GCJ-02 coordinates as the end point. Tapping the
 * row opens ActWeb_H5 on BuildDataConfig.StubDetailUrl with the station id appended. The stored
 * context is what both handlers use to start activities.
 */
package com.obtelio.isv.jmft.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mdx.mobile.adapter.MAdapter;
import com.mdx.mobile.widget.UILImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.gaode_navi.GPSNaviAct;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.firupdate.NumUtils;
import com.obtelio.isv.jmft.utils.SystemUtils;

import java.math.BigDecimal;
import java.util.List;

public class AdaPileGroup extends MAdapter<M_CityPile> {
    private LayoutInflater mLayoutInflater;
    private Context context;

    public AdaPileGroup(Context context, List<M_CityPile> list) {
        super(context, list);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_pile_group_list, null);
            viewHolder = new ViewHolder();
            viewHolder.item_img_pile = (UILImageView) convertView.findViewById(R.id.item_img_pile);
            viewHolder.item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            viewHolder.item_tv_price = (TextView) convertView.findViewById(R.id.item_tv_price);
            viewHolder.item_tv_dircet = (TextView) convertView.findViewById(R.id.item_tv_dircet);
            viewHolder.item_tv_alter = (TextView) convertView.findViewById(R.id.item_tv_alter);
            viewHolder.item_tv_distance = (TextView) convertView.findViewById(R.id.item_tv_distance);
            viewHolder.item_tv_address = (TextView) convertView.findViewById(R.id.item_tv_address);
            viewHolder.item_img_gps = (ImageView) convertView.findViewById(R.id.item_img_gps);
            viewHolder.item_img_style = (ImageView) convertView.findViewById(R.id.item_img_style);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        final M_CityPile data = getItem(position);
        // The tag is set to this item's URL just before it is read back, so the branch depends
        // only on whether the URL is empty. A null or empty URL shows the bundled drawable, and
        // any other URL is completed by F.getCompleteUrlLink and loaded with CDN use on.
        viewHolder.item_img_pile.setTag(data.getMiniImgUrl());
        String tag = (String) viewHolder.item_img_pile.getTag();
        if (!TextUtils.isEmpty(tag) && tag.equals(data.getMiniImgUrl())) {
            viewHolder.item_img_pile.setUseCDN(true);
            viewHolder.item_img_pile.setUrlObj(F.getCompleteUrlLink(data.getMiniImgUrl()));
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837601", viewHolder.item_img_pile);
        }
        viewHolder.item_tv_name.setText("" + data.getName());
        // The fee goes through its string form into a BigDecimal before formatting with argument
        // 4, and the result gets the unit "元/度" (yuan per kWh).
        viewHolder.item_tv_price.setText(NumUtils.getFormatNumber(new BigDecimal(data.getTotalFee().toString()), 4) + "元/度");
        // The item_tv_dircet view shows the idle DC count and item_tv_alter shows the idle AC
        // count.
        viewHolder.item_tv_dircet.setText("" + data.getStubDcIdleCnt());
        viewHolder.item_tv_alter.setText("" + data.getStubAcIdleCnt());
        // The distance comes in whole metres; get2Point turns it into km.
        viewHolder.item_tv_distance.setText(SystemUtils.get2Point(data.getDistance().intValue()) + "km");
        viewHolder.item_tv_address.setText("" + data.getAddress());
        // A charge mode of 0 shows the bg_dc background. Any other value, for example 1, shows
        // bg_ac.
        if (data.getChargeMode().intValue() == 0) {
            viewHolder.item_img_style.setBackgroundResource(R.drawable.bg_dc);
        } else {
            viewHolder.item_img_style.setBackgroundResource(R.drawable.bg_ac);
        }
        // Both listeners are replaced on every bind, so a recycled row always acts on the item at
        // its current position and never on the one it showed before.
        viewHolder.item_img_gps.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent navi = new Intent(context, GPSNaviAct.class);
                navi.putExtra("starLat", F.getLatitude());
                navi.putExtra("starLng", F.getLongtitude());
                navi.putExtra("endLat", data.getGisGcj02Lat());
                navi.putExtra("endLng", data.getGisGcj02Lng());
                context.startActivity(navi);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent detail = new Intent();
                detail.setClass(context, ActWeb_H5.class);
                // The title is "pile group detail" followed by the id, and the URL is the prefix
                // plus the id. For example, id 17 gives ".../stubGroupDetail.do?id=17".
                detail.putExtra("title", "桩群详情#" + data.getId());
                detail.putExtra("url", BuildDataConfig.StubDetailUrl + data.getId());
                detail.putExtra("isNeedBackBtn", true);
                detail.putExtra("from", "stub_detail");
                context.startActivity(detail);
                LogUtils.d("id: " + data.getId() + " url:   " + BuildDataConfig.StubDetailUrl + data.getId());
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so that scrolling skips repeated findViewById calls. One
     * instance is attached to each inflated row.
     */
    class ViewHolder {
        private UILImageView item_img_pile;
        private TextView item_tv_name;
        private TextView item_tv_price;
        private TextView item_tv_dircet;
        private TextView item_tv_alter;
        private TextView item_tv_distance;
        private TextView item_tv_address;
        private ImageView item_img_gps;
        private ImageView item_img_style;
    }
}
