/*
 * Builds and manages up to three player panels for seats 0, 1 and 2 of the GameScreen, along with
 * one shared thinking bubble and the answer balloons that pop up over the panels. createPlayers
 * makes a panel for each seat that qualifies, colours it, and then respaces the panels by how many
 * were made; refreshPlayers repeats this from scratch. Most other methods take a player id and
 * match it against the ids of seats 0, 1 and 2 in that order, then act on that seat's panel. Touch
 * and hit tests are handed on to whichever panel holds the point.
 */
package app.game.seat;

import android.graphics.Color;

import com.pelrilix.obnonor.R;

import java.util.ArrayList;

import app.game.GameScreen;
import app.game.Player;
import obnonor.ActivityGame;
import core.TouchArea;
import input.TouchEvent;
import node.GameNode;

public class PlayerArea extends GameNode implements TouchArea {
	/**
	 * AnswerBalloons attached by showMessage; finished ones are detached and dropped only on the
	 * next showMessage call.
	 */
	private ArrayList effects = new ArrayList();
	/**
	 * Null when seat 0 is empty or holds a player of type 6 with id 5; player2 and player3 follow
	 * the same rule for seats 1 and 2.
	 */
	private PlayerPanel player1;
	private PlayerPanel player2;
	private PlayerPanel player3;
	private ThinkingBubble thinking;
	
	private float width;
	private float height;
	
	private ActivityGame game;
		
	public PlayerArea() {
		game = ActivityGame.getInstance();

		this.thinking = new ThinkingBubble();
		// Answer balloons use z-index 1, so at 1000 the bubble sits above them.
		this.thinking.setZIndex(1000);
		
		createPlayers();		
		
		// Four panel widths, measured from seat 0's panel, while the panel x values below reach at
		// most 2.5 widths.
		this.width = player1.getWidth() * 4f;
		this.height = player1.getHeight();
	}
	
	private void createPlayers() {
		// Cleared first so a rebuild does not keep a panel for a seat that no longer qualifies.
		player1 = player2 = player3 = null;
		Player p1 = GameScreen.getInstance().getPlayerAt(0);
		Player p2 = GameScreen.getInstance().getPlayerAt(1);
		Player p3 = GameScreen.getInstance().getPlayerAt(2);
		
		// Each panel receives the number of panels created before it, so with seat 0 skipped, seat
		// 1's panel gets index 0.
		int panelCount = 0;
		
		// A player of type 6 whose id is not 5 counts as real, and its panel shows the finish
		// effect as soon as it is built.
		boolean player1RealPlayer = false;
		boolean player2RealPlayer = false;
		boolean player3RealPlayer = false;
		
		if (p1 != null) {
			if (p1.getType() == 6 && p1.getId() != 5) {
				player1RealPlayer = true;
			}
		}
		if (p2 != null) {
			if (p2.getType() == 6 && p2.getId() != 5) {
				player2RealPlayer = true;
			}
		}
		if (p3 != null) {
			if (p3.getType() == 6 && p3.getId() != 5) {
				player3RealPlayer = true;
			}
		}
		
		// players of type 6 with id 5 get no panel
		if (p1 != null) {
			if (p1.getType() != 6 || p1.getId() != 5) {
				player1 = new PlayerPanel(panelCount, p1, this);
				// Default slots are 0.5, 1.5 and 2.5 panel widths for seats 0, 1 and 2, one width
				// apart; they are changed below when fewer than three panels exist.
				player1.setX(player1.getWidth() * 0.5f);
				
				// The packed resource colour is split into channels and scaled to 0..1, so a
				// channel of 255 becomes 1.0 and 51 becomes 0.2.
				int color = game.getResources().getColor(R.color.player_1_background);
				player1.setColor(Color.red(color) / 255f,
						Color.green(color) / 255f,
						Color.blue(color) / 255f);
				attachChild(player1);
				if (player1RealPlayer) {
					player1.showFinishEffect();
				}
				panelCount++;
			}
		}
		if (p2 != null) {
			if (p2.getType() != 6 || p2.getId() != 5) {
				player2 = new PlayerPanel(panelCount, p2, this);
				player2.setX(player2.getWidth() * 1.5f);
				
				int color = game.getResources().getColor(R.color.player_2_background);
				player2.setColor(Color.red(color) / 255f,
						Color.green(color) / 255f,
						Color.blue(color) / 255f);
				attachChild(player2);
				panelCount++;
				if (player2RealPlayer) {
					player2.showFinishEffect();
				}
			}
		}
		if (p3 != null) {
			if (p3.getType() != 6 || p3.getId() != 5) {
				player3 = new PlayerPanel(panelCount, p3, this);
				player3.setX(player3.getWidth() * 2.5f);
				
				int color = game.getResources().getColor(R.color.player_3_background);
				player3.setColor(Color.red(color) / 255f,
						Color.green(color) / 255f,
						Color.blue(color) / 255f);
				attachChild(player3);
				panelCount++;
				if (player3RealPlayer) {
					player3.showFinishEffect();
				}
			}
		}
		// spread the panels over the width when fewer than three are shown
		if (panelCount == 2) {
			// With two panels, they move to 0.75 and 2.25 widths, 1.5 widths apart. The seat left
			// without a panel is looked for in seat 0 first, then seat 1.
			if (player1 == null) {
				player2.setX(player2.getWidth() * 0.75f);
				// Seat 2's slot is worked out from seat 1's width, so the panels are treated as
				// equally wide.
				player3.setX(player2.getWidth() * 2.25f);
			} else if (player2 == null) {
				player1.setX(player1.getWidth() * 0.75f);
				player3.setX(player1.getWidth() * 2.25f);
			} else {
				player1.setX(player1.getWidth() * 0.75f);
				player2.setX(player1.getWidth() * 2.25f);
			}
		} else if (panelCount == 1) {
			if (player1 != null) {
				// A lone panel takes seat 1's default slot of 1.5 widths, whichever seat it
				// belongs to.
				player1.setX(player1.getWidth() * 1.5f);
			} else if (player2 != null) {
				player2.setX(player2.getWidth() * 1.5f);
			} else {
				player3.setX(player3.getWidth() * 1.5f);
			}
		}
		
		// Reattached on every build because refreshPlayers detaches every child, the bubble
		// included.
		attachChild(this.thinking);
	}
	
