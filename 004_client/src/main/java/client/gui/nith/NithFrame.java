/*
 * Gives an abstract AWT window double-buffered drawing, centring on screen and a few log-file and
 * console-stream helpers. paint renders the frame into an off-screen image and copies it to the
 * screen, and update skips the background clear so nothing flickers. A component listener sets the
 * shared resized flag, and the next paint rebuilds the buffer at the new size. A window listener
 * passes closing events to the abstract NithFrame_WindowClosing, so each subclass decides what
 * closing means.
 */
package client.gui.nith;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class NithFrame extends Frame {
	  protected Image buffer;
	  protected Graphics offScreen;
	  /**
	   * Set on every resize event and cleared in paint once the buffer has been recreated at the
	   * new bounds.
	   */
	  private boolean resized = false;

	  public NithFrame(){
	    // Each adapter gets this frame so it can ignore events whose source is some other
	    // component.
	    SymWindow aSymWindow = new SymWindow(this);
	    addWindowListener(aSymWindow);
	    SymComponent aSymComponent = new SymComponent(this);
	    addComponentListener(aSymComponent);
	    SymMouse aSymMouse = new SymMouse(this);
	    addMouseListener(aSymMouse);
	  }

	  public void update(Graphics g){
	  	// Dont do that. (Dont clear background) We have a buffer
	  	paint(g);
	  }

	  /**
	   * Setting the frame visible goes through show(), so centring also happens there. Example: a
	   * 400x300 frame on a 1024x768 screen lands at (312, 234); a frame wider than the screen gets
	   * a negative x, which is clamped to 0.
	   */
	  public synchronized void show() {
		    Dimension size = getSize();
		    Dimension screen = getToolkit().getScreenSize();
		    int x = (screen.width-size.width)/2;
		    int y = (screen.height-size.height)/2;
		    x=(x>0)?x:0;
		    y=(y>0)?y:0;
		    setLocation(x, y);
		    super.show();
	  }

	  public void paint(Graphics g) {
	    // The bounds cover the whole frame, insets included, so the buffer matches the area
	    // painted from (0, 0).
	    Rectangle bounds = getBounds();
	    // Sometimes width or height can be zero, just do nothing in that case
	    if (bounds.width <= 0 || bounds.height <= 0) return;
	    // Lazy buffer creation and clear buffer if resized
	    if (offScreen == null || resized) { buffer = createImage(bounds.width, bounds.height); offScreen = buffer.getGraphics(); resized = false; }
	    // Set clipping to decrease drawing time and get buffer background color
	    Rectangle clip = g.getClipBounds();
	    offScreen.setClip(clip.x, clip.y, clip.width, clip.height);
	    // Only the clip area is cleared and redrawn; pixels outside it keep their contents from
	    // earlier paints.
	    offScreen.clearRect(clip.x, clip.y, clip.width, clip.height);
	    // Don't call paint, call super.paint(), otherwise we call our override again and loop occurs
	    super.paint(offScreen);
	    // Draw buffer to screen
	    if (buffer != null) g.drawImage(buffer, 0, 0, this);
	  }

	  /**
	   * Uses the same centring and clamping as show but leaves visibility unchanged.
	   */
	  public synchronized void center(){
	    Dimension size = getSize();
	    Dimension screen = getToolkit().getScreenSize();
	    int x = (screen.width-size.width)/2;
	    int y = (screen.height-size.height)/2;
	    x=(x>0)?x:0;
	    y=(y>0)?y:0;
	    setLocation(x, y);
	  }

	  /**
	   * Treats w and h as the client area. Example: insets of top 30 and left, right and bottom 4
	   * turn 400x300 into 408x334.
	   */
	  public void setSizeWithoutInsets(int w, int h){
	    Insets insets = getInsets();
	    setSize(w+insets.left+insets.right, h+insets.top+insets.bottom);
	  }

	  /**
	   * Truncates the file and sends all later System.err output to it. The stream stays open as
	   * System.err. On any failure System.err is left as it was.
	   */
	  public void setErrorFile(String logName){
		  try{
			  FileOutputStream fos = new FileOutputStream(logName);
			  PrintStream ps = new PrintStream(fos);
			  System.setErr(ps);
		  }catch(Exception e){
		  }
	  }

	  /**
	   * true swaps stdout for a stream that drops every byte. false leaves stdout unchanged and
	   * does not restore an earlier swap.
	   */
	  public void setSystemOut(boolean b){
		  try{
			  if (b) System.setOut(new PrintStream(new OutputStream(){ public void write(int c){} }));
		  }catch(Exception e){
		  }
	  }


	  /**
	   * Joins every line as line + " <br>\n" for HTML display. A missing file gives "".
	   */
	  public String readLogFile(String logName){
	        String totalError = "";
	        try{
	            DataInputStream inputStream = null;
	            inputStream = new DataInputStream(new FileInputStream(logName));
	            boolean keepReading = true;
	            while(keepReading){
	                try{
	                    String line = inputStream.readLine();
	                    // A null line at end of stream throws here and ends the loop
	                    line.length();
	                    totalError += line+" <br>\n";
	                    
	                }catch(Exception e){
	                   keepReading=false; 
	                }
	            }
	        }catch(Exception e){
	        }
	        // A file holding only the empty line written by clearLogFile reads as " <br>\n", which
	        // trims to "<br>" and is reported as empty.
	        if (totalError.trim().equalsIgnoreCase("<br>")) totalError = "";
	        return totalError;
	    }
	    
	    /**
	     * Opens without append, so earlier content is dropped and the file keeps a single line
	     * separator.
	     */
	    public void clearLogFile(String logName){
	    	try{
	  		  FileOutputStream fos = new FileOutputStream(logName,false);
			  PrintStream ps = new PrintStream(fos);
			  ps.println("");
			  fos.close();
			  ps.close();
		  }catch(Exception e){
		  }
	    }
	    
	  class SymComponent extends ComponentAdapter {
	    NithFrame adaptee;

	    SymComponent(NithFrame adaptee){this.adaptee = adaptee;}
	    public void componentResized(ComponentEvent e){
	      Object object = e.getSource();
	      if (object == adaptee) adaptee.NithFrame_ComponentResized(e);
	    }
	  }

	  /**
	   * Only sets the flag; the buffer is replaced lazily on the next paint.
	   */
	  void NithFrame_ComponentResized(ComponentEvent e){
	    resized = true;
	  }

	  /**
	   * Frame does not close itself, so an implementation must hide or dispose it if closing
	   * should take effect.
	   */
	  public abstract void NithFrame_WindowClosing(WindowEvent e);

	 class SymMouse extends MouseAdapter {
	    NithFrame adaptee;

	    SymMouse(NithFrame adaptee){this.adaptee = adaptee;}
	    /**
	     * Presses are received but nothing happens.
	     */
	    public void mousePressed(MouseEvent e){
	  
	    }
	  }

	  class SymWindow extends WindowAdapter {
	    NithFrame adaptee;

	    SymWindow(NithFrame adaptee){this.adaptee = adaptee;}
	    public void windowClosing(WindowEvent e){
	      Object object = e.getSource();
	      if (object == adaptee){
	    	  adaptee.NithFrame_WindowClosing(e);
	      }
	    }
	  }

	  /**
	   * dispose releases the native window resources; the frame can still be shown again later.
	   */
	  public void closeFrameDirectly(){
		  dispose();
		  setVisible(false);
	  }
	  
}
