package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Cartesian point (X, Y, Z in metres), one side of a seven-parameter common point pair.
 */
public final class ZHDPT implements Serializable
{
	public double X;
	public double Y;
	public double Z;
}
