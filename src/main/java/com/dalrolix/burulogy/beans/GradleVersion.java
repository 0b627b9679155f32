package com.dalrolix.burulogy.beans;

/**
 * The app version reported to the server as the form fields idPavo (idUser) and idVersion
 * (versionName).
 */
public class GradleVersion {

    private int idUser;
    private String versionName;

    public GradleVersion() {
    }

    public int GetidUser() {
        return idUser;
    }

    public void SetidUser(int idUser) {
        this.idUser = idUser;
    }

    public String GetversionName() {
        return versionName;
    }

    public void SetversionName(String versionName) {
        this.versionName = versionName;
    }
}
