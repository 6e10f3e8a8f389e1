/*
 * Opens a URL through the applet context when one was given to the constructor, otherwise by
 * starting a platform command chosen from the os.name property. The context is static, so the last
 * constructed instance's context serves every call.
 */
package client;

import java.applet.AppletContext;
import java.net.URL;

/**
 * Opens web pages: in the applet through its browser, elsewhere through the system's URL opener.
 */
public class BrowserControl {

	private static AppletContext appletContext = null;

	public BrowserControl(AppletContext context) {
		appletContext = context;
	}

	/**
	 * Failures are only printed: a page that cannot be shown is not an error of the game.
	 */
	public static void displayURL(String url, String target) {
		try {
			if (appletContext != null) {
				appletContext.showDocument(new URL(url), target);
			} else if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
				Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
			} else {
				Runtime.getRuntime().exec(new String[] {"xdg-open", url});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
