package com.dorvato.groupenobletfr.utils;

import android.app.Activity;

import com.dorvato.groupenobletfr.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

    public static void setSystemBarColor(Activity act) {
        act.getWindow().setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
    }

    /** Parses a forecast slot's "yyyy-MM-dd HH:mm:ss"; null when it is not of that form. */
    public static Date stringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
