/*
 * Loads Typefaces from app assets by path and keeps them in a process-wide cache keyed by that
 * path.
 */
package app.video;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontLoader {
    public static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(String str, Context context) {
        Typeface typeface = typefaceCache.get(str);
        if (typeface == null) {
            try {
                Typeface loaded = Typeface.createFromAsset(context.getAssets(), str);
                try {
                    typefaceCache.put(str, loaded);
                    return loaded;
                } catch (Exception e) {
                    return null;
                }
            } catch (Exception e) {
                // A failed load returns null and caches nothing, so a later call with the same
                // path tries the asset again.
                return typeface;
            }
        } else {
            return typeface;
        }
    }
}
