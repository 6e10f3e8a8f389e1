/*
 * Holds an RSA private exponent and its modulus as BigIntegers, usable through the java.security
 * PrivateKey type. Only these two numbers carry data: getFormat and getEncoded return null.
 */
package clientx.util.security;

import java.math.BigInteger;
import java.security.PrivateKey;

public class RSAPrivateKey implements PrivateKey{
	private BigInteger privateKey,modulo;
	private String algorithm;
	public RSAPrivateKey(BigInteger privateKey,BigInteger modulo,String algorithm) {
		this.privateKey = privateKey;
		this.modulo = modulo;
	}
   public BigInteger getPrivateKey() {
   		return privateKey;
   }
   public BigInteger getModulo() {
   		return modulo;
   }
   /**
    * not implemented yet
    */
   public String getAlgorithm() { return algorithm; }
   public String getFormat() { return null; }
   public byte[] getEncoded() {return null;}
   /**
    * Prints the exponent in base 16, so 255 prints as "ff".
    */
   public String toString() { return toString(16); }
	public String toString(int radix) { 
		return privateKey.toString(radix); 
	}
}
