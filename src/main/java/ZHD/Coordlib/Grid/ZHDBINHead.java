/*
 * Reads the header of a binary grid file and single float cells from its body. One of the static
 * readers picks one of four header layouts by a type code and fills a head object: geographic
 * bounds, spacing, row and column counts, flags, a name, and HeadOffset, the byte where cell data
 * begins. All multi-byte numbers go through the myRead helpers, which turn little-endian file
 * bytes into Java values. GetValueAt then uses the counts, name prefix, move flag and HeadOffset
 * to find a cell's byte position, so a reader must fill the head first.
 */
package ZHD.Coordlib.Grid;

import com.zhd.core.data.RefObject;

import java.io.RandomAccessFile;
import java.io.Serializable;

public class ZHDBINHead implements Serializable
{
	//region 属性、变量

//    /// <summary>
//    /// 纬度最小值
//    /// </summary>
	private double glamn;
	public final double getGLAMN()
	{
		return glamn;
	}
	public final String getszGLAMN()
	{
		return String.format("%.1f", glamn);
	}
//    /// <summary>
//    /// 经度最小值
//    /// </summary>
	private double glomn;
	public final double getGLOMN()
	{
		return glomn;
	}
	public final String getszGLOMN()
	{
		return String.format("%.1f", glomn);
	}
//    /// <summary>
//    /// 纬度分辨率
//    /// </summary>
	private double dla;
	public final double getDLA()
	{
		return dla;
	}
	/**
	 * The spacing is shown multiplied by 60, so a spacing of 0.25 formats as "15.0".
	 */
	public final String getszDLA()
	{
		return String.format("%.1f", dla * 60);
	}
//    /// <summary>
//    /// 经度分辨率
//    /// </summary>
	private double dlo;
	public final double getDLO()
	{
		return dlo;
	}
	public final String getszDLO()
	{
		return String.format("%.1f", dlo * 60);
	}
//    /// <summary>
//    /// 纬度数目
//    /// </summary>
	private int nla;
	public final int getNLA()
	{
		return nla;
	}
//    /// <summary>
//    /// 经度数目
//    /// </summary>
	private int nlo;
	public final int getNLO()
	{
		return nlo;
	}
//    /// <summary>
//    /// 全球扭曲修正
//    /// </summary>
	private int ikind;
	public final int getKind()
	{
		return ikind;
	}
//    /// <summary>
//    /// 经度最大值
//    /// </summary>
	private double glomx;
	public final double getGLOMX()
	{
		return glomx;
	}
	public final String getszGLOMX()
	{
		return String.format("%.1f", glomx);
	}
//    /// <summary>
//    /// 纬度最大值
//    /// </summary>
	private double glamx;
	public final double getGLAMX()
	{
		return glamx;
	}
	public final String getszGLAMX()
	{
		return String.format("%.1f", glamx);
	}
//    /// <summary>
//    /// 模型标识
//    /// </summary>
	private int imodel;
	public final int getModel()
	{
		return imodel;
	}
	public final void setModel(int value)
	{
		imodel = value;
	}
//    /// <summary>
//    /// 经度模式，大地水准面中用，是否有360范围转化
//    /// </summary>
	private int imove;
	public final int getMove()
	{
		return imove;
	}
//    /// <summary>
//    /// 名称
//    /// </summary>
	private String name;
	public final String getName()
	{
		return name;
	}
	/**
	 * No method here fills this array. OpEquality compares it by reference, and clone copies its
	 * elements.
	 */
	public byte[] buffer = null;
	/**
	 * The byte position of the first cell value. GetValueAt adds 4 bytes per cell for one value,
	 * or 8 bytes for two, to this offset.
	 */
	public int HeadOffset = 0;  //有的头在文件中的偏移量
	public String FilePath = "";

	public ZHDBINHead()
	{
	}

