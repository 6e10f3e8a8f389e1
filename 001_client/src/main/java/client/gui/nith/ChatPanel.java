/*
 * A chat panel stacks an options bar, a chat area and an input field, and turns typed lines into
 * network events sent through ClientContextManager.writeEvent. Pressing enter in the field runs
 * try2SendChat, which applies a 3-second limit between messages, echoes the text into the local
 * chat area and passes it to sendChat. sendChat first handles local console commands and admin
 * listening commands, then forwards other slash commands, and finally sends plain text with an
 * event type chosen by the panel's chat type. The color indexes and bold, italic and underline
 * flags are held here and copied into the options panel and the input field so all three stay in
 * step.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.ClientStartUpLayer;
import client.games.Table;
import client.gui.util.TimerEvent;
import client.gui.util.TimerListener;
import client.util.Pinger;

import common.Bitwise;
import common.NithEvent;
import common.gle.GameEvent;
import common.gle.Queue;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Must be built on one thread at a time, because each constructor call reads and bumps the shared
 * static counter to get its panel ID.
 */
public class ChatPanel extends NithContainer implements TimerListener {

    private ClientContextManager contextManager;

    // Chat

    private NithChatArea chatArea;
    private NithTextField inputText;
    private NithChatOptionsPanel optionsPanel;
    private ChatColorPicker colorPicker;
    private ChatColorPicker smileyPicker;

    /**
     * Indexes into chatArea.colors. The setters below refuse values outside that array, so both
     * indexes stay valid once the constructor has run.
     */
    private int chatFgColorIndex;
    private int chatBgColorIndex;

    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;

    /**
     * Time in milliseconds of the last message that passed the rate limit. Zero until the first
     * one passes.
     */
    private long lastTimeMessage = 0;

    // Types
    public static int LOBBY_CHAT_TYPE = 0;
    /**
     * Only PRIVATE, TABLE and ROOM are matched in sendChat besides LOBBY. A panel built with any
     * other type value echoes text locally but sends nothing.
     */
    public static int PRIVATE_CHAT_TYPE = 1;
    public static int TABLE_CHAT_TYPE = 2;
    public static int ROOM_CHAT_TYPE = 3;

    private int type = LOBBY_CHAT_TYPE;

    /**
     * For private chats this is the recipient name. For admins it can also be a target form that
     * starts with /herkes, /nickname, /masa or /lobi, which sendChat turns into admin commands.
     */
    private String private_to = "";

    private Table chatTable;

    private String room_name = "";

    /**
     * Toggled by the admin /pencere command. When true, admin broadcast commands get a --pencere
     * flag appended.
     */
    private boolean inSeperateWindow = false;

    /**
     * Starts at 1 and only grows, so panel IDs are distinct within one run. The ID goes into int
     * slot 0 of every command event.
     */
    private static int chatPanelCounter = 1;
    private int chatPanelID;

    public int getChatPanelID() {
        return chatPanelID;
    }

    public ChatPanel(int t, String toWhom, Table tab, String room) {
        super(false);

        type = t;
        private_to = toWhom;
        chatTable = tab;
        room_name = room;

        // The context manager must be fetched before the ID is assigned, because the panel
        // registers itself with it right after.
        contextManager = ClientContextManager.getClientContextManager();

        this.chatPanelID = chatPanelCounter;
        chatPanelCounter++;
        contextManager.addChatPanel(this);

        // A null layout means no layout manager places the children. doLayoutInternal sets their
        // bounds by hand.
        setLayout(null);

        // Chat Area
        chatArea = new NithChatArea();
        add(chatArea);
        // A stored default of -1 means no saved preference, so the panel falls back to white text
        // background and black text.
        chatBgColorIndex = contextManager.getDefaultChatBgColor();
        if (chatBgColorIndex == -1)
            chatBgColorIndex = chatArea.whiteIndex;
        chatFgColorIndex = contextManager.getDefaultChatFgColor();
        if (chatFgColorIndex == -1)
            chatFgColorIndex = chatArea.blackIndex;
        bold = contextManager.isDefaultChatBold();
        italic = contextManager.isDefaultChatItalic();
        underline = contextManager.isDefaultChatUnderline();

        // Input Text
        inputText = new NithTextField();
        inputText.setBorderColor(NithTheme.getTheme().getScrollbarBorderColor());
        inputText.enableHistory();
        add(inputText);

        // Options Panel
        optionsPanel = new NithChatOptionsPanel(this, chatArea);
        add(optionsPanel);

        // Both pickers share this panel and the chat area. The color picker's type is switched
        // between background and foreground each time it is shown.
        colorPicker = new ChatColorPicker(this, chatArea, ChatColorPicker.BG_TYPE);
        smileyPicker = new ChatColorPicker(this, chatArea, ChatColorPicker.SMILEY_TYPE);

        // These calls need optionsPanel and inputText to exist already, since the setters write
        // into both.
        setChatBgColor(chatBgColorIndex);
        setChatFgColor(chatFgColorIndex);
        setChatFontStyle(bold, italic, underline);

        inputText.addActionListener(aSymAction);
    }

