package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Point for height anomaly fitting: plane X (north), Y (east), ellipsoidal height Z and known
 * (levelled) height H. The anomaly fitted is Z - H.
 */
public final class ZHDCalusH implements Serializable
{
	public double X;
	public double Y;
	public double Z;
	public double H;
}
