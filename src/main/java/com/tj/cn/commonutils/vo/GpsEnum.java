/*
 * Groups three GNSS enums: the main antenna's fix quality with codes 0 to 8, the GPS2 solution
 * type keyed by the name found in receiver logs with sparse codes, and the satellite system. The
 * first resolves codes through a map built once, and the second scans its constants because its
 * codes are not contiguous.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 说明：GNSS 相关枚举
 */
public class GpsEnum {

    /**
     * 主天线（GPS1）定位质量，即 NMEA GGA 语句的定位质量指示（0-8）。
     * index 同时是 toArray() 中的位置。
     */
    public enum Gps1PositionType {
        NONE(0, "无效解"),
        SINGLE(1, "单点解"),
        DGPS(2, "差分解"),
        PPS(3, "PPS"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        ESTIMATED(6, "航位推算"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟");

        private static HashMap<Integer, Gps1PositionType> maps = new HashMap<>();

        static {
            for (Gps1PositionType t : Gps1PositionType.values()) {
                maps.put(t.index, t);
            }
        }

        private int index;
        private String name;

        Gps1PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /**
         * 未知的值返回 NONE
         */
        public static Gps1PositionType fromInt(int index) {
            // Returning NONE instead of null lets getName below use the result for any index, such
            // as 9.
            Gps1PositionType t = maps.get(index);
            if (t == null) {
                return NONE;
            }
            return t;
        }

        public static String getName(int index) {
            return fromInt(index).name;
        }

        public static String[] toArray() {
            int length = Gps1PositionType.values().length;
            String[] value = new String[length];
            for (int i = 0; i < length; i++) {
                // Codes 0 to 8 are contiguous, so this yields nine labels, with label i for
                // quality i.
                value[i] = maps.get(i).name;
            }
            return value;
        }
    }

    /**
     * 定向天线（GPS2）解状态，即 BESTPOSA 等语句中的 position type 名称及其编号。
     * 编号越大越好：L1_INT 及以上为整周固定解。
     */
    public enum Gps2PositionType {
        NONE(0, "NONE", "无效解"),
        FIXEDPOS(1, "FIXEDPOS", "固定坐标"),
        FIXEDHEIGHT(2, "FIXEDHEIGHT", "固定高程"),
        DOPPLER_VELOCITY(8, "DOPPLER_VELOCITY", "多普勒测速"),
        SINGLE(16, "SINGLE", "单点解"),
        PSRDIFF(17, "PSRDIFF", "伪距差分"),
        WAAS(18, "WAAS", "SBAS差分"),
        PROPAGATED(19, "PROPAGATED", "外推解"),
        L1_FLOAT(32, "L1_FLOAT", "L1浮点解"),
        IONOFREE_FLOAT(33, "IONOFREE_FLOAT", "无电离层浮点解"),
        NARROW_FLOAT(34, "NARROW_FLOAT", "窄巷浮点解"),
        L1_INT(48, "L1_INT", "L1固定解"),
        WIDE_INT(49, "WIDE_INT", "宽巷固定解"),
        NARROW_INT(50, "NARROW_INT", "窄巷固定解");

        /**
         * The codes are sparse (0, 1, 2, 8, 16 to 19, 32 to 34, 48 to 50), so no position-indexed
         * array or map is kept.
         */
        private int index;
        private String code;
        private String name;

        Gps2PositionType(int index, String code, String name) {
            this.index = index;
            this.code = code;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * 由语句中的名称得到编号，未知名称为 NONE
         */
        public static int fromName(String code) {
            // The name is trimmed and case is ignored, so " narrow_int" yields 50; null or an
            // unlisted name yields 0, the same as an explicit NONE.
            if (code != null) {
                String c = code.trim();
                for (Gps2PositionType t : Gps2PositionType.values()) {
                    if (t.code.equalsIgnoreCase(c)) {
                        return t.index;
                    }
                }
            }
            return NONE.index;
        }

        public static String getName(int index) {
            // A linear scan over the 14 constants; an index with no constant, such as 3, gives
            // NONE's label.
            for (Gps2PositionType t : Gps2PositionType.values()) {
                if (t.index == index) {
                    return t.name;
                }
            }
            return NONE.name;
        }
    }

    /**
     * 卫星所属系统
     */
    public enum GpsType {
        /**
         * Plain constants with no code or label; only their names and ordinals identify them.
         */
        NON,
        GPS,
        GLONASS,
        BD,
        SBAS
    }
}
