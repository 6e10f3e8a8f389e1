/*
 * Draws a fixed-width row of single-character cells and lets the user edit them with the keyboard
 * and mouse. The pattern array sets the kind of each cell: 0 is an editable cell, 1 is a blank
 * cell with no underline, and any larger value is a fixed hint character drawn in hintColor. Typed
 * letters and digits are uppercased and stored in pressedChars at the cursor, and setPattern
 * resets that array. getEnteredString merges both arrays into one string. Enter notifies the
 * single ActionListener once every editable cell is filled, and each event from the timer blinks
 * the cursor and is passed on to the contest panel.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.gui.IrcKnowledgeContestPanel;
import client.gui.util.Timer;
import client.gui.util.TimerEvent;
import client.gui.util.TimerListener;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class NithContestTextField extends java.awt.Component implements TimerListener {

    /**
     * Index of the cell the cursor is on. Once a pattern is set, the key and mouse handlers keep
     * it within 0..pattern.length-1.
     */
    private int curserPosition =0;
    private boolean editEnabled = false;
    /**
     * Holds one typed character per cell, with 0 for an empty cell. setPattern keeps its length
     * equal to pattern's length, and paint, getEnteredString and the key handler rely on that when
     * they index both arrays in one loop.
     */
    private char[] pressedChars = {};
    private char[] pattern = {};
    /**
     * Each cell is charWidth pixels wide, and charOffset pixels stay empty on both sides, so the
     * underline of cell i runs from 16*i+2 to 16*i+14.
     */
    private int charWidth = 16;
    private int charOffset = 2;
    private Timer timer;
    /**
     * Flipped by timerFired. While it is false the cursor mark is not drawn, which makes the
     * cursor blink.
     */
    private boolean showCurserInCurrentPosition=true;
    private ClientContextManager contextManager;
	/**
	 * One-character buffer reused by toUpperCase. It starts with a placeholder char so that
	 * setCharAt(0, ...) always has a valid index.
	 */
	private StringBuffer sb;
	/**
	 * Measured once from the theme font in the constructor and used to center each glyph in its
	 * cell.
	 */
	private FontMetrics fm;
    private Color hintColor = new Color(208,0,0);
    private ActionListener actionListener=null;

    private IrcKnowledgeContestPanel knowledgeContestPanel;

    public NithContestTextField(IrcKnowledgeContestPanel knowledgeContestPanel) {
    	this.knowledgeContestPanel=knowledgeContestPanel;

		contextManager = ClientContextManager.getClientContextManager();
		sb = new StringBuffer(1);
		sb.append('x');

		setFont(NithTheme.getTheme().getDefaultFont());
		fm = getFontMetrics(getFont());

		// Events whose source is this timer drive the cursor blink in timerFired.
		timer = new Timer(this, 500,true);

        SymKey lSymKey = new SymKey(this);
        addKeyListener(lSymKey);
        SymMouse lSymMouse = new SymMouse(this);
        addMouseListener(lSymMouse);
    }

    public void paint(Graphics g){
        // With an empty pattern nothing is drawn at all.
        if(!editEnabled) return;
        try {
	        int currentX=0;
	        for (int i = 0; i < pressedChars.length; i++) {

                // Example for cell 3: currentX is 48, so xStart is 50 and xEnd is 62.
                int xStart=currentX+charOffset;
                int xEnd=xStart+charWidth-2*charOffset;

	            // Editable and blank cells are drawn in black, and hint cells in hintColor.
	            if(pattern[i]==0 || pattern[i]==1) {
                    g.setColor(Color.black);
                }else {
                    g.setColor(hintColor);
                }

                // The cursor is a short line two pixels above the underline, drawn only during the
                // visible half of the blink.
                if(i==curserPosition && showCurserInCurrentPosition) {
                    g.drawLine(xStart+1,20,xEnd-2,20);
                }

                // Blank cells (pattern value 1) get no underline, so they show as a gap.
                if(pattern[i]!=1) {
                    g.drawLine(xStart, 22, xEnd, 22);
                }

	            // Typed text is drawn only in editable cells, so characters stored on other cells
	            // stay hidden, and hint cells show the pattern character instead. The offset
	            // centers the glyph: for a width of 8 it is (12 - 8) / 2 = 2.
	            if(pattern[i]==0 && pressedChars[i]!=0) {
	                String s = String.valueOf(pressedChars[i]);
	                int w = fm.stringWidth(s);
	                int offset = (xEnd-xStart-w)/2;
	                g.drawString(s,xStart+offset ,20);
	            }else if(pattern[i]>1) {
	                String s = String.valueOf(pattern[i]);
	                int w = fm.stringWidth(s);
	                int offset = (xEnd-xStart-w)/2;
	                g.drawString(s,xStart+offset ,20);
	            }

	            currentX=currentX+charWidth;
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With clear, or when the length changes, typed input is dropped and the cursor goes to cell 0.
     * Otherwise typed input is kept and the cursor steps past the one non-editable cell it sits on.
     * An empty pattern turns drawing off.
     */
    public void setPattern(char[] pattern,boolean clear){
        this.pattern=pattern;
        editEnabled=pattern.length>0;
        if(clear || pressedChars.length!=pattern.length){
            pressedChars =new char[pattern.length];
            curserPosition=0;
        } else {
            // Only one step is taken, so if the next cell is also non-editable, or this is the
            // last cell, the cursor stays on a non-editable cell.
            if(pattern[curserPosition]>0){
                increaseCurrentPosition();
            }
        }
        if(pattern.length>0){
            // Focus is requested only when there are cells to type into.
            requestFocus();
        }
    }

    public boolean isFocusTraversable() {
        return true;
    }

    public String getEnteredString(){
        // Builds one character per cell: the typed char for editable cells (char 0 if still
        // empty), a space for blank cells and the hint itself for the rest. Example: pattern {0,
        // 1, '-', 0} with A and B typed in cells 0 and 3 gives "A -B".
        StringBuffer buffer = new StringBuffer(pressedChars.length);
        for (int i = 0; i < pressedChars.length; i++) {
            if(pattern[i]==0){
                buffer.append(pressedChars[i]);
            } else if(pattern[i]==1){
            	buffer.append(' ');
            } else {
                buffer.append(pattern[i]);
            }
        }
        return buffer.toString();
    }

    /**
     * Forwards key presses whose source is this field to NithContestTextField_KeyPressed.
     */
    class SymKey extends java.awt.event.KeyAdapter {
        NithContestTextField adaptee;

        SymKey(NithContestTextField adaptee) {
            this.adaptee = adaptee;
        }

        public void keyPressed(java.awt.event.KeyEvent event) {
            Object object = event.getSource();
            if (object == adaptee)
                adaptee.NithContestTextField_KeyPressed(event);
        }
    }

    /**
     * Moves one cell right and stops at the last cell. It does not skip non-editable cells.
     */
    private void increaseCurrentPosition(){
        if(curserPosition<pressedChars.length-1){
            curserPosition++;
        }
    }

    private void decreaseCurrentPosition(){
        if(curserPosition>0){
            curserPosition--;
        }
    }

    /**
     * Moves to the first editable cell, or leaves the cursor where it is if no cell has pattern 0.
     */
    private void setCurserPositionHome(){
        for (int i = 0; i < pressedChars.length; i++) {
            if(pattern[i]==0) {
                curserPosition=i;
                return;
            }
        }
    }

    /**
     * Moves to the last editable cell, or leaves the cursor unchanged if there is none.
     */
    private void setCurserPositionEnd(){
        for (int i = pressedChars.length-1; i >= 0; i--) {
            if(pattern[i]==0) {
                curserPosition=i;
                return;
            }
        }
    }

    void NithContestTextField_KeyPressed(java.awt.event.KeyEvent event) {
        // Key presses are ignored while the component is disabled. Each branch repaints only when
        // the cursor or a cell changed.
        if(!isEnabled()) return;
        if(event.getKeyCode()==KeyEvent.VK_ENTER){
            // Enter fires the listener only when no editable cell is still 0; otherwise the key
            // does nothing.
            boolean spaceFound=false;
            for (int i = 0; i < pressedChars.length; i++) {
                if(pressedChars[i]==0 && pattern[i]==0){
                    spaceFound=true;
                    break;
                }
            }
            if(!spaceFound) {
	    		actionListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"Enter Pressed"));
            }
        } else  if(event.getKeyCode()==KeyEvent.VK_BACK_SPACE){
            // Backspace clears the cell under the cursor and then steps left, so from cell 3 it
            // empties cell 3 and lands on cell 2. At cell 0 it only clears.
            if(curserPosition>0) {
                pressedChars[curserPosition]=0;
                decreaseCurrentPosition();
                repaint();
            } else if(curserPosition==0){
                pressedChars[curserPosition]=0;
                repaint();
            }
        } else  if (event.getKeyCode()==KeyEvent.VK_DELETE){
            // Delete clears the current cell without moving the cursor.
            pressedChars[curserPosition]=0;
            repaint();
        } else  if(event.getKeyCode()==KeyEvent.VK_LEFT){
            if(curserPosition>0){
                decreaseCurrentPosition();
                repaint();
            }
        } else  if(event.getKeyCode()==KeyEvent.VK_RIGHT || event.getKeyCode()==KeyEvent.VK_SPACE){
            if(curserPosition<pressedChars.length-1){
                increaseCurrentPosition();
                repaint();
            }
        } else  if(event.getKeyCode()==KeyEvent.VK_HOME){
            // Home and End jump to the first or last editable cell, but only when the cursor is
            // not already at that end of the row.
            if(curserPosition>0){
                setCurserPositionHome();
                repaint();
            }
        } else  if(event.getKeyCode()==KeyEvent.VK_END){
            if(curserPosition<pressedChars.length-1){
                setCurserPositionEnd();
                repaint();
            }
        } else if(isAllowedChar(event.getKeyChar())) {
	        if(curserPosition<pressedChars.length) {
	            pressedChars[curserPosition]= toUpperCase(event.getKeyChar());
	            increaseCurrentPosition();
	            repaint();
	        }
        }
    }

	/**
	 * Uppercases through a String using the locale in ClientContextManager.LOCALE_TURKISH, so that
	 * locale's casing rules apply. Only the first char of the result is kept.
	 */
	private char toUpperCase(char keyChar) {
		sb.setCharAt(0,keyChar);
		String s=sb.toString();
		s=s.toUpperCase(ClientContextManager.LOCALE_TURKISH);
		return s.charAt(0);
	}

	/**
	 * Accepts ASCII digits and letters plus a fixed list of fifteen further code points. Every
	 * other character, including punctuation, is rejected.
	 */
	private boolean isAllowedChar(char keyChar) {
    	if( (keyChar>='0' && keyChar<='9') ||
    		(keyChar>='A' && keyChar<='Z') ||
    		(keyChar>='a' && keyChar<='z') ) {
    		return true;
    	} else if(keyChar==0x015f ||
    			keyChar==0x015e ||
    			keyChar==0xe7 ||
    			keyChar==0xc7 ||
    			keyChar==0xf6 ||
    			keyChar==0xd6 ||
    			keyChar==0x131 ||
    			keyChar==0x130 ||
    			keyChar==0x011f ||
    			keyChar==0x011e ||
    			keyChar==0xfc ||
    			keyChar==0xdc ||
   				keyChar==0xc4 ||
   				keyChar==0xe4 ||
   				keyChar==0xdf
	    ) {
    		return true;
    	}
		return false;
	}

	public String getListenerName() {
		return "Contest TextField";
	}

	public void timerFired(TimerEvent event) {
        // Only events from this field's own timer count. The blink toggles only while the field is
        // showing, but the contest panel is told on every event either way.
        if(event.getSource()==timer){
        	if(this.isShowing()) {
        		showCurserInCurrentPosition=!showCurserInCurrentPosition;
        		repaint();
        	}
        	knowledgeContestPanel.timerFired();
        }
	}

	/**
	 * Replaces any earlier listener instead of adding to a list.
	 */
	public synchronized void addActionListener(ActionListener listener){
		actionListener=listener;
	}

	class SymMouse extends java.awt.event.MouseAdapter {
		NithContestTextField adaptee;

		SymMouse(NithContestTextField adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * Forwards presses on this field to onMousePressed with the x coordinate.
         */
        public void mousePressed(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == adaptee)
            	adaptee.onMousePressed(event.getX());
        }
    }

    private void onMousePressed(int x){
        if (isEnabled()) {
            // The cell index is x / charWidth, so a click at x = 37 selects cell 2. A click past
            // the last cell leaves the cursor alone, and focus is requested even when the field is
            // disabled.
            int pos=x/charWidth;
            if(pos<pattern.length){
            	curserPosition=pos;
            	repaint();
            }
        }
        requestFocus();
    }

}
