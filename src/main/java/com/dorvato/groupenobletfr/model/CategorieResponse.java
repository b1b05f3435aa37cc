/*
 * The gallery answer: a list of categories, each with a title and a list of photos, each photo a
 * single string.
 */
package com.dorvato.groupenobletfr.model;

import java.util.List;

/** The photo categories of the gallery, each with its photos. */
public class CategorieResponse {

    /**
     * Null when the answer has no categories key, so callers must check it before iterating.
     */
    private List<Categorie> categories;

    public List<Categorie> getCategories() {
        return categories;
    }

    public static class Categorie {
        private String title;
        private List<Photo> photos;

        public String getTitle() {
            return title;
        }

        public List<Photo> getPhotos() {
            return photos;
        }
    }

    public static class Photo {
        private String photo;

        public String getPhoto() {
            return photo;
        }
    }
}
