/*
 * Shows chat messages in a scrollable AWT container where each message is a NithLine that is
 * re-measured for the current width through setLineWidth and calculateLines. The area also offers
 * parseSmileys and parseLink, which split text into text, smiley image and clickable link items.
 * Scrolling is counted in wrapped lines, not pixels: firstLineIndex and lineOffset name the top
 * wrapped line, and scrollValue holds its zero-based position. findNumberOfVisibleLines,
 * go2LastLine and updateScrollBar keep these fields and the scrollbar range in step after
 * doLayout, addLine and scrollbar events. paint, getNithLineAtPoint and both mouse handlers walk
 * lines from that same top position with the same margins and button rectangle, so a change to the
 * layout arithmetic has to be made in all of them.
 */
package client.gui.nith;

import client.BrowserControl;
import client.ClientContextManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.ImageObserver;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An area that draws data with customizable features
 **/
public class NithChatArea extends Container implements AdjustmentListener, ImageObserver{
	/**
	 * Child scrollbar kept in the rightmost 16 pixels by doLayout; paint also draws it explicitly
	 * after the text.
	 */
	private NithScrollbar vertical;
	public Vector lineVector; // a vector of NithLine objects

	int firstLineIndex = 0;  // refers to the first visible NithLine's index 
	/**
	 * After adjustmentValueChanged this holds the scrollbar value minus one, and updateScrollBar
	 * writes it back as scrollValue+1, because the scrollbar range starts at 1.
	 */
	int scrollValue = 0;  // the value of the scrollbar
	int numberOfTotalLines = 0; // number of all lines added to ChatArea
	int lineOffset = 0; // the index of the line starts to be visible in first visible NithLine object
    int xOffset = 5; // the margin from chat area's left
    int yOffset = 4; // the margin from chat area's top and bottom

	/**
	 * Wrapping width computed in doLayout and handed to every NithLine, including new ones made by
	 * addLine; it stays 0 until the first layout.
	 */
	int lineWidth; 
	
	private Insets myInsets;

	/**
	 * Set by addLine when a line arrives while the view is scrolled away from the end; it is
	 * cleared by a jump to the end or by clearAllChat, and paint draws the triangle only while it
	 * is true.
	 */
	boolean isGoEndButtonVisible = false;
    
	/**
	 * Each row holds a smiley key in column 0 and a decimal image index in column 1; several keys
	 * can share one index, and parseSmileys takes the first matching row, so row order decides
	 * which key wins.
	 */
	private String[][] smileys;
	/**
	 * Prefixes that isLink compares case-insensitively at the start of a word.
	 */
	private String[] linkKeys;

	/**
	 * Palette indexed by the background and foreground numbers given to addLine; an index outside
	 * the array falls back to whiteIndex or blackIndex.
	 */
	Color[] colors;
	int blackIndex = 0; // indices of colors array
	int whiteIndex = 3;
	private int visibleHeight; // the height of the viewable area of Chat area
	private boolean linesExceeded = false; // true if the all lines don't fit in chat area
	private int numberOfVisibleLines; // number of lines that are currently visible in chat area
	/**
	 * -1 means no cursor has been set yet; it is consulted only when getCursor returns null.
	 */
	private int currentCurserType = -1; // holds currently active cursor type

