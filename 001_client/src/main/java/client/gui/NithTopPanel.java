/*
 * Top strip showing a logo at the left, a tiled header background, and a panel obtained from the
 * root window's createAdPanel. The constructor starts a background thread whose run method adds
 * that panel and loads the two header images. The images are static and shared by every instance,
 * so paint and doLayoutInternal must handle them, and adPanel, still being null.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithContainer;
import client.gui.nith.NithLogo;
import client.gui.nith.NithTheme;
import client.gui.util.ImageUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class NithTopPanel extends NithContainer implements Runnable {
	private Component adPanel = null;
	private NithLogo logo;
	private Color bg;
	
	private int logoWidth = 230;
	private int logoHeight = 55;

	private static Image headerImageLeft = null;
	private static Image headerImageRight = null;

	public NithTopPanel(){
		super(false);
		onThemeChanged();
		
		logo = new NithLogo();		
		add(logo);
		
		Thread thread = new Thread (this);
		thread.setName("Ad Panel Loader");
		thread.start();
	}
	public void run(){
		try{
			adPanel = ClientContextManager.getClientContextManager().getRootestWindow().createAdPanel();
			add(adPanel, 0);
			invalidate();
			validate();
		}
		catch (Exception ex){ex.printStackTrace();}
		
		// Images already loaded by an earlier instance are reused. A failure creating adPanel
		// above does not stop this loading.
		if (headerImageLeft==null || headerImageRight==null)
		{
			ImageUtil imageUtil = new ImageUtil(this);
			if (headerImageLeft==null)
				headerImageLeft = imageUtil.getMyImage("images_game/header_left.gif");
			if (headerImageRight==null)
				headerImageRight = imageUtil.getMyImage("images_game/header_right.gif");
		}
	}
	
	public void onThemeChanged(){
		NithTheme theme = NithTheme.getTheme();
		bg = theme.getLogoBgColor();
	}
	
	public NithLogo getNithLogo(){
		return logo;
	}
	
	public void paint(Graphics g){
		Dimension d = getSize();
		g.setColor(bg);
		g.fillRect(0, 0, d.width, d.height);
		if (headerImageLeft != null)
		{
			g.drawImage(headerImageLeft, 0, 0, this);
		}
		if (headerImageRight != null)
		{
			int rigthDrawAmount = 0;
			// Rounds up so the tiles cover the width. Width 500 leaves 182 px after x 318, giving
			// 182/72 + 1 = 3 tiles at x 318, 390 and 462.
			if ( (d.width-318) % 72 == 0 )
				rigthDrawAmount = (d.width-318) / 72;
			else
				rigthDrawAmount = (d.width-318) / 72 + 1;
			for (int i=0; i<rigthDrawAmount; i++)
				g.drawImage(headerImageRight, 318 + i*72, 0, this);
		}
		super.paint(g);
	}


	public void doLayoutInternal(){
		Dimension d = getSize();		
		logo.setBounds(15, 7, logoWidth, logoHeight);
		if (adPanel != null){
			// Centres the 468 px panel in the space right of x 302; width 1000 gives 302 + 115 =
			// 417, and narrower widths clamp to 302.
			int x = 302 + (d.width - 302 - 468)/2;
			if (x < 302) x = 302;
			adPanel.setBounds(x, 5, 468, 60);
		}
	}
}
