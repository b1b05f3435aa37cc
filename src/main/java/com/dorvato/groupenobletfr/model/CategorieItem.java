package com.dorvato.groupenobletfr.model;

/** A shop tag. */
public class CategorieItem {

    private String tag;

    public String getTag() {
        return tag;
    }
}
