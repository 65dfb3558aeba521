/*
 * Carries one time slot's booking data: the time, whether it can be booked, and how many spaces
 * remain, all as unvalidated strings.
 */
package com.telvilin.cstc.bean;

public class TimeBean {
    // 时间
    private String atime;
    // 是否可预约
    private String isappointment;
    // 剩余可预约车位
    private String residueappointment;

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getIsappointment() {
        return isappointment;
    }

    public void setIsappointment(String isappointment) {
        this.isappointment = isappointment;
    }

    /**
     * The remaining count is text, so a caller must parse it before comparing it with zero.
     */
    public String getResidueappointment() {
        return residueappointment;
    }

    public void setResidueappointment(String residueappointment) {
        this.residueappointment = residueappointment;
    }

}
