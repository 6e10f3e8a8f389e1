/*
 * Encrypts and decrypts strings with a fixed RSA key pair. It hands the work to RSACrypto, turning
 * its BigInteger blocks into a space-separated decimal string and back. The key fields are static,
 * and each constructor call rebuilds both key objects from the decimal constants.
 */
package clientx.util.security;

import java.math.BigInteger;
import java.util.StringTokenizer;

public class RSACtrl {
	private static String publicKey =  "24391731132624629979125739268951685297643473114665751924569018667060548023941",
						  privateKey = "170441244060329050492186270251309636221",
				          modulus =    "59728153767604770267436345234772460010104784262006123130247302639305985102041";
	private static RSAPublicKey rsaPublicKey;
	private static RSAPrivateKey rsaPrivateKey;
	/**
	 * Passed to both RSACrypto calls, so text encrypted with one value must be decrypted with the
	 * same value.
	 */
	private static int blockSize = 18;
	public RSACtrl() {
		rsaPublicKey = new RSAPublicKey(new BigInteger(publicKey),new BigInteger(modulus),null);
		rsaPrivateKey = new RSAPrivateKey(new BigInteger(privateKey),new BigInteger(modulus),null);
	}

	public String encrypt(String text)  throws ArithmeticException {
	       BigInteger[]  encrypted = RSACrypto.encrypt(text,rsaPublicKey,blockSize);
	       String encryptedStr = "";
	       // For blocks 12 and 345 the result is "12 345", with no trailing space. No blocks give
	       // "".
	       for(int i =0;i<encrypted.length;i++) 
		       {  encryptedStr = new StringBuffer(String.valueOf(encryptedStr)).append(encrypted[i].toString()).toString();
	               if(i!=encrypted.length-1) encryptedStr = new StringBuffer(String.valueOf(encryptedStr)).append(" ").toString();
	           }
	       
	       return encryptedStr;
			
	}
	
	public String decrypt(String text) throws ArithmeticException {
		StringTokenizer st = new StringTokenizer(text," ");
		// An empty or all-space string yields a zero-length array. A non-numeric token throws
		// NumberFormatException.
		BigInteger[] encrypted = new BigInteger[st.countTokens()];
		int encryptedIndex = 0;
		while(st.hasMoreTokens()){ 
			String token = st.nextToken();
			encrypted[encryptedIndex++] = new BigInteger(token); 
		} 	
        return RSACrypto.decrypt(encrypted, rsaPrivateKey,blockSize);
	}
}