	/**
	 * Null layout because doLayout places the scrollbar itself; the constructor then fills the
	 * smiley, link-prefix and colour tables and attaches the mouse adapters.
	 */
	public NithChatArea() {
		colors = new Color[120];
		setLayout(null);
		lineVector = new Vector();
        // Registering this area as the listener routes every scrollbar move through
        // adjustmentValueChanged, which recomputes the top line.
        add(vertical = new NithScrollbar(NithScrollbar.VERTICAL));
		vertical.addAdjustmentListener(this);
		vertical.setVisible(true);
		
		int index = 0;
		// The entries below fill all 150 rows, and parseSmileys and getSmileyKey read every row's
		// strings, so adding a key means enlarging this array as well.
		smileys = new String[150][2];
		
		smileys[index][0] = ":)";
		smileys[index++][1] = "0";
		smileys[index][0] = ":-)";
		smileys[index++][1] = "0";
	    
		smileys[index][0] = ":D";
		smileys[index++][1] = "1";
		smileys[index][0] = ":-D";
		smileys[index++][1] = "1";

		smileys[index][0] = ";)";
		smileys[index++][1] = "2";
		smileys[index][0] = ";-)";
		smileys[index++][1] = "2";

		smileys[index][0] = ":O";
		smileys[index++][1] = "3";
		smileys[index][0] = ":-O";
		smileys[index++][1] = "3";

		smileys[index][0] = ":P";
		smileys[index++][1] = "4";
		smileys[index][0] = ":-P";
		smileys[index++][1] = "4";
		
		smileys[index][0] = "(H)";
		smileys[index++][1] = "5";

		smileys[index][0] = ":@";
		smileys[index++][1] = "6";
		smileys[index][0] = ":-@";
		smileys[index++][1] = "6";
	
		smileys[index][0] = ":S";
		smileys[index++][1] = "7";
		smileys[index][0] = ":-S";
		smileys[index++][1] = "7";

		smileys[index][0] = ":$";
		smileys[index++][1] = "8";
		smileys[index][0] = ":-$";
		smileys[index++][1] = "8";
		
		smileys[index][0] = ":(";
		smileys[index++][1] = "9";
		smileys[index][0] = ":-(";
		smileys[index++][1] = "9";
		
		smileys[index][0] = ":\'(";
		smileys[index++][1] = "10";
		
		smileys[index][0] = ":|";
		smileys[index++][1] = "11";
		smileys[index][0] = ":-|";
		smileys[index++][1] = "11";
		
		smileys[index][0] = "(A)";
		smileys[index++][1] = "12";
		
		smileys[index][0] = "(6)";
		smileys[index++][1] = "13";
		
		smileys[index][0] = "(L)";
		smileys[index++][1] = "14";
		smileys[index][0] = "(U)";
		smileys[index++][1] = "15";
		smileys[index][0] = "(K)";
		smileys[index++][1] = "16";
		smileys[index][0] = "(F)";
		smileys[index++][1] = "17";
		smileys[index][0] = "(W)";
		smileys[index++][1] = "18";
		smileys[index][0] = "(G)";
		smileys[index++][1] = "19";
		smileys[index][0] = "(^)";
		smileys[index++][1] = "20";
		smileys[index][0] = "(C)";
		smileys[index++][1] = "21";
		smileys[index][0] = "(B)";
		smileys[index++][1] = "22";
		smileys[index][0] = "(D)";
		smileys[index++][1] = "23";
		smileys[index][0] = "(E)";
		smileys[index++][1] = "24";
		smileys[index][0] = "(8)";
		smileys[index++][1] = "25";
		smileys[index][0] = "(O)";
		smileys[index++][1] = "26";
		smileys[index][0] = "(P)";
		smileys[index++][1] = "27";
		smileys[index][0] = "(i)";
		smileys[index++][1] = "28";
		smileys[index][0] = "(S)";
		smileys[index++][1] = "29";
		smileys[index][0] = "(T)";
		smileys[index++][1] = "30";
		smileys[index][0] = "(*)";
		smileys[index++][1] = "31";
		smileys[index][0] = "(&)";
		smileys[index++][1] = "32";
		smileys[index][0] = "(Y)";
		smileys[index++][1] = "33";
		smileys[index][0] = "(N)";
		smileys[index++][1] = "34";
		
		smileys[index][0] = ":*01";
		smileys[index++][1] = "35";
		smileys[index][0] = ":*02";
		smileys[index++][1] = "36";
		smileys[index][0] = ":*03";
		smileys[index++][1] = "37";
		smileys[index][0] = ":*04";
		smileys[index++][1] = "38";
		smileys[index][0] = ":*05";
		smileys[index++][1] = "39";
		smileys[index][0] = ":*06";
		smileys[index++][1] = "40";
		smileys[index][0] = ":*07";
		smileys[index++][1] = "41";
		smileys[index][0] = ":*08";
		smileys[index++][1] = "42";
		smileys[index][0] = ":*09";
		smileys[index++][1] = "43";
		smileys[index][0] = ":*10";
		smileys[index++][1] = "44";
		smileys[index][0] = ":*11";
		smileys[index++][1] = "45";
		smileys[index][0] = ":*12";
		smileys[index++][1] = "46";
		smileys[index][0] = ":*13";
		smileys[index++][1] = "47";
		smileys[index][0] = ":*14";
		smileys[index++][1] = "48";
		smileys[index][0] = ":*15";
		smileys[index++][1] = "49";
		smileys[index][0] = ":*16";
		smileys[index++][1] = "50";
		smileys[index][0] = ":*17";
		smileys[index++][1] = "51";
		smileys[index][0] = ":*18";
		smileys[index++][1] = "52";
		smileys[index][0] = ":*19";
		smileys[index++][1] = "53";
		smileys[index][0] = ":*20";
		smileys[index++][1] = "54";
		smileys[index][0] = ":*21";
		smileys[index++][1] = "55";
		smileys[index][0] = ":*22";
		smileys[index++][1] = "56";
		smileys[index][0] = ":*23";
		smileys[index++][1] = "57";
		smileys[index][0] = ":*24";
		smileys[index++][1] = "58";
		smileys[index][0] = ":*25";
		smileys[index++][1] = "59";
		smileys[index][0] = ":*26";
		smileys[index++][1] = "60";
		smileys[index][0] = ":*27";
		smileys[index++][1] = "61";
		smileys[index][0] = ":*28";
		smileys[index++][1] = "62";
		smileys[index][0] = ":*29";
		smileys[index++][1] = "63";
		
		smileys[index][0] = ":*30";
		smileys[index++][1] = "64";
		smileys[index][0] = ":*31";
		smileys[index++][1] = "65";
		smileys[index][0] = ":*32";
		smileys[index++][1] = "66";
		smileys[index][0] = ":*33";
		smileys[index++][1] = "67";
		smileys[index][0] = ":*34";
		smileys[index++][1] = "68";
		smileys[index][0] = ":*35";
		smileys[index++][1] = "69";
		smileys[index][0] = ":*36";
		smileys[index++][1] = "70";
		smileys[index][0] = ":*37";
		smileys[index++][1] = "71";
		smileys[index][0] = ":*38";
		smileys[index++][1] = "72";
		smileys[index][0] = ":*39";
		smileys[index++][1] = "73";
		smileys[index][0] = ":*40";
		smileys[index++][1] = "74";
		smileys[index][0] = ":*41";
		smileys[index++][1] = "75";
		smileys[index][0] = ":*42";
		smileys[index++][1] = "76";
		smileys[index][0] = ":*43";
		smileys[index++][1] = "77";
		smileys[index][0] = ":*44";
		smileys[index++][1] = "78";
		smileys[index][0] = ":*45";
		smileys[index++][1] = "79";
		smileys[index][0] = ":*46";
		smileys[index++][1] = "80";
		smileys[index][0] = ":*47";
		smileys[index++][1] = "81";
		smileys[index][0] = ":*48";
		smileys[index++][1] = "82";
		smileys[index][0] = ":*49";
		smileys[index++][1] = "83";
		
		smileys[index][0] = ":*50";
		smileys[index++][1] = "84";
		smileys[index][0] = ":*51";
		smileys[index++][1] = "85";
		smileys[index][0] = ":*52";
		smileys[index++][1] = "86";
		smileys[index][0] = ":*53";
		smileys[index++][1] = "87";
		smileys[index][0] = ":*54";
		smileys[index++][1] = "88";
		smileys[index][0] = ":*55";
		smileys[index++][1] = "89";
		smileys[index][0] = ":*56";
		smileys[index++][1] = "90";
		smileys[index][0] = ":*57";
		smileys[index++][1] = "91";
		smileys[index][0] = ":*58";
		smileys[index++][1] = "92";
		smileys[index][0] = ":*59";
		smileys[index++][1] = "93";
		smileys[index][0] = ":*60";
		smileys[index++][1] = "94";
		smileys[index][0] = ":*61";
		smileys[index++][1] = "95";
		smileys[index][0] = ":*62";
		smileys[index++][1] = "96";
		smileys[index][0] = ":*63";
		smileys[index++][1] = "97";
		smileys[index][0] = ":*64";
		smileys[index++][1] = "98";
		smileys[index][0] = ":*65";
		smileys[index++][1] = "99";
		smileys[index][0] = ":*66";
		smileys[index++][1] = "100";
		smileys[index][0] = ":*67";
		smileys[index++][1] = "101";
		smileys[index][0] = ":*68";
		smileys[index++][1] = "102";
		smileys[index][0] = ":*69";
		smileys[index++][1] = "103";
		
		smileys[index][0] = ":*70";
		smileys[index++][1] = "104";
		smileys[index][0] = ":*71";
		smileys[index++][1] = "105";
		smileys[index][0] = ":*72";
		smileys[index++][1] = "106";
		smileys[index][0] = ":*73";
		smileys[index++][1] = "107";
		smileys[index][0] = ":*74";
		smileys[index++][1] = "108";
		smileys[index][0] = ":*75";
		smileys[index++][1] = "109";
		smileys[index][0] = ":*76";
		smileys[index++][1] = "110";
		smileys[index][0] = ":*77";
		smileys[index++][1] = "111";
		smileys[index][0] = ":*78";
		smileys[index++][1] = "112";
		smileys[index][0] = ":*79";
		smileys[index++][1] = "113";
		smileys[index][0] = ":*80";
		smileys[index++][1] = "114";
		smileys[index][0] = ":*81";
		smileys[index++][1] = "115";
		smileys[index][0] = ":*82";
		smileys[index++][1] = "116";
		smileys[index][0] = ":*83";
		smileys[index++][1] = "117";
		smileys[index][0] = ":*84";
		smileys[index++][1] = "118";
		smileys[index][0] = ":*85";
		smileys[index++][1] = "119";		
		smileys[index][0] =	":*86";
		smileys[index++][1] = "120";
		smileys[index][0] =	":*87";
		smileys[index++][1] = "121";
		smileys[index][0] =	":*88";
		smileys[index++][1] = "122";
		smileys[index][0] =	":*89";
		smileys[index++][1] = "123";
	
		smileys[index][0] = ":*90";
		smileys[index++][1] = "124";
		smileys[index][0] = ":*91";
		smileys[index++][1] = "125";
		smileys[index][0] = ":*92";
		smileys[index++][1] = "126";
		smileys[index][0] = ":*93";
		smileys[index++][1] = "127";
		smileys[index][0] = ":*94";
		smileys[index++][1] = "128";
		smileys[index][0] = ":*95";
		smileys[index++][1] = "129";
		smileys[index][0] = ":*96";
		smileys[index++][1] = "130";
		smileys[index][0] = ":*97";
		smileys[index++][1] = "131";
		smileys[index][0] = ":*98";
		smileys[index++][1] = "132";
		smileys[index][0] = ":*99";
		smileys[index++][1] = "133";
		smileys[index][0] = ":+100";
		smileys[index++][1] = "134";
		smileys[index][0] = ":+101";
		smileys[index++][1] = "135";
		smileys[index][0] = ":+102";
		smileys[index++][1] = "136";
		smileys[index][0] = ":+103";
		smileys[index++][1] = "137";
		smileys[index][0] = ":+104";
		smileys[index++][1] = "138";
		smileys[index][0] = ":+105";
		smileys[index++][1] = "139";
		
		
		index = 0;
		linkKeys = new String[5];
        linkKeys[index++] = "http://";
        linkKeys[index++] = "ftp://";
        linkKeys[index++] = "www.";
        linkKeys[index++] = "ftp.";
		linkKeys[index++] = "https://";
		
		index = 0;
		// Entries are written in index order, so index 0 is black and index 3 is white, matching
		// blackIndex and whiteIndex; the 120 entries fill the array exactly.
		colors[index++] = new Color(0,0,0);	// Black
		colors[index++] = new Color(132,130,132);	// Grey
		colors[index++] = new Color(198,195,198);	// Silver
		colors[index++] = new Color(255,255,255);	// White
		colors[index++] = new Color(132,0,0);	// Maroon
		colors[index++] = new Color(132,65,0);		// Brown
		colors[index++] = new Color(255,130,66);		// Orange
		colors[index++] = new Color(255,0,0);	// Red
		colors[index++] = new Color(0,52,0);		// Dark Green
		colors[index++] = new Color(0,130,132);	//	Teal
		colors[index++] = new Color(0,130,0);	// Green
		colors[index++] = new Color(128,255,128);	//Light Green
		colors[index++] = new Color(132,130,66);		// Olive
		colors[index++] = new Color(132,0,132);	// Purple
		colors[index++] = new Color(255,0,132);	// Pink
		colors[index++] = new Color(255,255,0);	// Yellow
		colors[index++] = new Color(0,0,132);	// Dark Blue	
		colors[index++] = new Color(0,0,255);		// Blue		
		colors[index++] = new Color(0,130,255);	// Medium Blue	
		colors[index++] = new Color(132,130,255);	// Dark Lavender
		colors[index++] = new Color(0,255,255);	// Cyan	
		colors[index++] = new Color(196,246,245);	// Pale Blue	
		colors[index++] = new Color(255,0,255);	// Magenta
		colors[index++] = new Color(255,255,132);	// Light Yellow	
		colors[index++] = new Color(247,10,10);	// Cherry Red
		colors[index++] = new Color(31,131,57);	// Strong Green
		colors[index++] = new Color(51,10,4);	// Mud Brown
		colors[index++] = new Color(170,138,12);	// Sunflower Yellow
		colors[index++] = new Color(103,5,109);	// Dull Purple
		colors[index++] = new Color(37,67,101);	// Dull Sky Blue
		colors[index++] = new Color(200,11,131);	// Berry Pink
		colors[index++] = new Color(20,74,56);	// Mild Green
		colors[index++] = new Color(116,112,0);	// Lemon Green
		colors[index++] = new Color(16,47,23);	// Olive Green
		colors[index++] = new Color(173,32,21);	// Blood Red
		colors[index++] = new Color(250,88,88);	// Acid Red
		colors[index++] = new Color(0,51,0);	// Dim Green
		colors[index++] = new Color(9,56,3);	// Light Green
		colors[index++] = new Color(195,12,167);	// Majenta Violet
		colors[index++] = new Color(0,57,89);	// Dark Sky Blue
		colors[index++] = new Color(39,32,30);	// Dark Grey Violet
		colors[index++] = new Color(22,49,253);	// Ford Blue
		colors[index++] = new Color(2,77,0);	// Amazon Green
		colors[index++] = new Color(40,0,55);	// Velvet Violet
		colors[index++] = new Color(93,68,0);	// Sour Yellow
		colors[index++] = new Color(255,0,102);
		colors[index++] = new Color(102,0,51);
		colors[index++] = new Color(0,5,51);
		colors[index++] = new Color(255,51,0);
		colors[index++] = new Color(204,51,51);
		colors[index++] = new Color(204,153,51);
		colors[index++] = new Color(102,153,0);
		colors[index++] = new Color(153,204,0);
		colors[index++] = new Color(0,204,204);
		colors[index++] = new Color(0,102,255);
		colors[index++] = new Color(212,0,0);
		colors[index++] = new Color(204,102,255);
		colors[index++] = new Color(0,90,59);
		colors[index++] = new Color(255,0,102);
		colors[index++] = new Color(102,51,51);
		colors[index++] = new Color(244,46,46);
		colors[index++] = new Color(67,77,68);	// MidGrey
		colors[index++] = new Color(67,99,178);	// Midblue
		colors[index++] = new Color(67,43,181);	// DarkBlue
		colors[index++] = new Color(225,168,55);	// Yellow
		colors[index++] = new Color(225,157,242);	// Pink
		colors[index++] = new Color(121,183,198);	// DuckEgBrown
		colors[index++] = new Color(80,17,63);	// Violet
		colors[index++] = new Color(80,68,8);	// Light Brown
		colors[index++] = new Color(47,18,33);	// Strong Purple
		colors[index++] = new Color(0,101,57);	// Teal Green
		colors[index++] = new Color(255,161,28);	// Orange
		colors[index++] = new Color(255,9,162);	// Fuschia
		colors[index++] = new Color(255,68,64);	// Bright Red
		colors[index++] = new Color(255,165,6);	// Gold
		colors[index++] = new Color(220,198,166);	// Desert Yellow
		colors[index++] = new Color(220,140,125);	// Kisses Pink
		colors[index++] = new Color(220,52,92);	// Valentines Red
		colors[index++] = new Color(220,5,182);	// Blazing Pink
		colors[index++] = new Color(220,24,87);	// Kiwi Pink
		colors[index++] = new Color(191,97,152);	// Cloudy Pink
		colors[index++] = new Color(191,100,156);	// Blue Pink
		colors[index++] = new Color(191,170,24);	// Daffodil Yellow
		colors[index++] = new Color(191,128,162);	// Pink Violet
		colors[index++] = new Color(191,5,21);	// Hurricane Red
		colors[index++] = new Color(191,9,248);	// Pink Blue
		colors[index++] = new Color(243,16,120);	// Valentinise Pink
		colors[index++] = new Color(243,20,17);	// Bright Red
		colors[index++] = new Color(243,179,16);	// Orange
		colors[index++] = new Color(219,165,251);	// Light Blue
		colors[index++] = new Color(219,53,197);	// Violet Pink
		colors[index++] = new Color(219,238,254);	// BlueWhite
		colors[index++] = new Color(219,135,156);	// Lady Lips
		colors[index++] = new Color(74,88,205);	// Royal Blue
		colors[index++] = new Color(74,15,92);	// Sour Brown
		colors[index++] = new Color(74,120,239);	// Cool Blue
		colors[index++] = new Color(74,90,243);	// Life Blue
		colors[index++] = new Color(123,92,121);	// Strong Brown
		colors[index++] = new Color(123,14,192);	// Pure Violet
		colors[index++] = new Color(0,191,119);	// Strong Green
		colors[index++] = new Color(0,197,241);	// LightBlue
		colors[index++] = new Color(0,12,236);	// BasicBlue
		colors[index++] = new Color(80,46,78);	// Wine
		colors[index++] = new Color(182,136,149);	// Kisses Pink
		colors[index++] = new Color(112,136,149);	// Grey Blue
		colors[index++] = new Color(112,118,25);	// Bright Yellow
		colors[index++] = new Color(112,136,12);	// Some Green
		colors[index++] = new Color(112,233,179);	// Sea Green
		colors[index++] = new Color(150,144,161);	// Plum
		colors[index++] = new Color(161,24,211);	// Violet Red
		colors[index++] = new Color(161,72,11);	// Dark Orange
		colors[index++] = new Color(161,178,56);	// Light Yellow
		colors[index++] = new Color(161,235,65);	// SkyWhite Green
		colors[index++] = new Color(213,134,148);	// Pink
		colors[index++] = new Color(43,78,31);	// Grass Green
		colors[index++] = new Color(43,20,174);	// Sky Blue
		colors[index++] = new Color(43,173,0);	// Fresh Green
		colors[index++] = new Color(43,120,203);	// Basic Blue
		colors[index++] = new Color(43,124,241);	// Skylight
		colors[index++] = new Color(130,98,126);	// Polkadot Violet

	    // Both adapters pass events on only when they come from this component.
	    SymMouse aSymMouse = new SymMouse(this);
        addMouseListener(aSymMouse);
        SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
        addMouseMotionListener(aSymMouseMotion);
	}


