package client.gui.nith;

import client.ClientContextManager;
import client.gui.util.Timer;
import client.gui.util.TimerEvent;
import client.gui.util.TimerListener;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;

/**
 * A themed scrollbar that paints its own arrow buttons, track and thumb,
 * and auto-repeats while a button or track area is held down.
 */
public
class NithScrollbar extends Component implements Adjustable, TimerListener {
    /**
     * These equal Adjustable.HORIZONTAL and Adjustable.VERTICAL, which they hide.
     */
    public static final int HORIZONTAL	= 0;
    public static final int VERTICAL	= 1;

    protected static int PREFERREDWIDTH = 16;
    protected int value                 = 0;
    protected int maximum               = 100;
    protected int minimum               = 0;
    protected int visibleAmount         = 10;
    protected int orientation           = VERTICAL;
    protected int unitIncrement         = 1;
    protected int blockIncrement        = 10;

    protected boolean dimpled = true;

    protected Object reference;
    protected transient AdjustmentListener adjustmentListener;

    private static final int NONE           = -1;
    private static final int VALUE          = 0;
    private static final int UNITDECREMENT  = 1;
    private static final int UNITINCREMENT  = 2;
    private static final int BLOCKDECREMENT = 3;
    private static final int BLOCKINCREMENT = 4;

    private Rectangle valueRect;
    private Rectangle unitDecrementRect;
    private Rectangle unitIncrementRect;
    private Rectangle blockIncrementRect;
    private Rectangle blockDecrementRect;
    private int down = NONE;
    private Timer timer;
    private Point mouseDownPoint;
    private int mouseDownValue  = 0;
    private int mouseDownExtent = 0;

    private Color bg;
    private Color fg;
    private Color arrowColor;
    private Color border;

    // ---------------------
    // Default constructors
    // ---------------------

    /**
     * Constructs a new vertical scrollbar.
     */
    public NithScrollbar() {
	this(VERTICAL, 0, 10, 0, 100);
    }

    /**
     * Constructs a new scroll bar with the specified orientation.
     * @param orientation the orientation of the NithScrollbar
     * @exception IllegalArgumentException when the orientation
     *               is not legal.
     */
    public NithScrollbar(int orientation) {
	this(orientation, 0, 10, 0, 100);
    }

    /**
     * Constructs a new scroll bar with the specified orientation,
     * initial value, visible amount, and minimum and maximum values.
     * @param orientation the orientation of the NithScrollbar
     * @param value the initial value of the NithScrollbar
     * @param visible the size of the scrollbar's visible range, or bubble
     * @param minimum the minimum value of the NithScrollbar
     * @param maximum the maximum value of the NithScrollbar
     */
    public NithScrollbar(int orientation,
		    int value, int visible,
		    int minimum, int maximum)
    {
	// Orientation is checked only here.
	switch (orientation) {
	  case HORIZONTAL:
	  case VERTICAL:
	    this.orientation = orientation;
	    setValues(value, visible, minimum, maximum);
	    // Mouse events are enabled here because the component registers no mouse listeners.
	    // Without this, processMouseEvent and processMouseMotionEvent would not be called.
	    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	    NithTheme theme = NithTheme.getTheme();
	    bg = theme.getScrollbarBackground();
	    fg = theme.getScrollbarForeground();
	    arrowColor = theme.getScrollbarArrowColor();
	    border = theme.getScrollbarBorderColor();
	    break;
	  default:
	    throw new IllegalArgumentException("illegal scrollbar orientation");
	}
    }

    public void
    setTheme(NithTheme theme) {
	bg = theme.getScrollbarBackground();
	fg = theme.getScrollbarForeground();
	arrowColor = theme.getScrollbarArrowColor();
	border = theme.getScrollbarBorderColor();
    }

    /**
     * Returns the orientation for this scrollbar, which is 
     * either HORIZONTAL or VERTICAL.
     * @see Adjustable#getOrientation
     */
    public int
    getOrientation() {
	return orientation;
    }

    /**
     * Returns the current value for the scrollbar, which must lie
     * between some minimum and maximum value.
     * @return the current value of the NithScrollbar
     * @see #setValue
     * @see #getMinimum
     * @see #getMaximum
     */
    public int
    getValue() {
	return value;
    }

