/*
 * Reply of distributor_key_transfers: the key moves between the distributor and its retailers.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LicensesHistoryModel {
    @Expose
    @SerializedName("data")
    private List<Transfer> data;

    public List<Transfer> getData() {
        return data;
    }

    /**
     * One move of keys; the reports screen turns type, count and device type into lines such as
     * "Added 3 DLC keys" or "Withdrew 2 Android keys".
     */
    public static class Transfer {
        @Expose
        @SerializedName("shop_name")
        private String shopName;
        @Expose
        @SerializedName("type")
        private String type;
        /**
         * The key type of the move; the tests send values such as "dlc" and "android_mobile".
         */
        @Expose
        @SerializedName("device_type")
        private String deviceType;
        /**
         * Held as text, so a caller that needs a number must parse it.
         */
        @Expose
        @SerializedName("amount_key")
        private String amountKey;
        /**
         * Kept as the raw string from the reply; nothing here parses it.
         */
        @Expose
        @SerializedName("added_date")
        private String addedDate;

        public String getShopName() {
            return shopName;
        }

        public String getType() {
            return type;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getAmountKey() {
            return amountKey;
        }

        public String getAddedDate() {
            return addedDate;
        }
    }
}
