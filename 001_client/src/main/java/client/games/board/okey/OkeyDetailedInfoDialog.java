/*
 * Adds Okey results to the shared detailed player info dialog. It shows rating, rated game count
 * and the number of 1st to 4th place finishes as labels in one column, then centres the inherited
 * second button.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.games.Player;
import client.gui.DetailedInfoDialog;
import client.gui.nith.NithLabel;

import java.awt.Frame;

public class OkeyDetailedInfoDialog extends DetailedInfoDialog {
	private NithLabel pointsLabel;
	private NithLabel ratedGameLabel;
	private NithLabel firstPlaceLabel;
	private NithLabel secondPlaceLabel;
	private NithLabel thirdPlaceLabel;
	private NithLabel fourthPlaceLabel;
	public OkeyDetailedInfoDialog(Frame parent, Player p) {
		super(parent, p, 190);
		setSizeWithoutInsets(250, 314);
		// The cast requires the player's stats to be an OkeyGameStats; a player built by
		// OkeyDataReaderAndWriter.parsePlayerFromNithEvent meets this.
		OkeyGameStats gameStats = (OkeyGameStats)p.getGameStats();

		// Labels are stacked 20 pixels apart from y 60 to y 160, all at x 20 and 150 wide.
		pointsLabel = new NithLabel(ClientContextManager.getString("dialog.detailed_info.point",2) + ": " + gameStats.getCurrentGameRate());
		dialogPanel.add(pointsLabel);
		pointsLabel.setBounds(20, 60, 150, 20);
		ratedGameLabel = new NithLabel(ClientContextManager.getString("dialog.detailed_info.rated_games",2) + ": " + gameStats.getNumberOfRatedGames());
		dialogPanel.add(ratedGameLabel);
		ratedGameLabel.setBounds(20, 80, 150, 20);
		firstPlaceLabel = new NithLabel(ClientContextManager.getString("dialog.detailed_info.first_amount",2) + ": " + gameStats.getNumberOf1st());
		dialogPanel.add(firstPlaceLabel);
		firstPlaceLabel.setBounds(20, 100, 150, 20);
		secondPlaceLabel = new NithLabel(ClientContextManager.getString("dialog.detailed_info.second_amount",2) + ": " + gameStats.getNumberOf2nd());
		dialogPanel.add(secondPlaceLabel);
		secondPlaceLabel.setBounds(20, 120, 150, 20);
		thirdPlaceLabel = new NithLabel(ClientContextManager.getString("dialog.detailed_info.third_amount",2) + ": " + gameStats.getNumberOf3rd());
		dialogPanel.add(thirdPlaceLabel);
		thirdPlaceLabel.setBounds(20, 140, 150, 20);
		fourthPlaceLabel = new NithLabel(ClientContextManager.getString("dialog.detailed_info.fourth_amount",2) + ": " + gameStats.getNumberOf4th());
		dialogPanel.add(fourthPlaceLabel);
		fourthPlaceLabel.setBounds(20, 160, 150, 20);

		centerComponent(button2);
	}
}
