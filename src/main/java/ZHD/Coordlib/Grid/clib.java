/*
 * Static wrappers route coordinate conversions and parameter fits to ClibLibrary: projection
 * between geodetic and grid coordinates, geodetic to Cartesian, four- and seven-parameter
 * transforms, polynomial fits and height-anomaly models. Most wrappers follow one path. They copy
 * the caller's parameter object field by field into a fresh IEStruct counterpart, load each in/out
 * RefObject<Double> into an IEStruct.ZHDDouble holder, make one library call, and copy the holders
 * back into the refs. Btox/xtoB and HFixCalus/TGOHFixCalus/FreeHFixCalus add a conversion or
 * unwrapping layer, then delegate to BLtoxy/xytoBL and the matching ...2 methods here. The Get...
 * fitting methods copy point arrays in and write solved parameters into the object the caller's
 * RefObject already holds. XtoX_Bursa and XtoX_Bursa_False are the only transforms computed in
 * Java; the class keeps no state of its own.
 */
package ZHD.Coordlib.Grid;

import ZHD.Coordlib.struct.ParaPolyFit;
import ZHD.Coordlib.struct.ParaPolyRegression;
import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDCalusH;
import ZHD.Coordlib.struct.ZHDFourPar;
import ZHD.Coordlib.struct.ZHDFreeFourPar;
import ZHD.Coordlib.struct.ZHDFreeHFixPar;
import ZHD.Coordlib.struct.ZHDHFixPar;
import ZHD.Coordlib.struct.ZHDPT;
import ZHD.Coordlib.struct.ZHDProjPars;
import ZHD.Coordlib.struct.ZHDProjPars2;
import ZHD.Coordlib.struct.ZHDSevenPar;
import ZHD.Coordlib.struct.ZHDTGOFourPar;
import ZHD.Coordlib.struct.ZHDTGOHFixPar;

import clibs.ClibLibrary;
import clibs.IEStruct;

import com.zhd.core.data.RefObject;

/**
 * Holds only static methods and no fields, so calls share nothing except the parameter objects
 * callers pass in, one of which (the ZHDHFixPar given to HFixCalus) is mutated during the call.
 */
public class clib {



    /**
     * 大 地 坐 标（ B ， L ） 到 投 影 坐 标（ x , y ） 转 换，先 将 投 影 参 数 转 为 ZHDProjPars2----BLtoxy
     */
    public static void Btox(int nModel, double ea, double ef, ZHDProjPars p, double dB, double dL, RefObject<Double> H, RefObject<Double> dx, RefObject<Double> dy, boolean bNorth, boolean bEast) {
        // Rebuilds the ZHDProjPars as a ZHDProjPars2 by copying each field one-to-one; the three
        // boolean flags bAdd, Eath and North become the ints 1 or 0, which BLtoxy later hands
        // unchanged to the library structure.
        ZHDProjPars2 t = new ZHDProjPars2(true);
        t.setAc(p.getAc());
        t.setAdd(p.getAdd());
        t.setB1(p.getB1());
        t.setB2(p.getB2());
        // True maps to 1 and false to 0; Eath and North below use the same mapping, and xtoB
        // repeats it exactly, so a change to one conversion must be mirrored in the other.
        if (p.getbAdd()) {
            t.setbAdd(1);
        } else {
            t.setbAdd(0);
        }
        t.setBc(p.getBc());
        t.setBf(p.getBf());
        t.setBo(p.getBo());
        t.setBp(p.getBp());
        if (p.getEath()) {
            t.setEath(1);
        } else {
            t.setEath(0);
        }
        t.setEC(p.getEC());
        t.setEF(p.getEF());
        // The encryption password and flag are copied as plain fields rather than through setters.
        t.EncryptionPWD = p.EncryptionPWD;
        t.setFE(p.getFE());
        t.setFN(p.getFN());
        t.IsEncrypted = p.IsEncrypted;
        t.setKc(p.getKc());
        t.setKo(p.getKo());
        t.setKp(p.getKp());
        t.setLc(p.getLc());
        t.setLf(p.getLf());
        t.setLi(p.getLi());
        t.setLo(p.getLo());
        t.setNC(p.getNC());
        t.setNF(p.getNF());
        // The North flag stored in the parameters is separate from the bNorth argument; both reach
        // the library, the flag inside the structure and bNorth as its own argument.
        if (p.getNorth()) {
            t.setNorth(1);
        } else {
            t.setNorth(0);
        }

        t.setPH(p.getPH());
        t.setRc(p.getRc());
        t.setW(p.getW());
        // BLtoxy receives a clone of t rather than t itself; H, dx and dy are passed straight
        // through, so their contents afterwards are whatever BLtoxy writes back.
        BLtoxy(nModel, ea, ef, t.clone(), dB, dL, H, dx, dy, bNorth, bEast);

    }



