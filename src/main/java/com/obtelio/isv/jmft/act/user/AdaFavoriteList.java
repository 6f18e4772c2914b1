/*
 * List adapter for the user's saved charging piles: each row shows a pile's thumbnail, name and
 * address, and a GPS icon that opens navigation from the current location to that pile. getView
 * recycles rows through a ViewHolder stored in the view's tag, and ButterKnife fills the holder's
 * four fields when it is created.
 */
package com.obtelio.isv.jmft.act.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mdx.mobile.adapter.MAdapter;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.gaode_navi.GPSNaviAct;
import com.obtelio.isv.jmft.model.M_CityPile;

import java.util.List;

/**
 * Describe  : 我的收藏
 */
public class AdaFavoriteList extends MAdapter<M_CityPile> {

    private Context context;

    public AdaFavoriteList(Context context, List<M_CityPile> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the same layout, so there is a single view type.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated and given a holder only when there is none to recycle; a recycled row
        // reuses the holder saved in its tag, so each row's views are looked up once.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_favorite, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        M_CityPile mPile = getItem(position);

        Glide.with(getContext()).load(F.getCompleteUrlLink(mPile.getMiniImgUrl()))
                .into(holder.mItemImgPile);

        holder.mItemTvName.setText(mPile.getName() + "");
        holder.mItemTvAddress.setText(mPile.getAddress() + "");
        // The listener is replaced on every bind, so a recycled row navigates to the pile now at
        // this position.
        holder.mItemImgGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start point is the device location held in F and the end point is the pile's
                // GCJ-02 coordinates, under the starLat/starLng and endLat/endLng keys.
                Intent i = new Intent(context, GPSNaviAct.class);
                i.putExtra("starLat", F.getLatitude());
                i.putExtra("starLng", F.getLongtitude());
                i.putExtra("endLat", getItem(position).getGisGcj02Lat());
                i.putExtra("endLng", getItem(position).getGisGcj02Lng());
                context.startActivity(i);
            }
        });

        return convertView;
    }

    class ViewHolder {

        @Bind(R.id.item_img_pile)
        ImageView mItemImgPile;
        @Bind(R.id.item_tv_name)
        TextView mItemTvName;
        @Bind(R.id.item_tv_address)
        TextView mItemTvAddress;
        @Bind(R.id.item_img_gps)
        ImageView mItemImgGps;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
