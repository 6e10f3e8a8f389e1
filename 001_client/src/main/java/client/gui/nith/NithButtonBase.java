/*
 * A lightweight AWT button that keeps its own press and hover state and leaves all drawing to
 * subclasses through the four draw hooks. The mouse adapters pass events on only while the button
 * is enabled and the event comes from it. Press arms the button, a drag outside disarms it, and
 * release while armed sends an ActionEvent to a snapshot of the registered listeners. Hover
 * tracking and the inside look apply only when isHowerButton is set.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.Vector;

//just a button without any rendering changes as hover and press feedback
public class NithButtonBase extends Component implements ImageObserver
{
	String label = "";
	int buttonIndex;

	/**
	 * Set on press and cleared on release or when a drag leaves the bounds. While true, paint uses
	 * drawArmedButton.
	 */
	boolean armed = false;
	/**
	 * Changed only when isHowerButton is true, so plain buttons never enter the inside state.
	 */
	boolean insite = false;
	boolean isHowerButton = false;
	
    private boolean handCursorEnabled = false;
	
	/**
	 * Refreshed by the overridden setFont. The constructor's setFont call fills it before the
	 * first paint.
	 */
	public FontMetrics fm;
	
	
	public NithButtonBase() 
	{
		NithTheme theme = NithTheme.getTheme();
		// This goes through the override below, so fm matches the theme font from the start.
		setFont(theme.getDefaultFont());
		setBackground(Color.white);
		setForeground(Color.black);

		SymMouse aSymMouse = new SymMouse(this);
		this.addMouseListener(aSymMouse);
		SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
		this.addMouseMotionListener(aSymMouseMotion);
	}
	
	public void setLabel(String s)
	{
		label = s;		repaint();
	}

	public String getLabel()
	{
		return label;
	}
	
	public int getButtonIndex()
	{
		return buttonIndex;
	}

	public  void setEnabled(boolean b)
	{
		super.setEnabled(b);
		repaint();
	}

	public void enableHandCursor()
	{
		handCursorEnabled = true;
	}

	public void disableHandCursor()
	{
		handCursorEnabled = false;
	}

	public boolean isHandCursorEnabled()
	{
		return handCursorEnabled;
	}

	public void setFont(Font f)
	{
		super.setFont(f);
		fm = getFontMetrics(getFont());
	}
	
	/**
	 * Calls paint directly and skips AWT's default background clear, so subclass hooks must cover
	 * the whole area.
	 */
	public void update(Graphics g) 
	{
		  paint(g);
	}

	/**
	 * Precedence is disabled, then armed, then inside (hover buttons only), then normal.
	 */
	public void paint(Graphics g) 
	{
		g.setFont(getFont());
		
		if(isEnabled() == true)
		{
//if its a howerbutton and if its not a howerbutton
			if(isHowerButton == true)
			{
				if (armed == true)
				{
					
					drawArmedButton(g);
				}
				else if (insite == true)
				{
					drawInsiteButton(g);
				} 
				else
				{
					drawNormalButton(g);
				}
			}
			else 
			{
				if (armed == true)
				{
					
					drawArmedButton(g);
				}
				else  
				{
					drawNormalButton(g);
				}
			}
		}
		else 
		{
			drawDisabledButton(g);
		}
	}

	public void drawNormalButton(Graphics g)
	{
		//overridedByChild
	}

	public void drawInsiteButton(Graphics g)
	{
		//overridedByChild
	}

	public void drawArmedButton(Graphics g)
	{
		//overridedByChild
	}

	public void drawDisabledButton(Graphics g)
	{
		//overridedByChild
	}
	/**
	 * Draws a sunken edge: the top and left lines are two shades darker, and the bottom and right
	 * lines are brighter. With w=20 the outer top line spans x 0 to 19.
	 */
	public void drawInnerBevel(Graphics g, Color c, int w, int h)
	{
		g.setColor(c.darker().darker());
		g.drawLine(0,0,w - 1,0);
		g.drawLine(0,0,0, h - 1);

		g.setColor(c.darker());
		g.drawLine(1,1,w - 2,1);
		g.drawLine(1,1,1, h - 2);

		g.setColor(c.brighter().brighter());
		g.drawLine(1,h - 1,w - 1,h - 1);
		g.drawLine(w - 1,1,w - 1,h - 1);
	}
	
	/**
	 * The mirror of drawInnerBevel: bright top and left, dark bottom and right, with a second
	 * darker line inside them to give a raised look.
	 */
	public void drawOuterBevel(Graphics g, Color c, int w, int h)
	{
		g.setColor(c.brighter().brighter());
		g.drawLine(0, 0, w - 2, 0);
		g.drawLine(0, 0, 0, h - 2);
		
		g.setColor(c.darker().darker());
		g.drawLine(0, h - 1, w - 1, h - 1);
		g.drawLine(w - 1, 0, w - 1, h - 1);
		
		g.setColor(c.darker());
		g.drawLine(1, h - 2, w - 2, h - 2);
		g.drawLine(w - 2, 1, w - 2, h - 2);
}

	static class SymMouse extends java.awt.event.MouseAdapter
	{
		SymMouse(NithButtonBase p) 
		{
			owner = p;
		}
		
		public void mouseExited(MouseEvent event)
		{
		    Object object = event.getSource();
		    // A disabled button ignores the mouse, so it can neither arm nor fire.
		    if (owner.isEnabled() == true && object == owner)
			{
			    owner.NithButtonBase_MouseExited(event);
			}
				
		}

		public void mouseEntered(MouseEvent event) 
		{
		    Object object = event.getSource();
		    if (owner.isEnabled() == true && object == owner)
			{
			    owner.NithButtonBase_MouseEntered(event);
			}
		}
		
		public void mouseReleased(MouseEvent event) 
		{
		    Object object = event.getSource();
		    if (owner.isEnabled() == true && object == owner)
			{
			    owner.NithButtonBase_MouseReleased(event);
			}
		}

		public void mousePressed(MouseEvent event) 
		{
		    Object object = event.getSource();
		    if (owner.isEnabled() == true && object == owner)
			{
			    owner.NithButtonBase_MousePressed(event);
			}
		}
		
		final NithButtonBase owner;
	};
	
	void NithButtonBase_MousePressed(MouseEvent event)
	{
			
		// If the button cannot take focus, it asks ClientContextManager to hand focus back to the
		// text field instead.
		if(isFocusTraversable() == true)
		{
			requestFocus();
		}
		else
		{
// we need somehow to notify the textfield that he shall take back 
//the focus
ClientContextManager.setRequestFocusOnTextField(this);		    		    		}
		
		armed = true;
		repaint();
	}
	
	void NithButtonBase_MouseReleased(MouseEvent event)
	{
		// Fires only if the press is still armed, so releasing after dragging outside sends no
		// event.
		if (armed == true)
		{
			// buttonIndex travels as the modifiers argument, so listeners read it with getModifiers().
			processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Mouse Pressed", buttonIndex));
			armed = false;
			repaint();
		}
	}
	
	void NithButtonBase_MouseEntered(MouseEvent event) 
	{
        if(handCursorEnabled)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        
		if(isHowerButton == true)
		{
			insite = true;
			repaint();
		}
		
	}

	void NithButtonBase_MouseExited(MouseEvent event)
	{
		if(isHowerButton == true)
		{
			insite = false;
			repaint();
		}	
		
	}

	static class SymMouseMotion extends java.awt.event.MouseMotionAdapter
	{
			SymMouseMotion(NithButtonBase p) 
			{
				owner = p;
			}
			
			public void mouseDragged(MouseEvent event)
			{
			    Object object = event.getSource();
			    if (owner.isEnabled() == true && object == owner)
				{
				    owner.NithButtonBase_MouseDragged(event);
				}		
			}

			public void mouseMoved(MouseEvent event) 
			{
			    Object object = event.getSource();
			    if (owner.isEnabled() == true && object == owner)
				{
				    owner.NithButtonBase_MouseMoved(event);
				}
			}
			final NithButtonBase owner;
		} ;

	void NithButtonBase_MouseDragged(MouseEvent event)
	{
		Rectangle r = getBounds();
		// The edges count as inside. With a width of 50, x=50 still arms the button.
		if(event.getX() >= 0 && event.getX() <= r.width &&  
		   event.getY() >= 0 && event.getY() <= r.height)
		{
			if (armed == false)
			{
				armed = true;
				repaint();
			}
		}
		else if (armed == true)
		{
			armed = false;
			repaint();
		}	
	}

	void NithButtonBase_MouseMoved(MouseEvent event)
	{
	}


	
	/**
	 * Holds the listeners without generics. It is guarded by the synchronized add and remove
	 * methods and by the copy in processActionEvent.
	 */
	Vector actionListeners = new Vector();
		
	public synchronized void addActionListener(ActionListener l)
	{
		actionListeners.addElement(l);
	}		
	
	public synchronized void removeActionListener(ActionListener l)
	{
		actionListeners.removeElement(l);	
	}
	

	protected void processActionEvent(ActionEvent e)
	{
		ActionListener listenerCopy[];
		
		// Copying under the lock lets listeners add or remove listeners during dispatch without
		// changing this pass. The actionPerformed calls run outside the lock.
		synchronized(this)
		{
			listenerCopy = new ActionListener[actionListeners.size()];
			actionListeners.copyInto(listenerCopy);
		}
		
		for(int i=0; i<listenerCopy.length; i++)
		{		
			listenerCopy[i].actionPerformed(e);
		}	
	}
}
