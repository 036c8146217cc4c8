package com.tj.cn.commonutils.utils.geo;

/**
 * 把平面坐标切成 1000 米见方的格子，格子编号（rid）= 北向格号 << 32 | 东向格号（低 32 位）。
 * 桩点按 rid 入库（PilePointModel.Rid），轨迹按当前位置所在格子及其周围的格子加载。
 */
public class CutToRid {

    // 格子边长（米）
    private static final double CELL = 1000.0;

    /**
     * 北坐标（米）所在的格号，作 rid 的高位
     */
    public static int north2High(double north) {
        return (int) Math.floor(north / CELL);
    }

    /**
     * 东坐标（米）所在的格号，作 rid 的低位
     */
    public static int east2Low(double east) {
        return (int) Math.floor(east / CELL);
    }

    /**
     * 由北向格号（高位）和东向格号（低位）得到 rid，例如 (5, 7) 得到 (5L << 32) | 7
     */
    public static String combineInt2Rid(int north, int east) {
        return String.valueOf(((long) north << 32) | (east & 0xFFFFFFFFL));
    }

    /**
     * 由东、北坐标（米）得到所在格子的 rid
     */
    public static String combine2Rid(double east, double north) {
        return combineInt2Rid(north2High(north), east2Low(east));
    }
}
