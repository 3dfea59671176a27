/*
 * Holds the current GameState and switches it either at once or after a delay. setState runs
 * onExit on the old state, saves progress with the new state in place, then runs onEnter on the
 * new one. Because onEnter may call setState again, transitions can nest, and the inner transition
 * completes before the outer call returns.
 */
package gamestate;

import app.game.CancellableTask;
import app.game.GameScreen;
import app.game.Log2;
import timer.DelayedAction;

public class StateMachine {
    private double machineId;
    private GameState currentState;
    private CancellableTask delayedCallback;

    public StateMachine(GameState initialState) {
        // Random id used only in log messages to tell machine instances apart.
        this.machineId = Math.random();
        Log2.logDebug("StateMachine", "ID: " + machineId + " - Created GameStateMachine");
        setState(initialState);
    }
    
    public GameState getCurrentState() { return this.currentState; }

    public void updateCurrentState() {
        if (this.currentState != null) this.currentState.update();
    }

    /**
     * Changes the current state to the specified state.
     * @param gameState The new state.
     */
    public void setState(GameState gameState) {
        if (this.currentState != null) {
            Log2.logDebug("StateMachine", "ID: " + machineId + " - " + this.currentState.getClass().getName() + " onExit");
            this.currentState.onExit();
        }
        
        this.currentState = gameState;
        // Progress is saved after the assignment and before onEnter, so it reflects the new state
        // even if onEnter moves on at once.
        GameScreen.getInstance().saveProgress();
    
        if (this.currentState != null) {
            Log2.logDebug("StateMachine", "ID: " + machineId + " - " + this.currentState.getClass().getName() + " onEnter");
            this.currentState.onEnter();
        }
    }


    /**
     * Changes the current state to the specified state after a delay.
     * @param gameState The new state.
     * @param delay Delay in seconds
     */
    public void setStateDelayed(GameState gameState, float delay) {
        // Only the latest delayed callback is kept in the field; an earlier one stays registered
        // and still fires.
        this.delayedCallback = new StateChangeCallback(this, gameState) {
            @Override
            public void run(DelayedAction action) { this.machine.setState(this.state); }
        };
        
        GameScreen.getInstance().registerUpdateHandler(new DelayedAction(delay, this.delayedCallback));
    }

    /**
     * Carries the machine and the target state into the delayed callback.
     */
    abstract class StateChangeCallback extends CancellableTask {
        public StateChangeCallback(StateMachine machine, GameState state) {
            this.machine = machine;
            this.state = state;
        }

        public StateMachine machine;
        public GameState state;
    }    
}
