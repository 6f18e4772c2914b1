/*
 * Connects one favorite-list row's views to its holder fields. bind looks up each of the four ids
 * in the source view and casts it to the field's type, using the quoted field text to describe a
 * view that is missing or of the wrong type; unbind sets the same four fields back to null so the
 * holder stops referring to the row's views.
 */
package com.obtelio.isv.jmft.act.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obtelio.isv.jmft.R;

public class AdaFavoriteList$ViewHolder$$ViewBinder<T extends AdaFavoriteList.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_img_pile, "field 'mItemImgPile'");
        target.mItemImgPile = finder.castView(view, R.id.item_img_pile, "field 'mItemImgPile'");
        view = finder.findRequiredView(source, R.id.item_tv_name, "field 'mItemTvName'");
        target.mItemTvName = finder.castView(view, R.id.item_tv_name, "field 'mItemTvName'");
        view = finder.findRequiredView(source, R.id.item_tv_address, "field 'mItemTvAddress'");
        target.mItemTvAddress = finder.castView(view, R.id.item_tv_address, "field 'mItemTvAddress'");
        view = finder.findRequiredView(source, R.id.item_img_gps, "field 'mItemImgGps'");
        target.mItemImgGps = finder.castView(view, R.id.item_img_gps, "field 'mItemImgGps'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind assigned.
        target.mItemImgPile = null;
        target.mItemTvName = null;
        target.mItemTvAddress = null;
        target.mItemImgGps = null;
    }
}
