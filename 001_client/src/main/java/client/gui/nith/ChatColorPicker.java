/*
 * A popup grid picker with four modes: background colour, foreground colour, smiley and character
 * image. It paints the grid into an off-screen image, highlights the cell under the mouse and
 * commits a choice only when press and release land on the same cell. Colour and smiley choices go
 * to the chat panel, and character choices go to the visual player. The two nested adapter classes
 * forward mouse events from the component itself to the handler methods. Those handlers share the
 * cell geometry, `selectedIndex` (the hover highlight) and `lastMousePressedIndex` (the pending
 * click).
 */
package client.gui.nith;

class ChatColorPicker extends NithPopup implements java.awt.image.ImageObserver {

    public static int BG_TYPE = 0;
    public static int FG_TYPE = 1;
    public static int SMILEY_TYPE = 2;
    public static int CHARACTER_TYPE = 3;
    /**
     * The current mode, one of the four `*_TYPE` constants; it decides the grid geometry, the
     * drawing and the action taken on release.
     */
    int type;

    private int colorRectangleWidth = 12;
    private int smileyRectangleWidth = 23;
    private int characterRectangleWidth = 34;
    /**
     * Gap in pixels between cells and before the first row and column. The hit tests elsewhere
     * treat pixel remainders 0 and 1 of each cell pitch as gap, which matches this value of 2.
     */
    private int offset = 2;

    private ChatPanel chatPanel;
    private NithChatArea chatArea;
    private VisualPlayer visualPlayer;

    /**
     * Index of the highlighted cell under the mouse, or -1 when there is none.
     */
    private int selectedIndex = -1;
    /**
     * Cell index recorded on mouse press; a release on this same cell commits the choice.
     */
    private int lastMousePressedIndex = -1;

    private int colorRowAmount = 12;
    private int colorColumnAmount = 10;

    private int smileyRowAmount = 10;
    private int smileyColumnAmount = 14;

    private int characterRowAmount = 8;
    private int characterColumnAmount = 16;

    private java.awt.Image buffer;
    private java.awt.Graphics offScreen;
    private NithTheme theme;
    private java.awt.Color borderColor;
    private java.awt.Color bgColor;

    /**
     * Used for the colour and smiley modes. `visualPlayer` stays null, so the character mode's
     * release action needs the other constructor.
     */
    ChatColorPicker(ChatPanel panel, NithChatArea area, int t) {
        chatPanel = panel;
        chatArea = area;
        type = t;

        enableEvents(java.awt.AWTEvent.FOCUS_EVENT_MASK);

        theme = NithTheme.getTheme();
        borderColor = theme.getBorderColor();
        bgColor = theme.getIrcTabPanelButtonBgColor();

        SymMouse aSymMouse = new SymMouse(this);
        addMouseListener(aSymMouse);
        SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
        addMouseMotionListener(aSymMouseMotion);
    }

    /**
     * Used for the character mode. `chatPanel` and `chatArea` stay null, so colour and smiley
     * painting or releases would need the other constructor.
     */
    ChatColorPicker(VisualPlayer visual) {
        visualPlayer = visual;
        type = CHARACTER_TYPE;

        enableEvents(java.awt.AWTEvent.FOCUS_EVENT_MASK);

        theme = NithTheme.getTheme();
        borderColor = theme.getBorderColor();
        bgColor = theme.getIrcTabPanelButtonBgColor();

        SymMouse aSymMouse = new SymMouse(this);
        addMouseListener(aSymMouse);
        SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
        addMouseMotionListener(aSymMouseMotion);
    }

    public void setType(int t) {
        type = t;
        // Clears the highlight because the old index belongs to a grid with a different shape.
        selectedIndex = -1;

        if (isVisible())
            repaint();
    }

    public void setVisible(boolean visible) {
        // Drops any stale highlight each time the popup is shown or hidden.
        selectedIndex = -1;
        super.setVisible(visible);
    }

    public void update(java.awt.Graphics g) {
        // Paints without first clearing to the background: `paint` fills the whole buffer, so
        // skipping the clear avoids flicker.
        paint(g);
    }

