package com.galmeto.base.bean;

/** The gift list's types. */
public class GiftModel {

    /** One gift of the list. */
    public static class GrabsBean {
        private String silver;

        public String getSilver() {
            return silver;
        }
    }
}
