/*
 * Reply of distributor_key: the distributor's own key balances.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistributorKeyModel {
    @Expose
    @SerializedName("data")
    private DistributorKeyDataModel data;

    public DistributorKeyDataModel getData() {
        return data;
    }
}
