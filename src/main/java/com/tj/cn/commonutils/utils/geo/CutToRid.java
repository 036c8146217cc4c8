package com.tj.cn.commonutils.utils.geo;

/**
 * 把平面坐标切成 1000 米见方的格子，格子编号（rid）= 北向格号 * 100000 + 东向格号。
 * 桩点按 rid 入库（PilePointModel.Rid），轨迹按当前位置所在格子及其周围的格子加载。
 */
public class CutToRid {

    // 格子边长（米）
    private static final double CELL = 1000.0;
    // 东向格号所占的位数
    private static final long EAST_SPAN = 100000L;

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
     * 由北向格号（高位）和东向格号（低位）得到 rid，例如 (4321, 512) 得到 "432100512"
     */
    public static String combineInt2Rid(int north, int east) {
        return String.valueOf(north * EAST_SPAN + east);
    }

    /**
     * 由东、北坐标（米）得到所在格子的 rid
     */
    public static String combine2Rid(double east, double north) {
        return combineInt2Rid(north2High(north), east2Low(east));
    }
}
