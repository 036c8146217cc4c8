/*
 * Builds a fixed table of AET buckets, each created up front so get never returns null.
 */
package com.tj.cn.commonutils.scan;

public class NET {
    private final static float FACTORY = 0.75f;
    private final static int MAXINDEX = 500;

    private AET[] net;
    private int captity = MAXINDEX;

    public NET() {
        this(MAXINDEX);
    }

    public NET(int index) {
        // Capacity is the requested count divided by 0.75, truncated: the default 500 gives 666
        // slots.
        captity = (int) (index / FACTORY);
        net = new AET[captity];
        for (int i = 0; i < captity; i++) {
            net[i] = new AET();
        }
    }

    public AET[] getAll() {
        return net;
    }

    public AET get(int index) {
        if (index < 0 || index >= captity) {
            throw new IllegalArgumentException("NET index must > 0 and < " + captity);
        }
        return net[index];
    }
}