    /**
     * Sets the value for this scrollbar to the specified value.
     * <p>
     * The value is kept within the range
     * <code>minimum</code> to <code>maximum - visible</code> 
     * of this scrollbar.
     * @see #getValue
     * @see #setValues
     */
    public synchronized void
    setValue(int value) {
	setValues(value, visibleAmount, minimum, maximum);	// see setValues()
    }

    /**
     * Returns the minimum value of the scrollbar, which represents the
     * top of the scroller.
     * @return the minimum value of the NithScrollbar
     * @see #getMaximum
     */
    public int
    getMinimum() {
	return minimum;
    }

    /**
     * Sets the minimum value to the specified value.
     * The minimum value should be less than the maximum value; 
     * otherwise, the maximum becomes the minimum plus one.
     * @see #getMinimum
     * @see #setMaximum
     */
    public synchronized void
    setMinimum(int newMinimum) {
	setValues(value, visibleAmount, newMinimum, maximum);	// see setValues()
    }

    /**
     * Returns the maximum value of the scrollbar, which represents the
     * value of the bottom of the scroller.
     * @return the maximum value of the NithScrollbar
     * @see #getMinimum
     */
    public int
    getMaximum() {
	return maximum;
    }

    /**
     * Sets the maximum value to the specified value.
     * The maximum value should be larger than the minimum value; 
     * otherwise, a value equal to the minimum plus one is assumed.
     * @see #getMaximum
     * @see #setMinimum
     */
    public synchronized void
    setMaximum(int newMaximum) {
	setValues(value, visibleAmount, minimum, newMaximum);	// see setValues()
    }

    /**
     * Returns the visible amount of the scrollbar, which is also known
     * as the size of the scrollbar bubble, or the thumb.
     * @return the size of the NithScrollbar bubble, or thumb
     * @see Adjustable#getVisibleAmount
     * @see #setVisibleAmount
     */
    public int
    getVisibleAmount() {
	return visibleAmount;
    }

    /**
     * Sets the visible amount of this scrollbar, which is also known
     * as the size of the scrollbar bubble, or the thumb.
     * @see Adjustable#getVisibleAmount
     */
    public synchronized void
    setVisibleAmount(int visibleAmount) {
	setValues(value, visibleAmount, minimum, maximum);	// see setValues()
    }

    /**
     * Set the unit increment for this scrollbar.  The scrolbar's
     * value will be increased or decrease by this amount when the user
     * activates the scrollbar's unit increment or decrement areas.
     * @see #setBlockIncrement
     */
    public synchronized void
    setUnitIncrement(int ui) {
	setParameters(minimum, maximum, visibleAmount, ui, blockIncrement);	// see setParameters
    }

    /**
     * Return the scrollbar's unit increment.
     * @return the scrollbar's unit increment.
     * @see #setUnitIncrement
     */
    public int
    getUnitIncrement() {
	return unitIncrement;
    }

    /**
     * Set the scrollbar's block increment. The block increment is the
     * value that is added or subtracted when the user activates the
     * block increment or decrement area, either above or below the
     * scrollbar bubble.
     * @see #setUnitIncrement
     */
    public synchronized void
    setBlockIncrement(int bi) {
	setParameters(minimum, maximum, visibleAmount, unitIncrement, bi);	// see setParameters
    }

    /**
     * Return the scrollbar's block increment.
     * @return the scrollbar's block increment.
     * @see #setBlockIncrement
     */
    public int
    getBlockIncrement() {
	return blockIncrement;
    }

