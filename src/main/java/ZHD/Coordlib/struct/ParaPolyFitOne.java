package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Coefficients of one axis of the plane polynomial fit: R + A1·X + A2·Y + A3·X·Y + A4·X² +
 * A5·Y², with the target origin OriCsni and the source origin OriRso.
 */
public final class ParaPolyFitOne implements Serializable
{
	public double A1;
	public double A2;
	public double A3;
	public double A4;
	public double A5;
	public double OriCsni;
	public double OriRso;
	public double R;

	@Override
	public ParaPolyFitOne clone()
	{
		ParaPolyFitOne p = new ParaPolyFitOne();
		p.A1 = this.A1;
		p.A2 = this.A2;
		p.A3 = this.A3;
		p.A4 = this.A4;
		p.A5 = this.A5;
		p.OriCsni = this.OriCsni;
		p.OriRso = this.OriRso;
		p.R = this.R;
		return p;
	}

	public static boolean OpEquality(ParaPolyFitOne p1, ParaPolyFitOne p2)
	{
		return p1.A1 == p2.A1 && p1.A2 == p2.A2 && p1.A3 == p2.A3 && p1.A4 == p2.A4 && p1.A5 == p2.A5
				&& p1.OriCsni == p2.OriCsni && p1.OriRso == p2.OriRso && p1.R == p2.R;
	}
}
