package com.dalrolix.burulogy.beans;

/**
 * One row of the local table GameHasCognitiveFunctions. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class GameHasCognitiveFunctions {

    private int idGame;
    private int idCognitiveFunctions;
    private int CognitiveFunctionValuePercentage;

    public GameHasCognitiveFunctions() {
    }

    public int GetidGame() {
        return idGame;
    }

    public void SetidGame(int idGame) {
        this.idGame = idGame;
    }

    public int GetidCognitiveFunctions() {
        return idCognitiveFunctions;
    }

    public void SetidCognitiveFunctions(int idCognitiveFunctions) {
        this.idCognitiveFunctions = idCognitiveFunctions;
    }

    public int GetCognitiveFunctionValuePercentage() {
        return CognitiveFunctionValuePercentage;
    }

    public void SetCognitiveFunctionValuePercentage(int CognitiveFunctionValuePercentage) {
        this.CognitiveFunctionValuePercentage = CognitiveFunctionValuePercentage;
    }
}
