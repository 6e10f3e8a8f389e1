/*
 * A four-seat table whose points start at the options' endsAt and count down. calculatePoints and
 * signalled subtract from one seat and, when isEsli is set, also from seat (i+2)%4. For example,
 * seat 3 pairs with seat 1.
 */
package client.games.board.okey;

import client.games.Table;
import client.games.TableOptions;

public class OkeyTable extends Table{

	public OkeyTable(int no,TableOptions to){

		super(no,to,4);
		points = new int[maximumNumberOfPlayers];
		clearPoints();
	}

  public Table cloneTable(){
		OkeyTable table = new OkeyTable(getTableID(),getTableOptions().cloneTableOptions());
		table.setType(getType());

    return table;
	}

  public void calculatePoints(int playerIndex,int finishType){

		int deltaPoint;

				deltaPoint = finishType;


		points[playerIndex] = points[playerIndex] - deltaPoint;
		// in paired games the partner sits opposite and loses the same amount
		if ( ((OkeyTableOptions)getTableOptions()).isEsli())
				points[(playerIndex + 2) % 4] = points[(playerIndex + 2) % 4] - deltaPoint;
	}

	public boolean signalled(int signalIndex, int decreaseAmount) {

		// Points are deducted only while they stay above zero. With 5 points and an amount of 5,
		// the method returns false and nothing changes. calculatePoints has no such check.
		if (points[signalIndex] > decreaseAmount) {
			points[signalIndex] -= decreaseAmount;
			if (((OkeyTableOptions)getTableOptions()).isEsli())
				points[(signalIndex + 2) % 4] -= decreaseAmount;
			return true;
		} else
			return false;

	}

  public void clearPoints(){
    for (int i = 0; i < getMaximumNumberOfPlayers(); i++)
      points[i] = getTableOptions().getEndsAt();
    }

}
