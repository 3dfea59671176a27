package app.data;

/**
 * Holds a panel id, label and time limit. Game.fromJson fills it with the first panel id, an empty
 * label and a limit of 1000.
 */
public class PanelSetting {

    protected int panelId = 0;
    protected String label="";
    protected int timeLimit = 0;

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getPanelId() {
        return panelId;
    }

    public String getLabel() {
        return label;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public void setLabel(String label) {
        this.label = label;
    }


}
