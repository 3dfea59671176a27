package app.data;

/**
 * Holds a panel id, the used letters and the jackpot. Game.fromJson fills it with the first panel
 * id, no used letters and a jackpot of 1000.
 */
public class PanelSetting {

    protected int panelId = 0;
    protected String usedLetters="";
    protected int jackpot = 0;

    public int getJackpot() {
        return jackpot;
    }

    public int getPanelId() {
        return panelId;
    }

    public String getUsedLetters() {
        return usedLetters;
    }

    public void setJackpot(int jackpot) {
        this.jackpot = jackpot;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public void setUsedLetters(String usedLetters) {
        this.usedLetters = usedLetters;
    }


}
