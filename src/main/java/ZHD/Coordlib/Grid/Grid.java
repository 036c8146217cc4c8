/*
 * Corrects heights and plane coordinates by interpolating values stored in a grid file described
 * by a ZHDBINHead. GridFixHeight takes latitude and longitude in radians and yields one value;
 * GridFixXY takes two coordinates already in the header's units and fills a north and an east
 * value through RefObject holders. Both choose a method from the header's model number: 4 hands
 * the work to Interpolation_1D or Interpolation_2D, while 1, 2 and 3 select bilinear, biquadratic
 * or spline interpolation over grid nodes read with GetValueAt. Each grid interpolator opens the
 * header's file, reads the nodes it needs and closes it before returning. The spline path fills
 * second derivatives with splie2 and evaluates them with splin2, which in turn use spline and
 * splint on 1-based arrays.
 */
package ZHD.Coordlib.Grid;

import com.zhd.core.data.RefObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * 插值格网
 *
 */
public class Grid implements Serializable {
    // region  静态函数

    /**
     * 格网高程改正插值
     *
     * @param header 统一格式格网文件头
     * @param dB     待计算纬度坐标值，弧度制
     * @param dL     待计算经度坐标值，弧度制
     * @return 返回插值
     */
    public static double GridFixHeight(ZHDBINHead header, double dB, double dL) {
        // A NaN latitude or longitude yields a correction of 0, which callers cannot tell apart
        // from a real zero correction.
        if (Double.isNaN(dB)) {
            return (0);
        }
        if (Double.isNaN(dL)) {
            return (0);
        }

        // Stays 0 when model 4 interpolation fails or when the model number is none of 1, 2 or 3.
        double dFixH = 0;
        if (header.getModel() == 4) {
            // Model 4 works in degrees, so both radians are converted here; Interpolation_1D reads
            // the grid from the header's file path.
            Interpolation_1D interpolation_1d = new Interpolation_1D(dB / Math.PI * 180, dL / Math.PI * 180, header.FilePath);

            if(header.buffer!=null&&header.buffer.length>0) {// 由字节缓冲创建数据流（未被使用）
                new DataInputStream(new ByteArrayInputStream(header.buffer));
            }

            // A return of 0 from doInterpolation marks success; any other code leaves the
            // correction at 0.
            if (interpolation_1d.doInterpolation() == 0) {
                dFixH = interpolation_1d.getShift_value1();
            }
            return dFixH;
        } else {
            // The grid bounds are compared in degrees, so the radians are converted first.
            double dBD = dB * 180 / Math.PI;
            double dLD = dL * 180 / Math.PI;
            // Negative longitudes are shifted by 360 before the range test, e.g. -10 becomes 350;
            // positive longitudes are left as they are.
            if (dLD < 0) dLD += 360;

            // 如果超出格网范围,则改正为0
            if (dBD > header.getGLAMX() ||
                    dBD < header.getGLAMN() ||
                    dLD > header.getGLOMX() ||
                    dLD < header.getGLOMN()) {
                return 0;
            }

            // Dimension 1 with component 1 reads the single height value stored at each node.
            switch (header.getModel()) {
                case 1: //双线性插值
                    dFixH = Bilinear(header, dBD, dLD, 1, 1);
                    break;
                case 2: //双二次qfit插值
                    dFixH = Biquadratic(header, dBD, dLD, 1, 1);
                    break;
                case 3: //样条插值
                    dFixH = Bispline(header, dBD, dLD, 1, 1);
                    break;
            }
            return dFixH;
        }

    }

