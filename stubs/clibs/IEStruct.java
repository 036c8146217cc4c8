// Stand-in for the vendor's native coordinate core (clibs.IEStruct, no registry serves it): the
// structures ZHD.Coordlib.Grid.clib fills and reads back around each ClibLibrary call, with one
// accessor per field (name() reads, name(value) writes).
package clibs;

/**
 * In this stub every structure is a plain Java holder with no native backing: each setter stores
 * its argument unchanged, with no check of the units or of the 1-or-0 flags noted above, and a new
 * instance reads zero in every number field and null in the nested N, E and U parts.
 */
public final class IEStruct {

    private IEStruct() {
    }

    /** A double passed by reference. */
    public static final class ZHDDouble {
        public double val;
    }

    /** projection parameters (radians, metres, 1.0); bAdd, North and Eath are 1 or 0 */
    public static final class ZHDProjPars {
        private double Rc;
        private double Ac;
        private double Lo;
        private double Bo;
        private double NF;
        private double EF;
        private double EC;
        private double NC;
        private double FE;
        private double FN;
        private double B1;
        private double B2;
        private double Bf;
        private double Lf;
        private double Bc;
        private double Lc;
        private double Bp;
        private double Li;
        private double Ko;
        private double Kc;
        private double Kp;
        private double PH;
        private int W;
        private int Add;
        private int bAdd;
        private int North;
        private int Eath;

        public double Rc() {
            return Rc;
        }

        public void Rc(double value) {
            Rc = value;
        }

        public double Ac() {
            return Ac;
        }

        public void Ac(double value) {
            Ac = value;
        }

        public double Lo() {
            return Lo;
        }

        public void Lo(double value) {
            Lo = value;
        }

        public double Bo() {
            return Bo;
        }

        public void Bo(double value) {
            Bo = value;
        }

        public double NF() {
            return NF;
        }

        public void NF(double value) {
            NF = value;
        }

        public double EF() {
            return EF;
        }

        public void EF(double value) {
            EF = value;
        }

        public double EC() {
            return EC;
        }

        public void EC(double value) {
            EC = value;
        }

        public double NC() {
            return NC;
        }

        public void NC(double value) {
            NC = value;
        }

        public double FE() {
            return FE;
        }

        public void FE(double value) {
            FE = value;
        }

        public double FN() {
            return FN;
        }

        public void FN(double value) {
            FN = value;
        }

        public double B1() {
            return B1;
        }

        public void B1(double value) {
            B1 = value;
        }

        public double B2() {
            return B2;
        }

        public void B2(double value) {
            B2 = value;
        }

        public double Bf() {
            return Bf;
        }

        public void Bf(double value) {
            Bf = value;
        }

        public double Lf() {
            return Lf;
        }

        public void Lf(double value) {
            Lf = value;
        }

        public double Bc() {
            return Bc;
        }

        public void Bc(double value) {
            Bc = value;
        }

        public double Lc() {
            return Lc;
        }

        public void Lc(double value) {
            Lc = value;
        }

        public double Bp() {
            return Bp;
        }

        public void Bp(double value) {
            Bp = value;
        }

        public double Li() {
            return Li;
        }

        public void Li(double value) {
            Li = value;
        }

        public double Ko() {
            return Ko;
        }

        public void Ko(double value) {
            Ko = value;
        }

        public double Kc() {
            return Kc;
        }

        public void Kc(double value) {
            Kc = value;
        }

        public double Kp() {
            return Kp;
        }

        public void Kp(double value) {
            Kp = value;
        }

        public double PH() {
            return PH;
        }

        public void PH(double value) {
            PH = value;
        }

        public int W() {
            return W;
        }

        public void W(int value) {
            W = value;
        }

        public int Add() {
            return Add;
        }

        public void Add(int value) {
            Add = value;
        }

        public int bAdd() {
            return bAdd;
        }

        public void bAdd(int value) {
            bAdd = value;
        }

        public int North() {
            return North;
        }

        public void North(int value) {
            North = value;
        }

        public int Eath() {
            return Eath;
        }

        public void Eath(int value) {
            Eath = value;
        }
    }

    /** Cartesian point */
    public static final class ZHDPT {
        private double X;
        private double Y;
        private double Z;

