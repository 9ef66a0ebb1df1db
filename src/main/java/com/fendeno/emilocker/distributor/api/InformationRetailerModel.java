/*
 * Reply of distributor_retailers: the distributor's retailers.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InformationRetailerModel {
    /**
     * Null when the key is absent; the list screen keeps the reply's order, and the tests read the
     * newest retailer at index 3.
     */
    @Expose
    @SerializedName("retailer")
    private List<ListRetailerModel> retailer;

    public List<ListRetailerModel> getRetailer() {
        return retailer;
    }
}
