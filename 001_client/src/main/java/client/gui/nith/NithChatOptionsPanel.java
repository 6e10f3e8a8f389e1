/*
 * A toolbar strip of nine hand-drawn icon slots for chat formatting and chat commands. Mouse
 * movement sets selectedIndex to the hovered slot, and paint outlines that slot plus any bold,
 * italic or underline toggle that is on. A slot acts only when press and release land on the same
 * slot. The action then either calls ChatPanel or NithChatArea, or flips one of the three style
 * flags and sends all three to setChatFontStyle. The fgChatColor and bgChatColor fields fill the
 * colour swatches under the first two icons.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

class NithChatOptionsPanel extends Container
{
	private NithChatArea chatArea;
	private ChatPanel chatPanel;

	boolean bold = false;
	boolean italic = false;
	boolean underline = false;

	/**
	 * Slot geometry: slot i starts at x = i*19 + (i+1)*2, so the period is 21 pixels. For example,
	 * slot 3 starts at 57+8=65.
	 */
	private int buttonWidth = 19;
	private int offset = 2;

	/**
	 * The hovered slot, 0 to 8, or -1 when the pointer is on no slot.
	 */
	private int selectedIndex = -1;
	/**
	 * Recorded on press and compared on release to decide whether a click happened.
	 */
	private int lastMousePressedIndex = -1;

	Color fgChatColor = Color.black;
	Color bgChatColor = Color.white;

    private Color borderColor;
    private Color bgColor;

	NithChatOptionsPanel(ChatPanel cp, NithChatArea ca)
	{
		chatPanel = cp;
		chatArea = ca;

        NithTheme theme = NithTheme.getTheme();
        bgColor = theme.getChatPanelOptoinsBgColor();    
        borderColor = theme.getScrollbarBorderColor();

		SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
		this.addMouseMotionListener(aSymMouseMotion);

		SymMouse aSymMouse = new SymMouse(this);
		this.addMouseListener(aSymMouse);
	}
	
	public void paint(Graphics g)
	{
		Dimension d = getSize();
		
        g.setColor(borderColor);
		g.drawRect(0, 0, d.width - 1, d.height);
		g.setColor(bgColor);
		g.fillRect(1, 1, d.width - 2, d.height - 2);
	    
	    //draw selected rect around button
	    for(int i=0; i < 9; i++)
		{
			if(i == selectedIndex)
			{
			    g.setColor(Color.black);
				g.drawRect(i*buttonWidth + (i+1)*offset, 2, buttonWidth - 1, buttonWidth - 1);
			}
			else if(i == 2 && bold == true)
			{
			    g.setColor(Color.black);
				g.drawRect(i*buttonWidth + (i+1)*offset, 2, buttonWidth - 1, buttonWidth - 1);
			}
			else if(i == 3 && italic == true)
			{
			    g.setColor(Color.black);
				g.drawRect(i*buttonWidth + (i+1)*offset, 2, buttonWidth - 1, buttonWidth - 1);
			}
			else if(i == 4 && underline == true)
			{
			    g.setColor(Color.black);
				g.drawRect(i*buttonWidth + (i+1)*offset, 2, buttonWidth - 1, buttonWidth - 1);
			}
		}
			
		// Each icon is drawn in local coordinates after a translate to its slot origin. The
		// matching negative translate restores the origin for the next slot.
		g.setFont(NithTheme.getTheme().getDefaultFont() );

		int x = offset;
		g.translate(x, 2);
		drawForegroundButton(g);	
		g.translate(-x, -2);

		x =  1*buttonWidth + 2*offset;
		g.translate(x, 2);
	    drawBackgroundButton(g);
		g.translate(-x, -2);

		x =  2*buttonWidth + 3*offset;
		g.translate(x, 2);
		drawBoldButton(g);	
		g.translate(-x, -2);


		x =  3*buttonWidth + 4*offset;
		g.translate(x, 2);
		drawItalicButton(g);	
		g.translate(-x, -2);

		x =   4*buttonWidth + 5*offset;
		g.translate(x, 2);
		drawUnderlineButton(g);	
		g.translate(-x, -2);

		x =   5*buttonWidth + 6*offset;
		// The smiley is smaller than the other icons, so it gets an extra 3,5 shift inside its
		// slot.
		g.translate(x + 3, 5);
		drawSmileyButton(g);	
		g.translate(-x-3, -5);

		x =  6*buttonWidth + 7*offset;
		g.translate(x, 2);
		drawCopyButton(g);	
		g.translate(-x, -2);


		x =  7*buttonWidth + 8*offset;
		g.translate(x, 2);
		drawSaveButton(g);	
		g.translate(-x, -2);

		x =  8*buttonWidth + 9*offset;
		g.translate(x, 2);
		drawClearButton(g);	
		g.translate(-x, -2);


	}

	void drawForegroundButton(Graphics g)
	{
		g.setColor(Color.black);
		g.drawString("A", 6, 12);

		// A white swatch gets a light gray border instead of a white one, so it stays visible.
		if(fgChatColor == Color.white)
		{
			g.setColor(Color.lightGray);
		}
		else
		{
			g.setColor(Color.white);
		}
		
		g.drawRect(3,  13, 12, 3);
		g.setColor(fgChatColor);
		g.fillRect(4, 14, 11, 2);
	}
	
	void drawBackgroundButton(Graphics g)
	{
		g.setColor(Color.black);
		g.drawLine(12,2,14,2);
		g.drawLine(11,3,12,3);
		g.drawLine(15,3,15,4);
		g.drawLine(10,4,5,9);
		g.drawLine(13,4,13,4);
		g.drawLine(15,4,9,10);
		g.drawLine(4,10,4,11);
		g.drawLine(5,11,8,11);
		g.setColor(Color.white);
		g.drawLine(11,4,9,6);
		g.drawLine(13,3,10,6);
		g.drawLine(7,9,7,9);
		g.drawLine(6,10,8,10);
		g.setColor(Color.blue);
		g.drawLine(14,3,14,4);
		g.drawLine(8,7,8,9);
		g.drawLine(7,8,7,8);
		g.setColor(new Color(57,101,33));
		g.drawLine(12,5,10,7);
		g.setColor(new Color(132,130, 132));
		g.drawLine(13,5,10,8);
		g.drawLine(9,7,9,9);
		g.setColor(new Color(198,195, 198));
		g.drawLine(6,9,5,10);

		if(bgChatColor == Color.white)
		{
			g.setColor(Color.lightGray);
		}
		else
		{
			g.setColor(Color.white);
		}
		
		g.drawRect(3,  13, 12, 3);
		g.setColor(bgChatColor);
		g.fillRect(4, 14, 11, 2);
	}

	void drawBoldButton(Graphics g)
	{
		g.setFont( new Font("Arial", Font.BOLD, 14) );
		g.setColor(Color.black);
		g.drawString("B", 4, 14);	
	}

	void drawItalicButton(Graphics g)
	{
		// No colour is set here or in drawUnderlineButton. Both rely on the black left by
		// drawBoldButton, which paint calls just before them.
		g.setFont( new Font("Arial", Font.BOLD | Font.ITALIC, 14) );
		g.drawString("I", 7, 14);	
	}

	void drawUnderlineButton(Graphics g)
	{
		g.setFont( new Font("Arial", Font.BOLD, 14) );
		g.drawString("U", 4, 14);	
		g.fillRect(5, 15, 8, 2);
	}

	public void drawSmileyButton(Graphics g)
	{
		g.setColor(new Color(255,255,64));
		g.drawLine(4,1,7,1);
		g.fillRect(1,2,10,8);
		g.drawLine(4,10,7,10);
		g.setColor(Color.black);
		g.drawLine(4,0,7,0);
		g.drawLine(2,1,3,1);
		g.drawLine(8,1,9,1);
		g.drawLine(1,2,1,3);
		g.drawLine(10,2,10,3);
		g.drawLine(0,4,0,7);
		g.drawLine(11,4, 11,7);
		g.drawLine(1,8, 1,9);
		g.drawLine(10,8, 10, 9);
		g.drawLine(2,10,3,10);
		g.drawLine(8,10,9,10);
		g.drawLine(4,11,7,11);
		g.setColor(new Color(0,0,132));
		g.fillRect(3,3,2,2);
		g.fillRect(7,3,2,2);
		g.drawLine(3,7,3,7);
		g.drawLine(8,7,8,7);
		g.drawLine(4,8,7,8);
	}

	void drawCopyButton(Graphics g)
	{
		g.setColor(Color.white);
		g.fillRect(3,4,6,8);
		g.fillRect(9,7,6,3);
		g.fillRect(9,10,7,5);
		
		g.setColor(Color.black);
		g.drawLine(2,3,7,3);
		g.drawLine(2,4,2,11);
		g.drawLine(7,4,7,6);
		g.drawLine(4,6,5,6);
		g.drawLine(4,8,7,8);
		g.drawLine(4,10,7,10);
		g.drawLine(2,12,7,12);
		g.drawLine(8,4,9,5);
		g.drawLine(10,9,11,9);
		g.drawLine(10,11,14,11);
		g.drawLine(10,13,14,13);
		g.setColor(new Color(0,0,132));
		g.drawLine(8,6,13,6);
		g.drawLine(8,7,8,15);
		g.drawLine(13,7,13,9);
		g.drawLine(14,7,15,8);
		g.drawLine(14,9,16,9);
		g.drawLine(16,10,16,15);
		g.drawLine(9,15,15,15);
	}

	void drawSaveButton(Graphics g)
	{
		g.setColor(new Color(132,130,0));
		g.fillRect(4,4,2,11);
		g.fillRect(6,9,8,2);
		g.drawLine(14,6,14,14);
		g.setColor(Color.black);
		g.drawLine(3,3,15,3);
		g.drawLine(3,4,3,14);
		g.drawLine(5,4,5,8);
		g.drawLine(6,9,12,9);
		g.drawLine(13,4,13,8);
		g.drawLine(14,5,14,5);
		g.drawLine(15,4,15,15);
		g.drawLine(4,15,15,15);
		g.drawLine(6,11,13,11);
		g.drawLine(13,12,13,14);
		
		g.fillRect(6,12,5,3);

	}

	void drawClearButton(Graphics g)
	{
		g.setColor(new Color(50,50,0));
		g.drawLine(9,4,14,4);
		g.drawLine(8,5,3,10);
		g.drawLine(15,5,15,8);
		g.drawLine(14,6,14,9);
		g.drawLine(13,7,10,10);
		g.drawLine(13,10,10,13);
		g.drawLine(2,11,9,11);
		g.drawLine(2,12,2,13);
		g.drawLine(9,12,9,14);
		g.drawLine(3,14, 8,14);
		g.setColor(Color.yellow);
		g.drawLine(10,5,5,10);
		g.drawLine(12,5,7,10);
		g.drawLine(14,5,9,10);
		g.drawLine(4,12,4,13);
		g.drawLine(6,12,6,13);
		g.drawLine(8,12,8,13);
		g.setColor(Color.white);
		g.drawLine(9,5,4,10);
		g.drawLine(11,5,6,10);
		g.drawLine(13,5,8,10);
		g.drawLine(3,12,3,13);
		g.drawLine(5,12,5,13);
		g.drawLine(7,12,7,13);
		g.setColor(new Color(189,190,0));
		g.drawLine(13,8,10,11);
		g.drawLine(13,9,10,12);
	}
	

	static class SymMouseMotion extends java.awt.event.MouseMotionAdapter
	{
		SymMouseMotion(NithChatOptionsPanel p) 
		{
			owner = p;
		}
		
		public void mouseMoved(java.awt.event.MouseEvent event) 
		{
			Object object = event.getSource();
			if (object == owner)
			{
				owner.NithChatOptionsPanel_MouseMoved(event);
			}	
		}

		final NithChatOptionsPanel owner;
	}

	void NithChatOptionsPanel_MouseMoved(java.awt.event.MouseEvent event)
	{
		int x = event.getX();
		int y = event.getY();
		int newSelected = -1;

		// Hit test: x/21 picks the slot, and remainders 0 and 1 are the 2-pixel gap before each
		// slot. y must lie from 3 to 20. For example, x=70 gives 70/21=3 with remainder 7, which
		// is italic. x=63 gives remainder 0, which is a gap.
		if(x/(buttonWidth+offset) < 9)
		{
			if(x%(buttonWidth+offset) > 1)
			{
				if(y>offset && y < buttonWidth+offset)
				{
					newSelected = x/(buttonWidth+offset);
				}
			}
		}
	
		// Repaints only when the hovered slot really changes.
		if(newSelected != selectedIndex)
		{
			selectedIndex = newSelected;
			repaint();
		}
	}

	static class SymMouse extends java.awt.event.MouseAdapter
	{
		SymMouse(NithChatOptionsPanel p) 
		{
			owner = p;
		}
		
		public void mouseExited(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			if (object == owner)
			{
				owner.NithChatOptionsPanel_MouseExited(event);
			}		
		}

		public void mouseReleased(java.awt.event.MouseEvent event) 
		{
			Object object = event.getSource();
			if (object == owner)
			{
				owner.NithChatOptionsPanel_MouseReleased(event);
			}
		}

		public void mousePressed(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			if (object == owner)
			{
				owner.NithChatOptionsPanel_MousePressed(event);
			}
		}

		final NithChatOptionsPanel owner;
	}

	void NithChatOptionsPanel_MousePressed(java.awt.event.MouseEvent event)
	{

		// Every press on the strip asks ClientContextManager to return focus to the text field.
		ClientContextManager.setRequestFocusOnTextField(this);
		
		int x = event.getX();
		int y = event.getY();
		int newSelected = -1;

		if(x/(buttonWidth+offset) < 9)
		{
			if(x%(buttonWidth+offset) > 1)
			{
				if(y>offset && y < buttonWidth+offset)
				{
					newSelected = x/(buttonWidth+offset);
				}
			}
		}

		// Stays -1 when the press misses every slot, and a later release then triggers nothing.
		lastMousePressedIndex = newSelected;
	}

	void NithChatOptionsPanel_MouseReleased(java.awt.event.MouseEvent event)
	{
		ClientContextManager.setRequestFocusOnTextField(this);
		
		int x = event.getX();
		int y = event.getY();
		int newSelected = -1;

		if(x/(buttonWidth+offset) < 9)
		{
			if(x%(buttonWidth+offset) > 1)
			{
				if(y>offset && y < buttonWidth+offset)
				{
					newSelected = x/(buttonWidth+offset);
				}
			}
		}

		// Example: pressing slot 2, dragging and releasing on slot 3 toggles nothing and clears
		// the pending press.
		if(lastMousePressedIndex != -1 && newSelected == lastMousePressedIndex)
		{
			if(newSelected == 0)
			{
				// Slot 0 passes false and slot 1 passes true to the same picker call.
				chatPanel.showColorPicker(false);
			}
			else if(newSelected == 1)
			{
				chatPanel.showColorPicker(true);
			}
			else if(newSelected == 2)
			{
				// The flag flips first, then all three current flags are sent together, so
				// ChatPanel always receives the full style.
				bold = !bold;
				chatPanel.setChatFontStyle(bold, italic, underline);	
			}
			else if(newSelected == 3)
			{
				italic = !italic;
				chatPanel.setChatFontStyle(bold, italic, underline);	
			}
			else if(newSelected == 4)
			{
				underline = !underline; 
				chatPanel.setChatFontStyle(bold, italic, underline);	
			}
			else if(newSelected == 5)
			{
			    chatPanel.showSmileyPicker();
			}
			else if(newSelected == 6)
			{
			    chatArea.showCopyTextDialog();
			}
			else if(newSelected == 7)
			{
			    chatPanel.showSaveDialog();
			}
			else if(newSelected == 8)
			{
			    chatArea.clearAllChat();
			}

			// Moves the hover outline to where the button was released.
			if(selectedIndex != newSelected)
			{
				selectedIndex = newSelected;
				repaint();
			}
		}
		else
		{
			// A release that does not match the press discards the pending press.
			lastMousePressedIndex = -1;
			if(selectedIndex != newSelected)
			{
				selectedIndex = newSelected;
				repaint();
			}
		}
	}

	/**
	 * Only the hover outline is cleared. Active bold, italic and underline outlines remain.
	 */
	void NithChatOptionsPanel_MouseExited(java.awt.event.MouseEvent event)
	{
		if(selectedIndex != -1)
		{
			selectedIndex = -1;
			repaint();	
		}
	}
}
