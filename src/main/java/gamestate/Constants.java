/*
 * Holds the spin-distance settings read by the wheel states, inside a game state that ignores
 * every event.
 */
package gamestate;

/**
 * Wheel limits the states share. As state 5 of GameState.forId it does nothing.
 */
public class Constants extends GameState {
    /**
     * Degrees a spin must turn to count. WheelScene gives a replayed spin one degree more, so it
     * always counts.
     */
    public static final int MIN_SPIN_DISTANCE = 180;

    /**
     * The turn WheelStoppedState asks for. The power bar menu item switches it between 0 (off) and
     * 180.
     */
    public static int minimumRotation = MIN_SPIN_DISTANCE;

    public Constants() { 
        super();

        this.stateId = 5;
    }

    /**
     * Every hook is empty, so while this state is set the game does nothing until another state
     * replaces it.
     */
    public void update() { }

    public void onResult(int sourceId, int result) { }

    public void onEnter() { }

    public void onExit() { }
}
