/*
 * Generates RSA key pairs as RSAPublicKey and RSAPrivateKey objects. The constructor fixes two
 * primes and takes their product as the modulus. Each generateKeyPair call then draws a new prime
 * as the private exponent and derives the public exponent from it, so all pairs from one generator
 * share a modulus.
 */
package clientx.util.security;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

public class RSAKeyPairGenerator extends KeyPairGenerator {
	private static final BigInteger ONE = new BigInteger("1");   
	private BigInteger modulus,prime1,prime2;

	private int strength;
	private SecureRandom random;
    public RSAKeyPairGenerator() {
        this(1024);
    }

    public RSAKeyPairGenerator(int strength) {
    	this(strength, null, null);                        
    }

    public RSAKeyPairGenerator(int strength, BigInteger prime1, BigInteger prime2) {  
    	super("RSA");  
    	// Must come first, because it sets strength and the SecureRandom that the prime generation
    	// below uses.
    	initialize(strength);  
    	if (prime1 == null || prime2 == null) {  
    		// Each prime is strength bits long, so the default of 1024 gives a modulus of 2047 or
    		// 2048 bits. The loops redraw until isProbablePrime(100) accepts the number.
    		prime1 = new BigInteger(strength, 99, random);  
    		prime2 = new BigInteger(strength, 99, random);  
    		while (!prime1.isProbablePrime(100))  
    			prime1 = new BigInteger(strength, 99, random);  
    		while (!prime2.isProbablePrime(100))  
    			prime2 = new BigInteger(strength, 99, random);  
    	}  
    	this.prime1	= prime1;  
    	this.prime2 = prime2;  
    	this.modulus = prime1.multiply(prime2);  
    }
    
    public void initialize(int strength) {
    	initialize(strength,null);                        
    }
   	public void initialize(int strength, SecureRandom random) {
        setStrength(strength);
        // A null SecureRandom is replaced with a new one, so the random field is never null after
        // this.
        if (random == null)  random = new SecureRandom(); 	
        this.random = random;
        
    }

    public KeyPair generateKeyPair() {
    	BigInteger s = new BigInteger(strength, 99, random);  
    	while (!s.isProbablePrime(100))  
    		s = new BigInteger(strength, 99, random);  

    	// The public exponent is the inverse of s modulo (prime1-1)(prime2-1). If s shares a
    	// factor with that product, modInverse throws ArithmeticException.
    	BigInteger p = s.modInverse((prime1.subtract(ONE)).multiply((prime2.subtract(ONE))));  
    	return new KeyPair(new RSAPublicKey(p, modulus, getAlgorithm()),new RSAPrivateKey(s, modulus, getAlgorithm()));  
    }

    public int getStrength() {
    	return strength;
    }
    public void setStrength(int strength) {
    	this.strength = strength;
    }
}