	/** 
	 获取指定经度，纬度的单个或双个数值

	 @param reader 格网文件
	 @param Hi 纬度
	 @param Wi 经度
	 @param dimention 一个数，或两个数
	 @param col 第几列
	 @return 单个数值
	*/
	public final float GetValueAt(RandomAccessFile reader, int Hi, int Wi, int dimention, int col)
	{
		try
		{

			// With move mode on, rows are counted from the end of the file. For NLA=10, NLO=20,
			// Hi=2 and Wi=3 the index is (10-2-1)*20+3=143, so a one-value cell is read at
			// HeadOffset+572. A GGF name in this mode skips the read and falls through to return
			// 0.
			if (getMove() == 1)
			{
				// GGF文件在此模式下不读取，返回0
				if (!getName().substring(0, 3).equals("GGF"))
				{
					int index = getNLA() - Hi - 1;
					index = index * getNLO() + Wi;

					// Two-value cells store their floats one after the other. Column 1 is the
					// first float and any other col is the second, 4 bytes on. A dimention other
					// than 1 or 2 does no seek, so the float is read at the reader's current
					// position.
					if (dimention == 1)
					{
						reader.seek(HeadOffset + index * 4);
					}
					else if (dimention == 2)
					{
						if (col == 1)
						{
							reader.seek(HeadOffset + index * 8);
						}
						else
						{
							reader.seek(HeadOffset + index * 8 + 4);
						}
					}

					float f = myReadFloat(reader);

					return f;

				}
			}
			else
			{


				// GGF files use the same reversed row order as move mode.
				if (getName().substring(0, 3).equals("GGF"))
				{
					int index = ((getNLA() - Hi - 1) * getNLO()) + Wi;




					if (dimention == 1)
					{
						reader.seek(HeadOffset + index * 4);
					}
					else if (dimention == 2)
					{
						if (col == 1)
						{
							reader.seek(HeadOffset + index * 8);
						}
						else
						{
							reader.seek(HeadOffset + index * 8 + 4);
						}
					}


					float f = myReadFloat(reader);

					return f;


				}
				else
				{
					// Other files store row Hi counting from the start. For NLO=20, Hi=2 and Wi=3
					// the index is 43, so a BIN file with offset 44 reads at byte 44+172=216.
					int index = (getNLO() * Hi) + Wi;



					if (dimention == 1)
					{
						reader.seek(HeadOffset + index * 4);
					}
					else if (dimention == 2)
					{
						if (col == 1)
						{
							reader.seek(HeadOffset + index * 8);
						}
						else
						{
							reader.seek(HeadOffset + index * 8 + 4);
						}
					}

					float f = myReadFloat(reader);

					return f;

				}
			}
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	/** 
	 根据Gridfile初始化本实例对象

	 @param szGridFile 文件路径
	 @param nFileType 文件类型：1.ZGF文件;2.GGF文件;3.bin文件;4.GRD文件
	 @param head 读取结果
	 @return 成功返回true,否则false
	*/
	public static boolean ReadHGridFileHead(String szGridFile, int nFileType, RefObject<ZHDBINHead> head)
	{

		// FilePath is set before the file is opened, so it stays set even when the method returns
		// false. head.argvalue must already hold an object.
		head.argvalue.FilePath = szGridFile;
		try
		{

			RandomAccessFile reader = new RandomAccessFile(szGridFile, "r");

			try
			{
				//读取BIN文件
				switch (nFileType)
				{
					// GGF: a 32-byte name at offset 16 is decoded with the platform charset. After
					// it come six doubles and two ints, ending at byte 104. The model is a short
					// at byte 136, stored minus one, and cells begin at 146.
					case 2:

						reader.seek(16);
						byte[] Buffer = new byte[32];
						reader.read(Buffer);
						char[] ch = new String(Buffer).toCharArray();
						StringBuilder str = new StringBuilder();
						str.append(ch);
						head.argvalue.name = "GGF:" + str.toString();
						head.argvalue.glamn = myReadDouble(reader);
						head.argvalue.glamx = myReadDouble(reader);
						head.argvalue.glomn = myReadDouble(reader);
						head.argvalue.glomx = myReadDouble(reader);
						head.argvalue.dla = myReadDouble(reader);
						head.argvalue.dlo = myReadDouble(reader);
						head.argvalue.nla = myReadInt(reader);
						head.argvalue.nlo = myReadInt(reader);

						int nmode;
						reader.seek(136);
						nmode = myReadShort(reader);
						head.argvalue.imodel = nmode - 1;
						head.argvalue.imove = 0;
						head.argvalue.ikind = 1; //GGF定为全球文件

						reader.seek(146);
						head.argvalue.HeadOffset = 146; //在文件中的头的偏移量
						break;

					// BIN: four doubles (32 bytes) and three ints (12 bytes) from byte 0 make up
					// the 44-byte header. The int read into ikind is replaced by 1 below, and
					// reading it keeps the header length at 44.
					case 3:

						head.argvalue.glamn = myReadDouble(reader);
						head.argvalue.glomn = myReadDouble(reader);
						head.argvalue.dla = myReadDouble(reader);
						head.argvalue.dlo = myReadDouble(reader);
						head.argvalue.nla = myReadInt(reader);
						head.argvalue.nlo = myReadInt(reader);

						head.argvalue.ikind = myReadInt(reader);

						//BinGEOID99 右上经纬度
						head.argvalue.glamx = head.argvalue.getGLAMN() + (head.argvalue.getNLA() - 1) * head.argvalue.getDLA();
						head.argvalue.glomx = head.argvalue.getGLOMN() + (head.argvalue.getNLO() - 1) * head.argvalue.getDLO();

						head.argvalue.imodel = 2;

						head.argvalue.imove = 0;
						head.argvalue.ikind = 1;
						head.argvalue.name = "BinGEOID99";
						head.argvalue.HeadOffset = 44; //在文件中的头的偏移量
						break;

					// GRD: six doubles from byte 0 make up the 48-byte header. The counts are not
					// stored and are derived from the bounds.
					case 4:

						reader.seek(0);
//    请注意，本接口默认是大地坐标系，各坐标都是经纬度(度)
						head.argvalue.glomn = myReadDouble(reader); ///< …… 第1点（格网左下角点）的X坐标(经度,度)
						head.argvalue.glomx = myReadDouble(reader); ///< …… 第2点（格网右上角点）的X坐标
						head.argvalue.glamn = myReadDouble(reader); ///< …… 第1点（格网左下角点）的Y坐标（纬度,度）
						head.argvalue.glamx = myReadDouble(reader); ///< …… 第2点（格网右上角点）的Y坐标
						head.argvalue.dlo = myReadDouble(reader); ///< …………… 格网沿X方向的分辨率(经度,度)
						head.argvalue.dla = myReadDouble(reader); ///< ……………… 格网沿Y方向的分辨率（纬度,度）

						// The extra 0.05 keeps a quotient that lands just below a whole number
						// from being truncated. For glomn=100, glomx=110 and dlo=0.5 the sum is
						// 21.05, so nlo is 21.
						head.argvalue.nlo = (int)((head.argvalue.glomx - head.argvalue.glomn) / head.argvalue.dlo + 1 + 0.05);
						head.argvalue.nla = (int)((head.argvalue.glamx - head.argvalue.glamn) / head.argvalue.dla + 1 + 0.05);

						//增加这个，区分不同模型，计算方法不同
						head.argvalue.imodel = 3; //Grid

						head.argvalue.imove = 0;
						head.argvalue.ikind = 0; //GRD定为局部文件
						head.argvalue.name = "GRD:" + szGridFile;
						head.argvalue.HeadOffset = 48; //在文件中的头的偏移量
						break;

					// ZGF: six doubles and five ints are read from byte 8, ending at 76. A 10-byte
					// name sits at 86, and cells begin at 96.
					case 1:

						reader.seek(8);
						head.argvalue.glamn = myReadDouble(reader);
						head.argvalue.glamx = myReadDouble(reader);
						head.argvalue.glomn = myReadDouble(reader);
						head.argvalue.glomx = myReadDouble(reader);
						head.argvalue.dla = myReadDouble(reader);
						head.argvalue.dlo = myReadDouble(reader);
						head.argvalue.nla = myReadInt(reader);
						head.argvalue.nlo = myReadInt(reader);

						head.argvalue.ikind = myReadInt(reader);
						head.argvalue.imodel = myReadInt(reader);
						head.argvalue.imove = myReadInt(reader);


						reader.seek(86);
						byte[] buffer = new byte[10];
						reader.read(buffer);
						char[] ch2 = new String(buffer).toCharArray();
						StringBuilder str2 = new StringBuilder();
						str2.append(ch2);
						head.argvalue.name = "ZGF:" + str2.toString();
						head.argvalue.HeadOffset = 96; //在文件中的头的偏移量
						break;
				}
				reader.close();
				return true;
			}
			catch (Throwable localThrowable)
			{
				reader.close();
				throw localThrowable;
			}
		}
		catch (java.io.IOException e)
		{
			// false means the open or a header read failed, for example a file shorter than its
			// header. Any fields read before the failure keep their new values.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the same 48-byte GRD layout as type 4 above, but sets both counts to 0 and the model
	 * to 4. FilePath is set only after the file closes without error. Any type code other than 4
	 * only opens and closes the file, then returns true.
	 */
	public static boolean ReadXYGridFileHead(String szGridFile, int nFileType, RefObject<ZHDBINHead> head)
	{
		try
		{

			RandomAccessFile reader = new RandomAccessFile(szGridFile, "r");
			try
			{
				//读取BIN文件
				switch (nFileType)
				{
					case 4:

						reader.seek(0);
//	请注意，本接口默认是大地坐标系，各坐标都是经纬度(度)
						head.argvalue.glomn = myReadDouble(reader); ///< …… 第1点（格网左下角点）的X坐标(经度,度)
						head.argvalue.glomx = myReadDouble(reader); ///< …… 第2点（格网右上角点）的X坐标
						head.argvalue.glamn = myReadDouble(reader); ///< …… 第1点（格网左下角点）的Y坐标（纬度,度）
						head.argvalue.glamx = myReadDouble(reader); ///< …… 第2点（格网右上角点）的Y坐标
						head.argvalue.dlo = myReadDouble(reader); ///< …………… 格网沿X方向的分辨率(经度,度)
						head.argvalue.dla = myReadDouble(reader); ///< ……………… 格网沿Y方向的分辨率（纬度,度）
						//增加这个，区分不同模型，计算方法不同
						head.argvalue.nlo = 0; //平面格网文件用NLO表示列数
						head.argvalue.nla = 0; //平面格网文件用NLA表示行数
						head.argvalue.imodel = 4; //Grid
						head.argvalue.imove = 0;
						head.argvalue.ikind = 0; //GRD定为局部文件
						head.argvalue.name = "GRD:" + szGridFile;
						head.argvalue.HeadOffset = 48; //在文件中的头的偏移量
						break;
				}
			}
			finally
			{
				reader.close();
			}

			head.argvalue.FilePath = szGridFile;
			return true;
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Every field is copied. A non-null buffer gets a new array, so the copy and the original
	 * never share it.
	 */
	@Override
	public final ZHDBINHead clone() //简单的深拷贝
	{
		ZHDBINHead clone = new ZHDBINHead();

		clone.HeadOffset = this.HeadOffset;
		clone.FilePath = this.FilePath;

		clone.dla = this.dla;
		clone.dlo = this.dlo;

		clone.glamn = this.glamn;
		clone.glamx = this.glamx;
		clone.glomn = this.glomn;
		clone.glomx = this.glomx;

		clone.ikind = this.ikind;

		clone.imodel = this.imodel;
		clone.imove = this.imove;

		clone.name = this.name;

		clone.nla = this.nla;
		clone.nlo = this.nlo;

		if (this.buffer != null)
		{
			clone.buffer = new byte[this.buffer.length];
			System.arraycopy(this.buffer, 0, clone.buffer, 0, this.buffer.length);
		}

		return clone;
	}

	/**
	 * buffer is compared by reference, so a head and its clone with a non-null buffer compare
	 * unequal. a.FilePath and a.name must be non-null. Doubles are compared with ==, so a NaN
	 * field never matches.
	 */
	public static boolean OpEquality(ZHDBINHead a, ZHDBINHead b)
	{
		return a.buffer == b.buffer && a.FilePath.equals(b.FilePath) && a.dla == b.dla && a.dlo == b.dlo && a.glamn == b.glamn && a.glamx == b.glamx && a.glomn == b.glomn && a.glomx == b.glomx && a.ikind == b.ikind && a.imodel == b.imodel && a.imove == b.imove && a.name.equals(b.name) && a.nla == b.nla && a.nlo == b.nlo;
	}

	/**
	 * The exact negation of OpEquality, with the same null and reference rules.
	 */
	public static boolean OpInequality(ZHDBINHead a, ZHDBINHead b)
	{
		return !(a.buffer == b.buffer && a.FilePath.equals(b.FilePath) && a.dla == b.dla && a.dlo == b.dlo && a.glamn == b.glamn && a.glamx == b.glamx && a.glomn == b.glomn && a.glomx == b.glomx && a.ikind == b.ikind && a.imodel == b.imodel && a.imove == b.imove && a.name.equals(b.name) && a.nla == b.nla && a.nlo == b.nlo);
	}


	/**
	 本地字节顺序是LittleEndian，通过RandomAccessFile方式读入的，是BigEndian，所以就需要颠倒，这是填平台的问题
	*/

	public static double myReadDouble(RandomAccessFile file) throws java.io.IOException
	{
		byte a1 = file.readByte();
		byte a2 = file.readByte();
		byte a3 = file.readByte();
		byte a4 = file.readByte();
		byte a5 = file.readByte();
		byte a6 = file.readByte();
		byte a7 = file.readByte();
		byte a8 = file.readByte();

		byte[] buf ={a8, a7, a6, a5, a4, a3, a2, a1};

		java.io.DataInputStream inp = new java.io.DataInputStream(new java.io.ByteArrayInputStream(buf));

		double ret = inp.readDouble();

		return ret;
	}

	/**
	 * Reverses 4 bytes before decoding, so the file bytes 01 00 00 00 give 1.
	 */
	public static int myReadInt(RandomAccessFile file) throws java.io.IOException
	{
		byte a1 = file.readByte();
		byte a2 = file.readByte();
		byte a3 = file.readByte();
		byte a4 = file.readByte();

		byte[] buf ={a4, a3, a2, a1};

		java.io.DataInputStream inp = new java.io.DataInputStream(new java.io.ByteArrayInputStream(buf));

		int ret = inp.readInt();

		return ret;
	}

	/**
	 * The same reversal for 2 bytes. It is used only for the GGF model field at byte 136.
	 */
	public static short myReadShort(RandomAccessFile file) throws java.io.IOException
	{
		byte a1 = file.readByte();
		byte a2 = file.readByte();

		byte[] buf ={a2, a1};

		java.io.DataInputStream inp = new java.io.DataInputStream(new java.io.ByteArrayInputStream(buf));

		short ret = inp.readShort();

		return ret;
	}

	/**
	 * Returns a boxed Float, which GetValueAt unboxes into its float result.
	 */
	public static Float myReadFloat(RandomAccessFile file) throws java.io.IOException
	{
		byte a1 = file.readByte();
		byte a2 = file.readByte();
		byte a3 = file.readByte();
		byte a4 = file.readByte();

		byte[] buf ={a4, a3, a2, a1};

		java.io.DataInputStream inp = new java.io.DataInputStream(new java.io.ByteArrayInputStream(buf));

		float ret = inp.readFloat();

		return ret;
	}
	//endregion
}
