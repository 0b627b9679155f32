/*
 * Holds one customer's identity, address, contact and profile values as plain mutable fields. Each
 * field is reached only through its own getter and setter, with nothing computed, checked or
 * converted in between. Its accessors use the get/set prefix, while Company, Game and Responsable
 * in the same package use Get/Set, so each caller must use the spelling of the bean it holds. Gson
 * reads and writes these fields by name and type, so renaming or retyping one changes the stored
 * and sent data.
 */
package com.dalrolix.burulogy.beans;

/**
 * One row of the local table Customer. Field names are the server JSON keys and the column
 * names, and also the Gson names of the copies kept in shared preferences and Intent extras.
 */
public class Customer {

    /**
     * Key of the row; it is 0 until set, which is also what a parse without this key leaves.
     */
    private int idCustomer;
    /**
     * idCompany and idAppUser hold ids of related rows as plain ints; nothing here checks that
     * those rows exist.
     */
    private int idCompany;
    private int idAppUser;
    private String Name;
    private String SurName;
    private String IdCardNumber;
    private String PostalAddress;
    /**
     * PostalCode and BirthDate are ints, so Gson fails the parse if the JSON gives something that
     * is not a whole number in int range.
     */
    private int PostalCode;
    private int BirthDate;
    private String Gender;
    private String Email;
    private String Phone1;
    private String Phone2;
    private String AditionalInformation;
    private String CivilState;
    /**
     * Deterioration and Schooling have no range enforced here; any int, negatives included, is
     * kept.
     */
    private int Deterioration;
    private int Schooling;

    /**
     * Gson can build the bean through this constructor, so keys missing from the JSON leave ints
     * at 0 and strings null.
     */
    public Customer() {
    }

    public int getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(int idCustomer) {
        this.idCustomer = idCustomer;
    }

    public int getIdCompany() {
        return idCompany;
    }

    public void setIdCompany(int idCompany) {
        this.idCompany = idCompany;
    }

    public int getIdAppUser() {
        return idAppUser;
    }

    public void setIdAppUser(int idAppUser) {
        this.idAppUser = idAppUser;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSurName() {
        return SurName;
    }

    public void setSurName(String SurName) {
        this.SurName = SurName;
    }

    public String getIdCardNumber() {
        return IdCardNumber;
    }

    public void setIdCardNumber(String IdCardNumber) {
        this.IdCardNumber = IdCardNumber;
    }

    public String getPostalAddress() {
        return PostalAddress;
    }

    public void setPostalAddress(String PostalAddress) {
        this.PostalAddress = PostalAddress;
    }

    public int getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(int PostalCode) {
        this.PostalCode = PostalCode;
    }

    public int getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(int BirthDate) {
        this.BirthDate = BirthDate;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getPhone1() {
        return Phone1;
    }

    public void setPhone1(String Phone1) {
        this.Phone1 = Phone1;
    }

    public String getPhone2() {
        return Phone2;
    }

    public void setPhone2(String Phone2) {
        this.Phone2 = Phone2;
    }

    public String getAditionalInformation() {
        return AditionalInformation;
    }

    public void setAditionalInformation(String AditionalInformation) {
        this.AditionalInformation = AditionalInformation;
    }

    public String getCivilState() {
        return CivilState;
    }

    public void setCivilState(String CivilState) {
        this.CivilState = CivilState;
    }

    public int getDeterioration() {
        return Deterioration;
    }

    public void setDeterioration(int Deterioration) {
        this.Deterioration = Deterioration;
    }

    public int getSchooling() {
        return Schooling;
    }

    public void setSchooling(int Schooling) {
        this.Schooling = Schooling;
    }
}
