package zh

import android.content.Context

object DimenUtils {

    /** A stroke width given in dp, in pixels. */
    fun strokeWidth(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density).toInt()
}
