/*
 * Carries one device's settings: its type and serial number, two button numbers, an SOS number, a
 * listen number and a work mode. All values are strings with plain getters and setters.
 */
package com.android.wellchat.bean;

public class WatchConfigJsonBean {
    private String deviceType;
    private String serialNumber;
    /**
     * The phone-style numbers are text, so formatting such as a leading plus sign or zeros
     * survives unchanged.
     */
    private String buttonNo1;
    private String buttonNo2;
    private String sosNo;
    private String listenNo;
    /**
     * Stored as text, so any mode value is accepted here without a range check.
     */
    private String workMode;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getButtonNo1() {
        return buttonNo1;
    }

    public void setButtonNo1(String buttonNo1) {
        this.buttonNo1 = buttonNo1;
    }

    public String getButtonNo2() {
        return buttonNo2;
    }

    public void setButtonNo2(String buttonNo2) {
        this.buttonNo2 = buttonNo2;
    }

    public String getSosNo() {
        return sosNo;
    }

    public void setSosNo(String sosNo) {
        this.sosNo = sosNo;
    }

    public String getListenNo() {
        return listenNo;
    }

    public void setListenNo(String listenNo) {
        this.listenNo = listenNo;
    }

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }
}