    /**
     * Ignores an index outside chatArea.colors and keeps the previous color. Otherwise it updates
     * the input field background and the options panel swatch.
     */
    public void setChatBgColor(int bg) {
        if (bg < 0 || bg >= chatArea.colors.length)
            return;

        chatBgColorIndex = bg;
        inputText.setBackground(chatArea.colors[chatBgColorIndex]);

        optionsPanel.bgChatColor = chatArea.colors[chatBgColorIndex];
        optionsPanel.repaint();
    }

    /**
     * Same bounds rule as setChatBgColor, applied to the text color of the input field and the
     * options panel.
     */
    public void setChatFgColor(int fg) {
        if (fg < 0 || fg >= chatArea.colors.length)
            return;

        chatFgColorIndex = fg;
        inputText.setForeground(chatArea.colors[chatFgColorIndex]);

        optionsPanel.fgChatColor = chatArea.colors[chatFgColorIndex];
        optionsPanel.repaint();
    }

    /**
     * Inserts the smiley's text key at the input field's cursor, so the smiley travels inside the
     * plain message text.
     */
    public void insertSmileyImage(int index) {        
        String key = chatArea.getSmileyKey(index);
        inputText.insertText(key);
    }

    /**
     * Returns 0 when the panel has no table, for example lobby or private chats. That 0 then goes
     * into int slot 1 of command events.
     */
    private int getTableID() {
        if (chatTable == null)
            return 0;
        else
            return chatTable.getTableID();
    }

    /**
     * Underline is stored and copied to the options panel but has no AWT Font style, so the input
     * field shows only bold and italic.
     */
    public void setChatFontStyle(boolean b, boolean i, boolean u) {
        bold = b;
        italic = i;
        underline = u;

        optionsPanel.bold = b;
        optionsPanel.italic = i;
        optionsPanel.underline = u;

        int style = Font.PLAIN;

        if (italic)
            style += Font.ITALIC;

        // Adding 1 to the style is the same as adding Font.BOLD (value 1). For example, bold plus
        // italic gives 2 + 1 = 3, which is BOLD|ITALIC.
        if (bold)
            style++;

        Font f = new Font("Arial", style, 12);

        inputText.setFont(f);
    }

    public void addChat(String s1, String s2, int fg, int bg, boolean b, boolean i, boolean u, boolean smileyEnabled) {
        chatArea.addLine(s1, s2, fg, bg, b, i, u, smileyEnabled);
    }

    /**
     * The short forms default to white background, color index 7, bold and a ">>" prefix.
     */
    public void addSystemMessage(String s[]) {
        addSystemMessage(s, true, chatArea.whiteIndex, 7, true, false, false);
    }

    public void addSystemMessage(String s[], boolean showBiggers) {
        addSystemMessage(s, showBiggers, chatArea.whiteIndex, 7, true, false, false);
    }

    /**
     * Only the first element gets the ">>" prefix. For example, {"a","b"} shows ">>a" then "b".
     * System lines never render smileys.
     */
    public void addSystemMessage(String s[], boolean showBiggers, int bg, int fg, boolean b, boolean it, boolean u) {
        for (int i = 0; i < s.length; i++) {
            if (i == 0 && showBiggers)
                chatArea.addLine(">>" + s[i], bg, fg, b, it, u, false);
            else
                chatArea.addLine(s[i], bg, fg, b, it, u, false);
        }
    }

