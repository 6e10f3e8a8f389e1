package client.gui.nith;

import client.ClientContextManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Lightweight checkbox painted by hand. With no group it draws as a square box; with a group it
 * draws as a round option button. A mouse release inside the component or a SPACE release toggles
 * it and notifies item listeners.
 */
public class NithCheckbox extends Component implements ItemSelectable {

	public static final int LEFT  = 1;
	public static final int RIGHT = 2;

	// The state of the Checkbox (true -> on, false -> off)
	protected boolean value = false;

	// Flag if Checkbox is pressed (down) or not.
	protected boolean down = false;

    // Checkbox label
    protected String label;

    // Checkbox alignment.
    protected int align;

    // The group of which this Checkbox is a member of.
    protected NithCheckboxGroup group;

	 // The Checkbox focus flag.
	protected transient boolean focus = false;

    // Item listener vector.
    Vector listeners = new Vector();

	// Background and Foreground colors.
	// The background color is taken from the current theme.
	Color bg, fg;

	// This Checkbox Font Metrics.
	FontMetrics fm;

	// Offset of the Checkbox itself.
	int xOffset = 4, yOffset = 4;

	// Width and height of the optional image.
	int imageWidth = 0, imageHeight = 0;

	// The optional image to be displayed.
	Image img = null;

    public NithCheckbox(){
        this(null, LEFT, false, null, true);
    }

    public NithCheckbox(String label) {
        this(label, LEFT, false, null, true );
    }

    /**
     * Supplying an image switches getPreferredSize to an image-based size. The label is still
     * painted if it is non-null.
     */
    public NithCheckbox(String label, Image img, int imageWidth, int imageHeight) {
        this(label, LEFT, false, null, true );
        this.img = img;
		this.imageWidth  = imageWidth;
		this.imageHeight  = imageHeight;
    }

    public NithCheckbox(String label, int orientation) {
        this(label, orientation, false, null, true );
    }

    public NithCheckbox(boolean value) {
        this(null, LEFT, value, null, true );
    }

    public NithCheckbox(String label, boolean value) {
        this(label, LEFT, value, null, true );
    }

    public NithCheckbox(String label, int orientation, boolean value) {
		this(label, orientation, value, null, true );
    }

	public NithCheckbox(String label, int orientation, NithCheckboxGroup group) {
        this(label, orientation, false, group, true );
    }

	public NithCheckbox(String label, NithCheckboxGroup group) {
        this(label, LEFT, false, group, true );
    }

	public NithCheckbox(String label, boolean value, NithCheckboxGroup group) {
        this(label, LEFT, value, group, true );
    }

    /**
     * setGroup never assigns this.group itself; the group's addCheckbox does that. It also
     * registers the group as an item listener. With allowFocus false, no key listener is added and
     * focus events stay disabled, so SPACE does nothing.
     */
    public NithCheckbox(String label, int orientation, boolean value, NithCheckboxGroup group, boolean allowFocus) {
        this.label = label;
        this.align = orientation;
        this.value = value;
        setGroup(group);

        NithTheme theme = NithTheme.getTheme();
        bg = theme.getBackgroundColor();
		setForeground(theme.getForegroundColor());
        setFont(theme.getDefaultFont());
		fm = getFontMetrics(getFont());

		// Create an instance of a MouseAdapter and KeyAdapter in order to catch mouse and key events.
		SymMouse aSymMouse = new SymMouse(this);
		addMouseListener(aSymMouse);
        if(allowFocus){
            SymKey aSymKey = new SymKey(this);
            addKeyListener(aSymKey);
            // Enable focus events for Checkbox component.
		    enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        }
    }

    public boolean getValue() {
        return value;
    }

    public boolean getState() {
        return getValue();
    }

    public void setState(boolean state) {
        setValue(state);
    }

    /**
     * Repaints only on a real change and fires no ItemEvent. Group exclusivity is therefore not
     * enforced when this is called directly, only through the mouse and key handlers.
     */
    public void setValue(boolean value) {
        if (this.value != value) {
            boolean old = this.value;
            this.value = value;
            repaint();
        }
    }

