/*
 * Immutable banner entry; the adapter tests show its name doubles as the link the banner opens and
 * as the page title.
 */
package com.fenlenor.pkrewardlink.model;

public class BannerPojo {

    private String name;
    private String image;

    public BannerPojo(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
