/*
 * Wraps an AWT TextField in a null-layout Panel that draws a two-pixel border from eight one-pixel
 * strip panels, with an optional command history browsed by the arrow keys. The key listener sends
 * Enter to onEnterPressed, which may record the trimmed text in history and then notifies
 * registered ActionListeners. Up and Down walk the history through commandIndex, where -10 means
 * no browsing is in progress. Focus events save the caret position, which requestFocus restores
 * and insertText uses as its insertion point. Several setters delegate only to the inner text
 * field, not to the panel itself.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class NithTextField extends Panel {
  TextField myTextField;
  Panel leftOuterPanel;
  Panel leftInnerPanel;
  Panel rightOuterPanel;
  Panel rightInnerPanel;
  Panel topOuterPanel;
  Panel topInnerPanel;
  Panel buttomOuterPanel;
  Panel buttomInnerPanel;

  protected    Vector actionListeners = new Vector();
  protected Vector history = new Vector();
  /**
   * -10 is the sentinel for "not browsing"; Enter and enableHistory reset to it, and Up starts
   * browsing from it.
   */
  int commandIndex = -10;
  boolean historyOn = false;
  /**
   * Saved only on focus changes and by insertText, so it can trail the real caret while the field
   * has focus.
   */
  int caretPosition = 0;
  Font chatFont = new Font("Arial", Font.PLAIN, 12);

  public NithTextField() {
    super();

    setLayout(null);

    myTextField = new TextField();
    NithTheme theme = NithTheme.getTheme();

    leftOuterPanel = new Panel();
    add(leftOuterPanel);
    leftOuterPanel.setBackground(theme.getBorderColor());
    leftInnerPanel = new Panel();
    add(leftInnerPanel);
    // Inner strips take the panel's own background, which the overridden setBackground never
    // changes.
    leftInnerPanel.setBackground(this.getBackground());

    rightOuterPanel = new Panel();
    add(rightOuterPanel);
    rightOuterPanel.setBackground(theme.getBorderColor());
    rightInnerPanel = new Panel();
    add(rightInnerPanel);
    rightInnerPanel.setBackground(this.getBackground());

    topOuterPanel = new Panel();
    add(topOuterPanel);
    topOuterPanel.setBackground(theme.getBorderColor());
    topInnerPanel = new Panel();
    add(topInnerPanel);
    topInnerPanel.setBackground(this.getBackground());

    buttomOuterPanel = new Panel();
    add(buttomOuterPanel);
    buttomOuterPanel.setBackground(theme.getBorderColor());
    buttomInnerPanel = new Panel();
    add(buttomInnerPanel);
    buttomInnerPanel.setBackground(this.getBackground());

    // Added last, so in AWT stacking order the earlier border strips are drawn on top of the text
    // field's edges.
    add(myTextField);
    myTextField.setFont(chatFont);
    myTextField.setForeground(theme.getForegroundColor());
    myTextField.setBackground(Color.white);



    SymKey aSymKey = new SymKey(this);
    myTextField.addKeyListener(aSymKey);

    SymFocus aSymFocus = new SymFocus(this);
    myTextField.addFocusListener(aSymFocus);
  }

  public void setBorderColor(Color borderColor) {
    leftOuterPanel.setBackground(borderColor);
    rightOuterPanel.setBackground(borderColor);
    topOuterPanel.setBackground(borderColor);
    buttomOuterPanel.setBackground(borderColor);
  }

  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);

    // The border strips are repainted on resize only when ClientContextManager.isInExe() returns
    // true.
    if(ClientContextManager.isInExe()) {
      leftOuterPanel.repaint();
      leftInnerPanel.repaint();
      rightOuterPanel.repaint();
      rightInnerPanel.repaint();
      topOuterPanel.repaint();
      topInnerPanel.repaint();
      buttomOuterPanel.repaint();
      buttomInnerPanel.repaint();
    }
  }

  public void doLayout() {
    Dimension dim = getSize();
    int width = dim.width;
    int height = dim.height;

    // Outer strips sit on the edges and inner strips one pixel inward; for 100x20 the right strips
    // are at x 99 and 98, and the top strips span x 1 to 98 and x 2 to 97.
    leftOuterPanel.setBounds(0, 0, 1, height);
    leftInnerPanel.setBounds(1, 1, 1, height-2);

    rightOuterPanel.setBounds(width-1, 0, 1, height);
    rightInnerPanel.setBounds(width-2, 1, 1, height-2);

    topOuterPanel.setBounds(1, 0, width-2, 1);
    topInnerPanel.setBounds(2, 1, width-4, 1);

    buttomOuterPanel.setBounds(1, height-1, width-2, 1);
    buttomInnerPanel.setBounds(2, height-2, width-4, 1);

    // The text field fills the whole panel, and the border strips stacked above it cover its outer
    // two pixels.
    myTextField.setBounds(0, 0, width, height);
    super.doLayout();
  }


  public TextField getAwtTextField() {
    return myTextField;
  }

  public void setEchoChar(char c) {
    myTextField.setEchoChar(c);
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  public void insertText(String s) {
    String str = myTextField.getText();
    // Inserts at the saved caret: text "abc", caret 1, insert "X" gives "aXbc" with caret 2.
    if(caretPosition>=0 && caretPosition<str.length()) {
      String a = str.substring(0, caretPosition);
      String b = str.substring(caretPosition, str.length());

      myTextField.setText(a+s+b);
      caretPosition = caretPosition + s.length();
    }
    else if(caretPosition == str.length()) {
      myTextField.setText(str+s);
      caretPosition = caretPosition + s.length();
    }
    else {
      // A caret outside the text (negative or past its end) replaces the whole text and leaves
      // caretPosition unchanged.
      myTextField.setText(s);
    }
  }

  public void setEnabled(boolean en) {
    myTextField.setEnabled(en);
  }

  public boolean isEnabled() {
    return myTextField.isEnabled();
  }

  public void enableHistory() {
    historyOn = true;
    commandIndex = -10;
    // Any existing history is discarded each time history is enabled.
    history = new Vector();
  }

  public void disableHistory() {
    historyOn = false;
  }

  public void setBackground(Color c) {
    myTextField.setBackground(c);
  }

  public void setForeground(Color c) {
    myTextField.setForeground(c);
  }

  public void setFont(Font f) {
    myTextField.setFont(f);
  }

  public void setEditable(boolean b) {
    myTextField.setEditable(b);
  }

  private boolean focused = false;

  public void requestFocus() {
    try {
      // The saved caret is restored only when the field did not already have focus; any exception
      // from either call is swallowed.
      if(focused){
        myTextField.requestFocus();
      }
      else {
        myTextField.requestFocus();
        myTextField.setCaretPosition(caretPosition);
      }
    }catch (Exception ex) {
    }
  }

  public synchronized void addActionListener(ActionListener l) {
    actionListeners.addElement(l);
  }

  public synchronized void removeActionListener(ActionListener l) {
    actionListeners.removeElement(l);
  }

  protected void processActionEvent(ActionEvent e) {
    ActionListener listeners[] = null;
    // Listeners are copied under the lock, so a listener may add or remove listeners during
    // dispatch without affecting this loop.
    synchronized (this) {
      listeners = new ActionListener[actionListeners.size()];
      actionListeners.copyInto(listeners);
    }
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].actionPerformed(e);
    }
  }




  static class SymKey extends KeyAdapter {
    NithTextField adaptee;
SymKey(NithTextField adaptee) {
      this.adaptee = adaptee;
    }

    public void keyPressed(KeyEvent event) {
      Object object = event.getSource();
      if (object == adaptee.myTextField)
        adaptee.myTextField_KeyPressed(event);
    }
  }

  void myTextField_KeyPressed(KeyEvent event) {
    if( event.getKeyCode() == KeyEvent.VK_ENTER ) {
        onEnterPressed(false);
    }
    else if( event.getKeyCode() == KeyEvent.VK_UP ) {
      if( historyOn ){
        // Starting to browse: non-empty current text is pushed first, so history ["a","b"] with
        // "c" typed becomes ["a","b","c"] and commandIndex 1 shows "b".
        if( commandIndex == -10 ) {
          if( !myTextField.getText().trim().equals("") ) {
            history.addElement(myTextField.getText().trim());
            commandIndex = history.size() - 2;
            if( commandIndex >= 0) {
              myTextField.setText((String)history.elementAt(commandIndex));
              // After the setText above, the caret is placed one before the end of the recalled
              // text.
              myTextField.setCaretPosition(myTextField.getText().length()-1);
            }
          }
          else {
            // With an empty field and empty history, commandIndex becomes -1, so later Up and Down
            // do nothing until Enter or enableHistory resets it.
            commandIndex = history.size() - 1;
            if( commandIndex >= 0) {
              myTextField.setText((String)history.elementAt(commandIndex));
            }
          }
        }
        else if( commandIndex - 1 >= 0 ) {
          --commandIndex;
          myTextField.setText((String)history.elementAt(commandIndex));
        }
      }
    }
    else if( event.getKeyCode() == KeyEvent.VK_DOWN ) {
      // Down moves forward only while browsing and stops at the last entry; it never returns to
      // the text typed before browsing.
      if( historyOn && (commandIndex != -10) ) {
        if( commandIndex + 1 < history.size() ) {
          ++commandIndex;
          myTextField.setText((String)history.elementAt(commandIndex));
        }
      }
    }
  }

  static class SymFocus extends FocusAdapter {
    NithTextField adaptee;
SymFocus(NithTextField adaptee) {
      this.adaptee = adaptee;
    }

    public void focusLost(FocusEvent event) {
      Object object = event.getSource();
      if (object == adaptee.myTextField) {
        adaptee.myTextField_FocusLost(event);
      }
    }

    public void focusGained(FocusEvent event) {
      Object object = event.getSource();
      if (object == adaptee.myTextField) {
        adaptee.myTextField_FocusGained(event);
      }
    }
  }

  void myTextField_FocusLost(FocusEvent event) {
    focused = false;
    // The caret is saved on losing focus so requestFocus and insertText can later use it.
    caretPosition = myTextField.getCaretPosition();
  }

  void myTextField_FocusGained(FocusEvent event) {
    focused = true;
    caretPosition = myTextField.getCaretPosition();
  }


  public void onEnterPressed(boolean noLimiter) {
    // Only non-empty trimmed text is recorded, and browsing ends, but only while history is on.
    if( !myTextField.getText().trim().equals("") && historyOn ) {
      history.addElement(myTextField.getText().trim());
      commandIndex = -10;
    }
    // Passing true records history without notifying ActionListeners; the Enter key always passes
    // false.
    if(!noLimiter) {
      processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                         "Enter Pressed"));
    }
  }
}
