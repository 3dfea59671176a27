/*
 * Describes one puzzle panel: its text, a hint, the package it belongs to, a language, a status
 * and two timestamps. fromJson and listFromJson read it from parsed JSON. toJson writes only
 * packageId, language, panel and hint.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzlePanel {

    /**
     * -1 until set or read from JSON; toJson never writes it.
     */
    private int id = -1;

    protected int packageId = -1;
    protected String language = "";
    protected int datetime = 0;
    protected String panel = "";
    protected String hint = "";
    protected int status = 0;
    protected int lastPlayDate = 0;


    public PuzzlePanel()
    {
        // Seconds since the epoch, cast to int; kept when the JSON has no datetime.
        datetime = (int) (System.currentTimeMillis() / 1000);
    }


    public int getDatetime() {
        return datetime;
    }

    public String getHint() {
        return hint;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public int getLastPlayDate() {
        return lastPlayDate;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getPanel() {
        return panel;
    }

    public int getStatus() {
        return status;
    }

    public void setDatetime(int datetime) {
        this.datetime = datetime;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastPlayDate(int lastPlayDate) {
        this.lastPlayDate = lastPlayDate;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPanel(String panel) {
        this.panel = panel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Every key is optional, so an object with only "panel" gives a panel with id -1, packageId -1
     * and that text. A wrong-typed value stops parsing and returns the partly filled panel, never
     * null.
     */
    public static PuzzlePanel fromJson(JSONObject json) {


        PuzzlePanel mPanel = null;

        try {


            mPanel = new PuzzlePanel();

            if (json.has("id"))
                mPanel.id = json.getInt("id");
            if (json.has("packageId"))
                mPanel.packageId = json.getInt("packageId");
            if (json.has("language"))
                mPanel.language = json.getString("language");
            if (json.has("datetime"))
                mPanel.datetime = json.getInt("datetime");
            if (json.has("panel"))
                mPanel.panel = json.getString("panel");
            if (json.has("hint"))
                mPanel.hint = json.getString("hint");

            if (json.has("status"))
                mPanel.status = json.getInt("status");

            if (json.has("lastPlayDate"))
                mPanel.lastPlayDate = json.getInt("lastPlayDate");


        } catch (JSONException e) {

            e.printStackTrace();
        }


        return mPanel;
    }

    /**
     * The array must be non-null. An element that is not an object ends the loop and returns the
     * panels read so far.
     */
    public static ArrayList listFromJson(JSONArray json) {


        ArrayList mList = null;

        try {




            mList = new ArrayList();

            for (int i = 0; i < json.length(); i++) {

                PuzzlePanel item = PuzzlePanel.fromJson(json.getJSONObject(i));

                mList.add(item);

            }


        } catch (JSONException e) {

            e.printStackTrace();
        }


        return mList;
    }

    /**
     * Strings go through JSONObject.quote, so quotes and backslashes are escaped. packageId 3,
     * language en, panel A B and hint x give {"packageId":3,"language":"en","panel":"A
     * B","hint":"x"}. id, datetime, status and lastPlayDate are left out.
     */
    public String toJson()
    {

        String obj;
        StringBuilder sb = new StringBuilder();

        sb.append("{\"packageId\":");
        sb.append(packageId);
        sb.append(",");

        sb.append("\"language\":");
        sb.append(JSONObject.quote(language));
        sb.append(",");


        sb.append("\"panel\":");
        sb.append(JSONObject.quote(panel));
        sb.append(",");

        sb.append("\"hint\":");
        sb.append(JSONObject.quote(hint));

        sb.append("}");

        obj = sb.toString();


        return obj;
    }

}
