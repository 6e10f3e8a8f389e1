/*
 * Panel with five nickname slots in one checkbox group, plus Continue, Change and Delete buttons
 * and an auto-select checkbox. A slot can be selected by the user through SymItem, or by calls to
 * selectNickNameAt and setLoginAt. Any selection runs onNickNameSelected, which records
 * selectedIndex, moves the edit and clear buttons beside that row and enables Continue and Delete
 * only for a non-blank name. Continue sends event 3007, Delete sends 3006 and Change opens a
 * NickNameDialog; each handler first checks selectedIndex. After sending, the panel stays disabled
 * until enableAll is called, for example from NickNameDialog.closeDialog.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithButton;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithCheckboxGroup;
import client.gui.nith.NithContainer;
import client.gui.nith.NithNickNameButton;
import client.gui.nith.TextBorderedPanel;

import common.NithEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Panel that lets the user choose one of five nicknames
 */
public class NickNamePanel extends NithContainer {
	private TextBorderedPanel nickPanel;
		
	/**
	 * Fixed size of the bordered panel; the button bounds below and doLayoutInternal both depend
	 * on it.
	 */
	private int nickPanelWidth = 370;
	private int nickPanelHeight = 300;
	
	private NithButton enterButton, editButton, clearButton;
	private NithCheckbox autoPassNickNameSelectionCheckbox;
	private NithNickNameButton[] nicknames = new NithNickNameButton[5];
	private NithCheckboxGroup group;
	private ClientContextManager clientContextManager;
	/**
	 * Stays -1 until a slot has been selected; every method that indexes nicknames with it checks
	 * for -1 first.
	 */
	private int selectedIndex = -1;
	
	public NickNamePanel() {
		super(false);
		clientContextManager = ClientContextManager.getClientContextManager();
		
		nickPanel = new TextBorderedPanel(ClientContextManager.getString("nickname.title", 2));
		add(nickPanel);
				
		enterButton = new NithButton(ClientContextManager.getString("general.continue", 2));
		nickPanel.add(enterButton);
		enterButton.setBounds((nickPanelWidth - 90), (nickPanelHeight - 50), 70, 24);
		
		editButton = new NithButton(ClientContextManager.getString("general.change", 2));
		nickPanel.add(editButton);
		editButton.setBounds((nickPanelWidth - 150), (nickPanelHeight/2), 70, 24);
		
		clearButton = new NithButton(ClientContextManager.getString("general.delete", 2));
		nickPanel.add(clearButton);
		clearButton.setBounds((nickPanelWidth - 150), (nickPanelHeight/2 + 50), 70, 24);
				
		autoPassNickNameSelectionCheckbox = new NithCheckbox(ClientContextManager.getString("nickname.auto_select", 2));
		nickPanel.add(autoPassNickNameSelectionCheckbox);
		autoPassNickNameSelectionCheckbox.setBounds(20, nickPanelHeight - 46, 
				autoPassNickNameSelectionCheckbox.getPreferredSize().width,
				autoPassNickNameSelectionCheckbox.getPreferredSize().height);
								
		group = new NithCheckboxGroup();
		String emptyNickname = ClientContextManager.getString("nickname.empty", 2);
				
		// Rows are 40 px apart starting at y 40; onNickNameSelected relies on this spacing when it
		// computes (index+1)*40.
		nicknames[0] = new NithNickNameButton("", emptyNickname, group);
		nickPanel.add(nicknames[0]);
		nicknames[0].setBounds(20, 40, 170, 37);
		
		nicknames[1] = new NithNickNameButton("", emptyNickname, group);
		nickPanel.add(nicknames[1]);
		nicknames[1].setBounds(20, 80, 170, 37);
		
		nicknames[2] = new NithNickNameButton("", emptyNickname, group);
		nickPanel.add(nicknames[2]);
		nicknames[2].setBounds(20, 120, 170, 37);
		
		nicknames[3] = new NithNickNameButton("", emptyNickname, group);
		nickPanel.add(nicknames[3]);
		nicknames[3].setBounds(20, 160, 170, 37);
		
		nicknames[4] = new NithNickNameButton("", emptyNickname, group);
		nickPanel.add(nicknames[4]);
		nicknames[4].setBounds(20, 200, 170, 37);
		
		// Listener declarations
		NickNamePanel.SymItem lSymItem = new SymItem();
		nicknames[0].addItemListener(lSymItem);
		nicknames[1].addItemListener(lSymItem);
		nicknames[2].addItemListener(lSymItem);
		nicknames[3].addItemListener(lSymItem);
		nicknames[4].addItemListener(lSymItem);
		
		// Edit and clear stay hidden until onNickNameSelected first shows them.
		enterButton.setEnabled(false);
		editButton.setVisible(false);
		clearButton.setVisible(false);
		
		// An exception from this initial selection is swallowed, so construction still completes.
		try {
			group.setSelectedCheckbox(nicknames[1]);
		} catch (Exception e) {
		}
		enterButton.addActionListener(aSymAction);
		editButton.addActionListener(aSymAction);
		clearButton.addActionListener(aSymAction);
	}
	
