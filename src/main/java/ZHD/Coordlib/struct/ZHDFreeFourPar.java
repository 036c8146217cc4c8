/*
 * Holds six doubles: DX, DY, an angle T in radians, a factor K and a point X0, Y0. It has no
 * encryption state. DataTextOut writes or reads them one per line, and getszT and setszT convert T
 * to and from text through Coord. clone, OpEquality and OpInequality copy or compare all six
 * fields exactly. The first four stored lines share ZHDFourPar's layout, and X0 and Y0 come after
 * them.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/** 
 	四参结构(自由间).
 * 
 */
public final class ZHDFreeFourPar implements Serializable
{
	private double dDx ;
	
	private double dDy ;
	
	/**
	 * Defaults to 1 while the other fields default to 0, but a read with a missing or bad K line
	 * sets it to 0.
	 */
	private double dK = 1 ;
	
	/**
	 * 弧度
	 */
	private double dT ;

	private double dX0 ;
	
	private double dY0 ;

	
	/**
	 * Any text that Double.parseDouble rejects, including a null line at end of stream, becomes 0;
	 * for example "3.0" gives 3.0 and "" gives 0.
	 */
	private static double MyDoubleParse(String szT)
	{
		try
		{
			double dT = Double.parseDouble(szT);
			return dT ;
		}
		catch(Exception e)
		{
			return 0 ;
		}
	}
	private static int MyIntegerParse(String szT)
	{
		try
		{
			int dT = Integer.parseInt(szT);
			return dT ;
		}
		catch(Exception e)
		{
			return 0 ;
		}
	}
	
	/**
	 * bStore true writes and false reads, both in the order DX, DY, T, K, X0, Y0. That is six
	 * lines per record from version 1 on, and none below it. A reader out of step shifts every
	 * later value. An IOException while writing is rethrown unchecked; while reading it is printed
	 * and not rethrown.
	 */
	public void DataTextOut(BufferedWriter sw,BufferedReader rw,int nVersion,boolean bStore)
	{
		String sz ;
		if( bStore )
		{
			if( nVersion < 1 ) return ;
			try
			{
				sw.write( new Double(this.getDX()).toString() );
				sw.newLine();
				sw.write( new Double(this.getDY()).toString() );
				sw.newLine();
				sw.write( new Double(this.getT()).toString() );
				sw.newLine();
				sw.write( new Double(this.getK()).toString() );
				sw.newLine();
				// X0 and Y0 go after the four values ZHDFourPar also writes, so reading this
				// record with that class would leave these two lines unread in the stream.
				sw.write( new Double(this.getX0()).toString() );
				sw.newLine();
				sw.write( new Double(this.getY0()).toString() );
				sw.newLine();
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		else
		{
			try
			{
				if( nVersion >= 1 )
				{
					sz = rw.readLine() ;
					this.setDX( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setDY( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setT( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setK( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					// Reading past the end gives null and so 0 here, which overwrites any earlier
					// X0 and Y0 rather than keeping them.
					this.setX0( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setY0( MyDoubleParse(sz) );
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	public double getDX()
	{
		return dDx;
	}

	public void setDX(double value)
	{
		dDx = value;
	}

	public double getDY()
	{
		return dDy;
	}

	public void setDY(double value)
	{
		dDy = value;
	}

	public double getT()
	{
		return dT;
	}

	public void setT(double value)
	{
		dT = value;
	}
	public String getszT()
	{
		// The 3 passed here must match the 3 that setszT passes to DMSParser, so that text written
		// out can be read back.
		return Coord.Radian2DMS(3 , dT , false , true) ;
	}
	public void setszT( String szZ )
	{
		dT = Coord.DMSParser( 3 , szZ ) ;
	}
	public double getK()
	{
		return dK;
	}

	public void setK(double value)
	{
		dK = value;
	}

	public double getX0()
	{
		return dX0;
	}

	public void setX0(double value)
	{
		dX0 = value;
	}

	public double getY0()
	{
		return dY0;
	}

	public void setY0(double value)
	{
		dY0 = value;
	}

	@Override
	public ZHDFreeFourPar clone() 
	{
		// Copies every field, since the class has no other state.
		ZHDFreeFourPar fr = new ZHDFreeFourPar();
		fr.dDx = this.dDx;
		fr.dDy = this.dDy;
		fr.dK = this.dK;
		fr.dT = this.dT;
		fr.dX0 = this.dX0;
		fr.dY0 = this.dY0;
		return fr;
	}
	/**
	 	两个对象相等判断.
	 */
	public static boolean OpEquality(ZHDFreeFourPar PExp1, ZHDFreeFourPar PExp2) 
	{
		// The exact != test means a NaN in any field makes an object unequal even to itself.
		if (PExp1.dDx != PExp2.dDx) return false;
		if (PExp1.dDy != PExp2.dDy) return false;
		if (PExp1.dK != PExp2.dK) return false;
		if (PExp1.dT != PExp2.dT) return false;
		if (PExp1.dX0 != PExp2.dX0) return false;
		if (PExp1.dY0 != PExp2.dY0) return false;
		return true;
	}

	public static boolean OpInequality(ZHDFreeFourPar PExp1, ZHDFreeFourPar PExp2) 
	{
		if (PExp1.dDx != PExp2.dDx) return true;
		if (PExp1.dDy != PExp2.dDy) return true;
		if (PExp1.dK != PExp2.dK) return true;
		if (PExp1.dT != PExp2.dT) return true;
		if (PExp1.dX0 != PExp2.dX0) return true;
		if (PExp1.dY0 != PExp2.dY0) return true;
		return false;
	}

}
