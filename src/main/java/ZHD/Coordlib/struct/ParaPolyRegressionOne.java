/*
 * Holds the four coefficients of one regression axis; clone copies them one by one into a new
 * instance, and OpEquality compares all four with exact double equality, so any rounding
 * difference counts as unequal.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Coefficients of one axis of the polynomial regression: A00 + A01·N + A10·E + A11·N·E.
 */
public final class ParaPolyRegressionOne implements Serializable
{
	public double A00;
	public double A01;
	public double A10;
	public double A11;

	@Override
	public ParaPolyRegressionOne clone()
	{
		ParaPolyRegressionOne p = new ParaPolyRegressionOne();
		p.A00 = this.A00;
		p.A01 = this.A01;
		p.A10 = this.A10;
		p.A11 = this.A11;
		return p;
	}

	public static boolean OpEquality(ParaPolyRegressionOne p1, ParaPolyRegressionOne p2)
	{
		return p1.A00 == p2.A00 && p1.A01 == p2.A01 && p1.A10 == p2.A10 && p1.A11 == p2.A11;
	}
}
