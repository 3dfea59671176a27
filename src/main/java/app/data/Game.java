/*
 * Models one three-player match: the player slots, the active index, the current panel setting, a
 * board state and the list of panel ids. fromJson builds a ready-to-play game from a server
 * record. It fills the board state's items from WheelScene.buildWedgeOrder, using a FakeRandom
 * built from the round's panel id. toJson writes back only the id, the three user ids and the
 * panel ids. findWinner and getCurrentPlayer read the players array, so both need players set
 * first, which the default constructor does not do.
 */
package app.data;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.game.FakeRandom;
import app.game.seat.WheelScene;

public class Game {

    protected int activePlayerIndex;

    public int getActivePlayerIndex() {
        return activePlayerIndex;
    }

    protected PanelSetting panel;

    public PanelSetting getPanel() {
        return panel;
    }

    /**
     * Indexes players directly. After the default constructor players is null and the index is -1,
     * so this works only once players and a valid index are set, as fromJson does with index 0.
     */
    public PlayerSlot getCurrentPlayer()
    {
        return players[getActivePlayerIndex()];


    }

    /**
     * Returns the single top-scoring player not in state 6, or null on a tie or when no player
     * qualifies. Example: scores 50, 80, 30 give the second player; scores 50, 80, 80 give null.
     */
    public PlayerSlot findWinner()
    {

        // Players in state 6 are not counted
        PlayerSlot result = null;

        // Starts at 0 and compares with >=, so a player scoring 0 can still be picked, and among
        // equal scores the later index is kept.
        int highest = 0;
        for (int i = 0; i < players.length; i++)
        {
            if (players[i].getState()!=6 && players[i].getScore() >= highest)
            {
                highest = players[i].getScore();
                result = players[i];
            }
        }

        // When no player qualified, the count starts at 3 so the check below forces null;
        // otherwise it counts from zero.
        int activeCount = result == null ? 3 : 0;

        // Count the players tied at the highest score

        for (int i = 0; i < 3; i++)
        {

            if (players[i].getState()!=6 && players[i].getScore()==highest)
            {
                activeCount++;

            }
        }


        // A count above 1 means at least two players share the top score, so no winner is
        // reported.
        if (activeCount>1) {
            result = null;
        }


        return result;

    }


    protected PlayerSlot[] players;
    protected BoardState hint;


    public PlayerSlot[] getPlayers() {
        return players;
    }