        public double X() {
            return X;
        }

        public void X(double value) {
            X = value;
        }

        public double Y() {
            return Y;
        }

        public void Y(double value) {
            Y = value;
        }

        public double Z() {
            return Z;
        }

        public void Z(double value) {
            Z = value;
        }
    }

    /** seven parameters: shifts (m), rotations (rad), scale K (ppm) */
    public static final class ZHDSevenPar {
        private double DX;
        private double DY;
        private double DZ;
        private double WX;
        private double WY;
        private double WZ;
        private double K;

        public double DX() {
            return DX;
        }

        public void DX(double value) {
            DX = value;
        }

        public double DY() {
            return DY;
        }

        public void DY(double value) {
            DY = value;
        }

        public double DZ() {
            return DZ;
        }

        public void DZ(double value) {
            DZ = value;
        }

        public double WX() {
            return WX;
        }

        public void WX(double value) {
            WX = value;
        }

        public double WY() {
            return WY;
        }

        public void WY(double value) {
            WY = value;
        }

        public double WZ() {
            return WZ;
        }

        public void WZ(double value) {
            WZ = value;
        }

        public double K() {
            return K;
        }

        public void K(double value) {
            K = value;
        }
    }

    /** height fitting point: plane X, Y, ellipsoidal height Z, known height H */
    public static final class ZHDCalusH {
        private double X;
        private double Y;
        private double Z;
        private double H;

        public double X() {
            return X;
        }

        public void X(double value) {
            X = value;
        }

        public double Y() {
            return Y;
        }

        public void Y(double value) {
            Y = value;
        }

        public double Z() {
            return Z;
        }

        public void Z(double value) {
            Z = value;
        }

        public double H() {
            return H;
        }

        public void H(double value) {
            H = value;
        }
    }

    /** height anomaly polynomial */
    public static final class ZHDHFixPar {
        private double A;
        private double B;
        private double C;
        private double D;
        private double E;
        private double F;
        private double X0;
        private double Y0;

        public double A() {
            return A;
        }

        public void A(double value) {
            A = value;
        }

        public double B() {
            return B;
        }

        public void B(double value) {
            B = value;
        }

        public double C() {
            return C;
        }

        public void C(double value) {
            C = value;
        }

        public double D() {
            return D;
        }

        public void D(double value) {
            D = value;
        }

        public double E() {
            return E;
        }

        public void E(double value) {
            E = value;
        }

        public double F() {
            return F;
        }

        public void F(double value) {
            F = value;
        }

        public double X0() {
            return X0;
        }

        public void X0(double value) {
            X0 = value;
        }

        public double Y0() {
            return Y0;
        }

        public void Y0(double value) {
            Y0 = value;
        }
    }

    /** four-parameter common point: source SX, SY and target DX, DY */
    public static final class ZHDCalusFour {
        private double SX;
        private double SY;
        private double DX;
        private double DY;

        public double SX() {
            return SX;
        }

        public void SX(double value) {
            SX = value;
        }

        public double SY() {
            return SY;
        }

        public void SY(double value) {
            SY = value;
        }

        public double DX() {
            return DX;
        }

        public void DX(double value) {
            DX = value;
        }

        public double DY() {
            return DY;
        }

        public void DY(double value) {
            DY = value;
        }
    }

    /** four parameters: shifts Dx, Dy (m), rotation T (rad), scale K */
    public static final class ZHDFourPar {
        private double Dx;
        private double Dy;
        private double K;
        private double T;

        public double Dx() {
            return Dx;
        }

        public void Dx(double value) {
            Dx = value;
        }

        public double Dy() {
            return Dy;
        }

        public void Dy(double value) {
            Dy = value;
        }

        public double K() {
            return K;
        }

        public void K(double value) {
            K = value;
        }

        public double T() {
            return T;
        }

        public void T(double value) {
            T = value;
        }
    }

    /** four parameters about the origin X0, Y0 */
    public static class ZHDTGOFourPar {
        private double DX;
        private double DY;
        private double K;
        private double T;
        private double X0;
        private double Y0;

        public double DX() {
            return DX;
        }

        public void DX(double value) {
            DX = value;
        }

        public double DY() {
            return DY;
        }

