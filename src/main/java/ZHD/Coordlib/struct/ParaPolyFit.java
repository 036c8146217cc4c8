package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * Plane polynomial fit (Malaysian.CalPolyFitForward): one set of coefficients each for N (x) and
 * E (y).
 */
public final class ParaPolyFit implements Serializable
{
	public ParaPolyFitOne N = new ParaPolyFitOne();
	public ParaPolyFitOne E = new ParaPolyFitOne();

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
	 * Writes when bStore is true and reads otherwise: A1 to A5, OriCsni, OriRso and R of N, then
	 * of E, one value a line.
	 */
	public void DataTextOut(BufferedWriter sw, BufferedReader rw, boolean bStore)
	{
		ParaPolyFitOne[] all = new ParaPolyFitOne[]{N, E};
		try
		{
			if (bStore)
			{
				for (ParaPolyFitOne p : all)
				{
					double[] v = new double[]{p.A1, p.A2, p.A3, p.A4, p.A5, p.OriCsni, p.OriRso, p.R};
					for (double d : v)
					{
						sw.write(Double.toString(d));
						sw.newLine();
					}
				}
			}
			else
			{
				for (ParaPolyFitOne p : all)
				{
					p.A1 = MyDoubleParse(rw.readLine());
					p.A2 = MyDoubleParse(rw.readLine());
					p.A3 = MyDoubleParse(rw.readLine());
					p.A4 = MyDoubleParse(rw.readLine());
					p.A5 = MyDoubleParse(rw.readLine());
					p.OriCsni = MyDoubleParse(rw.readLine());
					p.OriRso = MyDoubleParse(rw.readLine());
					p.R = MyDoubleParse(rw.readLine());
				}
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Decrypt undoes this only with the same dPwd and the same draws. The origins are not changed.
	 */
	public void Encrypt(double dPwd)
	{
		rand.r = (6 + dPwd);
		ParaPolyFitOne[] all = new ParaPolyFitOne[]{N, E};
		for (ParaPolyFitOne p : all)
		{
			p.R = p.R + rand.NextInt(10000000);
			p.A1 = p.A1 + rand.NextInt(10000000);
			p.A2 = p.A2 + rand.NextInt(10000000);
			p.A3 = p.A3 + rand.NextInt(10000000);
			p.A4 = p.A4 + rand.NextInt(10000000);
			p.A5 = p.A5 + rand.NextInt(10000000);
		}
	}

	public void Decrypt(double dPwd)
	{
		rand.r = (6 + dPwd);
		ParaPolyFitOne[] all = new ParaPolyFitOne[]{N, E};
		for (ParaPolyFitOne p : all)
		{
			p.R = p.R - rand.NextInt(10000000);
			p.A1 = p.A1 - rand.NextInt(10000000);
			p.A2 = p.A2 - rand.NextInt(10000000);
			p.A3 = p.A3 - rand.NextInt(10000000);
			p.A4 = p.A4 - rand.NextInt(10000000);
			p.A5 = p.A5 - rand.NextInt(10000000);
		}
	}

	@Override
	public ParaPolyFit clone()
	{
		ParaPolyFit p = new ParaPolyFit();
		p.N = this.N.clone();
		p.E = this.E.clone();
		p.EncryptionPWD = this.EncryptionPWD;
		p.IsEncrypted = this.IsEncrypted;
		return p;
	}

	public static boolean OpEquality(ParaPolyFit p1, ParaPolyFit p2)
	{
		return ParaPolyFitOne.OpEquality(p1.N, p2.N) && ParaPolyFitOne.OpEquality(p1.E, p2.E);
	}
}
