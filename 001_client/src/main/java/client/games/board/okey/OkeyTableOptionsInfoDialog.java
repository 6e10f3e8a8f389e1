/*
 * A non-modal dialog showing a table's Okey options in an OkeyOptionsPanel across the top 200
 * pixels. When showSpectator is true, it also lists the table's watchers below a heading that
 * paint draws. The constructor lays out every component with fixed coordinates, and paint only
 * adds the heading and its underline. All sizes depend on showSpectator, so the dialog height, the
 * list position and the close button position have to change together.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.games.Player;
import client.games.Table;
import client.gui.nith.NithDialog;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithTheme;
import client.gui.nith.PlayerListItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.Vector;

public class OkeyTableOptionsInfoDialog extends NithDialog{

  private OkeyOptionsPanel okeyOptionsPanel;
	private Table table;
	private boolean showSpectator;
  private OkeyTableOptions tableOptions;
  private NithListPanel spectatorList;

	private Font normalFont;
	private Font titleFont;
	private Color lineColor;
	private Color titleColor;
	private Color textColor;

  public OkeyTableOptionsInfoDialog(Frame parent,String s,Table table,boolean showSpectator) {
		super(parent, s, false);
		this.showSpectator = showSpectator;
		// With watchers shown, the height is 200+84+90 = 374 pixels; without them it is 260.
		setSizeWithoutInsets(250, showSpectator ? 200 + 84 + 90 :260);
		this.table = table;
		tableOptions = (OkeyTableOptions)table.getTableOptions();

		NithTheme theme = NithTheme.getTheme();
		normalFont = theme.getDefaultFont();
		titleFont = theme.getLargeFont();
		titleColor = new Color(0x800000);
		lineColor = new Color(0x800000);
		textColor = new Color(0x000080);

		okeyOptionsPanel = new OkeyOptionsPanel(tableOptions);
		dialogPanel.add(okeyOptionsPanel);
		okeyOptionsPanel.setBounds(0, 0, 250, 200);

		if (showSpectator) {
			String login = ClientContextManager.getString("general.login", 2);
			String point = ClientContextManager.getString("general.point", 2);

			String[] columnNames = {login, point};		
			String[] sortByStr = {"LOGIN","POINT"};
			int[] seperatorLineX = {0,-52};
			spectatorList = new NithListPanel(columnNames, seperatorLineX, sortByStr, true);
			dialogPanel.add(spectatorList);
			spectatorList.setBounds(0, 230, 220, 90);
			centerComponent(spectatorList);

			Vector watchers = table.getWatchers();
			for (int i = 0; i < watchers.size(); i++) {
				// Each watcher is wrapped on its own, so a failure on one element is printed and
				// that element is skipped while the rest are still added.
				try {
					PlayerListItem playerListItem = new PlayerListItem(spectatorList, (Player) (watchers.elementAt(i)), 0);
					spectatorList.addList(playerListItem, true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}

		button1.setLabel(ClientContextManager.getString("general.close", 2));
		// The close button sits at y 335 below the list, which ends at 230+90 = 320, or at y 220
		// when there is no list.
		button1.setBounds(0,showSpectator ? 335 : 220, 75, 24);
		centerComponent(button1);

	}

  public void paint(Graphics g) {
		super.paint(g);

		if (showSpectator) {
			Dimension d = getSize();
			// Translating by the insets makes drawing coordinates match the content area used by
			// setBounds. The heading's baseline is at 215 and its line at 220, just above the list
			// at 230. The translation is undone at the end.
			g.translate(insets.left, insets.top);
			g.setColor(titleColor);
			int y = 200 + 15;
			g.setFont(titleFont);
			g.drawString(ClientContextManager.getString("general.wathers", 2) + ":", 11, y);
			g.setColor(lineColor);
			y += 5;
			g.drawLine(10, y, d.width - (2 * 10), y);
			g.setColor(textColor);
			g.translate(-insets.left, -insets.top);
		}
	}
}
