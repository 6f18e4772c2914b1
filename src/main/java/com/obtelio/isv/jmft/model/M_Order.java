package com.obtelio.isv.jmft.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Order implements Parcelable {

    private String refund; // 是否退款
    private String refundError; // 退款失败的原因
    private String platformError; // 平台错误原因
    private M_OrderInfo mOrderInfo; // 订单信息

    public String getRefund() {
        return refund == null ? "" : refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getRefundError() {
        return refundError == null ? "" : refundError;
    }

    public void setRefundError(String refundError) {
        this.refundError = refundError;
    }

    public String getPlatformError() {
        return platformError == null ? "" : platformError;
    }

    public void setPlatformError(String platformError) {
        this.platformError = platformError;
    }

    /**
     * The only getter without a default, so it returns null when no order info was set or
     * parcelled.
     */
    public M_OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    public void setOrderInfo(M_OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
    }

    @Override
    public String toString() {
        return "M_Order{" +
                "refund='" + refund + '\'' +
                "\n, refundError='" + refundError + '\'' +
                "\n, platformError='" + platformError + '\'' +
                "\n, mOrderInfo=" + mOrderInfo +
                '}';
    }

    public static final Creator<M_Order> CREATOR = new Creator<M_Order>() {
        @Override
        public M_Order createFromParcel(Parcel in) {
            return new M_Order(in);
        }

        @Override
        public M_Order[] newArray(int size) {
            return new M_Order[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.refund);
        dest.writeString(this.refundError);
        dest.writeString(this.platformError);
        // writeParcelable stores the nested object's class name before its contents so
        // readParcelable can find its CREATOR. Flags 0 passes no write options.
        dest.writeParcelable(this.mOrderInfo, 0);
    }

    public M_Order() {
    }

    protected M_Order(Parcel in) {
        this.refund = in.readString();
        this.refundError = in.readString();
        this.platformError = in.readString();
        // M_OrderInfo's class loader resolves the stored class name. The result is cast to
        // M_OrderInfo, and a null written above reads back as null.
        this.mOrderInfo = (M_OrderInfo) in.readParcelable(M_OrderInfo.class.getClassLoader());
    }
}
