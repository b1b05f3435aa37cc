/*
 * One survey question. It is Serializable so it can travel in a fragment's arguments bundle;
 * answering it adds its points to the score.
 */
package com.dorvato.groupenobletfr.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {

    /**
     * Filled from the JSON key "question", not from the field's own name.
     */
    @SerializedName("question")
    private String questionText;
    private List<String> choices;
    private int points;

    public String getQuestionText() {
        return questionText;
    }

    public List<String> getChoices() {
        return choices;
    }

    public int getPoints() {
        return points;
    }
}