    /**
     * Turns a 1-based scrollbar value into a top NithLine and a count of its hidden wrapped lines
     * by summing wrapped-line counts until the sum reaches the value. Example: NithLines with 2, 3
     * and 1 wrapped lines and value 4 give sums 2 and then 5, so firstLineIndex is 1.
     */
    public void adjustmentValueChanged(AdjustmentEvent event) {
		int k;
		scrollValue = event.getValue();
			
		int numberOfCurrentLines = 0;
		for (k = 0; k < lineVector.size(); k++){
			NithLine nl = (NithLine) lineVector.elementAt(k);
			numberOfCurrentLines += nl.getNumberOfLines();
			if (numberOfCurrentLines >= scrollValue) {
				firstLineIndex = k;		
				// Continuing the example: 4 - (5 - 3) - 1 = 1, so the first wrapped line of the
				// second NithLine is hidden and drawing starts at its second line.
				lineOffset = scrollValue - (numberOfCurrentLines - nl.getNumberOfLines()) - 1;
				break;
			}
		}	  
	  scrollValue--; // we need starting value as zero
	  findNumberOfVisibleLines();
	  repaint();
    }

	/**
	 * Rewraps every NithLine to the new width and recounts the total before the visible count and
	 * scrollbar are refreshed, because those depend on wrapped-line counts.
	 */
	public void doLayout(){
		int i;
		
		int width = getSize().width;
		int height = getSize().height;
        // Leaves room for the 16-pixel scrollbar and a left and right margin; for example, a width
        // of 300 gives 300 - 16 - 5 - 5 + 2 = 276.
        lineWidth = width - 16 - xOffset - xOffset + 2; 
        vertical.setBounds(width-16, 0, 16, height);		
		
		numberOfTotalLines = 0; 
		for (i = 0; i < lineVector.size(); i++) {
			NithLine nl = (NithLine) lineVector.elementAt(i);
			nl.setLineWidth(lineWidth);
			nl.calculateLines();
			numberOfTotalLines += nl.getNumberOfLines();
		}

		// Subtracts the top and bottom yOffset margins (4 + 4).
		visibleHeight = height - 8;
		
		findNumberOfVisibleLines();
		// When everything now fits but the view is still scrolled, go2LastLine finds no overflow
		// and so resets the view to the top before the scrollbar is updated.
		if (!linesExceeded && (firstLineIndex > 0 || lineOffset > 0)) go2LastLine();
		updateScrollBar();
	}
	
