/*
 * A yes/no confirmation that keeps the chat formatting choices passed to its constructor; on yes
 * it stores them through ClientContextManager, sends them and closes.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class SaveDialog extends NithDialog {
  NithLabel label;
  boolean bold, italic, underline;
  int bgColorIndex, fgColorIndex;
  /**
   * Both buttons get the same size and y of 100, and centerComponents then sets their horizontal
   * placement.
   */
  public SaveDialog(Frame parent, int bgColorIndex, int fgColorIndex, boolean bold, boolean italic, boolean underline) {
    super(parent, ClientContextManager.getString("dialog.save.title", 2));
    setSizeWithoutInsets(250, 144);

    this.bgColorIndex = bgColorIndex;
    this.fgColorIndex = fgColorIndex;
    this.bold = bold;
    this.italic = italic;
    this.underline = underline;

    label = new NithLabel(ClientContextManager.getString("dialog.save.description", 2), NithLabel.CENTER);
    dialogPanel.add(label);
    label.setBounds(20, 20, 210, 60);

    button1.setLabel(ClientContextManager.getString("general.yes", 2));
    button1.setBounds(0, 100, 75, 24);

    button2.setLabel(ClientContextManager.getString("general.no", 2));
    button2.setBounds(0, 100, 75, 24);

    centerComponents(button1, button2);
  }

  /**
   * The options are stored before sendOptions is called, so the values sent include these choices;
   * the dialog closes only after both calls.
   */
  public void button1_actionPerformed(ActionEvent event) {
    ClientContextManager cm = ClientContextManager.getClientContextManager();
    cm.setChatOptions(bgColorIndex, fgColorIndex, bold, italic, underline);
    cm.sendOptions();
    closeDialog();
  }
}
