/*
 * One picture, known only by the name string the server sends.
 */
package com.dorvato.groupenobletfr.model;

public class PicturesItem {

    private String name;

    public String getName() {
        return name;
    }
}
