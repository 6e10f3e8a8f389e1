/*
 * Confirmation dialog for leaving a game table. The warning text depends on whether the table is
 * rated. Pressing the first button writes event 3103 addressed to the table ID, then closes the
 * dialog.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;

import common.NithEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class LeaveTableDialog extends NithDialog
{
  private NithLabel warningMessage;
  private int tableID;
  
  /**
   * message1 is shown for rated tables and replaced by message2 otherwise; the label is sized for
   * two lines within the 340x124 client area.
   */
  public LeaveTableDialog(Frame parent, int tableID, boolean isRated)
  {
    super(parent,ClientContextManager.getString("dialog.leave_table.title",2),false);
    
    setSizeWithoutInsets(340,124);
    
    this.tableID = tableID;
    
    warningMessage = new NithLabel(ClientContextManager.getString("dialog.leave_table.message1",2),0);
    if (!isRated)
    {
      warningMessage.setText(ClientContextManager.getString("dialog.leave_table.message2",2));
    }
    dialogPanel.add(warningMessage);
    warningMessage.setBounds(20,20,300,40);
    
    button1.setLabel(ClientContextManager.getString("general.yes",2));
    button1.setBounds(80,80,75,24);
    
    button2.setLabel(ClientContextManager.getString("general.no",2));
    button2.setBounds(175,80,75,24);
    
    // The preset bounds give both buttons their size, and centerComponents then lays the pair out.
    centerComponents(button1,button2);
  }
  
  /**
   * The table ID goes in as the event's destination rather than in its payload, and the dialog
   * closes right after the event is written.
   */
  public void button1_actionPerformed(ActionEvent event)
  {
    NithEvent ne = new NithEvent(3103);
    ne.setDestination(tableID);
    ClientContextManager.writeEvent(ne);
    
    closeDialog();
  }
}
