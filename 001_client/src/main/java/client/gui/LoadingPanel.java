/*
 * Draws an animated loading bar whose colour gradient scrolls sideways. The constructor works out
 * per-column colour steps between the theme's background and logo-background colours, then starts
 * a low-priority thread. That thread calls repaint every 50 ms until stopLoadingAnimation clears
 * keepRunning. Each paint draws a 150-pixel gradient strip shifted by a counter, a border and a
 * localized caption above it. setBounds keeps the strip centred, and a mouse press hands focus
 * back through ClientContextManager.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class LoadingPanel extends Component implements Runnable {

	private int dAnim = 150;
    private Thread clockThread = null;
	int delay = 50;
	
	protected int i = 0;
    private Color animColor1;
    private Color animColor2;
    private double dr;
    private double dg;
    private double db;
    
    private int xOffset;
    private int yOffset;
    
    boolean keepRunning = true;
    
    /**
     * Constructor
     */
    public LoadingPanel() {
        animColor1 = NithTheme.getTheme().getBackgroundColor();
        animColor2 = NithTheme.getTheme().getLogoBgColor();
        // Per-column colour increment, so column j gets animColor1 plus j steps and column 149
        // ends one step short of animColor2.
        dr = (double)(animColor2.getRed()-animColor1.getRed())/dAnim;
        dg = (double)(animColor2.getGreen()-animColor1.getGreen())/dAnim;
        db = (double)(animColor2.getBlue()-animColor1.getBlue())/dAnim;
        start();	
 		
 		SymMouse aSymMouse = new SymMouse(this);
 		addMouseListener(aSymMouse);
	}
	
    public void start() {
    	if (clockThread == null) {
        	clockThread = new Thread(this);
        	clockThread.setPriority(Thread.MIN_PRIORITY);
        	clockThread.setName("Loading Panel");
        	clockThread.start();
        }
    }

    /**
     * stops repainting loading dialog.
     */
    public void stopLoadingAnimation() {
    	clockThread = null;
    	keepRunning = false;
    }

    public void run() {
        while (keepRunning) {
            repaint();
            try {            
                Thread.sleep(delay);
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Paints straight over the previous frame without clearing first, since the strip redraws
     * every column it covers.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        for (int j=0; j<dAnim; j++) {
            g.setColor(new Color(animColor1.getRed()+(int)(dr*j),
                animColor1.getGreen()+(int)(dg*j),
                animColor1.getBlue()+(int)(db*j)));
            
			// Column j is drawn at x=(i+j)%150, so after i grows by 3 the column j=147 lands at
			// x=0 and the gradient appears to move left by 3 pixels per frame.
			g.drawLine(xOffset+(i+j)%dAnim, yOffset+1, xOffset+(i+j)%dAnim, yOffset+15);
        }
        g.setColor(NithTheme.getTheme().getLogoBgColor());
    	g.drawRect(xOffset, yOffset, dAnim, 15);
        i+=3;
        g.setColor(Color.black);
        g.setFont(new Font("Arial", Font.BOLD, 14));
        g.drawString(ClientContextManager.getString("general.loading", 2), xOffset, yOffset-5);
    }

	public void setBounds(int x, int y, int w, int h) {
		// Centres the 150x16 bar in the component; with w=400 and h=100 it gives xOffset 125 and
		// yOffset 42, and paint puts the caption 5 pixels above it.
		xOffset = (w - dAnim)/2;
		yOffset = (h - 16)/2;
		
		super.setBounds(x, y, w, h);
	}
	
    static class SymMouse extends MouseAdapter {
    	final LoadingPanel loadingPanel;

    	SymMouse(LoadingPanel panel) {
           loadingPanel = panel;
    	}

    	public void mousePressed(MouseEvent event) {
           Object object = event.getSource();
           if (object == loadingPanel)
              loadingPanel.LoadingPanel_MousePressed(event);
    	}
    }
    
    void LoadingPanel_MousePressed(MouseEvent event) {
    	ClientContextManager.setRequestFocusOnTextField(this);
    }
}
