/*
 * Dialog for the options of a new table or, when operatorOpened, for changing an existing table's
 * options. The constructor decides whether tableID matches the player's own private table and
 * whether that table is editable. Those two flags decide which checkboxes are enabled and whether
 * values are loaded from realTableOptions. The rating slider is centred on the player's current
 * rating and re-centred each time the dialog is shown. It is enabled only while the rating-range
 * checkbox is ticked. Closing only hides the dialog, so the same instance can be shown again.
 */
package client.gui;

import client.ClientContextManager;
import client.games.TableOptions;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithRatingSlider;
import client.gui.nith.TextBorderedPanel;

import java.awt.Frame;
import java.awt.event.ItemEvent;

public class NewTableDialog extends NithDialog {

	protected TextBorderedPanel tableOptions;
	protected TextBorderedPanel gameOptions;

	protected NithLabel label1;
	protected NithCheckbox rated;
	protected NithCheckbox ratingRange;
	protected NithCheckbox confirmEntrance;
	protected NithCheckbox watchable;
	protected NithRatingSlider ratingSlider;
	
	protected boolean operatorOpened;
	protected int tableID;
	
	protected boolean isMyPrivateTable = false;
	
	protected boolean editable = true;

	/**
	 *	Constructor, sets all component boundaries
	 */
	public NewTableDialog(Frame frame, TableOptions realTableOptions, int tableID, boolean operatorOpened) {
		super(frame, ClientContextManager.getString("table.new_table", 2), false);
		setSizeWithoutInsets(400,350);
		
		//tableID refers to the private table that I am in.
		
		this.tableID = tableID;
		this.operatorOpened = operatorOpened;
		// A dialog opened for an existing table gets a change-options title, and its OK label
		// becomes change instead of create.
		if(operatorOpened)
			setTitle(ClientContextManager.getString("table.change_table_options", 2));
		
		// Example: tableID 12 with an own private table 12 that is not editable gives
		// isMyPrivateTable true and editable false, so every checkbox is disabled; with no private
		// table, editable stays true and only rated can be edited.
		if(contextManager.hasPrivateTable() && contextManager.getPrivateTableProperties().getTableID() == tableID) {
			isMyPrivateTable = true;
			editable = contextManager.getPrivateTableProperties().isEditable();
		}
		
		// initialize tableOptions
		tableOptions = new TextBorderedPanel(new StringBuffer(String.valueOf(ClientContextManager.getString("table.table_options", 2))).append(":").toString());
		gameOptions = new TextBorderedPanel(new StringBuffer(String.valueOf(ClientContextManager.getString("table.game_options", 2))).append(":").toString());
		
		dialogPanel.add(gameOptions);
		gameOptions.setBounds(20,20,360,105);
		dialogPanel.add(tableOptions);
		tableOptions.setBounds(20,135,360,150);
		
		rated = new NithCheckbox(ClientContextManager.getString("table.rated", 2));
		gameOptions.add(rated);
		rated.setBounds(20, 25, rated.getPreferredSize().width, rated.getPreferredSize().height);
		rated.setValue(realTableOptions.isRated());
		rated.setEnabled(editable);
		
		ratingRange = new NithCheckbox(ClientContextManager.getString("table.rating_range", 2));
		tableOptions.add(ratingRange);
		ratingRange.setBounds(20, 30, ratingRange.getPreferredSize().width, ratingRange.getPreferredSize().height);
		// Range, invite and watchable are editable only on the player's own editable private
		// table.
		ratingRange.setEnabled(isMyPrivateTable && editable);
		
		ratingSlider = new NithRatingSlider(0);
		tableOptions.add(ratingSlider);
		ratingSlider.setBounds(140,30, 200, 50);
		ratingSlider.setMiddle(contextManager.getMyPlayer().getGameStats().getCurrentGameRate());
		
		// Saved rating bounds are loaded only in that same case; otherwise the range box stays
		// unticked and the slider is disabled.
		if(realTableOptions.isRatingLimited() && isMyPrivateTable && editable) {
			ratingRange.setValue(true);
			ratingSlider.setEnabled(true);
			ratingSlider.setValues(realTableOptions.getLowerRatingBound(), realTableOptions.getUpperRatingBound());
		}
		else
			ratingSlider.setEnabled(false);
			
		confirmEntrance = new NithCheckbox(ClientContextManager.getString("table.invite_only", 2));
		tableOptions.add(confirmEntrance);
		confirmEntrance.setBounds(20, 90, confirmEntrance.getPreferredSize().width, confirmEntrance.getPreferredSize().height);
		confirmEntrance.setEnabled(isMyPrivateTable && editable);
		
		// The invite-only value comes from the saved options only for an own editable table, and
		// is false otherwise.
		if(realTableOptions.isInviteNeeded() && isMyPrivateTable && editable)
			confirmEntrance.setValue(true);
		else
			confirmEntrance.setValue(false);
		
		
		watchable = new NithCheckbox(ClientContextManager.getString("table.watchable", 2));
		tableOptions.add(watchable);
		watchable.setBounds(20,115,watchable.getPreferredSize().width, watchable.getPreferredSize().height);
		watchable.setEnabled(isMyPrivateTable && editable);
		
		// For any other table, watchable shows as ticked.
		if(isMyPrivateTable && editable) {
			if(realTableOptions.isWatchersAllowed())
				watchable.setValue(true);
			else
				watchable.setValue(realTableOptions == null);		
		}
		else
			watchable.setValue(true);

		
//		 initialize OK button
		if(!operatorOpened)
			button1.setLabel(ClientContextManager.getString("general.create", 2));
		else
			button1.setLabel(ClientContextManager.getString("general.change", 2));
		
		button1.setBounds(0,305,100,24);

		// initialize CANCEL button
		button2.setLabel(ClientContextManager.getString("general.cancel", 2));
		button2.setBounds(0,305,100,24);
		
		//ADD LISTENERs
		ratingRange.addItemListener(lSymItem);
	}

	/**
	 * Hides instead of closing so the lobby can show this same dialog again.
	 */
	public void closeDialog() {
		setVisible(false);
	}

	/**
	 * Re-centres the slider on showing, because the player's rating may have changed since the
	 * dialog was built.
	 */
	public void setVisible(boolean b) {
		if(b)
			ratingSlider.setMiddle(contextManager.getMyPlayer().getGameStats().getCurrentGameRate());
		super.setVisible(b);
	}
	
    /**
     *  Enables or disables the rating slider when the rating range checkbox changes
     */
    public void onItemStateChanged(ItemEvent event) {
		Object object = event.getSource();
		if (object == ratingRange)
			ratingRange_ItemStateChanged(event);
	}
	
	void ratingRange_ItemStateChanged(ItemEvent event) {
		// The slider follows the checkbox state; the repaint makes the enabled change show at
		// once.
		ratingSlider.setEnabled(ratingRange.getState());
		ratingSlider.repaint();
	}
}
