package client.gui.nith;

import java.awt.Graphics;
import java.util.Vector;

/**
 * a paragraph, consisting of lines and words. Each line has a fixed size width
 * (and variable height depending on the font etc). This class is responsible
 * for breaking original strings into words, which then make up lines, which
 * make up a paragraph.
 */

public class NithParagraph {
	public static int LEFT = 1;
	public static int RIGHT = 2;
	public static int CENTER = 3;

	int alignment;
	int xLeft = 2, xRight = 2;
	int writtenLineWidth;
	Vector originalStrings = new Vector();
	Vector lines = new Vector();

	public NithParagraph() {
		this(100, CENTER);
	}

	public NithParagraph(int maxWith) {
		this(maxWith, CENTER);
	}

	public NithParagraph(int maxWith, int align) {
		// The usable line width leaves out both margins, so the default width of 100 with margins
		// of 2 gives 96.
		writtenLineWidth = maxWith - xLeft - xRight;
		alignment = align;
	}

	public void setParameters(int maxWith) {
		setParameters(maxWith, xLeft, xRight);
	}

	public void setParameters(int maxWith, int l) {
		setParameters(maxWith, l, l);
	}

	// a width change forces the whole paragraph to be re-arranged.
	public void setParameters(int maxWith, int left, int right) {
		xLeft = left;
		xRight = right;
		// Lines are re-wrapped only when the usable width changes, so new margins that keep the
		// same inner width leave the lines as they are.
		int old = writtenLineWidth;
		writtenLineWidth = maxWith - xLeft - xRight;
		if (old != writtenLineWidth)
			reArrangeLines();
	}

	public void reArrangeLines() {
		// Lines are rebuilt from the stored originals, and passing false stops those originals
		// from being stored a second time.
		lines.removeAllElements();
		for (int i = 0; i < originalStrings.size(); i++)
			addNithString((NithString) originalStrings.elementAt(i), false);
	}

	public void addNithString(NithString ns) {
		addNithString(ns, true);
	}

	public void addNithString(NithString ns, boolean add2Original) {
		if (add2Original)
			originalStrings.addElement(ns);
		NithLine2 line, currentLine;
		if (lines.isEmpty()) { // no line in the vector yet
			line = new NithLine2(writtenLineWidth);
			lines.addElement(line);
		} else if (((NithLine2) lines.lastElement()).isFull()) {
			line = new NithLine2(writtenLineWidth);
			lines.addElement(line);
		} else
			line = ((NithLine2) lines.lastElement());

		// if not all the Nith string can fit under a line, then it should spill
		// to the next
		// line (and if neccesary the next one, until all of the string fits).
		// all lines exceptf the
		// last one are full!
		String remaining = line.addNithString(ns);
		while (!remaining.equals("")) { // spill over not complete yet!
			// Each spilled piece keeps the font and colour of the string it came from.
			currentLine = new NithLine2(writtenLineWidth);
			lines.addElement(currentLine);
			remaining = currentLine.addNithString(new NithString(remaining, ns
					.getFont(), ns.getForeground()));
		}
	}

	public void drawParagraph(Graphics g) {
		NithLine2 line;
		int x = xLeft, y = 0;
		for (int i = 0; i < lines.size(); i++) {
			line = (NithLine2) lines.elementAt(i);
			x = xLeft;
			// With 96 usable and a line 60 wide, RIGHT gives x = 96 - 60 + 2 = 38 and CENTER gives
			// 18 + 2 = 20.
			if (alignment == RIGHT)
				x = writtenLineWidth - line.getLineWidth() + xLeft;
			else if (alignment == CENTER)
				x = (writtenLineWidth - line.getLineWidth()) / 2 + xLeft;

			line.drawLine(g, x, y);
			y += line.getHeight();
		}
	}

	public int getTotalHeight() {
		int h = 0;
		for (int i = 0; i < lines.size(); i++)
			h += ((NithLine2) lines.elementAt(i)).getHeight();
		return h;
	}

	public String toString() {
		NithLine2 line;
		String s = "";
		for (int i = 0; i < lines.size(); i++) {
			line = (NithLine2) lines.elementAt(i);
			s = new StringBuffer(s).append("line # ").append(
					Integer.toString(i)).append(" ").append(line.toString())
					.append("\n").toString();
		}
		return s;
	}
}
