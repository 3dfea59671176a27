package app.game;

import android.graphics.Bitmap;

import app.cards.AdvertisementWedge;
import app.cards.DoubleLetterWedge;
import app.cards.JackpotWedge;
import app.cards.WildcardWedge;
import app.cards.Wedge;
import app.data.PlayerSlot;

import java.util.ArrayList;

/**
 * A player in the game.
 * 
 * @see ActionDispatcher
 * @see AutoSolver
 * @see IdleState
 * @see ResultPoller
 */
public abstract class Player {

	protected int id = -1;
	protected String name = "";
	protected Bitmap avatar = null;
	protected int score = 0;
	protected int total = 0;
	protected int wonCount = 0;
	protected int lostCount = 0;
	protected int type = -1;
	protected ArrayList cards = null;
	
	
	public abstract void takeTurn();
	
	/**
	 * Every change to the hand refreshes the board style for this player's id.
	 */
	public void addCard(Wedge c) {
		cards.add(c);
		GameScreen.getInstance().applyBoardStyle(id);
	}
	
	/**
	 * Removes every AdvertisementWedge. Returns true, and refreshes the board, only if at least
	 * one was removed.
	 */
	public boolean removeBonusCards() {
		int i, count, initCount = cards.size();
		
		// Remove advertisement cards
		for (i = cards.size() - 1; i >=0; i--) {
			Wedge card = (Wedge)cards.get(i);

			if (card instanceof AdvertisementWedge) {
				cards.remove(card);
			}
		}
		
		count = cards.size();
		
		if (initCount > count) 
			GameScreen.getInstance().applyBoardStyle(id);
		
		return initCount > count;
	}	
	
	/**
	 * Keeps only WildcardWedge cards.
	 */
	public boolean removeNonSpecialCards() {
		int i, count, initCount = cards.size();
		
		// Remove every card that is not a wildcard
		for (i = cards.size() - 1; i >=0; i--) {
			Wedge card = (Wedge)cards.get(i);

			if (!(card instanceof WildcardWedge)) {
				cards.remove(card);
			}
		}
		
		count = cards.size();
		
		if (initCount > count) 
			GameScreen.getInstance().applyBoardStyle(id);
		
		return initCount > count;
	}
	
	public boolean removeJokerCards() {
		int i, count, initCount = cards.size();
		
		// Remove jokers
		for (i = cards.size() - 1; i >=0; i--) {
			Wedge card = (Wedge)cards.get(i);

			if (card instanceof JackpotWedge) 
				cards.remove(card);
		}
		
		count = cards.size();
		
		if (initCount > count) 
			GameScreen.getInstance().applyBoardStyle(id);
		
		return initCount > count;
	}
	
	public Bitmap getAvatar() {
		return avatar;
	}
	
	
	/**
	 * Some fields map onto differently named slots: total (the banked total) to score, score (this
	 * panel's money) to panelScore, and type to state. The load method reverses this mapping.
	 */
	public PlayerSlot toData() {
		PlayerSlot ds = new PlayerSlot();
		
		ds.setUserId(id);
		ds.setName(name);
		ds.setAvatar(avatar);
		ds.setScore(total);
		ds.setPanelScore(score);
		ds.setWonCount(wonCount);
		ds.setLostCount(lostCount);
		ds.setState(type);
		
		ArrayList hand = new ArrayList();

		for (Object o : cards) {
			// Only the wedge type is stored, so load rebuilds new card objects with createWedge.
			hand.add(((Wedge)o).getWedgeType());
		}

		ds.setHand(hand);
		return ds;
	}
	
	/**
	 * Load player data
	 */
	public void load(PlayerSlot ds) {
		id = ds.getUserId();
		name = ds.getName();
		avatar = ds.getAvatar();
		score = ds.getPanelScore();
		total = ds.getScore();
		wonCount = ds.getWonCount();
		lostCount = ds.getLostCount();
		type = ds.getState();
		// Replaces any existing hand. The stored hand must be non-null.
		cards = new ArrayList();
		
		ArrayList<Integer> playerCards = ds.getHand();
		
		for (int val : playerCards) {
			cards.add(Wedge.createWedge(val));
		}
	}
	