	/**
	 * Counts the wrapped lines that fit completely in visibleHeight, starting at the current top
	 * line, and sets linesExceeded when the remaining content is taller than the view. With an
	 * empty vector it returns at once and keeps the previous count.
	 */
	public void findNumberOfVisibleLines(){
		int i;
		linesExceeded = false;
		if (lineVector.isEmpty()) return;
		NithLine firstLine = (NithLine) lineVector.elementAt(firstLineIndex);
		int diffYOffset = 0;
		//substract unvisible line heights from current index's yOffset
		for (i = 0; i < lineOffset; i++) {
			diffYOffset -= firstLine.getLineHeightAt(i);
		}		
		// Starts negative because the hidden lines of the first NithLine are counted again when
		// its full count is added below.
		numberOfVisibleLines = -lineOffset;
		for (i = firstLineIndex; i < lineVector.size(); i++) {
			NithLine nithLine = (NithLine) lineVector.elementAt(i);
			diffYOffset += nithLine.getTotalLineHeight();
			// Example: visibleHeight 100 and NithLine heights 40, 45 and 30 (the last made of two
			// 15-pixel lines) reach 115 at the third. The loop below finds that the second
			// 15-pixel line crosses 100, adds k = 1 and gives 2 + 3 + 1 = 6 visible lines.
			if (diffYOffset > visibleHeight) {
				linesExceeded = true;
				int previousY = diffYOffset - nithLine.getTotalLineHeight();
				for (int k = 0; k < nithLine.getNumberOfLines(); k++){
					previousY += nithLine.getLineHeightAt(k);	
					if (previousY > visibleHeight) {
						numberOfVisibleLines += k;
						return;
					}
				}
				return;
			}			
			numberOfVisibleLines += nithLine.getNumberOfLines();
		}

	}