    public String getText() {
        return getLabel();
    }

    public void setText(String label) {
        setLabel(label);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        // Null-safe comparison. invalidate is needed because the preferred width depends on the
        // label width.
        if (this.label == null && label != null || this.label != null && !this.label.equals(label)) {
            String old = this.label;
            this.label = label;
			invalidate();
			repaint();
        }
    }

    public int getAlign() {
        return align;
    }

	/**
	 * Only LEFT and RIGHT pass here. The constructors store the orientation without this check.
	 */
	public void setAlign(int align) {
        if ((align != LEFT) && (align != RIGHT)) {
            throw new IllegalArgumentException("illegal alignment value: " + align);
        }
        if (this.align != align) {
            int old = this.align;
            this.align = align;
			repaint();
        }
    }

	public NithCheckboxGroup getGroup() {
        return group;
    }

    /**
     * Passing null leaves the current group. Passing the group already held does nothing. The
     * field itself is written by the group's addCheckbox and removeCheckbox.
     */
    public void setGroup(NithCheckboxGroup g) {
        if (this.group == null && g != null || this.group != null && !this.group.equals(g)) {
            NithCheckboxGroup old = this.group;
            if (this.group != null) {
                this.group.removeCheckbox(this);
            }
			if (g != null) {
                g.addCheckbox(this);
            }
        }
    }

	// This method is used to get the Checkbox preferred size
	public Dimension getPreferredSize() {

		// 13 is the box size: drawRect(0,0,12,12) covers 13 pixels. Example with yOffset 4 and a
		// 40-pixel label: 12+40+13 = 65 wide, 13+8 = 21 high.
		if(img == null)
			// If there is no optional image then preferred size is based on the label size
			return new Dimension(3 * yOffset + (label == null ? 0 : fm.stringWidth(label)) + 13, 13 + 2 * yOffset);
		else
			// Otherwise preferred size is based on the optional image size
    		return new Dimension(yOffset * 2 + imageWidth + 13 - 2, imageHeight);
	}

	// Paint directly without clearing the background first.
	public void update(Graphics g){
		paint(g);
	}

	// The Checkbox component is drawn using the current foreground, background, and font.
	// It includes optional Checkbox text label, or optional image to be displayed.
	public void paint(Graphics g) {

    	getSize();
		int text_hh = fm.getHeight();
		text_hh = (text_hh > 16) ? 16 : text_hh;

		boolean flabel  = (label != null);
		boolean enabled = isEnabled();
		boolean left    = align == LEFT;

    	// Draw the Checkbox
		fg = getForeground();

		// The presence of a group alone decides square box versus round option.
		if (group == null) {
				if(enabled)
					drawCheckbox(g);
				else
					drawDisabledCheckbox(g);
		} else {
			if(enabled)
				drawOption(g);
			else
				drawDisabledOption(g);
		}

		// Draw the Label (if any).
		if(flabel){
			g.setFont(getFont());
			if(enabled){
				// The focus border is drawn only for an enabled checkbox that has a label.
				if(focus) drawFocusBorder(g);
				g.setColor(fg);
			} else
				g.setColor(bg.darker());
			// Text starts at 2*4+13 = 21, right of the box. The baseline centres the font height
			// in the 21-pixel box row.
			g.drawString(label, 2 * xOffset + 13, (13 + 2*yOffset - fm.getHeight())/2 + fm.getLeading() + fm.getAscent());
		}

		// Display the Image (if any).
		if(img != null)
			g.drawImage(img, 13 + 2 * xOffset - 2, 0, this);

    }