	/**
	 * Hands the event to the first panel, in seat order, that contains the event's evt.getX(),
	 * evt.getY(). Returns false if no panel does.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent evt, float x, float y) {
		// The hit test uses the event's own coordinates, while x and y are passed through to the
		// panel untouched.
		PlayerPanel selected = null;
		if (this.player1 != null && this.player1.contains(evt.getX(), evt.getY())) {
			selected = this.player1;
		} else if (this.player2 != null && this.player2.contains(evt.getX(), evt.getY())) {
			selected = this.player2;
		} else if (this.player3 != null && this.player3.contains(evt.getX(), evt.getY())) {
			selected = this.player3;
		}
		if (selected != null)
			return selected.onAreaTouched(evt, x, y);
		return false;
	}
	
	public float getHeight() {
		return height;
	}

	public float getScaledHeight() {
		return height * getScaleY();
	}
	
	public float getWidth() {
		return width;
	}

	public float getScaledWidth() {
		return width * getScaleX();
	}
		
	public void stopThinking() {
		this.thinking.stopThinking();
	}

	public void showMessage(int playerId, String text, boolean fast) {
		PlayerPanel panel = null;
		// The first seat whose id matches wins; a matching seat with no panel leaves panel null,
		// so the message is dropped.
		if (playerId == GameScreen.getInstance().getPlayerAt(0).getId()) {	
			panel = this.player1;
		} else if (playerId == GameScreen.getInstance().getPlayerAt(1).getId()) {
			panel = this.player2;
		} else if (playerId == GameScreen.getInstance().getPlayerAt(2).getId()) {
			panel = this.player3;
		}
		if (panel != null) {
			// Walking backwards keeps remove(i) from shifting entries that have not been checked
			// yet.
			for (int i=effects.size()-1; i>=0; i--) {
				if (((AnswerBalloon)effects.get(i)).isFinished()) {
					detachChild((AnswerBalloon)effects.remove(i));
				}
			}
			AnswerBalloon anim = new AnswerBalloon();
			// Centres the balloon on the panel's far edge, at getX() plus one panel width.
			anim.setX(panel.getX() + 1.0f * panel.getWidth() - anim.getBalloonWidth() * 0.5f);
			// The panel-height term is multiplied by 0, so only the shift of 0.4 balloon heights
			// from the panel's y applies.
			anim.setY(panel.getY() + 0.0f * panel.getHeight() - anim.getBalloonHeight() * 0.4f);
			anim.setZIndex(1);
			attachChild(anim);
			effects.add(anim);
			anim.showMessage(text, fast);
		}
	}
	
	/**
	 * Unlike the methods around it, id here is a seat index from 0 to 2; any other value turns the
	 * highlight off on every panel.
	 */
	public void setActivePlayer(int id) {
		if (this.player1 != null) {
			this.player1.highlight(id == 0);
		}
		if (this.player2 != null) {
			this.player2.highlight(id == 1);
		}
		if (this.player3 != null) {
			this.player3.highlight(id == 2);
		}
		sortChildren(true);
	}
	