    public void addSystemMessage(String s) {
        addSystemMessage(s, true, chatArea.whiteIndex, 7, true, false, false);
    }

    public void addSystemMessage(String s, boolean showBiggers) {
        addSystemMessage(s, showBiggers, chatArea.whiteIndex, 7, true, false, false);
    }

    public void addSystemMessage(String s, boolean showBiggers, int bg, int fg, boolean b, boolean i, boolean u) {
        if (showBiggers)
            chatArea.addLine(">>" + s, bg, fg, b, i, u, false);
        else
            chatArea.addLine(s, bg, fg, b, i, u, false);
    }

    /**
     * One picker object serves both colors. Its type is set before showing so the choice goes to
     * the right setter. The offsets place it under the matching options-bar button.
     */
    public void showColorPicker(boolean isBgColor) {
        if (isBgColor) {
            colorPicker.type = ChatColorPicker.BG_TYPE;
            colorPicker.show(this, 23, 24);
        } else {
            colorPicker.type = ChatColorPicker.FG_TYPE;
            colorPicker.show(this, 2, 24);
        }
    }

    public void showSmileyPicker() {
        smileyPicker.show(this, 107, 24);
    }

    public void showSaveDialog() {
        // Passes the current colors and style flags so the dialog starts from what the user has
        // now.
        new SaveDialog((Frame) ClientContextManager.getWindow(this), chatBgColorIndex, chatFgColorIndex, bold, italic, underline).show();
    }

    public String getListenerName() {
        return "Chat panel";
    }

    public void timerFired(TimerEvent event) {
    }

    /**
     * Only actions whose source is inputText trigger a send. All other sources are ignored.
     */
    public void myActionPerformed(ActionEvent event) {
        Object object = event.getSource();

        if (object == inputText)
            inputText_ActionPerformed(event);
    }

    void inputText_ActionPerformed(ActionEvent event) {
        try2SendChat(false);
    }

    /**
     * Pass true when sending is triggered other than by the field's own enter action. In that case
     * the text is added to the input history here before it is read.
     */
    public void try2SendChat(boolean add2HistoryManually) {
        if (add2HistoryManually) {
            inputText.onEnterPressed(add2HistoryManually);
        }

        String s = inputText.getText().trim();

        // Whitespace-only input is trimmed to empty, and then nothing is sent or echoed.
        if (!s.equals("")) {
            boolean chatable = true;
            // A lastTimeMessage of 0 means nothing has been sent yet, so the first message always
            // passes. Lobby chat always needs 3000 ms between messages, and table chat needs it
            // only on non-private tables. Private and room chats are never held back. For the
            // table type, chatTable must be non-null here.
            if (lastTimeMessage > 0) {
                long now = System.currentTimeMillis();
                if (type == LOBBY_CHAT_TYPE) {
                    if (lastTimeMessage + 3000 > now) {
                        chatable = false;
                    }
                } else {
                    if (type == TABLE_CHAT_TYPE && !chatTable.getTableOptions().isPrivateTable() && lastTimeMessage + 3000 > now) {
                        chatable = false;
                    }
                }
            }
            // Only messages that pass the limit reset the timer. An admin who bypasses the limit
            // below leaves lastTimeMessage unchanged.
            if (chatable)
                lastTimeMessage = System.currentTimeMillis();

            // Admins send even when rate-limited. Everyone else gets the wait notice instead.
            if (chatable || contextManager.isAdmin()) {
                // Long input is sent in chunks of 256 characters, one chunk per send. For example,
                // 300 characters sends the first 256 and leaves the other 44 in the field for the
                // next enter.
                if (s.length() > 256) {
                    String s1 = s.substring(0, 256);
                    // The line is echoed locally before sending, slash commands included. Without
                    // lobby chat rights it is echoed with -1 colors and no styling or smileys.
                    if (contextManager.lobbyChatEnabled)
                        addChat(contextManager.getMyPlayer().getLogin(), s1, chatBgColorIndex, chatFgColorIndex, bold, italic, underline, true);
                    else
                        addChat(contextManager.getMyPlayer().getLogin(), s1, -1, -1, false, false, false, false);

                    sendChat(s1);

                    String s2 = s.substring(256, s.length());
                    inputText.setText(s2);
                } else {
                    if (contextManager.lobbyChatEnabled)
                        addChat(contextManager.getMyPlayer().getLogin(), s, chatBgColorIndex, chatFgColorIndex, bold, italic, underline, true);
                    else
                        addChat(contextManager.getMyPlayer().getLogin(), s, -1, -1, false, false, false, false);

                    sendChat(s);
                    inputText.setText("");
                }
            } else {
                if (type == LOBBY_CHAT_TYPE) {
                    addSystemMessage("Yeni bir mesaj yazmak için 3 saniye bekleyiniz.");
                } else {
                    addSystemMessage("Yeni bir mesaj yazmak için 3 saniye bekleyiniz.");
                }
            }
        }
    }

