/*
 * Holds one retailer record, with a String field per key in its c_2 annotation covering identity,
 * contact details, location, account state and several key-related values. Most fields have plain
 * getters and setters that return null when the value is absent. The last group (state and city
 * names, the apple, tv, iphone and dlc keys, and used_key) has no a_2 annotation and no setters.
 * Of these, stateName, cityName, loginKeyTv, loginKeyIphone and usedKey return "" when null, while
 * getKeyApple and getKeyDlc return the raw value. Those two getters share their names with the
 * ones in DistributorKeyDataModel.
 */
package com.fendeno.emilocker.distributor.api;

import N2.a_2;
import N2.c_2;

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

    @a_2
    @c_2("added_date")
    private String addedDate;
    @a_2
    @c_2("address")
    private String address;
    /**
     * The spelling affilicant is the same in the key, the field and
     * getAffilicantId/setAffilicantId, so search for it as written.
     */
    @a_2
    @c_2("affilicant_id")
    private String affilicantId;
    @a_2
    @c_2("app_version")
    private String appVersion;
    @a_2
    @c_2("bypassmail")
    private String bypassmail;
    @a_2
    @c_2("city_id")
    private String cityId;
    @a_2
    @c_2("email")
    private String email;
    @a_2
    @c_2("first_name")
    private String firstName;
    @a_2
    @c_2("gst_no")
    private String gstNo;
    @a_2
    @c_2("gumasta")
    private String gumasta;
    /**
     * Kept as a String, like the retailer_id parameter of edit_retailer, retailer_status and
     * withdraw_key_retailer in Api, so it can be passed on without conversion.
     */
    @a_2
    @c_2("id")
    private String id;
    @a_2
    @c_2("isDeleted")
    private String isDeleted;
    @a_2
    @c_2("last_login")
    private String lastLogin;
    @a_2
    @c_2("last_name")
    private String lastName;
    @a_2
    @c_2("login_key")
    private String loginKey;
    @a_2
    @c_2("login_token")
    private String loginToken;
    @a_2
    @c_2("mobile")
    private String mobile;
    @a_2
    @c_2("password")
    private String password;
    @a_2
    @c_2("pincode")
    private String pincode;
    @a_2
    @c_2("shop_name")
    private String shopName;
    @a_2
    @c_2("state_id")
    private String stateId;
    @a_2
    @c_2("status")
    private String status;
    /**
     * token is a separate field from loginToken, read through getToken and written through
     * setToken.
     */
    @a_2
    @c_2("token")
    private String token;
    @a_2
    @c_2("updated_date")
    private String updatedDate;

    /**
     * From here on the fields carry only c_2, not a_2, and none of them has a setter.
     */
    @c_2("state_name")
    private String stateName;

    @c_2("city_name")
    private String cityName;

    @c_2("login_key_apple")
    private String loginKeyApple;
    @c_2("login_key_tv")
    private String loginKeyTv;

    @c_2("login_key_iphone")
    private String loginKeyIphone;

    @c_2("login_key_dlc")
    private String loginKeyDlc;

    @c_2("used_key")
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
