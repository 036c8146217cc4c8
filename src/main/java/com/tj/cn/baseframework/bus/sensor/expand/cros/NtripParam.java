/*
 * Mutable holder of the three NTRIP login values with value equality: equals and hashCode read the
 * same three fields, and a null field counts as a value of its own, so two params with every field
 * null are equal and hash alike.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

/**
 * NTRIP account and mount point of the caster. Two params are equal when all three values are,
 * which is how CrosServer tells that a saved setting changed.
 */
public class NtripParam {
    private String userId;
    private String pwd;
    private String mountpoint;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NtripParam)) {
            return false;
        }
        NtripParam other = (NtripParam) o;
        return same(userId, other.userId) && same(pwd, other.pwd) && same(mountpoint, other.mountpoint);
    }

    /**
     * Two nulls match, null never matches a string, and otherwise String.equals decides.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // A null field adds 0, matching equals, which treats two nulls as equal.
        int result = userId == null ? 0 : userId.hashCode();
        result = 31 * result + (pwd == null ? 0 : pwd.hashCode());
        result = 31 * result + (mountpoint == null ? 0 : mountpoint.hashCode());
        return result;
    }
}
