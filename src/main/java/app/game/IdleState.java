/*
 * Player whose takeTurn does nothing, so its turns never act.
 */
package app.game;

public class IdleState extends Player {

	@Override
	public void takeTurn() {
		// no-op
	}

}
