package com.dorvato.groupenobletfr.utils;

public class Constants {

    /** The forecast service's key. None is shipped: the local forecast stand-in does not check it. */
    public static final String METEO_API_KEY = "";
}
