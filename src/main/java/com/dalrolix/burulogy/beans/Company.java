package com.dalrolix.burulogy.beans;

/**
 * One row of the local table Company. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class Company {

    private int idCompany;
    private String CompanyName;
    private String ContactEmail;
    private String ContactPhone;
    private String ContactPersonName;
    private String CompanyPhoto;

    public Company() {
    }

    public int GetidCompany() {
        return idCompany;
    }

    public void SetidCompany(int idCompany) {
        this.idCompany = idCompany;
    }

    public String GetCompanyName() {
        return CompanyName;
    }

    public void SetCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String GetContactEmail() {
        return ContactEmail;
    }

    public void SetContactEmail(String ContactEmail) {
        this.ContactEmail = ContactEmail;
    }

    public String GetContactPhone() {
        return ContactPhone;
    }

    public void SetContactPhone(String ContactPhone) {
        this.ContactPhone = ContactPhone;
    }

    public String GetContactPersonName() {
        return ContactPersonName;
    }

    public void SetContactPersonName(String ContactPersonName) {
        this.ContactPersonName = ContactPersonName;
    }

    public String GetCompanyPhoto() {
        return CompanyPhoto;
    }

    public void SetCompanyPhoto(String CompanyPhoto) {
        this.CompanyPhoto = CompanyPhoto;
    }
}
