/*
 * Paints a titled frame in a container with no layout manager: a one-pixel border, an 18-pixel
 * title strip with the label at x 15, and a 2-pixel rule under the strip, after which the children
 * paint on top.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TextBorderedPanel extends Container {

  //*****************************************************************************
  //                               Members                                 
  //*****************************************************************************
  String label;

  Color titleBg;
  Color titleFg;
  Color borderColor;

  FontMetrics fm;

  //*****************************************************************************
  //                               Constructors                                 
  //*****************************************************************************

  public TextBorderedPanel(String text) {
    setLayout(null);
    label = text;
    NithTheme theme = NithTheme.getTheme();
    titleBg = theme.getTabPanelTitleBgColor();
    titleFg = theme.getTabPanelTitleFgColor();
    borderColor = theme.getBorderColor();

    Font f = theme.getLargeFont();
    setFont(f);
  }

  //*****************************************************************************
  //                                Methods                                  
  //*****************************************************************************
  public void setText(String text) {
    // This does not repaint, so the new text shows on the next paint.
    label = text;
  }

  public void setFont(Font f) {
    super.setFont(f);
    // Metrics are cached per font, and because the constructor goes through this override, fm is
    // set before the first paint.
    fm = getFontMetrics(getFont());
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    g.setColor(borderColor);
    g.drawRect(0,0,d.width - 1, d.height - 1);
    g.fillRect(1,19,d.width - 2, 2);
    g.setColor(titleBg);
    g.fillRect(1,1,d.width - 2, 18);

    g.setFont(getFont());
    if(isEnabled())
      g.setColor(titleFg);
    else
      g.setColor(titleBg.darker());

    // This centres the text in the 20-pixel strip: a height of 16, a leading of 2 and an ascent of
    // 12 give a baseline of 2 + 2 + 12 = 16.
    int y = (20 - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
    g.drawString(label,15,y);
    super.paint(g);
  }
}
