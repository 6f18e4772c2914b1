/*
 * Shows one charging-station group as a card at the bottom of the screen: name, price per kWh,
 * idle DC and AC counts, opening hours, distance, address and a DC or AC icon. The constructor
 * inflates the layout, looks up the views, sets up a non-focusable popup that closes on an outside
 * touch, and then fills the views through initData. Two click targets start other activities: a
 * navigation screen from the current location to the pile, and a web page with the group's
 * details. Every dismissal calls the listener, so the caller learns when the card closes.
 */
package com.obtelio.isv.jmft.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mdx.mobile.dialogs.imple.CanShow;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActWeb_H5;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.gaode_navi.GPSNaviAct;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.firupdate.NumUtils;
import com.obtelio.isv.jmft.utils.SystemUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;

import java.math.BigDecimal;

public class PopMapPileSelectDetail implements CanShow {

    private View popview;
    private PopupWindow popwindow;
    private Context context;
    private TextView item_tv_price;
    private TextView item_tv_dircet;
    private TextView item_tv_alter;
    private TextView tv_name;
    private TextView tv_distance;
    private TextView tv_service_time;
    private TextView item_tv_address;
    private RelativeLayout rl_navi;
    private LinearLayout ll_detail;
    private ImageView item_img_style;

    public PopMapPileSelectDetail(Context context, final M_CityPile cityPile, final XCallbackListener listener) {
        this.context = context;
        this.popview = LayoutInflater.from(context).inflate(R.layout.pop_map_pile_select_detail, null);

        tv_name = (TextView) popview.findViewById(R.id.tv_name);
        item_tv_price = (TextView) popview.findViewById(R.id.item_tv_price);
        item_tv_dircet = (TextView) popview.findViewById(R.id.item_tv_dircet);
        item_tv_alter = (TextView) popview.findViewById(R.id.item_tv_alter);
        tv_service_time = (TextView) popview.findViewById(R.id.tv_service_time);
        item_tv_address = (TextView) popview.findViewById(R.id.item_tv_address);
        tv_distance = (TextView) popview.findViewById(R.id.tv_distance);
        rl_navi = (RelativeLayout) popview.findViewById(R.id.rl_navi);
        ll_detail = (LinearLayout) popview.findViewById(R.id.ll_detail);
        item_img_style = (ImageView) popview.findViewById(R.id.item_img_style);

        popwindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside-touch dismissal to work on older
        // Android versions.
        popwindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(true);
        // Not focusable, so the screen behind keeps key input, and an outside touch both closes
        // the card and reaches the view underneath.
        popwindow.setFocusable(false);

        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether it comes from hide() or from an outside touch.
                listener.call();
            }
        });

        initData(cityPile);
    }

    private void initData(final M_CityPile cityPile) {
        // String concatenation shows "null" when the name is null.
        tv_name.setText("" + cityPile.getName());
        // The fee goes into BigDecimal through its string form, which keeps the decimal digits as
        // written; a null fee throws here.
        item_tv_price.setText(NumUtils.getFormatNumber(new BigDecimal(cityPile.getTotalFee().toString()), 4) + "元/度");

        // Idle counts are numbers, so "" + turns them into text for setText.
        item_tv_dircet.setText("" + cityPile.getStubDcIdleCnt());
        item_tv_alter.setText("" + cityPile.getStubAcIdleCnt());

        // An empty or null service time leaves just the label.
        if (!TextUtils.isEmpty(cityPile.getServiceTime())) {
            tv_service_time.setText("开放时间：" + cityPile.getServiceTime());
        } else {
            tv_service_time.setText("开放时间：");
        }

        // intValue truncates the distance before formatting, e.g. 1234.9 becomes 1234.
        tv_distance.setText(SystemUtils.get2Point(cityPile.getDistance().intValue()) + "km");
        item_tv_address.setText("" + cityPile.getAddress());

        // A charge mode of 0 picks the DC icon; any other value picks AC.
        if (cityPile.getChargeMode() == 0) {
            //直流
            item_img_style.setBackgroundResource(R.drawable.bg_dc);
        } else {
            //交流
            item_img_style.setBackgroundResource(R.drawable.bg_ac);
        }

        rl_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start is the device position held by F; end is the pile's GCJ-02 coordinates.
                Intent navi = new Intent(context, GPSNaviAct.class);
                navi.putExtra("starLat", F.getLatitude());
                navi.putExtra("starLng", F.getLongtitude());
                navi.putExtra("endLat", cityPile.getGisGcj02Lat());
                navi.putExtra("endLng", cityPile.getGisGcj02Lng());
                context.startActivity(navi);
            }
        });

        ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent();
                detail.setClass(context, ActWeb_H5.class);
                // Both the title and the detail URL carry the group id.
                detail.putExtra("title", "桩群详情#" + cityPile.getId());
                detail.putExtra("url", BuildDataConfig.StubDetailUrl + cityPile.getId());
                detail.putExtra("isNeedBackBtn", true);
                detail.putExtra("from", "stub_detail");
                context.startActivity(detail);
            }
        });
    }

    @Override
    public void setType(int i) {

    }

    @Override
    public void show() {
        // The guard makes repeated show calls no-ops.
        if (!isShow()) {
            popwindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void hide() {
        // Dismissing also fires the dismiss listener set in the constructor.
        if (isShow()) {
            popwindow.dismiss();
        }
    }

    @Override
    public boolean isShow() {
        return popwindow.isShowing();
    }
}
