/*
 * Holds a login token: a user id, a token string and an expiration value. It is read from JSON and
 * written back only in part. fromJsonString parses the text and hands the object to fromJson.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthToken {


    protected int userId = 0;
    protected String id = "";
    protected int expirationDate = 0;

    public int getExpirationDate() {
        return expirationDate;
    }

    public String getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public void setExpirationDate(int expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns null when the text is not valid JSON; otherwise returns whatever fromJson gives
     * back.
     */
    public static AuthToken fromJsonString(String jsonString)
    {
        AuthToken mToken = null;
        JSONObject json = null;
        try {
            json =  new JSONObject(jsonString);
            mToken = fromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mToken;
    }

    /**
     * The token is created before any key is read, so a missing or wrong-typed key gives a partly
     * filled token rather than null. A missing expirationDate leaves it at 0.
     */
    public static AuthToken fromJson(JSONObject json)
    {
        AuthToken mToken = null;

        try {

            mToken = new AuthToken();

            mToken.userId = json.getInt("userId");
            mToken.id = json.getString("id");
            mToken.expirationDate = json.getInt("expirationDate");


        } catch (JSONException e) {

            e.printStackTrace();
        }


        return mToken;
    }

    /**
     * Writes userId and id only, for example {"userId":7,"id":"abc"}; expirationDate is not
     * included.
     */
    public String toJson()
    {
        String obj;
        StringBuilder sb = new StringBuilder();

        sb.append("{\"userId\":");
        sb.append(userId);
        sb.append(",");


        sb.append("\"id\":\"");
        sb.append(id);
        sb.append("\"");

        sb.append("}");

        obj = sb.toString();


        return obj;
    }
}
