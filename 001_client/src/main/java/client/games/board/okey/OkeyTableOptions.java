/*
 * Table options for Okey: the base options plus the flags gostergeli, esli and renk. The
 * constructor fixes all of them, and there are no setters afterwards. cloneTableOptions creates an
 * empty instance and lets setAllOptions copy the base fields and then the three flags into it. The
 * copy therefore has the same values as the original but is a separate object.
 */
package client.games.board.okey;

import client.games.TableOptions;

public class OkeyTableOptions extends TableOptions{

	private boolean gostergeli;
	private boolean esli;
	private boolean renk;

  public OkeyTableOptions(int endsAt,boolean rated,boolean ratingLimited,boolean inviteNeed,boolean watchAllowed, boolean gostergeli, boolean esli, boolean renk){
		this.endsAt = endsAt;
		this.rated = rated;
		this.ratingLimited = ratingLimited;
		inviteNeeded = inviteNeed;
		watchersAllowed = watchAllowed;
		this.gostergeli = gostergeli;
		this.esli = esli;
		this.renk = renk;
	}

	/**
	 * Used only by cloneTableOptions. That method fills it through setAllOptions.
	 */
	private OkeyTableOptions(){}

  public boolean isGostergeli() {
		return gostergeli;
	}

  public boolean isEsli() {
		return esli;
	}

	public boolean isRenk() {
		return renk;
	}

  public String toString(){
		String s = "OkeyTableOptions:\n";
		s += "\t Gostergeli: "+gostergeli+"\n";
		s += "\t Esli: "+esli+"\n";
		s += "\t Renk: "+renk+"\n";
		s += super.toString();

		return s;
	}

  public TableOptions cloneTableOptions(){
		OkeyTableOptions options = new OkeyTableOptions();
		setAllOptions(options);

    return options;
	}

  /**
   * Copies the three flags as well; options must be an OkeyTableOptions.
   */
  public void setAllOptions(TableOptions options){
		// Base fields are copied first, then the three flags. The cast fails for any options
		// object that is not an OkeyTableOptions.
		super.setAllOptions(options);
		((OkeyTableOptions)options).gostergeli = gostergeli;
		((OkeyTableOptions)options).esli = esli;
		((OkeyTableOptions)options).renk = renk;
	}
}
