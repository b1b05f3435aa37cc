/*
 * The login or registration answer: a status code, a message text and the user object.
 */
package com.dorvato.groupenobletfr.model;

public class UsersResponse {

    private int status;
    private String msg;
    private User user;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public User getUser() {
        return user;
    }
}
