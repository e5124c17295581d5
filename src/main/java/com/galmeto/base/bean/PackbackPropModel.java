/*
 * Read-only holder of one backpack item: every field has a getter and none has a setter.
 */
package com.galmeto.base.bean;

/** A backpack item: its name, how many are left, its description, image and kind. */
public class PackbackPropModel {
    private String id;
    private String prop;
    /**
     * An int, so it reads 0 when never set, while the string fields stay null.
     */
    private int num;
    private String desctxt;
    private String img;
    private String type;

    public String getId() {
        return id;
    }

    public String getProp() {
        return prop;
    }

    public int getNum() {
        return num;
    }

    public String getDesctxt() {
        return desctxt;
    }

    public String getImg() {
        return img;
    }

    /** gift, danmu, transfer, countdown or upgrade. */
    public String getType() {
        return type;
    }
}
