/*
 * Stand-in for the browser page bridge (netscape.javascript.JSObject), so that ClientAppletBase
 * compiles under --release 8, whose API list lacks it. At run time the JDK's own class (module
 * jdk.jsobject) answers instead, which has no getWindow: the lookup then fails inside
 * ClientAppletBase's own catch and the cookie and radio calls fall back to their defaults.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

  /** There is no page around the applet: the lookup fails. */
  public static JSObject getWindow(Applet applet) {
    // The real getWindow throws JSException when there is no page; this stub always throws
    // UnsupportedOperationException.
    throw new UnsupportedOperationException("no browser page");
  }

  public abstract Object call(String methodName, Object[] args);
}
