package com.dalrolix.burulogy.beans;

/**
 * One row of the local table Round. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class Round {

    private int idRound;
    private int idAppUser;
    private int idLevel;
    private String RoundStartDate;
    private float TimeSeg;
    private int Hit;
    private int isClue;

    public Round() {
    }

    public int GetidRound() {
        return idRound;
    }

    public void SetidRound(int idRound) {
        this.idRound = idRound;
    }

    public int GetidAppUser() {
        return idAppUser;
    }

    public void SetidAppUser(int idAppUser) {
        this.idAppUser = idAppUser;
    }

    public int GetidLevel() {
        return idLevel;
    }

    public void SetidLevel(int idLevel) {
        this.idLevel = idLevel;
    }

    public String GetRoundStartDate() {
        return RoundStartDate;
    }

    public void SetRoundStartDate(String RoundStartDate) {
        this.RoundStartDate = RoundStartDate;
    }

    public float GetTimeSeg() {
        return TimeSeg;
    }

    public void SetTimeSeg(float TimeSeg) {
        this.TimeSeg = TimeSeg;
    }

    public int GetHit() {
        return Hit;
    }

    public void SetHit(int Hit) {
        this.Hit = Hit;
    }

    public int GetisClue() {
        return isClue;
    }

    public void SetisClue(int isClue) {
        this.isClue = isClue;
    }
}