	// This method is used to draw the Checkbox component. It is used in case of
	// non grouped Checkbox  (NithCheckboxGroup == null).
	public void drawCheckbox(Graphics g) {

		// Translate it to the upper-left corner of the Checkbox's rectangle
		g.translate(xOffset, yOffset);

		// Draw Checkbox
		if (down)
			// If pressed
			g.setColor(new Color(212, 208, 200));
		else
			// If released
			g.setColor(Color.white);

		g.fillRect(1, 1, 11, 11);

		g.setColor(fg);
		g.drawRect(0, 0, 12, 12);

		// Fill the check
		if(value){
			// Seven 3-pixel vertical strokes form the tick inside the 13x13 box.
			g.drawLine( 3,5, 3,7);
			g.drawLine( 4,6, 4,8);
			g.drawLine( 5,7, 5,9);
			g.drawLine( 6,6, 6,8);
			g.drawLine( 7,5, 7,7);
			g.drawLine( 8,4, 8,6);
			g.drawLine( 9,3, 9,5);
		}

		// Undo the translation because the same Graphics is reused for the label and image
		// afterwards.
		g.translate(-xOffset, -yOffset);
        return;
    }

	// This method is used to draw disabled Checkbox component.
	public void drawDisabledCheckbox(Graphics g) {
		
		// Translate it to the upper-left corner of the Checkbox's rectangle
		g.translate(xOffset, yOffset);

		// Draw Checkbox
		g.setColor(bg.darker());
		g.drawRect(0, 0, 12, 12);

		// Fill the check
		if (value){
			g.drawLine( 3,5, 3,7);
			g.drawLine( 4,6, 4,8);
			g.drawLine( 5,7, 5,9);
			g.drawLine( 6,6, 6,8);
			g.drawLine( 7,5, 7,7);
			g.drawLine( 8,4, 8,6);
			g.drawLine( 9,3, 9,5);
		}

		g.translate(-xOffset, -yOffset);
    }

	// This method is used to draw a Checkbox component that is part of a
	// NithCheckboxGroup (group != null).
	public void drawOption(Graphics g) {

		// Translate it to the upper-left corner of the Checkbox's rectangle
		g.translate(xOffset, yOffset);

		// Fill the Checkbox
		if(down)
			// If the Checkbox is pressed (down)
			g.setColor(new Color(212, 208, 200));
		else
			// Otherwise
			g.setColor(Color.white);

		// The 8x8 interior sits inside the 12x12 ring that drawCircle draws over it.
		g.fillRect(2, 2, 8, 8);

		drawCircle(g);
		
		// Draw the option if 'value' is enabled
		if (value){
			g.setColor(fg);
			// The two overlapping rectangles form a 4x4 dot with clipped corners at (4..7, 4..7).
			g.fillRect(4,5,4,2);
			g.fillRect(5,4,2,4);
		}

		g.translate(-xOffset, -yOffset);
	}

	// Draw disabled option button.
	public void drawDisabledOption(Graphics g) {

		// Translate it to the upper-left corner of the Checkbox's rectangle
		g.translate(xOffset, yOffset);

		// Fill the Checkbox
		g.setColor(Color.white);
		g.fillRect(2, 2, 8, 8);

		drawCircle(g);
		
		// Draw the option if 'value' is enabled
		if (value){
			g.setColor(bg.darker());




			g.fillRect(4,5,4,2);
			g.fillRect(5,4,2,4);
		}

		g.translate(-xOffset, -yOffset);
	}

