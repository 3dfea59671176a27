/*
 * Describes a puzzle package with an id, language, name, timestamp and enabled flag, built from
 * JSON. listFromJson maps each object of an already parsed array through fromJson.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzlePack {

    private int id = -1;
    protected String language = "";
    protected int datetime = 0;

    public PuzzlePack()
    {

        // Seconds since the epoch, cast to int, so a pack not given a datetime keeps its creation
        // time.
        datetime = (int) (System.currentTimeMillis() / 1000);

    }


    public int getDatetime() {
        return datetime;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected String name = "";
    protected boolean enabled = false;

    public void setDatetime(int datetime) {
        this.datetime = datetime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Each key is optional, and a missing one keeps its default, id -1 included. A wrong-typed
     * value stops parsing and returns the partly filled pack, never null.
     */
    public static PuzzlePack fromJson(JSONObject json) {



        PuzzlePack mPack = null;

        try {


            mPack = new PuzzlePack();

            if (json.has("id"))
                mPack.id = json.getInt("id");
            if (json.has("language"))
                mPack.language = json.getString("language");
            if (json.has("datetime"))
                mPack.datetime = json.getInt("datetime");
            if (json.has("name"))
                mPack.name = json.getString("name");
            // Always false after parsing, whatever the JSON holds.
            mPack.enabled = false;




        } catch (JSONException e) {

            e.printStackTrace();
        }


        return mPack;
    }

    /**
     * The array must be non-null. An element that is not an object ends the loop and returns the
     * packs added so far.
     */
    public static ArrayList listFromJson(JSONArray json) {


        ArrayList mList = null;

        try {





            mList = new ArrayList();

            for (int i = 0; i < json.length(); i++) {

                PuzzlePack item = PuzzlePack.fromJson(json.getJSONObject(i));

                mList.add(item);

            }


        } catch (JSONException e) {

            e.printStackTrace();
        }


        return mList;
    }
}
