/*
 * Draws a six-cell legend of player rating levels in the theme's rating colours, and switches on
 * each timer tick between the level names and the numeric rating ranges. The constructor builds
 * the range texts from the theme's boundary ratings and starts the Timer; timerFired toggles
 * isShowingRatings and repaints, while stopAnimation or finalize stop the Timer.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.gui.util.Timer;
import client.gui.util.TimerEvent;
import client.gui.util.TimerListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class NithRatingPanel extends Component implements TimerListener {

	private Timer timer;

	private int delay = 5000;
	private String[] labels = {
			ClientContextManager.getString("ratings.level1", 2),
			ClientContextManager.getString("ratings.level2", 2),
			ClientContextManager.getString("ratings.level3", 2),
			ClientContextManager.getString("ratings.level4", 2),
			ClientContextManager.getString("ratings.level5", 2),
			ClientContextManager.getString("ratings.level6", 2) };
	private Color[] colors;
	private int[] ratings;
	private String[] ratingLabels = new String[6];

	private FontMetrics fm;
	private Font font;

	private boolean isShowingRatings = false;
	private Color borderColor;

	public NithRatingPanel() {
		NithTheme theme = NithTheme.getTheme();
		// Needs at least four boundaries and six colours, one colour per cell.
		ratings = theme.getBoundaryRatings();
		colors = theme.getPlayerRatingColors();
		borderColor = theme.getBorderColor();
		font = new Font("Arial", Font.PLAIN, 12);
		setFont(font);
		fm = getFontMetrics(getFont());
		ratingLabels[0] = "0";
		// Range example: with boundaries 100, 200, 300 and 400 the labels read 0, 1-99, 100-199,
		// 200-299, 300-399 and 400+.
		ratingLabels[1] = new StringBuffer("1-").append(
				Integer.toString(ratings[0] - 1)).toString();
		ratingLabels[2] = new StringBuffer(Integer.toString(ratings[0])).append(
				"-").append(Integer.toString(ratings[1] - 1)).toString();
		ratingLabels[3] = new StringBuffer(Integer.toString(ratings[1])).append(
				"-").append(Integer.toString(ratings[2] - 1)).toString();
		ratingLabels[4] = new StringBuffer(Integer.toString(ratings[2])).append(
				"-").append(Integer.toString(ratings[3] - 1)).toString();
		ratingLabels[5] = new StringBuffer(Integer.toString(ratings[3])).append(
				"+").toString();
		startAnimation();
	}

	public void paint(Graphics g) {
		int yOffset = (15 - fm.getHeight()) / 2 + fm.getLeading()
				+ fm.getAscent();
		int x = 0;
		int y = 0;
		for (int i = 0; i < 6; i++) {
			g.setColor(colors[i]);
			// Cells are 70 by 15 pixels but step 69 across and 14 down, so neighbouring cells
			// overlap by one pixel; cells 0 to 2 form the top row and cells 3 to 5 the bottom row.
			g.fillRect(x, y, 70, 15);
			String l = labels[i];
			if (isShowingRatings)
				l = ratingLabels[i];
			g.setColor(Color.white);
			g.setFont(font);
			// Centres the text horizontally in the 70 pixel cell.
			int xOffset = (70 - fm.stringWidth(l)) / 2;
			g.drawString(l, x + xOffset, y + yOffset - 1);
			if (i == 2) {
				x = 0;
				y += 14;
			} else
				x += 69;
		}
	}

	public void startAnimation() {
		// A running timer is left as it is; otherwise a new one starts, and the panel goes back to
		// showing level names first.
		if (timer == null || !timer.isRunning()) {
			timer = new Timer(this, delay, true);
			isShowingRatings = false;
		}
	}

	public void stopAnimation() {
		if (timer != null) {
			timer.stopTimer();
			timer = null;
		}
	}

	public boolean isRunning() {
		if (timer != null && timer.isRunning())
			return true;
		return false;
	}

	public String getListenerName() {
		return "Rating Panel";
	}

	public void timerFired(TimerEvent event) {
		isShowingRatings = !isShowingRatings;
		repaint();
	}

	/**
	 * Stops any timer still held when the panel is collected.
	 */
	public void finalize() {
		if (timer != null)
			timer.stopTimer();
		try {
			super.finalize();
		} catch (Throwable e) {
		} // will not occur
	}
}
