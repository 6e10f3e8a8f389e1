/*
 * Encrypts a string into an array of RSA blocks and decrypts such an array back into a string;
 * both sides must use the same blockSize and a matching key pair.
 */
package clientx.util.security;

import java.math.BigInteger;

/**
 * Textbook RSA over the text's UTF-8 bytes, cut into blocks of blockSize bytes; each block must be
 * smaller than the modulus.
 */
public class RSACrypto {

	public static BigInteger[] encrypt(String text, RSAPublicKey key, int blockSize) {
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// Ceiling division: 7 bytes with blockSize 3 give 3 blocks of 3, 3 and 1 bytes, and an
		// empty text gives an empty array.
		BigInteger[] blocks = new BigInteger[(bytes.length + blockSize - 1) / blockSize];
		for (int i = 0; i < blocks.length; i++) {
			int len = Math.min(blockSize, bytes.length - i * blockSize);
			byte[] block = new byte[len];
			System.arraycopy(bytes, i * blockSize, block, 0, len);
			// Signum 1 reads the bytes as an unsigned number, so a first byte of 0x80 or more
			// still gives a positive value.
			blocks[i] = new BigInteger(1, block).modPow(key.getPublicKey(), key.getModulo());
		}
		return blocks;
	}

	public static String decrypt(BigInteger[] blocks, RSAPrivateKey key, int blockSize) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < blocks.length; i++) {
			byte[] block = blocks[i].modPow(key.getPrivateKey(), key.getModulo()).toByteArray();
			// toByteArray may add a sign byte in front; UTF-8 text holds no zero bytes.
			int from = (block.length > 1 && block[0] == 0) ? 1 : 0;
			out.write(block, from, block.length - from);
		}
		try {
			return out.toString("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
