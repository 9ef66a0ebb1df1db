/*
 * Holds four key-related values, all as Strings. Only loginKey and usedKey have setters. Every
 * getter returns the raw field, so an absent value comes back as null.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistributorKeyDataModel {

    public String getKeyApple() {
        return loginKeyApple;
    }

    public String getKeyDlc() {
        return loginKeyDlc;
    }

    @Expose
    @SerializedName("login_key")
    private String loginKey;

    @Expose
    @SerializedName("login_key_apple")
    private String loginKeyApple;

    @Expose
    @SerializedName("login_key_dlc")
    private String loginKeyDlc;

    @Expose
    @SerializedName("used_key")
    private String usedKey;

    public String getLoginKey() {
        return loginKey;
    }

    public String getUsedKey() {
        return usedKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public void setUsedKey(String usedKey) {
        this.usedKey = usedKey;
    }

}
