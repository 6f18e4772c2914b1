/*
 * Parcelable event that carries a post type and a picked city, so the pair can travel through a
 * Bundle or Intent. writeToParcel writes the int and then the city, and the Parcel constructor
 * reads them back in that same order, so both must change together.
 */
package com.obtelio.isv.jmft.act.pile;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtelio.isv.jmft.model.M_City;

public class CityPikeEvent implements Parcelable {

    public static final String KEY_POSTTYPE = "posttype";

    /**
     * Allowed values for postType; a field left unset stays at POSTTYPE_MAP.
     */
    public static final int POSTTYPE_MAP = 0;
    public static final int POSTTYPE_LIST = 1;


    int postType = POSTTYPE_MAP;
    M_City mCity;

    public CityPikeEvent(int postType, M_City city) {
        this.postType = postType;
        mCity = city;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public M_City getCity() {
        return mCity;
    }

    public void setCity(M_City city) {
        mCity = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.postType);
        dest.writeParcelable(this.mCity, flags);
    }

    protected CityPikeEvent(Parcel in) {
        this.postType = in.readInt();
        // The M_City class loader is passed so the nested Parcelable can be rebuilt.
        this.mCity = in.readParcelable(M_City.class.getClassLoader());
    }

    public static final Parcelable.Creator<CityPikeEvent> CREATOR = new Parcelable.Creator<CityPikeEvent>() {
        @Override
        public CityPikeEvent createFromParcel(Parcel source) {
            return new CityPikeEvent(source);
        }

        @Override
        public CityPikeEvent[] newArray(int size) {
            return new CityPikeEvent[size];
        }
    };
}
