package clientx.util.security;

import java.math.BigInteger;
import java.util.StringTokenizer;

public class RSACtrl {
	private static String publicKey =  "53205814920335591815333375853919996972204812320042268485878153204098840234933",
						  privateKey = "<PRIVATE_KEY>",
				          modulo2 =    "53870167937037229234399985026855319912011824929528048205240406389482240793467";
	private static RSAPublicKey rsaPublicKey;
	private static RSAPrivateKey rsaPrivateKey;
	private static int blockSize = 18;
	public RSACtrl() {
		rsaPublicKey = new RSAPublicKey(new BigInteger(publicKey),new BigInteger(modulo2),null);
		rsaPrivateKey = new RSAPrivateKey(new BigInteger(privateKey),new BigInteger(modulo2),null);
	}

	public String encrypt(String text)  throws ArithmeticException {
	       BigInteger[]  encrypted = RSACrypto.encrypt(text,rsaPublicKey,blockSize);
	       String encryptedStr = "";
	       for(int i =0;i<encrypted.length;i++) 
		       {  encryptedStr = new StringBuffer(String.valueOf(encryptedStr)).append(encrypted[i].toString()).toString();
	               if(i!=encrypted.length-1) encryptedStr = new StringBuffer(String.valueOf(encryptedStr)).append(" ").toString();
	           }
	       
	       return encryptedStr;
			
	}
	
	public String decrypt(String text) throws ArithmeticException {
		StringTokenizer st = new StringTokenizer(text," ");
		BigInteger[] encrypted = new BigInteger[st.countTokens()];
		int encryptedIndex = 0;
		while(st.hasMoreTokens()){ 
			String token = st.nextToken();
			encrypted[encryptedIndex++] = new BigInteger(token); 
		} 	
        return RSACrypto.decrypt(encrypted, rsaPrivateKey,blockSize);
	}
}
