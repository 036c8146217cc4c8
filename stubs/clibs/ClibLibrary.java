// Stand-in for the vendor's native coordinate core (clibs.ClibLibrary, no registry serves it),
// written in Java from the public formulas: geodetic <-> Cartesian, map projections forward and
// inverse, Bursa seven (and three) parameter datum shifts, plane four-parameter transforms,
// height anomaly models, and least-squares parameter estimation from common points (Jama).
// Only the calls ZHD.Coordlib.Grid.clib makes are here.
//
// Units: angles in radians, lengths in metres; an ellipsoid is its semi-major axis and inverse
// flattening; seven-parameter rotations in radians and scale K in ppm; four-parameter rotation T
// in radians and scale K as a factor (1 = no scale).
package clibs;

import Jama.Matrix;
import Jama.QRDecomposition;

public final class ClibLibrary {

    // Projection numbers (ZHD.Coordlib.Enum.ProjectionEnum)
    private static final int GAUSS_3 = 0;
    private static final int GAUSS_6 = 1;
    private static final int GAUSS = 2;
    private static final int TRANSVERSE_MERCATOR = 3;
    private static final int UTM = 4;
    private static final int MERCATOR = 5;
    private static final int LAMBERT_1SP = 6;
    private static final int LAMBERT_2SP = 7;
    private static final int OBLIQUE_STEREO = 8;
    private static final int HOTINE = 9;
    private static final int RSO = 10;
    private static final int DOUBLE_STEREO = 11;
    private static final int CASSINI = 12;
    private static final int POLAR_STEREO = 13;

    // Datum conversion numbers (ZHD.Coordlib.Enum.ConvertEnum)
    private static final int CONVERT_BURSA = 1;
    private static final int CONVERT_ONETOUCH = 2;
    private static final int CONVERT_MODENSKY = 3;

    // Height anomaly models (ZHD.Coordlib.Enum.HFixEnum)
    private static final int HFIX_FIXED = 1;
    private static final int HFIX_PLANE = 2;
    private static final int HFIX_SURFACE = 3;

    private static final double UTM_SCALE = 0.9996;
    private static final double EARTH_RADIUS = 6371000.0;

    private ClibLibrary() {
    }

    // ------------------------------------------------------------------ ellipsoid

    private static final class Ell {
        final double a;
        final double f;
        final double e2;
        final double e;

        /** From the semi-major axis and the flattening (not its inverse). */
        Ell(double a, double f) {
            this.a = a;
            this.f = f;
            this.e2 = f * (2 - f);
            this.e = Math.sqrt(e2);
        }

        /** From the semi-major axis and the inverse flattening, 0 meaning a sphere. */
        static Ell of(double a, double invF) {
            return new Ell(a, invF == 0 ? 0 : 1.0 / invF);
        }

        double nu(double B) {
            double s = Math.sin(B);
            return a / Math.sqrt(1 - e2 * s * s);
        }

        double rho(double B) {
            double s = Math.sin(B);
            return a * (1 - e2) / Math.pow(1 - e2 * s * s, 1.5);
        }

        /** Snyder's t = tan(pi/4 - B/2) / ((1 - e sinB)/(1 + e sinB))^(e/2). */
        double tsfn(double B) {
            double s = Math.sin(B);
            return Math.tan(Math.PI / 4 - B / 2) / Math.pow((1 - e * s) / (1 + e * s), e / 2);
        }

        /** tan of the conformal latitude. */
        double taup(double tau) {
            double tau1 = Math.hypot(1.0, tau);
            double sig = Math.sinh(e * atanh(e * tau / tau1));
            return Math.hypot(1.0, sig) * tau - sig * tau1;
        }

        /** Latitude from the tan of the conformal latitude (Newton, Karney 2011). */
        double latFromTaup(double taup) {
            double tau = taup / (1 - e2);
            for (int i = 0; i < 20; i++) {
                double tp = taup(tau);
                double d = (taup - tp) / Math.hypot(1.0, tp)
                        * (1 + (1 - e2) * tau * tau) / ((1 - e2) * Math.hypot(1.0, tau));
                tau += d;
                if (Math.abs(d) <= 1e-15 * Math.max(1.0, Math.abs(tau))) break;
            }
            return Math.atan(tau);
        }

        double latFromT(double t) {
            return latFromTaup((1 / t - t) / 2);
        }

        double conformal(double B) {
            return Math.atan(taup(Math.tan(B)));
        }
    }

