/*
 * A lightweight AWT component that paints a text string inside its bounds at one of nine compass
 * positions, with CENTER through NORTHWEST as the accepted codes. getPreferredSize sizes it from
 * the explicit newline rows. paint hands the text to drawLabel, which calls getRows to split at
 * newlines and word-wrap to the current width, then places each row. The setters invalidate and
 * repaint so that layout and screen follow each change.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

public class NithLabel extends Component {

  public static final int CENTER = 0;
  public static final int NORTH = 1;
  public static final int EAST = 2;
  public static final int SOUTH = 3;
  public static final int WEST = 4;
  public static final int NORTHEAST = 5;
  public static final int SOUTHEAST = 6;
  public static final int SOUTHWEST = 7;
  public static final int NORTHWEST = 8;
  

  protected String label;
  protected int align;

  public NithLabel() {
    this("New label", WEST);
  }

  public NithLabel(String label) {
    this(label, WEST);
  }

  /**
   * The alignment passed here is stored unchecked; only setAlign rejects codes outside 0 to 8.
   */
  public NithLabel(String label, int align) {
    this.label = label;
    this.align = align;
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

  /**
   * Repaints only on a real change: null to null or an equal string does nothing, while non-null
   * to null clears the text and repaints.
   */
  public void setLabel(String label) {
    if (
      (this.label != null && label == null) ||
      (label != null && !label.equals(this.label))
    ) {
      String old = this.label;
      this.label = label;
      invalidate();
      repaint();
    }
  }

  public int getAlign() {
    return align;
  }

  public void setAlign(int align) {
    if (
      align != CENTER 
      && align != NORTH
      && align != EAST
      && align != SOUTH
      && align != WEST
      && align != NORTHEAST
      && align != SOUTHEAST
      && align != SOUTHWEST
      && align != NORTHWEST
      ){
        throw new IllegalArgumentException(
        "illegal alignment value: " + align);
    }
    this.align = align;
    invalidate();
    repaint();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Width is the widest newline-separated segment and height is the font height times the newline
   * count plus one, so word wrapping is not counted; for example "ab\ncd\n" gives three rows, and
   * a null label gives zero width and one row.
   */
  public Dimension getPreferredSize() {
    FontMetrics fm = this.getFontMetrics(getFont());
    Dimension ps = new Dimension(0, fm.getHeight());
    int rows = 1;

    if (label != null) {
      StringTokenizer st = new StringTokenizer(label, "\n", true);

      while (st.hasMoreTokens()) {
        String token = st.nextToken();

        if ("\n".equals(token)) {
          rows++;
        }
        else {
          ps.width = Math.max(ps.width, fm.stringWidth(token));
        }
      }
    }

    ps.height *= rows;
    return ps;
  }

  /**
   * Calls paint directly instead of the inherited update.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    if (label != null) {
      Font font = getFont();
      FontMetrics fm = this.getFontMetrics(font);
      Rectangle bounds = getBounds();
      // The Graphics given to paint is relative to this component, so the drawing area starts at
      // 0,0 rather than at the bounds' location.
      Rectangle inside = new Rectangle(0, 0, bounds.width, bounds.height);
      // A disabled label is drawn in a darkened background colour instead of the foreground.
      Color color = isEnabled() ? getForeground(): getBackground().darker();

      g.setFont(font);
      drawLabel(g, inside, fm, label, align, color);
    }
  }

  protected static void drawLabel(Graphics g,
      Rectangle inside, FontMetrics fm, String label, int align, Color c) {
    String[] rows = getRows(fm, label, inside.width);
    int rowHeight = fm.getHeight();
    int ascent = fm.getAscent();
    g.setColor(c);

    for (int i = 0; i < rows.length; i++) {
      Rectangle rowBounds = new Rectangle(0, 0, fm.stringWidth(rows[i]), rowHeight);
      // Horizontal placement is worked out per row, so each row of a multi-row label is centred or
      // pushed to an edge on its own.
      if(align == CENTER || align == NORTH || align == SOUTH)
        rowBounds.x = (inside.width - rowBounds.width) / 2;
      else if (align == EAST || align == NORTHEAST || align == SOUTHEAST)
        rowBounds.x = inside.width - rowBounds.width;
      else if(align == WEST || align == SOUTHWEST || align == NORTHWEST)
        rowBounds.x = 0;

      // Vertical placement moves the whole block; for example a height of 50 with two 15-pixel
      // rows gives CENTER tops of 10 and 25, NORTH tops of 0 and 15, and SOUTH tops of 20 and 35.
      if(align == CENTER || align == EAST || align == WEST)
        rowBounds.y = (rowHeight * i) + ((inside.height - (rows.length * rowHeight)) / 2);
      else if(align == NORTH || align == NORTHEAST || align == NORTHWEST)
        rowBounds.y = (rowHeight * i);
      else if(align == SOUTH || align == SOUTHEAST || align == SOUTHWEST)
        rowBounds.y = (rowHeight * i) + (inside.height - (rows.length * rowHeight));
      

      // drawString takes a baseline, so the ascent is added to the row's top.
      g.drawString(rows[i], inside.x + rowBounds.x,
          inside.y + ascent + rowBounds.y);
    }
  }

  /**
   * Space tokens are dropped, so runs of spaces collapse to one; a newline always closes the row,
   * which keeps blank lines; a trailing empty row is not added.
   */
  protected static String[] getRows(FontMetrics fm, String label, int width) {
    String row = new String();
    Vector rows = new Vector();
    StringTokenizer st = new StringTokenizer(label, " \n", true);

    while (st.hasMoreTokens()) {
      String token = st.nextToken();

      if (" ".equals(token)) {
        continue;
      }
      else if ("\n".equals(token)) {
        rows.addElement(row);
        row = new String();
      }
      else {
        String test = row + token;
        int rowWidth = fm.stringWidth(test);

        // A word starts a new row when it would push past width minus 2, unless the row is still
        // empty, so a word wider than the area still gets a row to itself.
        if ((rowWidth > (width-2)) && (row.length() > 0)) {
          rows.addElement(row);
          row = new String();
        }

        row += (row.length() > 0 ? " ": "") + token;
      }
    }

    if (row.length() > 0) {
      rows.addElement(row);
    }

    String[] result = new String[rows.size()];
    rows.copyInto(result);
    return result;
  }
  
  /**
   * Repaint because the text colour depends on the enabled state.
   */
  public void setEnabled(boolean e) {
    super.setEnabled(e);
    repaint();
  }
}
