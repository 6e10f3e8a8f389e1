/*
 * Provides a double-buffered AWT dialog that subclasses fill in. The constructor places a
 * NithContainer over the client area and adds two NithButtons to it. Both buttons, and the window
 * close box when closeable is true, call closeDialog unless a subclass overrides their handlers.
 * Painting goes into an off-screen image that is rebuilt after each resize, and show centers the
 * dialog on the screen. Mouse and item events are routed to empty hook methods, and
 * setSizeWithoutInsets must run before the centering helpers, which measure against the stored
 * client width.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

public class NithDialog extends Dialog {
    public Frame frame;

    // Off screen image buffer and graphics
    private Image buffer;
    /**
     * Graphics of buffer. It stays null until the first paint with a positive size.
     */
    protected Graphics offScreen;
    /**
     * Set by the resize listener so that the next paint builds a buffer of the new size.
     */
    private boolean resized = false;
    protected NithTheme theme = null;
    /**
     * When false, the window close box is ignored, though the buttons still close the dialog.
     */
    public boolean closeable = true;

    public SymAction lSymAction;
    public SymMouse lSymMouse;
    public SymItem lSymItem;

    public NithButton button1;
    public NithButton button2;

    public ClientContextManager contextManager;
    /**
     * Fills the client area. doLayout sizes it to the window minus the insets.
     */
    public NithContainer dialogPanel = new NithContainer(false);
    public Insets insets;

    /**
     * Client size last passed to setSizeWithoutInsets. The centering helpers measure against
     * widthWithoutInsets, which stays 0 until then.
     */
    public int widthWithoutInsets;
    public int heightWithoutInsets;

    public NithDialog(Frame parent) {
        this(parent, "", false);
    }

    public NithDialog(Frame parent, String title) {
        this(parent, title, false);
    }

    public NithDialog(Frame parent, boolean modal) {
        this(parent, "", modal);
    }

    public NithDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);

        add(dialogPanel);

        button1 = new NithButton("");
        dialogPanel.add(button1);
        button2 = new NithButton("");
        dialogPanel.add(button2);

        insets = getInsets();

        // With no layout manager, the overridden doLayout places dialogPanel, and other components
        // keep whatever bounds are set on them.
        setLayout(null);
        // addNotify creates the native peer here so that getInsets can report real border sizes.
        // insets is read again after initialiseUI and used by doLayout and setSizeWithoutInsets.
        addNotify();
        setResizable(false);

        frame = parent;

        initialiseUI();

        insets = getInsets();

        lSymAction = new SymAction();
        // Both buttons share one listener, and myActionPerformed sorts the events by source.
        button1.addActionListener(lSymAction);
        button2.addActionListener(lSymAction);

        lSymMouse = new SymMouse(this);
        // Only dialogPanel gets the mouse listener here, so a press on the bare panel moves focus
        // to button1.
        dialogPanel.addMouseListener(lSymMouse);

        // Events that reach lSymItem go to onItemStateChanged, which is empty here.
        lSymItem = new SymItem();
        contextManager = ClientContextManager.getClientContextManager();
        SymComponent aSymComponent = new SymComponent(this);
        // The component and window listeners feed the resize flag and the closeable check.
        addComponentListener(aSymComponent);
        SymWindow aSymWindow = new SymWindow(this);
        addWindowListener(aSymWindow);
    }

    public void initialiseUI() {
        theme = NithTheme.getTheme();
        setBackground(theme.getBackgroundColor());
    }

    public void doLayout() {
        Dimension d = getSize();
        dialogPanel.setBounds(insets.left, insets.top, d.width - insets.left - insets.right, d.height - insets.top - insets.bottom);
    }

    public void show() {
        Dimension size = getSize();
        Dimension screen = getToolkit().getScreenSize();

        // Centers the dialog on the screen before showing it: a 400 x 300 dialog on a 1024 x 768
        // screen goes to (312, 234). A dialog larger than the screen is pinned at 0 on that axis.
        int x = (screen.width - size.width) / 2;
        int y = (screen.height - size.height) / 2;

        x = (x > 0) ? x : 0;
        y = (y > 0) ? y : 0;

        setLocation(x, y);

        super.show();
    }

    public void setSizeWithoutInsets(int w, int h) {
        widthWithoutInsets = w;
        heightWithoutInsets = h;
        // Stores the client size and grows the window by the insets. With insets of 4 left, 4
        // right, 23 top and 4 bottom, a 300 x 200 request sets the window to 308 x 227.
        setSize(w + insets.left + insets.right, h + insets.top + insets.bottom);
    }

    public void centerComponent(Component c) {
        // Centers horizontally only and keeps y: a 100-pixel component in a 300-pixel client area
        // goes to x = 100.
        int dx = (widthWithoutInsets - c.getSize().width) / 2;
        c.setLocation(dx, c.getLocation().y);
    }

    public void centerComponents(Component c1, Component c2) {
        // Splits the free width into three equal gaps: before, between and after. With a width of
        // 300 and components of 80 and 100, dx is 40, so they land at 40 and 160 and 40 pixels are
        // left on the right.
        int dx = (widthWithoutInsets - c1.getSize().width - c2.getSize().width) / 3;
        c1.setLocation(dx, c1.getLocation().y);
        c2.setLocation(dx * 2 + c1.getSize().width, c2.getLocation().y);
    }

    public void centerComponents(Component c1, Component c2, Component c3) {
        // Uses the same approach with four gaps: three 60-pixel components in 300 pixels give dx =
        // 30 and positions 30, 120 and 210.
        int dx = (widthWithoutInsets - c1.getSize().width - c2.getSize().width - c3.getSize().width) / 4;
        c1.setLocation(dx, c1.getLocation().y);
        c2.setLocation(dx * 2 + c1.getSize().width, c2.getLocation().y);
        c3.setLocation(dx * 3 + c1.getSize().width + c2.getSize().width, c3.getLocation().y);
    }

    public void update(Graphics g) {
        // Routes update straight to paint so that every repaint goes through the off-screen
        // buffer.
        paint(g);
    }

    public void paint(Graphics g) {
        Rectangle r = getBounds();
        if ((r.width <= 0) || (r.height <= 0)) return; // Window isn't yet visible.

        // The buffer is built lazily at the full window size and rebuilt only after a resize, not
        // on every paint.
        if ((offScreen == null) || resized) {
            buffer = createImage(r.width, r.height);
            offScreen = buffer.getGraphics();
            resized = false;
        }

        // Only the dirty clip is cleared and repainted in the buffer. The whole image is then
        // copied out, and g's own clip limits what reaches the screen.
        Rectangle clip = g.getClipBounds();
        offScreen.setClip(clip.x, clip.y, clip.width, clip.height);
        offScreen.clearRect(clip.x, clip.y, clip.width, clip.height);

        super.paint(offScreen);

        if (buffer != null) {
            g.drawImage(buffer, 0, 0, this);
        }
    }

    public void closeDialog() {
        setVisible(false);
        dispose();
    }

    class SymWindow extends java.awt.event.WindowAdapter {
        NithDialog adaptee;

        SymWindow(NithDialog adaptee) {
            this.adaptee = adaptee;
        }

        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == adaptee)
                adaptee.NithDialog_WindowClosing(event);
        }
    }

    void NithDialog_WindowClosing(java.awt.event.WindowEvent event) {
        // When closeable is false, the close request is ignored and the dialog stays open.
        if (closeable) {
            closeDialog();
        }
    }

    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            myActionPerformed(event);
        }
    }

    public void myActionPerformed(java.awt.event.ActionEvent event) {
        // Sorts button events by source, and an event from any other source is dropped.
        Object object = event.getSource();
        if (object == button1) {
            button1_actionPerformed(event);
        } else if (object == button2) {
            button2_actionPerformed(event);
        }
    }

    /**
     * Both buttons close the dialog by default. Override either handler to act before closing or
     * instead of it.
     */
    public void button1_actionPerformed(java.awt.event.ActionEvent event) {
        closeDialog();
    }

    public void button2_actionPerformed(java.awt.event.ActionEvent event) {
        closeDialog();
    }

    class SymMouse extends java.awt.event.MouseAdapter {
        NithDialog adaptee;

        SymMouse(NithDialog adaptee) {
            this.adaptee = adaptee;
        }

        public void mousePressed(java.awt.event.MouseEvent event) {
            // Presses on dialogPanel move focus to button1, and presses from any other source go
            // to the onMousePressed hook.
            Object object = event.getSource();
            if (object == adaptee.dialogPanel)
                adaptee.onMousePressedOnDialogPanel();
            else
                adaptee.onMousePressed(event);
        }

        public void mouseReleased(java.awt.event.MouseEvent event) {
            // Releases go to the hook whatever their source.
            adaptee.onMouseReleased(event);
        }
    }

    public void onMousePressedOnDialogPanel() {
        try {
            // Any exception from requestFocus is swallowed, so the press has no other effect.
            button1.requestFocus();
        } catch (Exception e) {
        }
    }

    public void onMousePressed(java.awt.event.MouseEvent event) {

    }

    public void onMouseReleased(java.awt.event.MouseEvent event) {

    }

    class SymItem implements java.awt.event.ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent event) {
            onItemStateChanged(event);
        }
    }

    public void onItemStateChanged(java.awt.event.ItemEvent event) {
    }

    class SymComponent extends java.awt.event.ComponentAdapter {
        NithDialog adaptee;

        SymComponent(NithDialog adaptee) {
            this.adaptee = adaptee;
        }

        public void componentResized(java.awt.event.ComponentEvent event) {
            Object object = event.getSource();
            if (object == adaptee)
                adaptee.NithDialog_ComponentResized(event);
        }
    }

    void NithDialog_ComponentResized(java.awt.event.ComponentEvent event) {
        // Only flags the resize. The buffer is rebuilt on the next paint.
        resized = true;
    }

}
