/*
 * Holds four key-related values, all as Strings. Only loginKey and usedKey have setters. Every
 * getter returns the raw field, so an absent value comes back as null.
 */
package com.fendeno.emilocker.distributor.api;

import N2.a_2;
import N2.c_2;

public class DistributorKeyDataModel {

    public String getKeyApple() {
        return loginKeyApple;
    }

    public String getKeyDlc() {
        return loginKeyDlc;
    }

    @a_2
    @c_2("login_key")
    private String loginKey;

    @a_2
    @c_2("login_key_apple")
    private String loginKeyApple;

    @a_2
    @c_2("login_key_dlc")
    private String loginKeyDlc;

    @a_2
    @c_2("used_key")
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