    private static double atanh(double x) {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    private static double normLon(double dl) {
        while (dl > Math.PI) dl -= 2 * Math.PI;
        while (dl <= -Math.PI) dl += 2 * Math.PI;
        return dl;
    }

    /**
     * The ellipsoid of the projection. A projection plane height PH enlarges it along the normal
     * at the average latitude Bc: a' = a + PH·sqrt(1 - e² sin²Bc), flattening kept.
     */
    private static Ell projEllipsoid(double ea, double ef, IEStruct.ZHDProjPars p) {
        Ell el = Ell.of(ea, ef);
        if (p.PH() != 0) {
            double s = Math.sin(p.Bc());
            el = new Ell(ea + p.PH() * Math.sqrt(1 - el.e2 * s * s), el.f);
        }
        return el;
    }

    // ------------------------------------------------------------------ geodetic <-> Cartesian

    public static void BtoX(double a, double f, double B, double L, double H,
                            IEStruct.ZHDDouble X, IEStruct.ZHDDouble Y, IEStruct.ZHDDouble Z) {
        Ell el = Ell.of(a, f);
        double N = el.nu(B);
        X.val = (N + H) * Math.cos(B) * Math.cos(L);
        Y.val = (N + H) * Math.cos(B) * Math.sin(L);
        Z.val = (N * (1 - el.e2) + H) * Math.sin(B);
    }

    public static void XtoB(double a, double f, double X, double Y, double Z,
                            IEStruct.ZHDDouble B, IEStruct.ZHDDouble L, IEStruct.ZHDDouble H) {
        Ell el = Ell.of(a, f);
        double p = Math.hypot(X, Y);
        double lat = Math.atan2(Z, p * (1 - el.e2));
        for (int i = 0; i < 30; i++) {
            double N = el.nu(lat);
            double h = p * Math.cos(lat) + Z * Math.sin(lat) - a * a / N;
            double next = Math.atan2(Z, p * (1 - el.e2 * N / (N + h)));
            boolean done = Math.abs(next - lat) < 1e-15;
            lat = next;
            if (done) break;
        }
        B.val = lat;
        L.val = Math.atan2(Y, X);
        double s = Math.sin(lat);
        H.val = p * Math.cos(lat) + Z * s - a * Math.sqrt(1 - el.e2 * s * s);
    }

    // ------------------------------------------------------------------ projections

    public static void BLtoxy(int nModel, double ea, double ef, IEStruct.ZHDProjPars p, double dB, double dL,
                              IEStruct.ZHDDouble H, IEStruct.ZHDDouble dx, IEStruct.ZHDDouble dy,
                              boolean bNorth, boolean bEast) {
        Ell el = projEllipsoid(ea, ef, p);
        double[] ne = forward(nModel, el, p, dB, dL);
        double n = bNorth ? ne[0] : -ne[0];
        double e = bEast ? ne[1] : -ne[1];
        dx.val = n + p.NF() + p.NC() + p.FN();
        dy.val = e + p.EF() + p.EC() + p.FE() + zoneOffset(p);
    }

    public static void xytoBL(int nModel, double ea, double ef, IEStruct.ZHDProjPars p, double dx, double dy,
                              double dh, IEStruct.ZHDDouble B, IEStruct.ZHDDouble L, IEStruct.ZHDDouble H,
                              boolean bNorth, boolean bEast) {
        Ell el = projEllipsoid(ea, ef, p);
        double n = dx - p.NF() - p.NC() - p.FN();
        double e = dy - p.EF() - p.EC() - p.FE() - zoneOffset(p);
        if (!bNorth) n = -n;
        if (!bEast) e = -e;
        double[] bl = inverse(nModel, el, p, n, e);
        B.val = bl[0];
        L.val = bl[1];
        H.val = dh;
    }

    /** The zone number put before the easting (zone·1 000 000 m) when bAdd is set. */
    private static double zoneOffset(IEStruct.ZHDProjPars p) {
        return p.bAdd() != 0 ? p.Add() * 1000000.0 : 0.0;
    }

    /** Northing and easting from the natural origin, without false offsets. */
    private static double[] forward(int nModel, Ell el, IEStruct.ZHDProjPars p, double B, double L) {
        switch (nModel) {
            case GAUSS_3:
            case GAUSS_6:
            case GAUSS:
                return tmForward(el, p.Ko(), 0, p.Lo(), B, L);
            case TRANSVERSE_MERCATOR:
                return tmForward(el, p.Ko(), p.Bo(), p.Lo(), B, L);
            case UTM:
                return tmForward(el, UTM_SCALE, 0, p.Lo(), B, L);
            case MERCATOR:
                return mercatorForward(el, p, B, L);
            case LAMBERT_1SP:
            case LAMBERT_2SP:
                return lambertForward(nModel, el, p, B, L);
            case OBLIQUE_STEREO:
                return obliqueStereoForward(el, p, B, L);
            case HOTINE:
            case RSO:
                return hotineForward(nModel, el, p, B, L);
            case DOUBLE_STEREO:
                return doubleStereoForward(el, p, B, L);
            case CASSINI:
                return cassiniForward(el, p, B, L);
            case POLAR_STEREO:
                return polarStereoForward(el, p, B, L);
            default:
                throw new IllegalArgumentException("projection " + nModel);
        }
    }

    private static double[] inverse(int nModel, Ell el, IEStruct.ZHDProjPars p, double n, double e) {
        switch (nModel) {
            case GAUSS_3:
            case GAUSS_6:
            case GAUSS:
                return tmInverse(el, p.Ko(), 0, p.Lo(), n, e);
            case TRANSVERSE_MERCATOR:
                return tmInverse(el, p.Ko(), p.Bo(), p.Lo(), n, e);
            case UTM:
                return tmInverse(el, UTM_SCALE, 0, p.Lo(), n, e);
            case MERCATOR:
                return mercatorInverse(el, p, n, e);
            case LAMBERT_1SP:
            case LAMBERT_2SP:
                return lambertInverse(nModel, el, p, n, e);
            case OBLIQUE_STEREO:
                return obliqueStereoInverse(el, p, n, e);
            case HOTINE:
            case RSO:
                return hotineInverse(nModel, el, p, n, e);
            case DOUBLE_STEREO:
                return doubleStereoInverse(el, p, n, e);
            case CASSINI:
                return cassiniInverse(el, p, n, e);
            case POLAR_STEREO:
                return polarStereoInverse(el, p, n, e);
            default:
                throw new IllegalArgumentException("projection " + nModel);
        }
    }

    // Transverse Mercator (Gauss-Krüger, UTM): Krüger's series in n to sixth order (Karney 2011).

    private static double[] tmAlpha(double n) {
        double n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
        return new double[]{0,
                n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800,
                13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360,
                61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440,
                49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600,
                34729 * n5 / 80640 - 3418889 * n6 / 1995840,
                212378941 * n6 / 319334400};
    }

    private static double[] tmBeta(double n) {
        double n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
        return new double[]{0,
                n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800,
                n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720,
                17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720,
                4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600,
                4583 * n5 / 161280 - 108847 * n6 / 3991680,
                20648693 * n6 / 638668800};
    }

    /** Rectifying radius A of the series. */
    private static double tmA(Ell el) {
        double n = el.f / (2 - el.f);
        double n2 = n * n;
        return el.a / (1 + n) * (1 + n2 / 4 + n2 * n2 / 64 + n2 * n2 * n2 / 256);
    }

    /** xi (northing / A) and eta (easting / A). */
    private static double[] tmXiEta(Ell el, double B, double dl) {
        double[] alpha = tmAlpha(el.f / (2 - el.f));
        double tp = el.taup(Math.tan(B));
        double xip = Math.atan2(tp, Math.cos(dl));
        double etap = asinh(Math.sin(dl) / Math.hypot(tp, Math.cos(dl)));
        double xi = xip, eta = etap;
        for (int j = 1; j <= 6; j++) {
            xi += alpha[j] * Math.sin(2 * j * xip) * Math.cosh(2 * j * etap);
            eta += alpha[j] * Math.cos(2 * j * xip) * Math.sinh(2 * j * etap);
        }
        return new double[]{xi, eta};
    }

    private static double[] tmForward(Ell el, double k0, double B0, double L0, double B, double L) {
        double A = tmA(el);
        double[] xe = tmXiEta(el, B, normLon(L - L0));
        double xi0 = B0 == 0 ? 0 : tmXiEta(el, B0, 0)[0];
        return new double[]{k0 * A * (xe[0] - xi0), k0 * A * xe[1]};
    }

    private static double[] tmInverse(Ell el, double k0, double B0, double L0, double n, double e) {
        double A = tmA(el);
        double[] beta = tmBeta(el.f / (2 - el.f));
        double xi0 = B0 == 0 ? 0 : tmXiEta(el, B0, 0)[0];
        double xi = n / (k0 * A) + xi0;
        double eta = e / (k0 * A);
        double xip = xi, etap = eta;
        for (int j = 1; j <= 6; j++) {
            xip -= beta[j] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            etap -= beta[j] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        double taup = Math.sin(xip) / Math.hypot(Math.sinh(etap), Math.cos(xip));
        double B = el.latFromTaup(taup);
        double dl = Math.atan2(Math.sinh(etap), Math.cos(xip));
        return new double[]{B, normLon(L0 + dl)};
    }

    // Mercator, latitude of true scale Bc, scale Ko (EPSG 9804/9805).

    private static double mercatorK(Ell el, IEStruct.ZHDProjPars p) {
        double s = Math.sin(p.Bc());
        return p.Ko() * Math.cos(p.Bc()) / Math.sqrt(1 - el.e2 * s * s);
    }

    private static double[] mercatorForward(Ell el, IEStruct.ZHDProjPars p, double B, double L) {
        double k = mercatorK(el, p);
        double psi = asinh(el.taup(Math.tan(B)));
        return new double[]{el.a * k * psi, el.a * k * normLon(L - p.Lo())};
    }

    private static double[] mercatorInverse(Ell el, IEStruct.ZHDProjPars p, double n, double e) {
        double k = mercatorK(el, p);
        double B = el.latFromTaup(Math.sinh(n / (el.a * k)));
        return new double[]{B, normLon(p.Lo() + e / (el.a * k))};
    }

    private static double asinh(double x) {
        return Math.log(x + Math.sqrt(x * x + 1));
    }

    // Lambert conformal conic: one standard parallel Bo with scale Ko (EPSG 9801), or two
    // standard parallels B1, B2 with the false origin at Bo (EPSG 9802).

    /** n, F·a·k and r of the origin. */
    private static double[] lambertConst(int nModel, Ell el, IEStruct.ZHDProjPars p) {
        double n, F, rOrigin;
        if (nModel == LAMBERT_1SP) {
            double B0 = p.Bo();
            double m0 = Math.cos(B0) / Math.sqrt(1 - el.e2 * Math.sin(B0) * Math.sin(B0));
            double t0 = el.tsfn(B0);
            n = Math.sin(B0);
            F = m0 / (n * Math.pow(t0, n));
            double aFk = el.a * F * p.Ko();
            rOrigin = aFk * Math.pow(t0, n);
            return new double[]{n, aFk, rOrigin};
        }
        double B1 = p.B1(), B2 = p.B2();
        double m1 = Math.cos(B1) / Math.sqrt(1 - el.e2 * Math.sin(B1) * Math.sin(B1));
        double m2 = Math.cos(B2) / Math.sqrt(1 - el.e2 * Math.sin(B2) * Math.sin(B2));
        double t1 = el.tsfn(B1), t2 = el.tsfn(B2);
        n = B1 == B2 ? Math.sin(B1) : (Math.log(m1) - Math.log(m2)) / (Math.log(t1) - Math.log(t2));
        F = m1 / (n * Math.pow(t1, n));
        double aF = el.a * F;
        rOrigin = aF * Math.pow(el.tsfn(p.Bo()), n);
        return new double[]{n, aF, rOrigin};
    }

    private static double[] lambertForward(int nModel, Ell el, IEStruct.ZHDProjPars p, double B, double L) {
        double[] c = lambertConst(nModel, el, p);
        double r = c[1] * Math.pow(el.tsfn(B), c[0]);
        double theta = c[0] * normLon(L - p.Lo());
        return new double[]{c[2] - r * Math.cos(theta), r * Math.sin(theta)};
    }

    private static double[] lambertInverse(int nModel, Ell el, IEStruct.ZHDProjPars p, double n, double e) {
        double[] c = lambertConst(nModel, el, p);
        double dn = c[2] - n;
        double r = Math.signum(c[0]) * Math.hypot(e, dn);
        double theta = Math.atan2(c[0] * e, c[0] * dn);
        double t = Math.pow(r / c[1], 1 / c[0]);
        return new double[]{el.latFromT(t), normLon(theta / c[0] + p.Lo())};
    }

    // Oblique stereographic on the conformal sphere (Snyder, Map Projections: A Working Manual,
    // eq. 21-27 ff.): centre Bo, Lo, scale Ko.

    private static double[] obliqueStereoForward(Ell el, IEStruct.ZHDProjPars p, double B, double L) {
        double B1 = p.Bo();
        double chi1 = el.conformal(B1);
        double m1 = Math.cos(B1) / Math.sqrt(1 - el.e2 * Math.sin(B1) * Math.sin(B1));
        double chi = el.conformal(B);
        double dl = normLon(L - p.Lo());
        double A = 2 * el.a * p.Ko() * m1
                / (Math.cos(chi1) * (1 + Math.sin(chi1) * Math.sin(chi) + Math.cos(chi1) * Math.cos(chi) * Math.cos(dl)));
        double e = A * Math.cos(chi) * Math.sin(dl);
        double n = A * (Math.cos(chi1) * Math.sin(chi) - Math.sin(chi1) * Math.cos(chi) * Math.cos(dl));
        return new double[]{n, e};
    }

    private static double[] obliqueStereoInverse(Ell el, IEStruct.ZHDProjPars p, double n, double e) {
        double B1 = p.Bo();
        double chi1 = el.conformal(B1);
        double m1 = Math.cos(B1) / Math.sqrt(1 - el.e2 * Math.sin(B1) * Math.sin(B1));
        double rho = Math.hypot(e, n);
        if (rho == 0) return new double[]{B1, p.Lo()};
        double ce = 2 * Math.atan(rho * Math.cos(chi1) / (2 * el.a * p.Ko() * m1));
        double chi = Math.asin(Math.cos(ce) * Math.sin(chi1) + n * Math.sin(ce) * Math.cos(chi1) / rho);
        double dl = Math.atan2(e * Math.sin(ce), rho * Math.cos(chi1) * Math.cos(ce) - n * Math.sin(chi1) * Math.sin(ce));
        return new double[]{el.latFromTaup(Math.tan(chi)), normLon(p.Lo() + dl)};
    }

    // Oblique (double) stereographic (EPSG 9809): centre Bo, Lo, scale Ko.

    private static double[] doubleStereoConst(Ell el, double B0) {
        double s0 = Math.sin(B0);
        double R = Math.sqrt(el.rho(B0) * el.nu(B0));
        double n = Math.sqrt(1 + el.e2 * Math.pow(Math.cos(B0), 4) / (1 - el.e2));
        double S1 = (1 + s0) / (1 - s0);
        double S2 = (1 - el.e * s0) / (1 + el.e * s0);
        double w1 = Math.pow(S1 * Math.pow(S2, el.e), n);
        double sinChi0 = (w1 - 1) / (w1 + 1);
        double c = (n + s0) * (1 - sinChi0) / ((n - s0) * (1 + sinChi0));
        double w2 = c * w1;
        double chi0 = Math.asin((w2 - 1) / (w2 + 1));
        return new double[]{R, n, c, chi0};
    }

    private static double[] doubleStereoForward(Ell el, IEStruct.ZHDProjPars p, double B, double L) {
        double[] k = doubleStereoConst(el, p.Bo());
        double R = k[0], n = k[1], c = k[2], chi0 = k[3];
        double dLam = n * normLon(L - p.Lo());
        double s = Math.sin(B);
        double w = c * Math.pow((1 + s) / (1 - s) * Math.pow((1 - el.e * s) / (1 + el.e * s), el.e), n);
        double chi = Math.asin((w - 1) / (w + 1));
        double b = 1 + Math.sin(chi) * Math.sin(chi0) + Math.cos(chi) * Math.cos(chi0) * Math.cos(dLam);
        double e = 2 * R * p.Ko() * Math.cos(chi) * Math.sin(dLam) / b;
        double nn = 2 * R * p.Ko() * (Math.sin(chi) * Math.cos(chi0) - Math.cos(chi) * Math.sin(chi0) * Math.cos(dLam)) / b;
        return new double[]{nn, e};
    }

    private static double[] doubleStereoInverse(Ell el, IEStruct.ZHDProjPars p, double n, double e) {
        double[] k = doubleStereoConst(el, p.Bo());
        double R = k[0], nn = k[1], c = k[2], chi0 = k[3];
        double g = 2 * R * p.Ko() * Math.tan(Math.PI / 4 - chi0 / 2);
        double h = 4 * R * p.Ko() * Math.tan(chi0) + g;
        double i = Math.atan2(e, h + n);
        double j = Math.atan2(e, g - n) - i;
        double chi = chi0 + 2 * Math.atan((n - e * Math.tan(j / 2)) / (2 * R * p.Ko()));
        double dLam = j + 2 * i;
        double L = normLon(dLam / nn + p.Lo());
        double psi = 0.5 * Math.log((1 + Math.sin(chi)) / (c * (1 - Math.sin(chi)))) / nn;
        double B = 2 * Math.atan(Math.exp(psi)) - Math.PI / 2;
        for (int it = 0; it < 30; it++) {
            double s = Math.sin(B);
            double psiB = Math.log(Math.tan(B / 2 + Math.PI / 4) * Math.pow((1 - el.e * s) / (1 + el.e * s), el.e / 2));
            double next = B - (psiB - psi) * Math.cos(B) * (1 - el.e2 * s * s) / (1 - el.e2);
            boolean done = Math.abs(next - B) < 1e-15;
            B = next;
            if (done) break;
        }
        return new double[]{B, L};
    }

    // Hotine oblique Mercator (EPSG 9812, variant A) and rectified skew orthomorphic (EPSG 9815,
    // variant B, coordinates from the projection centre): centre Bo, Lo, azimuth of the initial
    // line B1, rectified to skew grid angle B2, scale Ko.

    private static final class Hotine {
        double B, A, H, gamma0, lambda0, uc;
    }

    private static Hotine hotineConst(Ell el, IEStruct.ZHDProjPars p) {
        double phic = p.Bo(), alphac = p.B1();
        double s = Math.sin(phic);
        Hotine h = new Hotine();
        h.B = Math.sqrt(1 + el.e2 * Math.pow(Math.cos(phic), 4) / (1 - el.e2));
        h.A = el.a * h.B * p.Ko() * Math.sqrt(1 - el.e2) / (1 - el.e2 * s * s);
        double t0 = el.tsfn(phic);
        double D = h.B * Math.sqrt(1 - el.e2) / (Math.cos(phic) * Math.sqrt(1 - el.e2 * s * s));
        double D2 = Math.max(D * D, 1.0);
        double F = D + Math.sqrt(D2 - 1) * (phic < 0 ? -1 : 1);
        h.H = F * Math.pow(t0, h.B);
        double G = (F - 1 / F) / 2;
        h.gamma0 = Math.asin(Math.sin(alphac) / D);
        h.lambda0 = p.Lo() - Math.asin(G * Math.tan(h.gamma0)) / h.B;
        if (Math.abs(Math.cos(alphac)) < 1e-12) {
            h.uc = h.A * (p.Lo() - h.lambda0);
        } else {
            h.uc = (h.A / h.B) * Math.atan(Math.sqrt(D2 - 1) / Math.cos(alphac)) * (phic < 0 ? -1 : 1);
        }
        return h;
    }

    private static double[] hotineForward(int nModel, Ell el, IEStruct.ZHDProjPars p, double phi, double lam) {
        Hotine h = hotineConst(el, p);
        double t = el.tsfn(phi);
        double Q = h.H / Math.pow(t, h.B);
        double S = (Q - 1 / Q) / 2;
        double T = (Q + 1 / Q) / 2;
        double dl = normLon(lam - h.lambda0);
        double V = Math.sin(h.B * dl);
        double U = (-V * Math.cos(h.gamma0) + S * Math.sin(h.gamma0)) / T;
        double v = h.A * Math.log((1 - U) / (1 + U)) / (2 * h.B);
        double u = h.A * Math.atan2(S * Math.cos(h.gamma0) + V * Math.sin(h.gamma0), Math.cos(h.B * dl)) / h.B;
        if (nModel == RSO) {
            u -= Math.abs(h.uc) * (p.Bo() < 0 ? -1 : 1);
        }
        double gc = p.B2();
        return new double[]{u * Math.cos(gc) - v * Math.sin(gc), v * Math.cos(gc) + u * Math.sin(gc)};
    }

    private static double[] hotineInverse(int nModel, Ell el, IEStruct.ZHDProjPars p, double n, double e) {
        Hotine h = hotineConst(el, p);
        double gc = p.B2();
        double v = e * Math.cos(gc) - n * Math.sin(gc);
        double u = n * Math.cos(gc) + e * Math.sin(gc);
        if (nModel == RSO) {
            u += Math.abs(h.uc) * (p.Bo() < 0 ? -1 : 1);
        }
        double Q = Math.exp(-h.B * v / h.A);
        double S = (Q - 1 / Q) / 2;
        double T = (Q + 1 / Q) / 2;
        double V = Math.sin(h.B * u / h.A);
        double U = (V * Math.cos(h.gamma0) + S * Math.sin(h.gamma0)) / T;
        double t = Math.pow(h.H / Math.sqrt((1 + U) / (1 - U)), 1 / h.B);
        double phi = el.latFromT(t);
        double lam = h.lambda0 - Math.atan2(S * Math.cos(h.gamma0) - V * Math.sin(h.gamma0), Math.cos(h.B * u / h.A)) / h.B;
        return new double[]{phi, normLon(lam)};
    }

    // Cassini-Soldner (EPSG 9806): origin Bo, Lo.

    private static double meridianArc(Ell el, double B) {
        double e2 = el.e2, e4 = e2 * e2, e6 = e4 * e2;
        return el.a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * B
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * B)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * B)
                - (35 * e6 / 3072) * Math.sin(6 * B));
    }

    private static double[] cassiniForward(Ell el, IEStruct.ZHDProjPars p, double B, double L) {
        double A = normLon(L - p.Lo()) * Math.cos(B);
        double T = Math.tan(B) * Math.tan(B);
        double C = el.e2 * Math.cos(B) * Math.cos(B) / (1 - el.e2);
        double nu = el.nu(B);
        double e = nu * (A - T * A * A * A / 6 - (8 - T + 8 * C) * T * Math.pow(A, 5) / 120);
        double x = meridianArc(el, B) - meridianArc(el, p.Bo())
                + nu * Math.tan(B) * (A * A / 2 + (5 - T + 6 * C) * Math.pow(A, 4) / 24);
        return new double[]{x, e};
    }

    private static double[] cassiniInverse(Ell el, IEStruct.ZHDProjPars p, double n, double e) {
        double e2 = el.e2, e4 = e2 * e2, e6 = e4 * e2;
        double M1 = meridianArc(el, p.Bo()) + n;
        double mu1 = M1 / (el.a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double s = Math.sqrt(1 - e2);
        double e1 = (1 - s) / (1 + s);
        double B1 = mu1 + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu1)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu1)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu1)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu1);
        double T1 = Math.tan(B1) * Math.tan(B1);
        double nu1 = el.nu(B1);
        double rho1 = el.rho(B1);
        double D = e / nu1;
        double B = B1 - (nu1 * Math.tan(B1) / rho1) * (D * D / 2 - (1 + 3 * T1) * Math.pow(D, 4) / 24);
        double L = p.Lo() + (D - T1 * D * D * D / 3 + (1 + 3 * T1) * T1 * Math.pow(D, 5) / 15) / Math.cos(B1);
        return new double[]{B, normLon(L)};
    }

    // Polar stereographic (EPSG 9810, variant A): pole of the sign of Bo (north when Bo >= 0),
    // longitude Lo pointing to grid north, scale Ko at the pole.

    private static double polarRhoFactor(Ell el, IEStruct.ZHDProjPars p) {
        double e = el.e;
        return 2 * el.a * p.Ko() / Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e));
    }

    private static double[] polarStereoForward(Ell el, IEStruct.ZHDProjPars p, double B, double L) {
        boolean north = p.Bo() >= 0;
        double t = north ? el.tsfn(B) : el.tsfn(-B);
        double rho = polarRhoFactor(el, p) * t;
        double dl = normLon(L - p.Lo());
        return new double[]{north ? -rho * Math.cos(dl) : rho * Math.cos(dl), rho * Math.sin(dl)};
    }

    private static double[] polarStereoInverse(Ell el, IEStruct.ZHDProjPars p, double n, double e) {
        boolean north = p.Bo() >= 0;
        double rho = Math.hypot(e, n);
        double t = rho / polarRhoFactor(el, p);
        double B = el.latFromT(t);
        double dl = north ? Math.atan2(e, -n) : Math.atan2(e, n);
        return new double[]{north ? B : -B, normLon(p.Lo() + dl)};
    }

    // ------------------------------------------------------------------ datum shifts (Bursa)

    private static double[][] smallRotation(IEStruct.ZHDSevenPar s) {
        return new double[][]{
                {0, s.WZ(), -s.WY()},
                {-s.WZ(), 0, s.WX()},
                {s.WY(), -s.WX(), 0}};
    }

    /**
     * Bursa-Wolf with small angles (coordinate frame rotation):
     * X2 = D + (1 + K·1e-6)·X1 + [0 wz -wy; -wz 0 wx; wy -wx 0]·X1.
     */
    public static void XtoX_Bursa_Simple__(IEStruct.ZHDSevenPar s, IEStruct.ZHDDouble X, IEStruct.ZHDDouble Y,
                                           IEStruct.ZHDDouble Z) {
        double m = 1 + s.K() * 1e-6;
        double[][] r = smallRotation(s);
        double[] v = {X.val, Y.val, Z.val};
        double[] d = {s.DX(), s.DY(), s.DZ()};
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            out[i] = d[i] + m * v[i] + r[i][0] * v[0] + r[i][1] * v[1] + r[i][2] * v[2];
        }
        X.val = out[0];
        Y.val = out[1];
        Z.val = out[2];
    }

    /** Exact inverse of XtoX_Bursa_Simple__. */
    public static void XtoX_Bursa_Simple_False__(IEStruct.ZHDSevenPar s, IEStruct.ZHDDouble X,
                                                 IEStruct.ZHDDouble Y, IEStruct.ZHDDouble Z) {
        double m = 1 + s.K() * 1e-6;
        double[][] r = smallRotation(s);
        for (int i = 0; i < 3; i++) r[i][i] += m;
        Matrix b = new Matrix(new double[][]{{X.val - s.DX()}, {Y.val - s.DY()}, {Z.val - s.DZ()}});
        Matrix x = new Matrix(r).solve(b);
        X.val = x.get(0, 0);
        Y.val = x.get(1, 0);
        Z.val = x.get(2, 0);
    }

    /** Bursa-Wolf with the full rotation matrix: X2 = D + (1 + K·1e-6)·R(wx, wy, wz)·X1. */
    public static void X2XBursa(IEStruct.ZHDSevenPar s, IEStruct.ZHDDouble X, IEStruct.ZHDDouble Y,
                                IEStruct.ZHDDouble Z) {
        double[][] r = fullRotation(s);
        double m = 1 + s.K() * 1e-6;
        double[] v = {X.val, Y.val, Z.val};
        X.val = s.DX() + m * (r[0][0] * v[0] + r[0][1] * v[1] + r[0][2] * v[2]);
        Y.val = s.DY() + m * (r[1][0] * v[0] + r[1][1] * v[1] + r[1][2] * v[2]);
        Z.val = s.DZ() + m * (r[2][0] * v[0] + r[2][1] * v[1] + r[2][2] * v[2]);
    }

    private static double[][] fullRotation(IEStruct.ZHDSevenPar s) {
        double cx = Math.cos(s.WX()), cy = Math.cos(s.WY()), cz = Math.cos(s.WZ());
        double sx = Math.sin(s.WX()), sy = Math.sin(s.WY()), sz = Math.sin(s.WZ());
        return new double[][]{
                {cy * cz, cx * sz + sx * sy * cz, sx * sz - cx * sy * cz},
                {-cy * sz, cx * cz - sx * sy * sz, sx * cz + cx * sy * sz},
                {sy, -sx * cy, cx * cy}};
    }

    /**
     * Bursa and Modensky apply the small-angle Bursa model, Onetouch its inverse with the full
     * rotation matrix; other models leave the point unchanged.
     */
    public static void XtoX(int nModel, IEStruct.ZHDSevenPar s, IEStruct.ZHDDouble X, IEStruct.ZHDDouble Y,
                            IEStruct.ZHDDouble Z) {
        if (nModel == CONVERT_BURSA || nModel == CONVERT_MODENSKY) {
            XtoX_Bursa_Simple__(s, X, Y, Z);
        } else if (nModel == CONVERT_ONETOUCH) {
            double[][] r = fullRotation(s);
            double m = 1 + s.K() * 1e-6;
            double dx = (X.val - s.DX()) / m, dy = (Y.val - s.DY()) / m, dz = (Z.val - s.DZ()) / m;
            X.val = r[0][0] * dx + r[1][0] * dy + r[2][0] * dz;
            Y.val = r[0][1] * dx + r[1][1] * dy + r[2][1] * dz;
            Z.val = r[0][2] * dx + r[1][2] * dy + r[2][2] * dz;
        }
    }

    /**
     * Least-squares Bursa parameters (small-angle model of XtoX_Bursa_Simple__) from nNum
     * common points, solved directly on the coordinates. With one or two points only the three
     * shifts are found (rotations and scale 0). False when nNum is below 1 or the points do not
     * fix the parameters.
     */
    public static boolean GetSevenPar(int nNum, IEStruct.ZHDPT[] src, IEStruct.ZHDPT[] dst, IEStruct.ZHDSevenPar par) {
        return solveSeven(nNum, src, dst, par, false);
    }

    /**
     * Molodensky-Badekas: the rotations and scale are solved about the centroid of the source
     * points, which keeps the normal equations well conditioned, and are returned as the
     * equivalent Bursa parameters that XtoX applies.
     */
    public static boolean GetSevenPar_Molodensky(int nNum, IEStruct.ZHDPT[] src, IEStruct.ZHDPT[] dst,
                                                 IEStruct.ZHDSevenPar par) {
        return solveSeven(nNum, src, dst, par, true);
    }

    private static boolean solveSeven(int nNum, IEStruct.ZHDPT[] src, IEStruct.ZHDPT[] dst,
                                      IEStruct.ZHDSevenPar par, boolean centred) {
        if (nNum < 1) return false;
        double cx = 0, cy = 0, cz = 0;
        if (centred) {
            for (int i = 0; i < nNum; i++) {
                cx += src[i].X() / nNum;
                cy += src[i].Y() / nNum;
                cz += src[i].Z() / nNum;
            }
        }
        if (nNum < 3) {
            double dx = 0, dy = 0, dz = 0;
            for (int i = 0; i < nNum; i++) {
                dx += (dst[i].X() - src[i].X()) / nNum;
                dy += (dst[i].Y() - src[i].Y()) / nNum;
                dz += (dst[i].Z() - src[i].Z()) / nNum;
            }
            setSeven(par, dx, dy, dz, 0, 0, 0, 0);
            return true;
        }
        Matrix A = new Matrix(3 * nNum, 7);
        Matrix l = new Matrix(3 * nNum, 1);
        for (int i = 0; i < nNum; i++) {
            double x = src[i].X() - cx, y = src[i].Y() - cy, z = src[i].Z() - cz;
            int r = 3 * i;
            A.set(r, 0, 1);
            A.set(r, 4, -z);
            A.set(r, 5, y);
            A.set(r, 6, x);
            l.set(r, 0, dst[i].X() - src[i].X());
            A.set(r + 1, 1, 1);
            A.set(r + 1, 3, z);
            A.set(r + 1, 5, -x);
            A.set(r + 1, 6, y);
            l.set(r + 1, 0, dst[i].Y() - src[i].Y());
            A.set(r + 2, 2, 1);
            A.set(r + 2, 3, -y);
            A.set(r + 2, 4, x);
            A.set(r + 2, 6, z);
            l.set(r + 2, 0, dst[i].Z() - src[i].Z());
        }
        QRDecomposition qr = new QRDecomposition(A);
        if (!qr.isFullRank()) return false;
        Matrix s = qr.solve(l);
        double wx = s.get(3, 0), wy = s.get(4, 0), wz = s.get(5, 0), k = s.get(6, 0);
        // Back from the centroid: D = t - k·c - Ω·c
        double dx = s.get(0, 0) - k * cx - (wz * cy - wy * cz);
        double dy = s.get(1, 0) - k * cy - (-wz * cx + wx * cz);
        double dz = s.get(2, 0) - k * cz - (wy * cx - wx * cy);
        setSeven(par, dx, dy, dz, wx, wy, wz, k * 1e6);
        return true;
    }

    private static void setSeven(IEStruct.ZHDSevenPar par, double dx, double dy, double dz,
                                 double wx, double wy, double wz, double kppm) {
        par.DX(dx);
        par.DY(dy);
        par.DZ(dz);
        par.WX(wx);
        par.WY(wy);
        par.WZ(wz);
        par.K(kppm);
    }

    // ------------------------------------------------------------------ plane transforms

    /** x2 = Dx + K·(x·cosT - y·sinT), y2 = Dy + K·(x·sinT + y·cosT); x north, y east. */
    public static void xtox(IEStruct.ZHDFourPar f, IEStruct.ZHDDouble x, IEStruct.ZHDDouble y) {
        double[] r = fourForward(f.Dx(), f.Dy(), f.K(), f.T(), 0, 0, x.val, y.val);
        x.val = r[0];
        y.val = r[1];
    }

    public static void xtox_false(IEStruct.ZHDFourPar f, IEStruct.ZHDDouble x, IEStruct.ZHDDouble y) {
        double[] r = fourInverse(f.Dx(), f.Dy(), f.K(), f.T(), 0, 0, x.val, y.val);
        x.val = r[0];
        y.val = r[1];
    }

    /** Four parameters with rotation and scale about the origin (X0, Y0). */
    public static void TGO_xtox(IEStruct.ZHDTGOFourPar f, IEStruct.ZHDDouble x, IEStruct.ZHDDouble y) {
        double[] r = fourForward(f.DX(), f.DY(), f.K(), f.T(), f.X0(), f.Y0(), x.val, y.val);
        x.val = r[0];
        y.val = r[1];
    }

    public static void TGO_xtox_false(IEStruct.ZHDTGOFourPar f, IEStruct.ZHDDouble x, IEStruct.ZHDDouble y) {
        double[] r = fourInverse(f.DX(), f.DY(), f.K(), f.T(), f.X0(), f.Y0(), x.val, y.val);
        x.val = r[0];
        y.val = r[1];
    }

    public static void Free_xtox(IEStruct.ZHDFreeFourPar f, IEStruct.ZHDDouble x, IEStruct.ZHDDouble y) {
        TGO_xtox(f, x, y);
    }

    public static void Free_xtox_false(IEStruct.ZHDFreeFourPar f, IEStruct.ZHDDouble x, IEStruct.ZHDDouble y) {
        TGO_xtox_false(f, x, y);
    }

    private static double[] fourForward(double dx, double dy, double k, double t, double x0, double y0,
                                        double x, double y) {
        double u = x - x0, v = y - y0;
        return new double[]{x0 + dx + k * (u * Math.cos(t) - v * Math.sin(t)),
                y0 + dy + k * (u * Math.sin(t) + v * Math.cos(t))};
    }

    private static double[] fourInverse(double dx, double dy, double k, double t, double x0, double y0,
                                        double x, double y) {
        double u = x - x0 - dx, v = y - y0 - dy;
        return new double[]{x0 + (u * Math.cos(t) + v * Math.sin(t)) / k,
                y0 + (-u * Math.sin(t) + v * Math.cos(t)) / k};
    }

    /**
     * Least-squares four parameters of xtox from nNum point pairs (source S, target D). False
     * when nNum is below 2 or the source points coincide.
     */
    public static boolean GetFourPar(int nNum, IEStruct.ZHDCalusFour[] pts, IEStruct.ZHDFourPar par) {
        if (nNum < 2) return false;
        double sx = 0, sy = 0, dx = 0, dy = 0;
        for (int i = 0; i < nNum; i++) {
            sx += pts[i].SX() / nNum;
            sy += pts[i].SY() / nNum;
            dx += pts[i].DX() / nNum;
            dy += pts[i].DY() / nNum;
        }
        double ss = 0, pa = 0, pb = 0;
        for (int i = 0; i < nNum; i++) {
            double u = pts[i].SX() - sx, v = pts[i].SY() - sy;
            double p = pts[i].DX() - dx, q = pts[i].DY() - dy;
            ss += u * u + v * v;
            pa += u * p + v * q;
            pb += u * q - v * p;
        }
        if (ss == 0) return false;
        double a = pa / ss, b = pb / ss;
        par.Dx(dx - (a * sx - b * sy));
        par.Dy(dy - (b * sx + a * sy));
        par.K(Math.hypot(a, b));
        par.T(Math.atan2(b, a));
        return true;
    }

    // ------------------------------------------------------------------ height models

    /**
     * Height anomaly at plane x, y: Fixed A; Plane A + B·dx + C·dy; Surface adds D·dx² + E·dy² +
     * F·dx·dy, with dx = x - X0, dy = y - Y0 in metres. Other models give 0.
     */
    public static void HFixCalus2(int Model, IEStruct.ZHDHFixPar p, double x, double y, IEStruct.ZHDDouble re) {
        double dx = x - p.X0(), dy = y - p.Y0();
        switch (Model) {
            case HFIX_FIXED:
                re.val = p.A();
                break;
            case HFIX_PLANE:
                re.val = p.A() + p.B() * dx + p.C() * dy;
                break;
            case HFIX_SURFACE:
                re.val = p.A() + p.B() * dx + p.C() * dy + p.D() * dx * dx + p.E() * dy * dy + p.F() * dx * dy;
                break;
            default:
                re.val = 0;
                break;
        }
    }

    /**
     * Least-squares coefficients of HFixCalus2 from nNum points, the anomaly of each being Z - H;
     * X0, Y0 are the centroid. Needs 1, 3 or 6 points for Fixed, Plane, Surface.
     */
    public static boolean GetHFixPar(IEStruct.ZHDCalusH[] pts, int nNum, int Model, IEStruct.ZHDHFixPar par) {
        int nPar = Model == HFIX_FIXED ? 1 : Model == HFIX_PLANE ? 3 : Model == HFIX_SURFACE ? 6 : 0;
        if (nPar == 0 || nNum < nPar) return false;
        double x0 = 0, y0 = 0;
        for (int i = 0; i < nNum; i++) {
            x0 += pts[i].X() / nNum;
            y0 += pts[i].Y() / nNum;
        }
        Matrix A = new Matrix(nNum, nPar);
        Matrix l = new Matrix(nNum, 1);
        for (int i = 0; i < nNum; i++) {
            double dx = pts[i].X() - x0, dy = pts[i].Y() - y0;
            double[] row = {1, dx, dy, dx * dx, dy * dy, dx * dy};
            for (int j = 0; j < nPar; j++) A.set(i, j, row[j]);
            l.set(i, 0, pts[i].Z() - pts[i].H());
        }
        QRDecomposition qr = new QRDecomposition(A);
        if (!qr.isFullRank()) return false;
        Matrix s = qr.solve(l);
        double[] c = new double[6];
        for (int j = 0; j < nPar; j++) c[j] = s.get(j, 0);
        par.A(c[0]);
        par.B(c[1]);
        par.C(c[2]);
        par.D(c[3]);
        par.E(c[4]);
        par.F(c[5]);
        par.X0(x0);
        par.Y0(y0);
        return true;
    }

    /** Inclined plane: H0 + Kb·1e-6·(x - N0) + Kl·1e-6·(y - E0). */
    public static void TGOHFixCalus2(IEStruct.ZHDTGOHFixPar p, double x, double y, IEStruct.ZHDDouble re) {
        re.val = p.H0() + p.Kb() * 1e-6 * (x - p.N0()) + p.Kl() * 1e-6 * (y - p.E0());
    }

    /**
     * Inclined plane over latitude and longitude: H0 + Kb·1e-6·north + Kl·1e-6·east, the
     * distances from B0, L0 taken on a sphere of the mean earth radius.
     */
    public static void FreeHFixCalus2(IEStruct.ZHDFreeHFixPar p, double dB, double dL, IEStruct.ZHDDouble re) {
        double north = (dB - p.B0()) * EARTH_RADIUS;
        double east = normLon(dL - p.L0()) * EARTH_RADIUS * Math.cos(dB);
        re.val = p.H0() + p.Kb() * 1e-6 * north + p.Kl() * 1e-6 * east;
    }

    // ------------------------------------------------------------------ polynomial models

    private static double regZ(IEStruct.ParaPolyRegressionOne p, double N, double E) {
        return p.A00() + p.A01() * N + p.A10() * E + p.A11() * E * N;
    }

    /**
     * B, L (radians) and H shifted by the regression surfaces of N, E (arc seconds / 30) and U
     * (metres), evaluated at B, L in degrees.
     */
    public static void CalPolyRegForward(IEStruct.ZHDDouble B, IEStruct.ZHDDouble L, IEStruct.ZHDDouble H,
                                         IEStruct.ParaPolyRegression reg) {
        double[] z = regShift(B.val, L.val, reg);
        B.val += z[0];
        L.val += z[1];
        H.val += z[2];
    }

    public static void CalPolyRegBackward(IEStruct.ZHDDouble B, IEStruct.ZHDDouble L, IEStruct.ZHDDouble H,
                                          IEStruct.ParaPolyRegression reg) {
        double[] z = regShift(B.val, L.val, reg);
        B.val -= z[0];
        L.val -= z[1];
        H.val -= z[2];
    }

    private static double[] regShift(double B, double L, IEStruct.ParaPolyRegression reg) {
        double N = B / Math.PI * 180;
        double E = L / Math.PI * 180;
        return new double[]{regZ(reg.N, N, E) / 30.0 / 3600.0 / 180.0 * Math.PI,
                regZ(reg.E, N, E) / 30.0 / 3600.0 / 180.0 * Math.PI,
                regZ(reg.U, N, E)};
    }

    private static final double CHAIN = 20.11678249;

    private static double fit(IEStruct.ParaPolyFitOne p, double X, double Y) {
        return p.R() + p.A1() * X + p.A2() * Y + X * Y * p.A3() + X * X * p.A4() + Y * Y * p.A5();
    }

    /**
     * Plane polynomial from source to target: coordinates in chains (20.11678249 m) from the
     * source origin OriRso, the polynomial solved by two fixed-point steps, then moved to the
     * target origin OriCsni.
     */
    public static void CalPolyFitForward(IEStruct.ZHDDouble N, IEStruct.ZHDDouble E, IEStruct.ParaPolyFit f) {
        double N1 = (N.val / CHAIN - f.N.OriRso()) / 10000.0;
        double E1 = (E.val / CHAIN - f.E.OriRso()) / 10000.0;
        double tN = N1 * 10000.0 - fit(f.N, N1, E1);
        double tE = E1 * 10000.0 - fit(f.E, N1, E1);
        double n = N.val / CHAIN - f.N.OriRso() - fit(f.N, tN / 10000.0, tE / 10000.0);
        double e = E.val / CHAIN - f.E.OriRso() - fit(f.E, tN / 10000.0, tE / 10000.0);
        N.val = (n + f.N.OriCsni()) * CHAIN;
        E.val = (e + f.E.OriCsni()) * CHAIN;
    }

    public static void CalPolyFitBackward(IEStruct.ZHDDouble N, IEStruct.ZHDDouble E, IEStruct.ParaPolyFit f) {
        double N1 = (N.val / CHAIN - f.N.OriCsni()) / 10000.0;
        double E1 = (E.val / CHAIN - f.E.OriCsni()) / 10000.0;
        double tN = N1 * 10000.0 + f.N.OriRso() + fit(f.N, N1, E1);
        double tE = E1 * 10000.0 + f.E.OriRso() + fit(f.E, N1, E1);
        N.val = tN * CHAIN;
        E.val = tE * CHAIN;
    }
}
