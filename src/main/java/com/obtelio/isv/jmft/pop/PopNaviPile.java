/*
 * Full-screen, centered prompt that tells the user an idle charging pile is nearby at a given
 * distance and offers to navigate there. The navigate button calls the listener and then closes
 * the prompt; the close icon only closes it. Unlike the detail card, the listener fires only on
 * the navigate button, not on every dismissal. show and hide check isShow, so calling either twice
 * does nothing.
 */
package com.obtelio.isv.jmft.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mdx.mobile.dialogs.imple.CanShow;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.model.M_CityPile;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.firupdate.NumUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;

public class PopNaviPile implements CanShow {
    private View popview;
    private PopupWindow popwindow;
    private Context context;
    private ImageView img_close;
    private Button btn_navi;
    private TextView tv_show_navi;

    public PopNaviPile(Context context, final M_CityPile cityPile, final XCallbackListener listener) {
        this.context = context;
        this.popview = LayoutInflater.from(context).inflate(R.layout.pop_navi_pile, null);

        img_close = (ImageView) popview.findViewById(R.id.img_navi_close);
        btn_navi = (Button) popview.findViewById(R.id.btn_navi);
        tv_show_navi = (TextView) popview.findViewById(R.id.tv_show_navi);

        // Fills the screen in both directions, so the content view's own layout decides where the
        // visible box sits.
        popwindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popwindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(true);
        // Focusable, so the popup takes key input, and with a background set the back key
        // dismisses it.
        popwindow.setFocusable(true);

        // If formatting the distance throws, the error is logged and the text keeps its layout
        // default, so the popup is still built.
        try {
            tv_show_navi.setText("附近" + NumUtils.getFormatDistance(cityPile.getDistance()) + "处有空闲桩");
        } catch (Exception e) {
            LogUtils.e(context, e);
        }

        btn_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before hide, so the caller acts while the prompt is still on
                // screen.
                listener.call();
                PopNaviPile.this.hide();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopNaviPile.this.hide();
            }
        });
    }

    @Override
    public void setType(int i) {

    }

    @Override
    public void show() {
        if (!isShow()) {
            popwindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void hide() {
        if (isShow()) {
            popwindow.dismiss();
        }
    }

    @Override
    public boolean isShow() {
        return popwindow.isShowing();
    }
}
