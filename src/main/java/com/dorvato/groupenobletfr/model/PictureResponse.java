/*
 * Wraps an answer's pictures list; it is null when that key is absent.
 */
package com.dorvato.groupenobletfr.model;

import java.util.List;

public class PictureResponse {

    private List<PicturesItem> pictures;

    public List<PicturesItem> getPictures() {
        return pictures;
    }
}
