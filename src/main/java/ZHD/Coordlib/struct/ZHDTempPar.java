package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Parameter library shared by the conversions: the ellipsoids the datum indexes by number
 * (ZHDDatumPar.getSouceEllips / getLocalEllips).
 */
public final class ZHDTempPar implements Serializable
{
	public ZHDEllipser[] pEllipser;
}