    private void sendChat(String message) {
        // Packs bold, italic and underline into one byte. That byte goes into byte slot 2 of
        // outgoing chat events.
        byte chatOp = Bitwise.booleans2Bits(bold, italic, underline);

        // These console commands run for any user and stay local: they print diagnostics or flip a
        // debug flag and send nothing.
        if (message.equalsIgnoreCase("/bilgi")) {
            consoleThreads();
            return;
        }

        if (message.equalsIgnoreCase("/queue")) {
            consoleQueue();
            return;
        }

        if (message.equalsIgnoreCase("/last")) {
            consoleLastEvent();
            return;
        }

        if (message.equalsIgnoreCase("/debugx")) {
            consoleDebug(true);
            return;
        }

        if (message.equalsIgnoreCase("/debugy")) {
            consoleDebug(false);
            return;
        }

        if (message.equalsIgnoreCase("/sysout")) {
            consoleSysout();
            return;
        }

        // Admin-only commands. Each one returns, so none of them is ever sent as chat text.
        if (contextManager.getMyPlayer().isAdmin()) {
            if (message.equalsIgnoreCase("/pencere")) {
                // /pencere toggles only for admin-target recipients. For any other recipient it is
                // swallowed silently.
                if (private_to.startsWith("/herkes") || private_to.startsWith("/nickname") || private_to.startsWith("/masa") || private_to.startsWith("/lobi")) {
                    inSeperateWindow = !inSeperateWindow;
                    if (inSeperateWindow) {
                        addSystemMessage("Mesajınız ayrı bir pencerede özel mesaj gibi gösterilecek", false);
                    } else {
                        if (private_to.startsWith("/masa")) {
                            addSystemMessage("Mesajınız masa sohbetinde gösterilecek", false);
                        } else {
                            addSystemMessage("Mesajınız lobi sohbetinde gösterilecek", false);
                        }
                    }
                }
                return;
            }

            if (message.equalsIgnoreCase("/baslat")) {
                if (private_to.startsWith("/nickname")) {
                    // "/nickname" is nine characters, so substring(10) also skips the separator
                    // after it. For example, "/nickname ali" gives "ali".
                    String nickname = private_to.substring(10, private_to.length());
                    String command = "/a.o.chat ";
                    command += " --takmaisim " + nickname;
                    command += " --baslat ";

                    NithEvent ne = new NithEvent(3400);
                    ne.setString(0, command);
                    ne.setInt(0, chatPanelID);
                    ne.setInt(1, getTableID());

                    ClientContextManager.writeEvent(ne);

                    addSystemMessage("Oyuncu dinleme başlatıldı", false);
                } else {
                    if (private_to.startsWith("/masa")) {
                        // The table text runs from index 6, just past "/masa" and one separator,
                        // up to the first colon. The lobby text starts six characters after the
                        // colon. A recipient with no colon makes indexOf return -1, and substring
                        // then throws.
                        int seperatorIndex = private_to.indexOf(":");
                        String tableStr = private_to.substring(6, seperatorIndex);
                        String lobby = private_to.substring(seperatorIndex + 6, private_to.length());
                        String command = "/a.m.chat ";
                        command += " --masa " + tableStr;
                        command += " --lobi " + lobby;
                        command += " --baslat ";

                        NithEvent ne = new NithEvent(3400);
                        ne.setString(0, command);
                        ne.setInt(0, chatPanelID);
                        ne.setInt(1, getTableID());

                        ClientContextManager.writeEvent(ne);

                        addSystemMessage("Masa dinleme başlatıldı", false);
                    } else {
                        if (private_to.startsWith("/lobi")) {
                            String lobby = private_to.substring(6, private_to.length());
                            String command = "/a.l.chat ";
                            command += " --lobi " + lobby;
                            command += " --baslat ";

                            NithEvent ne = new NithEvent(3400);
                            ne.setString(0, command);
                            ne.setInt(0, chatPanelID);
                            ne.setInt(1, getTableID());

                            ClientContextManager.writeEvent(ne);

                            addSystemMessage("Lobi dinleme başlatıldı", false);
                        }
                    }
                }
                return;
            }

            if (message.equalsIgnoreCase("/durdur")) {
                // The player stop command carries no nickname, unlike the start command.
                if (private_to.startsWith("/nickname")) {
                    NithEvent ne = new NithEvent(3400);
                    ne.setString(0, "/a.o.chat --durdur");
                    ne.setInt(0, chatPanelID);
                    ne.setInt(1, getTableID());

                    ClientContextManager.writeEvent(ne);

                    addSystemMessage("Oyuncu dinleme durduruldu", false);
                } else {
                    if (private_to.startsWith("/masa")) {
                        int seperatorIndex = private_to.indexOf(":");
                        String tableStr = private_to.substring(6, seperatorIndex);
                        String lobby = private_to.substring(seperatorIndex + 6, private_to.length());
                        String command = "/a.m.chat ";
                        command += " --masa " + tableStr;
                        command += " --lobi " + lobby;
                        command += " --durdur ";

                        NithEvent ne = new NithEvent(3400);
                        ne.setString(0, command);
                        ne.setInt(0, chatPanelID);
                        ne.setInt(1, getTableID());

                        ClientContextManager.writeEvent(ne);

                        addSystemMessage("Masa dinleme durduruldu", false);
                    } else {
                        if (private_to.startsWith("/lobi")) {
                            String lobby = private_to.substring(6, private_to.length());
                            String command = "/a.l.chat ";
                            command += " --lobi " + lobby;
                            command += " --durdur ";

                            NithEvent ne = new NithEvent(3400);
                            ne.setString(0, command);
                            ne.setInt(0, chatPanelID);
                            ne.setInt(1, getTableID());

                            ClientContextManager.writeEvent(ne);

                            addSystemMessage("Lobi dinleme durduruldu", false);
                        }
                    }
                }

                return;
            }

            if (message.equalsIgnoreCase("/ping")) {
                // Flips the pinger on or off for the whole client.
                Pinger.getInstance().togglePingingStatus();
                return;
            }
        }

        // Any other single-slash input goes to the server as event 3400 with the panel ID and
        // table ID. Admin broadcast commands typed by hand also carry the color, style and admin
        // bytes.
        if (message.startsWith("/") && !message.startsWith("//")) {
            NithEvent ne = new NithEvent(3400);
            ne.setString(0, message);
            ne.setInt(0, chatPanelID);
            ne.setInt(1, getTableID());

            if (message.startsWith("/a.h.chat") || message.startsWith("/a.m.chat") ||
                    message.startsWith("/a.l.chat") || message.startsWith("/a.o.chat")) {
                ne.setByte(0, chatBgColorIndex);
                ne.setByte(1, chatFgColorIndex);
                ne.setByte(2, chatOp);
                ne.setByte(3, contextManager.getMyPlayer().isAdmin());
            }

            ClientContextManager.writeEvent(ne);
            return;
        }

        // A leading "//" escapes the command check. One slash is removed and the rest goes out as
        // normal text, so "//hi" is sent as "/hi".
        if (message.startsWith("//")) {
            message = message.substring(1, message.length());
        }


        if (type == LOBBY_CHAT_TYPE) {
            // Lobby text is sent only when lobbyChatEnabled is set. Otherwise the user sees a
            // notice and nothing is sent.
            if (contextManager.lobbyChatEnabled == false) {
                addSystemMessage("Lobi sohbetine katılmak için gold üye olmanız gerekmektedir! Bu sizin nezih bir ortamda oyun oynamanız için eklenmiştir.");
            } else {
                NithEvent ne = new NithEvent(3010);
                ne.setString(0, message);
                ne.setByte(0, chatBgColorIndex);
                ne.setByte(1, chatFgColorIndex);
                ne.setByte(2, chatOp);
                ne.setByte(3, contextManager.getMyPlayer().isAdmin());
                ClientContextManager.writeEvent(ne);
            }
        } else if (type == PRIVATE_CHAT_TYPE) {
            // "/herkes" must match exactly, while the other admin targets match by prefix. The
            // message is stripped by stripQuationMark and then wrapped in quotes so it forms one
            // command argument.
            if (contextManager.isAdmin() && private_to.equals("/herkes")) {
                String command = "/a.h.chat ";
                command += " --mesaj " + "\"" + contextManager.stripQuationMark(message) + "\"";
                if (inSeperateWindow) {
                    command += " --pencere ";
                }

                NithEvent ne = new NithEvent(3400);
                ne.setString(0, command);
                ne.setInt(0, chatPanelID);
                // Admin broadcast commands put 0 in int slot 1 instead of the table ID.
                ne.setInt(1, 0);

                ne.setByte(0, chatBgColorIndex);
                ne.setByte(1, chatFgColorIndex);
                ne.setByte(2, chatOp);
                ne.setByte(3, contextManager.getMyPlayer().isAdmin());

                ClientContextManager.writeEvent(ne);
            } else if (contextManager.isAdmin() && private_to.startsWith("/nickname")) {
                String nickname = private_to.substring(10, private_to.length());

                String command = "/a.o.chat ";
                command += " --takmaisim " + nickname;
                command += " --mesaj " + "\"" + contextManager.stripQuationMark(message) + "\"";
                if (inSeperateWindow) {
                    command += " --pencere ";
                }

                NithEvent ne = new NithEvent(3400);
                ne.setString(0, command);
                ne.setInt(0, chatPanelID);
                ne.setInt(1, 0);

                ne.setByte(0, chatBgColorIndex);
                ne.setByte(1, chatFgColorIndex);
                ne.setByte(2, chatOp);
                ne.setByte(3, contextManager.getMyPlayer().isAdmin());

                ClientContextManager.writeEvent(ne);
            } else if (contextManager.isAdmin() && private_to.startsWith("/masa")) {
                int seperatorIndex = private_to.indexOf(":");
                String table = private_to.substring(6, seperatorIndex);
                String lobby = private_to.substring(seperatorIndex + 6, private_to.length());

                String command = "/a.m.chat ";
                command += " --masa " + table;
                command += " --lobi " + lobby;
                command += " --mesaj " + "\"" + contextManager.stripQuationMark(message) + "\"";
                if (inSeperateWindow) {
                    command += " --pencere ";
                }

                NithEvent ne = new NithEvent(3400);
                ne.setString(0, command);
                ne.setInt(0, chatPanelID);
                ne.setInt(1, 0);

                ne.setByte(0, chatBgColorIndex);
                ne.setByte(1, chatFgColorIndex);
                ne.setByte(2, chatOp);
                ne.setByte(3, contextManager.getMyPlayer().isAdmin());

                ClientContextManager.writeEvent(ne);
            } else if (contextManager.isAdmin() && private_to.startsWith("/lobi")) {
                String lobby = private_to.substring(6, private_to.length());

                String command = "/a.l.chat ";
                command += " --lobi " + lobby;
                command += " --mesaj " + "\"" + contextManager.stripQuationMark(message) + "\"";
                if (inSeperateWindow) {
                    command += " --pencere ";
                }

                NithEvent ne = new NithEvent(3400);
                ne.setString(0, command);
                ne.setInt(0, chatPanelID);
                ne.setInt(1, 0);

                ne.setByte(0, chatBgColorIndex);
                ne.setByte(1, chatFgColorIndex);
                ne.setByte(2, chatOp);
                ne.setByte(3, contextManager.getMyPlayer().isAdmin());

                ClientContextManager.writeEvent(ne);
            } else {
                NithEvent ne = new NithEvent(3013);
                ne.setString(0, private_to);
                ne.setString(1, message);
                ne.setByte(0, chatBgColorIndex);
                ne.setByte(1, chatFgColorIndex);
                ne.setByte(2, chatOp);
                ne.setByte(3, contextManager.getMyPlayer().isAdmin());
                ClientContextManager.writeEvent(ne);
            }
        } else if (type == TABLE_CHAT_TYPE) {
            NithEvent ne = new NithEvent(3011);
            // Table messages are addressed by destination set to the table ID, not by an int slot.
            ne.setDestination(getTableID());
            ne.setString(0, message);
            ne.setByte(0, chatBgColorIndex);
            ne.setByte(1, chatFgColorIndex);
            ne.setByte(2, chatOp);
            ne.setByte(3, contextManager.getMyPlayer().isAdmin());
            ClientContextManager.writeEvent(ne);
        } else if (type == ROOM_CHAT_TYPE) {
            NithEvent ne = new NithEvent(3012);
            ne.setString(0, message);
            ne.setByte(0, chatBgColorIndex);
            ne.setByte(1, chatFgColorIndex);
            ne.setByte(2, chatOp);
            ne.setByte(3, contextManager.getMyPlayer().isAdmin());
            ClientContextManager.writeEvent(ne);
        }
    }