    public void paint(java.awt.Graphics g2) {
        java.awt.Dimension d = getSize();
        if (d.width < 1 || d.height < 1)
            return;

        // The buffer is created once, at the size of the first paint, and reused for later paints.
        if (offScreen == null) {
            getBounds();
            buffer = createImage(d.width, d.height);
            offScreen = buffer.getGraphics();
        }
        offScreen.setClip(0, 0, d.width, d.height);

        NithTheme theme = NithTheme.getTheme();

        if (type == CHARACTER_TYPE) {
            offScreen.setColor(theme.getBackgroundColor());
            offScreen.fillRect(0, 0, d.width, d.height);
        } else {
            offScreen.setColor(java.awt.Color.white);
            offScreen.fillRect(0, 0, d.width, d.height);
        }

        if ((type == BG_TYPE) || (type == FG_TYPE)) {
            // Cell i sits at column i % 10 and row i / 10. For example, cell 13 is column 3, row
            // 1: x = 3*12 + 4*2 = 44 and y = 1*12 + 2*2 = 16. The loop reads 120 entries from
            // `chatArea.colors`, so that array must hold at least that many.
            for (int i = 0; i < colorRowAmount * colorColumnAmount; i++) {

                int x = (i % colorColumnAmount) * colorRectangleWidth + ((i % colorColumnAmount) + 1) * offset;
                int y = (i / colorColumnAmount) * colorRectangleWidth + ((i / colorColumnAmount) + 1) * offset;

                // The grey frame marks ordinary cells and the black frame marks the hovered one;
                // the colour fill goes inside that one-pixel frame.
                if (i != selectedIndex)
                    offScreen.setColor(new java.awt.Color(132, 130, 132));
                else
                    offScreen.setColor(java.awt.Color.black);

                offScreen.drawRect(x, y, colorRectangleWidth - 1, colorRectangleWidth - 1);

                offScreen.setColor(chatArea.colors[i]);
                offScreen.fillRect(x + 1, y + 1, colorRectangleWidth - 2, colorRectangleWidth - 2);
            }
        } else if (type == SMILEY_TYPE) {
            for (int i = 0; i < smileyRowAmount * smileyColumnAmount; i++) {

                int x = (i % smileyColumnAmount) * smileyRectangleWidth + ((i % smileyColumnAmount) + 1) * offset;
                int y = (i / smileyColumnAmount) * smileyRectangleWidth + ((i / smileyColumnAmount) + 1) * offset;

                // Smiley cells get a frame only when hovered.
                if (i == selectedIndex) {
                    offScreen.setColor(java.awt.Color.black);
                    offScreen.drawRect(x, y, smileyRectangleWidth - 1, smileyRectangleWidth - 1);
                }

                java.awt.Image img = theme.getSmileyImage(i);
                if (img != null) {
                    // Centres the image in its 23-pixel cell; for example, a 17-pixel-wide image
                    // is shifted (23-17)/2 = 3 pixels right. `this` is passed as the observer so
                    // images that are still loading trigger later updates.
                    offScreen.drawImage(img, x + (smileyRectangleWidth - img.getWidth(this)) / 2, y + (smileyRectangleWidth - img.getHeight(this)) / 2, this);
                } else {
                    // A pink square marks indexes for which the theme returns no smiley image.
                    offScreen.setColor(java.awt.Color.pink);
                    offScreen.fillRect(x + 2, y + 2, 18, 18);
                }
            }
        } else if (type == CHARACTER_TYPE) {

            offScreen.setColor(theme.getBorderColor());
            offScreen.drawRect(0, 0, d.width - 1, d.height - 1);

            for (int i = 0; i < characterRowAmount * characterColumnAmount; i++) {

                int x = (i % characterColumnAmount) * characterRectangleWidth + ((i % characterColumnAmount) + 1) * offset;
                int y = (i / characterColumnAmount) * characterRectangleWidth + ((i / characterColumnAmount) + 1) * offset;

                if (i == selectedIndex) {
                    offScreen.setColor(java.awt.Color.black);
                    offScreen.drawRect(x, y, characterRectangleWidth - 1, characterRectangleWidth - 1);
                }

                java.awt.Image img = theme.getCharacterImage(i);

                // Character indexes with no image are left as empty background.
                if (img != null) {
                    offScreen.drawImage(img, x + (characterRectangleWidth - img.getWidth(this)) / 2, y + (characterRectangleWidth - img.getHeight(this)) / 2, this);
                }
            }
        }
        // The finished buffer is copied to the screen within the caller's clip area.
        java.awt.Rectangle clip = g2.getClipBounds();
        offScreen.setClip(clip.x, clip.y, clip.width, clip.height);
        if (buffer != null) g2.drawImage(buffer, 0, 0, this);
    }

