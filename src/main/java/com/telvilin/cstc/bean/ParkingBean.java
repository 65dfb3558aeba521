/*
 * Holds one parking space record tied to a user. It carries the record and user ids, permit
 * number, category, address, map coordinates, default and status markers, and creation and update
 * times. Every field is a String with a plain getter and setter, so numeric, boolean and time
 * meanings are left for callers to parse. No value is checked on the way in.
 */
package com.telvilin.cstc.bean;

/**
 * 停车位
 */
public class ParkingBean {

    /**
     * Record identifier, kept as text like every other field in this class.
     */
    private String parkspaceid;
    private String userid;
    private String parkno;//停车证编号
    private String category;//类别
    private String parkspaceaddress;//停车地址
    /**
     * Both coordinates are text, so map code must convert them to numbers before use; a null or
     * non-numeric value only fails at that point.
     */
    private String parkspacemapx;//经度
    private String parkspacemapy;//纬度
    /**
     * The default marker is a String rather than a boolean, so callers compare it against whatever
     * values the data source uses.
     */
    private String isdefault;//是否默认
    private String status;//状态
    /**
     * Both timestamps are text in whatever format the source supplies; nothing here parses, orders
     * or fills them in.
     */
    private String createtime;
    private String modifytime;//更新时间

    public String getParkspaceid() {
        return parkspaceid;
    }

    public void setParkspaceid(String parkspaceid) {
        this.parkspaceid = parkspaceid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getParkno() {
        return parkno;
    }

    public void setParkno(String parkno) {
        this.parkno = parkno;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getParkspaceaddress() {
        return parkspaceaddress;
    }

    public void setParkspaceaddress(String parkspaceaddress) {
        this.parkspaceaddress = parkspaceaddress;
    }

    public String getParkspacemapx() {
        return parkspacemapx;
    }

    public void setParkspacemapx(String parkspacemapx) {
        this.parkspacemapx = parkspacemapx;
    }

    public String getParkspacemapy() {
        return parkspacemapy;
    }

    public void setParkspacemapy(String parkspacemapy) {
        this.parkspacemapy = parkspacemapy;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }
}
