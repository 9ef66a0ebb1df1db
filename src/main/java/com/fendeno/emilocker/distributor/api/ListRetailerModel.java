/*
 * Holds one retailer record, with a String field per key in its SerializedName annotation covering identity,
 * contact details, location, account state and several key-related values. Most fields have plain
 * getters and setters that return null when the value is absent. The last group (state and city
 * names, the apple, tv, iphone and dlc keys, and used_key) has no Expose annotation and no setters.
 * Of these, stateName, cityName, loginKeyTv, loginKeyIphone and usedKey return "" when null, while
 * getKeyApple and getKeyDlc return the raw value. Those two getters share their names with the
 * ones in DistributorKeyDataModel.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListRetailerModel {
    /**
     * The email accessors come before the field declarations but work on the email field declared
     * further down.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Expose
    @SerializedName("added_date")
    private String addedDate;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * The spelling affilicant is the same in the key, the field and
     * getAffilicantId/setAffilicantId, so search for it as written.
     */
    @Expose
    @SerializedName("affilicant_id")
    private String affilicantId;
    @Expose
    @SerializedName("app_version")
    private String appVersion;
    @Expose
    @SerializedName("bypassmail")
    private String bypassmail;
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
     * Kept as a String, like the retailer_id parameter of edit_retailer, retailer_status and
     * withdraw_key_retailer in Api, so it can be passed on without conversion.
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
    @Expose
    @SerializedName("login_key")
    private String loginKey;
    @Expose
    @SerializedName("login_token")
    private String loginToken;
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
    @SerializedName("shop_name")
    private String shopName;
    @Expose
    @SerializedName("state_id")
    private String stateId;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * token is a separate field from loginToken, read through getToken and written through
     * setToken.
     */
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("updated_date")
    private String updatedDate;

    /**
     * From here on the fields carry only SerializedName, not Expose, and none of them has a setter.
     */
    @SerializedName("state_name")
    private String stateName;

    @SerializedName("city_name")
    private String cityName;

    @SerializedName("login_key_apple")
    private String loginKeyApple;
    @SerializedName("login_key_tv")
    private String loginKeyTv;

    @SerializedName("login_key_iphone")
    private String loginKeyIphone;

    @SerializedName("login_key_dlc")
    private String loginKeyDlc;

    @SerializedName("used_key")
    private String usedKey;

    public String getAddedDate() {
        return addedDate;
    }

    /**
     * Returns loginKeyApple as it is, possibly null, unlike the null-safe getters at the end;
     * getKeyDlc behaves the same way.
     */
    public String getKeyApple() {
        return loginKeyApple;
    }

    public String getKeyDlc() {
        return loginKeyDlc;
    }

    public String getAffilicantId() {
        return affilicantId;
    }

    public void setAffilicantId(String affilicantId) {
        this.affilicantId = affilicantId;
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

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBypassmail() {
        return bypassmail;
    }

    public void setBypassmail(String bypassmail) {
        this.bypassmail = bypassmail;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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

    /**
     * Returns the raw login_key, which may be null, unlike getUsedKey, which turns null into "".
     */
    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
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

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * Returns "" when state_name was absent, so concatenating the name into a label never produces
     * the text "null"; getCityName below follows the same rule.
     */
    public String getStateName() {
        return stateName == null ? "" : stateName;
    }

    public String getCityName() {
        return cityName == null ? "" : cityName;
    }

    /**
     * loginKeyTv and loginKeyIphone are reached only through these null-safe getters, which give
     * "" when the value is absent.
     */
    public String getLoginKeyTv() {
        return loginKeyTv == null ? "" : loginKeyTv;
    }

    public String getLoginKeyIphone() {
        return loginKeyIphone == null ? "" : loginKeyIphone;
    }

    /**
     * An absent used_key becomes "", so a caller that parses it as a number still has to handle
     * that case, because Integer.parseInt("") throws NumberFormatException.
     */
    public String getUsedKey() {
        return usedKey == null ? "" : usedKey;
    }

}
