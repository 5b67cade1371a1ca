/*
 * Builds a File in the external cache directory, named by a fixed string plus the given prefix.
 */
package app.image;

import android.content.Context;

import java.io.File;

public final class CacheFiles {

    public static File createPrefixedCacheFile(Context context, String prefix) {
        return new File(context.getExternalCacheDir(), "i_prefix_" + prefix);
    }
}
