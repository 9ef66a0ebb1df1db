/*
 * Mirrors a distributor account record with one String field per key named in its SerializedName annotation,
 * including id, status, isDeleted and the dates, which callers must parse themselves. Getters and
 * setters simply read and write the field. The exceptions are mpin and profile_image, which have
 * only getters and return an empty string when no value is present. The record carries both
 * loginToken and password. Several field keys match form fields that Api sends, such as
 * first_name, mobile, city_id and state_id.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistributorUserData {

    @Expose
    @SerializedName("added_date")
    private String addedDate;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("city_id")
    private String cityId;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("gst_no")
    private String gstNo;
    @Expose
    @SerializedName("gumasta")
    private String gumasta;
    /**
     * Kept as a String even though Api calls take the distributor id as an int, so callers convert
     * it first; a null or non-numeric id makes Integer.parseInt throw.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("isDeleted")
    private String isDeleted;
    @Expose
    @SerializedName("last_login")
    private String lastLogin;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    /**
     * Read and replaced only through getLoginToken and setLoginToken; nothing here checks that it
     * is non-empty.
     */
    @Expose
    @SerializedName("login_token")
    private String loginToken;
    /**
     * The underscore in the name carries into the accessors, getLogin_key and setLogin_key, which
     * break the camel-case pattern of the other fields.
     */
    @Expose
    @SerializedName("login_key")
    private String login_key;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("pincode")
    private String pincode;
    @Expose
    @SerializedName("state_id")
    private String stateId;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("updated_date")
    private String updatedDate;
    /**
     * Unlike the fields above, mpin and profile_image carry only SerializedName, not Expose, and have no setter,
     * so no method of this class writes them.
     */
    @SerializedName("mpin")
    private String mpin;
    @SerializedName("profile_image")
    private String profile_image;

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGstNo() {
        return gstNo;
    }

    public void setGstNo(String gstNo) {
        this.gstNo = gstNo;
    }

    public String getGumasta() {
        return gumasta;
    }

    public void setGumasta(String gumasta) {
        this.gumasta = gumasta;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getLogin_key() {
        return login_key;
    }

    public void setLogin_key(String login_key) {
        this.login_key = login_key;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * Returns "" instead of null, so a caller can test isEmpty() to detect a missing mpin without
     * a separate null check.
     */
    public String getMpin() {
        return mpin == null ? "" :mpin;
    }

    /**
     * Same null-to-empty rule as getMpin, so a missing profile_image reads as "".
     */
    public String getProfile_image() {
        return profile_image == null ? "" :profile_image;
    }
}
