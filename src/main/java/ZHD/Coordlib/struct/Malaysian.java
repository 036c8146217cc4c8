/*
 * Applies fitted polynomial corrections to coordinates. CalPolyReg* shift latitude, longitude and
 * height by bilinear functions of the position in degrees. CalPolyFit* convert north and east
 * values between two grids using origin offsets and a quadratic fit. When Coord.IsEncrypted is 1,
 * each public method decrypts its parameter object before reading coefficients and encrypts it
 * again afterwards, changing that object in place during the call. Results are written back into
 * the RefObject arguments.
 */
package ZHD.Coordlib.struct;

import com.zhd.core.data.RefObject;

import java.io.Serializable;

public class Malaysian implements Serializable
{
    /**
     * Bilinear surface in N and E; the regression methods pass both in degrees.
     */
    private static double CalZ(ParaPolyRegressionOne p, double N, double E)
    {
        return p.A00 + p.A01 * N + p.A10 * E + p.A11 * E * N;
    }

    private static double Forward(ParaPolyFitOne p, double N, double E)
    {
        double X = N;
        double Y = E;
        return p.R + p.A1 * X + p.A2 * Y + X * Y * p.A3 + X * X * p.A4 + Y * Y * p.A5;
    }

    /**
     * Same quadratic as Forward; the two directions differ only in how the callers prepare inputs
     * and offsets.
     */
    private static double Backward(ParaPolyFitOne p, double N, double E)
    {
        double X = N;
        double Y = E;
        return p.R + p.A1 * X + p.A2 * Y + X * Y * p.A3 + X * X * p.A4 + Y * Y * p.A5;
    }

    public static void CalPolyRegForward(RefObject<Double> B, RefObject<Double> L, RefObject<Double> H,
            ParaPolyRegression reg)
    {
        if (Coord.IsEncrypted == 1)
        {
            reg.Decrypt(reg.EncryptionPWD);
        }

        // The coefficients take degrees, while B and L themselves stay in radians.
        double N = B.argvalue / Math.PI * 180;
        double E = L.argvalue / Math.PI * 180;
        // Horizontal corrections are divided by 30·3600 into degrees, then converted to radians:
        // 108000 becomes 1°, or π/180. ZU is added to H unscaled.
        double ZN = CalZ(reg.N.clone(), N, E) / 30.0 / 3600.0 / 180.0 * Math.PI;
        double ZE = CalZ(reg.E.clone(), N, E) / 30.0 / 3600.0 / 180.0 * Math.PI;
        double ZU = CalZ(reg.U.clone(), N, E);
        B.argvalue = B.argvalue + ZN;
        L.argvalue = L.argvalue + ZE;
        H.argvalue = H.argvalue + ZU;

        if (Coord.IsEncrypted == 1)
        {
            reg.Encrypt(reg.EncryptionPWD);
        }
    }

    public static void CalPolyRegBackward(RefObject<Double> B, RefObject<Double> L, RefObject<Double> H,
            ParaPolyRegression reg)
    {
        if (Coord.IsEncrypted == 1)
        {
            reg.Decrypt(reg.EncryptionPWD);
        }

        double N = B.argvalue / Math.PI * 180;
        double E = L.argvalue / Math.PI * 180;
        double ZN = CalZ(reg.N.clone(), N, E) / 30.0 / 3600.0 / 180.0 * Math.PI;
        double ZE = CalZ(reg.E.clone(), N, E) / 30.0 / 3600.0 / 180.0 * Math.PI;
        double ZU = CalZ(reg.U.clone(), N, E);
        // Subtracts corrections evaluated at the input point. Forward followed by Backward
        // therefore returns the start only as far as the polynomial stays unchanged over the
        // shift.
        B.argvalue = B.argvalue - ZN;
        L.argvalue = L.argvalue - ZE;
        H.argvalue = H.argvalue - ZU;

        if (Coord.IsEncrypted == 1)
        {
            reg.Encrypt(reg.EncryptionPWD);
        }
    }

    public static void CalPolyFitForward(RefObject<Double> N, RefObject<Double> E, ParaPolyFit fit)
    {
        if (Coord.IsEncrypted == 1)
        {
            fit.Decrypt(fit.EncryptionPWD);
        }

        // Inputs are divided by CM and results multiplied back by it, so the fit works in those
        // scaled units.
        double CM = 20.11678249;

        double N1 = (N.argvalue / CM - fit.N.OriRso) / 10000.0;
        double E1 = (E.argvalue / CM - fit.E.OriRso) / 10000.0;

        // First pass gives a provisional result; the fit is then re-evaluated at that estimate
        // divided by 10000, which is one fixed-point step.
        double tN = N1 * 10000.0 - Forward(fit.N.clone(), N1, E1);
        double tE = E1 * 10000.0 - Forward(fit.E.clone(), N1, E1);

        N1 = tN;
        E1 = tE;

        N.argvalue = N.argvalue / CM - fit.N.OriRso -
                     Forward(fit.N.clone(), N1 / 10000.0, E1 / 10000.0);
        E.argvalue = E.argvalue / CM - fit.E.OriRso -
                     Forward(fit.E.clone(), N1 / 10000.0, E1 / 10000.0);

        // With every fit coefficient zero, N becomes N + (OriCsni - OriRso)·CM.
        N.argvalue = (N.argvalue + fit.N.OriCsni) * CM;
        E.argvalue = (E.argvalue + fit.E.OriCsni) * CM;

        if (Coord.IsEncrypted == 1)
        {
            fit.Encrypt(fit.EncryptionPWD);
        }
    }

    public static void CalPolyFitBackward(RefObject<Double> N, RefObject<Double> E, ParaPolyFit fit)
    {
        if (Coord.IsEncrypted == 1)
        {
            fit.Decrypt(fit.EncryptionPWD);
        }

        double CM = 20.11678249;

        // Starts from the OriCsni offsets and adds OriRso plus a single fit evaluation. With zero
        // coefficients it gives N + (OriRso - OriCsni)·CM, undoing CalPolyFitForward.
        double N1 = (N.argvalue / CM - fit.N.OriCsni) / 10000.0;
        double E1 = (E.argvalue / CM - fit.E.OriCsni) / 10000.0;

        double tN = N1 * 10000.0 + fit.N.OriRso + Backward(fit.N.clone(), N1, E1);
        double tE = E1 * 10000.0 + fit.E.OriRso + Backward(fit.E.clone(), N1, E1);

        N.argvalue = tN * CM;
        E.argvalue = tE * CM;

        if (Coord.IsEncrypted == 1)
        {
            fit.Encrypt(fit.EncryptionPWD);
        }
    }
}
