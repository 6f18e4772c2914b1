/*
 * Holds one stub's identity, parking state, electrical ratings and status as nullable fields, and
 * carries them across Android Parcels. Setters accept null, and every getter returns "" for a null
 * string field or a new Integer zero for a null number. writeToParcel and the Parcel constructor
 * walk all seventeen fields in one fixed order, which is the only thing tying a value to its
 * field. No field is BigDecimal, so every number crosses the Parcel through writeValue.
 */
package com.obtelio.isv.jmft.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_StubInfo implements Parcelable {
    private String stubGroupId;
    /**
     * These three share one declaration but are written and read as separate values, in the order
     * id, name, parkingNo, right after stubGroupId.
     */
    private String id, name, parkingNo;

    /**
     * The Integer fields below hold bare codes or quantities; nothing in this class checks their
     * range or meaning.
     */
    private Integer parkingStatus;
    private Integer existsGun;
    /**
     * Being an Integer, kw holds only whole numbers.
     */
    private Integer kw;
    private Integer type;
    private Integer ratedVoltage;//额定电压
    private Integer voltageUpperLimit;//电压上限
    private Integer voltageLowerLimit;//电压下限
    private Integer voltageAuxiliary;//电压辅助供电
    private Integer ratedCurrent;//电流
    /**
     * status is a String here, so getStatus returns "" when unset, not 0.
     */
    private String status;
    private Integer equipmentType;//设备类型
    private String totalFeeInfo;
    /**
     * soc is an Integer here but a BigDecimal in the order model, so moving a value between them
     * needs a conversion such as BigDecimal.valueOf(getSoc()).
     */
    private Integer soc;

    @Override
    public String toString() {
        // Prints everything on one line with the raw fields, so an unset name shows as name='null'
        // and unset numbers as null.
        return "M_StubInfo{" +
                "stubGroupId='" + stubGroupId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", parkingNo='" + parkingNo + '\'' +
                ", parkingStatus=" + parkingStatus +
                ", existsGun=" + existsGun +
                ", kw=" + kw +
                ", type=" + type +
                ", ratedVoltage=" + ratedVoltage +
                ", voltageUpperLimit=" + voltageUpperLimit +
                ", voltageLowerLimit=" + voltageLowerLimit +
                ", voltageAuxiliary=" + voltageAuxiliary +
                ", ratedCurrent=" + ratedCurrent +
                ", status='" + status + '\'' +
                ", equipmentType=" + equipmentType +
                ", totalFeeInfo='" + totalFeeInfo + '\'' +
                ", soc=" + soc +
                '}';
    }

    public String getStubGroupId() {
        return stubGroupId == null ? "" : stubGroupId;
    }

    public void setStubGroupId(String stubGroupId) {
        this.stubGroupId = stubGroupId;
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

    public String getParkingNo() {
        return parkingNo == null ? "" : parkingNo;
    }

    public void setParkingNo(String parkingNo) {
        this.parkingNo = parkingNo;
    }

    public Integer getParkingStatus() {
        // Because 0 can also be a real stored value, the getter cannot tell a stored 0 from an
        // unset field; read the field through the Parcel or toString to see the difference.
        return parkingStatus == null ? new Integer(0) : parkingStatus;
    }

    public void setParkingStatus(Integer parkingStatus) {
        this.parkingStatus = parkingStatus;
    }

    public Integer getExistsGun() {
        return existsGun == null ? new Integer(0) : existsGun;
    }

    public void setExistsGun(Integer existsGun) {
        this.existsGun = existsGun;
    }

    public Integer getKw() {
        return kw == null ? new Integer(0) : kw;
    }

    public void setKw(Integer kw) {
        this.kw = kw;
    }

    public Integer getType() {
        return type == null ? new Integer(0) : type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getRatedVoltage() {
        return ratedVoltage == null ? new Integer(0) : ratedVoltage;
    }

    public void setRatedVoltage(Integer ratedVoltage) {
        this.ratedVoltage = ratedVoltage;
    }

    public Integer getVoltageUpperLimit() {
        return voltageUpperLimit == null ? new Integer(0) : voltageUpperLimit;
    }

    public void setVoltageUpperLimit(Integer voltageUpperLimit) {
        this.voltageUpperLimit = voltageUpperLimit;
    }

    public Integer getVoltageLowerLimit() {
        return voltageLowerLimit == null ? new Integer(0) : voltageLowerLimit;
    }

    public void setVoltageLowerLimit(Integer voltageLowerLimit) {
        this.voltageLowerLimit = voltageLowerLimit;
    }

    public Integer getVoltageAuxiliary() {
        return voltageAuxiliary == null ? new Integer(0) : voltageAuxiliary;
    }

    public void setVoltageAuxiliary(Integer voltageAuxiliary) {
        this.voltageAuxiliary = voltageAuxiliary;
    }

    public Integer getRatedCurrent() {
        return ratedCurrent == null ? new Integer(0) : ratedCurrent;
    }

    public void setRatedCurrent(Integer ratedCurrent) {
        this.ratedCurrent = ratedCurrent;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getEquipmentType() {
        return equipmentType == null ? new Integer(0) : equipmentType;
    }

    public void setEquipmentType(Integer equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getTotalFeeInfo() {
        return totalFeeInfo == null ? "" : totalFeeInfo;
    }

    public void setTotalFeeInfo(String totalFeeInfo) {
        this.totalFeeInfo = totalFeeInfo;
    }

    public Integer getSoc() {
        return soc == null ? new Integer(0) : soc;
    }

    public void setSoc(Integer soc) {
        this.soc = soc;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are contained in the flattened object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the stream; the Parcel constructor must read the same types at
        // the same positions, or every later field gets the wrong value.
        dest.writeString(this.stubGroupId);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.parkingNo);
        // writeValue writes a type tag before each Integer, so fields left null come back null
        // instead of failing or turning into 0.
        dest.writeValue(this.parkingStatus);
        dest.writeValue(this.existsGun);
        dest.writeValue(this.kw);
        dest.writeValue(this.type);
        dest.writeValue(this.ratedVoltage);
        dest.writeValue(this.voltageUpperLimit);
        dest.writeValue(this.voltageLowerLimit);
        dest.writeValue(this.voltageAuxiliary);
        dest.writeValue(this.ratedCurrent);
        dest.writeString(this.status);
        dest.writeValue(this.equipmentType);
        dest.writeString(this.totalFeeInfo);
        dest.writeValue(this.soc);
    }

    public M_StubInfo() {
    }

    /**
     * Mirrors writeToParcel read for read, and is reached through CREATOR.
     */
    protected M_StubInfo(Parcel in) {
        this.stubGroupId = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.parkingNo = in.readString();
        // The cast assumes an Integer was written at this position; any other type there throws
        // ClassCastException.
        this.parkingStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.existsGun = (Integer) in.readValue(Integer.class.getClassLoader());
        this.kw = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratedVoltage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.voltageUpperLimit = (Integer) in.readValue(Integer.class.getClassLoader());
        this.voltageLowerLimit = (Integer) in.readValue(Integer.class.getClassLoader());
        this.voltageAuxiliary = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratedCurrent = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
        this.equipmentType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalFeeInfo = in.readString();
        this.soc = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this field by the name CREATOR when it unparcels, so the name must stay.
     */
    public static final Parcelable.Creator<M_StubInfo> CREATOR = new Parcelable.Creator<M_StubInfo>() {
        @Override
        public M_StubInfo createFromParcel(Parcel source) {
            return new M_StubInfo(source);
        }

        @Override
        public M_StubInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null, used when a typed array of
            // stubs is read from a Parcel.
            return new M_StubInfo[size];
        }
    };
}
