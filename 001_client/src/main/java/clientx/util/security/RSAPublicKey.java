/*
 * Holds an RSA public exponent and its modulus as BigIntegers, usable through the java.security
 * PublicKey type. Only these two numbers carry data: getFormat and getEncoded return null.
 */
package clientx.util.security;

import java.math.BigInteger;
import java.security.PublicKey;

public class RSAPublicKey implements PublicKey {
	private BigInteger publicKey,modulo;
	private String algorithm;
	public RSAPublicKey(BigInteger publicKey,BigInteger modulo,String algorithm) {
		this.publicKey = publicKey;
		this.modulo = modulo;
	}
   public BigInteger getPublicKey() {
   		return publicKey;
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
    * Prints the exponent in base 16, so 65537 prints as "10001".
    */
   public String toString() { return toString(16); }
	public String toString(int radix) { 
		return publicKey.toString(radix); 
	}
}
