package com.dalrolix.burulogy.beans;

/**
 * One row of the local table Game. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class Game {

    private int idGame;
    private String Name;
    private String GameDescription;
    private String GamePhoto;
    private String GameBackground;
    private String GameIcon;
    private int MinuteValuePercentage;

    public Game() {
    }

    public int GetidGame() {
        return idGame;
    }

    public void SetidGame(int idGame) {
        this.idGame = idGame;
    }

    public String GetName() {
        return Name;
    }

    public void SetName(String Name) {
        this.Name = Name;
    }

    public String GetGameDescription() {
        return GameDescription;
    }

    public void SetGameDescription(String GameDescription) {
        this.GameDescription = GameDescription;
    }

    public String GetPhoto() {
        return GamePhoto;
    }

    public void SetGamePhoto(String GamePhoto) {
        this.GamePhoto = GamePhoto;
    }

    public String GetGameBackground() {
        return GameBackground;
    }

    public void SetGameGameBackground(String GameBackground) {
        this.GameBackground = GameBackground;
    }

    public String GetGameIcon() {
        return GameIcon;
    }

    public void SetGameIcon(String GameIcon) {
        this.GameIcon = GameIcon;
    }

    public int GetMinuteValuePercentage() {
        return MinuteValuePercentage;
    }

    public void SetMinuteValuePercentage(int MinuteValuePercentage) {
        this.MinuteValuePercentage = MinuteValuePercentage;
    }
}
