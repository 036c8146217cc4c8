/*
 * Holds five doubles: H0, Kb, Kl, B0 and L0. It has no encryption state. DataTextOut writes or
 * reads them one per line, and the sz accessors convert B0 and L0 to and from text through Coord.
 * clone, OpEquality and OpInequality copy or compare all five values exactly. Unlike its sibling
 * classes it parses with Double.parseDouble directly, so bad input raises an exception instead of
 * becoming 0.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/** 
 	拟合参数(自由间).
 * 
 */
public final class ZHDFreeHFixPar implements Serializable
{
	private double dKb ;

	private double dKl ;

	private double dH0 ;

	private double dB0 ;

	private double dL0 ;

	/**
	 * The line order is H0, Kb, Kl, B0, L0, not the field order. Lines go straight to
	 * Double.parseDouble, so a null or malformed line throws NullPointerException or
	 * NumberFormatException to the caller. Only IOException is caught: while writing it is rethrown
	 * unchecked, while reading it is printed. Below version 1 nothing is read or written.
	 */
	public void DataTextOut(BufferedWriter sw,BufferedReader rw,int nVersion,boolean bStore)
	{
		String sz ;
		if( bStore )
		{
			// The version check comes before the try, so nothing is written below version 1, the
			// same as on the read side.
			if( nVersion < 1 ) return ;
			try
			{
				sw.write( new Double(this.getH0()).toString() );
				sw.newLine();
				sw.write( new Double(this.getKb()).toString() );
				sw.newLine();
				sw.write( new Double(this.getKl()).toString() );
				sw.newLine();
				sw.write( new Double(this.getB0()).toString() );
				sw.newLine();
				sw.write( new Double(this.getL0()).toString() );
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
					// If a line is null or bad, parseDouble throws before the later fields are
					// set, so the fields read before it are already overwritten.
					this.setH0( Double.parseDouble(sz) );
					sz = rw.readLine() ;
					this.setKb( Double.parseDouble(sz) );
					sz = rw.readLine() ;
					this.setKl( Double.parseDouble(sz) );
					sz = rw.readLine() ;
					this.setB0( Double.parseDouble(sz) );
					sz = rw.readLine() ;
					this.setL0( Double.parseDouble(sz) );
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	public double getH0()
	{
		return dH0;
	}

	public void setH0(double value)
	{
		dH0 = value;
	}

	public double getKb()
	{
		return dKb;
	}

	public void setKb(double value)
	{
		dKb = value;
	}

	public double getKl()
	{
		return dKl;
	}

	public void setKl(double value)
	{
		dKl = value;
	}

	public double getB0()
	{
		return dB0;
	}

	public void setB0(double value)
	{
		dB0 = value;
	}
	public String getszB0()
	{
		// B0 passes true and L0 passes false to the same Coord helpers, and each setter passes the
		// same flag as its getter so that text can be read back.
		return Coord.RadianStrOut( 3 , dB0 , true ) ;
	}
	public void setszB0(String value)
	{
		dB0 = Coord.GetRadian( 3 , value , true ) ;
	}

	public double getL0()
	{
		return dL0;
	}

	public void setL0(double value)
	{
		dL0 = value;
	}
	public String getszL0()
	{
		return  Coord.RadianStrOut(  3 , dL0 , false ) ;
	}
	public void setszL0( String value)
	{
		dL0 = Coord.GetRadian(3 , value , false ) ;
	}

	@Override
	public ZHDFreeHFixPar clone() 
	{
		// Copies all five fields, since the class has nothing else to carry.
		ZHDFreeHFixPar th = new ZHDFreeHFixPar();
		th.dB0 = this.dB0;
		th.dL0 = this.dL0;
		th.dKb = this.dKb;
		th.dKl = this.dKl;
		th.dH0 = this.dH0;

		return th;
	}
	/**
	 	两个对象相等判断.
	 */
	public static boolean OpEquality(ZHDFreeHFixPar PExp1, ZHDFreeHFixPar PExp2) 
	{
		// Compares in a different order from the stored line order, which does not change the
		// result; a NaN field never matches.
		if (PExp1.dB0 != PExp2.dB0) return false;
		if (PExp1.dL0 != PExp2.dL0) return false;
		if (PExp1.dKb != PExp2.dKb) return false;
		if (PExp1.dKl != PExp2.dKl) return false;
		if (PExp1.dH0 != PExp2.dH0) return false;
		return true;
	}

	public static boolean OpInequality(ZHDFreeHFixPar PExp1, ZHDFreeHFixPar PExp2) 
	{
		if (PExp1.dB0 != PExp2.dB0) return true;
		if (PExp1.dL0 != PExp2.dL0) return true;
		if (PExp1.dKb != PExp2.dKb) return true;
		if (PExp1.dKl != PExp2.dKl) return true;
		if (PExp1.dH0 != PExp2.dH0) return true;
		return false;
	}

}
