/*
 * Renders one player row in a list panel and drives that row's right-click menu. The constructor
 * builds the menu. It adds admin actions only when the current client is an admin and the matching
 * feature flag is set, and it routes every menu item to otherActionPerformed, which calls one
 * handler per item based on the event source. compareTo ranks by membership flags through
 * shortCutCompareTo first and uses the chosen sort key only after that. paint reads the list
 * panel's separator positions to place the login, rating and table columns, and the mouse handlers
 * keep the panel's selection in step with this item's selected flag.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.games.Player;
import client.gui.ComplainDialog;
import client.gui.admin.AdminKickPanel;
import client.util.Sortable;

import common.NithEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;

public class PlayerListItem extends NithListItem {

  /**
   * The player shown by this row; every drawn value, sort key and command target is read from it.
   */
  private Player player;
  /**
   * Owning panel: it supplies the seperatorLineX column positions used in paint and receives
   * setSelectedItem when the row is clicked.
   */
  public NithListPanel listPanel;

  private ClientContextManager contextManager;

  /**
   * Popup shown on right-click; when the admin item is added, it goes in at index 0 so it heads
   * the menu.
   */
  private NithMenu playerMenu;
  private NithMenuItem infoMI;
  private NithMenuItem messageMI;
  private NithMenuItem complainMI;
  private NithMenuItem muteMI;
  private NithMenuItem adminMI;
  /**
   * Holds the admin actions and is attached to adminMI as its reference; if it ends up empty,
   * adminMI is never added to the menu.
   */
  private NithSubMenu adminSubMenu;
  private NithMenuItem adminInfoMI;
  private NithMenuItem adminMessagesMI;
  private NithMenuItem adminKickMI;
  private NithMenuItem adminMuteMI;
  private NithMenuItem adminUnmuteMI;
  private NithMenuItem adminChatSessionStartMI;
  private NithMenuItem adminChatSessionEndMI;

  private int tableID;

  /**
   * Text colours for each membership flag, chosen in paint in the order admin, premium, girl, man,
   * private table, gold; adminPlusColor draws the plus sign on admin rows.
   */
  private static final Color adminFgColor = new Color(0xE1, 0x00, 0x00);
  private static final Color adminPlusColor = new Color(0xD0, 0x00, 0x00);
  private static final Color premiumMemberFgColor = new Color(0x00, 0x44, 0x2F);
  private static final Color hasPrivateTableFgColor = new Color(0x00, 0x00, 0xA0);
  private static final Color goldMemberFgColor = new Color(0xFF, 0x83, 0x00);
  private static final Color girlMemberFgColor = new Color(0xFF,0x14,0x93);
  private static final Color manMemberFgColor = new Color(0x7F,0x00,0x7F);

  /**
   * Constructor
   */
  public PlayerListItem(NithListPanel list, Player p, int tableID) {

    super(false);
    listPanel = list;
    player = p;
    this.tableID = tableID;

    NithTheme theme = NithTheme.getTheme();

    setFont(theme.getDefaultFont());

    selectedColor = theme.getPlayerListSelectedBackgroundColor();
    borderColor = theme.getPlayerListBorderColor();

    contextManager = ClientContextManager.getClientContextManager();

    playerMenu = new NithMenu("");

    infoMI = new NithMenuItem(ClientContextManager.getString("nav.actions.detailed_info", 2));
    messageMI = new NithMenuItem(ClientContextManager.getString("nav.actions.private_chat", 2));
    complainMI = new NithMenuItem(ClientContextManager.getString("nav.actions.complain", 2));
    muteMI = new NithMenuItem(ClientContextManager.getString("nav.actions.mute", 2));

    adminMI = new NithMenuItem("Admin");
    adminMI.setSubMenuDirection(NithMenuItem.SUBMENU_DOWN);
    adminSubMenu = new NithSubMenu();
    adminInfoMI = new NithMenuItem("Bilgi");
    adminMessagesMI = new NithMenuItem("Dinle");
    adminKickMI = new NithMenuItem("Yasakla");
    adminMuteMI = new NithMenuItem("Sesini K\u0131s");
    adminUnmuteMI = new NithMenuItem("Sesini A\u00e7");
    adminChatSessionStartMI = new NithMenuItem("Dinlemeyi Ba\u015flat");
    adminChatSessionEndMI = new NithMenuItem("Dinlemeyi Durdur");

    // Each admin action needs both admin status and its own feature flag; listeners are still
    // attached to all of them below, but an item left out of the submenu can't be chosen.
    if(contextManager.isAdmin() && contextManager.adminPlayerInfoEnabled)
        adminSubMenu.add(adminInfoMI);
    if(contextManager.isAdmin() && contextManager.adminPlayerListenEnabled)
        adminSubMenu.add(adminMessagesMI);
    if(contextManager.isAdmin() && contextManager.adminPlayerKickEnabled)
        adminSubMenu.add(adminKickMI);
    if(contextManager.isAdmin() && contextManager.adminPlayerMuteEnabled)
        adminSubMenu.add(adminMuteMI);
    if(contextManager.isAdmin() && contextManager.adminPlayerUnmuteEnabled)
        adminSubMenu.add(adminUnmuteMI);
    // Starting and ending a chat session are added as a pair under one flag.
    if(contextManager.isAdmin() && contextManager.adminPlayerChatSessionEnabled){
        adminSubMenu.add(adminChatSessionStartMI);
        adminSubMenu.add(adminChatSessionEndMI);
    }
    playerMenu.add(messageMI);
    playerMenu.add(infoMI);
    playerMenu.add(muteMI);
    playerMenu.add(complainMI);
    adminMI.setReference(adminSubMenu);
    // The admin entry appears only if at least one admin action made it into the submenu, and,
    // when the target is also an admin, only if the viewer's admin type is 1.
    if(contextManager.isAdmin() && adminSubMenu.getItemsVector().isEmpty()==false &&
            (contextManager.getAdminType() == 1 || !getPlayer().isAdmin()))
        playerMenu.add(adminMI,0);

    messageMI.addActionListener(aSymAction);
    complainMI.addActionListener(aSymAction);
    muteMI.addActionListener(aSymAction);
    // The menu itself is also a source, so playerMenu_ActionPerformed can re-enable the items that
    // mouseRightClicked disables on the user's own row.
    playerMenu.addActionListener(aSymAction);
    infoMI.addActionListener(aSymAction);

    adminInfoMI.addActionListener(aSymAction);
    adminMessagesMI.addActionListener(aSymAction);
    adminKickMI.addActionListener(aSymAction);
    adminMuteMI.addActionListener(aSymAction);
    adminUnmuteMI.addActionListener(aSymAction);
    adminChatSessionStartMI.addActionListener(aSymAction);
    adminChatSessionEndMI.addActionListener(aSymAction);
    SymMouse aSymMouse = new SymMouse(this);
    addMouseListener(aSymMouse);
    SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
    addMouseMotionListener(aSymMouseMotion);
  }

  public int compareTo(Sortable anotherSortable, String sortBy) {

    PlayerListItem anotherItem = (PlayerListItem)anotherSortable;

    // Membership rank wins; the sort key below only breaks ties within a rank.
    int shortCutResult = shortCutCompareTo(anotherItem);
    if(shortCutResult != 0)
      return shortCutResult;

    // Keys match case-insensitively and each DESC variant negates its ASC result; numeric keys
    // subtract directly, so rates 1200 and 1500 give -300 for POINT_ASC and 300 for POINT_DESC.
    if(sortBy.equalsIgnoreCase("LOGIN_ASC"))
      return ClientContextManager.compareStrings(getPlayer().getLogin(), anotherItem.getPlayer().getLogin());
    else if(sortBy.equalsIgnoreCase("LOGIN_DESC"))
      return -1 * ClientContextManager.compareStrings(getPlayer().getLogin(), anotherItem.getPlayer().getLogin());
    else if(sortBy.equalsIgnoreCase("POINT_ASC"))
      return player.getGameStats().getCurrentGameRate() - anotherItem.getPlayer().getGameStats().getCurrentGameRate();
    else if(sortBy.equalsIgnoreCase("POINT_DESC"))
      return -1 * (player.getGameStats().getCurrentGameRate() - anotherItem.getPlayer().getGameStats().getCurrentGameRate());
    else if(sortBy.equalsIgnoreCase("TABLE_ASC"))
      return player.getCurrentTableID() - anotherItem.getPlayer().getCurrentTableID();
    else if(sortBy.equalsIgnoreCase("TABLE_DESC"))
      return -1 * (player.getCurrentTableID() - anotherItem.getPlayer().getCurrentTableID());

    // An unrecognised sortBy value treats every pair as equal.
    return 0;
  }

  /**
   * Orders by membership rank: admin, girl, premium, man, private table, gold.
   */
  public int shortCutCompareTo(PlayerListItem anotherItem) {

    // Each tier is tested only when neither player holds any higher flag. If both players share a
    // flag, that tier returns 0 and the lower flags are never looked at, so two girl members where
    // one is also premium compare as equal here and fall back to the sort key. Otherwise the side
    // holding the flag wins: this admin against a gold member gives -1, and the reverse gives 1.
    if(!player.isAdmin() && !anotherItem.getPlayer().isAdmin()) {
        if(!player.isGirlMember() && !anotherItem.getPlayer().isGirlMember()) {
            if(!player.isPremiumMember() && !anotherItem.getPlayer().isPremiumMember()) {
                //Man member check
                if(!player.isManMember() && !anotherItem.getPlayer().isManMember()) {
                  if(!player.hasPrivateTable() && !anotherItem.getPlayer().hasPrivateTable()) {
                    // Lowest tier: with no other flags on either side, only gold membership
                    // separates the two players.
                    if(!player.isGoldMember() && !anotherItem.getPlayer().isGoldMember())
                      return 0;
                    if(player.isGoldMember() && !anotherItem.getPlayer().isGoldMember())
                      return -1;
                    if(anotherItem.getPlayer().isGoldMember() && !player.isGoldMember())
                      return 1;
                  } else if(player.hasPrivateTable() && !anotherItem.getPlayer().hasPrivateTable())
                    return -1;
                  else if(anotherItem.getPlayer().hasPrivateTable() && !player.hasPrivateTable())
                    return 1;
                } else if(player.isManMember() && !anotherItem.getPlayer().isManMember())
                  return -1;
                else if(anotherItem.getPlayer().isManMember() && !player.isManMember())
                  return 1;
              } else if(player.isPremiumMember() && !anotherItem.getPlayer().isPremiumMember())
                return -1;
              else if(anotherItem.getPlayer().isPremiumMember() && !player.isPremiumMember())
                return 1;
          } else if(player.isGirlMember() && !anotherItem.getPlayer().isGirlMember())
            return -1;
          else if(anotherItem.getPlayer().isGirlMember() && !player.isGirlMember())
            return 1;

      } else if(player.isAdmin() && !anotherItem.getPlayer().isAdmin())
          return -1;
      else if(anotherItem.getPlayer().isAdmin() && !player.isAdmin())
          return 1;

    // Reached when both players share the highest flag either holds, or when neither holds any of
    // them.
    return 0;
  }

  public boolean isHiding(){
    return player.isHiding();
  }

  /**
   * @return true for normal players || for admin players if admin has not hidden himself
   */
  public boolean isVisibleToAdmin() {

    // Only an admin viewer can get true; for any other viewer the method returns false.
    if(contextManager.isAdmin()) {
      // Ordinary players and admins not hiding from admins are always visible, and so is the
      // viewer's own entry, matched by login.
      if(player.isAdmin() == false)
        return true;
      if(player.isHidingFromAdmin() == false)
        return true;
      if(getPlayer().getLogin().equals(contextManager.getMyPlayer().getLogin()))
        return true;
      // A hidden admin other than the viewer is shown only when the viewer holds the right to see
      // invisible admins.
      return contextManager.adminHasRight2SeeInvisibleAdmins;
    }

    return false;
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    int loginWidth;

    // The selection highlight is a checkerboard: even rows set even x values and odd rows set odd
    // x values, so half the pixels take selectedColor and the rest keep the background.
    if(selected || armed) {
      g.setColor(selectedColor);

      for(int yy=0; yy<d.height; yy++) {
        for(int x=0; x<d.width; x+=2) {
          if((yy%2) == 0)
            g.drawLine(x, yy, x, yy);
          else
            g.drawLine(x+1, yy, x+1, yy);
        }
      }
      // Top and bottom border lines frame the highlighted row.
      g.setColor(borderColor);
      g.drawLine(0, 0, d.width-1, 0);
      g.drawLine(0, d.height-1, d.width-1, d.height-1);
    }

    // Non-admin rows get a square swatch in the player's colour, with the corner pixels left out
    // so it looks rounded; admin rows get the plus sign drawn later instead.
    if(!player.isAdmin()){
        // Shifts the swatch 2 px down; the matching translate back must run before the text is
        // drawn, or every later coordinate would be off by 2.
        g.translate(0,2);
        g.setColor(player.getColor());
        g.drawLine(2, 4, 2, 11);
        g.drawLine(3, 3, 10, 3);
        g.drawLine(11, 4, 11, 11);
        g.drawLine(3, 12, 10, 12);
        g.fillRect(3, 4, 8, 8);
        // When the row is highlighted, a white outline one pixel outside the swatch separates it
        // from the dithered background.
        if(selected || armed) {
          g.setColor(Color.white);

          g.drawLine(2, 3, 2, 3);
          g.drawLine(3, 2, 10, 2);
          g.drawLine(11, 3, 11, 3);

          g.drawLine(1, 4, 1, 11);
          g.drawLine(12, 4, 12, 11);

          g.drawLine(2, 12, 2, 12);
          g.drawLine(11, 12, 11, 12);
          g.drawLine(3, 13, 10, 13);
        }
        g.translate(0,-2);
    }

    g.setFont(getFont());

    // The first matching flag sets the text colour, and here premium comes ahead of girl, unlike
    // in the sort ranking.
    if(player.isAdmin()) {
      g.setColor(adminFgColor);
    } else if(player.isPremiumMember()){
      g.setColor(premiumMemberFgColor);
    } else if(player.isGirlMember()){
      g.setColor(girlMemberFgColor);
    } else if(player.isManMember()){
      g.setColor(manMemberFgColor);
    } else if(player.hasPrivateTable()){
      g.setColor(hasPrivateTableFgColor);
    } else if(player.isGoldMember()){
      g.setColor(goldMemberFgColor);
    } else {
      g.setColor(Color.black);
    }

    // The login width comes from the second separator: a positive value is an absolute x, and a
    // non-positive one counts back from the right edge. A row 200 wide with separator -70 gives
    // 200 - 70 - 1 = 129; with no second separator the whole row width is used.
    if(listPanel.seperatorLineX.length>1){
      if(listPanel.seperatorLineX[1]>0)
        loginWidth = listPanel.seperatorLineX[1]-1;
      else
        loginWidth = d.width+listPanel.seperatorLineX[1]-1;
    } else
      loginWidth = d.width;
    // fitLabel shortens the login to the computed width so it does not run into the next column.
    String s = NithContainer.fitLabel(player.getLogin(), loginWidth, this, getFont());

    g.drawString(s, 15, 13);

    // The rating is right-aligned against an edge derived from the second separator: with width
    // 200 and separator -70 the text ends at 199 - 70 + 63 = 192. The offset is 63 in the
    // three-separator layout or when the separator is -70, and 50 otherwise.
    if(!player.isAdmin() && listPanel.seperatorLineX.length>1){
        String point = Integer.toString(player.getGameStats().getCurrentGameRate());
        if(listPanel.seperatorLineX.length == 3){
            g.drawString(point, (d.width-1)+listPanel.seperatorLineX[1]+63-fm.stringWidth(point), 13);
        } else{
              if(listPanel.seperatorLineX[1] == -70)
                  g.drawString(point, (d.width-1)+listPanel.seperatorLineX[1]+63-fm.stringWidth(point), 13);
              else
                  g.drawString(point, (d.width-1)+listPanel.seperatorLineX[1]+50-fm.stringWidth(point), 13);
        }
    }
    // The table column exists only in the three-separator layout; table 0 is left blank, and other
    // IDs are right-aligned at the third separator plus 45.
    if(listPanel.seperatorLineX.length == 3){
      String table = Integer.toString(player.getCurrentTableID());
      if(!table.equals("0"))
        g.drawString(table, (d.width-1)+listPanel.seperatorLineX[2]+45-fm.stringWidth(table), 13);
    }

    // A white X over the swatch marks players on the local mute list.
    if(contextManager.isInMuteList(player.getLogin())) {
      g.setColor(Color.white);
      g.drawLine(3, 4, 12, 13);
      g.drawLine(12, 4, 3, 13);
    }
    // Admin rows draw a two-pixel-wide plus sign in adminPlusColor where the swatch would be.
    if(player.isAdmin()) {
      g.setColor(adminPlusColor);
      g.drawLine(4, 8, 11, 8);
      g.drawLine(4, 9, 11, 9);
      g.drawLine(7, 5, 7, 12);
      g.drawLine(8, 5, 8, 12);
    }
    // Hiding players get a black underline across the row at y 14.
    if(isHiding()){
      g.setColor(Color.black);
      g.drawLine(4, 14, d.width-8, 14);
    }

  }

  /**
   * Gives the rating and login as plain text, without the layout work that paint does.
   */
  public String getRightString() {
		return Integer.toString(player.getGameStats().getCurrentGameRate());
	}

  public String getLeftString() {
		return player.getLogin();
	}

  public Player getPlayer() { return player; }

  /**
   * Selection goes through listPanel.setSelectedItem before the local flag is set; clicking a row
   * that is already selected changes nothing.
   */
  public void mouseLeftClicked(int x, int y) {
    if(!selected) {
      listPanel.setSelectedItem(this);
      selected = true;
      repaint();
    }
  }

  /**
   * On another player's row, the mute item's label is refreshed from the mute list;
   * muteMI_ActionPerformed later reads that label to decide which event to send.
   */
  public void mouseRightClicked(int x, int y) {
    if(contextManager.isMyPlayer(player.getUserID()) == false) {
      if(contextManager.isInMuteList(player.getLogin())) {
        muteMI.setLabel(ClientContextManager.getString("nav.actions.unmute", 2));
      } else {
        muteMI.setLabel(ClientContextManager.getString("nav.actions.mute", 2));
      }
      playerMenu.show(this, x, y);
    } else {
      // On the user's own row, chat, complain and mute are disabled, and they stay disabled until
      // playerMenu_ActionPerformed turns them back on.
      messageMI.setEnabled(false);
      complainMI.setEnabled(false);
      muteMI.setEnabled(false);
      playerMenu.show(this, x, y);
    }
    // After the menu is shown, the row is selected in the same way as on a left click.
    if(!selected) {
      listPanel.setSelectedItem(this);
      selected = true;
      repaint();
    }
  }

  public void mouseDoubleClicked(int x, int y) {
    if(!selected) {
      listPanel.setSelectedItem(this);
      selected = true;
      repaint();
    }
    // Double-clicking another player opens a private chat directly without the menu, and armed is
    // cleared so paint no longer highlights the row for that state.
    if(!contextManager.isMyPlayer(player.getUserID())) {
      messageMI_ActionPerformed(null);
      armed = false;
    }
  }

  /**
   * Routes by object identity, so an item has an effect only if it is one of the fields compared
   * here.
   */
  public void otherActionPerformed(ActionEvent event) {
    Object object = event.getSource();
    if(object == messageMI) {
      messageMI_ActionPerformed(event);
    } else if(object == complainMI) {
      complainMI_ActionPerformed(event);
    } else if(object == muteMI) {
      muteMI_ActionPerformed(event);
    } else if(object == playerMenu) {
      playerMenu_ActionPerformed(event);
    } else if(object == infoMI) {
      infoMI_ActionPerformed(event);
    } else if(object == adminInfoMI) {
      adminInfoMI_ActionPerformed(event);
    } else if(object == adminMessagesMI) {
      adminMessagesMI_ActionPerformed(event);
    } else if(object == adminKickMI) {
      adminKickMI_ActionPerformed(event);
    } else if(object == adminMuteMI) {
      adminMuteMI_ActionPerformed(event);
    } else if(object == adminUnmuteMI) {
      adminUnmuteMI_ActionPerformed(event);
    } else if(object == adminChatSessionStartMI) {
      adminChatSessionStartMI_ActionPerformed(event);
    } else if(object == adminChatSessionEndMI) {
      adminChatSessionEndMI_ActionPerformed(event);
    }
  }

  void messageMI_ActionPerformed(ActionEvent event) {
    contextManager.startPrivateChat(player.getLogin());
  }

  void complainMI_ActionPerformed(ActionEvent event) {
    // Dialog owner: when the row sits inside a NithDialog, that dialog's parent is cast to Frame;
    // otherwise the window itself is used.
    Frame f = null;
    Window w = ClientContextManager.getWindow(this);
    if(w instanceof NithDialog) {
      f = (Frame)w.getParent();
    } else {
      f = (Frame)w;
    }
    ComplainDialog dlg = new ComplainDialog(f, player.getLogin(), this);
    dlg.show();
  }

  /**
   * The label set in mouseRightClicked decides the direction: if it equals the localized mute
   * text, event 3015 is sent, otherwise 3016, with the target login in string slot 0.
   */
  void muteMI_ActionPerformed(ActionEvent event) {
    NithEvent ne;
    if(muteMI.getLabel().equalsIgnoreCase(ClientContextManager.getString("nav.actions.mute", 2))) {
      ne = new NithEvent(3015);
    } else {
      ne = new NithEvent(3016);
    }
    ne.setString(0, player.getLogin());
    ClientContextManager.writeEvent(ne);
  }

  /**
   * Re-enables the three items that mouseRightClicked disables on the user's own row.
   */
  void playerMenu_ActionPerformed(ActionEvent event) {
    messageMI.setEnabled(true);
    complainMI.setEnabled(true);
    muteMI.setEnabled(true);
  }

  void infoMI_ActionPerformed(ActionEvent event) {
    contextManager.showDetailedInfoDialog(this, getPlayer());
  }

  void adminInfoMI_ActionPerformed(ActionEvent event) {
    // Admin actions are sent as chat commands, with the login wrapped in double quotes after
    // --takmaisim. The event carries the command in string slot 0, the lobby chat panel's ID in
    // int slot 0 and 0 in int slot 1.
    String command = new StringBuffer("/a.o.bilgi --takmaisim \"").append(getPlayer().getLogin()).append("\"").toString();
    NithEvent ne = new NithEvent(3400);
    ne.setString(0, command);
    ne.setInt(0, contextManager.getLobbyChatPanel().getChatPanel().getChatPanelID());
    ne.setInt(1, 0);
    ClientContextManager.writeEvent(ne);

  }
  /**
   * Uses the same event layout as adminInfoMI_ActionPerformed; only the command text differs.
   */
  void adminMessagesMI_ActionPerformed(ActionEvent event) {
    String command = new StringBuffer("/a.o.dinle --takmaisim \"").append(getPlayer().getLogin()).append("\"").toString();
    NithEvent ne = new NithEvent(3400);
    ne.setString(0, command);
    ne.setInt(0, contextManager.getLobbyChatPanel().getChatPanel().getChatPanelID());
    ne.setInt(1, 0);
    ClientContextManager.writeEvent(ne);
  }
  void adminKickMI_ActionPerformed(ActionEvent event) {
    // As with the complaint dialog, the owner of a NithDialog is used as the frame.
    Window w = ClientContextManager.getWindow(this);
    Frame f = (w instanceof NithDialog) ? (Frame)w.getParent() : (Frame)w;
    // The kick panel receives only the owner frame and the target login.
    AdminKickPanel dp = new AdminKickPanel(f, getPlayer().getLogin());
    dp.show();
  }
   /**
    * Unlike the info and listen commands, the mute command also passes --hepsi.
    */
   void adminMuteMI_ActionPerformed(ActionEvent event) {
    String command = new StringBuffer("/a.o.seskis --hepsi --takmaisim \"").append(getPlayer().getLogin()).append("\"").toString();
    NithEvent ne = new NithEvent(3400);
    ne.setString(0, command);
    ne.setInt(0, contextManager.getLobbyChatPanel().getChatPanel().getChatPanelID());
    ne.setInt(1, 0);
    ClientContextManager.writeEvent(ne);
  }
   /**
    * Mirrors adminMuteMI_ActionPerformed, including --hepsi, with a different command verb.
    */
   void adminUnmuteMI_ActionPerformed(ActionEvent event) {
    String command = new StringBuffer("/a.o.sesac --hepsi --takmaisim \"").append(getPlayer().getLogin()).append("\"").toString();
    NithEvent ne = new NithEvent(3400);
    ne.setString(0, command);
    ne.setInt(0, contextManager.getLobbyChatPanel().getChatPanel().getChatPanelID());
    ne.setInt(1, 0);
    ClientContextManager.writeEvent(ne);
  }
  /**
   * The start and end commands share the chat verb and differ only in --baslat versus --durdur.
   */
  void adminChatSessionStartMI_ActionPerformed(ActionEvent event) {
    String command = new StringBuffer("/a.o.chat --baslat --takmaisim \"").append(getPlayer().getLogin()).append("\"").toString();
    NithEvent ne = new NithEvent(3400);
    ne.setString(0, command);
    ne.setInt(0, contextManager.getLobbyChatPanel().getChatPanel().getChatPanelID());
    ne.setInt(1, 0);
    ClientContextManager.writeEvent(ne);
  }
   void adminChatSessionEndMI_ActionPerformed(ActionEvent event) {
    String command = new StringBuffer("/a.o.chat --durdur --takmaisim \"").append(getPlayer().getLogin()).append("\"").toString();
    NithEvent ne = new NithEvent(3400);
    ne.setString(0, command);
    ne.setInt(0, contextManager.getLobbyChatPanel().getChatPanel().getChatPanelID());
    ne.setInt(1, 0);
    ClientContextManager.writeEvent(ne);
  }

}
