/*
 * Reply of distributor_login: the code and message of every reply, and the account.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginDistributorModel extends RegisterDistributorModel {
    @Expose
    @SerializedName("data")
    private DistributorUserData data;

    public DistributorUserData getData() {
        return data;
    }
}