    /**
     * 投 影 坐 标（ x , y ） 到 大 地 坐 标（ B ， L ） 转 换，先 将 投 影 参 数 转 为 ZHDProjPars2----xytoBL
     */
    public static void xtoB(int nModel, double ea, double ef, ZHDProjPars p, double dx, double dy, double dh, RefObject<Double> dB, RefObject<Double> dL, RefObject<Double> dH, boolean bNorth, boolean bEast) {
        // Builds the same ZHDProjPars2 as Btox, field for field and with the same 1/0 flag
        // mapping, before handing off to xytoBL.
        ZHDProjPars2 t = new ZHDProjPars2(true);
        t.setAc(p.getAc());
        t.setAdd(p.getAdd());
        t.setB1(p.getB1());
        t.setB2(p.getB2());
        if (p.getbAdd()) {
            t.setbAdd(1);
        } else {
            t.setbAdd(0);
        }
        t.setBc(p.getBc());
        t.setBf(p.getBf());
        t.setBo(p.getBo());
        t.setBp(p.getBp());
        if (p.getEath()) {
            t.setEath(1);
        } else {
            t.setEath(0);
        }
        t.setEC(p.getEC());
        t.setEF(p.getEF());
        t.EncryptionPWD = p.EncryptionPWD;
        t.setFE(p.getFE());
        t.setFN(p.getFN());
        t.IsEncrypted = p.IsEncrypted;
        t.setKc(p.getKc());
        t.setKo(p.getKo());
        t.setKp(p.getKp());
        t.setLc(p.getLc());
        t.setLf(p.getLf());
        t.setLi(p.getLi());
        t.setLo(p.getLo());
        t.setNC(p.getNC());
        t.setNF(p.getNF());
        if (p.getNorth()) {
            t.setNorth(1);
        } else {
            t.setNorth(0);
        }

        t.setPH(p.getPH());
        t.setRc(p.getRc());
        t.setW(p.getW());
        // xytoBL reads dx, dy and dh as plain values and writes B, L and height into dB, dL and
        // dH.
        xytoBL(nModel, ea, ef, t.clone(), dx, dy, dh, dB, dL, dH, bNorth, bEast);

    }


    /**
     * 原 始 的 高 程 异 常 计 算----HFixCalus2
     */
    public static double HFixCalus(int Model, ZHDHFixPar par, double x, double y) {
        // When the parameters are flagged as encrypted (IsEncrypted == 1), they are decrypted in
        // place with their own stored password before HFixCalus2 copies the coefficients A..F, X0
        // and Y0 straight out of par.
        if (par.IsEncrypted == 1) {
            par.Decrypt(par.EncryptionPWD);
        }
        double re = 0.0;
        // The result travels through a RefObject seeded with 0.0, which is returned if HFixCalus2
        // leaves the holder unchanged.
        RefObject<Double> reRef = new RefObject<>(re);

        HFixCalus2(Model, par, x, y, reRef);
        re = reRef.argvalue;

        // Re-encrypting afterwards returns par to the state the caller handed in. With no
        // try/finally, an exception from HFixCalus2 leaves par decrypted.
        if (par.IsEncrypted == 1) {
            par.Encrypt(par.EncryptionPWD);
        }
        return re;
    }

    /**
     * 和 校 一 中 使 用 的 高 程 异 常 拟 合 模 型----TGOHFixCalus2
     */
    public static double TGOHFixCalus(ZHDTGOHFixPar par,  double x, double y) {
        // Unlike HFixCalus, no decryption step is applied to par; the result starts at 0.0 and is
        // whatever TGOHFixCalus2 writes back.
        double re = 0.0;
        RefObject<Double> reRef = new RefObject<>(re);
        TGOHFixCalus2(par,  x,  y, reRef);
        re = reRef.argvalue;
        return re;
    }

    /**
     * 自 由 坐 标 的 高 程 异 常 计 算----FreeHFixCalus2
     */
    public static double FreeHFixCalus(ZHDFreeHFixPar par,  double dB, double dL) {
        // Same shape as TGOHFixCalus: a holder seeded with 0.0, one delegate call, and the
        // holder's value returned; dB and dL are passed as given.
        double re = 0.0;
        RefObject<Double> reRef = new RefObject<>(re);
        FreeHFixCalus2(par, dB, dL, reRef);
        re = reRef.argvalue;
        return re;
    }

    /**
     * 七 参 数 求 解-----GetSevenPar
     */
    public static boolean GetSevenPar(int nNum, ZHDPT[] pXYZSArray, ZHDPT[] pXYZDArray,RefObject<ZHDSevenPar> fpar)
    {
        // Copies the first nNum source points into library structures. nNum must not exceed the
        // length of either input array, or the loop throws ArrayIndexOutOfBoundsException; zero
        // gives empty arrays and a negative value throws NegativeArraySizeException.
        IEStruct.ZHDPT[] array = new IEStruct.ZHDPT[nNum];
        for (int i = 0; i < nNum; i++) {
            array[i] = new IEStruct.ZHDPT();
            array[i].X(pXYZSArray[i].X);
            array[i].Y(pXYZSArray[i].Y);
            array[i].Z(pXYZSArray[i].Z);
        }

        // Destination points are copied the same way to the same length nNum, and both arrays are
        // passed in parallel.
        IEStruct.ZHDPT[] array2 = new IEStruct.ZHDPT[nNum];
        for (int i = 0; i < nNum; i++) {
            array2[i] = new IEStruct.ZHDPT();
            array2[i].X(pXYZDArray[i].X);
            array2[i].Y(pXYZDArray[i].Y);
            array2[i].Z(pXYZDArray[i].Z);
        }

        IEStruct.ZHDSevenPar temp = new IEStruct.ZHDSevenPar();
        // The boolean comes straight from the library, and the seven values below are copied out
        // whether it is true or false, so a false return still overwrites fpar's contents.
        boolean t = ClibLibrary.GetSevenPar(nNum, array, array2, temp);

        // fpar.argvalue must already hold a ZHDSevenPar, because results go through its setters
        // instead of replacing the reference; a null argvalue throws NullPointerException.
        fpar.argvalue.setDX(temp.DX());
        fpar.argvalue.setDY(temp.DY());
        fpar.argvalue.setDZ(temp.DZ());
        fpar.argvalue.setWX(temp.WX());
        fpar.argvalue.setWY(temp.WY());
        fpar.argvalue.setWZ(temp.WZ());
        fpar.argvalue.setK(temp.K());
        return t;
    }

