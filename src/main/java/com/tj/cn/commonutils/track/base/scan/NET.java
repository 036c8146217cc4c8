/*
 * A fixed array of active edge lists indexed by scanline, each slot pre-filled with an empty AET
 * so get never returns null; indices outside 0 to capacity-1 throw.
 */
package com.tj.cn.commonutils.track.base.scan;

/**
 * 按扫描线索引的边表，每项为一个AET
 */
public class NET {
    private  int captity = MAXINDEX;
    private  AET[] net;
    private static final float FACTORY = 0.75f;
    private static final int MAXINDEX = 500;
    public AET[] getAll() {

        return net;
    }

    public NET() {
        // Defaults to 500 scanlines.
        this(MAXINDEX);
    }

    public NET(int n) {
        captity = n;
        net = new AET[captity];
        for (int i = 0; i < captity; i++) {
            net[i] = new AET();
        }
    }
    /**
     * 根据传入的参数获取net中的活化边
     * */
    public AET get(int index) {
        if (index < 0 || index >= captity ) {
            throw new IllegalArgumentException("NET index must > 0 and < " + captity);
        }
        return net[index];
    }
}
