/*
 * Draws one okey table's entry in a table list, on top of what TablePanelItem paints.
 * updateStrings caches localized labels and must run before paint uses them. paint reads the
 * table's OkeyTableOptions each time and draws the end score with the rated label, coloured
 * letters for three options, a key mark when an invitation is needed, and then either the table
 * name or the rating range. infoButton_actionPerformed opens an options dialog titled with the
 * table id.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.games.Table;
import client.gui.nith.NithContainer;
import client.gui.nith.NithTablePanel;
import client.gui.nith.TablePanelItem;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;

public class OkeyTablePanelItem extends TablePanelItem {

	private String ratedString, startPointAbrv, ratingRangeAbrv;

	public OkeyTablePanelItem(NithTablePanel b, Table t) {

		super(b, t, 4);

		// Runs at construction so the labels are ready before the first paint; the options must be
		// OkeyTableOptions or the cast throws ClassCastException.
		updateStrings();
	}

	public void updateStrings() {

		OkeyTableOptions tto = (OkeyTableOptions)table.getTableOptions();
		ratedString  = (tto.isRated() ?
			ClientContextManager.getString("table.rated", 2) : ClientContextManager.getString("table.unrated", 2));
		startPointAbrv = ClientContextManager.getString("lobby.table.start_point_abrv", 3);
		ratingRangeAbrv  = ClientContextManager.getString("table.rating_range_abrv", 2);

	}

	public void paint(Graphics g) {

		super.paint(g);

		OkeyTableOptions tto = (OkeyTableOptions)table.getTableOptions();

		g.setFont(defaultFont);
		g.setColor(Color.black);
		// With getEndsAt 20 this draws the start-point label, ": 20", two spaces and the rated
		// label at (32, 15).
		g.drawString(new StringBuffer(String.valueOf(startPointAbrv)).append(": ").append(Integer.toString(tto.getEndsAt())).append("  ").append(ratedString).toString(), 32, 15);
		g.setFont(largeFont);
		//3 individual options
		if (tto.isEsli()){
			g.setColor(Color.blue.brighter());
			g.drawString("2", 119+6, 15);
		}
		if (tto.isGostergeli()){
			g.setColor(Color.green.darker());
			g.drawString("G", 134+6, 15);
		}
		if (tto.isRenk()){
			g.setColor(Color.red.brighter());
			g.drawString("R", 149+6, 15);
		}

		if (tto.isInviteNeeded()) {
			// keyX is the x offset of a small key mark: a 6-pixel ring, a shaft and a
			// tooth.
			int keyX = 170;
			g.setColor(Color.red.darker());
			g.fillOval(keyX, 4, 6, 6);
			g.fillRect(keyX+2, 7, 2, 8);
			g.fillRect(keyX, 13, 2, 2);
		}

		g.setFont(defaultFont);

		// A table name takes precedence; the rating range is drawn only when the name is null, and
		// the name is cut to fit the width minus 35.
		if (tto.getTableName() != null) {
			g.setColor(Color.red.brighter());
			String tName = NithContainer.fitLabel(tto.getTableName(), getSize().width - 35, this, defaultFont);
			g.drawString(tName, 4, 35);
		}

		else

		if (tto.isRatingLimited()) {
			g.setColor(Color.black);
			g.drawString(new StringBuffer(String.valueOf(ratingRangeAbrv)).append(": ").append(Integer.toString(tto.getLowerRatingBound())).append("-").append(Integer.toString(tto.getUpperRatingBound())).toString(), 37, 27);
		}

	}

	public void infoButton_actionPerformed() {
		// For table 7 the title is "7. " followed by the localized table-options text.
		String title = new StringBuffer(Integer.toString(table.getTableID())).append(". ").append(ClientContextManager.getString("table.table_options",2)).toString();
		new OkeyTableOptionsInfoDialog((Frame)ClientContextManager.getWindow(this), title, table, true).show();
	}

}
