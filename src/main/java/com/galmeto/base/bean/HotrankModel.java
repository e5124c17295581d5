/*
 * Nests the room's place, a string, one level down under current.
 */
package com.galmeto.base.bean;

/** The hot rank and the room's place in it. */
public class HotrankModel {
    private CurrentBean current;

    public CurrentBean getCurrent() {
        return current;
    }

    public static class CurrentBean {
        private String myinx;

        public String getMyinx() {
            return myinx;
        }
    }
}