    /**
     * 高 程 异 常 拟 合 求 解----GetHFixPar
     */
    public static boolean GetHFixPar(ZHDCalusH[] pXYZArray, int nNum, int Model, RefObject<ZHDHFixPar> fpar) {
        // Each control point carries X, Y, Z and H; as in GetSevenPar, nNum bounds the copy and
        // must not exceed the array length.
        IEStruct.ZHDCalusH[] array = new IEStruct.ZHDCalusH[nNum];
        for (int i = 0; i < nNum; i++) {
            array[i] = new IEStruct.ZHDCalusH();
            array[i].X(pXYZArray[i].X);
            array[i].Y(pXYZArray[i].Y);
            array[i].Z(pXYZArray[i].Z);
            array[i].H(pXYZArray[i].H);
        }


        // Model is passed through unchanged.
        IEStruct.ZHDHFixPar temp = new IEStruct.ZHDHFixPar();
        boolean t = ClibLibrary.GetHFixPar(array, nNum, Model, temp);

        // All eight coefficients, including X0 and Y0, are written into the existing fpar object
        // regardless of the return value; HFixCalus2 later reads this same set of eight back.
        fpar.argvalue.setA(temp.A());
        fpar.argvalue.setB(temp.B());
        fpar.argvalue.setC(temp.C());
        fpar.argvalue.setD(temp.D());
        fpar.argvalue.setE(temp.E());
        fpar.argvalue.setF(temp.F());
        fpar.argvalue.setX0(temp.X0());
        fpar.argvalue.setY0(temp.Y0());


        return t;


    }

    /**
     * 四 参 数 计 算----GetFourPar
     */
    public static boolean GetFourPar(int nNum, ZHDCalusFour[] pFourArray, RefObject<ZHDFourPar> fpar) {
        // Each entry's DX, DY, SX and SY are copied unchanged for the first nNum entries, with the
        // same array-length precondition as the other fits.
        IEStruct.ZHDCalusFour[] array = new IEStruct.ZHDCalusFour[nNum];
        for (int i = 0; i < nNum; i++) {
            array[i] = new IEStruct.ZHDCalusFour();
            array[i].DX(pFourArray[i].DX);
            array[i].DY(pFourArray[i].DY);
            array[i].SX(pFourArray[i].SX);
            array[i].SY(pFourArray[i].SY);
        }


        IEStruct.ZHDFourPar temp = new IEStruct.ZHDFourPar();
        boolean t = ClibLibrary.GetFourPar(nNum, array, temp);

        // The library structure names its offsets Dx and Dy while the caller's setters use DX and
        // DY; all four values are copied whether or not the call returned true.
        fpar.argvalue.setDX(temp.Dx());
        fpar.argvalue.setDY(temp.Dy());
        fpar.argvalue.setK(temp.K());
        fpar.argvalue.setT(temp.T());

        return t;

    }

    /**
     * 采 用 Molodensky 进 行 七 参 数 计 算-------GetSevenPar_Molodensky
     */
    public static boolean GetSevenPar_Molodensky(int nNum, ZHDPT[] pXYZSArray, ZHDPT[] pXYZDArray, RefObject<ZHDSevenPar> fpar) {
        // Array marshalling is identical to GetSevenPar and only the library entry point differs,
        // so the same nNum bounds and fpar precondition apply.
        IEStruct.ZHDPT[] array = new IEStruct.ZHDPT[nNum];
        for (int i = 0; i < nNum; i++) {
            array[i] = new IEStruct.ZHDPT();
            array[i].X(pXYZSArray[i].X);
            array[i].Y(pXYZSArray[i].Y);
            array[i].Z(pXYZSArray[i].Z);
        }

        IEStruct.ZHDPT[] array2 = new IEStruct.ZHDPT[nNum];
        for (int i = 0; i < nNum; i++) {
            array2[i] = new IEStruct.ZHDPT();
            array2[i].X(pXYZDArray[i].X);
            array2[i].Y(pXYZDArray[i].Y);
            array2[i].Z(pXYZDArray[i].Z);
        }

        IEStruct.ZHDSevenPar temp = new IEStruct.ZHDSevenPar();
        boolean t = ClibLibrary.GetSevenPar_Molodensky(nNum, array, array2, temp);

        // Results land in the caller's existing ZHDSevenPar exactly as in GetSevenPar, even when t
        // is false.
        fpar.argvalue.setDX(temp.DX());
        fpar.argvalue.setDY(temp.DY());
        fpar.argvalue.setDZ(temp.DZ());
        fpar.argvalue.setWX(temp.WX());
        fpar.argvalue.setWY(temp.WY());
        fpar.argvalue.setWZ(temp.WZ());
        fpar.argvalue.setK(temp.K());
        return t;

    }

    /**
     * 大 地 坐 标（ B ， L ） 到 投 影 坐 标（ x , y ） 转 换--BLtoxy
     */
    public static void BLtoxy(int nModel, double ea, double ef, ZHDProjPars2 par, double dB, double dL, RefObject<Double> H, RefObject<Double> dx, RefObject<Double> dy, boolean bNorth, boolean bEast) {

        // Copies all 27 projection fields from par into a fresh library structure; the bAdd, North
        // and Eath flags arrive already converted to ints when the caller went through Btox.
        IEStruct.ZHDProjPars p = new IEStruct.ZHDProjPars();
        p.Rc(par.getRc());
        p.Ac(par.getAc());
        p.Lo(par.getLo());
        p.Bo(par.getBo());
        p.NF(par.getNF());
        p.EF(par.getEF());
        p.EC(par.getEC());
        p.NC(par.getNC());
        p.FE(par.getFE());
        p.FN(par.getFN());
        p.B1(par.getB1());
        p.B2(par.getB2());
        p.Bf(par.getBf());
        p.Lf(par.getLf());
        p.Bc(par.getBc());
        p.Lc(par.getLc());
        p.Bp(par.getBp());
        p.Li(par.getLi());
        p.Ko(par.getKo());
        p.Kc(par.getKc());
        p.Kp(par.getKp());
        p.W(par.getW());
        p.PH(par.getPH());
        p.Add(par.getAdd());
        p.bAdd(par.getbAdd());
        p.North(par.getNorth());
        p.Eath(par.getEath());



        // Reading the refs unboxes them, so H, dx and dy must each hold a non-null Double on
        // entry; their current values seed the holders instead of zeros.
        double initH = H.argvalue;
        double initDx = dx.argvalue;
        double initDy = dy.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initH;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initDx;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initDy;

        // bNorth and bEast travel as separate arguments alongside the North flag inside p.
        ClibLibrary.BLtoxy(nModel, ea, ef, p, dB, dL, temp1, temp2, temp3, bNorth, bEast);

        // All three refs are overwritten from the holders after the call, including H, so the
        // caller's H ends up with whatever the library left in it.
        H.argvalue = temp1.val;
        dx.argvalue = temp2.val;
        dy.argvalue = temp3.val;

    }

