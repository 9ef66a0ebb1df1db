/*
 * Reply of distributor_retailer_enroll_stats: devices enrolled in the chosen range, in all and
 * per retailer.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnrollStatsModel {
    /**
     * Gson leaves this at 0 when the reply has no total; the reports screen shows it as "Devices
     * enrolled: N".
     */
    @Expose
    @SerializedName("total")
    private int total;
    /**
     * Null when the reply has no data key.
     */
    @Expose
    @SerializedName("data")
    private List<Row> data;

    public int getTotal() {
        return total;
    }

    public List<Row> getData() {
        return data;
    }

    /**
     * One retailer's count in the range; the reports list pairs it with the shop name, for example
     * Mobile Point with 2.
     */
    public static class Row {
        @Expose
        @SerializedName("shop_name")
        private String shopName;
        @Expose
        @SerializedName("count")
        private int count;

        public String getShopName() {
            return shopName;
        }

        public int getCount() {
            return count;
        }
    }
}
