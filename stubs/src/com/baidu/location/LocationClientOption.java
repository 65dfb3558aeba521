// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.location;

/** Settings of a LocationClient; the stand-in keeps them but its fixes do not depend on them. */
public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02";
    private String addrType = "";
    private int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** Interval in milliseconds between fixes (the stand-in sends none on its own, see LocationClient). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

}
