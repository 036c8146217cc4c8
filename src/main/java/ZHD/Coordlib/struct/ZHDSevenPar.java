/*
 * Holds a set of translation, rotation and scale parameters plus an optional base point.
 * DataTextOut persists them one per line; rotations are converted from radians to arc-seconds on
 * write and back on read, and the base point is included only for nVersion 12 and above. Encrypt
 * and Decrypt reseed the shared rand state and alter the seven parameters with the same draw
 * sequence, so Decrypt undoes Encrypt when given the same pwd. Negation, copying and comparison
 * work on the fields directly.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

///////////////////////////////////////////////////////////////////////////////////////
//七 参 数
public final class ZHDSevenPar implements Serializable {
    public int IsEncrypted;
    public double EncryptionPWD;
    /**
     * The base point is persisted only at nVersion 12 or above, copied by clone, left at zero by
     * OpUnaryNegation and ignored by OpEquality.
     */
    private double dx0;       //椭球1的基点东坐标 
    private double dy0;       //椭球1的基点北坐标
    private double dz0;       //椭球1的基点天坐标

    private double dDx;       //平移参数
    private double dDy;       //平移参数
    private double dDz;       //平移参数
    private double dK;        //变形参数
    private double dWx;       //旋转参数
    private double dWy;       //旋转参数
    private double dWz;       //旋转参数

    /**
     * Returns 0.0 for any line that Double.parseDouble rejects, including null at end of input, so
     * a short file loads its missing values as zero.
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
    private static int MyIntegerParse(String txt)
    {
        try
        {
            return Integer.parseInt(txt);
        }
        catch (Exception ex){ }
        return 0;
    }
    
    //存取类文本输入输出
    //nVersion存储类的版本号, bStore为true时存储，其它时为装入
    public void DataTextOut(BufferedWriter sw, BufferedReader rw, int nVersion, boolean bStore)
    {
        try
        {
            if (bStore) {
                if (nVersion >= 12) {
                    sw.write(Double.valueOf(this.getX0()).toString());
                    sw.newLine();
                    sw.write(Double.valueOf(this.getY0()).toString());
                    sw.newLine();
                    sw.write(Double.valueOf(this.getZ0()).toString());
                    sw.newLine();
                }
                if (nVersion>=1)
                {
                    sw.write(Double.valueOf(this.getDX()).toString());
                    sw.newLine();
                    sw.write(Double.valueOf(this.getDY()).toString());
                    sw.newLine();
                    sw.write(Double.valueOf(this.getDZ()).toString());
                    sw.newLine();
                    // Rotations are written in arc-seconds, so a stored 1.0 means π/648000 radians
                    // in the field; converting both ways may change the last bits of the double.
                    sw.write(Double.valueOf(this.getsWX()).toString());
                    sw.newLine();
                    sw.write(Double.valueOf(this.getsWY()).toString());
                    sw.newLine();
                    sw.write(Double.valueOf(this.getsWZ()).toString());
                    sw.newLine();
                    sw.write(Double.valueOf(this.getK()).toString());
                    sw.newLine();
                }
            }
            else
            {
                if (nVersion >= 12) {
                    String szTT;
                    szTT = rw.readLine();
                    this.dx0 = MyDoubleParse(szTT);
                    szTT = rw.readLine();
                    this.dy0 = MyDoubleParse(szTT);
                    szTT = rw.readLine();
                    this.dz0 = MyDoubleParse(szTT);
                }
                if (nVersion >= 1)
                {
                    String szTT;
                    szTT = rw.readLine();
                    this.setDX(MyDoubleParse(szTT));
                    szTT=rw.readLine();
                    this.setDY(MyDoubleParse(szTT));
                    szTT=rw.readLine();
                    this.setDZ(MyDoubleParse(szTT));
                    szTT=rw.readLine();
                    this.setsWX(MyDoubleParse(szTT));
                    szTT=rw.readLine();
                    this.setsWY(MyDoubleParse(szTT));
                    szTT=rw.readLine();
                    this.setsWZ(MyDoubleParse(szTT));
                    szTT=rw.readLine();
                    this.setK(MyDoubleParse(szTT));
                }
           }
        } catch (IOException e) {
            // Errors are rethrown unchecked. Fields read before the failure keep their new
            // values.
            throw new RuntimeException(e);
        }
    }
        
    /**
     * Seeds rand with pwd + 7 and takes seven draws in order: three with bound 10000000, added to
     * DX, DY and DZ, then four with bound 100, which divide the radian rotations and K. The base
     * point is not changed. Example: with draws 5000 and 4, DX 10.0 becomes 5010.0 and WX 0.8
     * becomes 0.2.
     */
    public void Encrypt(double pwd)
    {
        double ddx,ddy,ddz;
        double dwx,dwy,dwz,dk;
        
        rand.r = pwd + 7;
        ddx = rand.NextInt(10000000);
        ddy = rand.NextInt(10000000);
        ddz = rand.NextInt(10000000);
        
        dwx = rand.NextInt(100);
        dwy = rand.NextInt(100);
        dwz = rand.NextInt(100);
        dk = rand.NextInt(100);
        
        setDX(getDX() + ddx);
        setDY(getDY() + ddy);
        setDZ(getDZ() + ddz);
        setWX(getWX() / dwx);
        setWY(getWY() / dwy);
        setWZ(getWZ() / dwz);
        setK(getK() / dk);
    }
    
    /**
     * Uses the same seed and draw order as Encrypt: it subtracts the offsets and multiplies the
     * rotations and K back, so 5010.0 returns to 10.0 and 0.2 to 0.8, up to rounding.
     */
    public void Decrypt(double pwd)
    {
        double ddx,ddy,ddz;
        double dwx,dwy,dwz,dk;
        
        rand.r = pwd + 7;
        ddx = rand.NextInt(10000000);
        ddy = rand.NextInt(10000000);
        ddz = rand.NextInt(10000000);
        
        dwx = rand.NextInt(100);
        dwy = rand.NextInt(100);
        dwz = rand.NextInt(100);
        dk = rand.NextInt(100);
        
        setDX(getDX() - ddx);
        setDY(getDY() - ddy);
        setDZ(getDZ() - ddz);
        setWX(getWX() * dwx);
        setWY(getWY() * dwy);
        setWZ(getWZ() * dwz);
        setK(getK() * dk);
    }
    
    /**
     * Returns a new instance with each of the seven parameters negated; the argument is not
     * changed. The base point and masking fields of the result stay at zero instead of being
     * copied.
     */
    public static ZHDSevenPar OpUnaryNegation(ZHDSevenPar par)
    {
        ZHDSevenPar sPar = new ZHDSevenPar();
        sPar.dDx = -par.dDx;
        sPar.dDy = -par.dDy;
        sPar.dDz = -par.dDz;
        sPar.dWx = -par.dWx;
        sPar.dWy = -par.dWy;
        sPar.dWz = -par.dWz;
        sPar.dK = -par.dK;
        
        return sPar;
    }
    
    public double getX0() 
    {
        return dx0;
    }
    public void setX0(double x0) 
    {
        dx0 = x0;
    }

    public double getY0() 
    {
        return dy0;
    }
    public void setY0(double y0) 
    {
        dy0 = y0;
    }

    public double getZ0()
    {
        return dz0;
    }
    public void setZ0(double z0)
    {
        dz0 = z0;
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

    public double getDZ() 
    {
        return dDz;
    }
    public void setDZ(double value)
    {
        dDz = value;
    }

    public double getWX() 
    {
        return dWx;
    }
    public void setWX(double value) 
    {
        dWx = value;
    }
    
     /**
      * Radians to arc-seconds: there are 180 * 3600 = 648000 arc-seconds in π radians, so 1
      * arc-second is stored as about 4.848e-6.
      */
     public double getsWX() 
    {
        return (dWx * 180 * 3600)/Math.PI;
    } 
    /**
     * Inverse of getsWX: takes arc-seconds and stores radians. The Y and Z pairs below use the
     * same factor.
     */
    public void setsWX(double value) 
    {
        dWx = Math.PI*value/648000.0;
    } 
     
    public double getWY() 
    {
        return dWy;
    }
    public void setWY(double value) 
    {
        dWy = value;
    }

    public double getsWY() 
    {
        return (dWy * 180 * 3600)/Math.PI;
    }    
    public void setsWY(double value) 
    {
        dWy = Math.PI*value/648000.0;
    }    
    
    public double getWZ() 
    {
        return dWz;
    }
    public void setWZ(double value)
    {
        dWz = value;
    }
    
    public double getsWZ() 
    {
        return (dWz * 180 * 3600)/Math.PI;
    }    
    public void setsWZ(double value) 
    {
        dWz = Math.PI*value/648000.0;
    }    


    public double getK() 
    {
        return dK;
    }
    public void setK(double value) 
    {
        dK = value;
    }

    /**
     * Compares only the seven parameters with ==, so instances with different base points still
     * count as equal. NaN never compares equal, and a null argument throws NullPointerException.
     */
    public static boolean OpEquality(ZHDSevenPar par1, ZHDSevenPar par2)
    {
        return par1.dDx == par2.dDx &&
        par1.dDy == par2.dDy &&
        par1.dDz == par2.dDz &&
        par1.dK == par2.dK &&
        par1.dWx == par2.dWx &&
        par1.dWy == par2.dWy &&
        par1.dWz == par2.dWz;
    }
    
    /**
     * Copies all ten numeric fields and the masking fields into a new instance, unlike
     * OpUnaryNegation, which leaves the base point at zero.
     */
    @Override
    public ZHDSevenPar clone()
    {
        ZHDSevenPar par1 = new ZHDSevenPar();
        par1.dx0 = this.dx0;
        par1.dy0 = this.dy0;
        par1.dz0 = this.dz0;
        par1.dDx = this.dDx;
        par1.dDy = this.dDy;
        par1.dDz = this.dDz;
        par1.dK  = this.dK;
        par1.dWx = this.dWx;
        par1.dWy = this.dWy;
        par1.dWz = this.dWz;
        
        par1.EncryptionPWD = this.EncryptionPWD;
        par1.IsEncrypted = this.IsEncrypted;
        
        return par1;
    }
    
    public static boolean OpInequality(ZHDSevenPar par1, ZHDSevenPar par2)
    {
        // The negation of OpEquality, so the base point is not compared either.
        return !OpEquality(par1, par2);
    }
}
