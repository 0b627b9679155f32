package com.dalrolix.burulogy.beans;

/**
 * One row of the local table UserHasGame. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class UserHasGame {

    private int idAppUser;
    private int idGame;
    private int idLevel;
    private int Visibility;
    private int Favorite;

    public UserHasGame() {
    }

    public int GetidAppUser() {
        return idAppUser;
    }

    public void SetidAppUser(int idAppUser) {
        this.idAppUser = idAppUser;
    }

    public int GetidGame() {
        return idGame;
    }

    public void SetidGame(int idGame) {
        this.idGame = idGame;
    }

    public int GetidLevel() {
        return idLevel;
    }

    public void SetidLevel(int idLevel) {
        this.idLevel = idLevel;
    }

    public int GetVisibility() {
        return Visibility;
    }

    public void SetVisibility(int Visibility) {
        this.Visibility = Visibility;
    }

    public int GetFavorite() {
        return Favorite;
    }

    public void SetFavorite(int Favorite) {
        this.Favorite = Favorite;
    }
}
