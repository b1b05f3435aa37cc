/*
 * Shop tags under the key "categorie", each a CategorieItem compared by its text.
 */
package com.dorvato.groupenobletfr.model;

import java.util.List;

public class TagResponse {

    private List<CategorieItem> categorie;

    public List<CategorieItem> getCategorie() {
        return categorie;
    }
}
