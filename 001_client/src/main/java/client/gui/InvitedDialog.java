package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;

import common.NithEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Description: Invited dialog for players
 */
public class InvitedDialog extends NithDialog {

    private NithLabel tableLabel;
    private NithCheckbox declineAll;

    private int tableID;
    private byte lobbyID;

    // invite operator login
    private String invitingOp;

    /**
     * Constructor for InvitedDialog
     *
     * @param parent          parent panel
     * @param invitingOp      inviting operator login
     * @param tableID         table id
     * @param lobbyID         lobby id of the source table
     * @param yOffset startin y position for checkbox and buttons
     */
    protected InvitedDialog(Frame parent,
                            String invitingOp,
                            int tableID,
                            byte lobbyID,
                            int yOffset) {

        super(parent, ClientContextManager.getString("dialog.invited_player.title",
                2), false);

        setSizeWithoutInsets(250, 330);

        // inviting operator
        this.invitingOp = invitingOp;

        // set table id (destination)
        this.tableID = tableID;

        // set lobby id (destination)
        this.lobbyID = lobbyID;

        // this dialog can not be closeable
        closeable = false;

        // Index 0 is the operator login and index 1 is the table id; the order must match the
        // placeholders of the format string.
        Object[] arguments = new Object[2];
        arguments[0] = invitingOp;
        arguments[1] = new Integer(tableID);

        final String tableLabelStr = ClientContextManager.formatString("dialog.invited_player.you_are_invited",
                2, arguments);

        tableLabel = new NithLabel(tableLabelStr);

        dialogPanel.add(tableLabel);
        tableLabel.setBounds(10, 10, 230, 40);

        declineAll = new NithCheckbox(ClientContextManager.getString("dialog.invited_player.decline_all_invitations",
                2));

        dialogPanel.add(declineAll);
        // The caller chooses yOffset; the checkbox goes there and both buttons sit 30 px below it.
        declineAll.setBounds(20, yOffset, declineAll.getPreferredSize().width, declineAll.getPreferredSize().height);

        button1.setLabel(ClientContextManager.getString("general.accept",
                2));

        button1.setBounds(0, yOffset + 30, 80, 24);
        button2.setLabel(ClientContextManager.getString("general.reject",
                2));


        button2.setBounds(0, yOffset + 30, 80, 24);

        // center the buttons
        centerComponents(button1, button2);
    }

    // accpet invite
    public void button1_actionPerformed(ActionEvent event) {

        // Saved on both accept and reject: a checked box turns further invitations off.
        contextManager.setInvite(!declineAll.getState());

        // Accept and reject send the same event 3106. Byte 0 tells them apart (1 accept, 2
        // reject); byte 1 is the lobby, int 0 the table and string 0 the inviting operator.
        NithEvent ne = new NithEvent(3106);

        ne.setByte(0, (byte) 1);
        ne.setByte(1, lobbyID);
        ne.setInt(0, tableID);
        ne.setString(0, invitingOp);

        ClientContextManager.writeEvent(ne);

        closeDialog();
    }

    // decline invite
    public void button2_actionPerformed(ActionEvent event) {

        contextManager.setInvite(!declineAll.getState());

        NithEvent ne = new NithEvent(3106);

        // Value 2 marks the reply as a rejection; the other fields match the accept reply.
        ne.setByte(0, (byte) 2);
        ne.setByte(1, lobbyID);
        ne.setInt(0, tableID);
        ne.setString(0, invitingOp);

        ClientContextManager.writeEvent(ne);

        closeDialog();
    }
}
