/*
 * Estimates one value at a point from a binary grid of doubles. A 48-byte header holds six
 * doubles: west, east, south, north and the two steps. Node values follow, and the file's last 16
 * bytes hold a seed and a flag. doInterpolation opens the file or reuses memfs, seeds rand from
 * that tail, and builds a 100-entry delta table that is subtracted from each node read. It then
 * calls loadArrays, which fills the shared ff and nc arrays for the 4x4 node window around the
 * point, and feeds the corrected values with ff to BSplineInterpolation, whose result is kept in
 * shift_value1.
 */
package ZHD.Coordlib.Grid;

import ZHD.Coordlib.struct.rand;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class Interpolation_1D implements Serializable {

    private double shift_value1;
    /**
     * When set, doInterpolation reads from this stream instead of opening fileName and never
     * closes it, but each call moves its file position.
     */
    public RandomAccessFile memfs = null;
    /**
     * Offsets subtracted from node values, indexed by (node number - 1) mod 100; rebuilt on every
     * call and all zero unless the tail flag is 1.0.
     */
    private double[] delta = new double[100];
    /**
     * Holds 1-based node numbers of the 4x4 window in row-major order, with slot 0 unused.
     */
    protected long[] nc = new long[17]; // noduri de reper in grila
    /**
     * Slot 1 + i + 4j holds xk1^i * yk1^j for i and j in 0..3, with slot 0 unused; loadArrays must
     * fill it before doInterpolation reads it.
     */
    protected double[] ff = new double[17];
    private double B;
    private double L;
    private String fileName;

    public Interpolation_1D(double cphi, double cla, String cfileName) {
        B = cphi;
        L = cla;
        fileName = cfileName;
    }

    public final double getShift_value1() {
        return shift_value1;
    }

    /**
     * Returns 0 after filling ff and nc. Returns -1 if the header cannot be read or the point lies
     * within one step of any grid edge, because the 4x4 window needs a node on every side. It may
     * rewrite L.
     */
    protected final int loadArrays(RandomAccessFile fs) {
        /*
         *Read west; east; south; north;
         *east step; north step;
         */
        long nrjx;
        double west;
        double east;
        double south;
        double north;
        double step_east;
        double step_north;
        try {
            fs.seek(0);
            west = ZHDBINHead.myReadDouble(fs);
            east = ZHDBINHead.myReadDouble(fs);
            south = ZHDBINHead.myReadDouble(fs);
            north = ZHDBINHead.myReadDouble(fs);
            step_east = ZHDBINHead.myReadDouble(fs);
            step_north = ZHDBINHead.myReadDouble(fs);
        } catch (Exception e) {
            return -1;
        }
        // convert L, if desired
        if (L < 0.0) {
            // Only one 360 is added or taken, so -30 becomes 330 but -400 becomes -40.
            L = L + 360.0;
        } else if (L > 360.0) {
            L = L - 360.0;
        }
        // A grid starting below 0 is moved up by 360, for example west -10, east 20 and L 5 become
        // 350, 380 and 365.
        if (west < 0.0) {
            west = west + 360.0;
            east = east + 360.0;
            if (L < west) {
                L = L + 360.0;
            }
        }
        // Gives the number of nodes per row; the 0.05 absorbs rounding, so west 0, east 10 and
        // step 0.5 give 21.05, which truncates to 21.
        nrjx = (long) ((east - west) / step_east + 1 + 0.05);
        if ((L <= (west + step_east)) || (L >= (east - step_east)) || (B <= (south + step_north)) || (B >= (north - step_north))) {
            return -1;
        }
        // find the data point from which to start the interpolation
        long nodcolx = Math.abs((long) ((L - west) / step_east));
        long nodliny = Math.abs((long) ((B - south) / step_north));
        // compute the geodetic coordinates of the data point
        double xk = nodcolx * step_east + west;
        double yk = nodliny * step_north + south;
        // compute normalized coordinates
        double xk1 = (L - xk) / step_east;
        double yk1 = (B - yk) / step_north;
        // compute (x,y) polinomial factors
        ff[1] = 1;
        ff[2] = xk1;
        ff[3] = xk1 * xk1;
        ff[4] = xk1 * xk1 * xk1;
        ff[5] = yk1;
        ff[6] = xk1 * yk1;
        ff[7] = xk1 * xk1 * yk1;
        ff[8] = xk1 * xk1 * xk1 * yk1;
        ff[9] = yk1 * yk1;
        ff[10] = xk1 * yk1 * yk1;
        ff[11] = xk1 * xk1 * yk1 * yk1;
        ff[12] = xk1 * xk1 * xk1 * yk1 * yk1;
        ff[13] = yk1 * yk1 * yk1;
        ff[14] = xk1 * yk1 * yk1 * yk1;
        ff[15] = xk1 * xk1 * yk1 * yk1 * yk1;
        ff[16] = xk1 * xk1 * xk1 * yk1 * yk1 * yk1;
        // compute position of nodes
        nc[1] = (nodliny - 1) * nrjx + nodcolx;
        nc[2] = (nodliny - 1) * nrjx + nodcolx + 1;
        nc[3] = (nodliny - 1) * nrjx + nodcolx + 2;
        nc[4] = (nodliny - 1) * nrjx + nodcolx + 3;
        nc[5] = (nodliny + 0) * nrjx + nodcolx + 0;
        nc[6] = (nodliny + 0) * nrjx + nodcolx + 1;
        nc[7] = (nodliny + 0) * nrjx + nodcolx + 2;
        nc[8] = (nodliny + 0) * nrjx + nodcolx + 3;
        nc[9] = (nodliny + 1) * nrjx + nodcolx + 0;
        nc[10] = (nodliny + 1) * nrjx + nodcolx + 1;
        nc[11] = (nodliny + 1) * nrjx + nodcolx + 2;
        nc[12] = (nodliny + 1) * nrjx + nodcolx + 3;
        nc[13] = (nodliny + 2) * nrjx + nodcolx;
        nc[14] = (nodliny + 2) * nrjx + nodcolx + 1;
        nc[15] = (nodliny + 2) * nrjx + nodcolx + 2;
        nc[16] = (nodliny + 2) * nrjx + nodcolx + 3;
        return 0;
    }

    /**
     * Returns -1 on a missing file, read failure, failing loadArrays or no-data node, leaving
     * shift_value1 unchanged.
     */
    public final int doInterpolation() {
        try {
            double[] az = new double[17];
            double value;
            double password;
            RandomAccessFile fs;
            boolean outOfBounds = false;
            // fs is closed in finally unless it came from memfs.
            fs = memfs;
            if (fs == null) {
                if (new File(fileName).exists() == false) {
                    return -1;
                }
                fs = new RandomAccessFile(new File(fileName), "r");
            }

            try {
                // Reads the tail first to set up delta, and loadArrays then seeks back to 0.
                fs.seek(fs.length() - 16);
                password = ZHDBINHead.myReadDouble(fs);
                value = ZHDBINHead.myReadDouble(fs);
                rand.r = password;
                // A fresh table each call, so when the flag is not 1.0 the offsets are zero.
                delta = new double[100];
                if (value == 1.0) {
                    for (int i = 0; i < 100; i++) {
                        delta[i] = rand.NextInt(99999);
                    }
                }
                if (loadArrays(fs) == 0) {
                    for (int ii = 1; ii <= 16; ii++) {
                        // Node n starts at byte 48 + (n - 1) * 8, just past the header, so node 1
                        // is at byte 48.
                        fs.seek(((nc[ii] - 1) * 8 + 48));
                        value = ZHDBINHead.myReadDouble(fs) - delta[(int) ((nc[ii] - 1) % 100)];
                        // A value that rounds to 999, or is exactly -999.999, marks a node without
                        // data, and any such node fails the whole call.
                        if ((Math.round(value) == 999) || (value == -999.999)) {
                            outOfBounds = true;
                        }
                        az[ii] = value;
                    }
                    if (!outOfBounds) {
                        BSplineInterpolation bsi = new BSplineInterpolation();
                        bsi.doBSInterpolation(ff, az);
                        shift_value1 = bsi.getShift_value();
                    } else {
                        if (fs != memfs) {
                            fs.close();
                        }
                        return -1;
                    }
                } //if(loadArrays
                else {
                    return -1;
                }
            } catch (Exception e) {
                return -1;
            } finally {
                // A stream taken from memfs stays open for later calls.
                if (fs != memfs) {
                    fs.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Returns the cell corner nearest the point: az[6] lower-left, az[7] lower-right, az[10]
     * upper-left, az[11] upper-right. An offset of exactly 0.5 goes to the lower or left side.
     */
    private double GetNearEast(double[] ff, double[] az) {
        double zone;
        double xx = ff[2];
        double yy = ff[5];
        if (xx > 0.5) {
            if (yy > 0.5) {
                zone = 2;
            } else {
                zone = 1;
            }
        } else {
            if (yy > 0.5) {
                zone = 3;
            } else {
                zone = 0;
            }
        }
        if (zone == 2) {
            return az[11];
        }
        if (zone == 1) {
            return az[7];
        }
        if (zone == 3) {
            return az[10];
        }
        return az[6];
    }

    /**
     * Blends the four cell corners bilinearly, giving az[6] at offsets (0,0) and az[11] at (1,1).
     */
    private double GetBiLinear(double[] ff, double[] az) {
        double xx = ff[2];
        double yy = ff[5];
        double zil = az[6];
        double zel = az[7] - az[6];
        double znl = az[10] - az[6];
        double zenl = az[6] - az[7] - az[10] + az[11];
        return zel * xx + zil + znl * yy + zenl * xx * yy;
    }

}