    /**
     * Sets minimum, maximum, visible amount, unit increment and block
     * increment at once. If the specified values aren't mutually
     * consistent, they and the current value are changed to mutually
     * compatible values. Similar to setValues.
     * @param newMinValue the minimum value of the scroll bar
     * @param newMaxValue the maximum value of the scroll bar
     * @param newVisibleAmount the amount visible per page
     * @param newUnitIncrement the unit increment
     * @param newBlockIncrement the block increment
     * @see Adjustable#getMinimum
     * @see Adjustable#getMaximum
     */
    public synchronized void
    setParameters(int newMinValue, int newMaxValue, int newVisibleAmount, int newUnitIncrement, int newBlockIncrement) {
	if (newMaxValue <= newMinValue) { newMaxValue = newMinValue + 1; }
	if ( newVisibleAmount > (newMaxValue - newMinValue) ) { newVisibleAmount = newMaxValue - newMinValue; }
	if ( newVisibleAmount < 1 ) { newVisibleAmount = 1; }
	// The current value is clamped and written before the new range is stored, using the new
	// minimum, maximum and visible amount.
	if ( value < newMinValue ) { value = newMinValue; }
	if ( value > newMaxValue - newVisibleAmount ) { value = newMaxValue - newVisibleAmount; }
	// Block increment is capped at the range, and unit increment at the block increment. For
	// example, range 0..5 with increments 1 and 10 leaves block 5 and unit 1.
	if ( newBlockIncrement > ( newMaxValue - newMinValue ) ) { newBlockIncrement = newMaxValue - newMinValue; }
	if ( newUnitIncrement > newBlockIncrement ) { newUnitIncrement = newBlockIncrement; }
	minimum = newMinValue;
	maximum = newMaxValue;
	visibleAmount = newVisibleAmount;
	unitIncrement = newUnitIncrement;
	blockIncrement = newBlockIncrement;

	// Repaints every time, even when nothing changed.
	repaint();
    }

    /**
     * Set's the values of four properties simultaneously: value, 
     * visible amount, minimum, and maximum. If the specified 
     * values aren't mutually consistent, then they will be changed 
     * to mutually compatible values.
     * @param newValue the current scroll bar value
     * @param newVisibleAmount the amount visible per page
     * @param newMinValue the minimum value of the scroll bar
     * @param newMaxValue the maximum value of the scroll bar
     * @see Adjustable#getValue
     * @see Adjustable#getMinimum
     * @see Adjustable#getMaximum
     */
    public synchronized void
    setValues(int newValue, int newVisibleAmount, int newMinValue, int newMaxValue) {
	// Clamping runs in this order: maximum is forced above minimum, the visible amount is capped
	// at the range and then raised to at least 1, and the value is fitted to minimum..maximum -
	// visible. For example, setValues(95, 10, 0, 100) stores 90, and setValues(0, 10, 5, 3) stores
	// maximum 6, visible 1 and value 5. Since maximum always ends above minimum, the divisions by
	// maximum - minimum elsewhere never divide by zero.
	if (newMaxValue <= newMinValue) { newMaxValue = newMinValue + 1; }
	if ( newVisibleAmount > (newMaxValue - newMinValue) ) { newVisibleAmount = newMaxValue - newMinValue; }
	if ( newVisibleAmount < 1 ) { newVisibleAmount = 1; }
	if ( newValue < newMinValue ) { newValue = newMinValue; }
	if ( newValue > newMaxValue - newVisibleAmount ) { newValue = newMaxValue - newVisibleAmount; }

	// Repaints only when one of the four stored values actually changes. No AdjustmentEvent is
	// sent from here; callers fire those themselves.
	boolean repaintMe = false;
	if ( value    != newValue         || visibleAmount != newVisibleAmount ||
	     minimum  != newMinValue      || maximum       != newMaxValue ) {
	    repaintMe = true;
	}

	value = newValue;		// poke in new values, repaint
	visibleAmount = newVisibleAmount;
	minimum = newMinValue;
	maximum = newMaxValue;

	if (repaintMe) {
	    repaint();
	}
    }

    /**
     * Get the dimple status of the bubble
     */
    public boolean
    isDimpled() {
	return dimpled;
    }

    /**
     * Set the dimple status of the bubble
     */
    public void 
    setDimpled(boolean newDimple) {
	if (dimpled != newDimple) {
	    dimpled = newDimple;
	    repaint();
	}
    }

    /**
     * Get the reference object 
     */
    public Object
    getReference() {
	return reference;
    }

    /**
     * Set the reference object 
     */
    public void
    setReference(Object newReference) {
	reference = newReference;
    }

    /**
     * Returns the preferred size of this scrollbar.
     * @see #getMinimumSize
     */
    public Dimension
    getPreferredSize() {
	// 16 pixels thick and four times that long.
	return new Dimension( ( (orientation == VERTICAL) ? PREFERREDWIDTH : PREFERREDWIDTH * 4 ),
				( (orientation == VERTICAL) ? PREFERREDWIDTH * 4 : PREFERREDWIDTH ) );
    }

    public boolean
    isDragging() {
	// True only while the thumb is held.
	if (down == VALUE)
	    return true;
	return false;
    }

    // -------------------------
    // Rendering methods
    // -------------------------

