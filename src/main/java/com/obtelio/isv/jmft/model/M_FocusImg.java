package com.obtelio.isv.jmft.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_FocusImg implements Parcelable {

    /**
     * The string fields start as "", but a setter or a parcel holding null can still make them
     * null, which is why each getter checks for null again.
     */
    public String id = "";
    public String imgUrl = "";
    public String refId = "";
    public Integer refType;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRefId() {
        return refId == null ? "" : refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public Integer getRefType() {
        // A null refType is reported as 0, so an unset value cannot be told apart from an explicit
        // 0.
        return refType == null ? new Integer(0) : refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    @Override
    public String toString() {
        return "M_FocusImg{" +
                "id='" + id + '\'' +
                "\n, imgUrl='" + imgUrl + '\'' +
                "\n, refId='" + refId + '\'' +
                "\n, refType=" + refType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.imgUrl);
        dest.writeString(this.refId);
        // writeValue tags the value, so a null refType is still null after the constructor reads
        // it back.
        dest.writeValue(this.refType);
    }

    public M_FocusImg() {
    }

    protected M_FocusImg(Parcel in) {
        this.id = in.readString();
        this.imgUrl = in.readString();
        this.refId = in.readString();
        this.refType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<M_FocusImg> CREATOR = new Parcelable.Creator<M_FocusImg>() {
        @Override
        public M_FocusImg createFromParcel(Parcel source) {
            return new M_FocusImg(source);
        }

        @Override
        public M_FocusImg[] newArray(int size) {
            return new M_FocusImg[size];
        }
    };
}
