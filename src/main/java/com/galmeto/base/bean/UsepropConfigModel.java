/*
 * Holds the prices and the free counts, all as strings. freeTimes starts as a FreeTimesBean whose
 * counts are "0", so a model built without free-time data still reports no free danmu or
 * transfers, rather than null.
 */
package com.galmeto.base.bean;

/** What danmu and transfers cost and how many free ones are left. */
public class UsepropConfigModel {
    private String barrage;
    private String transfer;
    private FreeTimesBean freeTimes = new FreeTimesBean();

    public String getBarrage() {
        return barrage;
    }

    public String getTransfer() {
        return transfer;
    }

    public FreeTimesBean getFreeTimes() {
        return freeTimes;
    }

    /** The free danmu and transfers left. */
    public static class FreeTimesBean {
        /**
         * Defaults to "0" rather than null, so an unset count reads as none left.
         */
        private String barrage = "0";
        private String transfer = "0";

        public String getBarrage() {
            return barrage;
        }

        public String getTransfer() {
            return transfer;
        }
    }
}