    /**
     * Updates the scrollbar by painting it directly, without clearing.
     * @param g Graphics context to update
     */
    public void
    update(Graphics g) {
	// paint covers the whole component itself, with an interior fill plus an outline. Skipping the
	// default clear therefore leaves no stale pixels and avoids flicker.
	paint(g);
    }

    /**
     * Paints the scrollbar.
     * @param g Graphics context to paint to
     */
    public void
    paint(Graphics g) {
	// The layout is rebuilt on every paint. The hit rectangles kept in fields are what the mouse
	// handlers test, so presses are matched against the most recently painted geometry.
	Rectangle bounds = getBounds();

	g.setColor(bg);
	g.fillRect(1, 1, bounds.width - 2, bounds.height - 2);

	int w, h, vx, vy;
	int fieldWidth;
	int vw, vh;

	switch ( orientation ) {
	    case HORIZONTAL:
		// Each arrow button is square, as thick as the bar but never more than half its length.
		// fieldWidth is the track left between the two buttons, and the thumb is scaled into it.
		// For example, width 100, height 16, range 0..100, value 45 and visible 10 give w 16,
		// field 68, vx 30 and vw 6.
		w = Math.min(bounds.height, (bounds.width / 2));
		fieldWidth = bounds.width - w * 2;
		unitDecrementRect = new Rectangle(0                   , 0, w, bounds.height);
		unitIncrementRect = new Rectangle(bounds.width - w    , 0, w, bounds.height);
		vx = (maximum - minimum > 0)       ? (value - minimum) * fieldWidth / (maximum - minimum) : 0;
		vw = (maximum - minimum > 0)       ? visibleAmount * fieldWidth / (maximum - minimum) : 0;
		// The thumb starts 2 pixels before its scaled position and is 5 pixels longer, so it stays
		// visible and grabbable when vw rounds to 0. The block areas fill what remains between the
		// thumb and the arrow buttons.
		valueRect         = new Rectangle(unitDecrementRect.width + vx - 2, 0, vw + 5, bounds.height);
		blockDecrementRect = new Rectangle(unitDecrementRect.width - 1, 0, valueRect.x - unitDecrementRect.width, bounds.height);
		blockIncrementRect = new Rectangle(valueRect.x + ( valueRect.width - 1 ), 0,
						unitIncrementRect.x - ( valueRect.x + valueRect.width ), bounds.height);
		break;
	    case VERTICAL:
		// Same geometry as the horizontal case, with the axes swapped.
		h = Math.min(bounds.width, (bounds.height / 2));
		fieldWidth = bounds.height - h * 2;
		unitDecrementRect = new Rectangle(0, 0                    , bounds.width, h);
		unitIncrementRect = new Rectangle(0, bounds.height - h    , bounds.width, h);
		vy = (maximum - minimum > 0)      ? (value - minimum) * fieldWidth / (maximum - minimum) : 0;
		vh = (maximum - minimum > 0)      ? visibleAmount * fieldWidth / (maximum - minimum) : 0;
		valueRect         = new Rectangle(0, unitDecrementRect.height + vy - 2, bounds.width, vh + 5);
		blockDecrementRect = new Rectangle(0, unitDecrementRect.height - 1, bounds.width, valueRect.y - unitDecrementRect.height);
		blockIncrementRect = new Rectangle(0, valueRect.y + ( valueRect.height - 1 ), bounds.width,
						unitIncrementRect.y - ( valueRect.y + valueRect.height ) );
		break;
	}

	// blockdecrement & blockincrement areas
	g.setColor(bg.darker());
	// A block area is shaded only while it is held, and only if it has positive size.
	if (blockDecrementRect.width > 0 && blockDecrementRect.height > 0 && down == BLOCKDECREMENT)
	    g.fillRect(blockDecrementRect.x, blockDecrementRect.y, blockDecrementRect.width, blockDecrementRect.height);
	if (blockIncrementRect.width > 0 && blockIncrementRect.height > 0 && down == BLOCKINCREMENT)
	    g.fillRect(blockIncrementRect.x, blockIncrementRect.y, blockIncrementRect.width, blockIncrementRect.height);

	g.setColor(fg);
	// draw dirChange buttons
	g.fillRect(unitDecrementRect.x, unitDecrementRect.y, unitDecrementRect.width - 1, unitDecrementRect.height - 1);
	g.fillRect(unitIncrementRect.x, unitIncrementRect.y, unitIncrementRect.width - 1, unitIncrementRect.height - 1);
	// draw borders
	g.setColor(border);
	g.drawRect(unitDecrementRect.x, unitDecrementRect.y, unitDecrementRect.width - 1, unitDecrementRect.height - 1);
	g.drawRect(unitIncrementRect.x, unitIncrementRect.y, unitIncrementRect.width - 1, unitIncrementRect.height - 1);

	// draw direction arrows
	g.setColor(arrowColor);
	switch ( orientation ) {
	    case HORIZONTAL:
	        // The arrow shifts one pixel right and down while its button is held, so it looks
	        // pressed.
	        if ( down == UNITDECREMENT ) {
	            drawTriangleLeft(g, unitDecrementRect.x + 7, unitDecrementRect.y + 5);
		} else {
	            drawTriangleLeft(g, unitDecrementRect.x + 6, unitDecrementRect.y + 4);
		}
	        if ( down == UNITINCREMENT ) {
	            drawTriangleRight(g, unitIncrementRect.x + 7, unitIncrementRect.y + 5);
		} else {
	            drawTriangleRight(g, unitIncrementRect.x + 6, unitIncrementRect.y + 4);
		}
		break;
	    case VERTICAL:
	        if ( down == UNITDECREMENT ) {
	            drawTriangleUp(g, unitDecrementRect.x + 5, unitDecrementRect.y + 7);
		} else {
	            drawTriangleUp(g, unitDecrementRect.x + 4, unitDecrementRect.y + 6);
		}
	        if ( down == UNITINCREMENT ) {
	            drawTriangleDown(g, unitIncrementRect.x + 5, unitIncrementRect.y + 7);
		} else {
	            drawTriangleDown(g, unitIncrementRect.x + 4, unitIncrementRect.y + 6);
		}
		break;
	}

	// draw value panel
	if (valueRect.width > 0 && valueRect.height > 0) {
	    g.setColor(fg);
	    g.fillRect(valueRect.x, valueRect.y + 1, valueRect.width, valueRect.height - 2);
	    g.setColor(border);
	    g.drawRect(valueRect.x, valueRect.y, valueRect.width - 1, valueRect.height - 1);
	}

	// draw border around whole thing
	g.setColor(border);
	g.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
    }

