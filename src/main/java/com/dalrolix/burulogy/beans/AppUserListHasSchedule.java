package com.dalrolix.burulogy.beans;

/**
 * One row of the local table AppUserList_has_Schedule. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class AppUserListHasSchedule {

    private int idAppUserList;
    private int idSchedule;

    public AppUserListHasSchedule() {
    }

    public int getIdAppUserList() {
        return idAppUserList;
    }

    public void setIdAppUserList(int idAppUserList) {
        this.idAppUserList = idAppUserList;
    }

    public int getIdSchedule() {
        return idSchedule;
    }

    public void setIdSchedule(int idSchedule) {
        this.idSchedule = idSchedule;
    }
}
