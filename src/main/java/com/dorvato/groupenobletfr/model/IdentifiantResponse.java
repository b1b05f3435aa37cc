package com.dorvato.groupenobletfr.model;

/** Answer of an endpoint that no screen calls yet. */
public class IdentifiantResponse {
}
