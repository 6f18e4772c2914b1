/*
 * Holds one city record in public fields (id, name, pinYin, two latitude/longitude pairs named
 * BD09 and GCJ02, four stub counts, status and city) and moves it between Android components
 * through a Parcel. writeToParcel writes all thirteen fields in a fixed order. The protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so both lists
 * must change together. Getters turn a null string into "" and a null number into 0 or 0.0, but
 * the public fields can still be read or set directly as null.
 */
package com.obtelio.isv.jmft.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_City implements Parcelable {

    public String id;
    public String name;
    public String pinYin;
    /**
     * Boxed Double rather than double, so a missing coordinate stays null on the field and across
     * the parcel; only the getters turn it into 0.0.
     */
    public Double gisBd09Lat;
    public Double gisBd09Lng;
    public Double gisGcj02Lat;
    public Double gisGcj02Lng;
    /**
     * Counts are boxed Integer for the same reason: null means no value here, and each getter
     * reports it as 0, the same as a real zero.
     */
    public Integer stubGroupCnt;
    public Integer stubBuildedCnt;
    public Integer stubBuildingCnt;
    public Integer stubCnt; //桩子数
    public Integer status;
    public String city;

    @Override
    public String toString() {
        // Every field after id starts on its own line through the "\n, " separator. stubCnt is
        // printed last even though it is declared before status and city.
        return "M_City{" +
                "id='" + id + '\'' +
                "\n, name='" + name + '\'' +
                "\n, pinYin='" + pinYin + '\'' +
                "\n, gisBd09Lat=" + gisBd09Lat +
                "\n, gisBd09Lng=" + gisBd09Lng +
                "\n, gisGcj02Lat=" + gisGcj02Lat +
                "\n, gisGcj02Lng=" + gisGcj02Lng +
                "\n, stubGroupCnt=" + stubGroupCnt +
                "\n, stubBuildedCnt=" + stubBuildedCnt +
                "\n, stubBuildingCnt=" + stubBuildingCnt +
                "\n, status=" + status +
                "\n, city='" + city + '\'' +
                "\n, stubCnt=" + stubCnt +
                '}';
    }

    public String getId() {
        // A null id reads as "" so callers can call string methods without a null check; the
        // setter still stores null as given.
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYin() {
        return pinYin == null ? "" : pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public Double getGisBd09Lat() {
        // An unset gisBd09Lat reads as 0.0 here, while the field itself stays null.
        return gisBd09Lat == null ? new Double(0.0) : gisBd09Lat;
    }

    public void setGisBd09Lat(Double gisBd09Lat) {
        this.gisBd09Lat = gisBd09Lat;
    }

    public Double getGisBd09Lng() {
        return gisBd09Lng == null ? new Double(0.0) : gisBd09Lng;
    }

    public void setGisBd09Lng(Double gisBd09Lng) {
        this.gisBd09Lng = gisBd09Lng;
    }

    public Double getGisGcj02Lat() {
        return gisGcj02Lat == null ? new Double(0.0) : gisGcj02Lat;
    }

    public void setGisGcj02Lat(Double gisGcj02Lat) {
        this.gisGcj02Lat = gisGcj02Lat;
    }

    public Double getGisGcj02Lng() {
        return gisGcj02Lng == null ? new Double(0.0) : gisGcj02Lng;
    }

    public void setGisGcj02Lng(Double gisGcj02Lng) {
        this.gisGcj02Lng = gisGcj02Lng;
    }

    public Integer getStubGroupCnt() {
        return stubGroupCnt == null ? new Integer(0) : stubGroupCnt;
    }

    public void setStubGroupCnt(Integer stubGroupCnt) {
        this.stubGroupCnt = stubGroupCnt;
    }

    public Integer getStubBuildedCnt() {
        return stubBuildedCnt == null ? new Integer(0) : stubBuildedCnt;
    }

    public void setStubBuildedCnt(Integer stubBuildedCnt) {
        this.stubBuildedCnt = stubBuildedCnt;
    }

    public Integer getStubBuildingCnt() {
        return stubBuildingCnt == null ? new Integer(0) : stubBuildingCnt;
    }

    public void setStubBuildingCnt(Integer stubBuildingCnt) {
        this.stubBuildingCnt = stubBuildingCnt;
    }

    public Integer getStatus() {
        return status == null ? new Integer(0) : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getStubCnt() {
        return stubCnt == null ? new Integer(0) : stubCnt;
    }

    public void setStubCnt(Integer stubCnt) {
        this.stubCnt = stubCnt;
    }

    /**
     * Android finds this static CREATOR by name to rebuild M_City objects from a Parcel. newArray
     * returns an array of the given size with every slot null.
     */
    public static final Creator<M_City> CREATOR = new Creator<M_City>() {
        @Override
        public M_City createFromParcel(Parcel in) {
            return new M_City(in);
        }

        @Override
        public M_City[] newArray(int size) {
            return new M_City[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString and boxed numbers through writeValue, which stores a type
        // tag so that null survives. The constructor must read the same kinds of value in the same
        // order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pinYin);
        dest.writeValue(this.gisBd09Lat);
        dest.writeValue(this.gisBd09Lng);
        dest.writeValue(this.gisGcj02Lat);
        dest.writeValue(this.gisGcj02Lng);
        dest.writeValue(this.stubGroupCnt);
        dest.writeValue(this.stubBuildedCnt);
        dest.writeValue(this.stubBuildingCnt);
        dest.writeValue(this.status);
        // city sits between status and stubCnt in the parcel; moving it on one side only would
        // shift every later value.
        dest.writeString(this.city);
        dest.writeValue(this.stubCnt);
    }

    public M_City() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, casting each readValue result to
     * Double or Integer. A mismatched order would put values in the wrong fields or fail on a
     * cast.
     */
    protected M_City(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.pinYin = in.readString();
        this.gisBd09Lat = (Double) in.readValue(Double.class.getClassLoader());
        this.gisBd09Lng = (Double) in.readValue(Double.class.getClassLoader());
        this.gisGcj02Lat = (Double) in.readValue(Double.class.getClassLoader());
        this.gisGcj02Lng = (Double) in.readValue(Double.class.getClassLoader());
        this.stubGroupCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubBuildedCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubBuildingCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.city = in.readString();
        this.stubCnt = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
