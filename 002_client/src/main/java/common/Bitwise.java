/*
 * Converts between a byte and seven boolean flags, bit 0 first; the eighth bit is neither read nor
 * written.
 */
package common;

public class Bitwise {

  /**
   * bits[i] holds bit i of value, so 5 gives true, false, true and then four false.
   */
  public static boolean[] bits2Booleans (byte value) {
    
    boolean[] bits = new boolean[7];
 
    for(int i=0;i<7;i++) {
       if ((value&1) == 1)
              bits[i] = true;
       else
              bits[i] = false;
       value >>= 1;
    }   
    
    return bits;
 }

  public static byte booleans2Bits (
      boolean bit1, boolean bit2, boolean bit3, boolean bit4,
      boolean bit5, boolean bit6, boolean bit7) {
    // bit1 adds 1, bit2 adds 2 and so on up to bit7, which adds 64, so the result stays between 0
    // and 127; for example (true, false, true) gives 5.
    byte result = 0;
    
    if(bit1)
      result += (byte) Math.pow(2, 0);
    if(bit2)
      result += (byte) Math.pow(2, 1);
    if(bit3)
      result += (byte) Math.pow(2, 2);
    if(bit4)
      result += (byte) Math.pow(2, 3);
    if(bit5)
      result += (byte) Math.pow(2, 4);
    if(bit6)
      result += (byte) Math.pow(2, 5);
    if(bit7)
      result += (byte) Math.pow(2, 6);
        
    return result;
  }

  /**
   * The shorter overloads fill the missing high flags with false.
   */
  public static byte booleans2Bits (
      boolean bit1, boolean bit2, boolean bit3, boolean bit4,
      boolean bit5, boolean bit6) {
    return booleans2Bits(bit1, bit2, bit3, bit4, bit5, bit6, false);
  }

  public static byte booleans2Bits (
      boolean bit1, boolean bit2, boolean bit3, boolean bit4,
      boolean bit5) {
    return booleans2Bits(bit1, bit2, bit3, bit4, bit5, false,false);
  }

  public static byte booleans2Bits (
      boolean bit1, boolean bit2, boolean bit3, boolean bit4) {
    return booleans2Bits(bit1, bit2, bit3, bit4, false, false, false);
  }

  public static byte booleans2Bits (
      boolean bit1, boolean bit2, boolean bit3) {
    return booleans2Bits(bit1, bit2, bit3, false, false, false, false);
  }

  public static byte booleans2Bits (
      boolean bit1, boolean bit2) {
    return booleans2Bits(bit1, bit2, false, false, false, false, false);
  }

  public static byte booleans2Bits (
      boolean bit1) {
    return booleans2Bits(bit1, false, false, false, false, false, false);
  }
  
}
