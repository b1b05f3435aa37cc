/*
 * A survey: an id, a title, and its questions in the order the answer lists them.
 */
package com.dorvato.groupenobletfr.model;

import java.util.List;

public class Questionnaire {

    private int id;
    private String title;
    private List<Question> questions;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
