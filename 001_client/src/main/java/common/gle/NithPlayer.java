/*
 * Abstract player type that exposes only an integer user ID and a login string.
 */
package common.gle;

public abstract class NithPlayer {

	public abstract int getUserID();

	public abstract String getLogin();
}