        public void DY(double value) {
            DY = value;
        }

        public double K() {
            return K;
        }

        public void K(double value) {
            K = value;
        }

        public double T() {
            return T;
        }

        public void T(double value) {
            T = value;
        }

        public double X0() {
            return X0;
        }

        public void X0(double value) {
            X0 = value;
        }

        public double Y0() {
            return Y0;
        }

        public void Y0(double value) {
            Y0 = value;
        }
    }

    /** the free-survey four parameters: the same fields as the TGO ones */
    public static final class ZHDFreeFourPar extends ZHDTGOFourPar {
    }

    /** inclined plane height model: H0 + Kb·(x-N0) + Kl·(y-E0), slopes in ppm */
    public static final class ZHDTGOHFixPar {
        private double E0;
        private double H0;
        private double Kb;
        private double Kl;
        private double N0;

        public double E0() {
            return E0;
        }

        public void E0(double value) {
            E0 = value;
        }

        public double H0() {
            return H0;
        }

        public void H0(double value) {
            H0 = value;
        }

        public double Kb() {
            return Kb;
        }

        public void Kb(double value) {
            Kb = value;
        }

        public double Kl() {
            return Kl;
        }

        public void Kl(double value) {
            Kl = value;
        }

        public double N0() {
            return N0;
        }

        public void N0(double value) {
            N0 = value;
        }
    }

    /** inclined plane height model over B0, L0 (radians), slopes in ppm */
    public static final class ZHDFreeHFixPar {
        private double B0;
        private double L0;
        private double Kb;
        private double Kl;
        private double H0;

        public double B0() {
            return B0;
        }

        public void B0(double value) {
            B0 = value;
        }

        public double L0() {
            return L0;
        }

        public void L0(double value) {
            L0 = value;
        }

        public double Kb() {
            return Kb;
        }

        public void Kb(double value) {
            Kb = value;
        }

        public double Kl() {
            return Kl;
        }

        public void Kl(double value) {
            Kl = value;
        }

        public double H0() {
            return H0;
        }

        public void H0(double value) {
            H0 = value;
        }
    }

    /** A00 + A01·N + A10·E + A11·N·E */
    public static final class ParaPolyRegressionOne {
        private double A00;
        private double A01;
        private double A10;
        private double A11;

        public double A00() {
            return A00;
        }

        public void A00(double value) {
            A00 = value;
        }

        public double A01() {
            return A01;
        }

        public void A01(double value) {
            A01 = value;
        }

        public double A10() {
            return A10;
        }

        public void A10(double value) {
            A10 = value;
        }

        public double A11() {
            return A11;
        }

        public void A11(double value) {
            A11 = value;
        }
    }

    /** R + A1·X + A2·Y + A3·X·Y + A4·X² + A5·Y² with origins OriCsni, OriRso */
    public static final class ParaPolyFitOne {
        private double A1;
        private double A2;
        private double A3;
        private double A4;
        private double A5;
        private double OriCsni;
        private double OriRso;
        private double R;

        public double A1() {
            return A1;
        }

        public void A1(double value) {
            A1 = value;
        }

        public double A2() {
            return A2;
        }

        public void A2(double value) {
            A2 = value;
        }

        public double A3() {
            return A3;
        }

        public void A3(double value) {
            A3 = value;
        }

        public double A4() {
            return A4;
        }

        public void A4(double value) {
            A4 = value;
        }

        public double A5() {
            return A5;
        }

        public void A5(double value) {
            A5 = value;
        }

        public double OriCsni() {
            return OriCsni;
        }

        public void OriCsni(double value) {
            OriCsni = value;
        }

        public double OriRso() {
            return OriRso;
        }

        public void OriRso(double value) {
            OriRso = value;
        }

        public double R() {
            return R;
        }

        public void R(double value) {
            R = value;
        }
    }

    /** polynomial regression of N, E and U */
    public static final class ParaPolyRegression {
        public ParaPolyRegressionOne N;
        public ParaPolyRegressionOne E;
        public ParaPolyRegressionOne U;
    }

    /** plane polynomial fit of N and E */
    public static final class ParaPolyFit {
        public ParaPolyFitOne N;
        public ParaPolyFitOne E;
    }
}
