/*
 * Draws a progress bar that buffers each frame off screen. The bar fills by the ratio of the
 * current to the total byte count, and its columns shade from one orange tone to a magenta one
 * using color steps worked out in setBounds. Once bytes arrive, a percent sign and up to three
 * digits are drawn on top in XOR mode from hand-placed pixel lines, with no font. setCurrentSize
 * repaints but setTotalSize does not, so the total should be set first.
 */
package client.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class UpdaterProgressBar extends Container {

    private Image buffer;
    private Graphics offScreen;
    private boolean firstTime = true;
    private int percentage = 0;
    private Color borderColor = Color.black;
    int currentUpdatedFileSize = 0;
    int totalUpdatedFileSize = 0;
    /**
     * The number of interior columns the color gradient spans; setBounds replaces it with the
     * width minus the two border pixels.
     */
    private int dAnim = 150;
    private Color animColor1 = new Color( 247, 99, 24 );
    private Color animColor2 = new Color( 198, 0, 99 );
    private double dr, dg, db;

    /**
     * Creates the progress bar.
     */
    public UpdaterProgressBar() {
    }

    /**
     * Updates the component without erasing the background
     */
    @Override
    public void update(Graphics g) {
        // Skips the default background clear, since paint overwrites the whole area from its
        // buffer anyway.
        paint(g);
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
        // Example: a width of 411 gives 409 columns and a red step of (198 - 247) / 409, about
        // -0.12, so the last column's red is 247 - 48 = 199. The color steps are set only here, so
        // bounds must be set before painting.
        dAnim = w - 2;
        dr = (animColor2.getRed() - animColor1.getRed()) / (double) dAnim;
        dg = (animColor2.getGreen() - animColor1.getGreen()) / (double) dAnim;
        db = (animColor2.getBlue() - animColor1.getBlue()) / (double) dAnim;

        super.setBounds(x, y, w, h);
    }

    @Override
    public void paint(Graphics g) {
        Dimension d;

        // get the size of the component
        d = getSize();

        // checks if the buffer exists
        if (firstTime ||
                (buffer != null &&
                        (buffer.getWidth(this) != d.width ||
                                buffer.getHeight(this) != d.height))) {
            // create an image, and create a graphics object to
            // paint on it
            buffer = this.createImage(d.width, d.height);
            // The buffer is rebuilt on the first paint and whenever the component's size no longer
            // matches it; otherwise the same image and graphics are reused.
            offScreen = buffer.getGraphics();
            firstTime = false;
        }

        offScreen.setColor(this.getBackground());

        // fill the rect in order to erase previous frames
        offScreen.fillRect(0, 0, d.width, d.height);

        // draw the next frame on the graphics object
        if (totalUpdatedFileSize != 0)
            percentage = (int) ((long) currentUpdatedFileSize * 100 / totalUpdatedFileSize);
        else
            percentage = 0;
        // The long cast in the line above keeps current * 100 from overflowing an int past about
        // 21 million bytes; current above total is capped at 100 percent.
        if (percentage > 100)
            percentage = 100;

        // draw the animated bar
        for (int j = 0; j < (int) (((d.width - 2.0) / 100.0) * (double) percentage); j++) {
            // The number of filled columns is (width - 2) / 100 * percent, so width 411 at 50
            // percent gives 204 columns, each a gradient step further from animColor1.
            offScreen.setColor(
                    new Color(
                            animColor1.getRed() + (int) (dr * j),
                            animColor1.getGreen() + (int) (dg * j),
                            animColor1.getBlue() + (int) (db * j)
                    )
            );
            // Columns start at x = 1 and stop one pixel short of top and bottom, so the filled
            // part stays inside the border.
            offScreen.drawLine(j + 1, 1, j + 1, d.height - 2);
        }

        // draw the border of the animated bar
        offScreen.setColor(borderColor);
        offScreen.drawRect(0, 0, d.width - 1, d.height - 1);

        if (currentUpdatedFileSize > 0) {
            // draw the percentage
            int xOffset = (d.width - 31) / 2;
            // Centres a 31 by 13 pixel area, the glyphs being 13 rows tall; a height of 31 gives
            // yOffset 9.
            int yOffset = (d.height - 13) / 2;
            // XOR mode makes each glyph pixel change with whatever lies beneath it, so the text
            // stays visible over both the filled and the empty part of the bar.
            offScreen.setXORMode(this.getAvarageOfAnimColors());

            offScreen.translate(xOffset, yOffset);
            drawPercentage(offScreen);
            offScreen.translate(-xOffset, -yOffset);

            // draw the percentage digits
            xOffset += 15;
            // Digits start 15 pixels right of the percent sign and are 9 pixels apart. Each
            // translate is undone at once, so every glyph draws from its own origin.
            if (percentage >= 100) {
                offScreen.translate(xOffset, yOffset);
                drawDigit(offScreen, 1);
                offScreen.translate(-xOffset, -yOffset);

                offScreen.translate(xOffset + 9, yOffset);
                drawDigit(offScreen, 0);
                offScreen.translate(-(xOffset + 9), -yOffset);

                offScreen.translate(xOffset + 18, yOffset);
                drawDigit(offScreen, 0);
                offScreen.translate(-(xOffset + 18), -yOffset);
            } else if (percentage < 10) {
                offScreen.translate(xOffset, yOffset);
                drawDigit(offScreen, percentage);
                offScreen.translate(-xOffset, -yOffset);
            } else {
                offScreen.translate(xOffset, yOffset);
                drawDigit(offScreen, percentage / 10);
                offScreen.translate(-xOffset, -yOffset);

                offScreen.translate(xOffset + 9, yOffset);
                drawDigit(offScreen, percentage % 10);
                offScreen.translate(-(xOffset + 9), -yOffset);
            }

            // Restore the graphics context
            offScreen.setPaintMode();
        }

        // draw the contents of the image buffer onto the graphics
        // context
        g.drawImage(buffer, 0, 0, this);
    }

    /**
     * Only this setter repaints, so a total set after it shows up only on the next repaint.
     */
    public void setCurrentSize(int current) {
        currentUpdatedFileSize = current;
        repaint();
    }

    public void setTotalSize(int total) {
        totalUpdatedFileSize = total;
    }

    public void setBorderColor(Color borderCol) {
        borderColor = borderCol;
    }

    private Color getAvarageOfAnimColors() {
        return new Color(
                (animColor1.getRed() + animColor2.getRed()) / 2,
                (animColor1.getGreen() + animColor2.getGreen()) / 2,
                (animColor1.getBlue() + animColor2.getBlue()) / 2);
    }

    /**
     * Draws a 10 by 13 pixel percent sign: a small ring at the top left, a diagonal stroke, and
     * the same ring again shifted by (7, 8).
     */
    public void drawPercentage(Graphics g) {
        g.drawLine(1, 0, 3, 0);
        g.drawLine(0, 1, 1, 1);
        g.drawLine(3, 1, 4, 1);
        g.drawLine(0, 2, 0, 2);
        g.drawLine(4, 2, 4, 2);
        g.drawLine(0, 3, 1, 3);
        g.drawLine(3, 3, 4, 3);
        g.drawLine(1, 4, 3, 4);

        g.drawLine(2, 12, 2, 12);
        g.drawLine(3, 10, 3, 12);
        g.drawLine(4, 8, 4, 10);
        g.drawLine(5, 6, 5, 8);
        g.drawLine(6, 4, 6, 6);
        g.drawLine(7, 2, 7, 4);
        g.drawLine(8, 0, 8, 2);
        g.drawLine(9, 0, 9, 0);

        g.translate(7, 8);
        g.drawLine(1, 0, 3, 0);
        g.drawLine(0, 1, 1, 1);
        g.drawLine(3, 1, 4, 1);
        g.drawLine(0, 2, 0, 2);
        g.drawLine(4, 2, 4, 2);
        g.drawLine(0, 3, 1, 3);
        g.drawLine(3, 3, 4, 3);
        g.drawLine(1, 4, 3, 4);
        g.translate(-7, -8);
    }

    /**
     * Draws a 7 by 13 pixel digit as seven segments, each two lines thick: upper and lower left,
     * upper and lower right, top, middle and bottom. Each branch lists the digits that use or skip
     * its segment; for example, 1 keeps only the two right segments.
     */
    public void drawDigit(Graphics g, int i) {
        if (i == 0 || i == 4 || i == 5 || i == 6 || i == 8 || i == 9) {
            g.drawLine(0, 1, 0, 5);
            g.drawLine(1, 2, 1, 4);
        }
        if (i == 0 || i == 2 || i == 6 || i == 8) {
            g.drawLine(0, 7, 0, 11);
            g.drawLine(1, 8, 1, 10);
        }
        if (i == 5 || i == 6) {

        } else {
            g.drawLine(5, 2, 5, 4);
            g.drawLine(6, 1, 6, 5);
        }
        if (i == 2) {

        } else {
            g.drawLine(5, 8, 5, 10);
            g.drawLine(6, 7, 6, 11);
        }
        if (i == 1 || i == 4) {

        } else {
            g.drawLine(1, 0, 5, 0);
            g.drawLine(2, 1, 4, 1);
        }
        if (i == 0 || i == 1 || i == 7) {

        } else {
            g.drawLine(2, 5, 4, 5);
            g.drawLine(1, 6, 5, 6);
            g.drawLine(2, 7, 4, 7);
        }
        if (i == 1 || i == 4 || i == 7) {

        } else {
            g.drawLine(2, 11, 4, 11);
            g.drawLine(1, 12, 5, 12);
        }
    }

}
