/*
 * Lazily created singleton over one private SharedPreferences file that reads and writes typed
 * values chosen by a Class token. init must run before get, getWithDefault or put, because all
 * three use prefs directly. Only String, Boolean, Float, Integer and Long are handled. For any
 * other type the reads return null and put applies an empty edit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public static PreferenceHelper instance;

    public SharedPreferences prefs;

    public static PreferenceHelper getInstance() {
        if (instance == null)
            instance = new PreferenceHelper();
        return instance;
    }

    public static void init(Context context) {
        getInstance().prefs = context.getSharedPreferences("share_prefs", Context.MODE_PRIVATE);
    }

    public <T> T get(String key, Class<T> cls) {
        if (cls == String.class)
            return (T) prefs.getString(key, "");
        if (cls == Boolean.class)
            return (T) Boolean.valueOf(prefs.getBoolean(key, false));
        if (cls == Float.class)
            return (T) Float.valueOf(prefs.getFloat(key, 0.0F));
        if (cls == Integer.class)
            return (T) Integer.valueOf(prefs.getInt(key, 0));
        if (cls == Long.class)
            return (T) Long.valueOf(prefs.getLong(key, 0L));
        return null;
    }

    /**
     * defaultVal must be an instance of cls; a null default for a boxed type throws
     * NullPointerException when unboxed, for example Integer with null.
     */
    public <T> T getWithDefault(String key, Class<T> cls, T defaultVal) {
        if (cls == String.class)
            return (T) prefs.getString(key, (String) defaultVal);
        if (cls == Boolean.class)
            return (T) Boolean.valueOf(prefs.getBoolean(key, ((Boolean) defaultVal).booleanValue()));
        if (cls == Float.class)
            return (T) Float.valueOf(prefs.getFloat(key, ((Float) defaultVal).floatValue()));
        if (cls == Integer.class)
            return (T) Integer.valueOf(prefs.getInt(key, ((Integer) defaultVal).intValue()));
        if (cls == Long.class)
            return (T) Long.valueOf(prefs.getLong(key, ((Long) defaultVal).longValue()));
        return null;
    }

    public <T> void put(String key, T val) {
        SharedPreferences.Editor editor = prefs.edit();
        if (val instanceof String)
            editor.putString(key, (String) val);
        else if (val instanceof Boolean)
            editor.putBoolean(key, ((Boolean) val).booleanValue());
        else if (val instanceof Float)
            editor.putFloat(key, ((Float) val).floatValue());
        else if (val instanceof Integer)
            editor.putInt(key, ((Integer) val).intValue());
        else if (val instanceof Long)
            editor.putLong(key, ((Long) val).longValue());
        // apply writes to disk asynchronously, while the in-memory values change right away.
        editor.apply();
    }

}
