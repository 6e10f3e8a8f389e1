/*
 * Keeps a page's paragraphs and the board size, wraps each paragraph to that size, and paints them
 * as one block. addParagraph and setSize pass the width to each paragraph through setParameters.
 * drawPage adds up the paragraph heights, picks a start y, then draws each paragraph and moves
 * down by its height plus the gap.
 */
package client.gui.nith;

import java.awt.Graphics;
import java.util.Vector;

/**
 * One page of the message board: paragraphs stacked top to bottom and centred as a block inside
 * the board's inner border, shown for getDisplayTime() milliseconds.
 * The board's thread resizes pages while the event thread paints them, so both are synchronized.
 */
public class NithPage {

    // The board draws its inner border 4 pixels in; text keeps a few more pixels away from it.
    private static final int MARGIN = 10;
    private static final int PARAGRAPH_GAP = 4;

    private Vector paragraphs = new Vector();
    private int width = 0;
    private int height = 0;
    private int displayTime = 20000;

    public NithPage() {
    }

    public synchronized void addParagraph(NithParagraph p) {
        // Before the first setSize the width is 0, so the paragraph is stored unwrapped and
        // receives its width when setSize runs.
        if (width > 0) {
            p.setParameters(width, MARGIN);
        }
        paragraphs.addElement(p);
    }

    /**
     * Re-wraps every paragraph to the board width less the margins. A paragraph re-wraps only
     * when that width changes.
     */
    public synchronized void setSize(int w, int h) {
        width = w;
        height = h;

        for (int i = 0; i < paragraphs.size(); i++) {
            ((NithParagraph) paragraphs.elementAt(i)).setParameters(w, MARGIN);
        }
    }

    public synchronized void drawPage(Graphics g) {
        int total = 0;

        for (int i = 0; i < paragraphs.size(); i++) {
            total += ((NithParagraph) paragraphs.elementAt(i)).getTotalHeight();
        }

        if (paragraphs.size() > 1) {
            total += (paragraphs.size() - 1) * PARAGRAPH_GAP;
        }

        // Centred vertically when the text fits, otherwise it starts at the top margin.
        int y = MARGIN;

        if ((height > 0) && (total < height - 2 * MARGIN)) {
            // Example: a height of 200 and a block of 80 give y = 60, which leaves 60 pixels above
            // and below the block.
            y = (height - total) / 2;
        }

        // A copy of the Graphics takes the clip and the translations, so the caller's Graphics is
        // left unchanged; the copy is disposed at the end.
        Graphics g2 = g.create();

        // Text that does not fit is cut at the inner border instead of drawing over it.
        if ((width > 0) && (height > 0)) {
            g2.clipRect(5, 5, width - 10, height - 10);
        }

        g2.translate(0, y);

        for (int i = 0; i < paragraphs.size(); i++) {
            NithParagraph p = (NithParagraph) paragraphs.elementAt(i);
            p.drawParagraph(g2);
            g2.translate(0, p.getTotalHeight() + PARAGRAPH_GAP);
        }

        g2.dispose();
    }

    public void setDisplayTime(int ms) {
        displayTime = ms;
    }

    public int getDisplayTime() {
        return displayTime;
    }
}
