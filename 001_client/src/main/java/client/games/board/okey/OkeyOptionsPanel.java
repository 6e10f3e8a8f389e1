/*
 * Draws a read-only summary of an Okey table's options in two titled sections: game options, then
 * table options. Each section has a title, an underline across the panel's width and one text line
 * per option, with y moving down as it goes. yOffset sets the baseline of the first title. Child
 * components are painted on top after the text.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.gui.nith.NithTheme;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class OkeyOptionsPanel extends Container {
	private OkeyTableOptions tableOptions;
	private Font normalFont;
	private Font titleFont;
	private Color lineColor;
	private Color titleColor;
	private Color textColor;
	private ClientContextManager contextManager;
	public int yOffset = 20;
	public OkeyOptionsPanel(OkeyTableOptions options) {
		super();
		this.setLayout(null);
		tableOptions = options;
		NithTheme theme = NithTheme.getTheme();
		normalFont = theme.getDefaultFont();
		titleFont = theme.getLargeFont();
		titleColor = new Color(128, 0, 0);
		lineColor = new Color(128, 0, 0);
		textColor = new Color(0, 0, 128);
		contextManager = ClientContextManager.getClientContextManager();
	}
	public void update(Graphics g) {
		// Calls paint directly instead of the inherited update.
		paint(g);
	}
	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(titleColor);
		int y = yOffset;
		g.setFont(titleFont);
		g.drawString(ClientContextManager.getString("table.game_options",2) + ":", 11, y);
		g.setColor(lineColor);
		// Spacing: 5 pixels from a title to its line, 20 to the first text line, 15 between text
		// lines, and 30 before the next title.
		y+=5;
		g.drawLine(10, y, d.width-10, y);
		g.setColor(textColor);
		y+=20;
		g.setFont(normalFont);
		String s = tableOptions.isRated() ? ClientContextManager.getString("table.rated",2) : ClientContextManager.getString("table.unrated",2);
		g.drawString(s, 15, y);
		y+=15;
		g.drawString(ClientContextManager.getString("game.starting_point",3) + ": " + tableOptions.getEndsAt(), 15, y);
		y+=15;
		s = tableOptions.isEsli() ? ClientContextManager.getString("game.with_partner",3) : ClientContextManager.getString("game.without_partner",3);
		g.drawString(s, 15, y);
		y+=15;
		s = tableOptions.isGostergeli() ? ClientContextManager.getString("game.signal_allowed",3) : ClientContextManager.getString("game.signal_not_allowed",3);
		g.drawString(s, 15, y);
		y+=15;
		s = tableOptions.isRenk() ? ClientContextManager.getString("game.color_allowed",3) : ClientContextManager.getString("game.color_not_allowed",3);
		g.drawString(s, 15, y);
		// table options
		g.setColor(titleColor);
		y+=30;
		g.setFont(titleFont);
		g.drawString(ClientContextManager.getString("table.table_options",2) + ":", 11, y);
		g.setColor(lineColor);
		y+=5;
		g.drawLine(10, y, d.width-10, y);
		g.setColor(textColor);
		y+=20;
		g.setFont(normalFont);
		s = ClientContextManager.getString("table.rating_range",2)+": ";
		// A limited range shows as lower-upper, for example "1200-1500". Without a limit it shows
		// "---".
		if(tableOptions.isRatingLimited()) {
			s = s + Integer.toString(tableOptions.getLowerRatingBound()) + "-" + Integer.toString(tableOptions.getUpperRatingBound());
		} else {
			s = s + "---";
		}
		g.drawString(s, 15, y);
		y+=15;
		s = tableOptions.isInviteNeeded() ? ClientContextManager.getString("table.invite_only",2) : ClientContextManager.getString("table.everyone_welcome",2);
		g.drawString(s, 15, y);
		y+=15;
		s = tableOptions.isWatchersAllowed() ? ClientContextManager.getString("table.watchable",2) : ClientContextManager.getString("table.not_watchable",2);
		g.drawString(s, 15, y);
		// Child components are drawn last, so they appear above the text.
		super.paint(g);
	}
	public void drawOptions() {
		
	}
}
