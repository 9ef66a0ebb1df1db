/*
 * Reply of distributor_sessions: the distributor's open login sessions.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionListModel {
    @Expose
    @SerializedName("data")
    private List<Session> data;

    public List<Session> getData() {
        return data;
    }

    /**
     * One login of the distributor; the sessions screen shows deviceName and marks the current
     * one.
     */
    public static class Session {
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("device_name")
        private String deviceName;
        /**
         * Raw text from the reply, not parsed here.
         */
        @Expose
        @SerializedName("login_time")
        private String loginTime;
        /**
         * True for the session of the device that made the request; the screen adds "(this
         * device)" to its name, and logging that session out ends the app's own session.
         */
        @Expose
        @SerializedName("current")
        private boolean current;

        public int getId() {
            return id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public boolean isCurrent() {
            return current;
        }
    }
}
