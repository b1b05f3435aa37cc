package com.dorvato.groupenobletfr.model;

import com.dorvato.groupenobletfr.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** One three-hour slot of a forecast (the country, current and minimum temperature are not shown). */
public class DailyWeatherReport {

    private final String cityName;
    private final int maxTemp;
    private final String weather;
    private final String weatherDesc;
    private final double windSpeed;
    private final float windDeg;
    private final double mm;
    private final Date date;

    public DailyWeatherReport(String cityName, String country, int currentTemp, int maxTemp, int minTemp, String weather, String rawDate, String weatherDesc, double windSpeed, float windDeg, double mm) {
        this.cityName = cityName;
        this.maxTemp = maxTemp;
        this.weather = weather;
        this.weatherDesc = weatherDesc;
        this.windSpeed = windSpeed;
        this.windDeg = windDeg;
        this.mm = mm;
        this.date = Tools.stringToDate(rawDate);
    }

    /** The day's label, the same for every slot of one day, e.g. "lundi 21". */
    public String getFormattedDate() {
        return new SimpleDateFormat("EEEE d", Locale.FRENCH).format(date);
    }

    /** The long date of the header, e.g. "lundi 21 décembre 2026". */
    public String getFormattedDateLarge() {
        return new SimpleDateFormat("EEEE d MMMM yyyy", Locale.FRENCH).format(date);
    }

    /** The slot's hour as a plain integer, e.g. "9". */
    public String getFormattedDateHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    }

    public String getCityName() {
        return cityName;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public float getWindDeg() {
        return windDeg;
    }

    public double getMm() {
        return mm;
    }
}
