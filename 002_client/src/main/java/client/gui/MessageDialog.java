/*
 * Shows a one-button message dialog whose button closes it and, only when updaterFrame has been
 * set, also makes that frame exit. The constructor gives the label and button fixed starting
 * bounds, and doLayout later re-places both from the panel's real size.
 */
package client.gui;

import client.UpdaterFrame;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class MessageDialog extends NithDialog {
    private NithLabel message;
    public UpdaterFrame updaterFrame = null;

    public MessageDialog(Frame frame, String message) {
        // The two-argument form uses the localized general.warning text as the title.
        this(frame, UpdaterFrame.getString("general.warning"), message);
    }

    public MessageDialog(Frame frame, String title, String message) {
        super(frame, title);
        setSizeWithoutInsets(250, 150);

        this.message = new NithLabel(message);
        dialogPanel.add(this.message);
        this.message.setBounds(10, 10, 210, 40);
        this.message.setAlign(0);

        button1.setLabel(UpdaterFrame.getString("general.ok"));
        button1.setBounds(88, 70, 75, 24);

        button1.setFont(new Font("Arial", Font.PLAIN, 12));
        button1.setForeground(new Color(247, 99, 24));
        button1.setBackground(new Color(227, 227, 227));

        this.message.setForeground(new Color(88, 96, 101));
        requestFocus();
    }

    public void doLayout() {
        super.doLayout();
        Dimension dim = dialogPanel.getSize();
        Dimension size = button1.getSize();

        // Places the button 15 pixels above the panel's bottom edge; for a 120-pixel-high panel
        // and a 24-pixel-high button, y1 is 81 and the label gets height 51.
        int y1 = dim.height - size.height - 15;
        button1.setBounds(0, y1, size.width, size.height);

        centerComponent(button1);

        // The message field is assigned only after the superclass constructor returns, so a layout
        // pass before then finds it null.
        if (message != null)
            message.setBounds(15, 15, dim.width - 30, y1 - 30);
    }

    public void button1_actionPerformed(ActionEvent e) {
        // close the dialog
        closeDialog();

        // The field defaults to null, so plain dialogs only close; a caller must assign it to make
        // the button end the updater.
        if( updaterFrame != null ){
            updaterFrame.exitDirectly();
        }
    }
}
