/*
 * Static getters and setters over the app's default shared preferences, one key per value. Every
 * write goes through apply, so later reads in the same process see it at once, while the disk
 * write happens in the background. Getters fall back to 0, or to null for the selected tags, when
 * nothing has been saved. The survey's running score and the account's points are separate keys:
 * FragmentRadioboxes adds to the score after each answer and to the points only once the server
 * accepts the total.
 */
package com.dorvato.groupenobletfr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The signed-in user and the app's small state, kept in the default shared preferences. */
public class PreferenceUtils {

    /**
     * These strings are the stored names. Renaming one leaves values already saved under the old
     * name unread.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_IS_SHOP = "is_shop";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_POINTS = "points";
    private static final String KEY_SCORE = "score";
    private static final String KEY_SELECTED_TAGS = "selected_tags";

    /**
     * Looks up the default preferences on every call instead of caching them; any Context of the
     * app gives the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveId(int id, Context context) {
        // apply updates memory immediately and writes to disk later, so a process killed in
        // between can lose the value.
        prefs(context).edit().putInt(KEY_ID, id).apply();
    }

    public static int getId(Context context) {
        // 0 means no user has been saved. The tests rely on this after a failed login.
        return prefs(context).getInt(KEY_ID, 0);
    }

    public static void saveToken(String token, Context context) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static void saveEmail(String email, Context context) {
        prefs(context).edit().putString(KEY_EMAIL, email).apply();
    }

    public static void savePassword(String password, Context context) {
        prefs(context).edit().putString(KEY_PASSWORD, password).apply();
    }

    public static void saveIsShop(int isShop, Context context) {
        prefs(context).edit().putInt(KEY_IS_SHOP, isShop).apply();
    }

    public static void savePhone(String phone, Context context) {
        prefs(context).edit().putString(KEY_PHONE, phone).apply();
    }

    public static void savePoints(int points, Context context) {
        prefs(context).edit().putInt(KEY_POINTS, points).apply();
    }

    public static int getPoints(Context context) {
        return prefs(context).getInt(KEY_POINTS, 0);
    }

    public static void saveScore(int score, Context context) {
        // The running survey total, kept apart from points so an unsent survey does not count as
        // credited.
        prefs(context).edit().putInt(KEY_SCORE, score).apply();
    }

    public static int getScore(Context context) {
        return prefs(context).getInt(KEY_SCORE, 0);
    }

    public static void removeScore(Context context) {
        // Removes the key, so the next getScore falls back to 0 and a new survey starts from zero.
        prefs(context).edit().remove(KEY_SCORE).apply();
    }

    public static void saveSelectedTags(String tags, Context context) {
        prefs(context).edit().putString(KEY_SELECTED_TAGS, tags).apply();
    }

    public static String getSelectedTags(Context context) {
        // Null when no tags were ever saved, so callers must handle a missing value.
        return prefs(context).getString(KEY_SELECTED_TAGS, null);
    }
}