    /**
     * 投 影 坐 标（ x , y ） 到 大 地 坐 标（ B ， L ） 转 换--xytoBL
     */
    public static void xytoBL(int nModel, double ea, double ef, ZHDProjPars2 par, double dx, double dy, double dh, RefObject<Double> dB, RefObject<Double> dL, RefObject<Double> dH, boolean bNorth, boolean bEast) {


        // Same 27-field copy as BLtoxy, feeding the inverse projection.
        IEStruct.ZHDProjPars p;
        p = new IEStruct.ZHDProjPars();
        p.Rc(par.getRc());
        p.Ac(par.getAc());
        p.Lo(par.getLo());
        p.Bo(par.getBo());
        p.NF(par.getNF());
        p.EF(par.getEF());
        p.EC(par.getEC());
        p.NC(par.getNC());
        p.FE(par.getFE());
        p.FN(par.getFN());
        p.B1(par.getB1());
        p.B2(par.getB2());
        p.Bf(par.getBf());
        p.Lf(par.getLf());
        p.Bc(par.getBc());
        p.Lc(par.getLc());
        p.Bp(par.getBp());
        p.Li(par.getLi());
        p.Ko(par.getKo());
        p.Kc(par.getKc());
        p.Kp(par.getKp());
        p.W(par.getW());
        p.PH(par.getPH());
        p.Add(par.getAdd());
        p.bAdd(par.getbAdd());
        p.North(par.getNorth());
        p.Eath(par.getEath());

        // dB, dL and dH must be non-null because they are unboxed here; unlike BtoX and XtoB, the
        // output holders are seeded with the caller's values rather than 0.0.
        double initB = dB.argvalue;
        double initL = dL.argvalue;
        double initH = dH.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initB;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initL;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initH;

        // dx, dy and dh go in by value, and only dB, dL and dH come back.
        ClibLibrary.xytoBL(nModel, ea, ef, p, dx, dy, dh, temp1, temp2, temp3, bNorth, bEast);

        dB.argvalue = temp1.val;
        dL.argvalue = temp2.val;
        dH.argvalue = temp3.val;

    }

    /**
     * 大 地 坐 标（ B ， L ） 到 空 间 直 角 坐 标（ X ，Y ， Z ） 转 换--BtoX
     */
    public static void BtoX(double a, double f, double B, double L, double H, RefObject<Double> m_X,  RefObject<Double> m_Y, RefObject<Double> m_Z) {
        // The outputs are seeded with 0.0 and the refs are never read, so m_X, m_Y and m_Z may
        // hold null on entry.
        double initX = 0.0;
        double initY = 0.0;
        double initZ = 0.0;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initZ;


        // a and f are passed through unchanged together with B, L and H; the three holders receive
        // the Cartesian X, Y and Z.
        ClibLibrary.BtoX(a, f, B, L, H, temp1, temp2, temp3);


        m_X.argvalue = temp1.val;
        m_Y.argvalue = temp2.val;
        m_Z.argvalue = temp3.val;
    }

    /**
     * 空 间 直 角 坐 标（ X ，Y ， Z ） 到 大 地 坐 标（ B ， L ） 转 换--XtoB
     */
    public static void XtoB(double a, double f, double X, double Y, double Z, RefObject<Double> B , RefObject<Double> L, RefObject<Double> H)
    {
        // As in BtoX, the refs are only written, never read, so they may be null before the call.
        double initB = 0.0;
        double initL = 0.0;
        double initH = 0.0;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initB;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initL;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initH;

        ClibLibrary.XtoB(a, f, X, Y, Z, temp1, temp2, temp3);

        B.argvalue = temp1.val;
        L.argvalue = temp2.val;
        H.argvalue = temp3.val;
    }

    /**
     * Four-parameter transformation 四 参 数 法 转 换---xtox
     */
    public static void xtox(ZHDFourPar fPar, RefObject<Double> x, RefObject<Double> y)
    {
        // x and y are both input and output: they must be non-null, their current values go in,
        // and the transformed coordinates replace them.
        double initX = x.argvalue;
        double initY = y.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;

        // Copies the four parameters into the library structure, mapping the getters getDX/getDY
        // onto the Dx/Dy setters.
        IEStruct.ZHDFourPar t  = new IEStruct.ZHDFourPar();
        t.Dx( fPar.getDX());
        t.Dy( fPar.getDY());
        t.K( fPar.getK());
        t.T( fPar.getT());

        ClibLibrary.xtox(t, temp1, temp2);

        x.argvalue = temp1.val;
        y.argvalue = temp2.val;
    }


