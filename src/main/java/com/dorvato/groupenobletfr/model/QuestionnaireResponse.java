/*
 * Wraps the single questionnaire object that a survey answer carries.
 */
package com.dorvato.groupenobletfr.model;

public class QuestionnaireResponse {

    private Questionnaire questionnaire;

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }
}