    public BoardState getHint() {
        return hint;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public int getFakeRandomCount() {
        return fakeRandomCount;
    }


    protected int id = -1;
    protected Date startDate;
    protected Date lastMoveDate;
    protected int localId = -1;
    protected int round = 0;
    /**
     * Holds Integer panel ids; fromJson fills it and reads index 0 both for the panel setting and
     * for the FakeRandom.
     */
    protected ArrayList panelsIds = null;
    protected int previousWedgeType = 0;
    protected int stateCode = 0;
    protected int userId = -1;
    protected boolean isNew = false;
    /**
     * Taken from the FakeRandom instance after the wedge order is built, and stored with the game.
     */
    protected int fakeRandomCount = 0;
    protected Date lastUpdateDate;
    protected boolean finished = false;

    public int getId() {
        return id;
    }

    public Date getLastMoveDate() {
        return lastMoveDate;
    }

    public int getLocalId() {
        return localId;
    }

    public int getRound() {
        return round;
    }

    public ArrayList getPanelsIds() {
        return panelsIds;
    }

    public int getPreviousWedgeType() {
        return previousWedgeType;
    }

    public int getStateCode() {
        return stateCode;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setActivePlayerIndex(int activePlayerIndex) {
        this.activePlayerIndex = activePlayerIndex;
    }

    public void setPanel(PanelSetting panel) {
        this.panel = panel;
    }

    public void setPlayers(PlayerSlot[] players) {
        this.players = players;
    }

    public void setHint(BoardState hint) {
        this.hint = hint;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setFakeRandomCount(int fakeRandomCount) {
        this.fakeRandomCount = fakeRandomCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastMoveDate(Date lastMoveDate) {
        this.lastMoveDate = lastMoveDate;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setPanelsIds(ArrayList panelsIds) {
        this.panelsIds = panelsIds;
    }

    public void setPreviousWedgeType(int previousWedgeType) {
        this.previousWedgeType = previousWedgeType;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    /**
     * Ids use -1 and the dates the epoch until set. players and panelsIds stay null, and toJson
     * and findWinner need both filled.
     */
    public Game()
    {
        activePlayerIndex = -1;
        panel = null;
        hint = null;
        players = null;

        localId = -1;
        userId = -1;
        id = -1;
        panelsIds = null;
        round = 0;
        previousWedgeType = 0;
        stateCode = 0;
        isNew = false;
        fakeRandomCount = 0;

        startDate = new Date(0);
        lastMoveDate = new Date(0);
        lastUpdateDate = new Date(0);
        finished = false;

    }

    /**
     * Needs at least three players and a non-null panelsIds, else it throws. Panel ids are joined
     * with commas, so ids 4 and 9 give "panelsId":[4,9], and an empty list gives [].
     */
    public String toJson()
    {

        String obj;
        StringBuilder sb = new StringBuilder();
        sb.append("{\"id\":");
        sb.append(id);
        sb.append(",");

        sb.append("\"userId1\":");
        sb.append(players[0].getUserId());
        sb.append(",");


        sb.append("\"userId2\":");
        sb.append(players[1].getUserId());
        sb.append(",");

        sb.append("\"userId3\":");
        sb.append(players[2].getUserId());
        sb.append(",");


        String panels = "";
        for (int i = 0; i < panelsIds.size(); i++)
        {

            panels = panels + panelsIds.get(i);
            if (i < panelsIds.size()-1)
                panels = panels + ",";


        }

        sb.append("\"panelsId\":[");
        sb.append(panels);
        sb.append("]");

        sb.append("}");

        obj = sb.toString();


        return obj;
    }

    /**
     * Builds a new game at round 0 with player 0 active and stateCode 2. Keys id, userId1 to
     * userId3 and panelsId are required; a missing one returns the partly built game.
     */
    public static Game fromJson(JSONObject json)
    {

        Game game = null;

        try {

            game = new Game();
            game.id = json.getInt("id");

            int userId1 = json.getInt("userId1");
            int userId2 = json.getInt("userId2");
            int userId3 = json.getInt("userId3");

            game.players = new PlayerSlot[3];
            game.players[0] = new PlayerSlot();
            game.players[0].setUserId(userId1);
            game.players[1] = new PlayerSlot();
            game.players[1].setUserId(userId2);
            game.players[2] = new PlayerSlot();
            game.players[2].setUserId(userId3);

            JSONArray panels = json.getJSONArray("panelsId");
            game.panelsIds = new ArrayList();
            for (int j = 0; j < panels.length(); j++)
            {


                game.panelsIds.add(panels.getInt(j));


            }

            game.localId = -1;
            game.userId = -1;

            PanelSetting panelSetting = new PanelSetting();
            // An empty panelsId array makes get(0) throw IndexOutOfBoundsException, which the
            // JSONException handler does not catch.
            panelSetting.setPanelId(((Integer)game.panelsIds.get(0)).intValue());
            panelSetting.setUsedLetters("");
            panelSetting.setJackpot(1000);
            game.panel = panelSetting;

            game.hint = new BoardState();




            game.round = 0;
            game.activePlayerIndex = 0;
            game.stateCode = 2;





            game.previousWedgeType = 0;
            game.isNew = true;

            // Round is 0 here, so the generator is seeded with the same first panel id the panel
            // setting uses. The wedge order and the saved count both come from it.
            FakeRandom rnd = new FakeRandom(((Integer) game.getPanelsIds().get(game.getRound())).intValue(), 0);
            game.hint.setItems( WheelScene.buildWedgeOrder(rnd) );
            game.fakeRandomCount= rnd.getCount();

            // Each date is a separate Date of the current time, replacing the epoch values from
            // the constructor.
            game.startDate = new Date();
            game.lastMoveDate = new Date();
            game.lastUpdateDate = new Date();
            game.finished = false;


        } catch (JSONException e) {

            e.printStackTrace();
        }

        return game;

    }

    /**
     * Returns null when the text is not a JSON array. Elements are added in order. An element that
     * is not an object stops the loop and returns the games added so far. An element missing keys
     * adds a partly built game.
     */
    public static ArrayList listFromJson(String jsonString)
    {

        ArrayList mList = null;

        try {

            JSONArray json = new JSONArray(jsonString);

            mList = new ArrayList();

            for (int i = 0; i < json.length(); i++) {

                Game item = Game.fromJson(json.getJSONObject(i));

                mList.add(item);

            }


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return mList;

    }



}
