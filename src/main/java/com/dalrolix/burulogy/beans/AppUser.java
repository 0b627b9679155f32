package com.dalrolix.burulogy.beans;

/**
 * One row of the local table AppUser. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class AppUser {

    private int idAppUser;
    private String Nickname;
    private String AppPassword;
    private int SubscriptionExpirationDate;
    private int RegisterDate;
    private String AppUserPhoto;
    private int Activated;

    public AppUser() {
    }

    public int GetidAppUser() {
        return idAppUser;
    }

    public void SetidAppUser(int idAppUser) {
        this.idAppUser = idAppUser;
    }

    public String GetNickname() {
        return Nickname;
    }

    public void SetNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public String GetAppPassword() {
        return AppPassword;
    }

    public void SetAppPassword(String AppPassword) {
        this.AppPassword = AppPassword;
    }

    public int GetSubscriptionExpirationDate() {
        return SubscriptionExpirationDate;
    }

    public void SetSubscriptionExpirationDate(int SubscriptionExpirationDate) {
        this.SubscriptionExpirationDate = SubscriptionExpirationDate;
    }

    public int GetRegisterDate() {
        return RegisterDate;
    }

    public void SetRegisterDate(int RegisterDate) {
        this.RegisterDate = RegisterDate;
    }

    public String GetAppUserPhoto() {
        return AppUserPhoto;
    }

    public void SetAppUserPhoto(String AppUserPhoto) {
        this.AppUserPhoto = AppUserPhoto;
    }

    public int GetActivated() {
        return Activated;
    }

    public void SetActivated(int Activated) {
        this.Activated = Activated;
    }
}
