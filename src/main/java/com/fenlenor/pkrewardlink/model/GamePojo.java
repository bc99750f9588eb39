/*
 * Immutable game entry pairing the name the game list prints with its logo address.
 */
package com.fenlenor.pkrewardlink.model;

public class GamePojo {

    private String name;
    private String logo;

    public GamePojo(String name, String logo) {
        this.name = name;
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