    /**
     * 四参数反算-----xtox_false
     */
    public static void xtox_false(ZHDFourPar fPar, RefObject<Double> x, RefObject<Double> y)
    {

        // Mirrors xtox step for step; only the library entry point differs, and the same refs
        // carry input and result.
        double initX = x.argvalue;
        double initY = y.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;

        IEStruct.ZHDFourPar t  = new IEStruct.ZHDFourPar();
        t.Dx( fPar.getDX());
        t.Dy( fPar.getDY());
        t.K( fPar.getK());
        t.T( fPar.getT());

        ClibLibrary.xtox_false(t, temp1, temp2);

        x.argvalue = temp1.val;
        y.argvalue = temp2.val;


    }


    /**
     * Transformation between different meridians 不 同 中 央 子 午 线 之 间 转 换-----TGO_xtox
     */
    public static void TGO_xtox(ZHDTGOFourPar fpar, RefObject<Double> x, RefObject<Double> y)
    {
        // Same in/out pattern as xtox, but the parameter set adds X0 and Y0 to DX, DY, K and T,
        // six values in all.
        double initX = x.argvalue;
        double initY = y.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;

        IEStruct.ZHDTGOFourPar f = new IEStruct.ZHDTGOFourPar();
        f.DX( fpar.getDX());
        f.DY( fpar.getDY());
        f.K( fpar.getK());
        f.T( fpar.getT());
        f.X0( fpar.getX0());
        f.Y0( fpar.getY0());

        ClibLibrary.TGO_xtox(f, temp1, temp2);
        x.argvalue = temp1.val;
        y.argvalue = temp2.val;

    }


    /**
     * Reverse calculation of transformation between different meridians 不同  中央子午线之间转换的反算---TGO_xtox_false
     */
    public static void TGO_xtox_false(ZHDTGOFourPar fpar, RefObject<Double> x, RefObject<Double> y)
    {

        // Counterpart of TGO_xtox, with identical marshalling of the six parameters and the two
        // refs.
        double initX = x.argvalue;
        double initY = y.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;

        IEStruct.ZHDTGOFourPar f = new IEStruct.ZHDTGOFourPar();
        f.DX( fpar.getDX());
        f.DY( fpar.getDY());
        f.K( fpar.getK());
        f.T( fpar.getT());
        f.X0( fpar.getX0());
        f.Y0( fpar.getY0());

        ClibLibrary.TGO_xtox_false(f, temp1, temp2);
        x.argvalue = temp1.val;
        y.argvalue = temp2.val;
    }

    /**
     * Transformation between adjacent custom zones 自 定 义 相 邻 带 之 间 的 转 换--- Free_xtox
     */
    public static void Free_xtox(ZHDFreeFourPar fpar, RefObject<Double> x, RefObject<Double> y)
    {

        // Follows TGO_xtox exactly, carrying DX, DY, K, T, X0 and Y0 from a ZHDFreeFourPar
        // instead.
        double initX = x.argvalue;
        double initY = y.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;

        IEStruct.ZHDFreeFourPar f = new IEStruct.ZHDFreeFourPar();
        f.DX( fpar.getDX());
        f.DY( fpar.getDY());
        f.K( fpar.getK());
        f.T( fpar.getT());
        f.X0( fpar.getX0());
        f.Y0( fpar.getY0());

        ClibLibrary.Free_xtox(f, temp1, temp2);

        x.argvalue = temp1.val;
        y.argvalue = temp2.val;
    }


    /**
     * Reverse transformation between adjacent custom zones 自 定 义 相 邻 带 之 间 转 换 的 反 算--- Free_xtox_false
     */
    public static void Free_xtox_false(ZHDFreeFourPar fpar, RefObject<Double> x, RefObject<Double> y)
    {
        double initX = x.argvalue;
        double initY = y.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;

        IEStruct.ZHDFreeFourPar f = new IEStruct.ZHDFreeFourPar();
        f.DX( fpar.getDX());
        f.DY( fpar.getDY());
        f.K( fpar.getK());
        f.T( fpar.getT());
        f.X0( fpar.getX0());
        f.Y0( fpar.getY0());

        // Only this call differs from Free_xtox; x and y are overwritten with its result.
        ClibLibrary.Free_xtox_false(f, temp1, temp2);

        x.argvalue = temp1.val;
        y.argvalue = temp2.val;
    }

    /**
     * 七参数（Bursa，布尔莎）转化---空间直角坐标---(空间直角坐标）--- XtoX_Bursa_Simple__
     */
    public static void XtoX_Bursa_Simple__(ZHDSevenPar sPar, RefObject<Double>X, RefObject<Double> Y,RefObject<Double> Z)
    {
        // X, Y and Z are read and then replaced, so each must hold a non-null Double on entry and
        // receives the transformed coordinate.
        double initX = X.argvalue;
        double initY = Y.argvalue;
        double initZ = Z.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initZ;

        // The seven parameters are copied one-to-one. The same copy appears in
        // XtoX_Bursa_Simple_False__, X2XBursa and XtoX, so a new field would have to be added in
        // all four places.
        IEStruct.ZHDSevenPar f = new IEStruct.ZHDSevenPar();
        f.DX( sPar.getDX());
        f.DY( sPar.getDY());
        f.DZ( sPar.getDZ());
        f.WX( sPar.getWX());
        f.WY( sPar.getWY());
        f.WZ( sPar.getWZ());
        f.K( sPar.getK());

        ClibLibrary.XtoX_Bursa_Simple__(f, temp1, temp2, temp3);

        X.argvalue = temp1.val;
        Y.argvalue = temp2.val;
        Z.argvalue = temp3.val;

    }

