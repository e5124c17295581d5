/*
 * One banner as the server gives it: image, title and href, read-only since it has only getters.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

public class BannerModel implements Serializable {

    private String img;
    private String title;
    private String href;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }
}
