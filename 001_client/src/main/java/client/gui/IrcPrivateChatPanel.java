/*
 * Private-chat tab with one other user: a ChatPanel does the chatting, and send, mute and complain
 * buttons sit below it. The mute button's label starts from the current mute list and flips on
 * each press. Each press writes a mute or unmute NithEvent naming the other user. Closing stops
 * the chat panel's timer thread and unregisters it from the context manager by its ID.
 */
package client.gui;

import client.ClientContextManager;
import client.games.Player;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithButton;

import common.NithEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class IrcPrivateChatPanel extends IrcPanelBase
{
  private ChatPanel chatPanel;

  private ClientContextManager contextManager = ClientContextManager.getClientContextManager();
  
  private NithButton sendButton, muteButton, complianButton;
  
  /**
   * Login of the other chat party; it names the target of mute, unmute and complaint actions.
   */
  private String toWhom;
  public IrcPrivateChatPanel(int t, String toWhom)
  {
    super(false);

    this.toWhom = toWhom;
    
    chatPanel = new ChatPanel(t,toWhom,null,null);
    add(chatPanel);
    
    sendButton = new NithButton(ClientContextManager.getString("general.send",2));
    add(sendButton);
    
    muteButton = new NithButton(ClientContextManager.getString("nav.actions.mute",2));
    add(muteButton);
    
    // The button label reflects whether this user is already muted when the tab opens.
    if (contextManager.isInMuteList(toWhom))
    {
      muteButton.setLabel(ClientContextManager.getString("nav.actions.unmute",2));
    }
    
    complianButton = new NithButton(ClientContextManager.getString("nav.actions.complain",2));
    add(complianButton);
    
    sendButton.addActionListener(aSymAction);
    muteButton.addActionListener(aSymAction);
    complianButton.addActionListener(aSymAction);
  }

  public ChatPanel getChatPanel()
  {
    return chatPanel;
  }
  
  public void onTabVisible(boolean b)
  {
    //nothing to do here...
  }

  public void onFocusGained()
  {
    chatPanel.getInputText().requestFocus();
  }
  
  /**
   * Gives the chat panel everything but a 34 px strip at the bottom for the buttons. The send
   * button is right-aligned to the chat panel's right edge, using the width set just before. At
   * 500x400 the chat panel is 480 wide, so send spans x 390–490 at y 366.
   */
  public void doLayoutInternal()
  {
    Dimension d = getSize();
    chatPanel.setBounds(10,10,d.width-20,d.height-20-34);
    int y = d.height-34;
    
    int x = 10+chatPanel.getSize().width;
    sendButton.setBounds(x-100,y,100,24);
    muteButton.setBounds(10,y,120,24);
    complianButton.setBounds(150,y,120,24);
  }

  public Dimension getPreferredFrameSize()
  {
    return new Dimension(500,400);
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

  /**
   * Stops the chat panel's timer thread and removes the panel from the context manager's registry
   * by its ID.
   */
  public void onClosed()
  {
    chatPanel.stopTimerThread();
    contextManager.removeChatPanel(chatPanel.getChatPanelID());
  }
  
  public boolean isShowChatIcon()
  {
    return true;
  }

  public void myActionPerformed(ActionEvent event)
  {
    Object object = event.getSource();

    if (object == sendButton)
    {
      sendButton_actionPerformed(event);
    }
    else if (object == muteButton)
    {
      muteButton_actionPerformed(event);
    }
    else if (object == complianButton)
    {
      complainButton_actionPerformed(event);
    }
  }

  public void sendButton_actionPerformed(ActionEvent event)
  {
    chatPanel.try2SendChat(true);
  }
  
  /**
   * Decides by the current mute-list membership: a muted user gets event 3016, anyone else gets
   * 3015, each with toWhom as its first string. The label flips at once, without waiting for a
   * reply.
   */
  public void muteButton_actionPerformed(ActionEvent event)
  {
    if (contextManager.isInMuteList(toWhom))
    {
      muteButton.setLabel(ClientContextManager.getString("nav.actions.mute",2));
      NithEvent ne = new NithEvent(3016);
      ne.setString(0,toWhom);
      ClientContextManager.writeEvent(ne);
    }
    else
    {
      muteButton.setLabel(ClientContextManager.getString("nav.actions.unmute",2));
      NithEvent ne = new NithEvent(3015);
      ne.setString(0,toWhom);
      ClientContextManager.writeEvent(ne);
    }
  }
  
  private void complainButton_actionPerformed(ActionEvent event)
  {
    new ComplainDialog((Frame)ClientContextManager.getWindow(this),toWhom,this).show();
  }  
}
