/*
 * Paints the centre of an okey table: a dotted background tiled from a cached image, a border, a
 * stack of face-down tiles for each remaining deck slot, and the signal tile. setDeckAmount and
 * setSignal store state and repaint. signal starts a thread whose run loop raises
 * signallingCounter every half second, and paint shows the signal tile only on odd counts, so it
 * blinks until the counter reaches 10 and is reset to 0. The background and deck images are
 * static, so they are built on first paint and then shared by all instances.
 */
package client.games.board.okey;

import client.gui.nith.NithContainer;
import client.gui.nith.NithTheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class OkeyTablePanel extends NithContainer implements Runnable
{
	private OkeyGameCenterPanel parent;
	private static Image deckImage = null;
	private OkeyTile signalTile;

	/**
	 * Eight deck slots, four along the top row (y 8) and four along the bottom (y 139), with x
	 * stepping by 30, the tile width; slot 7 also carries the signal tile.
	 */
	int freeTilesX[] =  {48,78,108,138,138,108,78,48};
	int freeTilesY[] =  {8,8,8,8,139,139,139,139};

	private int deckAmount;
	/**
	 * Zero means the signal tile is drawn steadily; 1 to 9 means it is blinking.
	 */
	private int signallingCounter = 0;

	private Thread thread;


	// Colours
	private Color borderColor;
	private Color selBgColor;

    private static java.awt.Image bgImage = null;

    /**
     * Size of bgImage, also the step used when tiling it across the panel.
     */
    private int myImageWidth = 100, myImageHeight = 100; // background image size

	public OkeyTablePanel( OkeyGameCenterPanel ogp )
	{
		super(false);
		parent = ogp;
		NithTheme theme = NithTheme.getTheme();
		borderColor = theme.getBoardBorderColor();
		selBgColor = theme.getBoardBgColor();
	}

	public void setSignal(OkeyTile t)
	{
		signalTile = t;
		repaint();
	}
	public OkeyTile getSignal()
	{
		return signalTile;
	}

	public void setDeckAmount(int no)
	{
		deckAmount = no;
		repaint();
	}
	public void paint(Graphics g)
	{

		Dimension d = getSize(); // dimensions of panel

		if (bgImage == null)
			createBgImage();

		if (bgImage != null) {
            // Tiles the 100x100 image over the panel; for a width of 250 copies go at x 0, 100 and
            // 200, and the last one is clipped.
            for (int y = 0; y < d.height; y += myImageHeight)
            for (int x = 0; x < d.width; x += myImageWidth)
                g.drawImage(bgImage, x, y, this);
  		}
		
		// Draw a border
		g.setColor(borderColor);
        
		g.drawRect(0,0,d.width-1,d.height-1);

		if(deckImage==null) createDeckImage();


		// Draws only the last deckAmount slots, which must be 0 to 8; with deckAmount 3 the loop
		// runs i = 5, 6, 7.
		if(deckImage!=null)  //draw the deck
			for(int i=(8-deckAmount);i<8;i++)
				g.drawImage(deckImage,freeTilesX[i],freeTilesY[i],this);

		if(signalTile!=null)//draw the signal tile, blinking while signalling
		{
			// While blinking, counts 1, 3, 5, 7 and 9 show the tile and even counts hide it.
			if(signallingCounter>0)
			{
				if(signallingCounter%2==1)
					signalTile.draw(g,freeTilesX[7],freeTilesY[7]-3);
			}
			else
				signalTile.draw(g,freeTilesX[7],freeTilesY[7]-3);
		}
	}

	private void createBgImage() {
        bgImage = createImage(myImageWidth, myImageHeight);
        Graphics g = bgImage.getGraphics();
        g.setColor(selBgColor);
        // Sets single pixels in a checkerboard: even rows get even x and odd rows get odd x.
        for (int yy = 0; yy < myImageHeight; yy++)
        for (int x = 0; x < myImageWidth; x+=2) {
            if (yy % 2 == 0)
                g.drawLine(x,yy,x,yy);
            else
                g.drawLine(x+1,yy,x+1,yy);
        }
    }

	private void createDeckImage()
	{
		// The 30x57 image holds five closed tiles, each 3 pixels above the last, so 45 + 12 = 57;
		// drawing from y 12 up to y 0 leaves the top tile in front.
		deckImage = createImage(30,57);
		Graphics g = deckImage.getGraphics();
		OkeyTile dummyTile = new OkeyTile(null,1,1,false);
		dummyTile.draw(g,0,12);
		dummyTile.draw(g,0,9);
		dummyTile.draw(g,0,6);
		dummyTile.draw(g,0,3);
		dummyTile.draw(g,0,0);
	}

 	/**
 	 * Calls paint directly, without the background clear that Component.update does; paint tiles
 	 * its own background.
 	 */
 	public void update(Graphics g) {
       paint(g);
     }

	public void signal(int playerTurn)
	{
		// Each call resets the counter to 1 and starts a new thread running run.
		signallingCounter = 1;
		thread = new Thread(this);
		thread.setName("Okey Table Panel");
		thread.start();
	}

	public void clear()
	{
		signalTile = null;
		repaint();
	}
	public void run()
	{
		// The counter goes from 1 through 9, one step per 500 ms, so nine passes or about 4.5
		// seconds; at 10 it drops to 0 and a final repaint shows the tile steadily.
		while(signallingCounter>0)
		{
			pause(500);
			repaint();
			signallingCounter++;
			if(signallingCounter==10)
			{
				signallingCounter = 0;
				repaint();
			}
		}
	}

	/**
	 * An interrupt is swallowed, so the sleep just ends early.
	 */
	public void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{	}
	}
}
