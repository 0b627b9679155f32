package com.dalrolix.burulogy.beans;

/**
 * One row of the local table Level. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class Level {

    private int idLevel;
    private int idGame;
    private String LevelName;
    private float LevelNumber;
    private float LevelUpRate;
    private float LevelDownRate;
    private int MaxClue;
    private int MinRound;

    public Level() {
    }

    public int GetidLevel() {
        return idLevel;
    }

    public void SetidLevel(int idLevel) {
        this.idLevel = idLevel;
    }

    public int GetidGame() {
        return idGame;
    }

    public void SetidGame(int idGame) {
        this.idGame = idGame;
    }

    public String GetLevelName() {
        return LevelName;
    }

    public void SetLevelName(String LevelName) {
        this.LevelName = LevelName;
    }

    public float GetLevelNumber() {
        return LevelNumber;
    }

    public void SetLevelNumber(float LevelNumber) {
        this.LevelNumber = LevelNumber;
    }

    public float GetLevelUpRate() {
        return LevelUpRate;
    }

    public void SetLevelUpRate(float LevelUpRate) {
        this.LevelUpRate = LevelUpRate;
    }

    public float GetLevelDownRate() {
        return LevelDownRate;
    }

    public void SetLevelDownRate(float LevelDownRate) {
        this.LevelDownRate = LevelDownRate;
    }

    public int GetMaxClue() {
        return MaxClue;
    }

    public void SetMaxClue(int MaxClue) {
        this.MaxClue = MaxClue;
    }

    public int GetMinRound() {
        return MinRound;
    }

    public void SetMinRound(int MinRound) {
        this.MinRound = MinRound;
    }
}
