/*
 * Draws a themed button in four visual states: normal, pointer-inside, armed and disabled, each
 * painted by its own public draw method. Each state either centers one of the two supplied images
 * or, when no image applies, centers the label inherited from NithButtonBase after fitting it with
 * NithContainer.fitLabel to the button width minus 4. The inside and armed states first fill the
 * whole button with selectedBgColor, and the armed state offsets its content by one pixel. Font
 * metrics are taken once in the constructor and reused by every draw method to center text.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class NithTableWatchButton extends NithButtonBase {
    private Image normalImage = null;
    private Image disabledImage = null;
    private FontMetrics fm = null;
    private Color normalFgColor = new Color(220, 50, 63);
    private Color disabledFgColor = new Color(116, 116, 116);
    /**
     * Background for both the inside and armed states; their text is drawn in selectedFgColor on
     * top of it.
     */
    private Color selectedBgColor = new Color(152, 168, 168);
    private Color selectedFgColor = new Color(220, 50, 63);

    public NithTableWatchButton(Image normalImage,
                        Image disabledImage, String text) {
        super();
        this.normalImage = normalImage;
        this.disabledImage = disabledImage;
        setFont(NithTheme.getTheme().getDefaultFont());
        // Metrics are measured here for the default theme font and cached, so every draw method
        // centers text using this font's height, leading and ascent.
        fm = getFontMetrics(getFont());
        super.setLabel(text);
        // The theme's disabled-control color replaces the grey from the field initializer, so that
        // initial value is never used for drawing.
        disabledFgColor = NithTheme.getTheme().getControlDisabled();

        isHowerButton = true;
    }

    public void drawNormalButton(Graphics g) {
        Dimension dim = getSize();

        // When normalImage is set, only the centered image is drawn and the label is skipped in
        // this state.
        if (normalImage != null) {
            g.drawImage(normalImage, (dim.width-normalImage.getWidth(this))/2,
                    (dim.height-normalImage.getHeight(this))/2, this);
        }
        else {
            String str = NithContainer.fitLabel(label, dim.width-4, this,
                                  getFont());

            // Baseline for vertically centered text: with height 20, font height 15, leading 1 and
            // ascent 11 it is (20-15)/2 + 1 + 11 = 14.
            int y_co = (dim.height - fm.getHeight())/2 + fm.getLeading() +
                       fm.getAscent();
            int x_co = (dim.width - fm.stringWidth(str))/2;
            g.setColor(normalFgColor);
            g.setFont(getFont());
            g.drawString(str, x_co, y_co);
        }
    }

    public void drawInsiteButton(Graphics g) {
        Dimension dim = getSize();

        g.setColor(selectedBgColor);
        // The fill covers the whole button before the content is drawn, so the highlight shows
        // around the image or the text.
        g.fillRect(0, 0, dim.width, dim.height);

        if (normalImage != null) {
            g.drawImage(normalImage, (dim.width-normalImage.getWidth(this))/2,
                    (dim.height-normalImage.getHeight(this))/2, this);
        }
        else {
            String str = NithContainer.fitLabel(label, dim.width-4, this,
                                  getFont());

            int y_co = (dim.height - fm.getHeight())/2 + fm.getLeading() +
                       fm.getAscent();
            int x_co = (dim.width - fm.stringWidth(str))/2;
            g.setColor(selectedFgColor);
            g.setFont(getFont());
            g.drawString(str, x_co, y_co);
        }
    }

    public void drawArmedButton(Graphics g) {
        Dimension dim = getSize();

        g.setColor(selectedBgColor);
        g.fillRect(0, 0, dim.width, dim.height);

        if (normalImage != null) {
            // The image and the text are both drawn one pixel right and down from their centered
            // positions, unlike the other three states.
            g.drawImage(normalImage, (dim.width-normalImage.getWidth(this))/2+1,
                    (dim.height-normalImage.getHeight(this))/2+1, this);
        }
        else {
            String str = NithContainer.fitLabel(label, dim.width-4, this,
                                  getFont());

            int y_co = (dim.height - fm.getHeight())/2 + fm.getLeading() +
                       fm.getAscent();
            int x_co = (dim.width - fm.stringWidth(str))/2;
            g.setColor(selectedFgColor);
            g.setFont(getFont());
            g.drawString(str, x_co+1, y_co+1);
        }
    }

    public void drawDisabledButton(Graphics g) {
        Dimension dim = getSize();

        // The disabled image is used only when both images were supplied; with normalImage alone
        // the label is drawn in disabledFgColor instead.
        if (normalImage != null && disabledImage != null) {
            g.drawImage(disabledImage, (dim.width-disabledImage.getWidth(this))/2,
                    (dim.height-disabledImage.getHeight(this))/2, this);
        }
        else {
            String str = NithContainer.fitLabel(label, dim.width-4, this,
                                  getFont());

            int y_co = (dim.height - fm.getHeight())/2 + fm.getLeading() +
                       fm.getAscent();
            int x_co = (dim.width - fm.stringWidth(str))/2;
            g.setColor(disabledFgColor);
            g.setFont(getFont());
            g.drawString(str, x_co, y_co);
        }
    }
}
