/*
 * Holds one player's seat in a game: user id, name, avatar, scores, won and lost counts, a state
 * code and a hand list. It is Parcelable, so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package app.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PlayerSlot implements Parcelable {
    protected int userId = 0;
    protected String name="";
    protected Bitmap avatar = null;
    protected int score = 0;
    protected int panelScore = 0;
    /**
     * wonCount and lostCount are not written to the parcel, so a slot rebuilt from one has both at
     * 0.
     */
    protected int wonCount = 0;
    protected int lostCount = 0;

    public Bitmap getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getPanelScore() {
        return panelScore;
    }
    public int getLostCount() {
        return lostCount;
    }

    public int getWonCount() {
        return wonCount;
    }
    public int getState() {
        return state;
    }

    /**
     * A new slot starts in state 6, which Game.findWinner skips until the state is changed.
     */
    protected int state = 6;
    public int getScore() {
        return score;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Starts as an empty list. writeToParcel calls toArray on it, so setting it to null makes
     * parceling throw.
     */
    protected ArrayList hand = new ArrayList();

    public ArrayList getHand() {
        return hand;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setPanelScore(int panelScore) {
        this.panelScore = panelScore;
    }



    public void setLostCount(int lostCount) {
        this.lostCount = lostCount;
    }

    public void setWonCount(int wonCount) {
        this.wonCount = wonCount;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setHand(ArrayList hand) {
        this.hand = hand;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.name);
        // Bitmap is itself Parcelable; a null avatar is written as null and read back as null.
        dest.writeParcelable(this.avatar, 0);
        dest.writeInt(this.score);
        dest.writeInt(this.panelScore);
        dest.writeInt(state);

       dest.writeArray(this.hand.toArray());

    }

    public PlayerSlot()
    {

    }

    /**
     * Reads userId, name, avatar, score, panelScore, state and hand in the order writeToParcel
     * wrote them. A mismatch would shift every later value.
     */
    protected PlayerSlot(Parcel in) {
        this();
        this.userId = in.readInt();
        this.name = in.readString();
        this.avatar = in.readParcelable(Bitmap.class.getClassLoader());
        this.score = in.readInt();
        this.panelScore = in.readInt();
        this.state = in.readInt();

        // The hand comes back as an ArrayList, loaded with the Integer class loader.
        this.hand = in.readArrayList(Integer.class.getClassLoader());

    }

    /**
     * Android uses this creator to rebuild slots, and arrays of slots, from a parcel.
     */
    public static final Creator<PlayerSlot> CREATOR = new Creator<PlayerSlot>() {
        @Override
        public PlayerSlot createFromParcel(Parcel source) {
            return new PlayerSlot(source);
        }

        @Override
        public PlayerSlot[] newArray(int size) {
            return new PlayerSlot[size];
        }
    };
}