    /**
     * Inverse calculation by seven-parameter method 七 参 数 法 反 算--- XtoX_Bursa_Simple_False__
     */
    public static void XtoX_Bursa_Simple_False__(ZHDSevenPar sPar, RefObject<Double> X,RefObject<Double> Y,RefObject<Double> Z)
    {
        // Counterpart of XtoX_Bursa_Simple__ through the library, with identical marshalling.
        double initX = X.argvalue;
        double initY = Y.argvalue;
        double initZ = Z.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initZ;
        IEStruct.ZHDSevenPar f = new IEStruct.ZHDSevenPar();
        f.DX( sPar.getDX());
        f.DY( sPar.getDY());
        f.DZ( sPar.getDZ());
        f.WX( sPar.getWX());
        f.WY( sPar.getWY());
        f.WZ( sPar.getWZ());
        f.K( sPar.getK());

        ClibLibrary.XtoX_Bursa_Simple_False__(f, temp1, temp2, temp3);

        X.argvalue = temp1.val;
        Y.argvalue = temp2.val;
        Z.argvalue = temp3.val;
    }


    /**
     * 空 间 直 角 坐 标（ X ，Y ， Z ） 到 空 间 直 角 坐 标转 换-----X2XBursa
     */
    public static void X2XBursa(ZHDSevenPar sPar, RefObject<Double> X,RefObject<Double> Y,RefObject<Double> Z)
    {

        // Same marshalling as XtoX_Bursa_Simple__, routed to the library's X2XBursa entry point.
        double initX = X.argvalue;
        double initY = Y.argvalue;
        double initZ = Z.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initZ;

        IEStruct.ZHDSevenPar f = new IEStruct.ZHDSevenPar();
        f.DX( sPar.getDX());
        f.DY( sPar.getDY());
        f.DZ( sPar.getDZ());
        f.WX( sPar.getWX());
        f.WY( sPar.getWY());
        f.WZ( sPar.getWZ());
        f.K( sPar.getK());

        ClibLibrary.X2XBursa(f, temp1, temp2, temp3);

        X.argvalue = temp1.val;
        Y.argvalue = temp2.val;
        Z.argvalue = temp3.val;

    }

    /**
     * 七 参 数 布 尔 莎 模 型 反 算（ 空 间 直 角 坐 标 的 反 算）---XtoX_Bursa_False
     */
    public static void XtoX_Bursa_False(ZHDSevenPar sPar, RefObject<Double> X,RefObject<Double> Y,RefObject<Double> Z)
    {
        // Computed in Java rather than in the library; WX, WY and WZ go through Math.cos and
        // Math.sin, so they are taken in radians.
        double cx = Math.cos(sPar.getWX());
        double cy = Math.cos(sPar.getWY());
        double cz = Math.cos(sPar.getWZ());
        double sx = Math.sin(sPar.getWX());
        double sy = Math.sin(sPar.getWY());
        double sz = Math.sin(sPar.getWZ());
        // K is scaled by 1e-6, making it a parts-per-million scale change that m undoes. For K =
        // 2, a0 = 1.000002 and m ≈ 0.999998; K = -1e6 makes a0 zero and m infinite.
        double a0 = 1.0 + sPar.getK() * 0.000001;
        double m = 1.0/ a0;
        // The translation is removed and the scale undone before rotating, the reverse of the
        // order XtoX_Bursa applies them.
        double dx = m * (X.argvalue - sPar.getDX());
        double dy = m * (Y.argvalue - sPar.getDY());
        double dz = m * (Z.argvalue - sPar.getDZ());
        // This matrix is the transpose of the one in XtoX_Bursa, and the transpose inverts a
        // rotation. With zero angles it is the identity, so DX = 100, K = 2 and X = 1,000,102 give
        // (1,000,102 − 100) / 1.000002 = 1,000,000.
        double x = cy * cz * dx + (-cy * sz) * dy + (sy) * dz;
        double y = (cx * sz + sx * sy * cz) * dx + (cx * cz - sx * sy * sz) * dy + (-sx * cy) * dz;
        double z = (sx * sz - cx * sy * cz) * dx + (sx * cz + cx * sy * sz) * dy + (cx * cy) * dz;
        X.argvalue= x;
        Y.argvalue= y;
        Z.argvalue= z;
    }

    /**
     * 七 参 数 法 正 算---XtoX_Bursa
     */
    public static void XtoX_Bursa(ZHDSevenPar sPar, RefObject<Double> X,RefObject<Double> Y,RefObject<Double> Z)
    {
        // Forward counterpart of XtoX_Bursa_False, also pure Java with angles in radians.
        double cx = Math.cos(sPar.getWX());
        double cy = Math.cos(sPar.getWY());
        double cz = Math.cos(sPar.getWZ());
        double sx = Math.sin(sPar.getWX());
        double sy = Math.sin(sPar.getWY());
        double sz = Math.sin(sPar.getWZ());
        // Each output is the offset plus (1 + K·1e-6) times one row of the rotation applied to the
        // input X, Y, Z. All three lines read the input refs, so results go to locals and are
        // written back only at the end. With zero angles, DX = 100, K = 2 and X = 1,000,000, x =
        // 1,000,102.
        double x = sPar.getDX() + (sPar.getK() * 0.000001 + 1.0) * (cy * cz * X.argvalue + (cx * sz + sx * sy * cz) * Y.argvalue + (sx * sz - cx * sy * cz) * Z.argvalue);
        double y = sPar.getDY() + (sPar.getK() * 0.000001 + 1.0) * (-cy * sz * X.argvalue + (cx * cz - sx * sy * sz) * Y.argvalue + (sx * cz + cx * sy * sz) * Z.argvalue);
        double z = sPar.getDZ() + (sPar.getK() * 0.000001 + 1.0) * (sy * X.argvalue + (-sx * cy) * Y.argvalue + (cx * cy) * Z.argvalue);
        X.argvalue = x;
        Y.argvalue = y;
        Z.argvalue = z;

    }

