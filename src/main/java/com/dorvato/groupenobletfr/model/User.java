/*
 * The account as the server sends it. SerializedName maps the snake_case keys api_token and
 * is_shop onto these camelCase fields.
 */
package com.dorvato.groupenobletfr.model;

import com.google.gson.annotations.SerializedName;

public class User {

    private int id;
    @SerializedName("api_token")
    private String apiToken;
    /**
     * Kept as an int because the JSON gives a number, so code must test its value rather than
     * treat it as a boolean.
     */
    @SerializedName("is_shop")
    private int isShop;
    private String phone;
    private int points;
    private int status;

    public int getId() {
        return id;
    }

    public String getApiToken() {
        return apiToken;
    }

    public int getIsShop() {
        return isShop;
    }

    public String getPhone() {
        return phone;
    }

    public int getPoints() {
        return points;
    }

    public int getStatus() {
        return status;
    }
}
