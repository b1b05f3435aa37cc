/*
 * The password reset answer: a message, plus a data object holding a token and a phone number.
 */
package com.dorvato.groupenobletfr.model;

public class ResetResponse {

    private String message;
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The data object is null when the answer has no data key, so check it before reading the
     * token or phone.
     */
    public static class Data {
        private String token;
        private String phone;

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }
    }
}
