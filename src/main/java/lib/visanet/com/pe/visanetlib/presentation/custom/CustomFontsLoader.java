/*
 * Caches fonts by resource id in a static map, so each font resource is read once and then shared
 * by every caller.
 */
package lib.visanet.com.pe.visanetlib.presentation.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads font resources once and keeps them for later calls.
 */
public final class CustomFontsLoader {

    private static final SparseArray<Typeface> FONTS = new SparseArray<>();

    private CustomFontsLoader() {
    }

    public static Typeface getTypeface(Context context, int fontRes) {
        Typeface typeface = FONTS.get(fontRes);
        // A null result from getFont is stored too, but it reads back as missing, so the load is
        // tried again on the next call.
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(context, fontRes);
            FONTS.put(fontRes, typeface);
        }
        return typeface;
    }
}