    public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

	public int getLostCount() {
		return lostCount;
	}

	public int getWonCount() {
		return wonCount;
	}

	public int getType() {
		return type;
	}

	public int getTotal() {
		return total;
	}

	public int getId() {
		return id;
	}

	/**
	 * Get set of cards for this player
	 * 
	 * @return A collection containing the player's cards.
	 */
    public ArrayList getCards() {
		// This is the live list. Changes made through it skip the board refresh.
		return cards;
	}
    
	/**
	 * Does player have a hazard card?
	 * 
	 * @return Returns true if card is present, false otherwise.
	 */
	public boolean hasHazardCard() {
		// Only a DoubleLetterWedge counts as a hazard here.
		for (Object o : cards)
			if (o instanceof DoubleLetterWedge)
				return true;
		
		return false;
	}

	/**
	 * Does player have a special card?
	 * 
	 * @return Returns true if card is present, false otherwise.
	 */
	public boolean hasSpecialCard() {
		for (Object o : cards)
			if (o instanceof WildcardWedge)
				return true;
		
		return false;
	}   
	
	public void addScore(int amount) {
		score += amount;
	}
	
	public void addHealth(int amount) {
		total += amount;
	}


	public boolean removeFirstBonusCard() {
		// Scans from the end, so the last matching card in the hand is removed, not the first one.
		for (int i=cards.size()-1; i>=0; i--) {
			Wedge card = (Wedge)cards.get(i);

			if (card instanceof AdvertisementWedge)
			{
				cards.remove(card);
				GameScreen.getInstance().applyBoardStyle(id);
				return true;
			}
		}

		return false;
	}	
	
	public boolean removeFirstHazardCard() {
		for (int i=cards.size()-1; i>=0; i--) {
			Wedge card = (Wedge)cards.get(i);

			if (card instanceof DoubleLetterWedge)
			{
				cards.remove(card);
				GameScreen.getInstance().applyBoardStyle(id);
				return true;
			}
		}
		
		return false;
	}	
	
	public boolean removeFirstJokerCard() {
		for (int i=cards.size()-1; i>=0; i--) {
			Wedge card = (Wedge)cards.get(i);

			if (card instanceof JackpotWedge)
			{
				cards.remove(card);
				GameScreen.getInstance().applyBoardStyle(id);
				return true;
			}
		}
		
		return false;
	}

	public boolean removeFirstSpecialCard() {
		for (int i=cards.size()-1; i>=0; i--) {
			Wedge card = (Wedge)cards.get(i);
	
			if (card instanceof WildcardWedge)
			{
				cards.remove(card);
				GameScreen.getInstance().applyBoardStyle(id);
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * States 1 to 6 each select an implementation. Any other state returns null. The state is also
	 * stored as type by load.
	 */
	public static Player fromData(PlayerSlot ds) {
		Player p = null;
		
		// The stored state selects the player implementation
		if (ds.getState() == 1)	
			p = new ActionDispatcher();
		else if (ds.getState() == 2)	
			p = new AutoSolver(0);
		else if (ds.getState() == 3)	
			p = new AutoSolver(1);
		else if (ds.getState() == 4)	
			p = new AutoSolver(2);
		else if (ds.getState() == 5)	
			p = new ResultPoller();
		else if (ds.getState() == 6)	
			p = new IdleState();
		else
			Log2.logInfo("ActivityGame", "Player::autocast - Unknown player type: " + ds.getState());
		
		if (p != null)
			p.load(ds);
		
		return p;
	}

	/**
	 * Wildcard and double-letter cards survive a reset, and the panel's money goes back to 0.
	 */
	public void reset() {
		score = 0;
		removeBonusCards();
		removeJokerCards();
	}
	
	public void setAvatar(Bitmap userAvatar) {
		avatar = userAvatar;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public void setLostCount(int lostCount) {
		this.lostCount = lostCount;
	}
	
	public void setWonCount(int wonCount) {
		this.wonCount = wonCount;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
}
