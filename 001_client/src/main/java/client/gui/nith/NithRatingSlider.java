/*
 * Draws and edits a symmetric range around a centre rating: two downward pentagon handles sit
 * mirrored about the middle of a track of maxValue*2+1 cells, and their shared distance `value`
 * (each cell worth `ratingIncrement` points) yields the lower and upper bounds. The constructor
 * takes colours and font from NithTheme and registers the two nested listeners, which forward
 * presses and drags to the handler methods. A press on a valid cell sets `value` and arms
 * `allowDrag`; drags move the handles only while that flag is set. `paint` reads `value` and
 * `middle` to draw the track, handles and labelled bounds.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class NithRatingSlider extends Component {
  
  /**
   * Vertical shift applied to all drawing in paint; the press handler also uses it to locate the
   * handle band.
   */
  int yOffset = 5;
  /**
   * Width of one track cell in pixels; the handle polygon spans 9 pixels, so (slideWidth-9)/2
   * centres it in a cell and is 0 here.
   */
  int slideWidth = 9;
  /**
   * Rating points per cell: value 4 with middle 1500 gives bounds 1300 and 1700.
   */
  int ratingIncrement = 50;
  int incrementInPixel = 10;
  /**
   * Distance of each handle from the centre, in cells; presses and drags keep it between 1 and
   * maxValue.
   */
  int value = 10;
  int maxValue = 10;
  int middle;
  Color bg;
  Color fg;
  Color scrollBg;
  int[] xpoints = new int[5];
  int[] ypoints = new int[5];
  // pentagon pointing downwards, 8 pixels wide and 14 pixels high
  {
    xpoints[1] = 8;
    xpoints[2] = 8;
    xpoints[3] = 4;
    ypoints[2] = 10;
    ypoints[3] = 14;
    ypoints[4] = 10;
  }
  /**
   * Built after the initializer block above, since field initializers and instance blocks run in
   * textual order.
   */
  Polygon sliderPolygon = new Polygon(xpoints, ypoints, 5);
  
  /**
   * Set by a press that lands on a valid cell; drags change value only while it is true.
   */
  boolean allowDrag = false;
  FontMetrics fm;
  
  public NithRatingSlider (int middleValue) {
    middle = middleValue;
    
    NithTheme theme = NithTheme.getTheme();
    
    bg = theme.getBackgroundColor();
    fg = theme.getScrollbarForeground();
    scrollBg = theme.getScrollbarBackground();
    
    this.setFont(theme.getDefaultFont());
    
    fm = this.getFontMetrics(this.getFont());
    
    SymMouse mouseListener = new SymMouse(this);
    this.addMouseListener(mouseListener);
    SymMouseMotion motionListener = new SymMouseMotion(this);
    this.addMouseMotionListener(motionListener);
  }
  
  public void setMiddle(int middleValue) {
    middle = middleValue;
    repaint();
  }

  public void setValues(int lower, int upper) {
    // Only lower is used, and the quotient is truncated: middle 1500 and lower 1280 give 220/50 =
    // 4. A gap under 50 gives 0, which puts both handles at the centre.
    value = Math.abs((middle-lower)/ratingIncrement);
    if (value > maxValue)
      value = maxValue;
    repaint();
  }
  
  public int getLowerBound() {
    // Clamped to at least 1, e.g. middle 200 with value 10 gives 1 instead of -300; the upper
    // bound has no cap.
    return ((middle - (value * ratingIncrement)) > 1)?(middle - (value * ratingIncrement)):1;
  }
  
  public int getUpperBound() {
    return ((middle + (value * ratingIncrement)));
  }
  
  public void update(Graphics g) {
    paint(g);
  }
  
  public void paint (Graphics g) {
    int slidex;
    int fontHeight;
    int fontY;
    int bottomBound;
    int upperBound;
    String text;

    g.translate(0, yOffset);
    
    if (isEnabled())
      g.setColor(scrollBg);
    else
      g.setColor(scrollBg.darker());
    // Track bar 4 pixels high across every cell, 188 pixels wide with ten cells per side.
    g.fillRect(0, 4, (maxValue*2+1)*slideWidth-1, 4);

    if (isEnabled())
      g.setColor(Color.black);
    else
      g.setColor(bg.darker());
    g.drawRect(0, 4, (maxValue*2+1)*slideWidth-1, 4);
    
    // One tick under the centre of every cell except the middle one, which gets its own mark
    // inside the track at the end of paint.
    for (int i = 0; i < (maxValue*2+1); i++) {
        if (i != maxValue ) {
          g.drawLine(i*slideWidth + slideWidth/2, 16, i*slideWidth + slideWidth/2, 18);
        } 
    }
    
    // Handles mirror each other: value 3 puts the lower one at cell 7 (x 63) and the upper one at
    // cell 13 (x 117).
    slidex = ( maxValue - value)*slideWidth + (slideWidth-9)/2;
    drawSlide(g, slidex, 0);

    slidex = ( maxValue + value)*slideWidth + (slideWidth-9)/2;
    drawSlide(g, slidex, 0);
    
    g.setFont(getFont());
    
    fontHeight = fm.getHeight();

    int gap = 2;
    
    // The label baseline sits 2 pixels below the connector row at y 24.
    fontY = 24 + gap + fm.getLeading() + fm.getAscent();

    // connector and small arrow from the lower slider to its label
    g.drawLine((10-value)*slideWidth + slideWidth/2, 19, (10-value)*slideWidth + slideWidth/2, 24);
    // The literal 10 equals maxValue, so the connector starts under the lower handle's centre,
    // runs left to x 0, then down to a small right-pointing arrow ending at x 5 beside the label.
    g.drawLine(0, 24, (10-value)*slideWidth + slideWidth/2, 24);
    g.drawLine(0, 24, 0, 24 + fontHeight/2 + gap);
    g.drawLine(1, 24 + fontHeight/2 + gap, 2, 24 + fontHeight/2 + gap);
    g.drawLine(3, 24 + fontHeight/2 + gap - 2, 3, 24 + fontHeight/2 + gap + 2);
    g.drawLine(4, 24 + fontHeight/2 + gap - 1, 4, 24 + fontHeight/2 + gap + 1);
    g.drawLine(5, 24 + fontHeight/2 + gap, 5, 24 + fontHeight/2 + gap);
    
    // Same clamp as getLowerBound, so the label matches what callers read.
    bottomBound = ((middle - (value * ratingIncrement)) > 1)?(middle - (value * ratingIncrement)):1;
    text = (new StringBuffer(String.valueOf(ClientContextManager.getString("table.lower",2)))).append(": ").append(Integer.toString(bottomBound)).toString();
    g.drawString(text, 8, fontY);
    
    
    
    // connector and small arrow from the upper slider to its label
    g.drawLine((10+value)*slideWidth + slideWidth/2, 19, (10+value)*slideWidth + slideWidth/2, 24);
    // Mirror of the lower connector: it runs from the upper handle right to the track's last pixel
    // column, down, then ends in a left-pointing arrow.
    g.drawLine((maxValue*2+1)*slideWidth-1, 24, (10+value)*slideWidth + slideWidth/2, 24);
    g.drawLine((maxValue*2+1)*slideWidth-1, 24, (maxValue*2+1)*slideWidth-1, 24 + fontHeight/2 + gap);
    g.drawLine((maxValue*2+1)*slideWidth-1-1, 24 + fontHeight/2 + gap, (maxValue*2+1)*slideWidth-1-2, 24 + fontHeight/2 + gap);
    g.drawLine((maxValue*2+1)*slideWidth-1-3, 24 + fontHeight/2 + gap - 2, (maxValue*2+1)*slideWidth-1-3, 24 + fontHeight/2 + gap + 2);
    g.drawLine((maxValue*2+1)*slideWidth-1-4, 24 + fontHeight/2 + gap - 1, (maxValue*2+1)*slideWidth-1-4, 24 + fontHeight/2 + gap + 1);
    g.drawLine((maxValue*2+1)*slideWidth-1-5, 24 + fontHeight/2 + gap, (maxValue*2+1)*slideWidth-1-5, 24 + fontHeight/2 + gap);
    
    upperBound = (middle + (value * ratingIncrement));
    text = (new StringBuffer(String.valueOf(ClientContextManager.getString("table.upper",2)))).append(": ").append(Integer.toString(upperBound)).toString();

    // Right-aligned so the text ends 7 pixels before the track end, clearing the arrow.
    g.drawString(text, (maxValue*2+1)*slideWidth - fm.stringWidth(text) - 7, fontY);
        
    // Centre mark at cell 10, the position of middle.
    g.drawLine(10*slideWidth + slideWidth/2, 5, 10*slideWidth + slideWidth/2, 8);
    // Undoes the initial translate so the Graphics is left with the origin it arrived with.
    g.translate(0, -yOffset);
  
  }
  
  /**
   * Shifts the origin so the fixed polygon at 0,0 lands at x, fills it with the theme colour,
   * outlines it, then restores the origin.
   */
  public void drawSlide(Graphics g, int x, int y) {
    
    g.translate(x, y);
    if (isEnabled())
      g.setColor(fg);
    else
      g.setColor(fg.darker());
    g.fillPolygon(sliderPolygon);
    
    if (isEnabled())
      g.setColor(Color.black);
    else 
      g.setColor(bg.darker());
    g.drawPolygon(sliderPolygon);
    
    g.translate(-x, -y);
  }
  
  /**
   * Forwards presses to the slider only when the event comes from that slider.
   */
  static class SymMouse extends MouseAdapter {
    final NithRatingSlider slider;

    SymMouse(NithRatingSlider slider) {
      this.slider = slider;
    }

    public void mousePressed(MouseEvent event) {
      Object object = event.getSource();
      if (object == slider) {
        slider.NithRatingSlider_MousePressed(event);
      }

    }
  }

  void NithRatingSlider_MousePressed(MouseEvent event) {
    // Focus is requested before the enabled check, so a disabled slider still takes focus.
    requestFocus();
    if (!isEnabled())
      return;
    
    int x = event.getX();
    int y = event.getY();
    int newValue = -1;
    // Only presses between y 5 and 24, the handle and tick rows, can pick a value.
    if ((y >= yOffset) && (y <= yOffset + 19) ) {
      // The centre cell, x 90 to 99, maps to 1. On the left, x 0 gives 10 and x 85 gives 1. On the
      // right, x 100 gives 1, x 188 gives 10 and x 190 gives 11, which the check below rejects.
      if (  (x >= (maxValue)*slideWidth) && (x <= (maxValue+1)*slideWidth)  ) {
        newValue = 1;
      } else if ( x < (maxValue)*slideWidth) {
        newValue = maxValue - (x / slideWidth);
      } else if ( x > (maxValue+1)*slideWidth) {
        newValue = (x - (maxValue)*slideWidth) / slideWidth;
      }
    }
    // A rejected or out-of-band press disarms dragging, so later drags do nothing until a valid
    // press.
    if ((newValue != -1) && (newValue > 0) && (newValue <= maxValue)) {
      allowDrag = true;
      if (newValue != value) {
        value = newValue;
        repaint();
      }
    } else {
      allowDrag = false;
    }
  }
  
  static class SymMouseMotion extends MouseMotionAdapter {
    final NithRatingSlider slider;

    SymMouseMotion(NithRatingSlider slider) {
      this.slider = slider;
    }

    public void mouseDragged(MouseEvent event) {
      Object object = event.getSource();
      if (object == slider)
        slider.NithRatingSlider_MouseDragged(event);
    }
  }

  void NithRatingSlider_MouseDragged(MouseEvent event) {
    // There is no vertical check: once armed, a drag follows x anywhere.
    if (!isEnabled())
      return;
    
    if (allowDrag) {
      int x = event.getX();
      int newValue = -1;
      if (  (x >= (maxValue)*slideWidth) && (x <= (maxValue+1)*slideWidth)  ) {
        newValue = 1;
      } else if ( x < (maxValue)*slideWidth) {
        // Left of x 0 the integer division truncates toward zero, so x -5 still gives 10, but x
        // -20 gives 12, which the final check rejects, leaving value unchanged.
        newValue = maxValue - x / slideWidth;
        if (newValue < 1)
          newValue = 1;
      } else if ( x > (maxValue+1)*slideWidth) {
        newValue = (x - (maxValue)*slideWidth) / slideWidth;
        // Past the right end the value pins at maxValue.
        if (newValue > maxValue)
          newValue = maxValue;
      }
      if ((newValue != -1) && (newValue != value)  && (newValue > 0) && (newValue <= maxValue)) {
        value = newValue;
        repaint();
      }
    }
    return;
  }
}
