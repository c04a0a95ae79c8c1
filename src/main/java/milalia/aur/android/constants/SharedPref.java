/*
 * Reads and writes strings through a given Context in the same preferences file as Methods,
 * writing with apply as Methods does.
 */
package milalia.aur.android.constants;

import android.content.Context;

import milalia.aur.android.Class.Methods;

/**
 * String preferences read and written through a context, in the app's one preferences file.
 */
public class SharedPref {

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(Methods.PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(Methods.PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
