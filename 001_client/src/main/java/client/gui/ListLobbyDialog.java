/*
 * Modal lobby picker: one NithListLobbyButton per lobby in a checkbox group. Entry 0 of lobbyNames
 * and lobbySelectable is skipped, so button k stands for lobby k+1. Selecting a button enables or
 * disables Join according to lobbySelectable. Join writes event 3008 with the chosen lobby number
 * and closes the dialog.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithCheckboxGroup;
import client.gui.nith.NithDialog;
import client.gui.nith.NithListLobbyButton;
import client.gui.nith.TextBorderedPanel;

import common.NithEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

public class ListLobbyDialog extends NithDialog
{
  private TextBorderedPanel listLobbyPanel;
  private NithListLobbyButton listLobbyButtons[];
  private NithCheckboxGroup group;
  /**
   * Both arrays are indexed by lobby number, one higher than the button index.
   */
  private String lobbyNames[];
  private boolean lobbySelectable[];
  
  public ListLobbyDialog(Frame parent, String lobbyNames[], boolean lobbySelectable[], boolean closeable)
  {
    super(parent,ClientContextManager.getString("dialog.list_lobby.title",2),true);
    
    setSizeWithoutInsets(300,560);
    
    this.closeable = closeable;
    
    this.lobbyNames = lobbyNames;
    this.lobbySelectable = lobbySelectable;
    
    listLobbyPanel = new TextBorderedPanel(ClientContextManager.getString("dialog.list_lobby.title",2));
    dialogPanel.add(listLobbyPanel);
    listLobbyPanel.setBounds(20,20,260,480);
    
    group = new NithCheckboxGroup();
    
    // For {x, A, B} this makes two buttons: A at index 0 (lobby 1, y 60) and B at index 1 (lobby
    // 2, y 80).
    listLobbyButtons = new NithListLobbyButton[lobbyNames.length-1];
    for (int i=1; i<lobbyNames.length; i++)
    {
      listLobbyButtons[i-1] = new NithListLobbyButton(lobbyNames[i],group);
      listLobbyPanel.add(listLobbyButtons[i-1]);
      listLobbyButtons[i-1].setBounds(20,20+20*i,200,20);
      listLobbyButtons[i-1].addItemListener(lSymItem);
      
      // Unselectable lobbies stay listed but greyed out.
      if (!lobbySelectable[i])
      {
        listLobbyButtons[i-1].setEnabled(false);
      }
    }
    
    button1.setLabel(ClientContextManager.getString("general.join",2));
    button1.setBounds(0,520,75,24);
    
    button2.setLabel(ClientContextManager.getString("general.cancel",2));
    button2.setBounds(0,520,75,24);
    
    centerComponents(button1,button2);
    
    // A non-closeable dialog disables Cancel, so only a successful Join can dismiss it.
    if (!closeable)
    {
      button2.disable();
    }
    
    // Preselects the first listed lobby and syncs the Join button to it; with no lobbies beyond
    // entry 0, the index error is caught and only printed.
    try
    {
      group.setSelectedCheckbox(listLobbyButtons[0]);
      onLobbySelected(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Sends the first button that is both selectable and selected, as byte i+1 (its lobby number).
   * If none qualifies, nothing is sent and the dialog stays open.
   */
  public void button1_actionPerformed(ActionEvent event)
  {
    for (int i=0; i<listLobbyButtons.length; i++)
    {
      if ((lobbySelectable[i+1]) && (listLobbyButtons[i].getValue()))
      {
        NithEvent ne = new NithEvent(3008);
        ne.setByte(0,i+1);
        ClientContextManager.writeEvent(ne);

        closeDialog();
        return;
      }
    }
  }
  
  public void onItemStateChanged(ItemEvent event)
  {
    Object object = event.getSource();
    for (int i=0; i<listLobbyButtons.length; i++)
    {
      if (object == listLobbyButtons[i])
      {
        onLobbySelected(i);
      }
    }
  }
  
  /**
   * Takes a button index and checks lobbySelectable at index+1. Enable or disable is called only
   * when the state actually changes, each followed by a repaint.
   */
  private void onLobbySelected(int index)
  {
    if (lobbySelectable[index+1])
    {
      if (!button1.isEnabled())
      {
        button1.enable();
        button1.repaint();
      }
    }
    else if (button1.isEnabled())
    {
      button1.disable();
      button1.repaint();
    }
  }
}
