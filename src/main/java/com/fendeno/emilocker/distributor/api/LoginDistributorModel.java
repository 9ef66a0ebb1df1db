/*
 * Reply of distributor_login: a code ("200" on success), the server's message and the account.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginDistributorModel {
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private DistributorUserData data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DistributorUserData getData() {
        return data;
    }
}
