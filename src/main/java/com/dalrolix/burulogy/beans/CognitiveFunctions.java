package com.dalrolix.burulogy.beans;

/**
 * One row of the local table CognitiveFunctions. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class CognitiveFunctions {

    private int idCognitiveFunctions;
    private String Name;
    private String CognitiveFunctionsPhoto;

    public CognitiveFunctions() {
    }

    public int GetidCognitiveFunctions() {
        return idCognitiveFunctions;
    }

    public void SetidCognitiveFunctions(int idCognitiveFunctions) {
        this.idCognitiveFunctions = idCognitiveFunctions;
    }

    public String GetName() {
        return Name;
    }

    public void SetName(String Name) {
        this.Name = Name;
    }

    public String GetCognitiveFunctionsPhoto() {
        return CognitiveFunctionsPhoto;
    }

    public void SetCognitiveFunctionsPhoto(String CognitiveFunctionsPhoto) {
        this.CognitiveFunctionsPhoto = CognitiveFunctionsPhoto;
    }
}
