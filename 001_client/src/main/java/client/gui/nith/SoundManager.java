/*
 * Plays three numbered sounds for the client. With an AppletContext, the thread started by the
 * constructor loads the clips into static fields shared by every instance, and playSound plays
 * whichever of them are loaded. Without one, playSound streams the bundled .au files from the
 * system class loader through AudioPlayer on each call.
 */
package client.gui.nith;

import java.applet.AppletContext;
import java.applet.AudioClip;
import java.net.URL;

import sun.audio.AudioPlayer;

public class SoundManager extends Thread {

  private AppletContext appletContext;
  private static AudioClip NEWMESSAGE = null;
  private static AudioClip CLICK = null;
  private static AudioClip YOURTURN = null;
  private URL base;

  /**
   * start() is called in the constructor, so clip loading begins as soon as the object exists.
   */
  public SoundManager(AppletContext context, URL b) {
    setName("Sound Manager Thread");
    appletContext = context;
    base = b;
    start();
  }

  /**
   * Index 1, 2 or 3 selects the sound, and any other value plays nothing; on the applet path,
   * clips not loaded yet are skipped silently.
   */
  public void playSound(int i) {
    if(appletContext != null) {
      if(i == 1 && NEWMESSAGE != null)
        NEWMESSAGE.play();
      else if(i == 2 && CLICK != null)
        CLICK.play();
      else if(i == 3 && YOURTURN != null)
        YOURTURN.play();
    } else {
      // Failures here, including a missing resource where getSystemResource returns null, are
      // printed rather than thrown.
      try {
        if(i == 1) {
          AudioPlayer.player.start(ClassLoader.getSystemResource("sounds/s1.au").openConnection().getInputStream());
        } else if(i == 2) {
          AudioPlayer.player.start(ClassLoader.getSystemResource("sounds/s2.au").openConnection().getInputStream());
        } else if(i == 3) {
          AudioPlayer.player.start(ClassLoader.getSystemResource("sounds/s3.au").openConnection().getInputStream());
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Loads the applet audio clips, trying up to ten times until all are present.
   */
  public void run() {
    // Each pass retries only the clips that are still null, and a failed load resets its field to
    // null so the next pass tries again; with no applet context, all ten passes do nothing.
    for(int count = 0; count < 10; count++) {
      if(NEWMESSAGE != null && CLICK != null && YOURTURN != null) {
        break;
      }
      if(appletContext != null) {
        if(NEWMESSAGE == null) {
          try {
            // Class.getResource takes a leading slash to mean the classpath root, whereas the
            // ClassLoader lookup in playSound takes the name without one.
            NEWMESSAGE = appletContext.getAudioClip(getClass().getResource("/sounds/s1.au"));
          } catch(Exception e) {
            NEWMESSAGE = null;
          }
        }
        if(CLICK == null) {
          try {
            CLICK = appletContext.getAudioClip(getClass().getResource("/sounds/s2.au"));
          } catch(Exception e) {
            CLICK = null;
          }
        }
        if(YOURTURN == null) {
          try {
            YOURTURN = appletContext.getAudioClip(getClass().getResource("/sounds/s3.au"));
          } catch(Exception e) {
            YOURTURN = null;
          }
        }
      }
    }
  }
}
