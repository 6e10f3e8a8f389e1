/*
 * Holds a group of tile values as the array it is given, plus a count of okeys used in it;
 * toString puts a dash before each element, so {3,4,5} gives "-3-4-5".
 */
package client.games.board.okey;

public class Terse
{
	int elements[];
	int amountOfOkeyUsed = 0;
	public Terse(int i[])
	{
		elements = i;
	}

	public int[] getElements()
	{
		return elements;
	}

	public String toString()
	{
		String s = "";
		for(int i=0;i<elements.length;i++)
			s = new StringBuffer(s).append("-").append(Integer.toString(elements[i])).toString();
		return s;
	}

	public int getAmountOfOkeyUsed()
	{
		return amountOfOkeyUsed;
	}

	public void setAmountOfOkeyUsed(int i)
	{
		amountOfOkeyUsed = i;
	}

}
