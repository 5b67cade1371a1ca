package yh

import android.widget.ImageView
import xh.IconSize

object IconSizer {

    /** Sizes the icon inside a button whose side is [buttonPx] pixels. */
    fun applySize(imageView: ImageView, size: IconSize, buttonPx: Int) {
        val iconPx = when (size) {
            IconSize.SIZE_SMALL -> buttonPx / 2
            IconSize.SIZE_MEDIO -> buttonPx / 2
            IconSize.SIZE_LARGE -> buttonPx * 3 / 7
        }
        val params = imageView.layoutParams
        params.width = iconPx
        params.height = iconPx
        imageView.layoutParams = params
    }
}
