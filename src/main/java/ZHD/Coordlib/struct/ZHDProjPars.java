/*
 * Holds the parameters of one map projection in radians, metres and unitless scale factors. It can
 * write them to text and read them back, mask and unmask some of them with a password, copy them,
 * and compare them field by field. DataTextOut writes 27 values, one per line, in a fixed order
 * and reads them back in that same order, so its two branches must change together. Encrypt and
 * Decrypt reseed the shared rand state and take the same draws, so Decrypt(p) undoes Encrypt(p) as
 * long as rand repeats its draws for the same seed. The string accessors pass angles through Coord
 * for text conversion.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

//////////////////////////////////////////////////////////////////////////////
//投影参数
//投影参数的单位：弧度、米、1.0
public final class ZHDProjPars implements Serializable {
    /**
     * The default equals the value InitPPS restores, so a new instance and a reset one agree on
     * the central meridian.
     */
    private double m_Lo = 1.9896753472735356;           	//中央子午线
    private double m_Bo;			//基准纬度
    private double m_Bc;			//中央纬度
    private double m_NF;			//南北方向假偏移
    private double m_EF = 500000.0;			//东西方向假偏移
    private double m_Ko = 1.0;			//中央子午线投影长度比
    private boolean m_bNorth = true;		//北偏
    private boolean m_bEath = true;		//东偏
    
    /**
     * Public masking state. clone copies IsEncrypted and EncryptionPWD, but OpEquality ignores
     * them, and neither Encrypt nor Decrypt reads or sets them, so applying Encrypt twice masks
     * the values twice.
     */
    public int IsEncrypted;
    public double EncryptionPWD;

    /**
     * The fields from here down start at zero and InitPPS does not touch them; they change only
     * through their setters (which DataTextOut, Encrypt and Decrypt use) or through clone.
     */
    private double m_Rc;			//基准椭球的长半轴 //***
    private double m_Ac; 			//基准椭球的扁率 //***
    private double m_EC;			//东西方向第2偏移 //***
    private double m_NC;			//南北方向第2偏移 //***
    private double m_B1;			//1标准纬线 //***
    private double m_B2;			//2标准纬线 //***
    private double m_FE;			//东西方向任意偏移 //***
    private double m_FN;			//南北方向任意偏移 //***
    private double m_Bf;			//原点纬度 //***
    private double m_Lf;			//原点经度 //***
    private double m_Bp;			//扭曲纬度 //***
    private double m_Li;			//扭曲经度 //***
    private int m_W;  			    //投影分带号(W >0,W<0,W==0) //***
    private int m_Add;			    //投影带号增量(有变换时等于0) //***
    private boolean m_bAdd;      	//投影带号调整(有变换时等于false) //***
    private double m_Lc;          	//中央经度 //***
    private double m_Kc;			//中央纬度投影长度比 //***
    private double m_Kp;			//扭曲投影长度比 //***
    private double m_PH;			//伪东坐标的系数

    /**
     * Any parse failure, including a null line at end of input, gives 0.0 instead of an exception,
     * so a truncated file loads its missing doubles as zero.
     */
    private static double MyDoubleParse(String txt)
    {
        try
        {
            return Double.parseDouble(txt);
        }
        catch (Exception ex){ }
        return 0.0;
    }
    /**
     * Same fallback as MyDoubleParse: returns 0 for any text that Integer.parseInt rejects.
     */
    private static int MyIntegerParse(String txt)
    {
        try
        {
            return Integer.parseInt(txt);
        }
        catch (Exception ex){ }
        return 0;
    }
    
    /**
     * The init argument is not read. A new instance gets the field initializer defaults: m_Lo as
     * in InitPPS, false easting 500000, Ko 1.0, both direction flags true, and zero everywhere
     * else.
     */
    public ZHDProjPars(boolean init)
    {

    }

    //初始化投影参数设置（中央子午线114度）
    public void InitPPS()
    {
        m_Lo = 1.9896753472735356;
        m_Bo = 0.0;
        m_Bc = 0.0;
        m_NF = 0.0;
        m_EF = 500000.0;
        m_Ko = 1.0;
        m_bNorth = true;
        m_bEath = true;
    }

    //存取类文本输入输出
    //nVersion存储类的版本号, bStore为true时存储，其它时为装入
    public void DataTextOut(BufferedWriter sw, BufferedReader rw, int nVersion, boolean bStore) {
        if (bStore) {
            try {
                if (nVersion < 1) {
                    return;
                }
                // This line order is the file format: 27 lines, starting with Rc and ending with
                // the east flag. The loading branch reads in exactly this order.
                sw.write(Double.valueOf(this.getRc()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getAc()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getLo()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getBo()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getNF()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getEF()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getEC()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getNC()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getFE()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getFN()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getB1()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getB2()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getBf()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getLf()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getBc()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getLc()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getBp()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getLi()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getKo()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getKc()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getKp()).toString());
                sw.newLine();
                sw.write(Integer.valueOf(this.getW()).toString());
                sw.newLine();
                sw.write(Double.valueOf(this.getPH()).toString());
                sw.newLine();
                sw.write(Boolean.valueOf(this.getbAdd()).toString());
                sw.newLine();
                sw.write(Integer.valueOf(this.getAdd()).toString());
                sw.newLine();
                sw.write(Boolean.valueOf(this.getNorth()).toString());
                sw.newLine();
                sw.write(Boolean.valueOf(this.getEath()).toString());
                sw.newLine();
                // Flushes so that every line reaches the underlying stream before returning; the
                // writer stays open.
                sw.flush();
                return;
            } catch (IOException e) {
                // The exception is rethrown unchecked. A failed store may leave only some lines
                // written.
                throw new RuntimeException(e);
            }
        } else {
            try {
                if (nVersion >= 1) {
                    String szTT;
                    {
                        // Doubles go through MyDoubleParse, so a missing or malformed line becomes
                        // 0.0 and reading goes on with the next line.
                        szTT = rw.readLine();
                        this.setRc(MyDoubleParse(szTT));
                    }
                    szTT = rw.readLine();
                    this.setAc(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setLo(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setBo(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setNF(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setEF(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setEC(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setNC(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setFE(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setFN(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setB1(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setB2(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setBf(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setLf(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setBc(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setLc(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setBp(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setLi(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setKo(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setKc(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    this.setKp(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    // Unlike the doubles, W and Add use Integer.parseInt directly. A null or
                    // non-integer line throws NumberFormatException, which the IOException handler
                    // does not catch, and the fields read before it keep their new values.
                    this.setW(Integer.parseInt(szTT));
                    szTT = rw.readLine();
                    this.setPH(MyDoubleParse(szTT));
                    szTT = rw.readLine();
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so a
                    // missing or garbled line loads as false.
                    this.setbAdd(Boolean.parseBoolean(szTT));
                    szTT = rw.readLine();
                    this.setAdd(Integer.parseInt(szTT));
                    szTT = rw.readLine();
                    this.setNorth(Boolean.parseBoolean(szTT));
                    szTT = rw.readLine();
                    this.setEath(Boolean.parseBoolean(szTT));
                }
                return;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
    /**
     * Seeds rand with pwd + 9, then takes nine draws in a fixed order: four with bound 100 and
     * five with bound 10000000. The first four divide B1, B2, Bo and Lo; offsets are added to Ko,
     * PH, NF and EF, and all other fields stay as they are. Decrypt takes the same nine draws, so
     * changing the count or order in one method alone would pair values with the wrong draws.
     * Example: with d1 = 4 and v1 = 100, B1 0.4 becomes 0.1 and Ko 1.0 becomes 101.0.
     */
    public void Encrypt(double pwd)
    {
        double d1, d2, d3, d4;
        double v1, v2, v3, v4, v5;
        
        rand.r = pwd + 9;
        d1 = rand.NextInt(100);
        d2 = rand.NextInt(100);
        d3 = rand.NextInt(100);
        d4 = rand.NextInt(100);
        v1 = rand.NextInt(10000000);
        v2 = rand.NextInt(10000000);
        v3 = rand.NextInt(10000000);
        v4 = rand.NextInt(10000000);
        v5 = rand.NextInt(10000000);
        
        setB1(getB1() / d1);
        setB2(getB2() / d2);
        setBo(getBo() / d3);
        setLo(getLo() / d4);
        setKo(getKo() + v1);
        setPH(getPH() + v3);
        setNF(getNF() + v4);
        setEF(getEF() + v5);
    }
    /**
     * Reverses Encrypt with the same seed, pwd + 9, and the same draw order: it multiplies back
     * what Encrypt divided and subtracts what it added. So 0.1 returns to 0.4 and 101.0 to 1.0, up
     * to floating-point rounding.
     */
    public void Decrypt(double pwd)
    {
        double d1, d2, d3, d4;
        double v1, v2, v3, v4, v5;
        
        rand.r = pwd + 9;
        d1 = rand.NextInt(100);
        d2 = rand.NextInt(100);
        d3 = rand.NextInt(100);
        d4 = rand.NextInt(100);
        v1 = rand.NextInt(10000000);
        v2 = rand.NextInt(10000000);
        v3 = rand.NextInt(10000000);
        v4 = rand.NextInt(10000000);
        v5 = rand.NextInt(10000000);
        
        setB1(getB1() * d1);
        setB2(getB2() * d2);
        setBo(getBo() * d3);
        setLo(getLo() * d4);
        setKo(getKo() - v1);
        setPH(getPH() - v3);
        setNF(getNF() - v4);
        setEF(getEF() - v5);
    }
    
    //基准椭球的长半轴
    public double getRc()
    {
        return m_Rc;
    }
    public void setRc(double value)
    {
        m_Rc = value;
    }

    //基准椭球的扁率
    public double getAc()
    {
        return m_Ac;
    }
    public void setAc(double value) 
    {
        m_Ac = value;
    }

    //中央子午线
    public double getLo()
    {
        return m_Lo;
    }
    public void setLo(double value)
    {
        m_Lo = value;
    }
    /**
     * Text form of Lo through Coord. The last argument here is false, while the string accessors
     * for Bo, B1, B2 and Bc pass true.
     */
    public String getszLo() {
        return Coord.RadianStrOut(3, m_Lo, false);
    }
    /**
     * Overwrites Lo with whatever Coord.GetRadian returns for the text, using the same first and
     * last arguments as getszLo.
     */
    public void setszLo(String value) {
        m_Lo = Coord.GetRadian(3, value, false);
    }

    //基准纬度
    public double getBo() 
    {
        return m_Bo;
    }
    public void setBo(double value) 
    {
        m_Bo = value;
    }
    public String getszBo() {
        return Coord.RadianStrOut(3, m_Bo, true);
    }
    public void setszBo(String value) {
        m_Bo = Coord.GetRadian(3, value, true);
    }

    //南北方向假偏移
    public double getNF()
    {
        return m_NF;
    }
    public void setNF(double value)
    {
        m_NF = value;
    }

    //东西方向假偏移
    public double getEF()
    {
        return m_EF;
    }
    public void setEF(double value)
    {
        m_EF = value;
    }

    //东西方向第2偏移
    public double getEC()
    {
        return m_EC;
    }
    public void setEC(double value)
    {
        m_EC = value;
    }

    //南北方向第2偏移
    public double getNC()
    {
        return m_NC;
    }
    public void setNC(double value)
    {
        m_NC = value;
    }

    //东西方向任意偏移
    public double getFE()
    {
        return m_FE;
    }
    public void setFE(double value)
    {
        m_FE = value;
    }

    //南北方向任意偏移
     public double getFN()
     {
         return m_FN;
     }
     public void setFN(double value)
     {
         m_FN = value;
     }

    //1标准纬线
     public double getB1()
     {
         return m_B1;
     }
     public void setB1(double value)
     {
         m_B1 = value;
     }
     public String getszB1() {
        return Coord.RadianStrOut(3,m_B1,true);
     }
     public void setszB1(String value) {
        m_B1 = Coord.GetRadian(3,value,true);
     }

    //2标准纬线
     public double getB2()
     {
         return m_B2;
     }
     public void setB2(double value)
     {
         m_B2 = value;
     }
     public String getszB2() {
        return Coord.RadianStrOut(3,m_B2,true);
     }
     public void setszB2(String value) {
        m_B2 = Coord.GetRadian(3,value,true);
     }

    //原点纬度
    public double getBf()
    {
        return m_Bf;
    }
    public void setBf(double value)
    {
        m_Bf = value;
    }

    //原点经度
    public double getLf()
    {
        return m_Lf;
    }
    public void setLf(double value)
    {
        m_Lf = value;
    }

   //中央纬度
    public double getBc()
    {
        return m_Bc;
    }
    public void setBc(double value)
    {
        m_Bc = value;
    }
    
    public String getszBc() {
        return Coord.RadianStrOut(3, m_Bc, true);
    }
    
    public void setszBc(String value) {
        m_Bc = Coord.GetRadian(3, value, true);
    }

    //中央经度
    public double getLc()
    {
        return m_Lc;
    }
    public void setLc(double value)
    {
        m_Lc = value;
    }

    //扭曲纬度
    public double getBp()
    {
        return m_Bp;
    }
    public void setBp(double value)
    {
        m_Bp = value;
    }

    //扭曲经度
   public double getLi()
    {
        return m_Li;
    }
    public void setLi(double value)
    {
        m_Li = value;
    }

    //比例尺分母(中央子午线长度比)
    public double getKo()
    {
        return m_Ko;
    }
    public void setKo(double value)
    {
        m_Ko = value;
    }

   //中央纬度投影长度比
    public double getKc()
    {
        return m_Kc;
    }
    public void setKc(double value)
    {
        m_Kc = value;
    }

   //扭曲投影长度比
    public double getKp()
    {
        return m_Kp;
    }
    public void setKp(double value)
    {
        m_Kp = value;
    }

   //投影分带号(W >0,W<0,W==0)
    public int getW()
    {
        return m_W;
    }
    public void setW(int value)
    {
        m_W = value;
    }

   //伪东坐标的系数
    public double getPH()
    {
        return m_PH;
    }
    public void setPH(double value)
    {
        m_PH = value;
    }

   //投影带号增量(有变换时等于0)
    public int getAdd()
    {
        return m_Add;
    }
    public void setAdd(int value)
    {
        m_Add = value;
    }

   //投影带号是否调整(有变换时等于false)
    public boolean getbAdd()
    {
        return m_bAdd;
    }
    public void setbAdd(boolean value)
    {
        m_bAdd = value;
    }

   //北偏
    public boolean getNorth()
    {
        return m_bNorth;
    }
    public void setNorth(boolean value)
    {
        m_bNorth = value;
    }

   //东偏
    public boolean getEath()
    {
        return m_bEath;
    }
    public void setEath(boolean value)
    {
        m_bEath = value;
    }

    /**
     * Builds the copy field by field through the constructor rather than Object.clone, so any new
     * field must also be added here, in OpEquality and in DataTextOut. All 27 projection fields
     * and the two public masking fields are copied.
     */
    @Override
    public ZHDProjPars clone() {
        ZHDProjPars par1 = new ZHDProjPars(true);
        par1.m_Ac = this.m_Ac;
        par1.m_Add = this.m_Add;
        par1.m_B1 = this.m_B1;
        par1.m_B2 = this.m_B2;
        par1.m_bAdd = this.m_bAdd;
        par1.m_Bc = this.m_Bc;
        par1.m_bEath = this.m_bEath;
        par1.m_Bf = this.m_Bf;
        par1.m_bNorth = this.m_bNorth;
        par1.m_Bo = this.m_Bo;
        par1.m_Bp = this.m_Bp;
        par1.m_EC = this.m_EC;
        par1.m_EF = this.m_EF;
        par1.m_FE = this.m_FE;
        par1.m_FN = this.m_FN;
        par1.m_Kc = this.m_Kc;
        par1.m_Ko = this.m_Ko;
        par1.m_Kp = this.m_Kp;
        par1.m_Lc = this.m_Lc;
        par1.m_Lf = this.m_Lf;
        par1.m_Li = this.m_Li;
        par1.m_Lo = this.m_Lo;
        par1.m_NC = this.m_NC;
        par1.m_NF = this.m_NF;
        par1.m_PH = this.m_PH;
        par1.m_Rc = this.m_Rc;
        par1.m_W = this.m_W;

        par1.EncryptionPWD = this.EncryptionPWD;
        par1.IsEncrypted = this.IsEncrypted;
        
        return par1;
    }

    /**
     * Compares the 27 projection fields with ==. NaN in any field makes an instance unequal even
     * to itself, and 0.0 equals -0.0. The masking fields are not compared, and a null argument
     * throws NullPointerException.
     */
    public static boolean OpEquality(ZHDProjPars par1, ZHDProjPars par2) {
        return (par1.m_Ac == par2.m_Ac)
                && (par1.m_B1 == par2.m_B1)
                && (par1.m_B2 == par2.m_B2)
                && (par1.m_bAdd == par2.m_bAdd)
                && (par1.m_Bc == par2.m_Bc)
                && (par1.m_bEath == par2.m_bEath)
                && (par1.m_Bf == par2.m_Bf)
                && (par1.m_bNorth == par2.m_bNorth)
                && (par1.m_Bo == par2.m_Bo)
                && (par1.m_Bp == par2.m_Bp)
                && (par1.m_EC == par2.m_EC)
                && (par1.m_EF == par2.m_EF)
                && (par1.m_FE == par2.m_FE)
                && (par1.m_FN == par2.m_FN)
                && (par1.m_Kc == par2.m_Kc)
                && (par1.m_Ko == par2.m_Ko)
                && (par1.m_Kp == par2.m_Kp)
                && (par1.m_Lc == par2.m_Lc)
                && (par1.m_Lf == par2.m_Lf)
                && (par1.m_Li == par2.m_Li)
                && (par1.m_Lo == par2.m_Lo)
                && (par1.m_NC == par2.m_NC)
                && (par1.m_NF == par2.m_NF)
                && (par1.m_PH == par2.m_PH)
                && (par1.m_Rc == par2.m_Rc)
                && (par1.m_Add == par2.m_Add)
                && (par1.m_W == par2.m_W);
    }

    /**
     * The exact negation of OpEquality, with the same fields, NaN behaviour and null handling.
     */
    public static boolean OpInequality(ZHDProjPars par1, ZHDProjPars par2) {
        return !OpEquality(par1, par2);
    }
}
