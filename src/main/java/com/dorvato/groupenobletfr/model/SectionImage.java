package com.dorvato.groupenobletfr.model;

/** One cell of the sectioned gallery grid: a section title, or a photo of that section. */
public class SectionImage {

    public String image;
    public String title;
    public boolean section;

    public SectionImage(String image, String title, boolean section) {
        this.image = image;
        this.title = title;
        this.section = section;
    }
}
