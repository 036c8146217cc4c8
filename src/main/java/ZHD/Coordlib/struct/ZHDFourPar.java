/*
 * Holds four doubles: DX, DY, T (kept in radians) and K. It also holds two public fields for
 * encryption state. DataTextOut moves the four values to or from a text stream, one value per
 * line. Encrypt and Decrypt reseed the shared rand generator from a password, then offset DX and
 * DY and scale T and K. clone, OpEquality and OpInequality copy or compare the fields one by one.
 * Decrypt reverses Encrypt only when it is given the same password and rand repeats its draws for
 * the same seed.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/** 
 	四参结构.
 * 
 */
public final class ZHDFourPar implements Serializable
{
	private double dDx ;
	
	private double dDy ;
	
	/**
	 * Starts at 1 while the other values start at 0, but a read whose K line is missing or
	 * unparsable sets it to 0, not back to 1.
	 */
	private double dK = 1 ;
	
	/**
	 * 弧度
	 */
	private double dT ;

	/**
	 * clone copies this field and IsEncrypted below, but DataTextOut does not write them and
	 * OpEquality does not compare them.
	 */
	public double EncryptionPWD ;

	public int IsEncrypted ;
	
	/**
	 * Returns 0 for any text Double.parseDouble rejects, including a null from readLine at end of
	 * stream, so a short record loads zeros instead of failing: "2.5" gives 2.5 and "abc" gives 0.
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
	 * Writes when bStore is true and reads otherwise, both in the line order DX, DY, T, K. Below
	 * version 1 nothing is written or read. An IOException while writing is rethrown unchecked;
	 * while reading it is printed and not rethrown.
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
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	public void Encrypt(double dPwd)
	{
		// Four draws follow in the fixed order DX, DY, T, K, and Decrypt must repeat the same
		// seed, count and order.
		rand.r = (4 + dPwd) ;
		double dBt1 = rand.NextInt(10000000) ;
		double dBt2 = rand.NextInt(10000000) ;
		double dBt3 = rand.NextInt(100) ;
		double dBt4 = rand.NextInt(100) ;
		// DX and DY get the large draws added, while T and K are divided by the small ones, so
		// Decrypt subtracts and multiplies.
		this.setDX( this.getDX() + dBt1 );
		this.setDY( this.getDY() + dBt2 );
		this.setT( this.getT() / dBt3 );
		this.setK( this.getK() / dBt4 );
	}

	public void Decrypt(double dPwd)
	{
		rand.r = (4 + dPwd) ;
		double dBt1 = rand.NextInt(10000000) ;
		double dBt2 = rand.NextInt(10000000) ;
		double dBt3 = rand.NextInt(100) ;
		double dBt4 = rand.NextInt(100) ;
		this.setDX( this.getDX() - dBt1 );
		this.setDY( this.getDY() - dBt2 );
		this.setT( this.getT() * dBt3 );
		this.setK( this.getK() * dBt4 );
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
		// Passes Coord the same first argument, 3, that setszT passes to DMSParser, so the text
		// form and the parser stay in step.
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

	@Override
	public ZHDFourPar clone() 
	{
		ZHDFourPar fr = new ZHDFourPar();
		fr.dDx = this.dDx;
		fr.dDy = this.dDy;
		fr.dK = this.dK;
		fr.dT = this.dT;

		fr.EncryptionPWD = this.EncryptionPWD;
		fr.IsEncrypted = this.IsEncrypted;

		return fr;
	}

	/**
	 	两个对象相等判断.
	 */
	public static boolean OpEquality(ZHDFourPar PExp1, ZHDFourPar PExp2) 
	{
		// The primitive != makes a NaN field never match, even against itself, while 0.0 matches
		// -0.0.
		if (PExp1.dDx != PExp2.dDx) return false;
		if (PExp1.dDy != PExp2.dDy) return false;
		if (PExp1.dK != PExp2.dK) return false;
		if (PExp1.dT != PExp2.dT) return false;
		return true;
	}

	public static boolean OpInequality(ZHDFourPar PExp1, ZHDFourPar PExp2) 
	{
		if (PExp1.dDx != PExp2.dDx) return true;
		if (PExp1.dDy != PExp2.dDy) return true;
		if (PExp1.dK != PExp2.dK) return true;
		if (PExp1.dT != PExp2.dT) return true;
		return false;
	}

}
