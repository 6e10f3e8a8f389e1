/*
 * Stores a player's current rating and number of rated games as plain mutable ints. Both start at
 * 0, with no checks and no derived values.
 */
package client.games;

/**
 * A player's ratings. Game-specific statistics live in subclasses (OkeyGameStats).
 */
public class GameStats {

    private int currentGameRate = 0;
    private int numberOfRatedGames = 0;

    public GameStats() {
    }

    public int getCurrentGameRate() {
        return currentGameRate;
    }

    public void setCurrentGameRate(int rate) {
        currentGameRate = rate;
    }

    public int getNumberOfRatedGames() {
        return numberOfRatedGames;
    }

    public void setNumberOfRatedGames(int n) {
        numberOfRatedGames = n;
    }
}
