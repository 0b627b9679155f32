package com.dalrolix.burulogy.beans;

/**
 * One row of the local table Responsable_has_AppUser. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class ResponsableHasAppUser {

    private int idResponsable;
    private int idAppUser;
    private int idCompany;

    public ResponsableHasAppUser() {
    }

    public int GetidResponsable() {
        return idResponsable;
    }

    public void SetidResponsable(int idResponsable) {
        this.idResponsable = idResponsable;
    }

    public int GetidAppUser() {
        return idAppUser;
    }

    public void SetidAppUser(int idAppUser) {
        this.idAppUser = idAppUser;
    }

    public int getIdCompany() {
        return idCompany;
    }

    public void setIdCompany(int idCompany) {
        this.idCompany = idCompany;
    }
}