	/**
	 * it enables all buttons
	 */
	public void enableAll() {
		// With no selection (-1) the else branch enables clear and enter, but their handlers still
		// return early on -1. Each slot is enabled individually because disableAll disabled each
		// one.
		if (selectedIndex != -1 && nicknames[selectedIndex].getLabel().trim().equals("")) {
			clearButton.disable();
			enterButton.disable();
		}else {
			clearButton.enable();
			enterButton.enable();
		}
		editButton.enable();
		nickPanel.enable();
		nicknames[0].enable();
		nicknames[1].enable();
		nicknames[2].enable();
		nicknames[3].enable();
		nicknames[4].enable();
		repaint();
	}
	/**
	 * it disables all the controls on the panel
	 */
	public void disableAll() {
		enterButton.disable();
		editButton.disable();
		clearButton.disable();
		nickPanel.disable();
		nicknames[0].disable();
		nicknames[1].disable();
		nicknames[2].disable();
		nicknames[3].disable();
		nicknames[4].disable();
		repaint();
	}
	
	/**
	 * Cleared after the first auto-login attempt in setLoginAt, so at most one automatic Continue
	 * happens per panel.
	 */
	boolean autoLoginPending = true;
	/**
	 * Associates the given string as the player's new nickname in the specified index
	 * @param index
	 * @param newLogin
	 */
	public void setLoginAt(int index, String newLogin) {
		nicknames[index].setLabel(newLogin);
		// Treats the updated slot as selected, refreshing button positions and enabled state; this
		// call does not go through the checkbox group.
		onNickNameSelected(index);
		
		if(ClientContextManager.autoLogin && autoLoginPending)
		{
			// Passing null works because enterButton_actionPerformed never reads its event. It
			// still returns without sending if newLogin is blank.
			enterButton_actionPerformed(null);
			autoLoginPending = false;
		}
	}
		
	/**
	 * Clears the spefied nickname
	 * @param index
	 */
	public void clearLoginAt(int index){
		// The enter and clear buttons are then set from the cleared slot's label, regardless of
		// which slot is currently selected.
		NithCheckbox check = nicknames[index];
		check.setLabel("");
		if (nicknames[index].getLabel().trim().equals("")) { // this is just for the 
			clearButton.disable(); // name that the user may have selected
			enterButton.disable();
			clearButton.repaint();
			enterButton.repaint();
		}
		else {
			clearButton.enable();
			enterButton.enable();
			clearButton.repaint();
			enterButton.repaint();
		}
	}
	/**
	 * Selects the nickname at a specified index
	 * @param index
	 */
	public void selectNickNameAt(int index) {
		try{
			// Moves the group's selection and also calls onNickNameSelected directly. An
			// out-of-range index is printed and otherwise ignored.
			group.setSelectedCheckbox(this.nicknames[index]);
			onNickNameSelected(index);
		}
		catch (Exception e){e.printStackTrace();}
	}

	public void doLayoutInternal(){	
		Dimension d = getSize();
		
		// Keeps a 50 px margin and centres the panel only when the container exceeds panel plus
		// both margins. For example, height 500 > 400 gives yOffset (500-300)/2 = 100, while
		// height 380 keeps 50.
		int yOffset = 50;
		int xOffset = 50;
		
		if (d.height > nickPanelHeight + 2 * yOffset){
			yOffset = (d.height - nickPanelHeight) / 2;
		}
		if (d.width > nickPanelWidth + 2 * xOffset){
			xOffset = (d.width - nickPanelWidth) / 2;
		}
		nickPanel.setBounds(xOffset, yOffset, nickPanelWidth, nickPanelHeight); 
	}
	
