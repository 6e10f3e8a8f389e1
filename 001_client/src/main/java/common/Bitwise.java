/*
 * Packs up to eight booleans into one byte and unpacks a byte into eight booleans. The first
 * boolean, or array index 0, always maps to the least significant bit, so the two directions
 * round-trip.
 */
package common;

public class Bitwise {

	/**
	 * Index 0 gets bit 0, so b = 5 (binary 00000101) gives true, false, true and then five false.
	 */
	public static boolean []bits2Booleans(byte b){
		boolean bits[] = new boolean[8];
		for(int i=0; i<8; i++){			
			if((b&1)==1){
				bits[i] = true;
			}
			else{
				bits[i] = false;
			}			
			// The arithmetic shift copies the sign bit down, but only eight bits are ever tested,
			// so negative bytes still unpack correctly.
			b>>=1;
		}
			
		return bits;
	}
	
	
	public static byte booleans2Bits(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6, boolean b7, boolean b8){
		
		byte b = 0;
		// The compound += narrows back to byte, so b8 alone yields -128 and all eight true yields
		// -1.
		if(b1)b += (int) Math.pow(2,0);
		if(b2)b += (int) Math.pow(2,1);
		if(b3)b += (int) Math.pow(2,2);
		if(b4)b += (int) Math.pow(2,3);
		if(b5)b += (int) Math.pow(2,4);
		if(b6)b += (int) Math.pow(2,5);
		if(b7)b += (int) Math.pow(2,6);
		if(b8)b += (int) Math.pow(2,7);
		
		return b;
		
	}
	
	/**
	 * The shorter overloads fill the remaining high bits with false.
	 */
	public static byte booleans2Bits(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6, boolean b7){
		return booleans2Bits(b1,b2,b3,b4,b5,b6,b7,false);	
	}
	
	public static byte booleans2Bits(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6){
		return booleans2Bits(b1,b2,b3,b4,b5,b6,false,false);
	}
	
	public static byte booleans2Bits(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5){
		return booleans2Bits(b1,b2,b3,b4,b5,false,false,false);
	}
	
	public static byte booleans2Bits(boolean b1, boolean b2, boolean b3, boolean b4){
		return booleans2Bits(b1,b2,b3,b4,false,false,false,false);			
	}
	
	public static byte booleans2Bits(boolean b1, boolean b2, boolean b3){
		return booleans2Bits(b1,b2,b3,false,false,false,false,false);			
	}
	
	public static byte booleans2Bits(boolean b1, boolean b2){
		return booleans2Bits(b1,b2,false,false,false,false,false,false);			
	}
	
	public static byte booleans2Bits(boolean b1){
		return booleans2Bits(b1,false,false,false,false,false,false,false);			
	}
	


}
