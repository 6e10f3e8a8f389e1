/*
 * Forwards both hash forms to client.util.MD5Hash, so the two classes always give identical
 * digests.
 */
package common;

/**
 * The updater's MD5 digests: the same values as the game client's, whose totals the server
 * compares with both.
 */
public class MD5Hash {

	public static String hash(String s) {
		return client.util.MD5Hash.hash(s);
	}

	public static String hash(byte[] b) {
		return client.util.MD5Hash.hash(b);
	}
}
