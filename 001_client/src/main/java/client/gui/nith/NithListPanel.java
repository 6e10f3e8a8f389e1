/*
 * Shows a scrollable, multi-column list under a header row of column names, where clicking a
 * header sorts the list by that column. Items live in a Vector that also serves as the lock, and
 * each one is added as a child component. doLayoutInternal works out how many rows fit, and
 * layoutList then places the rows in the visible window and updates the scrollbar. When the
 * scrollbar moves, it sets firstListIndex and runs layoutList again without resetting the
 * scrollbar. When hidingEnabled is set, hidden items are skipped unless they are visible to an
 * admin.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.util.Sort;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class NithListPanel extends NithContainer implements AdjustmentListener {

    private NithScrollbar vertical;
    /**
     * Holds the items in display order; every read or change of it is done while holding this
     * Vector's lock.
     */
    private Vector myList = new Vector();
    /**
     * Index, counted among shown items only, of the item drawn in the top row.
     */
    int firstListIndex = 0;

    Color borderColor;
    Color fgColor;
    
    /**
     * Height of the header strip above the list area; row layout, painting and hit-testing all
     * start at this y.
     */
    int yListOffset = 15;
	int singleListHeight = 18;
    /**
     * Set by doLayoutInternal, so it stays 0 until the panel is first laid out.
     */
    int numberOfVisibleList;
    String[] columnNames;
    /**
     * Header column start positions; a negative value is measured back from the right edge, so -60
     * in a 400-wide panel means x = 340.
     */
    protected int[] seperatorLineX;
    /**
     * Sort key prefixes, indexed the same way as columnNames; sortBy adds a direction suffix.
     */
    String[] sortByStr;
    Color seperatorColor = new Color(192, 192, 192);
    private int sortedBy = 0;
    private boolean ascent = true;
    Font normalFont, selectedFont;

    private ClientContextManager contextManager;

    private NithListItem selectedItem = null;
	private boolean hidingEnabled = false;	
	/**
	 * Number of items that take part in scrolling, recomputed on each layoutList.
	 */
	private int shownItemCount;

    public NithListPanel(String[] columnNames, int[] seperatorLineX, String[] sortByStr, boolean hidingEnabled) {
        super(true);
        this.columnNames = columnNames;
        this.seperatorLineX = seperatorLineX;
        this.sortByStr = sortByStr;
        this.hidingEnabled = hidingEnabled;
        contextManager = ClientContextManager.getClientContextManager();
        setLayout( null );
        vertical = new NithScrollbar(Scrollbar.VERTICAL);
        vertical.addAdjustmentListener(this);

        vertical.setVisible(true);
        vertical.setTheme(NithTheme.getTheme());
        vertical.setMinimum(0);
        vertical.setMaximum(1);
        vertical.setUnitIncrement(1);
        vertical.setVisibleAmount(1);
        add(vertical);

        NithTheme theme = NithTheme.getTheme();
        borderColor = theme.getScrollbarBorderColor();
        fgColor = theme.getForegroundColor();
        selectedFont = new Font("Arial", Font.BOLD, 12);
        normalFont = new Font("Arial", Font.PLAIN, 12);

		SymMouse mouseListener = new SymMouse( this );
        addMouseListener(mouseListener);        
    }

    /**
     * When sortList is false, the item is added but not positioned, so the caller must later call
     * layoutList or sortListByDefaultValue. Sorting runs under the lock, while layout runs after
     * it because layoutList takes the lock itself.
     */
    public void addList(NithListItem listItem, boolean sortList) {
        synchronized (myList) {
            myList.addElement(listItem);
            add(listItem);

           if( sortList == true ) sortBy(sortedBy);
        }
        if( sortList == true ) layoutList(false);
    }

    public void sortListByDefaultValue()
    {
        synchronized (myList) {        
           sortBy(sortedBy);
        }
        layoutList(false);
    }


    /**
     * Removes only the first item whose left string matches, ignoring case, and clears the
     * selection if that item was selected.
     */
    public void removeList(String left) {
		boolean callLayoutList = false;
        synchronized (myList) {
            for (int i = 0; i < myList.size(); i++) {
                NithListItem listItem = (NithListItem) myList.elementAt(i);
                if ( listItem.getLeftString().equalsIgnoreCase(left) ) {
                    myList.removeElementAt(i);
                    remove(listItem);
                    if( listItem == selectedItem ) selectedItem = null;
					callLayoutList = true;
                    break;
                }
            }
        }
		if( callLayoutList ) layoutList(false);	
    }

    public void removeAllList() {
        synchronized (myList) {
            myList.removeAllElements();
            selectedItem = null;            
            // removeAll also removes the scrollbar, so it is added back straight away.
            removeAll();
            add(vertical);
        }
        layoutList(false);
    }

    /**
     * Clears the selection if the matching item is selected, then lays the list out again; whether
     * the item is shown is decided in layoutList from its own hiding flags.
     */
    public void hideListItem(String left)
    {
		boolean callLayoutList = false;
        synchronized (myList) {
            for (int i = 0; i < myList.size(); i++) {
                NithListItem listItem = (NithListItem) myList.elementAt(i);
                if ( listItem.getLeftString().equalsIgnoreCase(left) ) {
                    if( listItem == selectedItem ) selectedItem = null;
					callLayoutList = true;
                    break;
                }
            }
        }
		if( callLayoutList ) layoutList(false);	    	
    }

    public void unhideListItem( String left )
    {
        synchronized (myList) {        
           sortBy(sortedBy);
        }
        layoutList(false);
    }


    /**
     * Pass true only when responding to the scrollbar, so the scrollbar's range is not reset while
     * it is being dragged. This does nothing until the panel has a non-zero size.
     */
    public void layoutList(boolean calledFromScrollBar) {
        Dimension d = this.getSize();
        if (d.width == 0 || d.height == 0) {
            return;
        }        

        synchronized (myList) {
			shownItemCount = 0;
			
			//## 숨김 기능 지원	: 숨김 옵션이 켜져 있을 경우 숨겨져 있는 아이템들을 계산에 넣지 않아야 한다.
			if( hidingEnabled )
			{
				for( int i =0; i < myList.size(); i++ )
				{
					NithListItem listItem = (NithListItem) myList.elementAt(i);
					if( !listItem.isHiding() || listItem.isVisibleToAdmin() ) shownItemCount++;
				}			
			}
			else
			{
				shownItemCount = myList.size();
			}
			
            // Clamps the top index so the last page stays full; e.g. with 25 shown items, 10
            // visible rows and firstListIndex 20, it becomes 15.
            if (firstListIndex < 0 || numberOfVisibleList >= shownItemCount) {
                firstListIndex = 0;
            } else {
                if (firstListIndex > shownItemCount - numberOfVisibleList) {
                    firstListIndex = shownItemCount - numberOfVisibleList;
                }
            }
            
            // 숨겨지지 않은 아이템들의 순번
			int index = 0;
            
			// Rows start 2 px below the header; each is 18 px tall and d.width - 18 wide, leaving
			// 2 px on the left and 16 px for the scrollbar.
			int lineY = 2 + yListOffset;
            for (int i = 0; i < myList.size(); i++) {
                NithListItem listItem = (NithListItem) myList.elementAt(i);

				//## 아이템을 숨겨도 되는 경우이면서 실제 사용자가 숨겨야 하는 아이템인 경우 안 보이게 해야함
				if( hidingEnabled == true && listItem.isHiding() == true )
				{
					if( listItem.isVisibleToAdmin() == false  )
					{
						listItem.setVisible( false );
						continue;
					}
				}

                // Places one row more than numberOfVisibleList so that a partly visible last row
                // is still drawn.
                if (index >= this.firstListIndex && index < this.firstListIndex + this.numberOfVisibleList + 1) { // 1 means forthToLast
				
					Rectangle oldRect = listItem.getBounds();
					Rectangle newRect = new Rectangle( 2, lineY, d.width - 16 - 2, this.singleListHeight );
					
					// setBounds is called only when the rectangle really changes, which avoids
					// needless relayout of unchanged rows.
					if( oldRect.x != newRect.x || oldRect.y != newRect.y || oldRect.width != newRect.width || oldRect.height != newRect.height )
						listItem.setBounds( newRect.x, newRect.y, newRect.width, newRect.height );
                    listItem.setVisible(true);
                    
                    lineY += this.singleListHeight;
                } else {
                    listItem.setVisible(false);
                }
                
                index++;
            }
            
            if( calledFromScrollBar == false )
            {
				// A maximum of 1 is used when every item fits, or before the visible count is
				// known.
				int scrollMaximum = 1; //스크롤바에 들어갈 실제 리스트 개수!
				if( shownItemCount > this.numberOfVisibleList && this.numberOfVisibleList != 0 )
				{
					scrollMaximum = shownItemCount;
                }
    			this.vertical.setParameters(0, scrollMaximum, this.numberOfVisibleList,1, this.numberOfVisibleList );
            }
            
            repaint();
        }
        
    }

    /**
     * Passes true so the relayout does not push new parameters back into the scrollbar that raised
     * this event.
     */
    public synchronized void adjustmentValueChanged(AdjustmentEvent event) {
        firstListIndex = event.getValue();
        layoutList(true);
    }


    public void doLayoutInternal() {
        Dimension d = this.getSize();

        // E.g. a height of 200 gives (200 - 15 - 4) / 18 = 10 full rows.
        numberOfVisibleList = (d.height - this.yListOffset - 4) / this.singleListHeight;
        
        vertical.setBounds(d.width - 16, this.yListOffset, 16, d.height - this.yListOffset );
        
        layoutList(false);
    }


    /**
     * Paints straight away instead of letting the default update clear the background first.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Draws the header labels and separators, then the child rows, and finally the border over the
     * list area.
     */
    public void paint(Graphics g) {
        int x = 0;

        Dimension d = this.getSize();
        g.setClip(0, 0, d.width, d.height);

        g.setColor(Color.white);
        g.fillRect(0, yListOffset, d.width - 16, d.height -1 - yListOffset ); // -16 means the width of Scrollbar

        for (int i = 0; i < seperatorLineX.length; i++) {
        	if( seperatorLineX[i] >= 0 )        		
	            x = seperatorLineX[i];
            else
	            x = d.width + seperatorLineX[i];
			// A separator at x = 0 gets no line, but its label is still drawn.
			if( x != 0 )              
            	{
	            	g.setColor(seperatorColor);
		            g.drawLine(x, yListOffset, x, d.height - 1 );	             
                }

            g.setColor(fgColor);
            int labelWidth;

            labelWidth = 0;
            
            
        	int y = 11;
            x   += 5;
            
            // The sorted column's label is drawn in bold, with a triangle 5 px after the text
            // showing the direction.
            if (sortedBy == i) {
            	FontMetrics fm = getFontMetrics( selectedFont );
                labelWidth = fm.stringWidth(this.columnNames[i]);
                g.setFont(selectedFont);
                if (ascent) {
                    drawTriangleUp(g, x + labelWidth + 5, 5);
                } else {
                    drawTriangleDown(g, x + labelWidth + 5, 5);
                }
            } else {
                getFontMetrics( normalFont );
                g.setFont(normalFont);
            }
            
            g.drawString(this.columnNames[i], x, y);
        }
        // Draws the child components, which are the list items and the scrollbar, over the white
        // background.
        super.paint(g);

        g.setColor(borderColor);
        g.drawRect(0, this.yListOffset, d.width -1, d.height -1 - yListOffset );
    }

    /**
     * Draws a 7 px wide, 4-row triangle pointing down from its top edge at y.
     */
    public void drawTriangleDown(Graphics g, int x, int y) {
        g.drawLine(x, y, x + 6, y);
        g.drawLine(x + 1, y + 1, x + 5, y + 1);
        g.drawLine(x + 2, y + 2, x + 4, y + 2);
        g.drawLine(x + 3, y + 3, x + 3, y + 3);
    }
    public void drawTriangleUp(Graphics g, int x, int y) {
        g.drawLine(x + 3, y, x + 3, y);
        g.drawLine(x + 2, y + 1, x + 4, y + 1);
        g.drawLine(x + 1, y + 2, x + 5, y + 2);
        g.drawLine(x, y + 3, x + 6, y + 3);
    }

	/**
	 * Deselects and repaints the previous item, then stores the new one; it does not mark the new
	 * item as selected, and passing the current item does nothing.
	 */
	public void setSelectedItem( NithListItem listItem )
	{
		if( listItem == selectedItem ) return;
		if( this.selectedItem != null )
		{
			this.selectedItem.setSelected( false );
			if( this.selectedItem.isVisible() == true )
				this.selectedItem.repaint();
		}
		this.selectedItem = listItem;
	}

	public NithListItem getSelectedItem()
	{
		return this.selectedItem;
	}    

    public void setAscent( boolean ascent )
    {
    	this.ascent = ascent;
    }

    /**
     * fieldNumber must be a valid index into sortByStr. The direction comes from the current
     * ascent flag.
     */
    public void sortBy(int fieldNumber) {
        sortedBy = fieldNumber;
        String sortByString = sortByStr[fieldNumber] + (ascent ? "_ASC" : "_DESC");
        Sort.bubbleSort(myList, sortByString);
    }    

    public void fuckingExit() {
    }

	/**
	 * Forwards presses only when their source is the panel itself, not one of its child
	 * components.
	 */
	static class SymMouse extends MouseAdapter
	{
		final NithListPanel panel;
		SymMouse( NithListPanel panel ) { this.panel = panel; }		
		public void mousePressed( MouseEvent event )
		{
			Object object = event.getSource();
			if( object == panel ) panel.NithListPanel_MousePressed( event );
		}
	}
	
	void NithListPanel_MousePressed( MouseEvent event )
	{
		ClientContextManager.setRequestFocusOnTextField(this);		
		int x = event.getX();
		int y = event.getY();
		Dimension d = this.getSize();
		// handle click on list panel
		int pressedCol = -1;		
		int beginX, endX;
		
		// 마우스가 상단 헤더 영역에 있을 경우만 고려
		if( y >= 0 && y < 12 )
		{
			for( int i = 0; i < seperatorLineX.length; i++ )
			{
				if( seperatorLineX[i] >= 0 ) beginX = this.seperatorLineX[i];
				else beginX = d.width + this.seperatorLineX[i];
	
				if( i == seperatorLineX.length - 1) endX = d.width;
				else if( seperatorLineX[i+1] >= 0 ) endX = this.seperatorLineX[i + 1];
				else endX = d.width + seperatorLineX[i + 1];
				
				if( x >= beginX && x <= endX )
				{
					pressedCol = i;		
					break;
				}
			}
		}
		if (pressedCol != -1) {
			// Clicking the column that is already sorted flips the direction, while a different
			// column always starts ascending.
			if (pressedCol == sortedBy) {
				ascent = !ascent;
			} else {
				ascent = true;
			}
			
			sortBy(pressedCol);
			layoutList(false);
		}
		
		// 선택된 아이템이 있을 경우 강제로 선택 취소
		if( this.selectedItem != null )
		{
			this.selectedItem.setSelected( false );
			this.selectedItem.repaint();
			this.selectedItem = null;
		}
		
		
	}
	
}
