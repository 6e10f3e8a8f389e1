package client.gui;

import client.ClientContextManager;
import client.gui.nith.ImageLoadingManager;
import client.gui.nith.NithContainer;
import client.gui.nith.NithRootWindow;
import client.gui.nith.NithTheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * <p>Description: </p>
 * <p>Panel that shows the image loading status on gui
 * and switches to the login panel when all images are loaded.</p>
 */
public class ImageLoadingPanel extends NithContainer implements Runnable {

    /**
     * Width in pixels. The fill loop draws 1.5 columns per percent, so 100% fills exactly 150;
     * changing this needs that factor changed too.
     */
    private int dAnim = 150;         //  width of the progress bar
    /**
     * Milliseconds between polls of the loading percentage.
     */
    private int delay = 1000;         //  time between steps in the animation

    protected Thread instance;
    private Image buffer;           // off-screen image for double-buffering
    private Graphics offScreen;           // graphics

    /**
     * The buffer is created on the first paint rather than in the constructor, because AWT
     * createImage gives no image until the component is displayable.
     */
    private boolean firstTime = true;
    private boolean keepRunning = true;

    private int percentage = 0;

    private int xOffset, yOffset;            // position of the progress bar

    NithRootWindow rootWindow;

    public ImageLoadingPanel(NithRootWindow p) {

        // no need for double buffering, because we already do it here
        super(false);

        this.rootWindow = p;

        instance = new Thread(this);
        // Give it a name useful to the debugger
        instance.setName("ImageLoadingPanel Thread");
        // Give it a higher priority than others
        instance.setPriority(Thread.MAX_PRIORITY);

        instance.start();
    }

    // override update to draw foreground images directly
    // update in fact only invokes paint, so an update call really calls paint
    // thus painting directly
    public void update(Graphics g) {
        paint(g);
    }

    // paint the whole component immediately
    public void paint(Graphics g) {

        // get self bounds
        getBounds();

        NithTheme theme = NithTheme.getTheme();

        // first time
        if (firstTime) {

            // create double buffer for the progress bar
            buffer = createImage(dAnim + 1, 16);

            // create graphics object
            offScreen = buffer.getGraphics();

            firstTime = false;
        }

        offScreen.setColor(Color.white);
        offScreen.fillRect(0, 0, dAnim, 15);

        // Example: at 40% the loop fills 60 columns, shading from blue 250 down to 191.
        for (int j = 0; j < ((int) (1.5 * percentage)); j++) {

            int blue = 250 - j;
            offScreen.setColor(new Color(0, 0, blue));
            offScreen.drawLine(j, 0, j, 15);
        }

        offScreen.setColor(Color.black);
        offScreen.drawRect(0, 0, dAnim, 15);


        // The label puts the sign first, e.g. "%40".
        String s = new StringBuffer("%").append(percentage).toString();
        int w = offScreen.getFontMetrics().stringWidth(s);

        // From 50% the filled part (75 of 150 px) reaches the centred text, so the text turns
        // white to stay readable on the dark fill.
        if (percentage < 50)
            offScreen.setColor(Color.black);
        else
            offScreen.setColor(Color.white);

        offScreen.drawString(s, (dAnim - w) / 2, 13);


        g.setColor(theme.getForegroundColor());

        g.setFont(new Font("Arial", Font.BOLD, 16));
        g.drawString(ClientContextManager.getString("general.loading_images",
                2), xOffset, yOffset - 10);

        // paint the image
        g.drawImage(buffer, xOffset, yOffset, null);

        // let superclass paint inner components.
        super.paint(g);
    }

    // called once to start the process
    public void run() {

        // animate until all images are loaded
        while (keepRunning) {

            int newPercentage = ImageLoadingManager.getLoadingPercentage();

            // percentage is updated
            if (newPercentage != percentage) {

                percentage = newPercentage;

                repaint();
            }
            else if (firstTime) {
                repaint();
            }

            // all images loaded, stop running
            if (percentage >= 100) {

                // don't run anymore
                keepRunning = false;

                // show login panel
                rootWindow.showLoginPanel();
            }
            else {
                // take a short break
                try {
                    Thread.sleep(delay);
                }
                catch (Exception e) {

                    System.out.println(e);
                }
            }
        }
    }

    // layout inexpensive components (try not to change other content panes)
    public void doLayoutInternal() {

        // go to the center of the screen
        Dimension d = this.getSize();

        // Centres the bar; a panel narrower than the bar gives a negative offset.
        xOffset = (d.width - dAnim) / 2;
        yOffset = (d.height - 16) / 2;
    }

    public void fuckingExit() {

        // The loop stops at its next check, up to one delay later; a pass already under way still
        // finishes.
        keepRunning = false;

    }
}
