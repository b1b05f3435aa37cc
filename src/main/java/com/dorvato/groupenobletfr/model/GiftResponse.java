/*
 * Wraps an answer's gifts list; it is null when that key is absent.
 */
package com.dorvato.groupenobletfr.model;

import java.util.List;

public class GiftResponse {

    private List<GiftsItem> gifts;

    public List<GiftsItem> getGifts() {
        return gifts;
    }
}
