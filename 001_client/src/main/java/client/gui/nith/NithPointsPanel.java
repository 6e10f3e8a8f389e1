/*
 * Draws a match score table: a title row, up to four player rows with logins on the left, and one
 * narrow column for each call to addPoints on the right, scrolled sideways by a horizontal
 * scrollbar along the top. addPoints stores each column as four space-separated numbers and widens
 * every column when a new value does not fit; paint splits the numbers again with a
 * StringTokenizer. updateScrollBar, called from addPoints and doLayoutInternal, keeps scrollValue,
 * numberOfVisiblePoints and the scrollbar range in step. In esli mode the four rows merge into two
 * bands, and only the first two numbers of each column are drawn.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents a panel for the points/ladder screen. Unusually, this
 * has a horizontal scrollbar!!!
 */

public class NithPointsPanel extends NithContainer implements
		AdjustmentListener {

	private NithScrollbar horizontal;
	/**
	 * 1-based index of the first column shown; paint starts reading points at index scrollValue -
	 * 1.
	 */
	private int scrollValue = 1;
	private Color titleBgColor, titleFgColor, bgColor1, bgColor2, fgColor,
			disFgColor, borderColor;
	private FontMetrics fm;
	private int loginFieldWidth = 85;
	private int xOffset = 5;
	/**
	 * Pixel width of one column, including a 3 pixel gap; it only grows, until clearAll resets it.
	 */
	private int singlePointWidth = 5;
	/**
	 * How many columns fit to the right of the login field; doLayoutInternal recomputes it from
	 * the panel width, and so does addPoints when it widens the columns.
	 */
	private int numberOfVisiblePoints = 1;
	private String[] logins = new String[4];
	private Vector points = new Vector();
	private boolean esli = false; // this is true if the first line contains the partners name
	private String pointsString;

	public NithPointsPanel() {
		super(false);
		NithTheme theme = NithTheme.getTheme();
		setFont(theme.getDefaultFont());
		titleBgColor = theme.getPointsPanelTitleBgColor();
		titleFgColor = theme.getPointsPanelTitleFgColor();
		bgColor1 = theme.getPointsPanelBgColor1();
		bgColor2 = theme.getPointsPanelBgColor2();
		fgColor = theme.getPointsPanelFgColor();
		disFgColor = theme.getPointsPanelDisFgColor();
		borderColor = theme.getScrollbarBorderColor();
		add(horizontal = new NithScrollbar(Scrollbar.HORIZONTAL));
		horizontal.addAdjustmentListener(this);
		horizontal.setMinimum(1);
		horizontal.setMaximum(1);
		horizontal.setVisibleAmount(1);
		horizontal.setVisible(true);
		pointsString = ClientContextManager.getString("general.points", 2);
	}

	public void adjustmentValueChanged(AdjustmentEvent event) {
		scrollValue = event.getValue();
		repaint();
	}

	public void clearAll() { // needs to be called when starting a match
		scrollValue = 1;
		// numberOfVisiblePoints is not recomputed here, so it keeps the old column width's count
		// until the next layout or widening.
		singlePointWidth = 5;
		logins[0] = null;
		logins[1] = null;
		logins[2] = null;
		logins[3] = null;
		points.removeAllElements();
		horizontal.setMinimum(1);
		horizontal.setMaximum(1);
		repaint();
	}

	/**
	 * index must be 0 to 3; in esli mode 0 and 2 share the upper band and 1 and 3 share the lower
	 * one.
	 */
	public void setPlayer(String login, int index) {
		logins[index] = login;
		repaint();
	}

	// adds one column of points, widening the columns if a value does not fit.
	public void addPoints(int m11, int m12, int m21, int m22) {
		String s11 = Integer.toString(m11);
		String s12 = Integer.toString(m12);
		String s21 = Integer.toString(m21);
		String s22 = Integer.toString(m22);
		// Widening example: if the widest value is 20 pixels, 20 > 5 - 3, so singlePointWidth
		// becomes 23 and a 300 pixel wide panel then shows (300 - 85 - 2) / 23 = 9 columns.
		int max = Math.max(Math.max(fm.stringWidth(s11), fm.stringWidth(s12)),
				Math.max(fm.stringWidth(s21), fm.stringWidth(s22)));
		if (max > singlePointWidth - 3) {
			singlePointWidth = max + 3;
			numberOfVisiblePoints = (getSize().width - loginFieldWidth - 2)
					/ singlePointWidth;
		}
		points.addElement(new StringBuffer(s11).append(" ").append(s12).append(
				" ").append(s21).append(" ").append(s22).toString());
		// The view follows the new column only if it was already at the scrollbar's last value
		// before this column was added; otherwise it keeps its position while the range grows.
		if (scrollValue == horizontal.getMaximum() - 1)
			updateScrollBar(true);
		else
			updateScrollBar(false);
	}

	// set whether we are playing esli or not.
	public void setEsli(boolean e) {
		esli = e;
		repaint();
	}

	public void paint(Graphics g) {
		int width = getSize().width;
		int height = getSize().height;
		g.setColor(titleBgColor);
		// Fixed layout: the title band runs from y 1 to 14, then four 15 pixel rows start at 16,
		// 32, 48 and 64, and the frame ends at 79.
		g.fillRect(1, 1, width - 2, 14);
		if (!esli) {
			g.setColor(bgColor1);
			g.fillRect(1, 16, width - 2, 15);
			g.fillRect(1, 48, width - 2, 15);
			g.setColor(bgColor2);
			g.fillRect(1, 32, width - 2, 15);
			g.fillRect(1, 64, width - 2, 15);
		} else {
			g.setColor(bgColor1);
			g.fillRect(1, 16, width - 2, 31);
			g.setColor(bgColor2);
			g.fillRect(1, 48, width - 2, 31);
		}
		g.setColor(borderColor);
		g.drawRect(0, 0, width - 1, 79);
		g.drawLine(0, 15, width - 1, 15);
		g.drawLine(loginFieldWidth, 16, loginFieldWidth, 79);
		if (!esli) {
			g.drawLine(0, 31, width - 1, 31);
			g.drawLine(0, 47, width - 1, 47);
			g.drawLine(0, 63, width - 1, 63);
		} else
			g.drawLine(0, 47, width - 1, 47);

		g.setFont(getFont());
		// Centres the baseline in a 14 pixel band: half the spare height, plus leading and ascent.
		int yOffset = (14 - fm.getHeight()) / 2 + fm.getLeading()
				+ fm.getAscent();
		g.setColor(titleFgColor);
		g.drawString(pointsString, xOffset, yOffset + 1);
		if (!esli) {
			g.setColor(fgColor);
			yOffset = (15 - fm.getHeight()) / 2 + fm.getLeading()
					+ fm.getAscent();
			for (int i = 0; i < logins.length; i++) {
				if (logins[i] != null) {
					String sl = NithContainer.fitLabel(logins[i], loginFieldWidth
							- xOffset, this, getFont());
					g.drawString(sl, xOffset, 16 * (i + 1) + yOffset);
				}
			}
		} else { // is Esli!
			g.setColor(fgColor);
			// The spare height of a 31 pixel band is split into three equal gaps, so two logins
			// stack inside it.
			yOffset = (31 - 2 * fm.getHeight()) / 3;
			if (logins[0] != null) {
				String sl = NithContainer.fitLabel(logins[0], loginFieldWidth
						- xOffset, this, getFont());
				g.drawString(sl, xOffset, 16 + yOffset + fm.getLeading()
						+ fm.getAscent());
			}
			if (logins[2] != null) {
				String sl = NithContainer.fitLabel(logins[2], loginFieldWidth
						- xOffset, this, getFont());
				g.drawString(sl, xOffset, 16 + 2 * yOffset + fm.getHeight()
						+ fm.getLeading() + fm.getAscent());
			}
			if (logins[1] != null) {
				String sl = NithContainer.fitLabel(logins[1], loginFieldWidth
						- xOffset, this, getFont());
				g.drawString(sl, xOffset, 48 + yOffset + fm.getLeading()
						+ fm.getAscent());
			}
			if (logins[3] != null) {
				String sl = NithContainer.fitLabel(logins[3], loginFieldWidth
						- xOffset, this, getFont());
				g.drawString(sl, xOffset, 48 + 2 * yOffset + fm.getHeight()
						+ fm.getLeading() + fm.getAscent());
			}
		}

		g.setColor(disFgColor);
		// Draws at most numberOfVisiblePoints columns, starting at scrollValue - 1; older columns
		// use disFgColor, and only the last entry in points switches to fgColor.
		for (int i = scrollValue - 1; i < points.size()
				&& i < numberOfVisiblePoints + scrollValue - 1; i++) {
			if (i == points.size() - 1)
				g.setColor(fgColor);
			String s = (String) points.elementAt(i);
			StringTokenizer st = new StringTokenizer(s);
			if (!esli) {
				yOffset = (15 - fm.getHeight()) / 2 + fm.getLeading()
						+ fm.getAscent();
				for (int k = 0; k < 4; k++) {
					// Column i is placed at loginFieldWidth + 4 + (i - scrollValue + 1) *
					// singlePointWidth, so the first visible column always starts 4 pixels past
					// the login divider.
					g.drawString(st.nextToken(), loginFieldWidth + 4 + (i
							- scrollValue + 1)
							* singlePointWidth, 16 * (k + 1) + yOffset);
				}
			} else {
				yOffset = (31 - fm.getHeight()) / 2 + fm.getLeading()
						+ fm.getAscent();
				// Only two tokens are read per column in esli mode, one for each merged band.
				g.drawString(st.nextToken(), loginFieldWidth + 4 + (i
						- scrollValue + 1)
						* singlePointWidth, 16 + yOffset);
				g.drawString(st.nextToken(), loginFieldWidth + 4 + (i
						- scrollValue + 1)
						* singlePointWidth, 48 + yOffset);
			}
		}
		g.translate(loginFieldWidth, 0);
		horizontal.paint(g);
		g.translate(-loginFieldWidth + 16, 0);
	}

	public void setFont(Font f) {
		// fm has to follow the font because addPoints and paint measure text with it; the
		// constructor's setFont call is what first sets it.
		super.setFont(f);
		fm = getFontMetrics(getFont());
	}

	public void updateScrollBar(boolean goEnd) {
		if (points.size() > numberOfVisiblePoints) {
			horizontal.setMinimum(1);
			// Range example: 12 columns with 9 visible gives a maximum of 12 + 2 - 9 = 5; going to
			// the end sets scrollValue to 5, so paint draws indices 4 to 11 and ends on the newest
			// column.
			horizontal.setMaximum(points.size() + 2 - numberOfVisiblePoints);
			horizontal.setVisibleAmount(1);
			if (goEnd)
				scrollValue = points.size() + 2 - numberOfVisiblePoints;
			horizontal.setValue(scrollValue);
		} else {
			// All columns fit, so the range collapses to 1 and the view returns to the first
			// column.
			horizontal.setMinimum(1);
			horizontal.setMaximum(1);
			horizontal.setVisibleAmount(1);
			scrollValue = 1;
		}
		repaint();
	}

	public void doLayoutInternal() {
		int width = getSize().width;
		int height = getSize().height;
		numberOfVisiblePoints = (width - loginFieldWidth - 2)
				/ singlePointWidth;
		// The scrollbar lies over the title row, right of the login field, 16 pixels high.
		horizontal.setBounds(loginFieldWidth, 0, width - loginFieldWidth, 16);
		// false keeps the current scroll position while the range is recalculated for the new
		// width.
		updateScrollBar(false);
	}

}
