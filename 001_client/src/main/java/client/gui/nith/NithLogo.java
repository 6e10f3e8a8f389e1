/*
 * Shows a 230 x 55 logo image button that opens the home link in a new browser window when
 * clicked. The image, the logo URL and the home URL are static, so all instances share them. Only
 * an instance created while no image is cached starts a background load; the others reuse the
 * stored image.
 */
package client.gui.nith;

import client.BrowserControl;
import client.ClientContextManager;
import client.gui.util.ImageUtil;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class NithLogo extends NithContainer implements Runnable
{

    private NithImageButton imageButton = new NithImageButton();

    /**
     * Shared by all instances and filled in by the loader thread.
     */
    private static Image img = null;
    private static String logoUrl = "";

    private static String homeUrl = null;

    protected ImageUtil imageUtil;

    public NithLogo()
    {
        super(false);
        imageButton.enableHandCursor();
        add(imageButton);
        imageButton.setBounds(0, 0, 230, 55);

        this.imageUtil = new ImageUtil(imageButton);
        imageButton.setNormalImage(img);

        if (img == null)
        {
            changeLogo();
        }

        if (homeUrl == null)
        {
            homeUrl = ClientContextManager.getString("home_link", 1);
        }

        imageButton.addActionListener(aSymAction);

    }

    /**
     * Loads the image on a low-priority thread so building the panel is not held up by the
     * download.
     */
    public void changeLogo()
    {
        Thread myThread = new Thread(this);
        myThread.setPriority(Thread.MIN_PRIORITY);
        myThread.setName("Logo Panel");
        myThread.start();
    }

    /**
     * Errors from loading are swallowed, so the button keeps whatever image it had before; success
     * updates the shared image for later instances.
     */
    public void run()
    {
        this.logoUrl = NithTheme.getTheme().getLogoUrl();
        try
        {
            img = imageUtil.getMyImage(logoUrl);
            imageButton.setNormalImage(img);
        } catch (Exception e)
        {
        }

        repaint();
    }

    /**
     * Sends events from the image button on to the handler that opens the home link.
     */
    public void myActionPerformed(ActionEvent event)
    {
        Object object = event.getSource();
        if (object == imageButton)
            imageButton_actionPerformed(event);
    }

    public void imageButton_actionPerformed(ActionEvent event)
    {
        BrowserControl.displayURL(homeUrl, "_blank");
    }
}
