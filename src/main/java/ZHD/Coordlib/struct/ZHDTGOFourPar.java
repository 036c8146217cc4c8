/*
 * Holds six double parameters (DX, DY, T, K, X0, Y0) and moves them as one block through
 * line-based text, copies them and compares them field by field. DataTextOut writes or reads the
 * block in one fixed order, and the same order on both sides is what keeps a stored block
 * readable. T can also be read and set as text through the Coord conversion helpers.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class ZHDTGOFourPar implements Serializable{
  private double dDx;
  private double dDy;
  /**
   * K starts at 1 rather than 0; clone and DataTextOut overwrite it like every other field.
   */
  private double dK=1d;
  private double dT;
  private double dX0;
  private double dY0;


/**
 * Any text Double.parseDouble rejects gives 0, including the null that readLine returns at end of
 * stream, since the NullPointerException is caught as an Exception.
 */
private static double MyDoubleParse(String txt){
	double v;
	try{
		v=Double.parseDouble(txt);
	}catch (Exception e){
		v=0;
	}
	return v;
}

/**
 * Same fallback as MyDoubleParse: any text Integer.parseInt rejects, null included, gives 0.
 */
private static int MyIntegerParse(String txt){
	int v;
	try{
		v=Integer.parseInt(txt);
	}catch (Exception e){
		v=0;
	}
	return v;
}
/**
 * Line order is DX, DY, T, K, X0, Y0, one value per line. A version below 1 does nothing in either
 * direction. An IOException is printed and rethrown unchecked.
 */
public void DataTextOut(BufferedWriter sw,BufferedReader rw,int nVersion,boolean bStore){
	try{
		if (bStore){
			if (nVersion<1)return;
			
			sw.write(new Double(getDX()).toString());sw.newLine(); 
			sw.write(new Double(getDY()).toString());sw.newLine(); 
			sw.write(new Double(getT()).toString()); sw.newLine();
			sw.write(new Double(getK()).toString());  sw.newLine();
			sw.write(new Double(getX0()).toString()); sw.newLine();
			sw.write(new Double(getY0()).toString()); sw.newLine(); 
		}else{
			String szTT;
			// Reading never fails on bad content: a short or malformed block leaves 0 in the
			// affected fields, K included, instead of throwing.
			if (nVersion>=1){
				szTT=rw.readLine();
				setDX(MyDoubleParse(szTT));
				szTT=rw.readLine();
				setDY(MyDoubleParse(szTT));
				szTT=rw.readLine();
				setT(MyDoubleParse(szTT));
				szTT=rw.readLine();
				setK(MyDoubleParse(szTT));
				szTT=rw.readLine();
				setX0(MyDoubleParse(szTT));
				szTT=rw.readLine();
				setY0(MyDoubleParse(szTT));
			}
		}
	}catch (IOException e1){e1.printStackTrace();throw new RuntimeException(e1);}
}



public double getDX(){
	return dDx;
}
public void setDX(double value){
	dDx=value;
}

public double getDY(){
	return dDy;
}
public void setDY(double value){
	dDy=value;
}

public double getT(){
	return dT;
}
public void setT(double value){
	dT=value;
}
/**
 * Formats T through Coord.Radian2DMS, and setszT parses text back through Coord.DMSParser. Both
 * use the same first argument 3, so the text forms should match.
 */
public String getszT(){
	return Coord.Radian2DMS(3,dT,false,true);
}
public void setszT(String value){
	dT=Coord.DMSParser(3, value);
}


public double getK(){
	return dK;
}
public void setK(double value){
	dK=value;
}
public double getX0(){
	return dX0;
}
public void setX0(double value){
	dX0=value;
}

public double getY0(){
	return dY0;
}
public void setY0(double value){
	dY0=value;
}

@Override
public ZHDTGOFourPar clone(){
	ZHDTGOFourPar par1= new ZHDTGOFourPar();
	par1.dDx=this.dDx;
	par1.dDy=this.dDy;
	par1.dK=this.dK;
	par1.dT=this.dT;
	par1.dX0=this.dX0;
	par1.dY0=this.dY0;
	return par1;
}

/**
 * Uses == on doubles, so a NaN in any field makes two otherwise identical objects unequal, and 0.0
 * counts as equal to -0.0. A null argument throws NullPointerException.
 */
public static boolean OpEquality(ZHDTGOFourPar par1,ZHDTGOFourPar par2){
	return (par1.dDx==par2.dDx)&&
	(par1.dDy==par2.dDy)&&
	(par1.dK==par2.dK)&&
	(par1.dT==par2.dT)&&
	(par1.dX0==par2.dX0)&&
	(par1.dY0==par2.dY0);
}
public static boolean OpInequality(ZHDTGOFourPar par1,ZHDTGOFourPar par2){
	 return ( !OpEquality( par1, par2));	
}
}
