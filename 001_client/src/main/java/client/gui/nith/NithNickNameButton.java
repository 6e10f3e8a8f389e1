/*
 * A selectable player entry in a checkbox group that shows a randomly chosen character picture
 * with the nickname beside it. When selected, paint draws a checkered background and a border;
 * otherwise it draws plain text, and a blank label shows the placeholder text. setFont refreshes
 * the inherited font metrics so text placement follows the current font.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class NithNickNameButton extends NithCheckbox
{
  private Color borderColor;
  private Color bgColor;
  private Color fgColor;
  private Color selBgColor;
  private Color selFgColor;
  private Image playerImage = null;
  private String emtyString = "";

  public NithNickNameButton(String label, String emtyString, NithCheckboxGroup group)
  {
    super(label, LEFT, false, group, false);
    this.emtyString = emtyString;
    NithTheme t = NithTheme.getTheme();
    // The character image number is random in 1..29.
    playerImage = t.getCharacterImage((int)(Math.random()*29)+1);
    borderColor = t.getPlayerListBorderColor();
    bgColor = t.getIrcTabPanelButtonBgColor();
    fgColor = t.getForegroundColor();
    selBgColor = t.getPlayerListSelectedBackgroundColor();
    selFgColor = t.getForegroundColor();
    setFont(t.getDefaultFont());
  }

  public void paint(Graphics g)
  {
    Dimension dimension = getSize();
    g.setFont(getFont());
    int y = (dimension.height - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
    if (value)
    {
      // checkered background for the selected state
      g.setColor(selBgColor);
      // Colours every other pixel in a row, shifted by one on odd rows, so the underlying
      // background shows between the dots.
      for (int yy = 0; yy < dimension.height; yy++) {
        for (int x = 0; x < dimension.width; x += 2) {
          if (yy % 2 == 0)
            g.drawLine(x, yy, x, yy);
          else g.drawLine(x + 1, yy, x + 1, yy);
        }
      }
      g.setColor(borderColor);
      g.drawRect(0, 0, dimension.width - 1, dimension.height - 1);
      g.setColor(selFgColor);
      // Whitespace-only labels show the placeholder. Text starts at x 40, to the right of the
      // image drawn at (2, 2).
      if (!label.trim().equals("")) {
        g.drawString(label, 40, y);
      } else {
        g.drawString(emtyString, 40, y);
      }
    }
    else
    {
      g.setColor(fgColor);
      if (!label.trim().equals("")) {
        g.drawString(label, 40, y);
      } else {
        g.drawString(emtyString, 40, y);
      }
    }
    if (playerImage != null) {
      g.drawImage(playerImage, 2, 2, this);
    }
  }

  public void setFont(Font font)
  {
    super.setFont(font);
    fm = this.getFontMetrics(getFont());
  }

  /**
   * Keeps the button out of keyboard focus traversal.
   */
  public boolean isFocusTraversable()
  {
    return false;
  }
}
