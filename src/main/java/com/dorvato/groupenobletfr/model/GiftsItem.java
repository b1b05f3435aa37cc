/*
 * One catalogue gift: its id, name, description, image string and points value.
 */
package com.dorvato.groupenobletfr.model;

public class GiftsItem {

    private int id;
    private String gift;
    private String desc;
    private String image;
    /**
     * A plain int, so a gift whose answer lacks the points key reads as 0.
     */
    private int points;

    public int getId() {
        return id;
    }

    public String getGift() {
        return gift;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public int getPoints() {
        return points;
    }
}
