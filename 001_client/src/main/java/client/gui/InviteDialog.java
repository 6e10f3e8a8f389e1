package client.gui;

import client.ClientContextManager;
import client.games.Player;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithDialog;
import client.gui.nith.NithListPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

/**
 * <p>Description: </p>
 * <p> Invite dialog for operators. Dialog is for invite players to the tables </p>
 */
public class InviteDialog extends NithDialog {

    private NithListPanel playerList;
    private NithCheckbox showPlayingPlayers;
    /**
     * Holds every added player, playing or not. The list shows a subset of it. The same Vector is
     * handed to each list item, which removes a player once invited.
     */
    private Vector playersVector = new Vector();

    private int tableID;

    public InviteDialog(Frame parent, int tableID) {

        super(parent, ClientContextManager.getString("dialog.operator_invite.title",
                2), false);

        setSizeWithoutInsets(260, 304);

        // set table id (destination)
        this.tableID = tableID;

        // Starts unchecked, matching addPlayer, which lists only players not at a table.
        showPlayingPlayers = new NithCheckbox(ClientContextManager.getString("dialog.operator_invite.show_playing_players",
                2), false);

        dialogPanel.add(showPlayingPlayers);
        showPlayingPlayers.setBounds(20, 20, showPlayingPlayers.getPreferredSize().width, 20);
        showPlayingPlayers.addItemListener(lSymItem);

        String login = ClientContextManager.getString("general.login", 2);
        String point = ClientContextManager.getString("general.point", 2);

        // Column titles
        String colTitles[] = new String[]{login, point};

        // These objects are sorted by string value, be sure to provide
        // hashable object's string value is sorted in relation to those.
        String sortByObjects[] = new String[]{"LOGIN", "POINT"};

        // These are the positions of the seperator lines in the columns
        int x[] = new int[]{0, -52};

        // Creating list panel
        playerList = new NithListPanel(colTitles, x, sortByObjects, true);

        dialogPanel.add(playerList);
        playerList.setBounds(20, 50, 220, 200);

        button1.setLabel(ClientContextManager.getString("dialog.operator_invite.invite_player",
                2));

        button1.setBounds(0, 260, 80, 24);
        button2.setLabel(ClientContextManager.getString("general.close",
                2));

        button2.setBounds(0, 260, 80, 24);

        // center the buttons
        centerComponents(button1, button2);
    }

    public void addPlayer(Player p) {

        playersVector.addElement(p);

        // The player is always stored, but listed only when idle. It is added unsorted; show()
        // sorts before display.
        if (!p.isPlayingAtAnyTable()) {

            InvitePlayerListItem inviteListItem = new InvitePlayerListItem(playerList, p, tableID, playersVector);
            playerList.addList(inviteListItem, false);
        }
    }

    public void show() {

        // Sorted here because addPlayer inserts without sorting.
        playerList.sortListByDefaultValue();
        super.show();
    }

    public void button1_actionPerformed(ActionEvent event) {

        // The cast holds because every item this dialog adds is an InvitePlayerListItem. Null
        // means nothing is selected.
        InvitePlayerListItem selectedItem = (InvitePlayerListItem) playerList.getSelectedItem();

        // nothing selected, nobody to invite
        if (selectedItem != null)
            selectedItem.invitePlayer();
    }

    public void onItemStateChanged(ItemEvent event) {

        Object object = event.getSource();

        if (object == showPlayingPlayers)
            showPlayingPlayers_ItemStateChanged(event);

    }

    public void showPlayingPlayers_ItemStateChanged(ItemEvent event) {

        // Rebuilt from playersVector, so players already invited do not come back.
        playerList.removeAllList();

        // show all users, even they are playing
        if (showPlayingPlayers.getValue()) {

            for (int i = 0; i < playersVector.size(); i++) {

                Player p = (Player) playersVector.elementAt(i);

                InvitePlayerListItem inviteListItem = new InvitePlayerListItem(playerList, p, tableID, playersVector);
                // True re-sorts the list after each insertion.
                playerList.addList(inviteListItem, true);
            }
        }

            // show only users who are not playing
        else {

            for (int i = 0; i < playersVector.size(); i++) {

                Player p = (Player) playersVector.elementAt(i);

                if (!p.isPlayingAtAnyTable()) {
                    InvitePlayerListItem inviteListItem = new InvitePlayerListItem(playerList, p, tableID, playersVector);
                    playerList.addList(inviteListItem, true);
                }
            }
        }
    }
}