    /**
     * 进行二维网格插值
     *
     * @param header 统一格式格网文件头
     * @param X      输入横坐标
     * @param Y      输入纵坐标
     * @param dEast  东方向结果
     * @param dNorth 北方向结果
     * @return 成功返回0，失败返回-1
     */
    public static double GridFixXY(ZHDBINHead header, double X, double Y, RefObject<Double> dEast, RefObject<Double> dNorth) {
        // NaN input reports failure with -1 and leaves both output holders unchanged.
        if (Double.isNaN(X)) {
            return (-1);
        }
        if (Double.isNaN(Y)) {
            return (-1);
        }
        // Model 4 passes Y first and X second to Interpolation_2D and copies its north and east
        // shifts only when it succeeds.
        if (header.getModel() == 4) {
            Interpolation_2D interpolation_2d = new Interpolation_2D(Y, X, header.FilePath);

            if (interpolation_2d.doInterpolation() == 0) {
                dNorth.argvalue = interpolation_2d.getShift_value_N();
                dEast.argvalue = interpolation_2d.getShift_value_E();
                return 0.0;
            } else {
                return -1.0;
            }
        } else {


            // 如果超出格网范围,则返回-1
            if (X > header.getGLAMX() ||
                    X < header.getGLAMN() ||
                    Y > header.getGLOMX() ||
                    Y < header.getGLOMN()) {
                // Reached when X lies outside the latitude bounds or Y outside the longitude
                // bounds; no degree conversion or longitude wrap is done here, so both must
                // already be in the header's units.
                return -1;
            }

            switch (header.getModel()) {
                case 1: //双线性插值
                    // Each component is interpolated separately with dimension 2: component 1
                    // fills north and component 2 fills east, so the grid file is opened once per
                    // component.
                    dNorth.argvalue = (double) Bilinear(header, X, Y, 2, 1);
                    dEast.argvalue = (double) Bilinear(header, X, Y, 2, 2);
                    break;
                case 2: //双二次qfit插值
                    dNorth.argvalue = (double) Biquadratic(header, X, Y, 2, 1);
                    dEast.argvalue = (double) Biquadratic(header, X, Y, 2, 2);
                    break;
                case 3: //样条插值
                    dNorth.argvalue = (double) Bispline(header, X, Y, 2, 1);
                    dEast.argvalue = (double) Bispline(header, X, Y, 2, 2);
                    break;
            }
            // An unknown model number also returns 0, with the holders left as they were.
            return 0.0;
        }
    }

