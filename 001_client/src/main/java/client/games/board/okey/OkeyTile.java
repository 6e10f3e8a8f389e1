/*
 * One okey tile: a suit, a face from 1 to 13, open or closed, an okey flag, rack (takoz) and
 * selection state, and current and stable locations. draw moves the origin to the given point,
 * paints the theme image for the value when open or the back image when closed, trims the hidden
 * bottom rows while the tile is in the rack, and outlines it when selected. Values follow
 * (suit-1)*13+face, so theme slot value-1 holds that tile's image. drawMyContextHandMade paints a
 * bevelled tile with its face number or a star.
 */
package client.games.board.okey;

import client.gui.nith.NithTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

public class OkeyTile extends Component implements ImageObserver
{

	public static int RED = 1;
	public static int YELLOW = 2;
	public static int BLUE = 3;
	public static int BLACK = 4;
	public static int FILIZ = 5;

	private int suit,face;
	private Color colour;
	private boolean isOpen,isOkey;
	private Point currentLocation,stableLocation;

	public static final int TILE_WIDTH=30;
	public static final int TILE_HEIGHT=45;
	/**
	 * Rows hidden at the bottom while the tile sits in the rack, so 42 of the 45 show.
	 */
	public static final int INVISIBLE_HEIGHT = 3;

	int takozIndex=-1;
	boolean selected=false;
	boolean inTakoz=false;

	private OkeyBoardPanel board;
	private NithTheme theme;

	//colour set one
	private Color bg,darker,darker_darker,brighter,brighter_brighter;
	private Image image = null;
	private static Image backImage = null;
	/**
	 * Static metrics for the 24- and 36-point faces, shared by all tiles.
	 */
	private static FontMetrics fm,fm2; //fonts for the face numbers

	public OkeyTile(OkeyBoardPanel board, int value, boolean isopen)
	{
		// Splits a value into suit and face: 27 gives suit 26/13+1 = 3 and face 26%13+1 = 1, the
		// blue 1; 53 gives suit 5, face 1.
		this(board,(value-1)/13+1,(value-1)%13+1,isopen);
	}

	public OkeyTile(OkeyBoardPanel board, int suit, int face, boolean isopen)
	{
		currentLocation= new Point(0,0);
		stableLocation = new Point(0,0);
		this.board = board;
		this.suit=suit;

		bg = new Color(243,236,228);
		brighter = new Color(255,251,243);
		brighter_brighter = new Color(255,255,255);
		darker = new Color(189,184,178);
		darker_darker = new Color(146,142,137);

		// YELLOW is painted green; any suit outside 1 to 4 gets the plain background colour, which
		// leaves its face invisible.
		if(suit==RED)
			colour=new Color(252,57,54);
		else if(suit==YELLOW)
			colour=new Color(0,128,0);
		else if(suit==BLUE)
			colour=new Color(21,21,253);
		else if(suit==BLACK)
			colour=new Color(47,47,47);
		else
			colour=new Color(243,236,228);
		this.face=face;
		isOpen=isopen;
		isOkey=false;
		theme = NithTheme.getTheme();
	}

	public int getSuit(){return suit;}
	public int getFace(){return face;}
	/** @return the number representing this objects position in the okey set*/
	public int getValue()
	{
		// Inverse of the value constructor: suit 3, face 1 gives 27.
		return (suit-1)*13+face;
	}
	public boolean isOkey()
	{
		return isOkey;
	}


	public void setOkey(boolean b)
	{
		isOkey=b;
	}

	public void changeSide()
	{
		isOpen = !isOpen;
	}
	public void openTile()
	{
		isOpen = true;
	}
	public void closeTile()
	{
		isOpen = false;
	}
	public void draw(Graphics g, int x, int y){
		// Moving the origin lets drawMyContext work at (0, 0); moving it back restores the
		// caller's origin.
		g.translate(x,y);
		drawMyContext(g);
		g.translate(-x,-y);
	}
	private void drawMyContext(Graphics g)
	{
		if(isOpen)
		{
			// Cached on the first open draw; while the theme has no image yet, the lookup repeats
			// on each draw.
			if(image==null)
				image = getTileImage(getValue());

			// In the rack, source rows 0 to 41 are drawn into a 29-wide, 42-high area, which
			// leaves out the hidden bottom 3 rows.
			if(image!=null)
			//Draw the image
				if (isInTakoz())
					g.drawImage(image,0,0,29,42,0,0,30,42,this);
				else
					g.drawImage(image,0,0,this);
		}
		else
		{
			if(backImage == null)
				backImage = getTileImage(54);

			if(backImage!=null)
				if (isInTakoz())
					g.drawImage(backImage,0,0,29,42,0,0,30,42,this);
				else
					g.drawImage(backImage,0,0,this);
		}

		if(selected)
		{
			g.setColor(Color.black);
			// In the rack the bottom edge is left off and the sides stop at row 41.
			if (isInTakoz()) {
				g.drawLine(0,0,TILE_WIDTH-1,0); 
				g.drawLine(0,0,0,TILE_HEIGHT-INVISIBLE_HEIGHT-1); 
				g.drawLine(TILE_WIDTH-1,0,TILE_WIDTH-1,TILE_HEIGHT-INVISIBLE_HEIGHT-1); 
			} else
				g.drawRect(0,0,TILE_WIDTH-1,TILE_HEIGHT-1);
		}
	}

