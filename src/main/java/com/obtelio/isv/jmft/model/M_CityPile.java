package com.obtelio.isv.jmft.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_CityPile implements Parcelable {

    public String id;
    public String name;
    public String miniImgUrl;
    /**
     * AC counts come as a total plus use, idle and error figures. Nothing here checks that the
     * parts add up to the total, and each getter reports a null as 0.
     */
    public Integer stubAcCnt;
    public Integer stubAcUseCnt;
    public Integer stubAcIdleCnt;
    public Integer stubAcErrorCnt;
    /**
     * DC counts follow the same total, use, idle and error pattern as the AC group, and are
     * written right after it.
     */
    public Integer stubDcCnt;
    public Integer stubDcUseCnt;
    public Integer stubDcIdleCnt;
    public Integer stubDcErrorCnt;
    public String serviceTime;
    public String address;
    /**
     * The only private field in this class: outside code reaches it through getTotalFeeInfo and
     * setTotalFeeInfo, and the getter maps null to "".
     */
    private String totalFeeInfo; //计费信息
    public Double gisBd09Lat;
    public Double gisBd09Lng;
    public Double gisGcj02Lat;
    public Double gisGcj02Lng;
    public Integer isBuilded;
    public Integer stubBuildingCnt; //在建桩数量
    /**
     * Declared as Number so any numeric subclass can be stored. It is parcelled with
     * writeSerializable, which accepts it because Number implements Serializable.
     */
    public Number totalFee;
    /**
     * A null distance reads as 0 through getDistance, which callers cannot tell apart from a real
     * distance of zero.
     */
    public Integer distance;
    public Integer chargeMode;

    @Override
    public String toString() {
        // Single-line output with ", " separators, unlike M_City's multi-line form. It prints
        // totalFeeInfo directly, so a null shows as "null" here rather than "".
        return "M_CityPile{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", miniImgUrl='" + miniImgUrl + '\'' +
                ", stubAcCnt=" + stubAcCnt +
                ", stubAcUseCnt=" + stubAcUseCnt +
                ", stubAcIdleCnt=" + stubAcIdleCnt +
                ", stubAcErrorCnt=" + stubAcErrorCnt +
                ", stubDcCnt=" + stubDcCnt +
                ", stubDcUseCnt=" + stubDcUseCnt +
                ", stubDcIdleCnt=" + stubDcIdleCnt +
                ", stubDcErrorCnt=" + stubDcErrorCnt +
                ", serviceTime='" + serviceTime + '\'' +
                ", address='" + address + '\'' +
                ", totalFeeInfo='" + totalFeeInfo + '\'' +
                ", gisBd09Lat=" + gisBd09Lat +
                ", gisBd09Lng=" + gisBd09Lng +
                ", gisGcj02Lat=" + gisGcj02Lat +
                ", gisGcj02Lng=" + gisGcj02Lng +
                ", isBuilded=" + isBuilded +
                ", stubBuildingCnt=" + stubBuildingCnt +
                ", totalFee=" + totalFee +
                ", distance=" + distance +
                ", chargeMode=" + chargeMode +
                '}';
    }

    /**
     * A null totalFeeInfo reads as "", matching the other string getters.
     */
    public String getTotalFeeInfo() {
        return totalFeeInfo == null ? "" : totalFeeInfo;
    }

    public void setTotalFeeInfo(String totalFeeInfo) {
        this.totalFeeInfo = totalFeeInfo;
    }

    public String getId() {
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

    public String getMiniImgUrl() {
        return miniImgUrl == null ? "" : miniImgUrl;
    }

    public void setMiniImgUrl(String miniImgUrl) {
        this.miniImgUrl = miniImgUrl;
    }

    public Integer getStubAcCnt() {
        return stubAcCnt == null ? new Integer(0) : stubAcCnt;
    }

    public void setStubAcCnt(Integer stubAcCnt) {
        this.stubAcCnt = stubAcCnt;
    }

    public Integer getStubAcUseCnt() {
        return stubAcUseCnt == null ? new Integer(0) : stubAcUseCnt;
    }

    public void setStubAcUseCnt(Integer stubAcUseCnt) {
        this.stubAcUseCnt = stubAcUseCnt;
    }

    public Integer getStubAcIdleCnt() {
        return stubAcIdleCnt == null ? new Integer(0) : stubAcIdleCnt;
    }

    public void setStubAcIdleCnt(Integer stubAcIdleCnt) {
        this.stubAcIdleCnt = stubAcIdleCnt;
    }

    public Integer getStubAcErrorCnt() {
        return stubAcErrorCnt == null ? new Integer(0) : stubAcErrorCnt;
    }

    public void setStubAcErrorCnt(Integer stubAcErrorCnt) {
        this.stubAcErrorCnt = stubAcErrorCnt;
    }

    public Integer getStubDcCnt() {
        return stubDcCnt == null ? new Integer(0) : stubDcCnt;
    }

    public void setStubDcCnt(Integer stubDcCnt) {
        this.stubDcCnt = stubDcCnt;
    }

    public Integer getStubDcUseCnt() {
        return stubDcUseCnt == null ? new Integer(0) : stubDcUseCnt;
    }

    public void setStubDcUseCnt(Integer stubDcUseCnt) {
        this.stubDcUseCnt = stubDcUseCnt;
    }

    public Integer getStubDcIdleCnt() {
        return stubDcIdleCnt == null ? new Integer(0) : stubDcIdleCnt;
    }

    public void setStubDcIdleCnt(Integer stubDcIdleCnt) {
        this.stubDcIdleCnt = stubDcIdleCnt;
    }

    public Integer getStubDcErrorCnt() {
        return stubDcErrorCnt == null ? new Integer(0) : stubDcErrorCnt;
    }

    public void setStubDcErrorCnt(Integer stubDcErrorCnt) {
        this.stubDcErrorCnt = stubDcErrorCnt;
    }

    public String getServiceTime() {
        return serviceTime == null ? "" : serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getGisBd09Lat() {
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

    public Integer getIsBuilded() {
        // isBuilded is an Integer, not a boolean. A null reads as 0, the same as an explicit 0.
        return isBuilded == null ? new Integer(0) : isBuilded;
    }

    public void setIsBuilded(Integer isBuilded) {
        this.isBuilded = isBuilded;
    }

    public Integer getStubBuildingCnt() {
        return stubBuildingCnt == null ? new Integer(0) : stubBuildingCnt;
    }

    public void setStubBuildingCnt(Integer stubBuildingCnt) {
        this.stubBuildingCnt = stubBuildingCnt;
    }

    public Number getTotalFee() {
        // No null default here, unlike every other getter in this class, so callers must handle a
        // null totalFee themselves, for example before calling doubleValue().
        return totalFee;
    }

    public void setTotalFee(Number totalFee) {
        this.totalFee = totalFee;
    }

    public Integer getDistance() {
        return distance == null ? new Integer(0) : distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getChargeMode() {
        return chargeMode == null ? new Integer(0) : chargeMode;
    }

    public void setChargeMode(Integer chargeMode) {
        this.chargeMode = chargeMode;
    }

    public M_CityPile() {
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: id, name and miniImgUrl as strings; the eight AC/DC counts via writeValue;
        // serviceTime, address and totalFeeInfo as strings; the four coordinates; isBuilded and
        // stubBuildingCnt; totalFee as serializable; then distance and chargeMode. The constructor
        // below must mirror it field for field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.miniImgUrl);
        dest.writeValue(this.stubAcCnt);
        dest.writeValue(this.stubAcUseCnt);
        dest.writeValue(this.stubAcIdleCnt);
        dest.writeValue(this.stubAcErrorCnt);
        dest.writeValue(this.stubDcCnt);
        dest.writeValue(this.stubDcUseCnt);
        dest.writeValue(this.stubDcIdleCnt);
        dest.writeValue(this.stubDcErrorCnt);
        dest.writeString(this.serviceTime);
        dest.writeString(this.address);
        dest.writeString(this.totalFeeInfo);
        dest.writeValue(this.gisBd09Lat);
        dest.writeValue(this.gisBd09Lng);
        dest.writeValue(this.gisGcj02Lat);
        dest.writeValue(this.gisGcj02Lng);
        dest.writeValue(this.isBuilded);
        dest.writeValue(this.stubBuildingCnt);
        // Serialization keeps the concrete class of totalFee, so a Double 12.5 written here comes
        // back as a Double 12.5, not an Integer.
        dest.writeSerializable(this.totalFee);
        dest.writeValue(this.distance);
        dest.writeValue(this.chargeMode);
    }

    /**
     * Reads back in writeToParcel's order. The Integer and Double casts assume each slot holds the
     * type written there, so adding a field on one side only would misalign every later read.
     */
    protected M_CityPile(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.miniImgUrl = in.readString();
        this.stubAcCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubAcUseCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubAcIdleCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubAcErrorCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubDcCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubDcUseCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubDcIdleCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubDcErrorCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceTime = in.readString();
        this.address = in.readString();
        this.totalFeeInfo = in.readString();
        this.gisBd09Lat = (Double) in.readValue(Double.class.getClassLoader());
        this.gisBd09Lng = (Double) in.readValue(Double.class.getClassLoader());
        this.gisGcj02Lat = (Double) in.readValue(Double.class.getClassLoader());
        this.gisGcj02Lng = (Double) in.readValue(Double.class.getClassLoader());
        this.isBuilded = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stubBuildingCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        // The deserialized object is cast back to Number and keeps the subclass it was written
        // with.
        this.totalFee = (Number) in.readSerializable();
        this.distance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.chargeMode = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Static entry point Android uses to rebuild M_CityPile objects and arrays from a Parcel. It
     * only delegates to the protected constructor or allocates an empty array.
     */
    public static final Parcelable.Creator<M_CityPile> CREATOR = new Parcelable.Creator<M_CityPile>() {
        @Override
        public M_CityPile createFromParcel(Parcel source) {
            return new M_CityPile(source);
        }

        @Override
        public M_CityPile[] newArray(int size) {
            return new M_CityPile[size];
        }
    };
}
