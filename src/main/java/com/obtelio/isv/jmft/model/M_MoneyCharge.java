package com.obtelio.isv.jmft.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_MoneyCharge implements Parcelable {

    private String id = "";
    /**
     * price is kept as a String, not a number. getPrice returns it exactly as stored, or "" when
     * it is null.
     */
    private String price = "";
    private String tradeNo = "";
    private String ali = "";
    private String weixinParam = "";
    /**
     * Public while every other field is private, so the flag can be set either directly or through
     * setPayed.
     */
    public boolean isPayed = false;

    @Override
    public String toString() {
        return "M_MoneyCharge{" +
                "id='" + id + '\'' +
                "\n, price='" + price + '\'' +
                "\n, tradeNo='" + tradeNo + '\'' +
                "\n, ali='" + ali + '\'' +
                "\n, weixinParam='" + weixinParam + '\'' +
                "\n, isPayed=" + isPayed +
                '}';
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTradeNo() {
        return tradeNo == null ? "" : tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getAli() {
        return ali == null ? "" : ali;
    }

    public void setAli(String ali) {
        this.ali = ali;
    }

    public String getWeixinParam() {
        return weixinParam == null ? "" : weixinParam;
    }

    public void setWeixinParam(String weixinParam) {
        this.weixinParam = weixinParam;
    }

    public boolean isPayed() {
        return isPayed;
    }

    public void setPayed(boolean payed) {
        isPayed = payed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.price);
        dest.writeString(this.tradeNo);
        dest.writeString(this.ali);
        dest.writeString(this.weixinParam);
        // The flag travels as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.isPayed ? (byte) 1 : (byte) 0);
    }

    public M_MoneyCharge() {
    }

    protected M_MoneyCharge(Parcel in) {
        this.id = in.readString();
        this.price = in.readString();
        this.tradeNo = in.readString();
        this.ali = in.readString();
        this.weixinParam = in.readString();
        // Any nonzero byte reads as true; a written 1 gives isPayed == true, and 0 gives false.
        this.isPayed = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild M_MoneyCharge objects from a Parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<M_MoneyCharge> CREATOR = new Parcelable.Creator<M_MoneyCharge>() {
        @Override
        public M_MoneyCharge createFromParcel(Parcel source) {
            return new M_MoneyCharge(source);
        }

        @Override
        public M_MoneyCharge[] newArray(int size) {
            return new M_MoneyCharge[size];
        }
    };
}
