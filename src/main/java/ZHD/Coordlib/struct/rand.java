/*
 * Generates pseudo-random numbers with a linear congruential step (multiplier 2053, increment
 * 13849, modulus 65536) over one shared static state r. Encrypt and Decrypt reseed r with the key
 * and shift each printable ASCII character by one draw. Both draw exactly one number per character
 * in 32..126, so the same key replays the same offsets. Any other use of r between or during these
 * calls changes the sequence.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

public final class rand implements Serializable {

/**
 * Shared by every method and every thread, starting at 10 until reseeded.
 */
public static double r=10;
public static double Nextdouble(){
	double m = 65536.0;
	double a = 2053.0;
	double c = 13849.0;
	// Reducing before multiplying keeps r*a within exact double range. Example from r=10:
	// 10*2053+13849=34379, which stays 34379 after the modulus, so the result is 34379/65536,
	// about 0.5246.
	r=r-m*(int)(r/m);
	r=r*a+c;
	r=r-m*(int)(r/m);
	return r/m;
}
public static double Nextdouble(double MaxValue){
	double m = 65536.0;
	double a = 2053.0;
	double c = 13849.0;
	r=r-m*(int)(r/m);
	r=r*a+c;
	r=r-m*(int)(r/m);
	return r/m*MaxValue;
}
public static int NextInt(int MaxValue){
	double m = 65536.0;
	double a = 2053.0;
	double c = 13849.0;
	r=r-m*(int)(r/m);
	r=r*a+c;
	r=r-m*(int)(r/m);
	return (int)(r/m*MaxValue);
}
	public static String Encrypt(String str, double pwd) {

		r=pwd;
		
		int minasc=32;
		int maxasc=126;
		int num = maxasc - minasc + 1;
		byte[] chars=String2Bytes(str);
		for (int i = 0; i < chars.length; i++) {
			int c = chars[i];
			if ((int)chars[i]>=minasc&&(int)chars[i]<=maxasc ){
				c = c-minasc;

				// num is 95, so the offset is (int)(96*x) with x in [0,1), giving 0..95. The
				// modulus folds the shifted value back into 0..94. Example: 'A' (65) gives c=33,
				// and offset 10 gives 43, written as 75 ('K').
				int offset = (int) ((num + 1) *rand.Nextdouble() );
				int c1 = (c + offset) % num;
				chars[i] = (byte)(c1+minasc);
			}
		}
		return Bytes2String(chars);
	}

	public static String Decrypt(String str, double pwd) {
		
		r=pwd;
		int minasc=32;
		int maxasc=126;
		
		int num = maxasc - minasc + 1;
		byte[] chars=String2Bytes(str);
		for (int i = 0; i < chars.length; i++) {
			int c = chars[i];
			if ((int)chars[i]>=minasc&&(int)chars[i]<=maxasc ){
				c = c-minasc;
				int offset = (int) ((num + 1) *rand.Nextdouble() );
				// Java's % keeps the dividend's sign, hence the correction. Example: c=5 and
				// offset 20 give -15, which becomes 80 and is written as 112.
				int c1 = (c - offset) % num;
				if (c1 < 0) {
					c1 += num;
				}
				chars[i] = (byte)(c1+minasc);
			}
		}
		return Bytes2String(chars);
	}




/**
 * Keeps only the low 8 bits of each char. Characters outside 32..126 are not shifted and come back
 * through Bytes2String as their truncated byte.
 */
private static byte[] String2Bytes(String str){
	char[] chr=str.toCharArray();
	byte[] bt=new byte[chr.length];
	for (int i=0;i<chr.length;i++){
		bt[i]=(byte)chr[i];
	}
	return bt;
}

private static String Bytes2String(byte[] bt){
	String s="";
	for (int i=0;i<bt.length;i++){
		s+=(char)bt[i];
	}
	return s;
}
}
