/*
 * Holds one datum's complete coordinate-conversion setup: ellipsoid and model indices, the
 * projection, seven-parameter, four-parameter and height-fix sub-objects, grid headers and file
 * paths, and encrypted licence fields. DataTextOut both writes and reads this setup as one value
 * per line, in the same fixed order in both directions, with blocks gated by version from the
 * highest threshold down to 1 and a version-13 line at the end. Each nested parameter object reads
 * or writes its own block inside that sequence. Both directions also copy several values into
 * static fields of Coord, and reading passes the encryption flag and key down to some sub-objects.
 * OpEquality, OpInequality and clone work field by field over the same members.
 */
package ZHD.Coordlib.struct;

import ZHD.Coordlib.Grid.ZHDBINHead;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

public class ZHDDatumPar implements Serializable
//Datum:基准
//Datum参数基础类
{
	/**
	 * Any parse failure yields 0, including a null line at end of stream, so a short or damaged
	 * file loads with zeros instead of aborting; Double.parseDouble also trims surrounding
	 * whitespace.
	 */
	private static double MyDoubleParse(String re)
	{
		try
		{
			return Double.parseDouble(re);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Same contract as MyDoubleParse: null or non-numeric text becomes 0, so callers cannot tell a
	 * stored 0 from a bad line.
	 */
	private static int MyIntegerParse(String re)
	{
		try
		{
			return Integer.parseInt(re);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Field initializers run before this body, so PPs, SPs, FPs, TFPs, FFPs and pXYGrid already
	 * exist here. Every path string is set to "" so the equals calls in OpEquality and the writes
	 * in DataTextOut never meet null on a fresh object. nVersion 13 makes a new object write every
	 * block.
	 */
	public ZHDDatumPar()
	{
		this.pXYGrid2 = new ZHDBINHead();
		this.pHFixGrid = new ZHDBINHead();
		this.pBFixGrid = new ZHDBINHead();
		this.pLFixGrid = new ZHDBINHead();
		this.PolyRegression = new ParaPolyRegression();
		this.PolyFit = new ParaPolyFit();

		this.XYGridFile2=("");
		this.szHGridFile=("");
		this.szXYGridFile=("");
		this.BGridFile=("");
		this.LGridFile=("");

		this.nHeighModel=(0);
		this.HPs = new ZHDHFixPar();
		this.THPs = new ZHDTGOHFixPar();
		this.FHPs = new ZHDFreeHFixPar();
		this.nHFixModel=(0);
		this.nVersion=(13);
		this.helmertformula=(0);
		this.e2formula=(0);
		this.processingmode=(0);
		this.IsEncrypted=(0);
		this.EncryptionPWD=(0);
		this.UserType=(1);
		this.expirDateYear=(3000);
		this.expirDateMonth=(12);
		this.expirDateDay=(1);
		this.IsLimitDevice=(false);
		this.LimitedDeviceID=("");
		this.IsEnable2ndXYGrid=(0);
		this.expandmethod=(ExpandMethod.unknow);
	}

	private int nSouceEllips = 2;
	public final int getSouceEllips()
	{
		return nSouceEllips;
	}
	public final void setSouceEllips(int value)
	{
		nSouceEllips = value;
	}

	private int nLocalEllips;
	public final int getLocalEllips()
	{
		return nLocalEllips;
	}
	public final void setLocalEllips(int value)
	{
		nLocalEllips = value;
	}

	//投影 
	private int nProjModel;
	/**
	 * Stores the model index and, for 0 or 1, recomputes the zone number in PPs from PPs.getLo(),
	 * converted from radians to degrees; the +0.5 before the int cast rounds a non-negative value
	 * to the nearest integer.
	 */
	public final int getProjModel()
	{
		return nProjModel;
	}
	public final void setProjModel(int value)
	{
		nProjModel = value;
		switch (value)
		{
			// Example: 118.6 degrees gives 118.6/3 = 39.53, then 40.03, stored as 40.
			case 0: //3度带带号
				{
					this.PPs.setAdd((int)(this.PPs.getLo() * 180.0 / Math.PI / 3.0 + 0.5));
				}
				break;
			// Example: 117 degrees gives (117+3)/6 = 20, then 20.5, stored as 20. Any other index
			// leaves the stored zone untouched.
			case 1: //6度带带号
				{
					this.PPs.setAdd((int)((this.PPs.getLo()*180.0/Math.PI+3)/6+0.5));
				}
				break;
		}
	}

	public ZHDProjPars PPs = new ZHDProjPars(true);

	private int nConvertModel;
	public final int getConvertModel()
	{
		return nConvertModel;
	}
	public final void setConvertModel(int value)
	{
		nConvertModel = value;
	}
	//七参数布尔莎模型
	public ZHDSevenPar SPs = new ZHDSevenPar();
	private int nPaneModel; 
	public final int getPaneModel()
	{
		return nPaneModel;
	}
	public final void setPaneModel(int value)
	{
		nPaneModel = value;
	}
	//平面四参数模型
	public ZHDFourPar FPs = new ZHDFourPar();
	public ZHDTGOFourPar TFPs = new ZHDTGOFourPar();
	public ZHDFreeFourPar FFPs = new ZHDFreeFourPar();

	//平面格网修正模型
	public ZHDBINHead pXYGrid = new ZHDBINHead();

	/**
	 * Path of a second plane grid. It is stored only when the version is at least 5, together with
	 * IsEnable2ndXYGrid.
	 */
	public String XYGridFile2;
	public ZHDBINHead pXYGrid2 = new ZHDBINHead();
	private String szXYGridFile;
	public final String getXYGridFile()
	{
		return szXYGridFile;
	}
	public final void setXYGridFile(String value)
	{
		szXYGridFile = value;
	}

	private int nHeighModel;
	public final int getHeightModel()
	{
		return nHeighModel;
	}
	public final void setHeightModel(int value)
	{
		nHeighModel = value;
	}

	public ZHDBINHead pBFixGrid;
	public ZHDBINHead pLFixGrid;
	
	public ZHDBINHead pHFixGrid;
	public ParaPolyRegression PolyRegression;
	public ParaPolyFit PolyFit;
	public String BGridFile;
	public String LGridFile;
	
	public ZHDHFixPar HPs;
	public ZHDTGOHFixPar THPs;
	public ZHDFreeHFixPar FHPs;
	private String szHGridFile;
	public final String getHGridFile()
	{
		return szHGridFile;
	}
	public final void setHGridFile(String value)
	{
		szHGridFile = value;
	}
	
	private int nHFixModel;
	public final int getHFixModel()
	{
		return nHFixModel;
	}
	public final void setHFixModel(int value)
	{
		nHFixModel = value;
	}

	private int nHFixGridRefType;
	public final int getHFixGridRefType(){
		return nHFixGridRefType;
	}
	public final void setHFixGridRefType(int value){
		nHFixGridRefType = value;
	}

	/**
	 * Decides which blocks DataTextOut writes and is passed to each nested object. Reading does
	 * not change it: the stream's version goes into a local variable that only selects which lines
	 * are consumed.
	 */
	public int nVersion;
	public int helmertformula;
	public int e2formula;
	public int processingmode=0;
	public int IsEncrypted=0;
	/**
	 * Key for rand.Encrypt and rand.Decrypt on the licence lines. The key itself is stored
	 * encrypted under the fixed key 3.1415926.
	 */
	public double EncryptionPWD=0;
	public ExpandMethod expandmethod = ExpandMethod.unknow;
	public int UserType=1;
	public int expirDateYear=3000;
	public int expirDateMonth=12;
	public int expirDateDay=1;
	public boolean IsLimitDevice = false;
	public String LimitedDeviceID="";

	public int IsEnable2ndXYGrid=0;

	public int IsEnableBGrid;
	public int IsEnableLGrid;

	/**
	 * When bStore is true, writes to sw; otherwise reads from sr. The reader must see the lines in
	 * exactly the writer's order, so a file written at version v is read back by consuming the
	 * same version-gated blocks. Any IOException is rethrown unchecked.
	 */
	public final void DataTextOut(BufferedWriter sw, BufferedReader sr, boolean bStore)
	{
		try
		{
					if (bStore)
					{
						// The version comes first because the reader needs it to know which blocks
						// follow.
						sw.write(Integer.valueOf(this.nVersion).toString());
				sw.newLine();

					if(this.nVersion>=10)
					{
						sw.write(Integer.valueOf(this.IsEnableBGrid).toString());
						sw.newLine();
						sw.write(this.BGridFile.toString());
						sw.newLine();

						sw.write(Integer.valueOf(this.IsEnableLGrid).toString());
						sw.newLine();
						sw.write(this.LGridFile.toString());
						sw.newLine();
					}

					if(this.nVersion>=9)
					{
						// These two objects handle their own lines and take bStore too, so the
						// identical call reads in load mode.
						this.PolyFit.DataTextOut(sw,sr,bStore);
						this.PolyRegression.DataTextOut(sw,sr,bStore);
					}

					if(this.nVersion>=7)
					{
						// An enum's toString is its constant name, which the reader matches by
						// exact string.
						sw.write(this.expandmethod.toString());
						sw.newLine();
					}

					if(this.nVersion>=6)
					{
						sw.write(Integer.valueOf(this.IsEncrypted).toString());
						sw.newLine();

						// Example: a key of 12.5 becomes "12.500000", then four spaces on each
						// side, then encrypted. On load, parseDouble trims the padding.
						DecimalFormat df = new DecimalFormat("0.000000");
						String fromdata = df.format(this.EncryptionPWD);
						

						sw.write(rand.Encrypt("    "+fromdata+"    ", 3.1415926));
						sw.newLine();

						// Writing also updates the static Coord settings, so saving has a global
						// side effect, just as loading does.
						Coord.IsEncrypted=(this.IsEncrypted);

						if(this.nVersion>=8)
						{
							// Widths 6, 5, 4 and 3 zero-pad each value; for example, year 3000
							// becomes "003000". On load, each is decrypted, parsed as a double and
							// cast to int, so the padding has no effect on the value.
							sw.write(rand.Encrypt("    "+String.format("%06d", this.expirDateYear)+"    ", EncryptionPWD));
							sw.newLine();
							sw.write(rand.Encrypt("    "+String.format("%05d", this.expirDateMonth)+"    ", EncryptionPWD));
							sw.newLine();
							sw.write(rand.Encrypt("    "+String.format("%04d", this.expirDateDay)+"    ", EncryptionPWD));
							sw.newLine();

							sw.write(rand.Encrypt("    "+String.format("%03d", this.UserType)+"    ", EncryptionPWD));
							sw.newLine();

							// The flag and device id are encrypted without padding; the reader
							// decrypts them directly with no numeric parse.
							sw.write(rand.Encrypt(Boolean.toString(this.IsLimitDevice), EncryptionPWD));
							sw.newLine();

							sw.write(rand.Encrypt(this.LimitedDeviceID, EncryptionPWD));
							sw.newLine();
						}
					}
					if(nVersion>=5)
					{
						sw.write(Integer.valueOf(IsEnable2ndXYGrid).toString());
						sw.newLine();
						sw.write(this.XYGridFile2.toString());
						sw.newLine();
					}
					if(nVersion>=4)
					{
						sw.write(Integer.valueOf(processingmode).toString());
						sw.newLine();

						Coord.processingmode=(processingmode);
					}

					if(nVersion>=3)
					{
						sw.write(Integer.valueOf(helmertformula).toString());
						sw.newLine();
						sw.write(Integer.valueOf(e2formula).toString());
						sw.newLine();

						Coord.e2formula=(e2formula);
						Coord.helmertformula=(helmertformula);
					}

					if (nVersion >= 2)
					{
						// These paths are written as is and read back with a plain readLine, with
						// no parsing.
						sw.write(szXYGridFile);
						sw.newLine();
						sw.write(szHGridFile);
						sw.newLine();
					}
					if (nVersion >= 1)
					{
						// The model indices come before the nested blocks, and each nested object
						// gets the version to choose its own fields.
						sw.write(Integer.valueOf(nSouceEllips).toString());
						sw.newLine();
						sw.write(Integer.valueOf(nLocalEllips).toString());
						sw.newLine();
						sw.write(Integer.valueOf(nProjModel).toString());
						sw.newLine();
						sw.write(Integer.valueOf(nConvertModel).toString());
						sw.newLine();
						sw.write(Integer.valueOf(nPaneModel).toString());
						sw.newLine();

						sw.write(Integer.valueOf(nHeighModel).toString());
						sw.newLine();

						sw.write(Integer.valueOf(nHFixModel).toString());
						sw.newLine();

						PPs.DataTextOut(sw, sr, nVersion, bStore);
						SPs.DataTextOut(sw, sr, nVersion, bStore);
						FPs.DataTextOut(sw, sr, nVersion, bStore);
						TFPs.DataTextOut(sw, sr, nVersion, bStore);
						FFPs.DataTextOut(sw, sr, nVersion, bStore);
						HPs.DataTextOut(sw, sr, nVersion, bStore);
						THPs.DataTextOut(sw, sr, nVersion, bStore);
						FHPs.DataTextOut(sw, sr, nVersion, bStore);
					}

					// Because this follows the version-1 block, it is the last line of a
					// version-13 file.
					if(nVersion>=13){
						sw.write(Integer.valueOf(nHFixGridRefType).toString());
						sw.newLine();
					}
						sw.flush();
					}
					else
					{
						// The stream's version goes into a local variable; this.nVersion keeps its
						// current value.
						String szTT = sr.readLine();
						int m_nVersion = MyIntegerParse(szTT);
					if(m_nVersion>=10)
					{
						szTT=sr.readLine();
						this.IsEnableBGrid=MyIntegerParse(szTT);

						szTT=sr.readLine();
						this.BGridFile=(szTT);
						szTT=sr.readLine();
						this.IsEnableLGrid=MyIntegerParse(szTT);
						szTT=sr.readLine();
						this.LGridFile=(szTT);
					}

					if(m_nVersion>=9)
					{
						this.PolyFit.DataTextOut(sw,sr,bStore);
						this.PolyRegression.DataTextOut(sw,sr,bStore);
					}

					if(m_nVersion>=7)
					{
						szTT=sr.readLine();
						// A null line becomes "", and any unmatched text leaves both
						// this.expandmethod and Coord.expandmethod as they were.
						String exmode = szTT==null ? "" : szTT;
						if(exmode.equals("expand"))
						{
							this.expandmethod=(ExpandMethod.expand);
							Coord.expandmethod=(ExpandMethod.expand);
						}
						else if(exmode.equals("translation"))
						{
							this.expandmethod=(ExpandMethod.translation);
							Coord.expandmethod=(ExpandMethod.translation);
						}
						else if(exmode.equals("morph"))
						{
							this.expandmethod=(ExpandMethod.morph);
							Coord.expandmethod=(ExpandMethod.morph);
						}
						else if(exmode.equals("unknow"))
						{
							this.expandmethod=(ExpandMethod.unknow);
							Coord.expandmethod=(ExpandMethod.unknow);
						}
					}

					if(m_nVersion>=6)
					{
						szTT=sr.readLine();
						this.IsEncrypted=MyIntegerParse(szTT);

						// An exception from rand.Decrypt is ignored, so EncryptionPWD keeps its
						// previous value.
						try
						{
							szTT=sr.readLine();
							this.EncryptionPWD=MyDoubleParse(rand.Decrypt(szTT, 3.1415926));
						}
						catch(Exception err)
						{
							
						}

						Coord.IsEncrypted=(this.IsEncrypted);

						if(m_nVersion>=8)
						{
							szTT=sr.readLine();
							// This is decrypted with the key read just above, so the key line must
							// come before these six lines.
							this.expirDateYear=(int)MyDoubleParse(rand.Decrypt(szTT, this.EncryptionPWD));

							szTT=sr.readLine();
							this.expirDateMonth=(int)MyDoubleParse(rand.Decrypt(szTT, this.EncryptionPWD));

							szTT=sr.readLine();
							this.expirDateDay=(int)MyDoubleParse(rand.Decrypt(szTT, this.EncryptionPWD));

							szTT=sr.readLine();
							this.UserType=(int)MyDoubleParse(rand.Decrypt(szTT, EncryptionPWD));

							szTT=sr.readLine();
							this.IsLimitDevice=Boolean.parseBoolean(rand.Decrypt(szTT, EncryptionPWD));

							szTT=sr.readLine();
							this.LimitedDeviceID=rand.Decrypt(szTT, EncryptionPWD);
						}
					}
					else
					{
						this.IsEncrypted=(0);
						this.EncryptionPWD=(0);
						Coord.IsEncrypted=(0);

						if (m_nVersion >= 8)
						{
							this.expirDateYear=(3000);
							this.expirDateMonth=(12);
							this.expirDateDay=(1);
							this.UserType=(1);
						}
					}

					if(m_nVersion>=5)
					{
						szTT=sr.readLine();
						this.IsEnable2ndXYGrid=MyIntegerParse(szTT);
						szTT = sr.readLine();
						this.XYGridFile2=(szTT);
					}

					if(m_nVersion>=4)
					{
						szTT=sr.readLine();
						this.processingmode=MyIntegerParse(szTT);
						Coord.processingmode=(this.processingmode);
					}

					if(m_nVersion>=3)
					{
						szTT=sr.readLine();
						this.helmertformula=MyIntegerParse(szTT);
						szTT=sr.readLine();
						this.e2formula=MyIntegerParse(szTT);

						Coord.helmertformula=(this.helmertformula);
						Coord.e2formula=(this.e2formula);
					}
						// A missing line leaves these fields null, because readLine returns null
						// at end of stream.
						if (m_nVersion >= 2)
						{
							szXYGridFile = sr.readLine();
							szHGridFile = sr.readLine();
						}

						if (m_nVersion >= 1)
						{
							szTT = sr.readLine();
							this.nSouceEllips = MyIntegerParse(szTT);
							szTT = sr.readLine();
							this.nLocalEllips = MyIntegerParse(szTT);
							szTT = sr.readLine();
							// Direct assignment skips setProjModel, so no zone number is
							// recomputed; PPs reads its own stored values from its block below.
							this.nProjModel = MyIntegerParse(szTT);
							szTT = sr.readLine();
							this.nConvertModel = MyIntegerParse(szTT);
							szTT = sr.readLine();
							this.nPaneModel = MyIntegerParse(szTT);

							szTT = sr.readLine();
							this.nHeighModel = MyIntegerParse(szTT);

							szTT = sr.readLine();
							this.nHFixModel = MyIntegerParse(szTT);

							PPs.DataTextOut(sw, sr, m_nVersion, bStore);
							SPs.DataTextOut(sw, sr, m_nVersion, bStore);
							FPs.DataTextOut(sw, sr, m_nVersion, bStore);
							TFPs.DataTextOut(sw, sr, m_nVersion, bStore);
							FFPs.DataTextOut(sw, sr,m_nVersion, bStore);
							HPs.DataTextOut(sw, sr, m_nVersion, bStore);
							THPs.DataTextOut(sw, sr, m_nVersion, bStore);
							FHPs.DataTextOut(sw, sr, m_nVersion, bStore);
						}

						if(m_nVersion>=13){
							szTT = sr.readLine();
							this.nHFixGridRefType = MyIntegerParse(szTT);
						}

						// After every block is read, the flag and key go to only these six
						// objects: PPs, SPs, FPs, HPs, PolyFit and PolyRegression. TFPs, FFPs,
						// THPs and FHPs get nothing, and the write path does no such propagation.
						this.PPs.IsEncrypted=(this.IsEncrypted);
						this.SPs.IsEncrypted=(this.IsEncrypted);
						this.FPs.IsEncrypted=(this.IsEncrypted);
						this.HPs.IsEncrypted=(this.IsEncrypted);
						this.PolyFit.IsEncrypted=(this.IsEncrypted);
						this.PolyRegression.IsEncrypted=(this.IsEncrypted);

						this.PPs.EncryptionPWD=(this.EncryptionPWD);
						this.SPs.EncryptionPWD=(this.EncryptionPWD);
						this.FPs.EncryptionPWD=(this.EncryptionPWD);
						this.HPs.EncryptionPWD=(this.EncryptionPWD);
						this.PolyFit.EncryptionPWD=(this.EncryptionPWD);
						this.PolyRegression.EncryptionPWD=(this.EncryptionPWD);
					}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * A version mismatch returns false at once. Otherwise the && chain stops at the first
	 * difference, and the key is compared with == on doubles. pXYGrid2, pBFixGrid and pLFixGrid
	 * are not part of the comparison.
	 */
	public static boolean OpEquality(ZHDDatumPar p1,ZHDDatumPar p2)
	{
		if(p1.nVersion!=p2.nVersion)
			return false;
		else
			return p1.expandmethod==p2.expandmethod
			&&p1.LGridFile.equals(p2.LGridFile)
			&&p1.IsEnableLGrid==p2.IsEnableLGrid
			&&p1.BGridFile.equals(p2.BGridFile)
			&&p1.IsEnableBGrid==p2.IsEnableBGrid
			&&ParaPolyRegression.OpEquality(p1.PolyRegression,p2.PolyRegression)
			&&ParaPolyFit.OpEquality(p1.PolyFit,p2.PolyFit)		
			&&p1.expirDateDay==p2.expirDateDay
			&&p1.expirDateMonth==p2.expirDateMonth
			&&p1.expirDateYear==p2.expirDateYear
			&&p1.UserType==p2.UserType
			&&p1.IsLimitDevice==p2.IsLimitDevice
			&&p1.LimitedDeviceID.equals(p2.LimitedDeviceID)
			&&p1.IsEncrypted==p2.IsEncrypted
			&&p1.EncryptionPWD==p2.EncryptionPWD
			&&p1.XYGridFile2.equals(p2.XYGridFile2)
			&&p1.IsEnable2ndXYGrid==p2.IsEnable2ndXYGrid
			&&p1.processingmode==p2.processingmode
			&&p1.e2formula==p2.e2formula
			&&p1.helmertformula==p2.helmertformula
			&&p1.nConvertModel==p2.nConvertModel
			&&p1.nHeighModel==p2.nHeighModel
			&&p1.nHFixModel==p2.nHFixModel
			&&p1.nLocalEllips==p2.nLocalEllips
			&&p1.nPaneModel==p2.nPaneModel
			&&p1.nProjModel==p2.nProjModel
			&&p1.nSouceEllips==p2.nSouceEllips
			&&p1.szHGridFile.equals(p2.szHGridFile)
			&&p1.szXYGridFile.equals(p2.szXYGridFile)
			&&ZHDFourPar.OpEquality(p1.FPs,p2.FPs)
			&&ZHDFreeHFixPar.OpEquality(p1.FHPs,p2.FHPs)
			&&ZHDFreeFourPar.OpEquality(p1.FFPs,p2.FFPs)
			&&ZHDHFixPar.OpEquality(p1.HPs,p2.HPs)
			&&ZHDProjPars.OpEquality(p1.PPs,p2.PPs)
			&&ZHDSevenPar.OpEquality(p1.SPs,p2.SPs)
			&&ZHDTGOFourPar.OpEquality(p1.TFPs,p2.TFPs)
			&&ZHDTGOHFixPar.OpEquality(p1.THPs,p2.THPs)
			&&ZHDBINHead.OpEquality(p1.pHFixGrid,p2.pHFixGrid)
			&&ZHDBINHead.OpEquality(p1.pXYGrid,p2.pXYGrid)
			&&p1.nHFixGridRefType==p2.nHFixGridRefType;
	}
	/**
	 * Exact negation of the OpEquality chain. A field added to one method must be added to the
	 * other, or the two stop being complementary.
	 */
	public static boolean OpInequality(ZHDDatumPar p1,ZHDDatumPar p2)
	{
		if(p1.nVersion!=p2.nVersion)
			return true;
		else
			return !(p1.expandmethod==p2.expandmethod
			&&p1.LGridFile.equals(p2.LGridFile)
			&&p1.IsEnableLGrid==p2.IsEnableLGrid
			&&p1.BGridFile.equals(p2.BGridFile)
			&&p1.IsEnableBGrid==p2.IsEnableBGrid
			&&ParaPolyRegression.OpEquality(p1.PolyRegression,p2.PolyRegression)
			&&ParaPolyFit.OpEquality(p1.PolyFit,p2.PolyFit)		
			&&p1.expirDateDay==p2.expirDateDay
			&&p1.expirDateMonth==p2.expirDateMonth
			&&p1.expirDateYear==p2.expirDateYear
			&&p1.UserType==p2.UserType
			&&p1.IsLimitDevice==p2.IsLimitDevice
			&&p1.LimitedDeviceID.equals(p2.LimitedDeviceID)
			&&p1.IsEncrypted==p2.IsEncrypted
			&&p1.EncryptionPWD==p2.EncryptionPWD
			&&p1.XYGridFile2.equals(p2.XYGridFile2)
			&&p1.IsEnable2ndXYGrid==p2.IsEnable2ndXYGrid
			&&p1.processingmode==p2.processingmode
			&&p1.e2formula==p2.e2formula
			&&p1.helmertformula==p2.helmertformula
			&&p1.nConvertModel==p2.nConvertModel
			&&p1.nHeighModel==p2.nHeighModel
			&&p1.nHFixModel==p2.nHFixModel
			&&p1.nLocalEllips==p2.nLocalEllips
			&&p1.nPaneModel==p2.nPaneModel
			&&p1.nProjModel==p2.nProjModel
			&&p1.nSouceEllips==p2.nSouceEllips
			&&p1.szHGridFile.equals(p2.szHGridFile)
			&&p1.szXYGridFile.equals(p2.szXYGridFile)
			&&ZHDFourPar.OpEquality(p1.FPs,p2.FPs)
			&&ZHDFreeHFixPar.OpEquality(p1.FHPs,p2.FHPs)
			&&ZHDFreeFourPar.OpEquality(p1.FFPs,p2.FFPs)
			&&ZHDHFixPar.OpEquality(p1.HPs,p2.HPs)
			&&ZHDProjPars.OpEquality(p1.PPs,p2.PPs)
			&&ZHDSevenPar.OpEquality(p1.SPs,p2.SPs)
			&&ZHDTGOFourPar.OpEquality(p1.TFPs,p2.TFPs)
			&&ZHDTGOHFixPar.OpEquality(p1.THPs,p2.THPs)
			&&ZHDBINHead.OpEquality(p1.pHFixGrid,p2.pHFixGrid)
			&&ZHDBINHead.OpEquality(p1.pXYGrid,p2.pXYGrid)
			&&p1.nHFixGridRefType==p2.nHFixGridRefType);
	}

	/**
	 * Starts from a fresh constructed instance, so the copy's nVersion is the constructor's 13
	 * whatever this object holds. Strings are shared, and nested objects are copied through their
	 * own clone.
	 */
	@Override
	public final Object clone() {
		ZHDDatumPar res=new ZHDDatumPar();
		res.PolyRegression=(ParaPolyRegression)this.PolyRegression.clone();
		res.PolyFit=(ParaPolyFit)this.PolyFit.clone();

		res.expandmethod=(this.expandmethod);

		res.expirDateDay=this.expirDateDay;
		res.expirDateMonth=this.expirDateMonth;
		res.expirDateYear=this.expirDateYear;
		res.UserType=this.UserType;
		res.IsLimitDevice=this.IsLimitDevice;
		res.LimitedDeviceID=this.LimitedDeviceID;

		res.IsEncrypted=this.IsEncrypted;
		res.EncryptionPWD=this.EncryptionPWD;

		res.IsEnable2ndXYGrid=this.IsEnable2ndXYGrid;
		res.XYGridFile2=this.XYGridFile2;

		res.IsEnableBGrid=this.IsEnableBGrid;
		res.BGridFile=this.BGridFile;

		res.IsEnableLGrid=this.IsEnableLGrid;
		res.LGridFile=this.LGridFile;

		res.processingmode=this.processingmode;
		res.helmertformula=this.helmertformula;
		res.e2formula=this.e2formula;

		res.setSouceEllips(this.getSouceEllips());
		res.setLocalEllips(this.getLocalEllips());
		// This runs the zone recomputation against res's default PPs, which the next line replaces
		// with a clone of this.PPs. The copy therefore keeps the source's stored zone.
		res.setProjModel(this.getProjModel());
		res.PPs=(ZHDProjPars)this.PPs.clone();
		res.setConvertModel(this.getConvertModel());
		res.SPs=(ZHDSevenPar)this.SPs.clone();
		res.setPaneModel(this.getPaneModel());
		res.FPs=(ZHDFourPar)this.FPs.clone();
		res.TFPs=(ZHDTGOFourPar)this.TFPs.clone();
		res.FFPs=(ZHDFreeFourPar)this.FFPs.clone();

		res.pXYGrid=(ZHDBINHead)this.pXYGrid.clone();
		res.pXYGrid2=(ZHDBINHead)this.pXYGrid2.clone();
		res.setXYGridFile(this.getXYGridFile());

		res.setHeightModel(this.getHeightModel());

		res.pBFixGrid=(ZHDBINHead)this.pBFixGrid.clone();
		res.pLFixGrid=(ZHDBINHead)this.pLFixGrid.clone();
		
		res.pHFixGrid=(ZHDBINHead)this.pHFixGrid.clone();
		res.setHGridFile(this.getHGridFile());

		res.HPs=(ZHDHFixPar)this.HPs.clone();
		res.THPs=(ZHDTGOHFixPar)this.THPs.clone();
		res.FHPs=(ZHDFreeHFixPar)this.FHPs.clone();
		res.setHFixModel(this.getHFixModel());
		res.setHFixGridRefType(this.getHFixGridRefType());

		return res;
	}
	

}
