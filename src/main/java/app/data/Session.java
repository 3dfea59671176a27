/*
 * Stores the signed-in user's id, an auth token and per-device preferences: sound, vibration,
 * notifications, language code and a client key. It only holds values through getters and setters
 * and has no logic of its own.
 */
package app.data;

import java.util.Date;

/**
 * Local settings and login state for the current user. The toggles default to on, keepScreenOn to
 * false and sessionDate to the epoch.
 */
public class Session {


    /**
     * -1 until setId is called.
     */
    private int id = -1;

    /**
     * -1 means no user id has been set.
     */
    protected int userId = -1;
    protected boolean vibrationEnabled = true;
    protected boolean soundEnabled = true;
    /**
     * Empty until setLanguageCode gives a code.
     */
    protected String languageCode = "";
    protected boolean notificationsEnabled = true;
    protected boolean notificationSoundEnabled = true;
    protected boolean keepScreenOn = false;

    protected Date sessionDate = new Date(0);

    /**
     * Returned by getClientKey until setClientKey replaces it.
     */
    protected String clientKey = "YOUR_CLIENT_KEY";

    public AuthToken getAuthToken() {
        return authToken;
    }

    public int getId() {
        return id;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }



    public String getLanguageCode() {
        return languageCode;
    }

    public String getClientKey() {
        return clientKey;
    }
    /**
     * Accepts null, in which case getAuthToken returns null instead of a token.
     */
    public void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
    }

    /**
     * Starts as a fresh token with userId 0, an empty id and expirationDate 0, so getAuthToken is
     * non-null until replaced.
     */
    protected AuthToken authToken = new AuthToken();

    public Date getSessionDate() {
        return sessionDate;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public boolean isNotificationSoundEnabled() {
        return notificationSoundEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setSessionDate(Date sessionDate) {
        this.sessionDate = sessionDate;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public void setNotificationSoundEnabled(boolean notificationSoundEnabled) {
        this.notificationSoundEnabled = notificationSoundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }


}
