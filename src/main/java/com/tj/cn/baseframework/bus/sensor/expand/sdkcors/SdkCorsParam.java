package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Connection of the SDK CORS service: the address plus the account (ak/as), device serial number,
 * authentication type and mount point that BDStarSdkChannel logs in with.
 */
public class SdkCorsParam extends ConnectionParam {
    private String mountpoint;
    private int type;
    private String sn;
    private String ak;
    private String as;

    public SdkCorsParam(String address) {
        super(address);
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }
}