    private void consoleSysout() {
        addSystemMessage("Started");
        for (int i = 0; i < 50; i++) {
            System.out.println("sepectator left table: 503 Player1");
        }
        addSystemMessage("Done");
    }

    private void consoleThreads() {
        // The 10 spare slots leave room for threads started after activeCount is read. enumerate
        // copies at most the array length and returns how many it copied, and only that count is
        // listed.
        Thread tarray[] = new Thread[Thread.activeCount() + 10];
        int ThreadCount = Thread.enumerate(tarray);
        String s;

        addSystemMessage(" ");
        addSystemMessage(" ");
        addSystemMessage("* Active Thread count: " + ThreadCount);
        for (int i = 0; i < ThreadCount; i++) {
            s = " " + i + " " + tarray[i].toString();
            if (tarray[i].isAlive())
                s += " Alive (";
            else
                s += " Dead (";
            s += tarray[i].getClass().getName() + ")";

            addSystemMessage(s);
        }
    }

    private void consoleQueue() {
        try {
            Queue d = contextManager.getConnectionLayer().getNextGameLayer().getEventQueue();

            // Locking the queue keeps its size and elements consistent while they are listed.
            synchronized (d) {
                int queueCount = d.size();
                String s;

                addSystemMessage(" ");
                addSystemMessage(" ");
                addSystemMessage("* Active Queue count: " + queueCount);
                for (int i = 0; i < queueCount; i++) {
                    // Each entry shows its position, destination and event type.
                    s = " " + i + " -> " + ((GameEvent) d.elementAt(i)).getDestination() + " " + ((GameEvent) d.elementAt(i)).getEventType();
                    addSystemMessage(s);
                }
            }
        } catch (Exception k) {

        }
    }