	/**
	 * Collapses the scrollbar to 1..1 and resets the top position when there are no lines or when
	 * all of them fit; otherwise the range is 1..total+1 with a thumb as large as the visible
	 * count.
	 */
	public void updateScrollBar(){
		if (lineVector.isEmpty()) {
			vertical.setMinimum(1);
			vertical.setMaximum(1);
			firstLineIndex = 0;
			lineOffset = 0;
		}
		else 	if (numberOfTotalLines > numberOfVisibleLines) { 
			vertical.setMinimum(1);
			vertical.setMaximum(numberOfTotalLines+1);
			vertical.setVisibleAmount(numberOfVisibleLines);
			// Converts the zero-based scrollValue back to the scrollbar's 1-based value.
			vertical.setValue(scrollValue+1);
		}
		else {
			vertical.setMinimum(1);
			vertical.setMaximum(1);
			firstLineIndex = 0;
			lineOffset = 0;	
		}	
		repaint();
	}

	/**
	 *	Adds a string to chat area
	 */
	 public void addLine(String message,
	 					int background,
	 					int forground,
	 					boolean bold,
	 					boolean italic,
	 					boolean underline,
	 					boolean smileyEnabled){

		// Out-of-range colour indices are replaced by white for the background and black for the
		// foreground instead of failing on the array.
		if (background < 0 || background >= colors.length) background = whiteIndex;
		if (forground < 0 || forground >= colors.length) forground = blackIndex;

		// Measured before the new line is added: the view is at the end when the top position plus
		// the thumb size equals the old total of wrapped lines.
		boolean atTheEnd = ((scrollValue + vertical.getVisibleAmount()) == numberOfTotalLines)?true:false;
		// The line is wrapped with the lineWidth from the last doLayout, so lines added before the
		// first layout are measured at width 0 until doLayout runs.
		NithLine nl = new NithLine(this, lineWidth, message, colors[background], colors[forground],bold, italic, underline, smileyEnabled);
		lineVector.addElement(nl);
		
		numberOfTotalLines += nl.getNumberOfLines();

		// If the view was at the end, or everything fitted, the new line scrolls the view to the
		// end and hides the go-end button; otherwise the view stays and the button is shown.
		if (atTheEnd || !linesExceeded) {
			go2LastLine();
			isGoEndButtonVisible = false;	
		}
		else isGoEndButtonVisible = true;
		findNumberOfVisibleLines();		
		updateScrollBar();
	}