	public void setPlayerHighlight(int playerId, boolean highlight) {
		PlayerPanel panel = null;
		if (playerId == GameScreen.getInstance().getPlayerAt(0).getId()) {	
			panel = this.player1;
		} else if (playerId == GameScreen.getInstance().getPlayerAt(1).getId()) {
			panel = this.player2;
		} else if (playerId == GameScreen.getInstance().getPlayerAt(2).getId()) {
			panel = this.player3;
		}
		if (panel != null) {
			// Sets the right mark; setPlayerEnabled below sets the wrong mark through its enable
			// flag.
			panel.setRightMarked(highlight);
		}
	}
	
	public void setPlayerEnabled(int playerId, boolean enable) {
		PlayerPanel panel = null;
		if (playerId == GameScreen.getInstance().getPlayerAt(0).getId()) {	
			panel = this.player1;
		} else if (playerId == GameScreen.getInstance().getPlayerAt(1).getId()) {
			panel = this.player2;
		} else if (playerId == GameScreen.getInstance().getPlayerAt(2).getId()) {
			panel = this.player3;
		}
		if (panel != null) {
			panel.setWrongMarked(enable);
		}
	}
	
	/**
	 * Ids that match no seated player, or a seat without a panel, are ignored.
	 */
	public void setPlayerScore(int playerId, int delta) {
		PlayerPanel panel = null;
		if (playerId == GameScreen.getInstance().getPlayerAt(0).getId()) {	
			panel = this.player1;
		} else if (playerId == GameScreen.getInstance().getPlayerAt(1).getId()) {
			panel = this.player2;
		} else if (playerId == GameScreen.getInstance().getPlayerAt(2).getId()) {
			panel = this.player3;
		} else {
			return;
		}
		if (panel != null) {
			panel.showScoreDelta(delta);
		}
	}

	public void showThinkingAt(int playerId) {
		// An id that matches no seat leaves the bubble where it is.
		if (playerId == GameScreen.getInstance().getPlayerAt(0).getId()) {		
			this.thinking.startThinking(this.player1);
		} else if (playerId == GameScreen.getInstance().getPlayerAt(1).getId()) {
			this.thinking.startThinking(this.player2);
		} else if (playerId == GameScreen.getInstance().getPlayerAt(2).getId()) {
			this.thinking.startThinking(this.player3);
		}
	}

	public void activatePlayer(int id) {
		if (id == GameScreen.getInstance().getPlayerAt(0).getId()) {		
			// The same finish effect that createPlayers shows for real players when their panels
			// are built.
			this.player1.showFinishEffect();
		} else if (id == GameScreen.getInstance().getPlayerAt(1).getId()) {
			this.player2.showFinishEffect();
		} else if (id == GameScreen.getInstance().getPlayerAt(2).getId()) {
			this.player3.showFinishEffect();
		}
	}

	public void deactivatePlayer(int id) {
		if (id == GameScreen.getInstance().getPlayerAt(0).getId()) {		
			// Deactivation lays the panel out again rather than running an effect.
			this.player1.relayout();
		} else if (id == GameScreen.getInstance().getPlayerAt(1).getId()) {
			this.player2.relayout();
		} else if (id == GameScreen.getInstance().getPlayerAt(2).getId()) {
			this.player3.relayout();
		}
	}

	/**
	 * Rebuilds the panels from the current seats, then lays out the cards beside each of them.
	 */
	public void refreshPlayers() {
		// Removes all children, including the thinking bubble and any balloons, before the panels
		// are rebuilt.
		detachChildren();
		createPlayers();
		if (this.player1 != null) {
			this.player1.relayout();
		}
		if (this.player2 != null) {
			this.player2.relayout();
		}
		if (this.player3 != null) {
			this.player3.relayout();
		}
	}

	@Override
	public boolean contains(float x, float y) {
		// The area counts as containing a point only when some panel does, so gaps between panels
		// fall outside it.
		if (this.player1 != null && this.player1.contains(x, y)) {
			return true;
		}
		if (this.player2 != null && this.player2.contains(x, y)) {
			return true;
		}
		if (this.player3 != null && this.player3.contains(x, y)) {
			return true;
		}
		return false;
	}
}