    public java.awt.Dimension getPreferredSize() {
        // Width is columns*cell + (columns+1)*gap, giving 352 for smileys, 578 for characters and
        // 142 for colours. Smiley height adds only rows*gap (10*23 + 10*2 = 250). Character height
        // is 8*34 + 9*2 = 290 and colour height is 12*12 + 13*2 = 170.
        if (type == SMILEY_TYPE)
            return new java.awt.Dimension(smileyColumnAmount * smileyRectangleWidth + (smileyColumnAmount + 1) * offset, smileyRowAmount * smileyRectangleWidth + (smileyRowAmount) * offset);
        else if (type == CHARACTER_TYPE)
            return new java.awt.Dimension(characterColumnAmount * characterRectangleWidth + (characterColumnAmount + 1) * offset, characterRowAmount * characterRectangleWidth + (characterRowAmount + 1) * offset);
        else {
            return new java.awt.Dimension(colorColumnAmount * colorRectangleWidth + (colorColumnAmount + 1) * offset, colorRowAmount * colorRectangleWidth + (colorRowAmount + 1) * offset);
        }
    }

    /**
     * Passes press, release and exit events to the owner's handlers, but only when the owner
     * itself is the event source.
     */
    static class SymMouse extends java.awt.event.MouseAdapter {
        final ChatColorPicker owner;

        SymMouse(ChatColorPicker picker) {
            owner = picker;
        }

        public void mouseReleased(java.awt.event.MouseEvent event) {
            java.lang.Object object = event.getSource();
            if (object == owner)
                owner.ChatColorPicker_MouseReleased(event);
        }

        public void mousePressed(java.awt.event.MouseEvent event) {
            java.lang.Object object = event.getSource();
            if (object == owner)
                owner.ChatColorPicker_MousePressed(event);
        }

        public void mouseExited(java.awt.event.MouseEvent event) {
            java.lang.Object object = event.getSource();
            if (object == owner)
                owner.ChatColorPicker_MouseExited(event);
        }
    }

    /**
     * Records which cell was pressed, or -1 when the press lands in a gap or outside the grid. A
     * cell is hit when x / pitch is below the column count and x % pitch is above 1, and the same
     * holds for y. For example, with a colour pitch of 14, x = 44 gives column 3 and remainder 2,
     * which is a hit, while x = 43 gives remainder 15 % 14 = 1... rather, x = 42 gives remainder 0
     * and falls in the gap.
     */
    void ChatColorPicker_MousePressed(java.awt.event.MouseEvent event) {
        int x = event.getX();
        int y = event.getY();

        int newSelected = -1;

        if ((type == BG_TYPE) || (type == FG_TYPE)) {
            if ((x / (colorRectangleWidth + offset) < colorColumnAmount) && (x % (colorRectangleWidth + offset) > 1 ) && (y / (colorRectangleWidth + offset) < colorRowAmount) && (y % (colorRectangleWidth + offset) > 1)) {
                newSelected = (x / (colorRectangleWidth + offset)) + (y / (colorRectangleWidth + offset)) * colorColumnAmount;
            }
        } else if (type == SMILEY_TYPE) {
            if ((x / (smileyRectangleWidth + offset) < smileyColumnAmount) && (x % (smileyRectangleWidth + offset) > 1) && (y / (smileyRectangleWidth + offset) < smileyRowAmount) && (y % (smileyRectangleWidth + offset) > 1)) {
                newSelected = (x / (smileyRectangleWidth + offset)) + (y / (smileyRectangleWidth + offset)) * smileyColumnAmount;
            }
        } else if (type == CHARACTER_TYPE) {
            if ((x / (characterRectangleWidth + offset) < characterColumnAmount) && (x % (characterRectangleWidth + offset) > 1) && (y / (characterRectangleWidth + offset) < characterRowAmount) && (y % (characterRectangleWidth + offset) > 1)) {
                newSelected = (x / (characterRectangleWidth + offset)) + (y / (characterRectangleWidth + offset)) * characterColumnAmount;
            }
        }

        lastMousePressedIndex = newSelected;
    }

