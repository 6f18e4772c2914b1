/*
 * Holds a user's profile text, counters, pay-password flags and a role flag, and carries them
 * across Android Parcels. Setters store any value, including null. Getters turn null into "" or
 * zero, except isRoleGroup, a primitive that cannot be null. totalAmount is the only field with an
 * initial value. writeToParcel and the Parcel constructor must handle the fields in the same order
 * and with the same types. toString shows the raw fields.
 */
package com.obtelio.isv.jmft.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 个人信息
 */
public class M_User implements Parcelable {
    private String id;
    private String account;
    private String verify;
    private String headImg;
    private String headImgUrl;
    private String nickName;
    private String email;
    /**
     * The Parcel constructor overwrites this initial value with whatever string was written, so a
     * null sent from the other side arrives as null, not "0.00".
     */
    private String totalAmount = "0.00";
    private String lvIcon;
    /**
     * Crosses the Parcel in Java serialized form, unlike the Integer counters.
     */
    private BigDecimal integral;
    private Integer voucherCnt;
    private Integer favouriateCnt;
    private Integer msgCnt;
    private Integer msgUnreadCnt;
    private Integer completedFlag;
    private Integer usePayPassword;
    private Integer hasPayPassword;
    private String formatDate;//格式化后的时间
    private Integer sex;//性别
    private String occupation;//职业

    /**
     * As a primitive it starts false and is written as a single byte.
     */
    private boolean isRoleGroup;

    /**
     * After this constructor, every field is null except totalAmount, which is "0.00", and
     * isRoleGroup, which is false.
     */
    public M_User() {

    }

