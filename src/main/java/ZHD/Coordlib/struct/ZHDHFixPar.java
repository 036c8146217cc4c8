/*
 * Holds six coefficients A to F, a point X0, Y0 and two public encryption fields. DataTextOut
 * stores or loads the values based on the version, and Encrypt and Decrypt reseed the shared rand
 * generator from a password and change only A to F. GetString builds a labelled listing of all
 * eight values. clone copies every field, and OpEquality and OpInequality compare the eight values
 * exactly. Decrypt reverses Encrypt only with the same password and the same draws from rand.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/** 
 	拟合参数.
 * 
 */
public final class ZHDHFixPar implements Serializable
{
	private double dA ;
	
	private double dB ;
	
	private double dC ;
	
	private double dD ;
	
	private double dE ;
	
	private double dF ;
	
	/**
	 * Stored only from version 11 on, and left untouched by Encrypt and Decrypt.
	 */
	private double dX0 ;
	
	private double dY0 ;

	/**
	 * clone copies this field and IsEncrypted, but DataTextOut does not store them and OpEquality
	 * does not compare them.
	 */
	public double EncryptionPWD ;

	public int IsEncrypted ;
	
	/**
	 * Turns null or unparsable lines into 0, so a load that runs out of lines fills zeros and does
	 * not fail.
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
	 * X0 and Y0 come first, and only from version 11 on. Versions 1 to 10 hold just A to F, and
	 * loading one leaves X0 and Y0 as they were. Store and load must apply the same version tests,
	 * or each later line lands in the wrong field. IOException ends the pass and is rethrown
	 * unchecked.
	 */
	public void DataTextOut(BufferedWriter sw,BufferedReader rw,int nVersion,boolean bStore)
	{
		String sz ;
		try
		{
			// Both branches sit inside one try, so an IOException on read is rethrown just as it
			// is on write.
			if( bStore )
			{
				// For example, version 11 writes eight lines (X0, Y0, then A to F), version 5
				// writes six (A to F) and version 0 writes none.
				if( nVersion >= 11 )
				{
					sw.write( new Double(this.getX0()).toString() );
					sw.newLine();
					sw.write( new Double(this.getY0()).toString() );
					sw.newLine();
				}
				if( nVersion >= 1 )
				{
					sw.write( new Double(this.getA()).toString() );
					sw.newLine();
					sw.write( new Double(this.getB()).toString() );
					sw.newLine();
					sw.write( new Double(this.getC()).toString() );
					sw.newLine();
					sw.write( new Double(this.getD()).toString() );
					sw.newLine();
					sw.write( new Double(this.getE()).toString() );
					sw.newLine();
					sw.write( new Double(this.getF()).toString() );
					sw.newLine();
				}
			}
			else
			{
				// These gates mirror the write gates above; loading version-11 data as version 10
				// would put X0 into A and shift every later field by two.
				if( nVersion >= 11 )
				{
					sz = rw.readLine() ;
					this.setX0( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setY0( MyDoubleParse(sz) );
				}
				if( nVersion >= 1 )
				{
					sz = rw.readLine() ;
					this.setA( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setB( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setC( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setD( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setE( MyDoubleParse(sz) );
					sz = rw.readLine() ;
					this.setF( MyDoubleParse(sz) );
				}
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void Encrypt( double dPwd )
	{
		double dBt1,dBt2,dBt3,dBt4,dBt5,dBt6 ;
		// The seed is 6 plus the password, where ZHDFourPar uses 4, so the two classes seed rand
		// differently for the same password.
		rand.r =(double)( 6 + dPwd );
		// One large draw for A and five small ones for B to F, made in this order; Decrypt makes
		// the same six draws in the same order.
		dBt1 = rand.NextInt(10000000);
		dBt2 = rand.NextInt(100);
		dBt3 = rand.NextInt(100);
		dBt4 = rand.NextInt(100);
		dBt5 = rand.NextInt(100);
		dBt6 = rand.NextInt(100);
		// A gets an offset added, while B to F are divided, so Decrypt subtracts from A and
		// multiplies B to F by the same draws.
		this.setA( this.getA() + dBt1 );
		this.setB( this.getB() / dBt2 );
		this.setC( this.getC() / dBt3 );
		this.setD( this.getD() / dBt4 );
		this.setE( this.getE() / dBt5 );
		this.setF( this.getF() / dBt6 );
	}

	public void Decrypt( double dPwd )
	{
		double dBt1,dBt2,dBt3,dBt4,dBt5,dBt6 ;
		// Must use the same seed formula as Encrypt, or A to F come back altered.
		rand.r = (double)(6 + dPwd) ;
		dBt1 = rand.NextInt(10000000);
		dBt2 = rand.NextInt(100);
		dBt3 = rand.NextInt(100);
		dBt4 = rand.NextInt(100);
		dBt5 = rand.NextInt(100);
		dBt6 = rand.NextInt(100);
		this.setA( this.getA() - dBt1 );
		this.setB( this.getB() * dBt2 );
		this.setC( this.getC() * dBt3 );
		this.setD( this.getD() * dBt4 );
		this.setE( this.getE() * dBt5 );
		this.setF( this.getF() * dBt6 );
	}

	public String GetString()
	{
		String sz ;
		sz="";
		// Lists A to F before X0 and Y0, the reverse of the stored order, each as a label, the
		// value and CRLF; for example A = 1.5 gives "A:1.5" followed by a line break.
		sz += "A:" + new Double(this.getA()).toString() + "\r\n";
		sz += "B:" + new Double(this.getB()).toString() + "\r\n";
		sz += "C:" + new Double(this.getC()).toString() + "\r\n";
		sz += "D:" + new Double(this.getD()).toString() + "\r\n";
		sz += "E:" + new Double(this.getE()).toString() + "\r\n";
		sz += "F:" + new Double(this.getF()).toString() + "\r\n";
		sz += "X0:" + new Double(this.getX0()).toString() + "\r\n";
		sz += "Y0:" + new Double(this.getY0()).toString() + "\r\n";
		return sz;
	}

	public double getA()
	{
		return dA;
	}

	public void setA(double value)
	{
		dA = value;
	}

	public double getB()
	{
		return dB;
	}


	public void setB(double value)
	{
		dB = value;
	}

	public double getC()
	{
		return dC;
	}

	public void setC(double value)
	{
		dC = value;
	}

	public double getD()
	{
		return dD;
	}

	public void setD(double value)
	{
		dD = value;
	}

	public double getE()
	{
		return dE;
	}

	public void setE(double value)
	{
		dE = value;
	}

	public double getF()
	{
		return dF;
	}

	public void setF(double value)
	{
		dF = value;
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
	public ZHDHFixPar clone()
	{
		// Copies the eight values and both encryption fields.
		ZHDHFixPar ha = new ZHDHFixPar();
		ha.dA = this.dA;
		ha.dB = this.dB;
		ha.dC = this.dC;
		ha.dD = this.dD;
		ha.dE = this.dE;
		ha.dF = this.dF;
		ha.dX0 = this.dX0;
		ha.dY0 = this.dY0;

		ha.EncryptionPWD = this.EncryptionPWD;
		ha.IsEncrypted = this.IsEncrypted;
		return ha;
	}
	/**
	 	两个对象相等判断.
	 */
	public static boolean OpEquality(ZHDHFixPar PExp1, ZHDHFixPar PExp2)
	{
		// The encryption fields are not checked, so an encrypted copy and a plain copy holding
		// equal numbers compare equal, and a NaN never matches.
		if (PExp1.dA != PExp2.dA) return false;
		if (PExp1.dB != PExp2.dB) return false;
		if (PExp1.dC != PExp2.dC) return false;
		if (PExp1.dD != PExp2.dD) return false;
		if (PExp1.dE != PExp2.dE) return false;
		if (PExp1.dF != PExp2.dF) return false;
		if (PExp1.dX0 != PExp2.dX0) return false;
		if (PExp1.dY0 != PExp2.dY0) return false;
		return true;
	}
	public static boolean OpInequality(ZHDHFixPar PExp1, ZHDHFixPar PExp2)
	{
		// The exact negation of OpEquality over the same eight fields.
		if (PExp1.dA != PExp2.dA) return true;
		if (PExp1.dB != PExp2.dB) return true;
		if (PExp1.dC != PExp2.dC) return true;
		if (PExp1.dD != PExp2.dD) return true;
		if (PExp1.dE != PExp2.dE) return true;
		if (PExp1.dF != PExp2.dF) return true;
		if (PExp1.dX0 != PExp2.dX0) return true;
		if (PExp1.dY0 != PExp2.dY0) return true;
		return false;
	}

}
