package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Common point for the four-parameter solution: source plane point (SX, SY) and its target
 * (DX, DY), x north and y east, in metres.
 */
public final class ZHDCalusFour implements Serializable
{
	public double SX;
	public double SY;
	public double DX;
	public double DY;
}
