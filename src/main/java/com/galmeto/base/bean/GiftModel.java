/*
 * Holds the gift list answer: the gifts as GrabsBean entries, the quantity choices as strings, and
 * the user's VIP level and membership. The outer fields have only getters, while most GrabsBean
 * fields have setters, so an entry can be changed after parsing.
 * GiftAnimationModel.sendToOtherModel reads a GrabsBean's id, name, image, svga, cid and shell
 * price.
 */
package com.galmeto.base.bean;

import java.util.ArrayList;

/** The gift list: the gifts, the quantities offered, and the user's VIP level and membership. */
public class GiftModel {
    /**
     * Null until filled; no default list is created here.
     */
    private ArrayList<GrabsBean> grabs;
    /**
     * Quantities kept as strings; a caller that turns one into a count must parse it.
     */
    private ArrayList<String> multiLick;
    private int viplevel;
    private boolean member;

    public ArrayList<GrabsBean> getGrabs() {
        return grabs;
    }

    public ArrayList<String> getMultiLick() {
        return multiLick;
    }

    public int getViplevel() {
        return viplevel;
    }

    public boolean isMember() {
        return member;
    }

    /** One gift of the list. */
    public static class GrabsBean {
        private String id;
        private String grab_name;
        /**
         * Prices are strings, so any arithmetic needs parsing first.
         */
        private String grab_price;
        private String img;
        private String svga;
        private String comment;
        private String category;
        private String cid;
        /**
         * A string here, while GiftAnimationModel.is_luck is a boolean, and sendToOtherModel does
         * not copy one into the other.
         */
        private String is_luck;
        private String silver;
        private String grab_shell_price;
        /**
         * img, svga, grab_shell_price, look and looktype have getters only, so they keep their
         * parsed values.
         */
        private boolean look;
        private String looktype;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrab_name() {
            return grab_name;
        }

        public void setGrab_name(String grab_name) {
            this.grab_name = grab_name;
        }

        public String getGrab_price() {
            return grab_price;
        }

        public void setGrab_price(String grab_price) {
            this.grab_price = grab_price;
        }

        public String getImg() {
            return img;
        }

        public String getSvga() {
            return svga;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getIs_luck() {
            return is_luck;
        }

        public void setIs_luck(String is_luck) {
            this.is_luck = is_luck;
        }

        public String getSilver() {
            return silver;
        }

        public void setSilver(String silver) {
            this.silver = silver;
        }

        public String getGrab_shell_price() {
            return grab_shell_price;
        }

        public boolean isLook() {
            return look;
        }

        public String getLooktype() {
            return looktype;
        }
    }
}
