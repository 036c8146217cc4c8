package com.tj.cn.baseframework.bus.base;

/**
 * One row of a device command list (assets/<DEVICEKEY>.csv): the command text, whether it is hex
 * (1) and whether CR LF is appended (1), and the description shown in the list.
 */
public class Cmd {
    private String cmd;
    private int hex;
    private int crlf;
    private String desc;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getHex() {
        return hex;
    }

    public void setHex(int hex) {
        this.hex = hex;
    }

    public int getCrlf() {
        return crlf;
    }

    public void setCrlf(int crlf) {
        this.crlf = crlf;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The command list adapter shows this text.
     */
    @Override
    public String toString() {
        return desc;
    }
}