	/**
	 * Relies on fg having been set by paint. c1 is the midpoint of background and outline colour,
	 * used for the outer edge. c2 is the midpoint of white and outline, used for the inner
	 * corners. Example: black on (212,208,200) gives c1 (106,104,100) and c2 (127,127,127).
	 */
	public void drawCircle(Graphics g){

		Color outlineColor = fg;
		if(!isEnabled())
			outlineColor = bg.darker();
		// Draw the circle
		Color c1 = new Color((bg.getRed()+outlineColor.getRed())/2, (bg.getGreen()+outlineColor.getGreen())/2, (bg.getBlue()+outlineColor.getBlue())/2);

		Color c2 = new Color((255+outlineColor.getRed())/2, (255+outlineColor.getGreen())/2, (255+outlineColor.getBlue())/2);
		g.setColor(c1);

		g.drawLine( 4,0, 7, 0);
		g.drawLine( 4,11, 7, 11);
		g.drawLine( 0,4, 0, 7);
		g.drawLine( 11,4, 11,7);
								
		g.drawLine( 2,1, 2, 1);
		g.drawLine( 9,1, 9, 1);
		
		g.drawLine( 1,2, 1, 2);
		g.drawLine( 10,2, 10, 2);
		
		g.drawLine( 1,9, 1, 9);
		g.drawLine( 10,9, 10, 9);

		g.drawLine( 2,10, 2, 10);
		g.drawLine( 9,10, 9, 10);
				

		g.setColor(outlineColor);

		g.drawLine( 3,1, 8, 1);
		g.drawLine( 2,2, 3, 2);
		g.drawLine( 8,2, 9, 2);
		g.drawLine( 1,3, 2, 3);
		g.drawLine( 9,3, 10, 3);
		g.drawLine( 1,4,1, 7 );
		g.drawLine( 10,4,10, 7 );
		g.drawLine( 1,8, 2, 8);
		g.drawLine( 9,8, 10, 8);
		g.drawLine( 2,9, 3, 9);
		g.drawLine( 8,9, 9, 9);
		g.drawLine( 3,10, 8, 10);
		
		g.setColor(c2);
		g.drawLine( 4,2, 4, 2);
		g.drawLine( 7,2, 7, 2);
		g.drawLine( 2,4, 2, 4);
		g.drawLine( 9,4, 9, 4);
		g.drawLine( 2,7, 2, 7);
		g.drawLine( 9,7, 9, 7);
		g.drawLine( 4,9, 4, 9);
		g.drawLine( 7,9, 7, 9);

	}

	// This method is used to draw the Checkbox focus border.
	public void drawFocusBorder(Graphics g){
		// Dotted rectangle, one pixel every two. w and h are forced odd so the dots land on both
		// far edges. Example: a width of 41 gives w = 44, which becomes 45. Needs a non-null
		// label; paint only calls it when one exists.
		int x, y, w, h;

		x = 13 + 2 * xOffset - 2;
		y = (13 + 2 * yOffset - fm.getHeight()) / 2;
		w = fm.stringWidth(label)+3;
		w = (w % 2 == 0) ? w + 1 : w;
		h = fm.getHeight();
		h = (h % 2 == 0) ? h + 1 : h;

		g.setColor(fg);
		g.translate(x, y);

		for(int i = 0; i < w; i+=2){
			g.drawLine( i, 0, i, 0);
			g.drawLine( i, h-1, i, h-1);
		}

		for(int i = 0; i < h; i+=2){
			g.drawLine( 0, i, 0, i);
			g.drawLine( w-1, i, w-1, i);
		}

		g.translate(-x, -y);

	}

    /**
     * Returns whether this Checkbox component can be traversed using Tab or Shift-Tab keyboard focus traversal.
     * 
	 * @return <code>true</code> if this Checkbox component is focus traversable; <code>false</code> otherwise.
     */
	public boolean isFocusTraversable(){
		// Disabled checkboxes are skipped by Tab traversal.
		return isEnabled();
	}

    public synchronized void addItemListener(ItemListener l) {
        listeners.addElement(l);
    }

    public synchronized void removeItemListener(ItemListener l) {
        listeners.removeElement(l);
    }

	/**
     * Returns an array (length 1) containing this Checkbox component.
     * 
	 * @return An array (length 1) containing this Checkbox component.
     */
	public Object[] getSelectedObjects() {
        Object o[] = new Object[1];
        o[0] = this;
        return o;
    }

    /**
     * Listeners are copied under the lock and called outside it. A listener may add or remove
     * listeners without affecting the current dispatch.
     */
    protected void itemStateChanged(ItemEvent event) {
        ItemListener[] l;
        synchronized (this) {
            l = new ItemListener[listeners.size()];
            listeners.copyInto(l);
        }
        for (int i = 0; i < l.length; i++) {
            l[i].itemStateChanged(event);
        }
    }

    // Process FOCUS events.
	protected void processFocusEvent(FocusEvent event){
    	switch(event.getID()){
		case FocusEvent.FOCUS_GAINED:
			focus = true;
			repaint();
			break;
		case FocusEvent.FOCUS_LOST:
			focus = false;
			repaint();
			break;
		}
		super.processFocusEvent(event);
	}

