// Stand-in for Baidu location (com.baidu.location.LocationClientOption): how to locate. The stand-in
// never locates, so the options change nothing.
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setPriority(int priority) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
