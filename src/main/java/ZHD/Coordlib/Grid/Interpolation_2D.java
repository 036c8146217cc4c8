/*
 * Estimates an east and a north shift at a point from a binary grid file. A 48-byte header holds
 * six doubles (west, east, south, north, east step, north step), followed by one pair of doubles
 * per node. doInterpolation opens the file, lets loadArrays fill the shared ff and nc arrays for
 * the 4x4 node window around the point, and reads both components of every node. It passes each
 * set with ff to one BSplineInterpolation instance, keeping the results in shift_value_E and
 * shift_value_N. L is compared with west and east as given, with no 360 wrap.
 */
package ZHD.Coordlib.Grid;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class Interpolation_2D implements Serializable {

    private double shift_value1;
    private double shift_value_E;
    private double shift_value_N;
    /**
     * Holds the 1-based node numbers of the 4x4 window in row-major order; slot 0 is unused.
     */
    protected long[] nc = new long[17]; // noduri de reper in grila
    /**
     * Slot 1 + i + 4j holds xk1^i * yk1^j for i and j in 0..3; loadArrays must fill it before
     * doInterpolation reads it.
     */
    protected double[] ff = new double[17];
    private double B;
    private double L;
    private String fileName;

    public Interpolation_2D(double cEast, double cNorth, String cfileName) {
        B = cNorth;
        L = cEast;
        fileName = cfileName;
    }

    /**
     * Returns 0 after filling ff and nc, or -1 if the header read fails or the point lies within
     * one step of a grid edge, since the window needs a node on every side.
     */
    protected final int loadArrays(RandomAccessFile fs) {
        /*Read west; east; south; north;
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
        } catch (IOException e) {
            return -1;
        }
        // The 0.05 absorbs rounding, so west 0, east 10 and step 0.5 give 21.05, which truncates
        // to 21 nodes per row.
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
        nc[6] = ((nodliny + 0) * nrjx + nodcolx + 1);
        nc[1] = ((nodliny - 1) * nrjx + nodcolx);
        nc[2] = ((nodliny - 1) * nrjx + nodcolx + 1);
        nc[3] = ((nodliny - 1) * nrjx + nodcolx + 2);
        nc[4] = ((nodliny - 1) * nrjx + nodcolx + 3);
        nc[5] = ((nodliny + 0) * nrjx + nodcolx);
        nc[7] = ((nodliny + 0) * nrjx + nodcolx + 2);
        nc[8] = ((nodliny + 0) * nrjx + nodcolx + 3);
        nc[9] = ((nodliny + 1) * nrjx + nodcolx);
        nc[10] = ((nodliny + 1) * nrjx + nodcolx + 1);
        nc[11] = ((nodliny + 1) * nrjx + nodcolx + 2);
        nc[12] = ((nodliny + 1) * nrjx + nodcolx + 3);
        nc[13] = ((nodliny + 2) * nrjx + nodcolx);
        nc[14] = ((nodliny + 2) * nrjx + nodcolx + 1);
        nc[15] = ((nodliny + 2) * nrjx + nodcolx + 2);
        nc[16] = ((nodliny + 2) * nrjx + nodcolx + 3);
        return 0;
    }

    public final double getShift_value_E() {
        return shift_value_E;
    }

    public final double getShift_value_N() {
        return shift_value_N;
    }

    /**
     * Returns -1 on a read failure, out-of-range point or no-data node, leaving both shifts
     * unchanged. A file that cannot be opened is printed and gives -1.
     */
    public final int doInterpolation() {
        try {
            double[] ax = new double[17];
            double[] ay = new double[17];
            double value;
            RandomAccessFile fs;
            boolean outOfBounds = false;
            // A missing file throws FileNotFoundException, which the outer handler prints before
            // returning -1.
            fs = new RandomAccessFile(new File(fileName), "r");
            try {
                if (loadArrays(fs) == 0) {
                    for (int ii = 1; ii <= 16; ii++) {
                        // Each node takes 16 bytes, with east at 48 + (n - 1) * 16 and north 8
                        // bytes later, so node 1 is at bytes 48 and 56.
                        fs.seek((nc[ii] * 16 - 16 + 48));
                        value = ZHDBINHead.myReadDouble(fs);
                        // Truncating to int makes any value from 999 up to just under 1000 a
                        // no-data mark, and a mark in either component fails the call.
                        if ((int) value == 999) {
                            outOfBounds = true;
                        }
                        ax[ii] = value;
                        fs.seek((nc[ii] * 16 - 8 + 48));
                        value = ZHDBINHead.myReadDouble(fs);
                        if ((int) value == 999) {
                            outOfBounds = true;
                        }
                        ay[ii] = value;
                    }
                    if (!outOfBounds) {
                        // One instance serves both components, so each result is read right after
                        // its own doBSInterpolation call, before the next call replaces it.
                        BSplineInterpolation bsi = new BSplineInterpolation();
                        bsi.doBSInterpolation(ff, ax);
                        shift_value_E = bsi.getShift_value();
                        bsi.doBSInterpolation(ff, ay);
                        shift_value_N = bsi.getShift_value();
                    } else {
                        fs.close();
                        return -1;
                    }
                } //if(loadArrays
                else {
                    return -1;
                }
            } catch (IOException e) {
                return -1;
            } finally {
                // Runs on every exit from the inner block, including the early returns.
                fs.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Returns the corner nearest the point, chosen by whether ff[2] and ff[5] exceed 0.5: az[6],
     * az[7], az[10] or az[11].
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
     * Blends the corners bilinearly, giving az[6] at offsets (0,0), az[7] at (1,0), az[10] at
     * (0,1) and az[11] at (1,1).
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