    static class SymMouse extends MouseAdapter {
        final NithCheckbox checkbox;
        SymMouse(NithCheckbox nithcheckbox) {
            checkbox = nithcheckbox;
        }

		// Adapter interface implementation for the Checkbox mouse adapter.
		public void mouseReleased(MouseEvent event){
			Object object = event.getSource();
			if(object == checkbox){
				checkbox.NithCheckbox_MouseReleased(event);
			}
		}

		// Adapter implementation for the Checkbox mouse-pressed support.
        public void mousePressed(MouseEvent event) {
            Object object = event.getSource();
            if (object == checkbox) {
                checkbox.NithCheckbox_MousePressed(event);
            }
        }
    }

	// Adapter implementation for the Checkbox mouse-pressed support
    void NithCheckbox_MousePressed(MouseEvent event){
        if(!isFocusTraversable())
            ClientContextManager.setRequestFocusOnTextField(this);
        if(isEnabled()){
            // If the Checkbox component is enabled
            if(!focus){
                // Setting focus before requestFocus lets the next repaint show the border without
                // waiting for FOCUS_GAINED.
                focus = true;
                requestFocus();
            }
            down = true;
            repaint();
        }else
            ClientContextManager.setRequestFocusOnTextField(this);
    }

	// Adapter implementation for the Checkbox mouse-released support
    void NithCheckbox_MouseReleased(MouseEvent event){
		if(isEnabled()){
			// If the Checkbox component is enabled
			
			Rectangle bounds = getBounds();
			// getBounds is in parent coordinates. Zeroing x and y makes it comparable with the
			// component-local event point. Releasing outside cancels the toggle but still clears
			// the pressed look.
			bounds.y = bounds.x = 0;
		    if(bounds.contains(event.getPoint())){
			    setValue(!value);
			 	// setValue runs first, so the event state and getValue both report the new value.
			 	// ITEM_LAST has the same value as ITEM_STATE_CHANGED.
			 	itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_LAST, this, (value) ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
			}
			
			down = false;
			repaint();
		}
    }

    static class SymKey extends KeyAdapter {
        final NithCheckbox checkbox;

        SymKey(NithCheckbox nithcheckbox){
			checkbox = nithcheckbox;
		}

		// Adapter interface implementation for the Checkbox keyboard adapter.
		public void keyPressed(KeyEvent event){
			Object object = event.getSource();
			if(object == checkbox){
				checkbox.NithCheckbox_KeyPressed(event);
			}

		}
		public void keyReleased(KeyEvent event){
			Object object = event.getSource();
			if(object == checkbox){
				checkbox.NithCheckbox_KeyReleased(event);
			}
		}
	}

	 // Adapter implementation for the Checkbox keyboard-released support
    void NithCheckbox_KeyReleased(KeyEvent event){
		// value always flips here, so setValue repaints and clears the pressed look. A release
		// without a prior press still toggles.
		if(isEnabled() && event.getKeyCode() == KeyEvent.VK_SPACE){
			// If the Checkbox component is enabled & and the SPACE key is released (up)
			down = false;
			setValue(!value);
			itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_LAST, this, (value) ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		}



	}

	// Adapter implementation for the Checkbox keyboard-pressed support
    void NithCheckbox_KeyPressed(KeyEvent event){
		// The !down check keeps key auto-repeat from repainting on every repeated press.
		if(isEnabled() && event.getKeyCode() == KeyEvent.VK_SPACE && !down){
			// If the Checkbox component is enabled & and the SPACE key is pressed (down)
			down = true;
			repaint();
		}
	}

	/**
	 * Enables or disables this component, depending on the value of the parameter <B>b</B>.
	 * An enabled component can respond to user input and generate events. Components are enabled
	 * initially by default. A component may be enabled or disabled by calling its
	 * <code>setEnabled</code> method.
	 * 
	 * @param b If <code>true</code>, this component is enabled; otherwise this component is disabled.
     */
	public void setEnabled(boolean b) {
		// Repaint is needed because enabled and disabled states are drawn differently.
		super.setEnabled(b);
		repaint();
	}
}
