/*
 * Base for the turn states that StateMachine drives. Each subclass stores its numeric id in
 * stateId and receives the lifecycle calls onEnter, update, onResult and onExit, and forId
 * rebuilds a state from its id.
 */
package gamestate;

import app.game.GameScreen;

public abstract class GameState {
    protected int stateId;
    protected GameScreen game;

    /**
     * Ids 1 to 12 each map to a new instance; for the subclasses shown here the constructor sets
     * that same id, so 8 yields ConsonantState, which sets 8. Any other id returns null.
     */
    public static GameState forId(int id) {
        if (id == 1)
            return new PuzzleStartState();
        else if (id == 2)
            return new SpinState();
        else if (id == 3)
            return new SpinBonusState();
        else if (id == 4)
            return new WheelStoppedState();
        else if (id == 5)
            return new Constants();
        else if (id == 6)
            return new SolvePhase();
        else if (id == 7)
            return new VowelPhase();
        else if (id == 8)
            return new ConsonantState();
        else if (id == 9)
            return new VowelState();
        else if (id == 10)
            return new SolveState();
        else if (id == 11)
            return new BonusRevealState();
        else if (id == 12)
            return new ExitGameState();
            
        else 
            return null;
    }
    
    /**
     * Captures the GameScreen singleton at construction, so a state must not be built before that
     * instance exists.
     */
    public GameState() { this.game = GameScreen.getInstance(); }
    public int getId() { return this.stateId; }
    public abstract void update();
    public abstract void onResult(int sourceId, int result);
    public abstract void onEnter();
    public abstract void onExit();
}
