/*
 * Factory for game events. Every event it makes is a NithEvent, which Connection relies on when it
 * casts events to set ping timestamps.
 */
package common.gle;

import common.NithEvent;

public class Game {
    
    /**
    * Create a GameEvent.
    * <p >
    * @return the GameEvent.
    */
    public static GameEvent createGameEvent() {
        return new NithEvent();
    }
    
    /**
    * Create a GameEvent with a specific type to be set at its construction
    * 
    * <p >
    * @param eventType the type of GameEvent
    * @return the GameEvent
    */
    public static GameEvent createGameEvent(int eventType) {
        GameEvent ge;
        ge = createGameEvent();
        ge.setEventType(eventType);
        return ge;
    }
}
