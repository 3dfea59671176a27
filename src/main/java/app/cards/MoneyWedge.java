/*
 * Cash segment worth a fixed amount per letter. The amount picks both the image and the type id,
 * and createWedge maps ids 13 to 21 back to amounts 25 to 500. Landing plays the money sound and
 * moves to the consonant state after 1.0.
 */
package app.cards;

import com.pelrilix.obnonor.R;
import app.game.ImageCache;
import gamestate.ConsonantState;
import obnonor.ActivityGame;

public class MoneyWedge extends Wedge {
	/**
	 * Per-letter value, set once in the constructor.
	 */
	private int amount;

	public MoneyWedge(int amount) {
		super(ImageCache.getInstance().getBitmap( drawableForAmount(amount)));
		this.amount = amount;
		// Set after super() returns. An amount off the wheel, such as 1000, gets id 0 here and the
		// 25 image below.
		wedgeType = indexForAmount( amount );
	}

	// Wedge type id for a money amount; 0 if the amount is not on the wheel
	public static int indexForAmount( int amount )
	{
		return amount == 25 ? 13 :
			amount == 50 ? 14 :
			amount == 75 ? 15 :
			amount == 100 ? 16 :
			amount == 150 ? 17 :
			amount == 200 ? 18 :
			amount == 300 ? 19 :
			amount == 400 ? 20 :
			amount == 500 ? 21 : 0;
	}

	private static int drawableForAmount( int amount )
	{
		// Any amount not listed, including 25 itself, falls through to the 25 image.
		return (amount == 50) ? R.drawable.wedge_50 : (amount == 75) ? R.drawable.wedge_75 : (amount == 100) ? R.drawable.wedge_100 : (amount == 150) ? R.drawable.wedge_150 : (amount == 200) ? R.drawable.wedge_200
				: (amount == 300) ? R.drawable.wedge_300 : (amount == 400) ? R.drawable.wedge_400 : (amount == 500) ? R.drawable.wedge_500 : R.drawable.wedge_25;
	}

	@Override
	public void applyEffect(int whichPlayer, int letterCount) {
		// The gain is the amount times letterCount: 300 with 2 gives 600, and letterCount 0 adds
		// nothing.
		game.addPlayerScore(whichPlayer, amount * letterCount);
		landPlayer(whichPlayer);
	}

	@Override
	public void playOutcome() {
		if ( ActivityGame.getInstance().gameSettings.isSoundEnabled() ) {
			game.moneySound.play();
		}
		game.getSceneState().setStateDelayed(new ConsonantState(), 1.0f);
	}

	@Override
	public void onSpinEnd(int whichPlayer) {
	}

	public int getAmount()
	{
		return amount;
	}
}
