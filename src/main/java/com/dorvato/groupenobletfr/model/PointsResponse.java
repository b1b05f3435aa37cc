/*
 * The answer to a score submission. FragmentRadioboxes treats status 1 as accepted.
 */
package com.dorvato.groupenobletfr.model;

public class PointsResponse {

    private int status;

    public int getStatus() {
        return status;
    }
}
