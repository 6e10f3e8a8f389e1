/*
 * Lobby tab listing game tables in a NithTablePanel, with three checkboxes above it that filter
 * the table kinds shown. All three start checked. An inner ItemListener sends each toggle to the
 * matching show* method of the table panel, passing the checkbox's new state. The admin flag from
 * the context manager is passed to the table panel when it is built.
 */
package client.gui;

import client.ClientContextManager;
import client.games.Player;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithTablePanel;
import client.gui.nith.NithTheme;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class IrcTablePanel extends IrcPanelBase
{
  private NithTablePanel tablePanel;

  private NithCheckbox waitingTables, playingTables, inviteNeededTables;
  
  public IrcTablePanel(boolean isTwoPlayer)
  {
    super(false);

    // isTwoPlayer and the admin flag are fixed when the table panel is built; later changes to
    // either are not applied.
    tablePanel = new NithTablePanel(isTwoPlayer,ClientContextManager.getClientContextManager().isAdmin());
    add(tablePanel);

    NithTheme theme = NithTheme.getTheme();
    waitingTables = new NithCheckbox(ClientContextManager.getString("table.waiting_tables",2));
    add(waitingTables);
    waitingTables.setState(true);
    // The first two checkboxes take the theme's table background colours as their text colour,
    // while the invite-only one keeps the default colour.
    waitingTables.setForeground(theme.getWaitingTableBgColor());

    playingTables = new NithCheckbox(ClientContextManager.getString("table.playing_tables",2));
    add(playingTables);
    playingTables.setState(true);
    playingTables.setForeground(theme.getPlayingTableBgColor());
    
    inviteNeededTables = new NithCheckbox(ClientContextManager.getString("table.invite_only_tables",2));
    add(inviteNeededTables);
    inviteNeededTables.setState(true);
    
    // One shared listener serves all three checkboxes and tells them apart by event source.
    SymItem lSymItem = new SymItem();
    waitingTables.addItemListener(lSymItem);
    playingTables.addItemListener(lSymItem);
    inviteNeededTables.addItemListener(lSymItem);
  }

  public NithTablePanel getNithTablePanel()
  {
    return tablePanel;
  }
  
  public void addPlayer(Player p, boolean sortList)
  {
    //do nothing here...
  }

  public void sortListsByDefaultValue()
  {
  }

  public void removePlayer(String login)
  {
    //do nothing here...
  }

  public boolean isShowChatIcon()
  {
    return false;
  }

  public void onTabVisible(boolean b)
  {
    //do nothing...
  }

  public void onFocusGained()
  {
    requestFocus();
  }

  /**
   * Checkboxes sit in a row at fixed x 10, 160 and 310, each at its preferred size. The table
   * panel fills the rest below y 40 with 10 px margins, so a checkbox wider than 150 px would
   * overlap the next one.
   */
  public void doLayoutInternal()
  {
    Dimension d = getSize();
    
    waitingTables.setBounds(10,  10, waitingTables.getPreferredSize().width,  waitingTables.getPreferredSize().height);
    playingTables.setBounds(160, 10, playingTables.getPreferredSize().width,  playingTables.getPreferredSize().height);
    inviteNeededTables.setBounds(310,10,inviteNeededTables.getPreferredSize().width,inviteNeededTables.getPreferredSize().height);

    tablePanel.setBounds(10,40,d.width-20,d.height-50);
  }
  
  /**
   * Dispatches item events by source identity to the three handlers below.
   */
  class SymItem implements ItemListener
  {
    public void itemStateChanged(ItemEvent event)
    {
      Object object = event.getSource();
      if (object == waitingTables)
      {
        waitingTables_ItemStateChanged(event);
      }
      else if (object == playingTables)
      {
        playingTables_ItemStateChanged(event);
      }
      else if (object == inviteNeededTables)
      {
        inviteNeededTables_ItemStateChanged(event);
      }
    }
  }  
  
  /**
   * Each handler reads getState() after the change, so the table panel gets the checkbox's new
   * state.
   */
  void waitingTables_ItemStateChanged(ItemEvent event)
  {
    tablePanel.showWaitingTables(waitingTables.getState());
  }
  
  void playingTables_ItemStateChanged(ItemEvent event)
  {
    tablePanel.showPlayingTables(playingTables.getState());
  }
  
  void inviteNeededTables_ItemStateChanged(ItemEvent event)
  {
    tablePanel.showInviteNeededTables(inviteNeededTables.getState());
  }

  public void onClosed()
  {
  }

  public Dimension getPreferredFrameSize()
  {
    return new Dimension(550,450);
  }
}
