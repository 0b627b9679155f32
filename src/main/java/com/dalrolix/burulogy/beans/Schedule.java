package com.dalrolix.burulogy.beans;

/**
 * One row of the local table Schedule. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class Schedule {

    private int idSchedule;
    private int idResponsable;
    private String StartDate;
    private String StartTime;
    private int Activated;
    private int Visible;

    public Schedule() {
    }

    public int getIdSchedule() {
        return idSchedule;
    }

    public void setIdSchedule(int idSchedule) {
        this.idSchedule = idSchedule;
    }

    public int getIdResponsable() {
        return idResponsable;
    }

    public void setIdResponsable(int idResponsable) {
        this.idResponsable = idResponsable;
    }

    public String getDate() {
        return StartDate;
    }

    public void setDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getTime() {
        return StartTime;
    }

    public void setTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public int getActivated() {
        return Activated;
    }

    public void setActivated(int Activated) {
        this.Activated = Activated;
    }

    public int getVisible() {
        return Visible;
    }

    public void setVisible(int Visible) {
        this.Visible = Visible;
    }
}