    public void
    drawTriangleRight(Graphics g, int x, int y) {
	// Each triangle is 4 pixels deep and 7 long, anchored at the top-left corner of its bounding
	// box.
	g.drawLine(x, y, x, y + 6);
	g.drawLine(x + 1, y + 1, x + 1, y + 5);
	g.drawLine(x + 2, y + 2, x + 2, y + 4);
	g.drawLine(x + 3, y + 3, x + 3, y + 3);
    }

    public void
    drawTriangleLeft(Graphics g, int x, int y) {
	g.drawLine(x, y + 3, x, y + 3);
	g.drawLine(x + 1, y + 2, x + 1, y + 4);
	g.drawLine(x + 2, y + 1, x + 2, y + 5);
	g.drawLine(x + 3, y, x + 3, y + 6);
    }

    public void
    drawTriangleUp(Graphics g, int x, int y) {
	g.drawLine(x + 3, y, x + 3, y);
	g.drawLine(x + 2, y + 1, x + 4, y + 1);
	g.drawLine(x + 1, y + 2, x + 5, y + 2);
	g.drawLine(x, y + 3, x + 6, y + 3);
    }

    public void
    drawTriangleDown(Graphics g, int x, int y) {
	g.drawLine(x, y, x + 6, y);
	g.drawLine(x + 1, y + 1, x + 5, y + 1);
	g.drawLine(x + 2, y + 2, x + 4, y + 2);
	g.drawLine(x + 3, y + 3, x + 3, y + 3);
    }

    // -------------------------
    // Listener implementations
    // -------------------------

    /**
     * Adds the specified adjustment listener to recieve value
     * adjustment events from this scrollbar.
     * @param listener the adjustment listener
     */
    public synchronized void
    addAdjustmentListener(AdjustmentListener listener) {
	 // AWTEventMulticaster ignores a null listener and does not drop duplicates, so a listener
	 // added twice is called twice.
	 adjustmentListener = AWTEventMulticaster.add(adjustmentListener, listener);
    }