    void ChatColorPicker_MouseReleased(java.awt.event.MouseEvent event) {
        int x = event.getX();
        int y = event.getY();

        int newSelected = -1;

        if ((type == BG_TYPE) || (type == FG_TYPE)) {
            if ((x / (colorRectangleWidth + offset) < colorColumnAmount) && (x % (colorRectangleWidth + offset) > 1 ) && (y / (colorRectangleWidth + offset) < colorRowAmount) && (y % (colorRectangleWidth + offset) > 1)) {
                newSelected = (x / (colorRectangleWidth + offset)) + (y / (colorRectangleWidth + offset)) * colorColumnAmount;
            }
            // A release on the same cell that was pressed commits the choice and returns keyboard
            // focus to the chat input so typing can continue. Any other release cancels the
            // pending click and turns the release point into the new highlight.
            if ((lastMousePressedIndex != -1) && (newSelected == lastMousePressedIndex)) {
                if (type == BG_TYPE)
                    chatPanel.setChatBgColor(newSelected);
                else
                    chatPanel.setChatFgColor(newSelected);

                chatPanel.getInputText().requestFocus();
            } else {
                lastMousePressedIndex = -1;
                selectedIndex = newSelected;
                repaint();

            }
        } else if (type == SMILEY_TYPE) {
            if ((x / (smileyRectangleWidth + offset) < smileyColumnAmount) && (x % (smileyRectangleWidth + offset) > 1) && (y / (smileyRectangleWidth + offset) < smileyRowAmount) && (y % (smileyRectangleWidth + offset) > 1)) {
                newSelected = (x / (smileyRectangleWidth + offset)) + (y / (smileyRectangleWidth + offset)) * smileyColumnAmount;
            }
            if ((lastMousePressedIndex != -1) && (newSelected == lastMousePressedIndex)) {
                chatPanel.insertSmileyImage(newSelected);
                chatPanel.getInputText().requestFocus();
            } else {
                lastMousePressedIndex = -1;
                selectedIndex = newSelected;
                repaint();
            }
        } else if (type == CHARACTER_TYPE) {
            if ((x / (characterRectangleWidth + offset) < characterColumnAmount) && (x % (characterRectangleWidth + offset) > 1) && (y / (characterRectangleWidth + offset) < characterRowAmount) && (y % (characterRectangleWidth + offset) > 1)) {
                newSelected = (x / (characterRectangleWidth + offset)) + (y / (characterRectangleWidth + offset)) * characterColumnAmount;
            }
            // In character mode the choice goes to the visual player, and focus returns to the
            // visual player instead of to a chat input.
            if ((lastMousePressedIndex != -1) && (newSelected == lastMousePressedIndex)) {
                visualPlayer.setCharacterImageByCharacterPicker(newSelected);
                visualPlayer.requestFocus();
            }else {
                lastMousePressedIndex = -1;
                selectedIndex = newSelected;
                repaint();
            }
        }
    }

    void ChatColorPicker_MouseExited(java.awt.event.MouseEvent event) {
        // Leaving the component removes the highlight; it repaints only if there was one.
        if (selectedIndex != -1) {
            selectedIndex = -1;
            repaint();
        }
    }

    static class SymMouseMotion extends java.awt.event.MouseMotionAdapter {
        final ChatColorPicker owner;

        SymMouseMotion(ChatColorPicker picker) {
            owner = picker;
        }

        public void mouseMoved(java.awt.event.MouseEvent event) {
            java.lang.Object object = event.getSource();
            if (object == owner)
                owner.ChatColorPicker_MouseMoved(event);
        }
    }

    /**
     * Tracks the hover highlight with the same hit test as a press. It repaints only when the cell
     * under the mouse changes, including a change to -1 over gaps.
     */
    void ChatColorPicker_MouseMoved(java.awt.event.MouseEvent event) {
        int x = event.getX();
        int y = event.getY();

        int newSelected = -1;

        if ((type == BG_TYPE) || (type == FG_TYPE)) {
            if ((x / (colorRectangleWidth + offset) < colorColumnAmount) && (x % (colorRectangleWidth + offset) > 1 ) && (y / (colorRectangleWidth + offset) < colorRowAmount) && (y % (colorRectangleWidth + offset) > 1)) {
                newSelected = (x / (colorRectangleWidth + offset)) + (y / (colorRectangleWidth + offset)) * colorColumnAmount;
            }
            if (newSelected != selectedIndex) {
                selectedIndex = newSelected;
                repaint();
            }
        } else if (type == SMILEY_TYPE) {
            if ((x / (smileyRectangleWidth + offset) < smileyColumnAmount) && (x % (smileyRectangleWidth + offset) > 1) && (y / (smileyRectangleWidth + offset) < smileyRowAmount) && (y % (smileyRectangleWidth + offset) > 1)) {
                newSelected = (x / (smileyRectangleWidth + offset)) + (y / (smileyRectangleWidth + offset)) * smileyColumnAmount;
            }
            if (newSelected != selectedIndex) {
                selectedIndex = newSelected;
                repaint();
            }
        } else if (type == CHARACTER_TYPE) {
            if ((x / (characterRectangleWidth + offset) < characterColumnAmount) && (x % (characterRectangleWidth + offset) > 1) && (y / (characterRectangleWidth + offset) < characterRowAmount) && (y % (characterRectangleWidth + offset) > 1)) {
                newSelected = (x / (characterRectangleWidth + offset)) + (y / (characterRectangleWidth + offset)) * characterColumnAmount;
            }
            if (newSelected != selectedIndex) {
                selectedIndex = newSelected;
                repaint();
            }
        }
    }
}