    /**
     * 双线性插值
     *
     * @param dB        纬度坐标值，角度制
     * @param dL        经度坐标值，角度制
     * @param dimention 插值向量维度
     * @param col       维度索引
     */
    private static float Bilinear(ZHDBINHead header, double dB, double dL, int dimention,
                                  int col) {
        try {
            // Rounds to the nearest row and column; the two checks below step back when the point
            // lies before that node, so the pair ends as the lower-left corner of the enclosing
            // cell. Example: with GLAMN 0 and DLA 1, dB 2.7 rounds to row 3, whose latitude 3
            // exceeds 2.7, so the row becomes 2.
            int nCentRow = (int) ((dB - header.getGLAMN()) / header.getDLA() + 0.5);
            int nCentCol = (int) ((dL - header.getGLOMN()) / header.getDLO() + 0.5);
            double dCentLat = header.getGLAMN() + nCentRow * header.getDLA();
            double dCentLon = header.getGLOMN() + nCentCol * header.getDLO();
            if ((dB - dCentLat) < 0) nCentRow = nCentRow - 1;
            if ((dL - dCentLon) < 0) nCentCol = nCentCol - 1;
            // A point on the last row or column would need a node past the grid, so the cell moves
            // one step back and the point sits on its far edge.
            if (nCentRow == header.getNLA() - 1) nCentRow = nCentRow - 1;
            if (nCentCol == header.getNLO() - 1) nCentCol = nCentCol - 1;
            // The file is opened per call and closed in the finally block even when a read fails.
            RandomAccessFile bReader = new RandomAccessFile(header.FilePath, "r");
            // 插值周边点
            float f1, f2, f3, f4;
            try {
                f1 = header.GetValueAt(bReader, nCentRow, nCentCol, dimention, col);
                f2 = header.GetValueAt(bReader, nCentRow, nCentCol + 1, dimention, col);
                f3 = header.GetValueAt(bReader, nCentRow + 1, nCentCol, dimention, col);
                f4 = header.GetValueAt(bReader, nCentRow + 1, nCentCol + 1, dimention, col);
            } finally {
                bReader.close();
            }


            // Offsets from the lower-left node in degrees, each between 0 and one spacing.
            double xx = dB - (header.getGLAMN() + nCentRow * header.getDLA());
            double yy = dL - (header.getGLOMN() + nCentCol * header.getDLO());
            // Bilinear blend of f1 (lower-left), f2 (next column), f3 (next row) and f4
            // (diagonal). Example: corners 1, 3, 5, 9 at the cell centre give 1 + 1 + 2 + 2*0.25 =
            // 4.5, their average.
            float dFix = (float) (f1 + (f2 - f1) * yy / header.getDLO() + (f3 - f1) * xx / header.getDLA()
                    + (f1 - f2 - f3 + f4) * xx * yy / (header.getDLA() * header.getDLO()));
            return dFix;
        } catch (IOException e) {
            // An I/O failure is printed and the method falls through to return 0,
            // indistinguishable from a zero correction.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 双二次qfit插值
     *
     * @param dB        纬度坐标值，角度制
     * @param dL        经度坐标值，角度制
     * @param dimention 插值向量维度
     * @param col       维度索引
     */
    private static float Biquadratic(ZHDBINHead header, double dB, double dL, int dimention,
                                     int col) {
        try {
            // Unlike Bilinear, the nearest node is kept as the centre of a 3x3 block.
            int nCentRow = (int) ((dB - header.getGLAMN()) / header.getDLA() + 0.5);
            int nCentCol = (int) ((dL - header.getGLOMN()) / header.getDLO() + 0.5);
            double dCentLat = header.getGLAMN() + nCentRow * header.getDLA();
            double dCentLon = header.getGLOMN() + nCentCol * header.getDLO();
            // A centre on the first or last row or column moves one step inward so that every
            // neighbour read below lies inside the grid.
            if ((nCentRow) == 0) nCentRow = nCentRow + 1;
            if ((nCentRow) == header.getNLA() - 1) nCentRow = nCentRow - 1;
            if ((nCentCol) == 0) nCentCol = nCentCol + 1;
            if ((nCentCol) == header.getNLO() - 1) nCentCol = nCentCol - 1;
            RandomAccessFile bReader = new RandomAccessFile(header.FilePath, "r");
            // 插值周边点
            float f1, f2, f3, f4, f5, f6, f7, f8, f9;
            try {
                f1 = header.GetValueAt(bReader, nCentRow - 1, nCentCol - 1,
                        dimention, col);
                f2 = header.GetValueAt(bReader, nCentRow - 1, nCentCol,
                        dimention, col);
                f3 = header.GetValueAt(bReader, nCentRow - 1, nCentCol + 1,
                        dimention, col);
                f4 = header.GetValueAt(bReader, nCentRow, nCentCol - 1,
                        dimention, col);
                f5 = header.GetValueAt(bReader, nCentRow, nCentCol,
                        dimention, col);
                f6 = header.GetValueAt(bReader, nCentRow, nCentCol + 1,
                        dimention, col);
                f7 = header.GetValueAt(bReader, nCentRow + 1, nCentCol - 1,
                        dimention, col);
                f8 = header.GetValueAt(bReader, nCentRow + 1, nCentCol,
                        dimention, col);
                f9 = header.GetValueAt(bReader, nCentRow + 1, nCentCol + 1,
                        dimention, col);
            } finally {
                bReader.close();
            }

            // Offsets are in grid spacings from the block's first row and column, so the three
            // nodes sit at 0, 1 and 2; with the nearest node as centre they stay between 0.5 and
            // 1.5 away from the edges. Here xx runs along longitude, the reverse of Bilinear's
            // naming.
            double xx = (dL - (header.getGLOMN() + (nCentCol - 1) * header.getDLO())) / header.getDLO();
            double yy = (dB - (header.getGLAMN() + (nCentRow - 1) * header.getDLA())) / header.getDLA();

            // Each row of three is fitted along longitude first, then the three row results are
            // fitted along latitude.
            float fx1 = qfit(xx, f1, f2, f3);
            float fx2 = qfit(xx, f4, f5, f6);
            float fx3 = qfit(xx, f7, f8, f9);

            float dFixH = qfit(yy, fx1, fx2, fx3);

            return dFixH;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * qfit拟合
     *
     * @param x  x值
     * @param f0 q0
     * @param f1 q1
     * @param f2 q2
     */
    private static float qfit(double x, float f0,
                               float f1,
                               float f2) {
        // Forward differences of three equally spaced samples at 0, 1 and 2, so the quadratic
        // passes exactly through f0, f1 and f2.
        double df0 = (f1 - f0);
        double df1 = (f2 - f1);
        double d2f0 = df1 - df0;

        // Example: f0 1, f1 2, f2 5 give df0 1 and d2f0 2; at x 0.5 the result is 1 + 0.5 +
        // 0.5*0.5*(-0.5)*2 = 1.25, matching x squared plus 1.
        return (float) (f0 + (x) * df0 + (0.5 * (x) * (x - 1)) * d2f0);
    }

    /**
     * 样条插值：5x5邻域无空值(999)时用5x5样条，否则用3x3样条
     *
     * @param dB        纬度坐标值，角度制
     * @param dL        经度坐标值，角度制
     * @param dimention 插值向量维度
     * @param col       维度索引
     */
    private static float Bispline(ZHDBINHead header, double dB, double dL, int dimention,
                                  int col) {
        // Stays 0 if an I/O error is caught; 999 is returned as a no-result value when no usable
        // neighbourhood is found.
        float dFixH = 0;
        try {
            int nCentRow = (int) ((dB - header.getGLAMN()) / header.getDLA() + 0.5);
            int nCentCol = (int) ((dL - header.getGLOMN()) / header.getDLO() + 0.5);
            double dCentLat = header.getGLAMN() + nCentRow * header.getDLA();
            double dCentLon = header.getGLOMN() + nCentCol * header.getDLO();

            // The unclamped nearest node is kept for the 3x3 fallback, which needs less margin
            // from the edges.
            int nOldRow = nCentRow;
            int nOldCol = nCentCol;
            boolean bFive = true;

            // The chained checks push the centre into rows 2 to NLA-3 and columns 2 to NLO-3: 0
            // becomes 1 and then 2, and NLA-1 becomes NLA-2 and then NLA-3, so the 5x5 block stays
            // inside the grid.
            if (nCentRow == 0) nCentRow = nCentRow + 1;
            if (nCentRow == 1) nCentRow = nCentRow + 1;
            if (nCentRow == header.getNLA() - 1) nCentRow = nCentRow - 1;
            if (nCentRow == header.getNLA() - 2) nCentRow = nCentRow - 1;
            if (nCentCol == 0) nCentCol = nCentCol + 1;
            if (nCentCol == 1) nCentCol = nCentCol + 1;
            if (nCentCol == header.getNLO() - 1) nCentCol = nCentCol - 1;
            if (nCentCol == header.getNLO() - 2) nCentCol = nCentCol - 1;
            // This single reader serves every grid read below and is closed in the finally block,
            // including on the early 999 returns.
            RandomAccessFile bReader = new RandomAccessFile(header.FilePath, "r");
            try {
                // 5x5邻域内存在空值(999)时不能使用5x5样条
                for (int nR = 1; nR < 6; nR++) {
                    for (int nC = 1; nC < 6; nC++) {
                        // A node within 0.001 of 999 marks an empty value; finding one rules out
                        // the 5x5 spline.
                        if (Math.abs(header.GetValueAt(bReader, nCentRow + nR - 3, nCentCol + nC - 3, dimention, col) - 999.0) < 0.001) {
                            bFive = false;
                            break;
                        }
                    }
                }

                if (!bFive) {
                    // 以最近格网点为中心，改用3x3邻域
                    nCentRow = nOldRow;
                    nCentCol = nOldCol;
                    // The 3x3 fallback needs one node of margin, so the centre is clamped to
                    // 1..NLA-2 and 1..NLO-2.
                    if (nCentRow == 0) nCentRow = nCentRow + 1;
                    if (nCentRow == header.getNLA() - 1) nCentRow = nCentRow - 1;
                    if (nCentCol == 0) nCentCol = nCentCol + 1;
                    if (nCentCol == header.getNLO() - 1) nCentCol = nCentCol - 1;

                    // Set when any of the nine nodes around the centre is empty; if none is, that
                    // centre is used unchanged.
                    boolean bHit = false;
                    for (int i = 1; i < 4; i++) {
                        for (int j = 1; j < 4; j++) {
                            if (Math.abs(header.GetValueAt(bReader, nCentRow + i - 2, nCentCol + j - 2, dimention, col) - 999.0) < 0.001) {
                                bHit = true;
                            }
                        }
                    }

                    if (bHit) {
                        if (Math.abs(header.GetValueAt(bReader, nCentRow, nCentCol, dimention, col)) < 0.001) {
                            return 999;
                        }

                        // 在3x3内寻找邻域无空值且距插值点不超过一个格距的格网点
                        int[] nGoodRow = new int[9];
                        // Each node of the block is a candidate centre; it qualifies only if its
                        // own 3x3 neighbourhood lies inside the grid with no empty value and it
                        // lies within one spacing of the point in both directions. At most nine
                        // can qualify, which sizes these arrays.
                        int[] nGoodCol = new int[9];
                        int nGoodCount = 0;
                        for (int i = 1; i < 4; i++) {
                            for (int j = 1; j < 4; j++) {
                                int nTempCentRow = nCentRow + i - 2;
                                int nTempCentCol = nCentCol + j - 2;
                                boolean bHit1 = false;
                                for (int p = 1; p < 4; p++) {
                                    for (int q = 1; q < 4; q++) {
                                        int nVisualRow = nTempCentRow + p - 2;
                                        int nVisualCol = nTempCentCol + q - 2;
                                        if (nVisualRow >= 0 && nVisualRow <= header.getNLA() - 1
                                                && nVisualCol >= 0 && nVisualCol <= header.getNLO() - 1) {
                                            if (Math.abs(header.GetValueAt(bReader, nVisualRow, nVisualCol, dimention, col) - 999.0) < 0.001) {
                                                bHit1 = true;
                                            }
                                        } else {
                                            // Neighbours outside the grid count as empty, so nodes
                                            // on the grid edge never qualify.
                                            bHit1 = true;
                                        }
                                    }
                                }
                                if (!bHit1) {
                                    double dTempLat = header.getGLAMN() + nTempCentRow * header.getDLA();
                                    double dTempLon = header.getGLOMN() + nTempCentCol * header.getDLO();
                                    if (Math.abs(dB - dTempLat) <= header.getDLA()
                                            && Math.abs(dL - dTempLon) <= header.getDLO()) {
                                        nGoodRow[nGoodCount] = nTempCentRow;
                                        nGoodCol[nGoodCount] = nTempCentCol;
                                        nGoodCount++;
                                    }
                                }
                            }
                        }

                        if (nGoodCount <= 0) {
                            return 999;
                        }

                        // 取距插值点最近的格网点作为新中心
                        double dMinS = Math.pow(header.getDLA(), 2.0) + Math.pow(header.getDLO(), 2.0);
                        // The search starts from the squared diagonal of one cell, so only a
                        // strictly closer candidate replaces it; if none does, the first
                        // qualifying node at index 0 is kept.
                        int nBest = 0;
                        for (int k = 0; k < nGoodCount; k++) {
                            double dX = header.getGLAMN() + nGoodRow[k] * header.getDLA() - dB;
                            double dY = header.getGLOMN() + nGoodCol[k] * header.getDLO() - dL;
                            double dS = Math.pow(dX, 2.0) + Math.pow(dY, 2.0);
                            if (dS < dMinS) {
                                nBest = k;
                                dMinS = dS;
                            }
                        }
                        nCentRow = nGoodRow[nBest];
                        nCentCol = nGoodCol[nBest];
                    }

                    // Arrays are 1-based for the spline routines, so index 0 is unused and each
                    // size is one more than the three points.
                    float[] x1a = new float[4];
                    float[] x2a = new float[4];
                    int m = 3, n = 3;
                    float[][] ya = new float[4][4];
                    float[][] y2a = new float[4][4];
                    for (int i = 1; i < 4; i++) {
                        // x1a holds the latitudes of the three rows and x2a the longitudes of the
                        // three columns, ascending when DLA and DLO are positive.
                        x1a[i] = (float) (header.getGLAMN() + (nCentRow + i - 2) * header.getDLA());
                        x2a[i] = (float) (header.getGLOMN() + (nCentCol + i - 2) * header.getDLO());
                    }

                    for (int i = 1; i < 4; i++) {
                        for (int j = 1; j < 4; j++) {
                            ya[i][j] = header.GetValueAt(bReader, nCentRow + i - 2, nCentCol + j - 2, dimention, col);
                        }
                    }

                    // splie2 must run first to fill y2a with each row's second derivatives, which
                    // splin2 then uses together with ya.
                    splie2(x1a, x2a, ya, m, n, y2a);
                    RefObject<Float> tempRef_dFixH = new RefObject<>(dFixH);
                    // The coordinates are narrowed to float to match the spline arrays.
                    splin2(x1a, x2a, ya, y2a, m, n, (float) dB, (float) dL, tempRef_dFixH);
                    return tempRef_dFixH.argvalue;
                } else {
                    // Same scheme with five nodes per side, the centre two spacings in from each
                    // block edge.
                    float[] x1a = new float[6];
                    float[] x2a = new float[6];
                    int m = 5, n = 5;
                    float[][] ya = new float[6][6];
                    float[][] y2a = new float[6][6];
                    for (int i = 1; i < 6; i++) {
                        x1a[i] = (float) (header.getGLAMN() + (nCentRow + i - 3) * header.getDLA());
                        x2a[i] = (float) (header.getGLOMN() + (nCentCol + i - 3) * header.getDLO());
                    }

                    for (int i = 1; i < 6; i++) {
                        for (int j = 1; j < 6; j++) {
                            ya[i][j] = header.GetValueAt(bReader, nCentRow + i - 3, nCentCol + j - 3, dimention, col);
                        }
                    }

                    splie2(x1a, x2a, ya, m, n, y2a);
                    RefObject<Float> tempRef_dFixH = new RefObject<>(dFixH);
                    splin2(x1a, x2a, ya, y2a, m, n, (float) dB, (float) dL, tempRef_dFixH);
                    return tempRef_dFixH.argvalue;
                }
            } finally {
                bReader.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * ############################################################################################################################
     * ########################################### 格网样条插值用到的相关算法 #############################################################
     * ############################################################################################################################
     */
    private static void spline(float x[], float y[], int n, double yp1, double ypn,
                               float y2[]) {
        // Fills y2 with second derivatives of a cubic spline through 1-based points x[1..n],
        // y[1..n], whose x values must strictly increase. An end slope above 0.99e30 selects a
        // natural end with zero second derivative; every call here passes 1e30 for both ends. The
        // forward loop decomposes the tridiagonal system, keeping intermediate terms in u, and the
        // last loop back-substitutes.
        int i, k;
        float p, qn, sig, un;
        float[] u = new float[n];

        if (yp1 > 0.99E30)
            y2[1] = u[1] = 0.0f;
        else {
            y2[1] = -0.5f;
            // With a given start slope yp1, the first equation is adjusted to match it.
            u[1] = (float) ((3.0 / (x[2] - x[1])) * ((y[2] - y[1]) / (x[2] - x[1]) - yp1));
        }
        for (i = 2; i <= n - 1; i++) {
            sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            p = (float) (sig * y2[i - 1] + 2.0);
            y2[i] = (float) ((sig - 1.0) / p);
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (float) ((6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p);
        }
        if (ypn > 0.99E30)
            qn = un = 0.0f;
        else {
            qn = 0.5f;
            un = (float) ((3.0 / (x[n] - x[n - 1])) * (ypn - (y[n] - y[n - 1]) / (x[n] - x[n - 1])));
        }
        // The last second derivative is solved first so back-substitution can run from n-1 down to
        // 1.
        y2[n] = (float) ((un - qn * u[n - 1]) / (qn * y2[n - 1] + 1.0));
        for (k = n - 1; k >= 1; k--)
            y2[k] = y2[k] * y2[k + 1] + u[k];
    }

    /**
     * Evaluates the spline built by spline at x. Bisection narrows klo and khi to neighbouring
     * indices bracketing x; a point beyond the ends uses the first or last interval and
     * extrapolates. Example: xa 1, 2, 3 with n 3 and x 2.4 gives k 2, klo 2, khi 3, h 1, a 0.6 and
     * b 0.4.
     */
    private static void splint(float[] xa, float[] ya, float[] y2a, int n, float x, RefObject<Float> y) {
        int klo, khi, k;
        float h, b, a;

        klo = 1;
        khi = n;
        while (khi - klo > 1) {
            k = (khi + klo) >> 1;
            if (xa[k] > x) {
                khi = k;
            } else {
                klo = k;
            }
        }
        h = xa[khi] - xa[klo];
        a = (xa[khi] - x) / h;
        b = (x - xa[klo]) / h;
        // Linear blend of the two nodes plus a cubic correction from their second derivatives,
        // which vanishes when both are zero.
        y.argvalue = (float) (a * ya[klo] + b * ya[khi] + ((a * a * a - a) * y2a[klo]
                + (b * b * b - b) * y2a[khi]) * (h * h) / 6.0);
    }

    /**
     * For each row j of ya, builds a spline along the columns using x2a and stores its second
     * derivatives in the same row of y2a. The temporary rows hold m+1 entries while spline reads n
     * points, so n must not exceed m; both callers pass m equal to n.
     */
    private static void splie2(float[] x1a, float[] x2a, float[][] ya, int m, int n, float[][] y2a) {
        int j, i;
        float[] tya = new float[m + 1];
        float[] ty2a = new float[m + 1];

        for (j = 1; j <= m; j++) {
            for (i = 0; i < m + 1; i++) {
                tya[i] = ya[j][i];
                ty2a[i] = y2a[j][i];
            }
            spline(x2a, tya, n, 1.0e30, 1.0e30, ty2a);
            for (i = 0; i < m + 1; i++) {
                y2a[j][i] = ty2a[i];
            }
        }
    }

    /**
     * Evaluates the surface at (x1, x2): each row's spline from splie2 is evaluated at longitude
     * x2, a natural spline is built through those m results along latitude x1a, and that spline is
     * evaluated at x1. ya and y2a receive back the values copied out of them, since splint only
     * reads its arrays.
     */
    private static void splin2(float[] x1a, float[] x2a, float[][] ya, float[][] y2a, int m, int n,
                               float x1, float x2, RefObject<Float> y) {
        int j, i;
        float[] ytmp = new float[m + 1];
        float[] yytmp = new float[m + 1];
        float[] tya = new float[m + 1];
        float[] ty2a = new float[m + 1];

        for (j = 1; j <= m; j++) {
            for (i = 0; i < m + 1; i++) {
                tya[i] = ya[j][i];
                ty2a[i] = y2a[j][i];
            }
            RefObject<Float> Ref4_Obj = new RefObject<>(yytmp[j]);
            splint(x2a, tya, ty2a, n, x2, Ref4_Obj);
            yytmp[j] = Ref4_Obj.argvalue;
            for (i = 0; i < m + 1; i++) {
                ya[j][i] = tya[i];
                y2a[j][i] = ty2a[i];
            }
        }
        spline(x1a, yytmp, m, 1.0e30, 1.0e30, ytmp);
        splint(x1a, yytmp, ytmp, m, x1, y);

    }

}
