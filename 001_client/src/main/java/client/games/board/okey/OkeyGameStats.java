/*
 * Extends the general game stats with counts of 1st to 4th place finishes, all starting at 0, and
 * decides from them whether chat is allowed.
 */
package client.games.board.okey;

import client.games.GameStats;

public class OkeyGameStats extends GameStats {
	private int numberOf1st = 0;
	private int numberOf2nd = 0;
	private int numberOf3rd = 0;
	private int numberOf4th = 0;
	public OkeyGameStats() {
		super();
	}
	public int getNumberOf1st() {
		return this.numberOf1st;
	}
	public void setNumberOf1st(int i) {
		this.numberOf1st = i;
	}
	public int getNumberOf2nd() {
		return this.numberOf2nd;
	}
	public void setNumberOf2nd(int i) {
		this.numberOf2nd = i;
	}
	public int getNumberOf3rd() {
		return this.numberOf3rd;
	}
	public void setNumberOf3rd(int i) {
		this.numberOf3rd = i;
	}
	public int getNumberOf4th() {
		return this.numberOf4th;
	}
	public void setNumberOf4th(int i) {
		this.numberOf4th = i;
	}
	
	/**
	 * Only 1st, 2nd and 3rd places count toward the limit of 10. For example, 4 + 3 + 2 = 9 gives
	 * false even with many 4th places, and 4 + 3 + 3 = 10 gives true.
	 */
	public boolean isAllowedToChat() {
		if(numberOf1st + numberOf2nd + numberOf3rd >= 10) return true;
		return false;
	}
}
