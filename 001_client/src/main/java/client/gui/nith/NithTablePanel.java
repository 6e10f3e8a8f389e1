/*
 * Keeps a list of TablePanelItem views sorted by ID and lays the visible ones out in a grid that
 * scrolls by rows, with a 16 pixel vertical scrollbar on the right. doLayoutInternal works out how
 * many columns and rows fit and the table width. layoutTables then filters items by the three show
 * flags and the hiding option, places them in row order inside tableContainer, and shifts that
 * container upward to scroll. The scrollbar's value is a row number that adjustmentValueChanged
 * turns into firstTableIndex before laying out again.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

public class NithTablePanel extends NithContainer implements AdjustmentListener
{
	private boolean amIAdmin;

	private NithScrollbar vertical;
	/**
	 * Tables in display order, ascending by getID after each sort; changes happen while holding
	 * this vector's monitor.
	 */
	private Vector tables = new Vector();

	boolean waitingTableVisible = true;
	boolean playingTableVisible = true;
	boolean inviteNeededTableVisible = true;
	
	int numberOfVisibleColumns = 0;
	int numberOfVisibleRows = 0;
	int distanceBwtColumns = 2;
	int distanceBwtRows = 2;
	int preferredTableWidth = 225;
	int tableWidth;
	int tableHeight = 135;
	/**
	 * Index of the table at the start of the top shown row, set from the scrollbar and clamped in
	 * layoutTables.
	 */
	int firstTableIndex = 0;
	/**
	 * Holds every table item; moving it upward scrolls the grid.
	 */
	NithContainer tableContainer = new NithContainer(false);
	Color borderColor;

	public NithTablePanel(boolean twoPersonal, boolean amIAdmin)
	{
		super(true);
		this.amIAdmin = amIAdmin;
		if(twoPersonal)
		{
			// Two-person tables use a 59 pixel height instead of 135.
			tableHeight = 59;
		}
		vertical = new NithScrollbar(NithScrollbar.VERTICAL);
		vertical.addAdjustmentListener(this);
		vertical.setVisible(true);
		vertical.setTheme(NithTheme.getTheme());
		// Starts with a one-row range until layoutTables knows the grid size.
		vertical.setMinimum(0);
		vertical.setMaximum(1);
		vertical.setUnitIncrement(1);
		vertical.setVisibleAmount(1);
		add(vertical);
		add(tableContainer);
		tableContainer.setBounds(0,0,10,10);
		borderColor = NithTheme.getTheme().getScrollbarBorderColor();
	}

	public void showWaitingTables(boolean visible)
	{
		waitingTableVisible = visible;
		layoutTables(false);
	}
	
	public void showPlayingTables(boolean visible)
	{
		playingTableVisible = visible;
		layoutTables(false);
	}
	
	public void showInviteNeededTables(boolean visible)
	{
		inviteNeededTableVisible = visible;
		layoutTables(false);
	}
	
	public void addTable(TablePanelItem tableItem,boolean sortList)
	{
		synchronized (tables)
		{
			tables.addElement(tableItem);
			tableContainer.add(tableItem);
			// Without sorting, the new item stays at the end and no grid layout runs here.
			if(sortList)
				bubbleSort(tables,tables.size()-1);
		}
		if(sortList)
		{
			layoutTables(false);
		}
		tableItem.doLayout();
	}

	public void removeTable(TablePanelItem tableItem)
	{
		synchronized (tables)
		{
			tables.removeElement(tableItem);
			tableContainer.remove(tableItem);
			bubbleSort(tables,tables.size()-1);
		}
		layoutTables(false);
	}

	public void sortListByDefaultValue()
	{
		synchronized (tables)
		{
			bubbleSort(tables,tables.size()-1);
		}
		layoutTables(false);
	}
	
	public void tableChangedType(TablePanelItem tableItem,int type)
	{
		layoutTables(false);
	}

	/** calculate tables visibility and bounds according to the given parameters */
	public void layoutTables(boolean calledFromScrollBar)
	{
		Dimension d = getSize();
		// A panel that has not been sized yet has no grid to fill.
		if(d.width == 0 || d.height == 0)
			return;
		synchronized (tables)
		{
			TablePanelItem tableItem;
			boolean isTableVisible;
			int x = 2 + distanceBwtColumns;
			int y = 2 + distanceBwtRows;
			int currentColumn = 0;
			int counter = 0;
			for(int i = 0 ; i < tables.size() ; i++)
			{
				tableItem = (TablePanelItem) tables.elementAt(i);
				
				// The filters apply in turn: a table is hidden if any switched-off category
				// matches it, and hiding tables are shown only to admins.
				isTableVisible = true;
				
				if(isTableVisible)
				{
					if(!inviteNeededTableVisible)
					{
						if(tableItem.isInviteNeeded())
							isTableVisible = false;
					}
				}
				
				if(isTableVisible)
				{
					if(!waitingTableVisible)
					{
						if( tableItem.isWaitingTable() )
							isTableVisible = false;
					}
				}
				
				if(isTableVisible)
				{
					if(!playingTableVisible)
					{
						if(tableItem.isPlayingTable())
							isTableVisible = false;
					}
				}
				
				if(isTableVisible)
				{
					if(!amIAdmin) 
					{
						if(tableItem.table.getTableOptions().isHiding()) 
							isTableVisible = false;
					}
				}
				
				if(isTableVisible)
				{
					if(!tableItem.isVisible())
						tableItem.setVisible(true);

					// calculate old and new bounds
					Rectangle oldRect = tableItem.getBounds();
					Rectangle newRect = new Rectangle(x,y,tableWidth,tableHeight);						

					// if necessary, update table bounds
					if(oldRect.x != newRect.x || oldRect.y != newRect.y || oldRect.width != newRect.width || oldRect.height != newRect.height)
						tableItem.setBounds(newRect.x,newRect.y,newRect.width,newRect.height);

					// increase counters
					if(++currentColumn >= numberOfVisibleColumns)
					{
						currentColumn = 0;
						x = 2 + distanceBwtColumns;
						y += tableHeight + distanceBwtRows;
					}
					else
					{
						x += tableWidth + distanceBwtColumns;
					}
					counter++;
					
				}
				else
				{
					tableItem.setVisible(false);
				}
			}

			// When all tables fit, scrolling resets to the top; otherwise the first index is
			// clamped so the last page is full, then rounded up to a row start. For 10 tables in 3
			// columns and 2 rows: 10 - 6 = 4, and 4 % 3 = 1, so firstTableIndex becomes 6.
			if(firstTableIndex < 0 || numberOfVisibleColumns * numberOfVisibleRows >= tables.size())
			{
				firstTableIndex = 0;
			}
			else if(firstTableIndex > tables.size() - numberOfVisibleColumns * numberOfVisibleRows)
			{
				firstTableIndex = tables.size() - numberOfVisibleColumns * numberOfVisibleRows;
				int modeRemainder = firstTableIndex % numberOfVisibleColumns;
				if(modeRemainder != 0)
					firstTableIndex += numberOfVisibleColumns - modeRemainder;
			}
			// Rows above firstTableIndex are pushed above the top edge, and the container grows by
			// the same amount so its bottom stays at the panel's bottom.
			int yOffset = (firstTableIndex / numberOfVisibleColumns ) * (tableHeight + distanceBwtRows);
			tableContainer.setBounds(0,0-yOffset,d.width,yOffset + d.height);

			// When the change came from the scrollbar, its own range is left alone.
			if(!calledFromScrollBar)
			{
				int maxScroll = 1;
				// maxScroll is the number of rows the shown tables need, rounded up and at least
				// 1: 7 tables in 3 columns give 3.
				if(counter > numberOfVisibleColumns && numberOfVisibleColumns != 0)//if the visible tables need more than one row
					if(counter%numberOfVisibleColumns == 0)
						maxScroll = counter/numberOfVisibleColumns;
					else
						maxScroll = counter/numberOfVisibleColumns + 1;
				vertical.setMaximum(maxScroll);
				vertical.setVisibleAmount(numberOfVisibleRows);
				vertical.setBlockIncrement(numberOfVisibleRows);
			}
		}
		tableContainer.invalidate();
		tableContainer.validate();
		repaint();
	}
	
	public synchronized void adjustmentValueChanged(AdjustmentEvent e)
	{
		// The scrollbar value counts rows, so value 2 with 3 columns starts at table 6.
		firstTableIndex = e.getValue()*numberOfVisibleColumns;
		layoutTables(true);
	}
	
	// this method calculates the number of visible tables and bar position but bounds will update in layoutTables()
	public void doLayoutInternal()
	{
		Dimension d = getSize();
		// 16 pixels go to the scrollbar, plus a 2 pixel border and one gap. For width 500: (500 -
		// 20) / 227 = 2 columns and tableWidth = (500 - 18 - 6) / 2 = 238; for height 300 with 135
		// pixel tables, (300 - 6) / 137 = 2 rows.
		numberOfVisibleColumns = Math.max(1, (d.width - 16 - 2 - distanceBwtColumns) / (preferredTableWidth + distanceBwtColumns));
		numberOfVisibleRows = (d.height - 4 - distanceBwtRows) / (tableHeight + distanceBwtRows);
		tableWidth = (d.width - 16 - 2 - distanceBwtColumns * (numberOfVisibleColumns + 1)) / numberOfVisibleColumns;
		vertical.setBounds(d.width - 16, 0, 16, d.height);
		layoutTables(false);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		g.setClip(0, 0, d.width, d.height);
		//clear area
		g.setColor(Color.white);
		// The scrollbar strip is left unpainted, since the scrollbar draws it.
		g.fillRect(0,0,d.width-16,d.height-1);
		super.paint(g);
		//draw border
		g.setColor(borderColor);
		// The border is drawn after the children, so they cannot cover it.
		g.drawRect(0,0,d.width-1,d.height-1);
	}

	// stops as soon as a pass makes no swap
	private void bubbleSort(Vector items, int n)
	{
		// Each pass over indexes 0 to i moves the largest remaining ID to i; with zero or one
		// table, n is below 1 and no pass runs.
		for (int i = n; i > 0 && bubble(items, i); i--)
		{
		}
	}

	private boolean bubble(Vector items, int n)
	{
		TablePanelItem current, next, temp;
		boolean swapped = false;

		for (int i = 0; i < n; i++ )
		{
			current = (TablePanelItem) items.elementAt(i);
			next = (TablePanelItem) items.elementAt(i+1);
			
			// Sorts ascending by ID; equal IDs are not swapped, so their order is kept.
			if(current.getID() > next.getID() ) 
			{
				swapped = true;
				temp = (TablePanelItem) items.elementAt(i);
				items.setElementAt(items.elementAt(i+1),i);
				items.setElementAt(temp,i+1);
			}
		}
		return swapped;
	}

	public void fuckingExit() {}
}
