package ZHD.Coordlib.Grid;

import java.io.Serializable;

/**
 * Bicubic spline interpolation over the 4x4 node window that Interpolation_1D and
 * Interpolation_2D read. az[1..16] hold the nodes row by row from south to north, each row west to
 * east; the point lies in the cell of az[6], az[7], az[10], az[11]. ff[1..16] hold the monomials
 * x^i·y^j at ff[1 + i + 4j] for the normalised position (x east, y north, 0..1 in that cell).
 * The cubic passes through the nodes (Catmull-Rom: slopes from central differences), so a value
 * on a node comes back unchanged.
 */
public class BSplineInterpolation implements Serializable {

    /**
     * Coefficients of t^0..t^3 of the weight of the nodes at -1, 0, 1, 2.
     */
    private static final double[][] W = {
            {0.0, -0.5, 1.0, -0.5},
            {1.0, 0.0, -2.5, 1.5},
            {0.0, 0.5, 2.0, -1.5},
            {0.0, 0.0, -0.5, 0.5}
    };

    private double shift_value;

    public double getShift_value() {
        return shift_value;
    }

    public void doBSInterpolation(double[] ff, double[] az) {
        double value = 0.0;
        for (int j = 0; j < 4; j++) {          // power of y
            for (int i = 0; i < 4; i++) {      // power of x
                double a = 0.0;
                for (int r = 0; r < 4; r++) {  // node row, south to north
                    for (int c = 0; c < 4; c++) {
                        a += az[1 + r * 4 + c] * W[c][i] * W[r][j];
                    }
                }
                value += a * ff[1 + i + 4 * j];
            }
        }
        shift_value = value;
    }
}