	/**
	 * Maps the item event's source back to its slot index by identity; events from any other
	 * source are ignored.
	 */
	class SymItem implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			Object object = event.getSource();
			if (object == NickNamePanel.this.nicknames[0]) {
				NickNamePanel.this.onNickNameSelected(0);
			}else
			if (object == NickNamePanel.this.nicknames[1]) {
				NickNamePanel.this.onNickNameSelected(1);
			}else
			if (object == NickNamePanel.this.nicknames[2]) {
				NickNamePanel.this.onNickNameSelected(2);
			}else
			if (object == NickNamePanel.this.nicknames[3]) {
				NickNamePanel.this.onNickNameSelected(3);
			}else
			if (object == NickNamePanel.this.nicknames[4]) {
				NickNamePanel.this.onNickNameSelected(4);
			}
		}
	}
	
	private void onNickNameSelected(int index) { // handles the selection of a nickname by the user
		selectedIndex = index;
		// Aligns the buttons with the selected row. Index 2 gives y 120, matching that row's
		// bounds, so edit goes to (200, 126) and clear to (280, 126).
		int y = (index+1) * 40;
		editButton.setLocation(200, y + 6);
		clearButton.setLocation(280, y + 6);
		if (!editButton.isVisible()) editButton.setVisible(true);
		if (!clearButton.isVisible()) clearButton.setVisible(true);
		// For a blank slot, clear and enter are disabled so an empty name can't be sent or
		// deleted. The isEnabled checks skip the repaint when the state is already right.
		if (nicknames[index].getLabel().trim().equals("")) { // this is just for the 
			if (clearButton.isEnabled()) {
				clearButton.disable(); // name that the user may have selected
				clearButton.repaint();	
			}
			if (enterButton.isEnabled()) {
				enterButton.disable();
				enterButton.repaint();	
			}
		}
		else {
			if (!clearButton.isEnabled()) {
				clearButton.enable();
				clearButton.repaint();	
			}
			if (!enterButton.isEnabled()) {
				enterButton.enable();
				enterButton.repaint();	
			}
		}
	}
	
	/**
	 * Only the three buttons are dispatched here; the nickname slots report through SymItem
	 * instead.
	 */
	public void myActionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if (object == enterButton) {
			
			enterButton_actionPerformed(event);
		}else if (object == editButton) {
			editButton_actionPerformed(event);
		}else if (object == clearButton) {
			clearButton_actionPerformed(event);
		}
	}

	void enterButton_actionPerformed(ActionEvent event) {
		NithEvent ne;
		// Byte 0 carries the auto-select checkbox as 1 or 0; the name is sent trimmed.
		if (selectedIndex == -1 || nicknames[selectedIndex].getLabel().trim().equals("")) return; // this is just for the case that user maynot have selected any name.
		ne = new NithEvent(3007);
		ne.setString(0, nicknames[selectedIndex].getLabel().trim());
		ne.setByte(0, autoPassNickNameSelectionCheckbox.getValue()?1:0);
		ClientContextManager.writeEvent(ne);
		// Locks the panel after sending; within this class only enableAll unlocks it again.
		disableAll();
	}

	void editButton_actionPerformed(ActionEvent event) {
		if (selectedIndex == -1) return; // this is just for the case that user maynot have selected any name.
		NithCheckbox check = nicknames[selectedIndex];
		// The dialog disables this panel when constructed and calls enableAll when it closes. An
		// empty label makes it send 3004; otherwise it sends 3005.
		NickNameDialog nickNameDialog = new NickNameDialog((Frame)ClientContextManager.getWindow(this), check.getLabel(), this, selectedIndex);
		nickNameDialog.show();
	}

	void clearButton_actionPerformed(ActionEvent event) {
		NithEvent ne;
		if (selectedIndex == -1 || nicknames[selectedIndex].getLabel().trim().equals("")) return; // nothing selected or the selected nickname is empty
		
		// Sends the trimmed name together with the slot index as byte 0.
		ne = new NithEvent(3006);
		ne.setString(0, nicknames[selectedIndex].getLabel().trim());
		ne.setByte(0, selectedIndex);
		ClientContextManager.writeEvent(ne);
		disableAll();
	}
}
