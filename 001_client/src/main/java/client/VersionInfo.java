/*
 * Holds the client version as a single compile-time string constant.
 */
package client;

/**
 * The client's version, sent with the login; the server decides whether it is still accepted.
 */
public class VersionInfo {
	public static final String CLIENT_VERSION = "3.0.1";
}
