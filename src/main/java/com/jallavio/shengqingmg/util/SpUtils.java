package com.jallavio.shengqingmg.util;

import android.content.Context;

/**
 * Small values kept across screens and starts in the app's SharedPreferences.
 */
public class SpUtils {
    /**
     * All keys share this one file, so renaming it loses the saved uid.
     */
    private static final String NAME = "shengqingmg";

    public static void saveString(Context context, String key, String value) {
        // apply writes in the background, but reads in the same process see the new value at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
