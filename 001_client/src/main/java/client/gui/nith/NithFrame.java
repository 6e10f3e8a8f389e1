/*
 * Provides an abstract double-buffered AWT frame with window and log-file helpers. On activation
 * it reports itself to ClientContextManager as the active window, on deactivation it clears that,
 * and it passes mouse presses to ClientContextManager.setRequestFocusOnTextField. Closing the
 * window calls the abstract NithFrame_WindowClosing, so each subclass decides what closing does.
 * Painting uses an off-screen image that is rebuilt after each resize. The remaining methods
 * redirect System.err and System.out to files, read a log file back as lines joined with <br>
 * markers, or empty it.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

public abstract class NithFrame extends Frame {
	// Off screen image buffer and graphics
	protected Image buffer;
	protected Graphics offScreen;
	/**
	 * Set by componentResized so that the next paint allocates a buffer at the new size.
	 */
	private boolean resized=false;

    public NithFrame() {

		SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
		SymComponent aSymComponent = new SymComponent(this);
		this.addComponentListener(aSymComponent);
		SymMouse lSymMouse = new SymMouse(this);
		addMouseListener(lSymMouse);
    }

    class SymWindow extends java.awt.event.WindowAdapter {
        NithFrame adaptee;

        SymWindow(NithFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == adaptee)
                adaptee.NithFrame_WindowClosing(event);
        }

        public void windowActivated(java.awt.event.WindowEvent event) {
        	// Activation and deactivation keep ClientContextManager's active window pointed at
        	// this frame while it is active and at null once it is not.
        	ClientContextManager.setActiveWindow(adaptee);
        }

        public void windowDeactivated(java.awt.event.WindowEvent event) {
        	ClientContextManager.setActiveWindow(null);
        }
    }

	/**
	 * Called only for close events from this frame. The frame is not closed unless the subclass
	 * does it.
	 */
	public abstract void NithFrame_WindowClosing(java.awt.event.WindowEvent event);

	public void update(Graphics g){
		// Goes straight to paint so that all drawing passes through the buffer.
		paint(g);
	}

	public synchronized void show() {
        Dimension size = getSize();
        Dimension screen = getToolkit().getScreenSize();
        
        // Centers the frame on the screen the same way as center(), just before the frame is
        // shown.
        int x = (screen.width - size.width) / 2;
        int y = (screen.height - size.height) / 2;
        
        x = (x > 0) ? x : 0;
        y = (y > 0) ? y : 0;
        
        setLocation(x, y);
        
        super.show();
    }

    public void paint(Graphics g){
		Rectangle r = getBounds();
        if ((r.width <= 0) || (r.height <= 0)) return; // Window isn't yet visible.

        // The buffer is created at full frame size on the first paint and after each resize.
        if ((offScreen == null) || resized) {
			buffer = createImage(r.width,r.height);
			offScreen = buffer.getGraphics();
			resized=false;
        }

        // Only the clip area is cleared and redrawn in the buffer before the whole image is copied
        // out.
        Rectangle clip = g.getClipBounds();
        offScreen.setClip(clip.x, clip.y, clip.width, clip.height);
        offScreen.clearRect(clip.x, clip.y, clip.width, clip.height);

        super.paint(offScreen);

        if (buffer != null)
    	    g.drawImage(buffer, 0, 0, this);

	}

    public synchronized void center() {
        Dimension size = getSize();
        Dimension screen = getToolkit().getScreenSize();
        
        int x = (screen.width - size.width) / 2;
        int y = (screen.height - size.height) / 2;
        
        // Clamps negative positions to 0 so that a frame larger than the screen keeps its top-left
        // corner on screen.
        x = (x > 0) ? x : 0;
        y = (y > 0) ? y : 0;
        setLocation(x, y);
    }

	public void setSizeWithoutInsets(int w,int h){
		// Insets are read on each call and added to the requested client size.
		Insets insets=getInsets();
		setSize(w+insets.left+insets.right, h+insets.top+insets.bottom);
	}

	public void setErrorFile(String logName){
		// The one-argument form always redirects.
		setErrorFile(logName, true);
	}

	public void setErrorFile(String logName,boolean setSystemErr2Null){
		try {
		    // With the flag false nothing changes. A null name sets System.err to null, and any
		    // other name truncates that file and sends System.err to it. Failures, such as a path
		    // that cannot be opened, are swallowed and leave System.err as it was.
		    if(setSystemErr2Null){
			    if(logName==null){
			        System.setErr(null);
			    } else {
			        FileOutputStream fos = new FileOutputStream(logName);
			        PrintStream ps = new PrintStream(fos);
			        System.setErr(ps);
			    }
		    }
		} catch (Exception e) { }
	}

	public void setSystemOut(String logName,boolean setSystemOut2Null){
		try {
		    // With the flag false nothing changes. A null name makes the FileOutputStream
		    // constructor throw, and the catch swallows that, so System.out stays unchanged.
		    if(setSystemOut2Null){
		        FileOutputStream fos = new FileOutputStream(logName);
		        PrintStream ps = new PrintStream(fos);
		        System.setOut(ps);
		    }
		} catch (Exception e) { }
	}

    public String readLogFile(String logName,boolean deleteFile) {
        // Each line is followed by " <br>" and a newline, so a file holding a and b returns "a
        // <br>", newline, "b <br>", newline. A missing or unreadable file returns an empty string.
        String totalError = "";
        try {
            DataInputStream inputStream = null;
            inputStream = new DataInputStream(new FileInputStream(logName));
            boolean keepReading = true;
            while (keepReading) {
                try {
                    String line = inputStream.readLine();
                    // throws at end of file, which ends the loop
                    line.length();
                    totalError = totalError + line + " <br>\n";
                } catch (Exception e) {
                    keepReading = false;
                }
            }
            inputStream.close();
            // The file is deleted only after it has been read and closed.
            if(deleteFile){
                File f = new File(logName);
                f.delete();
            }
        } catch (Exception e) {
        }

		// A file holding one empty line, as clearLogFile leaves it, yields only " <br>" and a
		// newline, which is reported as empty.
		if(totalError.trim().equalsIgnoreCase("<br>")) {
			return "";
		} else {
			return totalError;
		}
    }

    public void clearLogFile(String logName) {
        try {
            // Truncates the file and writes one line separator, which readLogFile then treats as
            // empty.
            FileOutputStream fos = new FileOutputStream(logName, false);
            PrintStream ps = new PrintStream(fos);
            ps.println("");
            fos.close();
            ps.close();
        } catch (Exception e) { }
    }

    class SymMouse extends java.awt.event.MouseAdapter {
        NithFrame adaptee;

        SymMouse(NithFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mousePressed(java.awt.event.MouseEvent event) {
			ClientContextManager.setRequestFocusOnTextField(adaptee);
        }
    }

    class SymComponent extends java.awt.event.ComponentAdapter {
        NithFrame adaptee;

        SymComponent(NithFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void componentResized(java.awt.event.ComponentEvent event) {
            Object object = event.getSource();
            if (object == adaptee)
                adaptee.NithFrame_ComponentResized(event);
        }
    }

    void NithFrame_ComponentResized(java.awt.event.ComponentEvent event) {
		// Only flags the resize. The buffer is rebuilt on the next paint.
		resized=true;
	}
	
	public void closeFrameDirectly() {
		// Disposes and hides the frame without calling NithFrame_WindowClosing.
		dispose();
		setVisible(false);
    }
	    
}
