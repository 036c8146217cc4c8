package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * Polynomial regression of the datum conversion (Malaysian.CalPolyRegForward): one set of
 * coefficients each for N (latitude), E (longitude) and U (height).
 */
public final class ParaPolyRegression implements Serializable
{
	public ParaPolyRegressionOne N = new ParaPolyRegressionOne();
	public ParaPolyRegressionOne E = new ParaPolyRegressionOne();
	public ParaPolyRegressionOne U = new ParaPolyRegressionOne();

	public double EncryptionPWD;

	public int IsEncrypted;

	private static double MyDoubleParse(String szT)
	{
		try
		{
			return Double.parseDouble(szT);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Writes when bStore is true and reads otherwise: A00, A01, A10, A11 of N, then of E, then of
	 * U, one value a line.
	 */
	public void DataTextOut(BufferedWriter sw, BufferedReader rw, boolean bStore)
	{
		ParaPolyRegressionOne[] all = new ParaPolyRegressionOne[]{N, E, U};
		try
		{
			if (bStore)
			{
				for (ParaPolyRegressionOne p : all)
				{
					sw.write(Double.toString(p.A00));
					sw.newLine();
					sw.write(Double.toString(p.A01));
					sw.newLine();
					sw.write(Double.toString(p.A10));
					sw.newLine();
					sw.write(Double.toString(p.A11));
					sw.newLine();
				}
			}
			else
			{
				for (ParaPolyRegressionOne p : all)
				{
					p.A00 = MyDoubleParse(rw.readLine());
					p.A01 = MyDoubleParse(rw.readLine());
					p.A10 = MyDoubleParse(rw.readLine());
					p.A11 = MyDoubleParse(rw.readLine());
				}
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Decrypt undoes this only with the same dPwd and the same draws.
	 */
	public void Encrypt(double dPwd)
	{
		rand.r = (5 + dPwd);
		ParaPolyRegressionOne[] all = new ParaPolyRegressionOne[]{N, E, U};
		for (ParaPolyRegressionOne p : all)
		{
			p.A00 = p.A00 + rand.NextInt(10000000);
			p.A01 = p.A01 + rand.NextInt(10000000);
			p.A10 = p.A10 + rand.NextInt(10000000);
			p.A11 = p.A11 + rand.NextInt(10000000);
		}
	}

	public void Decrypt(double dPwd)
	{
		rand.r = (5 + dPwd);
		ParaPolyRegressionOne[] all = new ParaPolyRegressionOne[]{N, E, U};
		for (ParaPolyRegressionOne p : all)
		{
			p.A00 = p.A00 - rand.NextInt(10000000);
			p.A01 = p.A01 - rand.NextInt(10000000);
			p.A10 = p.A10 - rand.NextInt(10000000);
			p.A11 = p.A11 - rand.NextInt(10000000);
		}
	}

	@Override
	public ParaPolyRegression clone()
	{
		ParaPolyRegression p = new ParaPolyRegression();
		p.N = this.N.clone();
		p.E = this.E.clone();
		p.U = this.U.clone();
		p.EncryptionPWD = this.EncryptionPWD;
		p.IsEncrypted = this.IsEncrypted;
		return p;
	}

	public static boolean OpEquality(ParaPolyRegression p1, ParaPolyRegression p2)
	{
		return ParaPolyRegressionOne.OpEquality(p1.N, p2.N)
				&& ParaPolyRegressionOne.OpEquality(p1.E, p2.E)
				&& ParaPolyRegressionOne.OpEquality(p1.U, p2.U);
	}
}
