/*
 * Holds one car record of a user as nine nullable strings (ids and display names for brand, series
 * and power, plus name and plate) and lets it pass between Android components as a Parcelable.
 * Getters turn null into "", but toString and writeToParcel use the raw fields, so nulls survive a
 * parcel round trip unchanged. writeToParcel and the Parcel constructor must list the fields in
 * the same order, because Parcel strings are read back by position, not by name. The framework
 * rebuilds instances through CREATOR.
 */
package com.obtelio.isv.jmft.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_UserCar implements Parcelable {
    @Override
    public String toString() {
        // Prints the raw fields, so an unset field shows as null rather than "", with each field
        // after the first on its own line.
        return "M_UserCar{" +
                "id='" + id + '\'' +
                "\n, name='" + name + '\'' +
                "\n, licencePlate='" + licencePlate + '\'' +
                "\n, brandName='" + brandName + '\'' +
                "\n, seriesName='" + seriesName + '\'' +
                "\n, powerName='" + powerName + '\'' +
                "\n, brandId='" + brandId + '\'' +
                "\n, seriesId='" + seriesId + '\'' +
                "\n, powerId='" + powerId + '\'' +
                '}';
    }

    private String id;
    private String name;
    private String licencePlate;
    private String brandName;
    private String seriesName;
    private String powerName;
    private String brandId;
    private String seriesId;
    private String powerId;

    public String getId() {
        // Each getter maps null to "" so callers can use the value without a null check, while
        // each setter stores null as given.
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

    public String getLicencePlate() {
        return licencePlate == null ? "" : licencePlate;
    }

    public void setLicencePlate(String licencePlate) {
        this.licencePlate = licencePlate;
    }


    public String getBrandName() {
        return brandName == null ? "" : brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSeriesName() {
        return seriesName == null ? "" : seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getPowerName() {
        return powerName == null ? "" : powerName;
    }

    public void setPowerName(String powerName) {
        this.powerName = powerName;
    }

    public String getBrandId() {
        return brandId == null ? "" : brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSeriesId() {
        return seriesId == null ? "" : seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getPowerId() {
        return powerId == null ? "" : powerId;
    }

    public void setPowerId(String powerId) {
        this.powerId = powerId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields are written as null; a new field must be added
        // at the same position here and in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.licencePlate);
        dest.writeString(this.brandName);
        dest.writeString(this.seriesName);
        dest.writeString(this.powerName);
        dest.writeString(this.brandId);
        dest.writeString(this.seriesId);
        dest.writeString(this.powerId);
    }

    /**
     * Leaves every field null, which the getters report as "".
     */
    public M_UserCar() {
    }

    protected M_UserCar(Parcel in) {
        // Reads in exactly the order writeToParcel wrote; if the two orders differ, values land
        // silently in the wrong fields.
        this.id = in.readString();
        this.name = in.readString();
        this.licencePlate = in.readString();
        this.brandName = in.readString();
        this.seriesName = in.readString();
        this.powerName = in.readString();
        this.brandId = in.readString();
        this.seriesId = in.readString();
        this.powerId = in.readString();
    }

    /**
     * Used by the framework to unparcel instances; newArray returns an array of the given size
     * filled with nulls.
     */
    public static final Parcelable.Creator<M_UserCar> CREATOR = new Parcelable.Creator<M_UserCar>() {
        @Override
        public M_UserCar createFromParcel(Parcel source) {
            return new M_UserCar(source);
        }

        @Override
        public M_UserCar[] newArray(int size) {
            return new M_UserCar[size];
        }
    };
}
