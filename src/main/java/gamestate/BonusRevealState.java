/*
 * On entry, unflips the three tiles and schedules a timed payout sequence as DelayedAction
 * handlers on the GameScreen. For each of the three seats it schedules one callback per jackpot or
 * advertisement card, then one callback that turns a positive score into health and resets the
 * player. A last callback advances the turn. Callbacks capture the player and read scores only
 * when they fire, and update and onResult do nothing, so the whole sequence runs on timers.
 */
package gamestate;

import app.cards.AdvertisementWedge;
import app.cards.JackpotWedge;
import app.cards.Wedge;
import app.game.CancellableTask;
import app.game.GameScreen;
import app.game.Player;
import app.game.seat.WinnerScene;
import timer.DelayedAction;

public class BonusRevealState extends GameState {
    public BonusRevealState() { 
        super();

        this.stateId = 11;
    }

    public void update() { }

    public void onResult(int sourceId, int result) { }

    public void onEnter() {
        GameScreen.getInstance().setTileFlipped(0, false);
        GameScreen.getInstance().setTileFlipped(1, false);
        GameScreen.getInstance().setTileFlipped(2, false);

        // Start time in seconds for the next callback: each jackpot adds 4, each advertisement
        // adds 2.5, and the per-seat health callback adds nothing. Example: seat 0 holds one
        // jackpot and one advertisement and seats 1 and 2 hold none, so the jackpot fires at 1,
        // the advertisement at 5, all three health callbacks at 7.5 and advanceTurn at 10.5.
        float timeShift = 1;
        for (int seatId = 0; seatId < 3; seatId++) {
            final Player player = this.game.getPlayerAt(seatId);

            // Cards are scanned once here, so cards gained or lost after entry do not change the
            // schedule, and card types other than the two checked get no callback.
            for (final Object item : player.getCards()) {
                if (item instanceof JackpotWedge) {
                    CancellableTask callback = new CancellableTask() {
                        @Override
                        public void run(DelayedAction action) {
                            // The jackpot is read when the callback runs. The first jackpot
                            // callback passes the negated current value to addTargetScore, so later
                            // jackpot callbacks read whatever is left.
                            game.addPlayerScore(player.getId(), game.getPuzzlePanel().getTargetScore());
                            game.getPuzzlePanel().addTargetScore(-game.getPuzzlePanel().getTargetScore());
                            // Each jackpot callback removes one joker card as it pays out.
                            player.removeFirstJokerCard();
                        }
                    };
                    
                    GameScreen.getInstance().registerUpdateHandler(new DelayedAction(timeShift, callback));
                    timeShift += (4);
                }
                else if (item instanceof AdvertisementWedge) {
                    CancellableTask callback = new CancellableTask() {
                        @Override
                        public void run(DelayedAction action) {
                            // Advertisement cards pay the fixed WinnerScene.bonusScore rather than
                            // the jackpot.
                            game.addPlayerScore(player.getId(), WinnerScene.bonusScore);
                            player.removeFirstBonusCard();
                        }
                    };
                    
                    GameScreen.getInstance().registerUpdateHandler(new DelayedAction(timeShift, callback));
                    timeShift += (2.5f);
                }
            }

            CancellableTask callback = new CancellableTask() {
                @Override
                public void run(DelayedAction action) {
                    // A score of zero or below leaves both health and score untouched.
                    if (player.getScore() > 0) {
                        player.addHealth(player.getScore());
                        player.reset();
                    }
                }
            };
            
            GameScreen.getInstance().registerUpdateHandler(new DelayedAction(timeShift, callback));
        }
        
        CancellableTask finishCallback = new CancellableTask() {
            @Override
            public void run(DelayedAction action) { game.advanceTurn(); }
        };
        
        // Scheduled 3 seconds after the last seat callback, so the turn advances after the payouts
        // above.
        GameScreen.getInstance().registerUpdateHandler(new DelayedAction(timeShift + 3, finishCallback));
    }

    public void onExit() {
        
    }
}
