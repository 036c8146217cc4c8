package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Ellipsoid: name, semi-major axis A (metres) and inverse flattening F.
 */
public final class ZHDEllipser implements Serializable
{
	private String szName = "";
	private double dA;
	private double dF;

	public String getName()
	{
		return szName;
	}

	public void setName(String value)
	{
		szName = value;
	}

	public double getA()
	{
		return dA;
	}

	public void setA(double value)
	{
		dA = value;
	}

	public double getF()
	{
		return dF;
	}

	public void setF(double value)
	{
		dF = value;
	}

	/**
	 * The name, as the ellipsoid lists show it.
	 */
	@Override
	public String toString()
	{
		return szName;
	}
}
