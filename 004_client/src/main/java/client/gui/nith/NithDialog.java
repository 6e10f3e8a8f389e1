/*
 * Base for fixed-size, double-buffered AWT dialogs, each holding a NithContainer that fills the
 * area inside the insets and two blank-labelled buttons that close the dialog unless a subclass
 * overrides their handlers. The constructor creates the native peer early so the insets are real.
 * It then wires inner adapters that forward actions, mouse presses, resizes and window closing to
 * overridable methods. A resize only sets a flag, and the next paint rebuilds the off-screen
 * image. show centres the dialog on the screen before showing it.
 */
package client.gui.nith;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class NithDialog extends Dialog
{
    public Frame frame;
    /**
     * Off-screen image, rebuilt by paint when first needed or after a resize.
     */
    private Image buffer;

    protected Graphics offScreen;
    private boolean resized = false;
    /**
     * When false, the window's close control is ignored; the buttons still close the dialog.
     */
    public boolean closeable = true;

    public SymAction lSymAction;
    public SymMouse lSymMouse;
    public SymItem lSymItem;

    public Button button1, button2;
    public NithContainer dialogPanel = new NithContainer();
    /**
     * Snapshot taken in the constructor; the size and layout code use this copy, not fresh
     * getInsets calls.
     */
    public Insets insets;

    /**
     * Set only by setSizeWithoutInsets and used by the centring helpers, so they stay 0 until that
     * call.
     */
    public int widthWithoutInsets;
    public int heightWithoutInsets;

    /**
     * NithDialog: Dialog Constructor
     */
    public NithDialog(Frame parent)
    {
        this(parent, "", false);
    }

    public NithDialog(Frame parent, String title)
    {
        this(parent, title, false);
    }

    public NithDialog(Frame parent, boolean modal)
    {
        this(parent, "", modal);
    }

    public NithDialog(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);

        add(dialogPanel);

        button1 = new Button("");
        dialogPanel.add(button1);
        button2 = new Button("");
        dialogPanel.add(button2);

        // Read before the peer exists, then replaced after addNotify below.
        insets = getInsets();

        /**
         * NOTE:
         * Components are positioned manually, so the default layout manager
         * is disabled on the dialogs.
         */
        setLayout(null);
        // Creating the peer here makes getInsets return the real border sizes.
        addNotify();
        setResizable(false);

        frame = parent;
        initialiseUI();

        insets = getInsets();

        lSymAction = new SymAction();
        button1.addActionListener(lSymAction);
        button2.addActionListener(lSymAction);

        lSymMouse = new SymMouse(this);
        // Only dialogPanel gets the mouse adapter here, so a press on it moves focus to button1.
        dialogPanel.addMouseListener(lSymMouse);

        // Created but not registered; components must add it as a listener to reach
        // onItemStateChanged.
        lSymItem = new SymItem();

        SymComponent aSymComponent = new SymComponent(this);
        this.addComponentListener(aSymComponent);

        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
    }

    /**
     * Runs inside the constructor, before subclass field initialisers, so overrides must not rely
     * on subclass fields.
     */
    public void initialiseUI()
    {
        /**
         * NOTE:
         * Sets the initial properties of the dialog.
         *
         * DONT TRY TO SET YOUR MODAL'S SIZE IN THIS METHOD !!!!!!!!!!!!!!!EVIL!!!!!!!!!!!!!!!!!!!
         */
        setBackground(Color.white);
    }

    /**
     * doLayout()
     */
    public void doLayout()
    {
        /**
         * NOTE:
         * By default NithDialog will contain a NithContainer called dialogPanel.
         * This NithContainer has a size equal to modal window size.
         *
         * This container includes 2 function buttons. You can place all the other
         * components inside this container.
         */

        Dimension size = getSize();
        // With insets 23 at the top and 4 elsewhere, a 400x300 dialog gives a 392x273 panel at
        // (4,23).
        dialogPanel.setBounds(insets.left, insets.top, size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
    }

    public void show()
    {
        /**
         * NOTE:
         * This method will locate the dialog window at the center of the screen.
         */

        Dimension size = getSize();
        Dimension screenSize = getToolkit().getScreenSize();

        // A 400x300 dialog on a 1024x768 screen lands at (312,234); a dialog larger than the
        // screen is clamped to 0 so its top-left corner stays visible.
        int xPos = (screenSize.width - size.width) / 2;
        int yPos = (screenSize.height - size.height) / 2;

        xPos = (xPos > 0) ? xPos : 0;
        yPos = (yPos > 0) ? yPos : 0;

        setLocation(xPos, yPos);

        super.show();
    }

    public void setSizeWithoutInsets(int width, int height)
    {
        widthWithoutInsets = width;
        heightWithoutInsets = height;

        // Inverse of doLayout: 392x273 with insets 23/4/4/4 makes the dialog 400x300.
        setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    public void centerComponent(Component component)
    {
        // Horizontal only, with y kept; a width of 400 and a 100-wide component give x 150.
        int xPos = (this.widthWithoutInsets - component.getSize().width) / 2;
        component.setLocation(xPos, component.getLocation().y);
    }

    public void centerComponents(Component component1, Component component2)
    {
        // Splits the spare width into three equal gaps: width 400 with components of 100 and 80
        // gives a gap of 73, placing them at x 73 and 246.
        int horizontalDistance = (this.widthWithoutInsets - (component1.getSize().width + component2.getSize().width)) / 3;

        component1.setLocation(horizontalDistance, component1.getLocation().y);
        component2.setLocation(horizontalDistance * 2 + component1.getSize().width, component2.getLocation().y);
    }

    public void centerComponents(Component component1, Component component2, Component component3)
    {
        // Four gaps: width 400 with 100, 80 and 60 gives a gap of 40 and x positions 40, 180 and
        // 300.
        int horizontalDistance = (this.widthWithoutInsets - (component1.getSize().width + component2.getSize().width + component3.getSize().width)) / 4;

        component1.setLocation(horizontalDistance, component1.getLocation().y);
        component2.setLocation(horizontalDistance * 2 + component1.getSize().width, component2.getLocation().y);
        component3.setLocation(horizontalDistance * 3 + component1.getSize().width + component2.getSize().width, component3.getLocation().y);
    }

    /**
     * update()
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * paint()
     */
    public void paint(Graphics g)
    {
        Rectangle rect = getBounds();

        // No buffer is made for a zero or negative size.
        if (rect.width <= 0 || rect.height <= 0)
        {
            return;
        }

        // The buffer is sized to the bounds at creation; the resized flag set by a component
        // resize forces a new one.
        if (offScreen == null || resized)
        {
            buffer = createImage(rect.width, rect.height);
            offScreen = buffer.getGraphics();
            resized = false;
        }

        Rectangle rect2 = g.getClipBounds();
        // Only the clip area is cleared and repainted into the buffer, then the whole buffer is
        // copied to the screen in one draw so the changes appear in a single step.
        offScreen.setClip(rect2.x, rect2.y, rect2.width, rect2.height);

        offScreen.clearRect(rect2.x, rect2.y, rect2.width, rect2.height);

        super.paint(offScreen);

        if (buffer != null)
        {
            g.drawImage(buffer, 0, 0, this);
        }
    }

    /**
     * closeDialog()
     *
     */
    public void closeDialog()
    {
        setVisible(false);
        dispose();
    }


    static class SymWindow extends WindowAdapter
    {
        final NithDialog owner;

        SymWindow(NithDialog nithDialog)
        {
            owner = nithDialog;
        }

        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == owner)
                owner.NithDialog_WindowClosing(event);
        }
    }

    void NithDialog_WindowClosing(WindowEvent event)
    {
        if (closeable)
        {
            // The close control works only while closeable is true.
            closeDialog();
        }
    }

    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            myActionPerformed(event);
        }
    }

    /**
     * NOTE:
     * Use the following format if you need to add new event handlers in your dialog.
     */

    public void myActionPerformed(ActionEvent event)
    {
        // Only the two buttons are handled; other sources sent through SymAction are ignored
        // unless a subclass extends this.
        Object object = event.getSource();

        if (object == button1)
        {
            button1_actionPerformed(event);
        }
        else if (object == button2)
        {
            button2_actionPerformed(event);
        }
    }

    public void button1_actionPerformed(ActionEvent event)
    {
        // By default both buttons just close the dialog; subclasses override these for their own
        // actions.
        closeDialog();
    }

    public void button2_actionPerformed(ActionEvent event)
    {
        closeDialog();
    }


    static class SymMouse extends MouseAdapter
    {
        final NithDialog owner;

        SymMouse(NithDialog nithDialog)
        {
            owner = nithDialog;
        }

        /**
         * Presses on dialogPanel go to onMousePressedOnDialogPanel, and presses on other
         * components carrying this adapter go to onMousePressed; releases always go to
         * onMouseReleased.
         */
        public void mousePressed(MouseEvent event)
        {
            if (event.getSource() == owner.dialogPanel)
            {
                owner.onMousePressedOnDialogPanel();
            }
            else
            {
                owner.onMousePressed(event);
            }
        }

        public void mouseReleased(MouseEvent event)
        {
            owner.onMouseReleased(event);
        }
    }

    public void onMousePressedOnDialogPanel()
    {
        // Any failure of the focus request is ignored.
        try
        {
            button1.requestFocus();
        }
        catch (Exception e)
        {
        }
    }

    public void onMousePressed(MouseEvent event)
    {
    }

    public void onMouseReleased(MouseEvent event)
    {
    }

    class SymItem implements ItemListener
    {
        public void itemStateChanged(ItemEvent event)
        {
            onItemStateChanged(event);
        }
    }

    public void onItemStateChanged(ItemEvent event)
    {
    }

    static class SymComponent extends ComponentAdapter
    {
        final NithDialog owner;

        SymComponent(NithDialog nithDialog)
        {
            owner = nithDialog;
        }

        public void componentResized(ComponentEvent event)
        {
            Object object = event.getSource();
            if (object == owner)
                owner.NithDialog_ComponentResized(event);
        }
    }

    void NithDialog_ComponentResized(ComponentEvent event)
    {
        // Only sets the flag; paint rebuilds the buffer at the next repaint.
        resized = true;
    }
}
