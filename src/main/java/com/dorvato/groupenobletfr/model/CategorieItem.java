package com.dorvato.groupenobletfr.model;

import java.util.Objects;

/** A shop tag; two items with the same text are the same tag. */
public class CategorieItem {

    private String tag;

    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CategorieItem && Objects.equals(tag, ((CategorieItem) o).tag);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tag);
    }
}
