/*
 * Builds an admin dialog that turns a login or nickname, optional ban options, a duration and a
 * reason into one "/a.kick" command string, and sends it as an event. The date checkbox's item
 * listener keeps the ban options, duration choices and reason enabled only while that checkbox is
 * checked. On OK, button1_actionPerformed validates the input, appends flags only for filled
 * values, writes the event tagged with the lobby chat panel's ID and closes. Any failed check
 * shows a message and leaves the dialog open.
 */
package client.gui.admin;

import client.ClientContextManager;
import client.gui.MessageDialog;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;
import client.gui.nith.NithTheme;

import common.NithEvent;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

public class AdminKickPanel extends NithDialog {

	// laberl ve text field kismi
	private NithLabel loginLabel;
	private NithTextField loginTextField;
	private NithLabel nicknameLabel;
	private NithTextField nicknameTextField;

	// secenekler kismi
	protected NithCheckbox dateEnabledCheckbox;
	protected NithCheckbox fromLoginCheckbox;
	protected NithCheckbox fromComputerCheckbox;

	private NithLabel dateLabel;
	private Choice monthChoice;
	private Choice dayChoice;
	private Choice hourChoice;
	private Choice minuteChoice;
	private NithLabel reasonLabel;
	private TextArea reasonTextArea;

	/**
	 * When nickname is not null then auto-fill the nickname textfield
	 */
	public AdminKickPanel(Frame parent, String nickname) {
		super(parent, "Oyuncu Yasakla", false);

		setSizeWithoutInsets(370, 300);

		loginLabel = new NithLabel(ClientContextManager.getString("general.login", 2) + ":");
		dialogPanel.add(loginLabel);
		loginLabel.setBounds(10, 10, 75, 24);
		loginTextField = new NithTextField();
		dialogPanel.add(loginTextField);
		loginTextField.setBounds(100, 10, 150, 24);

		nicknameLabel = new NithLabel(ClientContextManager.getString("general.nickname", 2) + ":");
		dialogPanel.add(nicknameLabel);
		nicknameLabel.setBounds(10, 40, 75, 24);
		nicknameTextField = new NithTextField();
		dialogPanel.add(nicknameTextField);
		nicknameTextField.setBounds(100, 40, 150, 24);
		nicknameTextField.setText(nickname);

		dateEnabledCheckbox = new NithCheckbox("Girmesini Yasakla");
		dialogPanel.add(dateEnabledCheckbox);
		dateEnabledCheckbox.setBounds(10, 70, dateEnabledCheckbox.getPreferredSize().width,
				dateEnabledCheckbox.getPreferredSize().height);
		// All three checkboxes start unchecked, so the state call at the end of the constructor
		// disables every dependent control.
		dateEnabledCheckbox.setValue(false);

		fromLoginCheckbox = new NithCheckbox("Rumuzdan Yasakla");
		dialogPanel.add(fromLoginCheckbox);
		fromLoginCheckbox.setBounds(0, 100, fromLoginCheckbox.getPreferredSize().width,
				fromLoginCheckbox.getPreferredSize().height);
		fromLoginCheckbox.setValue(false);
		fromComputerCheckbox = new NithCheckbox("Bilgisayardan Yasakla");
		dialogPanel.add(fromComputerCheckbox);
		fromComputerCheckbox.setBounds(0, 100, fromComputerCheckbox.getPreferredSize().width,
				fromComputerCheckbox.getPreferredSize().height);
		fromComputerCheckbox.setValue(false);

		// Both ban-source checkboxes are given x 0 and the same y, and their horizontal placement
		// is left to centerComponents.
		centerComponents(fromLoginCheckbox, fromComputerCheckbox);

		// disabled until the date checkbox is checked
		dateLabel = new NithLabel("Süre:");
		dialogPanel.add(dateLabel);
		dateLabel.setBounds(10, 130, 75, 24);
		monthChoice = new Choice();
		// Index 0 of each choice is a localized placeholder, so a selected index of 0 means that
		// part of the duration is unset. The numbered entries are zero-padded, e.g. 7 becomes
		// "07".
		monthChoice.add(ClientContextManager.getString("general.month", 2));
		for (int i = 1; i <= 12; i++) {
			String month = Integer.toString(i);
			if (i < 10) {
				month = "0" + month;
			}
			monthChoice.add(month);
		}
		dialogPanel.add(monthChoice);
		monthChoice.setBounds(100, 130, 60, 24);
		dayChoice = new Choice();
		dayChoice.add(ClientContextManager.getString("general.day", 2));
		for (int i = 1; i <= 31; i++) {
			String day = Integer.toString(i);
			if (i < 10) {
				day = "0" + day;
			}
			dayChoice.add(day);
		}
		dialogPanel.add(dayChoice);
		dayChoice.setBounds(165, 130, 60, 24);
		hourChoice = new Choice();
		hourChoice.add(ClientContextManager.getString("general.hour", 2));
		// Hours are offered as 01 to 24 and, below, minutes as 01 to 60; neither list has a 00
		// entry.
		for (int i = 1; i <= 24; i++) {
			String hour = Integer.toString(i);
			if (i < 10) {
				hour = "0" + hour;
			}
			hourChoice.add(hour);
		}
		dialogPanel.add(hourChoice);
		hourChoice.setBounds(230, 130, 60, 24);
		minuteChoice = new Choice();
		minuteChoice.add(ClientContextManager.getString("general.minute", 2));
		for (int i = 1; i <= 60; i++) {
			String minute = Integer.toString(i);
			if (i < 10) {
				minute = "0" + minute;
			}
			minuteChoice.add(minute);
		}
		dialogPanel.add(minuteChoice);
		minuteChoice.setBounds(295, 130, 60, 24);
		reasonLabel = new NithLabel(ClientContextManager.getString("general.reason", 2) + ":");
		dialogPanel.add(reasonLabel);
		reasonLabel.setBounds(10, 160, 75, 24);
		reasonTextArea = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
		reasonTextArea.setBackground(Color.white);
		reasonTextArea.setForeground(Color.black);
		reasonTextArea.setFont(NithTheme.getTheme().getDefaultFont());
		dialogPanel.add(reasonTextArea);
		reasonTextArea.setBounds(100, 160, 255, 100);

		button1.setLabel("Yasakla");
		button1.setBounds(280, 270, 75, 24);

		// The listener is added only after every dependent control exists. The direct call then
		// applies the unchecked state at once, because setValue(false) ran before any listener was
		// attached.
		dateEnabledCheckbox.addItemListener(lSymItem);
		dateEnabledCheckbox_ItemStateChanged();
	}

