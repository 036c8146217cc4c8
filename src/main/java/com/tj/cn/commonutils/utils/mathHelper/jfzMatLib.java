/*
 * Small dense-matrix helpers over row-major double arrays, where element (i, j) of an r x c matrix
 * sits at i * c + j. Each helper allocates its result and leaves its inputs unchanged. Arrays
 * longer than the given sizes are accepted, and entries beyond them are ignored.
 */
package com.tj.cn.commonutils.utils.mathHelper;

/**
 * 按行存放在一维数组中的小矩阵运算。维数不符或矩阵奇异时返回 null。
 */
public class jfzMatLib {

    /**
     * a(ar x ac) * b(br x bc)
     */
    public static double[] MatMul(double[] a, int ar, int ac, double[] b, int br, int bc) {
        // Only the first ar * ac and br * bc entries are read. Example: 2 x 2 [1,2,3,4] times 2 x
        // 2 [5,6,7,8] gives [19,22,43,50].
        if (a == null || b == null || ac != br || a.length < ar * ac || b.length < br * bc) {
            return null;
        }
        double[] c = new double[ar * bc];
        for (int i = 0; i < ar; i++) {
            for (int j = 0; j < bc; j++) {
                double sum = 0;
                for (int k = 0; k < ac; k++) {
                    // Row i of a starts at i * ac, while column j of b steps down by bc.
                    sum += a[i * ac + k] * b[k * bc + j];
                }
                c[i * bc + j] = sum;
            }
        }
        return c;
    }

    /**
     * a + b（r x c）
     */
    public static double[] MatAdd(double[] a, double[] b, int r, int c) {
        if (a == null || b == null || a.length < r * c || b.length < r * c) {
            return null;
        }
        double[] s = new double[r * c];
        for (int i = 0; i < r * c; i++) {
            s[i] = a[i] + b[i];
        }
        return s;
    }

    /**
     * a - b（r x c）
     */
    public static double[] MatSub(double[] a, double[] b, int r, int c) {
        if (a == null || b == null || a.length < r * c || b.length < r * c) {
            return null;
        }
        double[] s = new double[r * c];
        for (int i = 0; i < r * c; i++) {
            s[i] = a[i] - b[i];
        }
        return s;
    }

    /**
     * 转置，a 为 r x c，结果为 c x r
     */
    public static double[] MatT(double[] a, int r, int c) {
        if (a == null || a.length < r * c) {
            return null;
        }
        // Example: 2 x 3 [1,2,3,4,5,6] becomes 3 x 2 [1,4,2,5,3,6]; the result's row length is r.
        double[] t = new double[r * c];
        for (int i = 0; i < r; i++) {
            for (int j = 0; j < c; j++) {
                t[j * r + i] = a[i * c + j];
            }
        }
        return t;
    }

    /**
     * 方阵求逆（列主元高斯-约当消元），奇异或不是方阵时返回 null
     */
    public static double[] MatInv(double[] a, int r, int c) {
        if (a == null || r != c || a.length < r * c) {
            return null;
        }
        int n = r;
        double[] m = new double[n * 2 * n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                m[i * 2 * n + j] = a[i * n + j];
            }
            m[i * 2 * n + n + i] = 1.0;
        }
        for (int col = 0; col < n; col++) {
            // Partial pivoting makes the row at or below col with the largest magnitude in this
            // column the pivot, so a larger value is divided by instead of zero or a tiny one.
            int pivot = col;
            double max = Math.abs(m[col * 2 * n + col]);
            for (int i = col + 1; i < n; i++) {
                double v = Math.abs(m[i * 2 * n + col]);
                if (v > max) {
                    max = v;
                    pivot = i;
                }
            }
            // If even the best pivot is below 1e-12, the column has no usable pivot and the matrix
            // is treated as singular.
            if (max < 1e-12) {
                return null;
            }
            if (pivot != col) {
                for (int j = 0; j < 2 * n; j++) {
                    double tmp = m[col * 2 * n + j];
                    m[col * 2 * n + j] = m[pivot * 2 * n + j];
                    m[pivot * 2 * n + j] = tmp;
                }
            }
            // p is read before the loop because the loop overwrites the pivot entry itself with 1.
            double p = m[col * 2 * n + col];
            for (int j = 0; j < 2 * n; j++) {
                m[col * 2 * n + j] /= p;
            }
            // Eliminating both above and below the pivot (Gauss-Jordan) leaves the identity on the
            // left once every column is done. Example: [4,7,2,6] gives [0.6,-0.7,-0.2,0.4].
            for (int i = 0; i < n; i++) {
                if (i == col) {
                    continue;
                }
                double f = m[i * 2 * n + col];
                if (f != 0) {
                    for (int j = 0; j < 2 * n; j++) {
                        m[i * 2 * n + j] -= f * m[col * 2 * n + j];
                    }
                }
            }
        }
        double[] inv = new double[n * n];
        for (int i = 0; i < n; i++) {
            // Copies the right half of each augmented row into row i of the result.
            System.arraycopy(m, i * 2 * n + n, inv, i * n, n);
        }
        return inv;
    }
}
