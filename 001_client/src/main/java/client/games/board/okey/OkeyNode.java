/*
 * Holds the candidate terses the hand search may apply for one tile value and walks them in order
 * with a cursor. Candidates collect in a Vector until establishArray copies them into an array.
 * The cursor then runs from -1 through that array, and the next establishArray starts it over.
 */
package client.games.board.okey;

import java.util.Vector;

/**
 * One step of the hand search in OkeyBoardPanel: the candidate terses that cover the tile value id,
 * and a cursor over them. The candidates are added, then frozen by establishArray, which puts the
 * cursor before the first one. getNextTerse moves the cursor on; getCurrentTerse is the candidate
 * at the cursor, the one currently applied, and null before the first getNextTerse.
 */
public class OkeyNode
{
	private int id;
	private Vector terseList = new Vector();
	/**
	 * Stays empty until establishArray runs, so before that isTerseRemains is false and
	 * getNextTerse returns null.
	 */
	private Terse terses[] = new Terse[0];
	private int cursor = -1;

	public OkeyNode(int id)
	{
		this.id = id;
	}

	public int getID()
	{
		return id;
	}

	public void addTerse(Terse t)
	{
		// A terse added after establishArray is not in the cursor's array until establishArray is
		// called again.
		terseList.addElement(t);
	}

	/**
	 * Freezes the candidates added so far and puts the cursor before the first.
	 */
	public void establishArray()
	{
		terses = new Terse[terseList.size()];
		terseList.copyInto(terses);
		cursor = -1;
	}

	/**
	 * True if a candidate remains after the cursor.
	 */
	public boolean isTerseRemains()
	{
		return cursor + 1 < terses.length;
	}

	/**
	 * Moves the cursor to the next candidate and returns it, or null if none remains.
	 */
	public Terse getNextTerse()
	{
		if (!isTerseRemains())
			return null;
		cursor++;
		return terses[cursor];
	}

	public Terse getCurrentTerse()
	{
		if (cursor < 0 || cursor >= terses.length)
			return null;
		return terses[cursor];
	}
}
