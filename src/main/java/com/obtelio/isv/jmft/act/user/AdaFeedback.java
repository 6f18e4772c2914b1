/*
 * RecyclerView adapter for the feedback conversation. Each message is shown either as the user's
 * own entry, with the user's avatar, or as a reply, with a fixed service avatar. getItemViewType
 * picks the side by comparing the message's account with the logged-in account in F.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by checking which
 * holder class it received. Both holders fill their view fields through xUtils ViewUtils.inject.
 */
package com.obtelio.isv.jmft.act.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.model.M_UserFeedbackLog;
import com.obtelio.isv.jmft.widget.BasicRecyclerAdapter;
import com.obtelio.isv.jmft.widget.GlideCircleTransform;

/**
 * Describe : 消息反馈列表展示数据适配器
 */
public class AdaFeedback extends BasicRecyclerAdapter<M_UserFeedbackLog> {

    /**
     * View type codes; the Integer values are unboxed when compared with the int viewType or
     * returned from getItemViewType.
     */
    private final Integer feed_type_user = 0x01;
    private final Integer feed_type_server = 0x02;

    public AdaFeedback(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only type 2 gets the reply layout; any other type, including 1, gets the user layout.
        if (viewType == feed_type_server) {
            holder = new CallbackViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_feedback_callback, null));
        }
        else {
            holder = new CallViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_feedback_call, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CallViewHolder) {

            ((CallViewHolder) holder).mTvContent.setText(getItem(position).getInfo());

            // The user's avatar comes from the F.HEADIMG URL and is cropped to a circle, with a
            // local placeholder shown until it loads.
            Glide.with(mContext)
                    .load(F.getCompleteUrlLink(F.HEADIMG))
                    .centerCrop()
                    .placeholder(R.drawable.bg_usercenter_head)
                    .transform(new GlideCircleTransform(mContext))
                    .into(((CallViewHolder) holder).mImgUserIcon);

            ((CallViewHolder) holder).mTvTime.setText(getItem(position).getCreateTime().toString());
        }
        else {

            // Replies always show the same local drawable, cropped to a circle.
            Glide.with(mContext)
                    .load(R.drawable.bg_customer_head)
                    .centerCrop()
                    .transform(new GlideCircleTransform(mContext))
                    .into(((CallbackViewHolder) holder).mImgSeverIcon);

            ((CallbackViewHolder) holder).mTvContent.setText(getItem(position).getInfo());
            ((CallbackViewHolder) holder).mTvTime.setText(getItem(position).getCreateTime().toString());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a message whose account equals F.ACCOUNT yields 1 and the user layout; any
        // other account yields 2 and the reply layout.
        return (mDataList.get(position).getAccount().equals(F.ACCOUNT) ?
                feed_type_user : feed_type_server);
    }


    // 消息反馈列表展示  去电
    class CallViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_time)
        TextView mTvTime;

        @ViewInject(R.id.img_user_icon)
        ImageView mImgUserIcon;

        @ViewInject(R.id.tv_content)
        TextView mTvContent;

        CallViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from this item view; both layouts use the same tv_time
            // and tv_content ids.
            ViewUtils.inject(this, itemView);
        }
    }

    // 消息反馈列表展示  来电
    class CallbackViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_time)
        TextView mTvTime;

        @ViewInject(R.id.img_sever_icon)
        ImageView mImgSeverIcon;

        @ViewInject(R.id.tv_content)
        TextView mTvContent;

        CallbackViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

}
