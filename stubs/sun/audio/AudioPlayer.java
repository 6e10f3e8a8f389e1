/*
 * Stand-in for the JDK's old sun.audio.AudioPlayer, which Java 9 and later no longer have. Only the
 * member SoundManager calls: player.start(stream) plays the stream through javax.sound.sampled on
 * its own thread, so the caller does not wait.
 */
package sun.audio;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * Unlike the JDK's class, itself a Thread, this starts a daemon thread per stream and has no stop.
 */
public class AudioPlayer {

  public static final AudioPlayer player = new AudioPlayer();

  public void start(final InputStream in) {
    Thread t = new Thread("AudioPlayer") {
      public void run() {
        try {
          AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
          final Clip clip = AudioSystem.getClip();
          clip.addLineListener(e -> {
            if (e.getType() == LineEvent.Type.STOP) {
              clip.close();
            }
          });
          clip.open(audio);
          clip.start();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }
}
