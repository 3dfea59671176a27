/*
 * Represents a player account: identity, login credentials, profile text, score totals, social
 * ids, a friends list and several timestamps. fromJson and fromJsonString read JSON into a user,
 * and listFromJson reads an array of them. toJson builds the outgoing object, which carries scores
 * and profile text but never the dates, avatar or friends. The copy constructor copies each field,
 * and setFullname and setUsername cap the length of what they store.
 */
package app.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

    /**
     * Public and outside both JSON forms and the copy constructor, so it starts false on every new
     * or copied user.
     */
    public boolean selected = false;


    protected int id = 0;
    /**
     * Both default to empty rather than null, which toJson relies on when it calls
     * password.length().
     */
    protected String email = "", password = "";
    protected String fullname = "", username = "";
    protected Bitmap avatar = null;

    /**
     * All six counters start at 0. toJson always sends them, and fromJson overwrites only those
     * present.
     */
    protected int totalScore = 0, bestScore = 0, gamesWon = 0, gamesLost = 0, gamesLeft = 0, gamesDraw = 0;

    protected String facebookId = "", facebookAuthToken = "";

    /**
     * Null until fromJson finds a friends array; it then holds Integer user ids.
     */
    protected ArrayList friends = null;

    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Each date starts at the epoch until set; fromJson converts JSON seconds to milliseconds for
     * three of them.
     */
    protected Date createdDate = new Date(0);
    protected Date lastModifiedDate = new Date(0);
    protected Date lastAvatarDate = new Date(0);
    protected Date lastSeenDate = new Date(0);
    protected Date lastActiveDate = new Date(0);

    protected boolean banned = false;
    /**
     * Not read or written by the JSON methods; only the setter and the copy constructor change it.
     */
    protected boolean dirty = false;



    public User()
    {


    }

    public void setBestScore(int i) {
        bestScore = i;
    }

    public void setCreatedDate(Date date) {
        createdDate = date;
    }

    public void setBanned(boolean flag) {
        banned = flag;
    }

    public void setLastActiveDate(Date date) {
        lastActiveDate = date;
    }

    public void setDirty(boolean flag) {
        dirty = flag;
    }

    public void setEmail(String s) {
        email = s;
    }

    public void setFacebookId(String s) {
        facebookId = s;
    }

    // The full name is cut to 50 characters
    public void setFullname(String s) {
        // Unlike setUsername, a null name throws NullPointerException here because length() is
        // called without a check.
        if (s.length() > 50)
            s = s.substring(0, 50);
        fullname = s;
    }

    public void setGamesDraw(int i) {
        gamesDraw = i;
    }

    public void setGamesLeft(int i) {
        gamesLeft = i;
    }

    public void setGamesLost(int i) {
        gamesLost = i;
    }

    public void setGamesWon(int i) {
        gamesWon = i;
    }

    public void setId(int i) {
        id = i;
    }

    public void setLastAvatarDate(Date date) {
        lastAvatarDate = date;
    }

    public void setLastModifiedDate(Date date) {
        lastModifiedDate = date;
    }

    public void setLastSeenDate(Date date) {
        lastSeenDate = date;
    }

    public void setPassword(String s) {
        password = s;
    }

    public void setTotalScore(int i) {
        totalScore = i;
    }

    // The user name is cut to 20 characters
    public void setUsername(String s) {
        // A null name is stored as null. A 25-character name keeps characters 0 to 19.
        if (s != null &&
                s.length() > 20)
            s = s.substring(0,
                    20);

        username = s;
    }

    public String toJson()
    {
        String s1;
        // These ten keys are always written, with strings escaped by JSONObject.quote.
        s1 = "\"email\":"+ JSONObject.quote(email) + ",\"fullname\":" + JSONObject.quote(fullname) + ",\"username\":" + JSONObject.quote(username) + ",\"totalScore\":" +
                totalScore + ",\"bestScore\":" + bestScore + ",\"gamesWon\":" + gamesWon + ",\"gamesLost\":" + gamesLost + ",\"gamesLeft\":" + gamesLeft + ",\"gamesDraw\":" + gamesDraw;
        // id is sent only once positive, so a new user with id 0 has no id key.
        if (id > 0) s1 = s1 + ",\"id\":" + id;
        // password, facebookId and facebookAuthToken are sent only when non-empty. The auth token
        // goes out under the key facebookAccessToken. A null password throws NullPointerException
        // at length().
        if (password.length() > 0) s1 = s1 + ",\"password\":" + JSONObject.quote(password);
        if (facebookId.length() > 0) s1 = s1 + ",\"facebookId\":" + JSONObject.quote(facebookId);
        if (facebookAuthToken.length() > 0) s1 = s1 + ",\"facebookAccessToken\":" + JSONObject.quote(facebookAuthToken);

        s1 = "{" + s1 + "}";
        return s1;
    }

    /**
     * Copies field by field. The friends list, avatar and Date objects are shared with the source,
     * so changing the list or a date in place affects both users.
     */
    public User(User u)
    {
        id = u.getId();
        email = u.getEmail();
        password = u.getPassword();
        fullname = u.getFullname();
        username = u.getUsername();
        avatar = u.getAvatar();

        totalScore = u.getTotalScore();
        bestScore = u.getBestScore();
        gamesWon = u.getGamesWon();
        gamesLost = u.getGamesLost();
        gamesLeft = u.getGamesLeft();
        gamesDraw = u.getGamesDraw();


        facebookId = u.getFacebookId();
        facebookAuthToken = u.getFacebookAuthToken();
        friends = u.getFriends();

        createdDate = u.getCreatedDate();
        lastSeenDate = u.getLastSeenDate();
        lastModifiedDate = u.getLastModifiedDate();
        lastAvatarDate = u.getLastAvatarDate();
        lastActiveDate = u.getLastActiveDate();


        banned = u.isBanned();
        dirty = u.isDirty();
    }


    public Bitmap getAvatar() {
        return avatar;
    }

    public int getBestScore() {
        return bestScore;
    }

    public boolean isBanned() {
        return banned;
    }

    public Date getLastActiveDate() {
        return lastActiveDate;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookAuthToken() {
        return facebookAuthToken;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public ArrayList getFriends() {
        return friends;
    }

    public String getFullname() {
        return fullname;
    }

    public int getGamesDraw() {
        return gamesDraw;
    }

    public int getGamesLeft() {
        return gamesLeft;
    }

    public int getGamesLost() {
        return gamesLost;
    }

    public int getGamesWon() {
        return gamesWon;
    }

    public int getId() {
        return id;
    }

    public Date getLastAvatarDate() {
        return lastAvatarDate;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public Date getLastSeenDate() {
        return lastSeenDate;
    }

    public String getPassword() {
        return password;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public String getUsername() {
        return username;
    }

    public boolean isDirty() {
        return dirty;
    }



    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;

    }

    /**
     * Returns null when the text is not valid JSON, without printing anything.
     */
    public static User fromJsonString(String jsonString)
    {
        User user = null;
        try {
            JSONObject json =  new JSONObject(jsonString);
            user = fromJson(json);
        } catch (JSONException e) {
            user = null;
        }

        return user;
    }

    /**
     * Every key is optional, and a missing one keeps its default. A wrong-typed value stops
     * parsing silently and returns the partly filled user, never null. banned, dirty, password,
     * createdDate and lastActiveDate are never read here.
     */
    public static User fromJson(JSONObject json)
    {
        User user = null;
        try {
            user = new User();

            if (json.has("id")) {
                user.id =json.getInt("id");
            }

            if (json.has("email")) {
                user.email =json.getString("email");
            }

            if (json.has("fullname")) {
                user.fullname =json.getString("fullname");
            }

            if (json.has("username")) {
                user.username =json.getString("username");
            }

            if (json.has("facebookId")) {
                user.facebookId =json.getString("facebookId");
            }

            if (json.has("friends"))
            {
                // A non-int entry throws and ends parsing, leaving friends with only the ids
                // before it.
                JSONArray friends = json.getJSONArray("friends");
                user.friends = new ArrayList(friends.length());
                for (int i = 0; i < friends.length(); i++)
                {
                    user.friends.add(friends.getInt(i));
                }

            }


            if (json.has("totalScore")) {
                user.totalScore =json.getInt("totalScore");
            }

            if (json.has("bestScore")) {
                user.bestScore =json.getInt("bestScore");
            }

            if (json.has("gamesWon")) {
                user.gamesWon =json.getInt("gamesWon");
            }

            if (json.has("gamesLost")) {
                user.gamesLost =json.getInt("gamesLost");
            }

            if (json.has("gamesLeft")) {
                user.gamesLeft =json.getInt("gamesLeft");
            }

            if (json.has("gamesDraw")) {
                user.gamesDraw =json.getInt("gamesDraw");
            }


            if (json.has("facebookAuthToken")) {
                user.facebookAuthToken =json.getString("facebookAuthToken");
            }

            if (json.has("lastSeenDate")) {
                // The JSON value is in seconds; multiplying by 1000 gives Date milliseconds, so
                // 1000 becomes 1000000.
                user.lastSeenDate = new Date(json.getLong("lastSeenDate")*1000);
            }
            // The "lastModificationDate" key fills lastModifiedDate
            if (json.has("lastModificationDate")) {
                user.lastModifiedDate = new Date(json.getLong("lastModificationDate")*1000);
            }

            if (json.has("lastAvatarDate")) {
                user.lastAvatarDate = new Date(json.getLong("lastAvatarDate")*1000);
            }

        } catch (JSONException e) {

        }

        return user;
    }


    /**
     * Returns null when the text is not a JSON array. An element that is not an object ends the
     * loop and returns the users read so far.
     */
    public static ArrayList listFromJson(String jsonString)
    {

        ArrayList mList = null;

        try {

            JSONArray json = new JSONArray(jsonString);
            mList = new ArrayList();

            for (int i = 0; i < json.length(); i++) {

                User item = fromJson(json.getJSONObject(i));

                mList.add(item);

            }


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return mList;

    }

}