    /**
     * Removes the specified adjustment listener so that it no longer 
     * receives value adjustment events from this scrollbar.
     * @param listener the adjustment listener
     */
    public synchronized void
    removeAdjustmentListener(AdjustmentListener listener) {
	adjustmentListener = AWTEventMulticaster.remove(adjustmentListener, listener);
    }

    /**
     * Processes events on this scrollbar.
     * AdjustmentEvents go to the adjustment listeners, everything else
     * to the default handling.
     * @param event the event to be handled
     */
    protected void
    processEvent(AWTEvent event) {
	// Adjustment events are routed here because Component.processEvent does not dispatch them.
	if (event instanceof AdjustmentEvent) {
	    processAdjustmentEvent( (AdjustmentEvent)event );
	    return;
	}
	super.processEvent(event);
    }

    /**
     * Process adjustment events occurring on this scrollbar by passing
     * them along to any registered listeners.
     * Invoked when an adjustment event occurs.
     * @param event the adjustment event
     */
    protected void
    processAdjustmentEvent(AdjustmentEvent event) {
	// Listeners are called directly on the thread running the mouse or timer handler.
	if (adjustmentListener != null)
	    adjustmentListener.adjustmentValueChanged(event);	// pass it along
    }

    /**
     * Processes mouse events occurring on this NithScrollbar.
     * <p>Note that if the event parameter is null
     * the behavior is unspecified and may result in an 
     * exception.
     * @param event the mouse event
     */
    protected void
    processMouseEvent(MouseEvent event) {
	switch ( event.getID() ) {

	case MouseEvent.MOUSE_PRESSED:
		// Runs before the enabled check, so it also happens on a disabled scrollbar.
		ClientContextManager.setRequestFocusOnTextField( this );
	    // Stops any timer from an earlier press, so only one auto-repeat runs at a time.
	    if ( timer != null )
		timer.stopTimer();

	    Point point = event.getPoint();
	    if ( !isEnabled() ) { break; }

	    // The tests run in this order so that the earlier area wins where rectangles overlap. The
	    // thumb reaches 2 pixels into the decrement button, and the increment block starts on the
	    // thumb's last pixel.
	    if ( unitDecrementRect.contains(point) ) {
		down = UNITDECREMENT;
		// One step is taken at once on press, and the timer repeats it until release. Math.max
		// caps at minimum and setValue clamps again. An event fires only if the value moved, so a
		// press at either end sends nothing.
		timer = new Timer( this, 150, true, true, 10 );
		int oldValue = value;
		setValue( Math.max( value - unitIncrement, minimum ) );
		if ( value != oldValue ) 
		    processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_DECREMENT, value) );
	    } else
	    if ( unitIncrementRect.contains(point) ) {
		down = UNITINCREMENT;
		timer = new Timer( this, 150, true, true, 10 );
		int oldValue = value;
		setValue( Math.min( value + unitIncrement, maximum - visibleAmount ) );
		if ( value != oldValue ) 
		    processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_INCREMENT, value) );
	    } else
	    if ( blockDecrementRect.contains(point) ) {
		down = BLOCKDECREMENT;
		// Block presses start with 500 instead of 150. timerFired switches the interval to 150 on
		// its first run, so holding the track pauses once before paging quickly.
		timer = new Timer( this, 500, true, true, 10 );
		int oldValue = value;
		setValue( Math.max( value - blockIncrement, minimum ) );
		if ( value != oldValue ) 
		    processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.BLOCK_DECREMENT, value) );
	    } else
	    if ( blockIncrementRect.contains(point) ) {
		down = BLOCKINCREMENT;
		timer = new Timer( this, 500, true, true, 10 );
		int oldValue = value;
		setValue( Math.min( value + blockIncrement, maximum - visibleAmount ) );
		if ( value != oldValue ) 
		    processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.BLOCK_INCREMENT, value) );
	    } else
	    if ( valueRect.contains(point) ) {
		down = VALUE;
		mouseDownPoint = point;
		// Track length is the painted field between the two arrow buttons, using the full size and
		// the arrow size taken as in paint.
		Rectangle bounds = getBounds();
		int w = (orientation == VERTICAL) ? Math.min(bounds.width, (bounds.height / 2)) : Math.min(bounds.height, (bounds.width / 2));
		mouseDownExtent = (orientation == VERTICAL ? bounds.height : bounds.width) - w * 2;
		// Converts the value into pixels along the track, so a drag can add its pixel offset and
		// convert back. For example, value 45, range 0..100 and extent 68 give 30.
		mouseDownValue = value * mouseDownExtent / ( maximum - minimum );
		repaint();
	    }

	    break;

	case MouseEvent.MOUSE_RELEASED:
	    // Release stops auto-repeat whether or not the scrollbar is enabled.
	    if ( timer != null ) 
		timer.stopTimer();

	    // Clearing down ends the pressed shading and arrow offset, and makes any timer fire still
	    // pending do nothing.
	    down = NONE;
	    repaint();
	    break;
	}
	super.processMouseEvent(event);
    }

    /**
     * Processes mouse motion events occurring on this NithScrollbar.
     * Handles dragging of the thumb.
     * <p>Note that if the event parameter is null, the behavior is
     * unspecified and may result in an exception.
     * @param event the mouse motion event
     * @see #enableEvents
     */
    protected void
    processMouseMotionEvent(MouseEvent event) {
	switch ( event.getID() ) {

	case MouseEvent.MOUSE_DRAGGED:
	    if ( !isEnabled() ) { break; }
	    // Only a drag that began on the thumb moves the value.
	    if ( down != VALUE ) { break; }
	    if ( mouseDownPoint == null) { break; }
	    
	    Point point = event.getPoint();

	    int mouseDownOffset;
	    int dValue;
	    switch ( orientation ) {
		case HORIZONTAL:
		    mouseDownOffset = point.x - mouseDownPoint.x;
		    // Adds the drag offset to the pixel position saved at press and scales back to a
		    // value. For example, 28 + 10 pixels over extent 64 and range 100 gives 59. With no
		    // track length the value is left unchanged. The result is clamped to minimum..maximum
		    // here, and setValue trims it further to maximum - visible.
		    dValue = (mouseDownExtent > 0 ? (mouseDownValue + mouseDownOffset) * (maximum - minimum) / mouseDownExtent : value);
		    int oldValue = value;	// save, don't process if the same
		    setValue( Math.min( maximum, Math.max( minimum, dValue ) ) );
		    if ( value != oldValue ) {
			repaint();
			// TRACK is fired only when the value changed.
			processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value) );
		    }
		    break;
		case VERTICAL:
		    mouseDownOffset = point.y - mouseDownPoint.y;
		    dValue = (mouseDownExtent > 0 ? (mouseDownValue + mouseDownOffset) * (maximum - minimum) / mouseDownExtent : value);
		    oldValue = value;
		    setValue( Math.min( maximum, Math.max( minimum, dValue ) ) );
		    if ( value != oldValue )  {
			repaint();
			processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value) );
		    }
		    break;
	    }
	    break;
	}
	super.processMouseEvent(event);
    }

    // ---------------------------------------
    // Timer event handler --- for auto-scroll
    // ---------------------------------------
  
    public String getListenerName() { return("Scroll bar"); }

    int dummyInt = 1;

    public void 
    timerFired(TimerEvent evt) {
        // Each press replaces the timer with a new one, so fires from any other timer are ignored.
        if ( evt.getSource() != timer )
                return;

	int oldValue = value;
	// Repeats the step chosen at press time. With down at NONE or VALUE nothing happens.
	if ( down == UNITDECREMENT ) {
	    setValue( Math.max( value - unitIncrement, minimum ) );
	    if ( value != oldValue ) 
		processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_DECREMENT, value) );
	} else
	if ( down == UNITINCREMENT ) {
	    setValue( Math.min( value + unitIncrement, maximum - visibleAmount ) );
	    if ( value != oldValue )
		processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_INCREMENT, value) );
	} else
	if ( down == BLOCKDECREMENT ) {
	    timer.setInterval(150);
	    setValue( Math.max( value - blockIncrement, minimum ) );
	    if ( value != oldValue ) 
		processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.BLOCK_DECREMENT, value) );
	} else
	if ( down == BLOCKINCREMENT ) {
	    timer.setInterval(150);
	    setValue( Math.min( value + blockIncrement, maximum - visibleAmount ) );
	    if ( value != oldValue ) 
		processAdjustmentEvent( new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.BLOCK_INCREMENT, value) );
	}
    }
}
