/*
 * Holds a turn direction for game option subclasses, starting as counter-clockwise, and leaves
 * writing the options to each subclass.
 */
package client.games;

public abstract class GameOptions {
    public static int CLOCKWISE = 1;
    public static int COUNTER_CLOCKWISE = 2;
    protected int direction = COUNTER_CLOCKWISE;
    
    public GameOptions() {
    }

    public abstract void writeGameOptions();

    public void setDirection(int dir) {
        // Any other value is only reported, so the previous direction is kept.
        if ((dir == CLOCKWISE) || (dir == COUNTER_CLOCKWISE))
            direction = dir;
        else
            System.out.println("Illegal direction: " + dir);
    }

    public int getDirection() {
        return direction;
    }
}