    /**
     * 七参数布尔莎----XtoX
     */
    public static void XtoX(int nModel, ZHDSevenPar sPar, RefObject<Double> X, RefObject<Double> Y, RefObject<Double> Z)
    {
        // nModel is passed to the library unchanged alongside the seven parameters; X, Y and Z are
        // in/out and must be non-null.
        double initX = X.argvalue;
        double initY = Y.argvalue;
        double initZ = Z.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initX;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initY;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initZ;

        IEStruct.ZHDSevenPar f = new IEStruct.ZHDSevenPar();
        f.DX( sPar.getDX());
        f.DY( sPar.getDY());
        f.DZ( sPar.getDZ());
        f.WX( sPar.getWX());
        f.WY( sPar.getWY());
        f.WZ( sPar.getWZ());
        f.K( sPar.getK());

        ClibLibrary.XtoX(nModel, f, temp1, temp2, temp3);

        X.argvalue = temp1.val;
        Y.argvalue = temp2.val;
        Z.argvalue = temp3.val;

    }

    /**
     * 和 校 一 中 使 用 的 高 程 异 常 拟 合 模 型---TGOHFixCalus2
     */
    public static void TGOHFixCalus2(ZHDTGOHFixPar par,  double x, double y, RefObject<Double> re)
    {
        // re's current value seeds the holder, so re must be non-null; TGOHFixCalus passes 0.0.
        double initRe = re.argvalue;
        IEStruct.ZHDDouble temp = new IEStruct.ZHDDouble();
        temp.val = initRe;
        // The five parameters E0, H0, Kb, Kl and N0 are copied; x and y go in by value.
        IEStruct.ZHDTGOHFixPar f = new IEStruct.ZHDTGOHFixPar();
        f.E0( par.getE0());
        f.H0( par. getH0());
        f.Kb( par. getKb());
        f.Kl( par. getKl());
        f.N0( par. getN0());

        ClibLibrary.TGOHFixCalus2(f, x, y, temp);
        re.argvalue = temp.val;

    }

    /**
     * 自由坐标的高程异常计算----FreeHFixCalus2
     */
    public static void FreeHFixCalus2(ZHDFreeHFixPar par,  double dB, double dL, RefObject<Double> re)
    {
        // Seeded from re like TGOHFixCalus2; the copied parameters are B0, L0, Kb, Kl and H0.
        double initRe = re.argvalue;
        IEStruct.ZHDDouble temp = new IEStruct.ZHDDouble();
        temp.val = initRe;

        IEStruct.ZHDFreeHFixPar f = new IEStruct.ZHDFreeHFixPar();
        f.B0( par.getB0());
        f.L0( par.getL0());
        f.Kb( par.getKb());
        f.Kl( par.getKl());
        f.H0( par.getH0());

        // dB and dL are passed unchanged, and only re is written back.
        ClibLibrary.FreeHFixCalus2(f, dB, dL, temp);

        re.argvalue = temp.val;

    }

    /**
     * 原 始 的 高 程 异 常 计 算----HFixCalus2
     */
    public static void HFixCalus2(int Model, ZHDHFixPar par, double x, double y, RefObject<Double> re)
    {
        // Reads par's coefficients directly; the decryption HFixCalus performs around this call is
        // not done here.
        double initRe = re.argvalue;
        IEStruct.ZHDDouble temp = new IEStruct.ZHDDouble();
        temp.val = initRe;

        IEStruct.ZHDHFixPar f = new IEStruct.ZHDHFixPar();
        f.A( par.getA());
        f.B( par.getB());
        f.C( par.getC());
        f.D( par.getD());
        f.E( par.getE());
        f.F( par.getF());
        f.X0( par.getX0());
        f.Y0( par.getY0());

        // Model is passed unchanged, and the eight fields copied above are the same set GetHFixPar
        // writes.
        ClibLibrary.HFixCalus2(Model, f, x, y, temp);

        re.argvalue = temp.val;
    }

    /**
     * 用 多 项 式 拟 合 法 利 用 大 地 坐 标（ B ， L ,H）求 解 投 影 坐 标（ N ,E,U） ， 即 投 影 正 算-CalPolyRegForward
     */
    public static void CalPolyRegForward(RefObject<Double> B,RefObject<Double> L,RefObject<Double> H, ParaPolyRegression reg)
    {
        // B, L and H are in/out: their values go in and the library's three outputs replace them,
        // so after the call the refs hold the results, not the original inputs.
        double initB = B.argvalue;
        double initL = L.argvalue;
        double initH = H.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initB;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initL;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initH;


        // Builds three coefficient sets for N, E and U, each with the four terms A00, A01, A10 and
        // A11 taken from the matching member of reg.
        IEStruct.ParaPolyRegression t = new IEStruct.ParaPolyRegression();
        IEStruct.ParaPolyRegressionOne t1 = new IEStruct.ParaPolyRegressionOne();
        t1.A00(reg.N.A00);
        t1.A01(reg.N.A01);
        t1.A10(reg.N.A10);
        t1.A11(reg.N.A11);

        IEStruct.ParaPolyRegressionOne t2 = new IEStruct.ParaPolyRegressionOne();
        t2.A00(reg.E.A00);
        t2.A01(reg.E.A01);
        t2.A10(reg.E.A10);
        t2.A11(reg.E.A11);

        IEStruct.ParaPolyRegressionOne t3 = new IEStruct.ParaPolyRegressionOne();
        t3.A00(reg.U.A00);
        t3.A01(reg.U.A01);
        t3.A10(reg.U.A10);
        t3.A11(reg.U.A11);

        // The axis structures are attached after being filled; reg.N, reg.E and reg.U must all be
        // non-null, or the copies above throw NullPointerException.
        t.N = t1;
        t.E = t2;
        t.U = t3;

        ClibLibrary.CalPolyRegForward(temp1, temp2, temp3, t);

        B.argvalue = temp1.val;
        L.argvalue = temp2.val;
        H.argvalue = temp3.val;
    }