    private void consoleLastEvent() {
        try {
            // The cast fails if the next game layer is not a ClientStartUpLayer. The exception is
            // swallowed and nothing more is printed.
            ClientStartUpLayer csl = (ClientStartUpLayer) contextManager.getConnectionLayer().getNextGameLayer();

            addSystemMessage(" ");
            addSystemMessage(" ");
            
            addSystemMessage(" Last Read: " + csl.lastEventReadTime);
            addSystemMessage(" d: " + csl.lastEventDestination);
            addSystemMessage(" t: " + csl.lastEventID);
        } catch (Exception k) {
        }
    }

    private void consoleDebug(boolean isOn) {
        // Sets a static flag, so the change applies to the whole client, not just this panel.
        ClientContextManager.SUPER_DEBUG = isOn;
    }

    public void stopTimerThread() {
    }

    public NithTextField getInputText() {
        return inputText;
    }


    public void doLayoutInternal() {
        Dimension d = getSize();

        // With height 200, the bar covers y 0 to 22, the chat area runs from y 22 with height 154
        // to y 175, and the input field runs from y 177 to the bottom. The bar overlaps the chat
        // area by one pixel.
        optionsPanel.setBounds(0, 0, d.width, 23);

        chatArea.setBounds(0, 22, d.width, d.height - 24 - 22);

        inputText.setBounds(0, d.height - 23, d.width, 23);
    }

    /**
     * Registers the input field with the context manager while the panel is shown and clears that
     * registration with null when it is hidden, before the visibility change itself.
     */
    public void setVisible(boolean b) {
        if (b) {
            ClientContextManager.setChatTextField(this, inputText);
        } else {
            ClientContextManager.setChatTextField(this, null);
        }

        super.setVisible(b);
    }
}
