package client.gui.nith;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Nith Checkbox group class. The class is responsible to form RADIO BUTTONS from NithCheckbox objects.
 */
public class NithCheckboxGroup implements ItemListener {

	// Vector containing the checkboxes that are members of this NithCheckbox group.
	protected Vector checkboxes = new Vector();

    // The currently selected NithCheckbox in this NithCheckbox group.
	protected NithCheckbox current;

	 /**
	  * Returns the current NithCheckbox.
      * 
	  * @return current NithCheckbox in this NithCheckbox group or null if none is selected.
      */
    public NithCheckbox getSelectedCheckbox() {
        return current;
    }

	/**
  	 * Sets the currently selected Checkbox in this group to be the specified Checkbox.
	 * There can be only one selected Checkbox per NithCheckbox group. Checkboxes that
	 * are not members of this group are ignored.
     * 
	 * @param checkbox - Currently selected Checkbox in this NithCheckbox group.
     */
	public void setSelectedCheckbox(NithCheckbox checkbox) throws PropertyVetoException {
    	// A checkbox that is not a member is ignored and current stays unchanged. setValue fires
    	// no events, so this loop cannot re-enter itemStateChanged.
    	if(checkboxes.contains(checkbox)){
			// If the Checkbox is a member of this group.
			Enumeration e = checkboxes.elements();
			NithCheckbox cb;
			while(e.hasMoreElements()){
				cb = (NithCheckbox) e.nextElement();
				if(cb.equals(checkbox)){
					cb.setValue(true);
					current = cb;
					continue;
				}
				cb.setValue(false);
			}

			
		}
    }

	/**
     * Adds the specified NithCheckbox to this NithCheckbox group.
     * 
     * @param checkbox The NithCheckbox to be added to this NithCheckbox group.
     */
	public void addCheckbox(NithCheckbox checkbox){
		// null is ignored. An added checkbox that is already on becomes current and turns every
		// other member off, so the last checked one added wins.
		if(checkbox != null){
        	checkboxes.addElement(checkbox);
			checkbox.addItemListener(this);
	        checkbox.group = this;
			if(checkbox.getValue()){
				try{
					setSelectedCheckbox(checkbox);
				}catch(PropertyVetoException e){}
			}
		}
    }

	/**
     * Removes the specified NithCheckbox from this NithCheckbox group.
     * 
     * @param checkbox The Checkbox to be removed from this NithCheckbox group.
     */
	public void removeCheckbox(NithCheckbox checkbox){
        if(checkbox != null){
			checkboxes.removeElement(checkbox);
			checkbox.removeItemListener(this);
	    	checkbox.group = null;
			// Removing the selected member leaves the group with no selection.
			if(current == checkbox){
          		current = null;
			}
		}
	}

	/**
  	 * Keeps the group selection consistent when a member Checkbox changes its state.
     * 
	 * @param event The <code>ItemEvent</code> fired by a member Checkbox.
     * @see             java.awt.event.ItemListener
     */
	public void itemStateChanged(ItemEvent event){
    	Object object = event.getSource();


    	if(object instanceof NithCheckbox){
        	NithCheckbox checkbox = (NithCheckbox) object;

			try{
        		// Turning a member on selects it. Turning the selected member off reverts it to
        		// on, so a click cannot clear the group. Listeners called after this one still
        		// receive DESELECTED even though the value has been reverted.
        		if(checkbox.getValue())
        			setSelectedCheckbox(checkbox);
        		else
            		checkbox.setValue(true);
			}catch(PropertyVetoException e){}
    	}
    }
}
