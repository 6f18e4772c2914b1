// Replacement for the mdx app framework (not served): the device part of the statistics report.
package com.mdx.mobile.entity.statistic;

/**
 * Holds the device strings for a statistics report; each setter stores its argument unchanged, and
 * no getters exist.
 */
public class StatisticalBase {

    private String appid;
    private String deviceId;
    private String imei;
    private String isp;
    private String model;
    private String os;
    private String phoneNum;
    private String resolution;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
