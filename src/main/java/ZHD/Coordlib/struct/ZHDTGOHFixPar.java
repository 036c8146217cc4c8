/*
 * Holds five double parameters (E0, H0, Kb, Kl, N0) and exchanges them with line-based text,
 * copies them, prints them and compares them field by field. The text order is H0, Kb, Kl, N0, E0,
 * which differs from the field order, and reads must follow it.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class ZHDTGOHFixPar implements Serializable{
	private double dE0;
	private double dH0;
	private double dKb;
	private double dKl;
	private double dN0;
/**
 * Version below 1 does nothing. On reading, Double.parseDouble is called directly, so a missing
 * line (null) or malformed line throws an unchecked exception out of this method; only IOException
 * is caught and wrapped.
 */
public void DataTextOut(BufferedWriter sw,BufferedReader rw,int nVersion,boolean bStore){
	try{
		if (bStore){
			if (nVersion<1)return;
	
			sw.write(new Double(getH0()).toString()); sw.newLine(); 
			sw.write(new Double(getKb()).toString()); sw.newLine();
			sw.write(new Double(getKl()).toString()); sw.newLine();
			sw.write(new Double(getN0()).toString()); sw.newLine();
			sw.write(new Double(getE0()).toString()); sw.newLine(); 

		}else{
			String szTT;
			if (nVersion>=1){
				szTT=rw.readLine();
				setH0(Double.parseDouble(szTT));
				szTT=rw.readLine();
				setKb(Double.parseDouble(szTT));
				szTT=rw.readLine();
				setKl(Double.parseDouble(szTT));
				szTT=rw.readLine();
				setN0(Double.parseDouble(szTT));
				szTT=rw.readLine();
				setE0(Double.parseDouble(szTT));
			}
		}
	}catch (IOException e1){e1.printStackTrace();throw new RuntimeException(e1);}
}
public double getE0(){
	return dE0;
}
public void setE0(double value){
	dE0=value;
}
public double getH0(){
	return dH0;
}
public void setH0(double value){
	dH0=value;
}
public double getKb(){
	return dKb;
}
public void setKb(double value){
	dKb=value;
}

public double getKl(){
	return dKl;
}
public void setKl(double value){
	dKl=value;
}
public double getN0(){
	return dN0;
}
public void setN0(double value){
	dN0=value;
}
@Override
public ZHDTGOHFixPar clone(){
	// Copies every field into a fresh instance; super.clone is not used.
	ZHDTGOHFixPar par1= new ZHDTGOHFixPar();
	par1.dE0=this.dE0;
	par1.dH0=this.dH0;
	par1.dKb=this.dKb;
	par1.dKl=this.dKl;
	par1.dN0=this.dN0;
	return par1;
}


/**
 * Builds one labelled value per line, each ending with CRLF, in the order E0, H0, Kb, Kl, N0.
 */
public String GetString(){
	String str="";
	str+="E0" + new Double(dE0).toString() + "\r\n";
	str+="H0:" + new Double(dH0).toString() + "\r\n";
	str+="Kb:" + new Double(dKb).toString() + "\r\n";
	str+="Kl:" + new Double(dKl).toString() + "\r\n";
	str+="N0:" + new Double(dN0).toString() + "\r\n";
	return str;
}
/**
 * Exact == comparison on every field: a NaN anywhere gives false, and a null argument throws
 * NullPointerException.
 */
public static boolean OpEquality(ZHDTGOHFixPar par1,ZHDTGOHFixPar par2){
	return (par1.dE0==par2.dE0)&&
	(par1.dH0==par2.dH0)&&
	(par1.dKb==par2.dKb)&&
	(par1.dKl==par2.dKl)&&
	(par1.dN0==par2.dN0);
}
public static boolean OpInequality(ZHDTGOHFixPar par1,ZHDTGOHFixPar par2){
	 return ( !OpEquality(par1, par2));	
}
}