    /**
     * 用 多 项 式 拟 合 法 利 用 投 影 坐 标（ N ，E，U）求 解 大 地 坐 标（ B, L ,H） ， 即 投 影 反 算------CalPolyRegBackward
     */
    public static void CalPolyRegBackward(RefObject<Double> B,RefObject<Double> L,RefObject<Double> H, ParaPolyRegression reg)
    {
        // Counterpart of CalPolyRegForward with identical coefficient marshalling; the same refs
        // carry both input and result.
        double initB = B.argvalue;
        double initL = L.argvalue;
        double initH = H.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initB;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initL;
        IEStruct.ZHDDouble temp3 = new IEStruct.ZHDDouble();
        temp3.val = initH;

        IEStruct.ParaPolyRegression t = new IEStruct.ParaPolyRegression();
        IEStruct.ParaPolyRegressionOne t1 = new IEStruct.ParaPolyRegressionOne();
        t1.A00(reg.N.A00);
        t1.A01(reg.N.A01);
        t1.A10(reg.N.A10);
        t1.A11(reg.N.A11);

        IEStruct.ParaPolyRegressionOne t2 = new IEStruct.ParaPolyRegressionOne();
        t2.A00(reg.E.A00);
        t2.A01(reg.E.A01);
        t2.A10(reg.E.A10);
        t2.A11(reg.E.A11);

        IEStruct.ParaPolyRegressionOne t3 = new IEStruct.ParaPolyRegressionOne();
        t3.A00(reg.U.A00);
        t3.A01(reg.U.A01);
        t3.A10(reg.U.A10);
        t3.A11(reg.U.A11);

        t.N = t1;
        t.E = t2;
        t.U = t3;

        ClibLibrary.CalPolyRegBackward(temp1, temp2, temp3, t);

        B.argvalue = temp1.val;
        L.argvalue = temp2.val;
        H.argvalue = temp3.val;
    }

    /**
     * 用 多 项 式 拟 合 法 利 用 大 地 坐 标（ B ， L ）求 解 投 影 坐标（ N ,E） ， 即 投 影 正 算---CalPolyFitForward
     */
    public static void CalPolyFitForward(RefObject<Double> N,RefObject<Double> E, ParaPolyFit fit)
    {
        // N and E are both input and output, and their values are replaced by the library's
        // results.
        double initN = N.argvalue;
        double initE = E.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initN;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initE;


        // Each axis carries eight values, A1 to A5, OriCsni, OriRso and R, copied from fit.N and
        // fit.E, both of which must be non-null.
        IEStruct.ParaPolyFit t = new IEStruct.ParaPolyFit();
        IEStruct.ParaPolyFitOne t1 = new IEStruct.ParaPolyFitOne();
        t1.A1(fit.N.A1);
        t1.A2(fit.N.A2);
        t1.A3(fit.N.A3);
        t1.A4(fit.N.A4);
        t1.A5(fit.N.A5);
        t1.OriCsni(fit.N.OriCsni);
        t1.OriRso(fit.N.OriRso);
        t1.R(fit.N.R);

        IEStruct.ParaPolyFitOne t2 = new IEStruct.ParaPolyFitOne();
        t2.A1(fit.E.A1);
        t2.A2(fit.E.A2);
        t2.A3(fit.E.A3);
        t2.A4(fit.E.A4);
        t2.A5(fit.E.A5);
        t2.OriCsni(fit.E.OriCsni);
        t2.OriRso(fit.E.OriRso);
        t2.R(fit.E.R);

        t.N = t1;
        t.E = t2;

        // Only two coordinates are exchanged here, unlike the three-axis regression methods.
        ClibLibrary.CalPolyFitForward(temp1, temp2, t);

        N.argvalue = temp1.val;
        E.argvalue = temp2.val;
    }

    /**
     * 用 多 项 式 拟 合 法 利 用 投 影 坐 标（ N ，E）求 解 大 地 坐 标（ B,L ） ， 即 投 影 反 算---CalPolyFitBackward
     */
    public static void CalPolyFitBackward(RefObject<Double> N,RefObject<Double> E, ParaPolyFit fit)
    {
        // Same marshalling as CalPolyFitForward, differing only in the library call.
        double initN = N.argvalue;
        double initE = E.argvalue;
        IEStruct.ZHDDouble temp1 = new IEStruct.ZHDDouble();
        temp1.val = initN;
        IEStruct.ZHDDouble temp2 = new IEStruct.ZHDDouble();
        temp2.val = initE;

        IEStruct.ParaPolyFit t = new IEStruct.ParaPolyFit();
        IEStruct.ParaPolyFitOne t1 = new IEStruct.ParaPolyFitOne();
        t1.A1(fit.N.A1);
        t1.A2(fit.N.A2);
        t1.A3(fit.N.A3);
        t1.A4(fit.N.A4);
        t1.A5(fit.N.A5);
        t1.OriCsni(fit.N.OriCsni);
        t1.OriRso(fit.N.OriRso);
        t1.R(fit.N.R);

        IEStruct.ParaPolyFitOne t2 = new IEStruct.ParaPolyFitOne();
        t2.A1(fit.E.A1);
        t2.A2(fit.E.A2);
        t2.A3(fit.E.A3);
        t2.A4(fit.E.A4);
        t2.A5(fit.E.A5);
        t2.OriCsni(fit.E.OriCsni);
        t2.OriRso(fit.E.OriRso);
        t2.R(fit.E.R);

        t.N = t1;
        t.E = t2;

        // N and E are overwritten with the backward result, replacing the caller's input.
        ClibLibrary.CalPolyFitBackward(temp1, temp2, t);
        N.argvalue = temp1.val;
        E.argvalue = temp2.val;
    }

}
