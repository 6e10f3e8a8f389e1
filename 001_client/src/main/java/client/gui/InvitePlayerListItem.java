package client.gui;

import client.ClientContextManager;
import client.games.Player;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithMenu;
import client.gui.nith.NithMenuItem;
import client.gui.nith.PlayerListItem;

import common.NithEvent;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * <p>Description: For each player of the list Invite Player List Item created and added to the list </p>
 */
public class InvitePlayerListItem extends PlayerListItem {

    private NithMenu inviteMenu;
    private NithMenuItem playerInfoMI, inviteMI;

    private int tableID;
    /**
     * The dialog's own playersVector, not a copy; removing from it here changes what the dialog
     * lists when it is rebuilt.
     */
    private Vector playerVector;

    public InvitePlayerListItem(NithListPanel list, Player p, int tableID, Vector playerVector) {

        super(list, p, tableID);

        // set table id
        this.tableID = tableID;

        this.playerVector = playerVector;

        // initialize menus
        inviteMenu = new NithMenu("");

        inviteMI = new NithMenuItem(ClientContextManager.getString("dialog.operator_invite.invite_player",
                2));

        playerInfoMI = new NithMenuItem(ClientContextManager.getString("nav.actions.detailed_info",
                2));

        inviteMenu.add(inviteMI);
        inviteMenu.add(playerInfoMI);

        inviteMI.addActionListener(aSymAction);
        playerInfoMI.addActionListener(aSymAction);
    }

    public void mouseRightClicked(int x, int y) {

        // The menu opens first. The item is then marked selected, so a following dialog action
        // sees this player.
        inviteMenu.show(this, x, y);

        // set me as selected
        if (!selected) {

            listPanel.setSelectedItem(this);

            selected = true;

            repaint();
        }
    }

    public void mouseDoubleClicked(int x, int y) {

        // A double click invites at once, with no menu or confirmation.
        invitePlayer();
    }

    public void otherActionPerformed(ActionEvent event) {

        Object object = event.getSource();

        if (object == inviteMI) {

            inviteMI_ActionPerformed(event);
        }
        else if (object == playerInfoMI) {

            playerInfoMI_ActionPerformed(event);
        }
    }

    void inviteMI_ActionPerformed(ActionEvent event) {

        invitePlayer();
    }

    void playerInfoMI_ActionPerformed(ActionEvent event) {

        ClientContextManager.getClientContextManager().showDetailedInfoDialog(this, getPlayer());
    }

    public void invitePlayer() {
        // remove it from the list
        listPanel.removeList(getPlayer().getLogin());

        // remove it from the Players Vector
        for (int i = 0; i < playerVector.size(); i++) {

            Player px = (Player) playerVector.elementAt(i);

            // Logins are compared ignoring case; only the first match is removed.
            if (getPlayer().getLogin().equalsIgnoreCase(px.getLogin())) {

                playerVector.removeElementAt(i);
                break;
            }
        }

        // operator invites player event
        NithEvent ne = new NithEvent(3302);

        // destination table of the invited player(s)
        ne.setDestination(tableID);

        // string field zero field is the receiver invited player
        ne.setString(0, getPlayer().getLogin());

        // write the event
        ClientContextManager.writeEvent(ne);
    }
}
