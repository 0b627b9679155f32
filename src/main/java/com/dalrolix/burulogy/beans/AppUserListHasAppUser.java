package com.dalrolix.burulogy.beans;

/**
 * One row of the local table AppUserList_has_AppUser. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class AppUserListHasAppUser {

    private int idAppUserList;
    private int idAppUser;

    public AppUserListHasAppUser() {
    }

    public int getIdAppUserList() {
        return idAppUserList;
    }

    public void setIdAppUserList(int idAppUserList) {
        this.idAppUserList = idAppUserList;
    }

    public int getIdAppUser() {
        return idAppUser;
    }

    public void setIdAppUser(int idAppUser) {
        this.idAppUser = idAppUser;
    }
}