	/**
	 *	Adds a sender and a message to chat area
	 */
	public void addLine(String loginName, 
					String message,
					int background, 
					int forground, 
					boolean bold, 
					boolean italic, 
					boolean underline,
					boolean smileyEnabled){

		if (background < 0 || background >= colors.length) background = whiteIndex;
		if (forground < 0 || forground >= colors.length) forground = blackIndex;
		
		// Same end-of-view test as the other addLine, taken before the new line changes
		// numberOfTotalLines.
		boolean atTheEnd = ((scrollValue + vertical.getVisibleAmount()) == numberOfTotalLines)?true:false;
		NithLine nl = new NithLine(this, lineWidth, loginName, message, colors[background], colors[forground], bold, italic, underline, smileyEnabled);		
				
		lineVector.addElement(nl);
		numberOfTotalLines += nl.getNumberOfLines();
		// This call refreshes the scrollbar with the new total but the old visible count, and it
		// can already reset the top position when everything fits, before the end decision below.
		updateScrollBar();
		
		if (atTheEnd || !linesExceeded) {
			go2LastLine();
			isGoEndButtonVisible = false;
		}
		else isGoEndButtonVisible = true;
		findNumberOfVisibleLines();	
		updateScrollBar();
	}

	/**
	 * Calculates the index positions to print last line on the screen.
	 */	
	public void go2LastLine(){

		// Starts from the top so that the view stays there when the content is no taller than
		// visibleHeight and the loop below never sets a position.
		firstLineIndex = 0;
		scrollValue = 0;
		lineOffset = 0;
		int currenLineHeight = 0;
		// Walks backward from the newest NithLine, summing heights until they fill the view; the
		// NithLine that crosses visibleHeight becomes the top one.
		for (int k = lineVector.size()-1; k >= 0; k--){
			NithLine nl = (NithLine) lineVector.elementAt(k);	
			currenLineHeight += nl.getTotalLineHeight();
			if (currenLineHeight >= visibleHeight) {
				int tempHeight = 0;
				for (int i = 0; i < nl.getNumberOfLines(); i++) {
					tempHeight += nl.getLineHeightAt(i);
					if (tempHeight > (currenLineHeight - visibleHeight)) {
						firstLineIndex = k;
						lineOffset = i+1;
						// Uses the visible count from the last findNumberOfVisibleLines, so
						// callers run that method again afterwards.
						scrollValue = numberOfTotalLines - numberOfVisibleLines;
						return;
					}
				}				
				return;
			}		
		}
	}

	/**
	 * Calls paint directly, skipping the background clear done by the default AWT update; paint
	 * fills its own background.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Paints the chat area
	 */
	public void paint(Graphics g){
		
		int i = 0; 
		int diffYOffset = 0;
		// Paints the text area white, draws NithLines from the top position, then the border, the
		// scrollbar and, if needed, the go-end triangle, in that order so later items draw over
		// earlier ones.
		int width = getSize().width;
		int height = getSize().height;

		g.setColor(Color.white);
		g.fillRect(0, 0, width-16, height);

		if (!lineVector.isEmpty()) {	
			NithLine firstLine = (NithLine) lineVector.elementAt(firstLineIndex);
			// Starts one margin down and then moves up by the heights of the hidden wrapped lines,
			// so the first visible wrapped line lands at yOffset.
			diffYOffset = yOffset;
			//substract unvisible line heights from current index's yOffset
			for (i = 0; i < lineOffset; i++) {
				diffYOffset -= firstLine.getLineHeightAt(i);
			}		
			for (i = firstLineIndex; i < lineVector.size(); i++) {
				NithLine nithLine = (NithLine) lineVector.elementAt(i);	
				// Each NithLine draws at its own origin, so the graphics origin is moved to the
				// line's corner and moved back afterwards.
				g.translate(xOffset, (diffYOffset));
				nithLine.drawLine(g);
				g.translate(-xOffset, -(diffYOffset));
				diffYOffset += nithLine.getTotalLineHeight();
				// Stops once the drawn height, minus the top margin, fills visibleHeight, so lines
				// below the view are never drawn.
				if ((diffYOffset - yOffset) >= visibleHeight) break;
			}
		}	

		g.setColor(NithTheme.getTheme().getScrollbarBorderColor());         
	    g.drawRect(0,0,width-1,height-1);						
		
		// draw scrollbar at the end
		g.translate(width-16, 0);
		vertical.paint(g);			
		g.translate(-width+16, 0);

		if (isGoEndButtonVisible) {
			// Places the 15-by-15 button 40 pixels from the right edge and 20 from the bottom;
			// both mouse handlers test the same rectangle.
			g.translate(width-40, height-20); 
			drawGoEndButton(g,15,15);
			g.translate(-width+40, -height+20);
		}
	}

	/*
	 *	Draws a button to go chat area's last line
	 */
	public void drawGoEndButton(Graphics g,
						int w,
						int h){

		// Fills a downward-pointing triangle whose top edge spans the width and whose tip is at
		// the bottom middle; for 15 by 15 the corners are (0,0), (14,0) and (7,14).
		g.setColor(new Color(176,191,207));

		int xPoints[] = new int[3];
		int yPoints[] = new int[3];

		xPoints[0]=0;	yPoints[0] = 0;
		xPoints[1]=w-1;	yPoints[1] = 0;
		xPoints[2]=(w-1)/2;	yPoints[2] = h-1;

		g.fillPolygon(xPoints, yPoints, 3);
		
	}

