package com.dalrolix.burulogy.beans;

/**
 * One row of the local table AppUserList. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class AppUserList {

    private int idAppUserList;
    private String Name;
    private int idResponsable;
    private String Comments;
    private int isPrivate;

    public AppUserList() {
    }

    public int getIdAppUserList() {
        return idAppUserList;
    }

    public void setIdAppUserList(int idAppUserList) {
        this.idAppUserList = idAppUserList;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getIdResponsable() {
        return idResponsable;
    }

    public void setIdResponsable(int idResponsable) {
        this.idResponsable = idResponsable;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String Comments) {
        this.Comments = Comments;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }
}