	public void button1_actionPerformed(ActionEvent event) {

		// check nickname or login
		if (loginTextField.getText().trim().length() == 0 && nicknameTextField.getText().trim().length() == 0) {
			new MessageDialog((Frame) getParent(), "Rumuz veya Takma İsmi Giriniz!").show();
			return;
		}
		// The ban options are validated only when the date checkbox is on; otherwise the command
		// carries just the identifier.
		if (dateEnabledCheckbox.getState()) {
			if (!fromLoginCheckbox.getState() && !fromComputerCheckbox.getState()) {
				new MessageDialog((Frame) getParent(), "Rumuzdan ve/veya Bilgisayardan Yasaklayiniz!").show();
				return;
			}
			// At least one of the four duration parts must be picked past its placeholder; for
			// example, choosing only day "03" is enough.
			if ((monthChoice.getSelectedIndex() == 0 && dayChoice.getSelectedIndex() == 0
					&& hourChoice.getSelectedIndex() == 0 && minuteChoice.getSelectedIndex() == 0)) {
				new MessageDialog((Frame) getParent(), "Süreyi Giriniz!").show();
				return;
			}
			if (reasonTextArea.getText().trim().length() == 0) {
				new MessageDialog((Frame) getParent(), "Yasaklama Sebebini Giriniz!").show();
				return;
			}
		}
		String command = "/a.kick";
		String str = loginTextField.getText().trim();
		// Login takes precedence over nickname, so "--rumuz" and "--takmaisim" never appear
		// together. With both empty, validation above has already returned.
		if (str.length() > 0) {
			command += " --rumuz " + str;
		} else {
			str = nicknameTextField.getText().trim();
			if (str.length() > 0) {
				command += " --takmaisim " + str;
			}
		}
		if (dateEnabledCheckbox.getState()) {
			if (fromLoginCheckbox.getState()) {
				// These two flags carry a space on both sides, so the next flag follows after a
				// double space.
				command += " --login ";
			}
			if (fromComputerCheckbox.getState()) {
				command += " --bilgisayar ";
			}
			if (monthChoice.getSelectedIndex() > 0) {
				command += " --ay " + monthChoice.getSelectedItem();
			}
			if (dayChoice.getSelectedIndex() > 0) {
				command += " --gun " + dayChoice.getSelectedItem();
			}
			if (hourChoice.getSelectedIndex() > 0) {
				command += " --saat " + hourChoice.getSelectedItem();
			}
			if (minuteChoice.getSelectedIndex() > 0) {
				command += " --dakika " + minuteChoice.getSelectedItem();
			}
			str = reasonTextArea.getText().trim();
			if (str.length() > 0) {
				// Reason text longer than 1000 characters is cut to its first 1000 before it is
				// wrapped in double quotes.
				if (str.length() > 1000) {
					str = str.substring(0, 1000);
				}
				command += " --neden " + "\"" + str + "\"";
			}
		}
		// Example: login "abc", computer ban, day "03" and reason "spam" give the command /a.kick
		// --rumuz abc --bilgisayar  --gun 03 --neden "spam". It goes in string slot 0, with the
		// lobby chat panel's ID in int slot 0 and 0 in int slot 1.
		NithEvent ne = new NithEvent(3400);
		ne.setString(0, command);
		ne.setInt(0, contextManager.getLobbyChatPanel().getChatPanel().getChatPanelID());
		ne.setInt(1, 0);
		ClientContextManager.writeEvent(ne);
		closeDialog();
	}

	public void onItemStateChanged(ItemEvent event) {
		Object object = event.getSource();
		// Item events from any other source are ignored.
		if(object == dateEnabledCheckbox) {
			dateEnabledCheckbox_ItemStateChanged();
		}
	}

	private void dateEnabledCheckbox_ItemStateChanged() {
		// Every dependent control mirrors the date checkbox's current state. Unchecking it greys
		// the options out again but keeps their values, which the OK handler then ignores.
		fromLoginCheckbox.setEnabled(dateEnabledCheckbox.getState());
		fromComputerCheckbox.setEnabled(dateEnabledCheckbox.getState());
		dateLabel.setEnabled(dateEnabledCheckbox.getState());
		monthChoice.setEnabled(dateEnabledCheckbox.getState());
		dayChoice.setEnabled(dateEnabledCheckbox.getState());
		hourChoice.setEnabled(dateEnabledCheckbox.getState());
		minuteChoice.setEnabled(dateEnabledCheckbox.getState());
		reasonLabel.setEnabled(dateEnabledCheckbox.getState());
		reasonTextArea.setEnabled(dateEnabledCheckbox.getState());
	}
}
