package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Common point for the seven-parameter solution: source geodetic B, L (radians), H and local
 * plane x, y, h.
 */
public final class ZHDCalusSeven implements Serializable
{
	public double B;
	public double L;
	public double H;
	public double x;
	public double y;
	public double h;
}
