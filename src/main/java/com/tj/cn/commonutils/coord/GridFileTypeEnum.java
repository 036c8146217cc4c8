/*
 * Maps grid file names to type codes by their extension. fromName takes the text after the last
 * dot and compares it, ignoring case, with each constant's suffix. The three public helpers are
 * all built on that single lookup.
 */
package com.tj.cn.commonutils.coord;

/**
 * 说明：格网文件类型，编号即 ZHDBINHead 读取格网头时的文件类型（1.ZGF 2.GGF 3.bin 4.GRD）。
 * 高程格网四种都可读；平面格网只读 GRD。
 */
public enum GridFileTypeEnum {
    ZGF(1, "zgf"),
    GGF(2, "ggf"),
    BIN(3, "bin"),
    GRD(4, "grd");

    private int type;
    private String suffix;

    GridFileTypeEnum(int type, String suffix) {
        this.type = type;
        this.suffix = suffix;
    }

    public int getType() {
        return type;
    }

    private static GridFileTypeEnum fromName(String name) {
        if (name == null) {
            return null;
        }
        // Only the last dot counts. A name ending in a dot yields an empty extension, which
        // matches no constant.
        int index = name.lastIndexOf('.');
        if (index < 0) {
            return null;
        }
        String ext = name.substring(index + 1);
        for (GridFileTypeEnum t : values()) {
            if (t.suffix.equalsIgnoreCase(ext)) {
                return t;
            }
        }
        return null;
    }

    /**
     * 由文件名后缀得到类型编号，未知后缀为 0
     */
    public static int suffix2type(String name) {
        // For example, "geoid.GRD" gives the extension "GRD", which matches grd and returns 4.
        // "geoid" has no dot and "geoid.grd.bak" ends in "bak", so both return 0.
        GridFileTypeEnum t = fromName(name);
        return t == null ? 0 : t.type;
    }

    /**
     * 是否高程格网文件
     */
    public static boolean isHGrid(String name) {
        return fromName(name) != null;
    }

    /**
     * 是否平面格网文件
     */
    public static boolean isXyGrid(String name) {
        return fromName(name) == GRD;
    }
}
