/*
 * Carries one game move as JSON: ids, a numeric type, a free-text args string and a status.
 * fromJson and listFromJson turn incoming JSON into actions, and toJson produces the outgoing
 * form.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game action carried as JSON. toJson writes id, gameId, type and args only, so status and
 * userId never leave the object.
 */
public class GameAction {



    protected int id = 0;
    protected int userId = 0;
    protected int gameId = 0;
    protected int type = 0;

    protected String args = "";

    /**
     * Set to 3 by fromJson; otherwise it holds whatever setStatus gave, starting at 0.
     */
    protected int status = 0;

    public String getArgs() {
        return args;
    }

    public int getGameId() {
            return gameId;
        }

    public int getId() {
            return id;
        }



    public int getStatus() {
            return status;
        }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public void setArgs(String args) {
            this.args = args;
        }

    public void setGameId(int gameId) {
            this.gameId = gameId;
        }

    public void setId(int id) {
            this.id = id;
        }


    public void setStatus(int status) {
            this.status = status;
        }

    public void setType(int type) {
            this.type = type;
        }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    /**
     * type is written as a quoted string, and args is escaped through JSONObject.quote. So type 5
     * with args a"b gives "type":"5","args":"a\"b".
     */
    public String toJson()
    {

        String obj;
        StringBuilder sb = new StringBuilder();
        sb.append("{\"id\":");
        sb.append(id);
        sb.append(",");

        sb.append("\"gameId\":");
        sb.append(gameId);
        sb.append(",");


        sb.append("\"type\":\"");
        sb.append(type);
        sb.append("\",");

        sb.append("\"args\":");
        sb.append(JSONObject.quote(args));

        sb.append("}");
        obj = sb.toString();


        return obj;
    }


    /**
     * A missing key stops parsing and returns the partly filled action, never null. getInt also
     * takes a numeric string, so a quoted type from toJson reads back.
     */
    public static GameAction fromJson(JSONObject json)
    {

        GameAction game = null;

        try {

            game = new GameAction();

            game.id = json.getInt("id");
            game.gameId = json.getInt("gameId");
            game.type = json.getInt("type");
            game.args = json.getString("args");
            // After parsing, status is always 3 and userId stays 0; neither is read from the
            // JSON.
            game.status = 3;


        } catch (JSONException e) {

            e.printStackTrace();
        }

        return game;

    }

    /**
     * Returns null when the text is not a JSON array. An element that is not an object ends the
     * loop and returns the actions added so far.
     */
    public static ArrayList listFromJson(String jsonString)
    {

        ArrayList mList = null;

        try {

            JSONArray json = new JSONArray(jsonString);

            mList = new ArrayList();

            for (int i = 0; i < json.length(); i++) {

                GameAction item = GameAction.fromJson(json.getJSONObject(i));

                mList.add(item);

            }


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return mList;

    }

}