	/*
	 *	Parses the text for smiley keys.
	 *	@param String ss
	 *	@return Returns the text split into NithLineContexts for plain text and smiley images
	 */

	public Vector parseSmileys(String ss){
		// At each position the first table key that matches, ignoring case, becomes an image item,
		// and the text since the last match becomes a text item. Example: "hi :-) x" gives "hi ",
		// image 0 and " x", because ":)" does not match at ":-" but ":-)" does.
		Vector v = new Vector();
		int oldIndex = 0;
		int i = 0;
		while (i < ss.length()) {
			boolean keyFound = false;
			for (int kk = 0; !keyFound && (kk < smileys.length); kk++) {
				String smileyKey = smileys[kk][0];
				if (ss.regionMatches(true, i, smileyKey, 0, smileyKey.length())) {
					if (oldIndex != i) {
						v.addElement(new NithLineContext(ss.substring(oldIndex, i)));
					}
					try{
						// Column 1 holds the image index as decimal text; if it cannot be parsed,
						// the catch below adds image 0 instead so the key is still consumed.
						NithLineContext imageContext = new NithLineContext(Integer.parseInt(smileys[kk][1]));
						imageContext.setChatArea(this);
						v.addElement(imageContext);
					}
					catch(Exception e) {
						NithLineContext imageContext = new NithLineContext(0);
						imageContext.setChatArea(this);
						v.addElement(imageContext);
					}
					// Skips past the whole key so that its characters are not matched again; when
					// nothing matches, the scan advances by one character.
					i += smileyKey.length();
					oldIndex = i;
					keyFound = true;
				}
			}
			if (!keyFound) i++;
		}	
		if (oldIndex < ss.length()) v.addElement(new NithLineContext(ss.substring(oldIndex)));
		return v;
	}