	protected void drawMyContextHandMade(Graphics g)
	{
		if(fm==null)
			fm = getFontMetrics(new Font("Arial",Font.BOLD,24));

		if(fm2==null)
			fm2 = getFontMetrics(new Font("Arial",Font.BOLD,36));

		//Draw the background
		drawBackGround(g,0,0);

		if(isOpen)
		{
			//Draw the tile face
			if(getValue()<53)
			{
				g.setColor(colour);
				g.setFont(new Font("Arial",Font.BOLD,24));
				int i = fm.stringWidth(Integer.toString(getFace()));
				g.drawString(Integer.toString(getFace()),(TILE_WIDTH-i)/2-1,24);
				g.fillOval(11,30,8,8);
			}
			else
			{
				g.setColor(new Color(217,196,59));
				g.setFont(new Font("Arial",Font.BOLD,36));
				int i = fm2.stringWidth("*");
				g.drawString("*",(TILE_WIDTH-i)/2,36);
			}
		}
	}

	public Image getTileImage(int i)
	{
		int imgIndex = -1;
		// Theme slots are value minus 1; if the loaded store has nothing, the hand-made store is
		// tried. The current theme must be an OkeyTheme or the cast throws.
		Image img = ( (OkeyTheme)theme).getTileImage(i-1);
		if (img == null)
			img = ( (OkeyTheme)theme).getTileHandMadeImage(i-1);

		return img;
	}

	/**
	 * Light lines go on the top and left, two darker shades on the right and bottom; in the rack
	 * the bottom shades are skipped and the fill ends at row 41.
	 */
	public void drawBackGround(Graphics g, int x, int y)
	{

		g.setColor(bg);
		if (isInTakoz())
			g.fillRect(x+2,y+2,TILE_WIDTH-4,TILE_HEIGHT-INVISIBLE_HEIGHT-2);
		else
			g.fillRect(x+2,y+2,TILE_WIDTH-4,TILE_HEIGHT-INVISIBLE_HEIGHT-1);
		g.setColor(brighter_brighter);
		g.drawLine(x+1,y,x+TILE_WIDTH-2,y);
		if (isInTakoz())
			g.drawLine(x,y+1,x,y+TILE_HEIGHT-INVISIBLE_HEIGHT-1);
		else
			g.drawLine(x,y+1,x,y+TILE_HEIGHT-2);
		g.setColor(brighter);
		g.drawLine(x+1,y+1,x+TILE_WIDTH-3,y+1);
		if (isInTakoz())
			g.drawLine(x+1,y+1,x+1,y+TILE_HEIGHT-INVISIBLE_HEIGHT-1);
		else
			g.drawLine(x+1,y+1,x+1,y+TILE_HEIGHT-3);
		g.setColor(darker_darker);
		if (isInTakoz())
			g.drawLine(x+TILE_WIDTH-1,y+1,x+TILE_WIDTH-1,y+TILE_HEIGHT-INVISIBLE_HEIGHT-1);
		else{ 
			g.drawLine(x+TILE_WIDTH-1,y+1,x+TILE_WIDTH-1,y+TILE_HEIGHT-2);
			g.drawLine(x+1,y+TILE_HEIGHT-1,x+TILE_WIDTH-2,y+TILE_HEIGHT-1);
		}
		g.setColor(darker);
		if (isInTakoz())
			g.drawLine(x+TILE_WIDTH-2,y+1,x+TILE_WIDTH-2,y+TILE_HEIGHT-INVISIBLE_HEIGHT-1);
		else { 
			g.drawLine(x+TILE_WIDTH-2,y+1,x+TILE_WIDTH-2,y+TILE_HEIGHT-3);
			g.drawLine(x+1,y+TILE_HEIGHT-2,x+TILE_WIDTH-2,y+TILE_HEIGHT-2);
		}
	}

	public void setCurrentLocation(int x, int y)
	{
		setCurrentLocation(new Point(x,y));
	}

	public void setCurrentLocation(Point p)
	{
		currentLocation = p;
	}

	public Point getCurrentLocation()
	{
		return currentLocation;
	}

	public void setStableLocation(int x, int y)
	{
		setStableLocation(new Point(x,y));
	}
	public void setStableLocation(Point p)
	{
		stableLocation = p;
	}

	public Point getStableLocation()
	{
		return stableLocation;
	}

	public int getTakozIndex()
	{
		return takozIndex;
	}

	public void setTakozIndex(int i)
	{
		takozIndex = i;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean sel)
	{
		selected = sel;
	}

	public boolean isInTakoz()
	{
		return inTakoz;
	}

	public void setInTakoz(boolean takoz)
	{
		inTakoz = takoz;
	}

	public boolean isRenk()
	{
		if(suit ==BLACK||suit==RED)
			return true;
		return false;
	}

	public String toString()
	{
		if(suit==RED)
			return new StringBuffer("red ").append(Integer.toString(face)).toString();
		else if(suit==YELLOW)
			return new StringBuffer("green ").append(Integer.toString(face)).toString();
		else if(suit==BLUE)
			return new StringBuffer("blue ").append(Integer.toString(face)).toString();
		else if(suit==BLACK)
			return new StringBuffer("black ").append(Integer.toString(face)).toString();
		// Any other suit, including FILIZ, is reported as "signal".
		return "signal";
	}


}
