/*
 * Averages the most recent 64 non-negative rates kept in a ring buffer; negative rates are
 * ignored.
 */
package client.util;

public class TransferRateCalculater {
  private double[] transferRates = new double[64];
  private int index = -1;
  private int count = 0;
  
  public TransferRateCalculater() {
  }

  public void addTranserRate(double tRate) {
    if(tRate < 0)
      return;

    synchronized(transferRates) {
      // After slot 63 the index wraps to 0 and overwrites the oldest rate, while count stops at
      // 64.
      if(index < transferRates.length-1)
        index++;
      else
        index = 0;

      transferRates[index] = tRate;
      if(count < transferRates.length)
        count++;
    }

  }

  public double getAverageTranserRate() {
    // index stays -1 until the first rate, so 0 is returned instead of dividing by a zero count.
    if(index < 0)
      return 0;

    synchronized(transferRates) {
      double sum = 0;
      // Unfilled slots are still 0, so summing all 64 and dividing by count averages only the
      // stored rates; for rates 10 and 20 this gives 30 / 2 = 15.
      for(int i = 0; i < transferRates.length; i++)
        sum += transferRates[i];

      return sum / count;
    }
  }

}
