/*
 * Holds one set of projection parameters as private doubles and int flags behind getter and setter
 * pairs, plus two public encryption fields, and clone returns a copy of the whole set. The setters
 * store values as given, with no range check or unit conversion, so keeping angles in radians and
 * flags at 1 or 0 is up to the caller. Fields without an initialiser start at zero.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Projection parameters in the form the numeric core takes (clib.BLtoxy / xytoBL): the same
 * values as ZHDProjPars, with the flags bAdd, North and Eath held as 1 or 0. Units: radians,
 * metres, 1.0.
 */
public final class ZHDProjPars2 implements Serializable
{
	private double m_Rc;
	private double m_Ac;
	/**
	 * Default central meridian, in radians like the other angles; a new instance keeps it until
	 * setLo replaces it.
	 */
	private double m_Lo = 1.9896753472735356;
	private double m_Bo;
	private double m_NF;
	/**
	 * Default false easting of 500000 metres, while the false northing m_NF starts at 0.
	 */
	private double m_EF = 500000.0;
	private double m_EC;
	private double m_NC;
	private double m_FE;
	private double m_FN;
	private double m_B1;
	private double m_B2;
	private double m_Bf;
	private double m_Lf;
	private double m_Bc;
	private double m_Lc;
	private double m_Bp;
	private double m_Li;
	/**
	 * The scale factor starts at 1.0, so an instance that never gets setKo begins at unit scale.
	 */
	private double m_Ko = 1.0;
	private double m_Kc;
	private double m_Kp;
	private double m_PH;
	private int m_W;
	private int m_Add;
	private int m_bAdd;
	/**
	 * North and Eath start at 1, while bAdd and Add keep the int default of 0.
	 */
	private int m_North = 1;
	private int m_Eath = 1;

	/**
	 * These two sit outside the getters and setters, and clone copies them along with the
	 * projection values.
	 */
	public int IsEncrypted;
	public double EncryptionPWD;

	/**
	 * The flag is ignored; the defaults match ZHDProjPars.
	 */
	public ZHDProjPars2(boolean init)
	{
	}

	/**
	 * Each getter returns its field directly; the matching setter overwrites it with no check.
	 */
	public double getRc()
	{
		return m_Rc;
	}

	public void setRc(double value)
	{
		m_Rc = value;
	}

	public double getAc()
	{
		return m_Ac;
	}

	public void setAc(double value)
	{
		m_Ac = value;
	}

	public double getLo()
	{
		return m_Lo;
	}

	public void setLo(double value)
	{
		m_Lo = value;
	}

	public double getBo()
	{
		return m_Bo;
	}

	public void setBo(double value)
	{
		m_Bo = value;
	}

	public double getNF()
	{
		return m_NF;
	}

	public void setNF(double value)
	{
		m_NF = value;
	}

	public double getEF()
	{
		return m_EF;
	}

	public void setEF(double value)
	{
		m_EF = value;
	}

	public double getEC()
	{
		return m_EC;
	}

	public void setEC(double value)
	{
		m_EC = value;
	}

	public double getNC()
	{
		return m_NC;
	}

	public void setNC(double value)
	{
		m_NC = value;
	}

	public double getFE()
	{
		return m_FE;
	}

	public void setFE(double value)
	{
		m_FE = value;
	}

	public double getFN()
	{
		return m_FN;
	}

	public void setFN(double value)
	{
		m_FN = value;
	}

	public double getB1()
	{
		return m_B1;
	}

	public void setB1(double value)
	{
		m_B1 = value;
	}

	public double getB2()
	{
		return m_B2;
	}

	public void setB2(double value)
	{
		m_B2 = value;
	}

	public double getBf()
	{
		return m_Bf;
	}

	public void setBf(double value)
	{
		m_Bf = value;
	}

	public double getLf()
	{
		return m_Lf;
	}

	public void setLf(double value)
	{
		m_Lf = value;
	}

	public double getBc()
	{
		return m_Bc;
	}

	public void setBc(double value)
	{
		m_Bc = value;
	}

	public double getLc()
	{
		return m_Lc;
	}

	public void setLc(double value)
	{
		m_Lc = value;
	}

	public double getBp()
	{
		return m_Bp;
	}

	public void setBp(double value)
	{
		m_Bp = value;
	}

	public double getLi()
	{
		return m_Li;
	}

	public void setLi(double value)
	{
		m_Li = value;
	}

	public double getKo()
	{
		return m_Ko;
	}

	public void setKo(double value)
	{
		m_Ko = value;
	}

	public double getKc()
	{
		return m_Kc;
	}

	public void setKc(double value)
	{
		m_Kc = value;
	}

	public double getKp()
	{
		return m_Kp;
	}

	public void setKp(double value)
	{
		m_Kp = value;
	}

	public double getPH()
	{
		return m_PH;
	}

	public void setPH(double value)
	{
		m_PH = value;
	}

	public int getW()
	{
		return m_W;
	}

	public void setW(int value)
	{
		m_W = value;
	}

	public int getAdd()
	{
		return m_Add;
	}

	public void setAdd(int value)
	{
		m_Add = value;
	}

	public int getbAdd()
	{
		return m_bAdd;
	}

	public void setbAdd(int value)
	{
		m_bAdd = value;
	}

	public int getNorth()
	{
		return m_North;
	}

	public void setNorth(int value)
	{
		m_North = value;
	}

	public int getEath()
	{
		return m_Eath;
	}

	public void setEath(int value)
	{
		m_Eath = value;
	}

	/**
	 * Copies every field, the encryption pair included. All of them are primitives, so the copy
	 * shares no state with this instance, and later setter calls on either one leave the other
	 * unchanged.
	 */
	@Override
	public ZHDProjPars2 clone()
	{
		// The constructor ignores its flag, and the defaults it sets are overwritten by the copies
		// below.
		ZHDProjPars2 p = new ZHDProjPars2(true);
		p.m_Rc = this.m_Rc;
		p.m_Ac = this.m_Ac;
		p.m_Lo = this.m_Lo;
		p.m_Bo = this.m_Bo;
		p.m_NF = this.m_NF;
		p.m_EF = this.m_EF;
		p.m_EC = this.m_EC;
		p.m_NC = this.m_NC;
		p.m_FE = this.m_FE;
		p.m_FN = this.m_FN;
		p.m_B1 = this.m_B1;
		p.m_B2 = this.m_B2;
		p.m_Bf = this.m_Bf;
		p.m_Lf = this.m_Lf;
		p.m_Bc = this.m_Bc;
		p.m_Lc = this.m_Lc;
		p.m_Bp = this.m_Bp;
		p.m_Li = this.m_Li;
		p.m_Ko = this.m_Ko;
		p.m_Kc = this.m_Kc;
		p.m_Kp = this.m_Kp;
		p.m_PH = this.m_PH;
		p.m_W = this.m_W;
		p.m_Add = this.m_Add;
		p.m_bAdd = this.m_bAdd;
		p.m_North = this.m_North;
		p.m_Eath = this.m_Eath;
		p.IsEncrypted = this.IsEncrypted;
		p.EncryptionPWD = this.EncryptionPWD;
		return p;
	}
}