    @Override
    public String toString() {
        // Uses the raw fields, so an unset email prints as email='null'.
        return "M_User{" +
                "id='" + id + '\'' +
                "\n, account='" + account + '\'' +
                "\n, verify='" + verify + '\'' +
                "\n, headImg='" + headImg + '\'' +
                "\n, headImgUrl='" + headImgUrl + '\'' +
                "\n, nickName='" + nickName + '\'' +
                "\n, email='" + email + '\'' +
                "\n, totalAmount='" + totalAmount + '\'' +
                "\n, lvIcon='" + lvIcon + '\'' +
                "\n, integral=" + integral +
                "\n, voucherCnt=" + voucherCnt +
                "\n, favouriateCnt=" + favouriateCnt +
                "\n, msgCnt=" + msgCnt +
                "\n, msgUnreadCnt=" + msgUnreadCnt +
                "\n, completedFlag=" + completedFlag +
                "\n, usePayPassword=" + usePayPassword +
                "\n, hasPayPassword=" + hasPayPassword +
                "\n, formatDate='" + formatDate + '\'' +
                "\n, sex=" + sex +
                "\n, occupation='" + occupation + '\'' +
                "\n, isRoleGroup=" + isRoleGroup +
                '}';
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getVerify() {
        return verify == null ? "" : verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getHeadImg() {
        return headImg == null ? "" : headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgUrl() {
        return headImgUrl == null ? "" : headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTotalAmount() {
        // The null fallback is "", not the "0.00" initial value: after setTotalAmount(null), this
        // returns "".
        return totalAmount == null ? "" : totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getLvIcon() {
        return lvIcon == null ? "" : lvIcon;
    }

    public void setLvIcon(String lvIcon) {
        this.lvIcon = lvIcon;
    }

    public BigDecimal getIntegral() {
        // new BigDecimal(0) has scale 0, so equals against new BigDecimal("0.00") is false; use
        // compareTo to test for zero.
        return integral == null ? new BigDecimal(0) : integral;
    }

    public void setIntegral(BigDecimal integral) {
        this.integral = integral;
    }

    public Integer getVoucherCnt() {
        // Each null read makes a new boxed zero, so compare results with equals, not ==.
        return voucherCnt == null ? new Integer(0) : voucherCnt;
    }

    public void setVoucherCnt(Integer voucherCnt) {
        this.voucherCnt = voucherCnt;
    }

    public Integer getFavouriateCnt() {
        return favouriateCnt == null ? new Integer(0) : favouriateCnt;
    }

    public void setFavouriateCnt(Integer favouriateCnt) {
        this.favouriateCnt = favouriateCnt;
    }

    public Integer getMsgCnt() {
        return msgCnt == null ? new Integer(0) : msgCnt;
    }

    public void setMsgCnt(Integer msgCnt) {
        this.msgCnt = msgCnt;
    }

    public Integer getMsgUnreadCnt() {
        return msgUnreadCnt == null ? new Integer(0) : msgUnreadCnt;
    }

    public void setMsgUnreadCnt(Integer msgUnreadCnt) {
        this.msgUnreadCnt = msgUnreadCnt;
    }

    public Integer getCompletedFlag() {
        return completedFlag == null ? new Integer(0) : completedFlag;
    }

    public void setCompletedFlag(Integer completedFlag) {
        this.completedFlag = completedFlag;
    }

    public Integer getUsePayPassword() {
        return usePayPassword == null ? new Integer(0) : usePayPassword;
    }

    public void setUsePayPassword(Integer usePayPassword) {
        this.usePayPassword = usePayPassword;
    }

    public Integer getHasPayPassword() {
        return hasPayPassword == null ? new Integer(0) : hasPayPassword;
    }

    public void setHasPayPassword(Integer hasPayPassword) {
        this.hasPayPassword = hasPayPassword;
    }

    public String getFormatDate() {
        return formatDate == null ? "" : formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public Integer getSex() {
        return sex == null ? new Integer(0) : sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getOccupation() {
        return occupation == null ? "" : occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public boolean isRoleGroup() {
        return isRoleGroup;
    }

    /**
     * The accessor pair is named isRoleGroup and setRoleGroup, while the field itself is named
     * isRoleGroup.
     */
    public void setRoleGroup(boolean roleGroup) {
        isRoleGroup = roleGroup;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are contained in the flattened object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format; the Parcel constructor must read the same types at
        // the same positions.
        dest.writeString(this.id);
        dest.writeString(this.account);
        dest.writeString(this.verify);
        dest.writeString(this.headImg);
        dest.writeString(this.headImgUrl);
        dest.writeString(this.nickName);
        dest.writeString(this.email);
        dest.writeString(this.totalAmount);
        dest.writeString(this.lvIcon);
        // A BigDecimal has no dedicated Parcel method, so it goes in serialized form and is read
        // back with readSerializable.
        dest.writeSerializable(this.integral);
        // writeValue tags each Integer with its type, so a null counter stays null after the round
        // trip.
        dest.writeValue(this.voucherCnt);
        dest.writeValue(this.favouriateCnt);
        dest.writeValue(this.msgCnt);
        dest.writeValue(this.msgUnreadCnt);
        dest.writeValue(this.completedFlag);
        dest.writeValue(this.usePayPassword);
        dest.writeValue(this.hasPayPassword);
        dest.writeString(this.formatDate);
        dest.writeValue(this.sex);
        dest.writeString(this.occupation);
        // The boolean goes as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isRoleGroup ? (byte) 1 : (byte) 0);
    }

    /**
     * Runs the field initializers first, so totalAmount is briefly "0.00" before the read below
     * replaces it.
     */
    protected M_User(Parcel in) {
        this.id = in.readString();
        this.account = in.readString();
        this.verify = in.readString();
        this.headImg = in.readString();
        this.headImgUrl = in.readString();
        this.nickName = in.readString();
        this.email = in.readString();
        this.totalAmount = in.readString();
        this.lvIcon = in.readString();
        this.integral = (BigDecimal) in.readSerializable();
        this.voucherCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.favouriateCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.msgCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.msgUnreadCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completedFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.usePayPassword = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hasPayPassword = (Integer) in.readValue(Integer.class.getClassLoader());
        this.formatDate = in.readString();
        this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.occupation = in.readString();
        // Any nonzero byte reads back as true, so 1 gives true and 0 gives false.
        this.isRoleGroup = in.readByte() != 0;
    }

    /**
     * Creator is written without Parcelable. because this class implements Parcelable and so
     * inherits its nested type; Android finds this field by the name CREATOR.
     */
    public static final Creator<M_User> CREATOR = new Creator<M_User>() {
        @Override
        public M_User createFromParcel(Parcel source) {
            return new M_User(source);
        }

        @Override
        public M_User[] newArray(int size) {
            // Returns an array of the given size with every slot null, used when a typed array of
            // users is read from a Parcel.
            return new M_User[size];
        }
    };
}
