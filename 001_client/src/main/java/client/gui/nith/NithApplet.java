/*
 * Applet that paints its children into an offscreen image and then copies that image to the
 * screen. A resize listener marks the buffer stale, so the next paint allocates one of the new
 * size. A mouse press asks ClientContextManager to move focus to a text field. center places the
 * component in the middle of the screen.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class NithApplet extends Applet {
    protected Image buffer;
    protected Graphics offScreen;
    private boolean resized = false;

    public NithApplet() {
        SymComponent aSymComponent = new SymComponent(this);
        this.addComponentListener(aSymComponent);

        SymMouse aSymMouse = new SymMouse(this);
        this.addMouseListener(aSymMouse);
    }


    /**
     * Calls paint directly and skips the default clear-then-paint, because paint already clears
     * only the clipped area of the buffer.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Rectangle bounds = getBounds();
        // A zero-size component can't back an image, so painting is skipped until it has an area.
        if (bounds.width <= 0 || bounds.height <= 0)
            return;

        // The buffer is built on the first paint and rebuilt after any resize, so it always
        // matches the current bounds.
        if (offScreen == null || resized) {
            buffer = createImage(bounds.width, bounds.height);
            offScreen = buffer.getGraphics();
            resized = false;
        }

        // Clearing and repainting are limited to the damaged area, but the whole buffer is drawn,
        // so parts outside the clip keep their earlier contents.
        Rectangle clip = g.getClipBounds();
        offScreen.setClip(clip.x, clip.y, clip.width, clip.height);
        offScreen.clearRect(clip.x, clip.y, clip.width, clip.height);

        super.paint(offScreen);
        if (buffer != null) {
            g.drawImage(buffer, 0, 0, this);
        }
    }


    public synchronized void center() {
        Dimension despSize = getSize();
        Dimension screenSize = getToolkit().getScreenSize();
        // Example: a 1024x768 screen and an 800x600 size give x=112 and y=84. A component wider
        // than the screen gives a negative x, which is clamped to 0.
        int x = (screenSize.width - despSize.width) / 2;
        int y = (screenSize.height - despSize.height) / 2;

        x = (x > 0) ? x : 0;
        y = (y > 0) ? y : 0;
        setLocation(x, y);
    }


    static class SymComponent extends ComponentAdapter {
        NithApplet owner;

        SymComponent(NithApplet o) {
            owner = o;
        }

        public void componentResized(ComponentEvent e) {
            Object object = e.getSource();
            if (object == owner)
                owner.NithApplet_ComponentResized(e);
        }
    }

    void NithApplet_ComponentResized(ComponentEvent e) {
        // Only sets the flag. The actual reallocation happens in the next paint.
        resized = true;
    }

    static class SymMouse extends java.awt.event.MouseAdapter {
        NithApplet owner;

        SymMouse(NithApplet o) {
            owner = o;
        }

        public void mousePressed(MouseEvent e) {
            ClientContextManager.setRequestFocusOnTextField(owner);
        }
    }


    static class SymWindow extends java.awt.event.WindowAdapter {
        NithApplet owner;

        SymWindow(NithApplet o) {
            owner = o;
        }

        public void windowActivated(WindowEvent e) {
            ClientContextManager.getClientContextManager();
            // Records the window that holds this applet as the active one. windowDeactivated
            // clears it again.
            ClientContextManager.setActiveWindow(ClientContextManager.getWindow(owner));
        }

        public void windowDeactivated(WindowEvent e) {
            ClientContextManager.setActiveWindow(null);
        }

    }


}