	/** 
	 * Parses all string contexts to give links clickable feature
	 */
	public Vector parseLink(Vector initials){
		// Splits only plain-text items into text and link items and passes every other item
		// through unchanged, so the order of items is kept.
		Vector vector = new Vector();
		for (int h = 0; h < initials.size(); h++){
			NithLineContext context = (NithLineContext) initials.elementAt(h);
			if (context.type == NithLineContext.STRING_CONTEXT) {
				// Spaces are returned as tokens so they can be put back into the text runs; only
				// space separates words, so punctuation stuck to a link stays part of it.
				StringTokenizer st = new StringTokenizer(context.text, " ", true);
				String s1 = "";
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					// Words shorter than 8 characters are never tested as links; other words are
					// added to the pending text s1, which is flushed before each link and at the
					// end.
					if (token.length() >= 8) {
						if (isLink(token)) {
							if (!s1.equals("")) {
								vector.addElement(new NithLineContext(s1));
								s1 = "";
							}
							// A link item carries the word both as displayed text and as its
							// target.
							vector.addElement(new NithLineContext(token, token));	
						}
						else s1 += token;
					}
					else s1 += token;		
				}
				if (!s1.equals("")) vector.addElement(new NithLineContext(s1));
			}
			else vector.addElement(context);
		}
		return vector;
	}

	/**
	 * @param String text
	 * @return Returns true if the String is a link
	 */
	private boolean isLink(String text){
		// A word counts as a link when it starts with a link prefix, ignoring case, and also
		// passes the length and dot test below.
		for (int i = 0; i < linkKeys.length; i++) {
			if (text.regionMatches(true, 0, linkKeys[i], 0,linkKeys[i].length())) {
				if ((text.length() >= (linkKeys[i].length() + 5)) && (text.indexOf(".", linkKeys[i].length() + 1) != -1)) {
					return true;
				}
			}			
		}
		return false;
	}

	/**
	 * clear all the lines in chat area
	 */
	public void clearAllChat(){
		// Resets the scroll position, the end button and the line list, and collapses the
		// scrollbar range to 1..1 without re-running layout.
		firstLineIndex = 0;
		lineOffset = 0;
		numberOfTotalLines = 0;
		scrollValue = 0;
		isGoEndButtonVisible = false;
		lineVector.removeAllElements();
		vertical.setMinimum(1);
		vertical.setMaximum(1);
		repaint();
	}
	
	public void showCopyTextDialog(){
		String s = "";
		for (int i = 0; i < lineVector.size(); i++) {
			NithLine nl = (NithLine) lineVector.elementAt(i);
			// Joins each NithLine's login and message, with a newline between entries and none
			// after the last.
			s = s + nl.login + nl.message + ((i == lineVector.size() - 1)?"":"\n");
		}
		// The dialog's owner is the window found for this component, cast to Frame.
		CopyDialog cd = new CopyDialog((Frame) ClientContextManager.getWindow(this), s);
		cd.show();		
	}
	
	/**
	 * @param int value
	 * @return the smileyKey according to the smiley index
	 */
	public String getSmileyKey(int value){
		// Returns the first key whose code equals the decimal text of value, so for codes with two
		// keys the earlier one is returned (0 gives ":)"); an unknown value gives the empty
		// string.
		String smiley = "";
		for (int i = 0; i < smileys.length; i++) {
			if (smileys[i][1].equalsIgnoreCase("" + value)) {
				smiley = smileys[i][0];
				break;
			}
		}
		return smiley;
	}

	/**
	 * Passes presses on only when they come from this area, not from the scrollbar child.
	 */
	class SymMouse extends java.awt.event.MouseAdapter {
        NithChatArea adaptee;

        SymMouse(NithChatArea adaptee) {
            this.adaptee = adaptee;
        }

        public void mousePressed(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == adaptee)
                adaptee.NithChatArea_MousePressed(event);
        }
    }

    void NithChatArea_MousePressed(java.awt.event.MouseEvent event) {
		// Sends the focus request through ClientContextManager before any hit testing, so a click
		// anywhere in the area triggers it.
		ClientContextManager.setRequestFocusOnTextField(this);
        int width = getSize().width;
        int height = getSize().height;
        // go end button
		if (event.getX() >= (width - 40)	&& event.getX() < (width - 40 + 15) &&
	          	((event.getY() >= (height - 20) && event.getY() < (height - 20 + 15)))){
	          	// Jumps to the end and then runs doLayout to rewrap the lines and resync the
	          	// scrollbar before the button is hidden.
	          	go2LastLine();
	          	doLayout();
		  	    isGoEndButtonVisible = false; 
	  	  	    return;
			}

		// Converts to content coordinates by removing the left and top margins; clicks in those
		// margins are ignored.
		int x = event.getX() - xOffset;
		int y = event.getY() - yOffset;

		if (x < 0 || y < 0) return;  //point exceeds ChatArea's boundries

		NithLineContext cont = getNithLineAtPoint(x, y);
		if (cont != null){
			if (cont.type == NithLineContext.LINK_CONTEXT) {
				String url = cont.url;
				if (url.regionMatches(true,0,"www.",0,4)) url = "http://"+url;
				if (url.regionMatches(true,0,"www.",0,4)) url = "https://"+url;
				else if (url.regionMatches(true,0,"ftp.",0,4)) url = "ftp://"+url;
				BrowserControl.displayURL(url, "_blank");
			}
		}
    }

    /**
     * Passes mouse moves on only when they come from this area.
     */
    class SymMouseMotion extends java.awt.event.MouseMotionAdapter {
        NithChatArea adaptee;

        SymMouseMotion(NithChatArea adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseMoved(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == adaptee)
                adaptee.NithChatArea_MouseMoved(event);
        }
    }

    /**
     * Keeps the cursor a hand over link items and the default arrow over the go-end button and
     * elsewhere, calling setCursor only when the type actually changes.
     */
    void NithChatArea_MouseMoved(java.awt.event.MouseEvent event) {
        int width = getSize().width;
        int height = getSize().height;
		Cursor cursor = getCursor();
        
        // go end button   
		if (event.getX() >= (width - 40) && event.getX() < (width - 40 + 15) &&
	          (event.getY() >= (height - 20) && event.getY() < (height - 20 + 15))){
		      // When getCursor returns null, the remembered currentCurserType decides whether a
		      // change is needed.
		      if ((cursor != null && cursor.getType() != Cursor.DEFAULT_CURSOR) || (cursor == null && currentCurserType != Cursor.DEFAULT_CURSOR)) {
				  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				  currentCurserType = Cursor.DEFAULT_CURSOR;
			  }
		      return;
			}
		
		int x = event.getX() - xOffset;
		int y = event.getY() - yOffset;

		// Moves inside the left or top margin leave the cursor as it was.
		if (x < 0 || y < 0) return;
	  
		NithLineContext cont = getNithLineAtPoint(x, y);
		if (cont != null){
			if (cont.type == NithLineContext.LINK_CONTEXT) {
				if ((cursor != null && cursor.getType() != Cursor.HAND_CURSOR) || (cursor == null && currentCurserType != Cursor.HAND_CURSOR)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					currentCurserType = Cursor.HAND_CURSOR;
			  	}					
				return;
			}	
		}

		//cursor is not located any links so set cursor type to DEFAULT_CURSOR
	    if ((cursor != null && cursor.getType() != Cursor.DEFAULT_CURSOR) || (cursor == null && currentCurserType != Cursor.DEFAULT_CURSOR)) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			currentCurserType = Cursor.DEFAULT_CURSOR;
	  	}			
    }

    /**
     * Takes content coordinates and finds the item under them: first the NithLine whose vertical
     * band contains y, then the wrapped line and item inside it; returns null when the point hits
     * nothing.
     */
    private NithLineContext getNithLineAtPoint(int x, int y){
		int i;
		NithLine pressedLine = null;
		if (!lineVector.isEmpty()) {
			NithLine firstLine = (NithLine) lineVector.elementAt(firstLineIndex);
			int diffYOffset = 0;
			//substract unvisible line heights from current index's yOffset
			for (i = 0; i < lineOffset; i++) {
				// Moves the start upward by the hidden wrapped lines, so y = 0 is the top of the
				// first visible wrapped line, the same origin paint uses after its margin.
				diffYOffset -= firstLine.getLineHeightAt(i);
			}
			int diffY = 0;
			
			for (i = firstLineIndex; i < lineVector.size(); i++) {
				NithLine nithLine = (NithLine) lineVector.elementAt(i);
				// diffY becomes the offset of the point from this NithLine's top edge.
				if (y >= diffYOffset && y < (diffYOffset + nithLine.getTotalLineHeight())) {
					pressedLine = nithLine;
					diffY = y - diffYOffset;
					break;
				}
				diffYOffset += nithLine.getTotalLineHeight();
			}

			if (pressedLine != null) {
				int lineIndex = 0;
				int xPoint = 0;
				// Items are laid out left to right, and a new-line item moves to the next wrapped
				// line by subtracting that line's height and resetting x; the loop continues only
				// while diffY is positive.
				for (i = 0; i < pressedLine.finalContext.size()  && diffY > 0; i++) {
					NithLineContext cont = (NithLineContext) pressedLine.finalContext.elementAt(i);	
					if (cont.type == NithLineContext.NEW_LINE_CONTEXT){
						diffY -= pressedLine.getLineHeightAt(lineIndex);
						lineIndex++;
						xPoint =0;
					}
					else {
						// An item is hit only within its own height at the bottom of the wrapped
						// line. Example: in a 20-pixel line, a 12-pixel item is hit for diffY from
						// 8 to 19 when x falls within its width.
						if (diffY >= (pressedLine.getLineHeightAt(lineIndex) - cont.getHeight()) &&
							diffY < (pressedLine.getLineHeightAt(lineIndex))) {
							if ( x >= xPoint && x < (xPoint+cont.getWidthX())) {
								return cont;
							}
						}
						xPoint += cont.getWidthX();
					}
				}
			}
		}	
		return null;
	}
}
