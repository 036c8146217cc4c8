/*
 * Converts between degree-minute-second values and decimal degrees, and formats decimal degrees as
 * a colon-separated text. An instance just holds one degree, minute and second triple, which the
 * static convert overloads build or read.
 */
package com.tj.cn.commonutils.utils.geo;

import java.math.BigDecimal;

public class DegreeUtils {
    private int degree;

    private int min;

    private double sec;

    public DegreeUtils(){

    }

    public DegreeUtils(int paramInt1, int paramInt2, double paramDouble){
        this.degree = paramInt1;

        this.min = paramInt2;

        this.sec = paramDouble;

    }

    public static double convert(int degree, int minute, double second){
        // A negative degree subtracts the minutes and seconds, so the fraction keeps the sign of
        // the whole degrees. Example: (30, 15, 36) gives 30.26 and (-30, 15, 36) gives -30.26.
        if (degree >= 0.0) {

            double wholePart = minute / 60.0 + degree;
            double secondPart = second / 3600.0;
            return wholePart + secondPart;
        }
        double minutePart = minute / 60.0;
        double wholeNegative = degree - minutePart;
        double secondNegative = second / 3600.0;
        return wholeNegative - secondNegative;
    }

    public static double convert(DegreeUtils dms){
        int d1 = dms.degree;
        int d2 = dms.min;
        double d3 = dms.sec;
        return convert(d1,d2,d3);
    }

    public static DegreeUtils convert(double degree){
        // The first two decimal digits are taken directly as minutes, and the remaining fraction
        // is scaled by 60. Example: 30.2636 gives 30, then 26, then 0.36*60, which is about 21.6.
        int j=(int)degree;
        double f=(degree-j);
        double i=(f*1E2D);
        int k=(int)i;
        f=(i-k)*60.0D;
        return new DegreeUtils(j,k,f);
    }

    public static String longlatToTimeStr(double longlatD){
        double timeM;
        double timeS;
        // BigDecimal.valueOf keeps a decimal point in the text even for whole values, so 30.0
        // becomes "30:0:0.0". Example: 30.26 gives "30", then about 15.6 for minutes, giving "15",
        // and about 36 for seconds.
        String oriStr = BigDecimal.valueOf(longlatD).toPlainString();
        String [] times = new String[3];
        try{
            times[0] = oriStr.split("\\.")[0];
            timeM = Double.parseDouble("0." + oriStr.split("\\.")[1]);
            timeM = timeM * 60;
            oriStr = BigDecimal.valueOf(timeM).toPlainString();
            times[1] = oriStr.split("\\.")[0];
            timeS = Double.parseDouble("0."+oriStr.split("\\.")[1]);
            timeS = timeS * 60;
            times[2] = timeS + "";
        }catch (Exception e){

        }
        // If a step throws, the parts after it stay null and print as "null".
        return times[0]+":"+times[1]+":"+times[2];
    }


    public int getDegree()
    {
      return this.degree;
    }

    public int getMin()
    {
      return this.min;
    }

    public double getSec()
    {
      return this.sec;
    }

    public void setDegree(int paramInt)
    {
      this.degree = paramInt;
    }

    public void setMin(int paramInt)
    {
      this.min = paramInt;
    }

    public void setSec(double paramDouble)
    {
      this.sec = paramDouble;
    }
}
