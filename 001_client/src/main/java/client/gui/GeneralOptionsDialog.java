package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * <p>Description: General options of Nith </p>
 * <p>Dialog that let user change general options of Nith</p>
 */
public class GeneralOptionsDialog extends NithDialog {

    /**
     * Checked means entered/left messages are shown in lobbies; it is loaded from and saved to the
     * context manager as-is.
     */
    NithCheckbox showJoinLeftMsgsCheckbox;   // checkbox for showing entered/left messages in lobbies messages
    NithCheckbox nicknameSelectionChecbox;   // checkbox for show nickname selection panel.

    public GeneralOptionsDialog(Frame parent) {

        super(parent, ClientContextManager.getString("dialog.general_options.title",
                2), false);

        setSizeWithoutInsets(350, 124);

        // Checkbox for enabling registered user entered/left messages in lobbies
        showJoinLeftMsgsCheckbox = new NithCheckbox(ClientContextManager.getString("dialog.general_options.show_join_left",
                2));
        dialogPanel.add(showJoinLeftMsgsCheckbox);
        showJoinLeftMsgsCheckbox.setBounds(20, 20, showJoinLeftMsgsCheckbox.getPreferredSize().width, showJoinLeftMsgsCheckbox.getPreferredSize().height);
        showJoinLeftMsgsCheckbox.setValue(contextManager.isShowEnteredLeftMessageInLobby());

        // Checkbox for nickname selection panel.
        nicknameSelectionChecbox = new NithCheckbox(ClientContextManager.getString("dialog.general_options.show_nickname_panel",
                2));
        dialogPanel.add(nicknameSelectionChecbox);
        nicknameSelectionChecbox.setBounds(20, 40, nicknameSelectionChecbox.getPreferredSize().width, nicknameSelectionChecbox.getPreferredSize().height);
        // The box shows the opposite of the stored auto-pass flag: checked means the nickname
        // panel is shown, so auto-pass is off.
        nicknameSelectionChecbox.setValue(!contextManager.isAutoPassNickNameSelection());

        button1.setLabel(ClientContextManager.getString("general.ok", 2));
        button1.setBounds(0, 80, 75, 24);

        button2.setLabel(ClientContextManager.getString("general.cancel", 2));
        button2.setBounds(0, 80, 75, 24);

        centerComponents(button1, button2);
    }

    // action performed method for button1, i.e. ok button
    public void button1_actionPerformed(ActionEvent event) {

        // Must be read before the setter below overwrites the flag. It is true only when the panel
        // was being skipped and the user has now checked the box.
        boolean showWarning = contextManager.isAutoPassNickNameSelection() && nicknameSelectionChecbox.getValue();

        // update auto pass nickname selection
        contextManager.setAutoPassNickNameSelection(!nicknameSelectionChecbox.getValue());

        // update showing entered/left messages in lobbies
        contextManager.setShowEnteredLeftMessageInLobby(showJoinLeftMsgsCheckbox.getValue());
        // Sent after both setters so the options carry the new values of both checkboxes.
        contextManager.sendOptions();

        // if this reset the nickname selection var to false
        if (showWarning) {

            String showWarningStr = ClientContextManager.getString("dialog.general_options.show_nickname_panel_visible_next_time",
                    2);

            new MessageDialog(frame, showWarningStr).show();
        }

        closeDialog();
    }
}
