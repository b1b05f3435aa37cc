/*
 * Email and password pair, set once at construction, with no getters to read them back.
 */
package com.dorvato.groupenobletfr.api;

public class Login {

    private final String email;
    private final String password;

    public Login(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
