/*
 * Holds one order's record as plain fields and carries it between Android components inside a
 * Parcel. Setters store whatever they are given, including null. Every getter replaces a null with
 * a default: an empty string for text, zero for numbers, and the string "0" for refund. Sending
 * goes through writeToParcel, and receiving goes through CREATOR into the Parcel constructor.
 * Those two must visit the fields in the same order, because a Parcel stores values by position
 * and carries no field names. toString reads the raw fields, so it shows null where a getter would
 * give a default.
 */
package com.obtelio.isv.jmft.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class M_OrderInfo implements Parcelable {

    private String id;
    /**
     * stubGroupName is declared here but is the last value written and read in the Parcel; its
     * position in the stream is set by writeToParcel, not by the order of declaration.
     */
    private String stubId, stubGroupName;
    private String timeStart;
    private String timeEnd;

    private String outOrderId;

    private String userId;
    private Long timeCharge;
    /**
     * The fee and measurement values are BigDecimal rather than double, and they cross the Parcel
     * by Java serialization rather than writeValue.
     */
    private BigDecimal feeTotal;
    private Integer chargeType;
    private BigDecimal power;
    private BigDecimal voltage;
    private BigDecimal current;
    private BigDecimal soc;
    private BigDecimal serviceFeePrePower;
    private BigDecimal electricFeePrePower;
    private Integer status;
    private String endInfo;
    private Integer score;

    private String refundError;
    private String platformError;
    private String refund;

    /**
     * Through any getter here, an unset value and one set to "" look the same, because both return
     * "".
     */
    public String getId() {
        return id==null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStubId() {
        return stubId == null ? "" : stubId;
    }

    public void setStubId(String stubId) {
        this.stubId = stubId;
    }

    public String getTimeStart() {
        return timeStart == null ? "" : timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd == null ? "" : timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getOutOrderId() {
        return outOrderId == null ? "" : outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getTimeCharge() {
        // Each call returns a new boxed zero when the field is null, so compare the result with
        // equals, not ==.
        return timeCharge == null ? new Long(0) : timeCharge;
    }

    public void setTimeCharge(Long timeCharge) {
        this.timeCharge = timeCharge;
    }

    public BigDecimal getFeeTotal() {
        // new BigDecimal(0) has scale 0, so it is not equal to new BigDecimal("0.00"), but
        // compareTo gives 0 for the two; use compareTo to test these values for zero.
        return feeTotal == null ? new BigDecimal(0) : feeTotal;
    }

    public void setFeeTotal(BigDecimal feeTotal) {
        this.feeTotal = feeTotal;
    }

    public Integer getChargeType() {
        return chargeType == null ? new Integer(0) : chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    public BigDecimal getPower() {
        return power == null ? new BigDecimal(0) : power;
    }

    public void setPower(BigDecimal power) {
        this.power = power;
    }

    public BigDecimal getVoltage() {
        return voltage == null ? new BigDecimal(0) : voltage;
    }

    public void setVoltage(BigDecimal voltage) {
        this.voltage = voltage;
    }

    public BigDecimal getCurrent() {
        return current == null ? new BigDecimal(0) : current;
    }

    public void setCurrent(BigDecimal current) {
        this.current = current;
    }

    public BigDecimal getSoc() {
        return soc == null ? new BigDecimal(0) :  soc;
    }

    public void setSoc(BigDecimal soc) {
        this.soc = soc;
    }

    public BigDecimal getServiceFeePrePower() {
        return serviceFeePrePower == null ? new BigDecimal(0) : serviceFeePrePower;
    }

    public void setServiceFeePrePower(BigDecimal serviceFeePrePower) {
        this.serviceFeePrePower = serviceFeePrePower;
    }

    public BigDecimal getElectricFeePrePower() {
        return electricFeePrePower == null ? new BigDecimal(0) : electricFeePrePower;
    }

    public void setElectricFeePrePower(BigDecimal electricFeePrePower) {
        this.electricFeePrePower = electricFeePrePower;
    }

    public Integer getStatus() {
        return status == null ? new Integer(0) : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getEndInfo() {
        return endInfo == null ? "" : endInfo;
    }

    public void setEndInfo(String endInfo) {
        this.endInfo = endInfo;
    }

    public Integer getScore() {
        return score == null ? new Integer(0) : score;
    }

    public void setScore(Integer score) {
        this.score = score;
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

    public String getRefund() {
        // The default is "0" rather than "", so new BigDecimal(getRefund()) on an unset refund
        // yields 0 instead of throwing NumberFormatException, which "" would cause.
        return refund == null ? "0" : refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getStubGroupName() {
        return stubGroupName == null ? "" : stubGroupName;
    }

    public void setStubGroupName(String stubGroupName) {
        this.stubGroupName = stubGroupName;
    }

    @Override
    public String toString() {
        // Each field after the first starts on a new line, and raw fields are used, so an unset id
        // prints as id='null' rather than id=''.
        return "M_OrderInfo{" +
                "id='" + id + '\'' +
                "\n, stubId='" + stubId + '\'' +
                "\n, timeStart='" + timeStart + '\'' +
                "\n, timeEnd='" + timeEnd + '\'' +
                "\n, outOrderId='" + outOrderId + '\'' +
                "\n, userId='" + userId + '\'' +
                "\n, timeCharge=" + timeCharge +
                "\n, feeTotal=" + feeTotal +
                "\n, chargeType=" + chargeType +
                "\n, power=" + power +
                "\n, voltage=" + voltage +
                "\n, current=" + current +
                "\n, soc=" + soc +
                "\n, serviceFeePrePower=" + serviceFeePrePower +
                "\n, electricFeePrePower=" + electricFeePrePower +
                "\n, status=" + status +
                "\n, endInfo='" + endInfo + '\'' +
                "\n, score=" + score +
                "\n, refundError='" + refundError + '\'' +
                "\n, platformError='" + platformError + '\'' +
                "\n, refund='" + refund + '\'' +
                "\n, stubGroupName='" + stubGroupName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the flattened object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format, and the Parcel constructor must read the same types in
        // the same order. Adding a field here without the matching read there shifts every later
        // value; for example, a String slot would then be read where a Long is expected.
        dest.writeString(this.id);
        dest.writeString(this.stubId);
        dest.writeString(this.timeStart);
        dest.writeString(this.timeEnd);
        dest.writeString(this.outOrderId);
        dest.writeString(this.userId);
        // writeValue writes a type tag before the value, so a null Long or Integer survives the
        // round trip, which writeLong or writeInt could not carry.
        dest.writeValue(this.timeCharge);
        // BigDecimal has no dedicated Parcel method, so it is written in Java serialized form,
        // which takes more bytes than the writeValue fields.
        dest.writeSerializable(this.feeTotal);
        dest.writeValue(this.chargeType);
        dest.writeSerializable(this.power);
        dest.writeSerializable(this.voltage);
        dest.writeSerializable(this.current);
        dest.writeSerializable(this.soc);
        dest.writeSerializable(this.serviceFeePrePower);
        dest.writeSerializable(this.electricFeePrePower);
        dest.writeValue(this.status);
        dest.writeString(this.endInfo);
        dest.writeValue(this.score);
        dest.writeString(this.refundError);
        dest.writeString(this.platformError);
        dest.writeString(this.refund);
        dest.writeString(this.stubGroupName);
    }

    /**
     * Leaves every field null, so until the setters are called the getters return only their
     * defaults.
     */
    public M_OrderInfo() {
    }

    /**
     * Rebuilds the object from a Parcel filled by writeToParcel, reading each value at the same
     * position it was written; CREATOR is the entry point.
     */
    protected M_OrderInfo(Parcel in) {
        this.id = in.readString();
        this.stubId = in.readString();
        this.timeStart = in.readString();
        this.timeEnd = in.readString();
        this.outOrderId = in.readString();
        this.userId = in.readString();
        // The cast must match the type passed to writeValue at the same position; a different type
        // there throws ClassCastException.
        this.timeCharge = (Long) in.readValue(Long.class.getClassLoader());
        // Returns the BigDecimal written at the matching position, or null if null was written.
        this.feeTotal = (BigDecimal) in.readSerializable();
        this.chargeType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.power = (BigDecimal) in.readSerializable();
        this.voltage = (BigDecimal) in.readSerializable();
        this.current = (BigDecimal) in.readSerializable();
        this.soc = (BigDecimal) in.readSerializable();
        this.serviceFeePrePower = (BigDecimal) in.readSerializable();
        this.electricFeePrePower = (BigDecimal) in.readSerializable();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.endInfo = in.readString();
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
        this.refundError = in.readString();
        this.platformError = in.readString();
        this.refund = in.readString();
        this.stubGroupName = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels, so renaming it
     * breaks reading these objects from a Parcel.
     */
    public static final Parcelable.Creator<M_OrderInfo> CREATOR = new Parcelable.Creator<M_OrderInfo>() {
        @Override
        public M_OrderInfo createFromParcel(Parcel source) {
            return new M_OrderInfo(source);
        }

        @Override
        public M_OrderInfo[] newArray(int size) {
            // Allocates an array of the given size with every slot null, for when a typed array of
            // orders is read from a Parcel.
            return new M_OrderInfo[size];
        }
    };
}
