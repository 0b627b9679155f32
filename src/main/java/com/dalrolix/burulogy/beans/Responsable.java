/*
 * Carries one responsible person's account data: id, name and nickname, contact details, a
 * password string, a photo value and an activation flag. Each field has one Get/Set pair that
 * stores and returns the value unchanged, so nothing here is derived or validated.
 */
package com.dalrolix.burulogy.beans;

/**
 * One row of the local table Responsable. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class Responsable {

    private int idResponsable;
    private String ResponsableName;
    private String Nickname;
    private String ResponsableEmail;
    private String ResponsablePhone;
    /**
     * AppPassword is kept in whatever form the caller sets; this bean neither encodes nor compares
     * it.
     */
    private String AppPassword;
    private String ResponsablePhoto;
    /**
     * Activated is an int flag with no range enforced; an absent key in parsed JSON leaves it 0.
     */
    private int Activated;

    /**
     * Gson can create the bean through this constructor; fields stay null or 0 until set.
     */
    public Responsable() {
    }

    public int GetidResponsable() {
        return idResponsable;
    }

    public void SetidResponsable(int idResponsable) {
        this.idResponsable = idResponsable;
    }

    public String GetResponsableName() {
        return ResponsableName;
    }

    public void SetResponsableName(String ResponsableName) {
        this.ResponsableName = ResponsableName;
    }

    public String GetNickname() {
        return Nickname;
    }

    public void SetNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public String GetResponsableEmail() {
        return ResponsableEmail;
    }

    public void SetResponsableEmail(String ResponsableEmail) {
        this.ResponsableEmail = ResponsableEmail;
    }

    public String GetResponsablePhone() {
        return ResponsablePhone;
    }

    public void SetResponsablePhone(String ResponsablePhone) {
        this.ResponsablePhone = ResponsablePhone;
    }

    public String GetAppPassword() {
        return AppPassword;
    }

    public void SetAppPassword(String AppPassword) {
        this.AppPassword = AppPassword;
    }

    public String GetResponsablePhoto() {
        return ResponsablePhoto;
    }

    public void SetResponsablePhoto(String ResponsablePhoto) {
        this.ResponsablePhoto = ResponsablePhoto;
    }

    public int GetActivated() {
        return Activated;
    }

    public void SetActivated(int Activated) {
        this.Activated = Activated;
    }
}
