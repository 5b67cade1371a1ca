/*
 * Custom view that shows a tinted icon inside a square, rounded card whose look comes from XML
 * attributes. Construction inflates the layout, binds the image and card views, copies the styled
 * attributes into fields, and then pushes those fields onto the views. The public setters later
 * change one field and the view that shows it. The icon colour is shared: it tints the image and,
 * when the stroke is on, also colours the card border.
 */
package pe.com.selnelia.components.buttons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import app.core.ColorIds
import resources.DialogViewIds
import resources.LayoutIds
import app.res.DrawableIds
import res.StyleAttrs
import xh.IconSize
import yh.IconSizer
import zh.DimenUtils

class IconButton(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private lateinit var imageView: ImageView
    private lateinit var cardView: MaterialCardView

    private var iconResId: Int = 0
    private var iconColor: Int = -1
    private var backgroundColor: Int = 0
    private var sizeIndex: Int = 0
    private var strokeEnabled: Boolean = false

    init {
        // Runs only the two-argument path with a default style of 0, so theme defaults come from
        // the fallback values in readAttributes.
        init(attrs, 0)
    }

    private fun init(attrs: AttributeSet, defStyle: Int) {
        // The layout must be inflated into this view before bindViews; otherwise findViewById
        // returns null and the non-null assertions throw.
        inflate(context, LayoutIds.iconButton, this)

        bindViews()
        readAttributes(attrs, defStyle)
        applyStyles()
    }

    /**
     * 1. Busca las vistas del layout
     */
    private fun bindViews() {
        imageView = findViewById<ImageView>(DialogViewIds.imageView)!!
        cardView = findViewById<MaterialCardView>(DialogViewIds.cardView)!!
    }

    /**
     * 2. Lee los atributos declarados en el XML
     */
    private fun readAttributes(attrs: AttributeSet, defStyle: Int) {
        context.obtainStyledAttributes(attrs, StyleAttrs.IconButton, defStyle, 0).apply {
            iconResId = getResourceId(StyleAttrs.icon, DrawableIds.defaultIcon)
            iconColor = getColor(StyleAttrs.iconColor, ContextCompat.getColor(context, ColorIds.iconColor))
            backgroundColor = getColor(StyleAttrs.backgroundColor, ContextCompat.getColor(context, ColorIds.backgroundColor))
            sizeIndex = getInt(StyleAttrs.size, 0)
            strokeEnabled = getBoolean(StyleAttrs.stroke, false)
            // The typed array is recycled only after every field has been read, so applyStyles
            // uses plain fields and not the array.
            recycle()
        }
    }

    private fun applyStyles() {
        imageView.setImageResource(iconResId)
        imageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)

        // Borde
        if(strokeEnabled){
            cardView.setStrokeColor(iconColor)
        }
        cardView.backgroundTintList = ColorStateList.valueOf(backgroundColor)
        // The 8 dp corner radius is scaled by screen density, for example 8 × 2.0 = 16 px.
        cardView.radius = 8f * context.resources.displayMetrics.density
        val strokeWidth = if (strokeEnabled) DimenUtils.strokeWidth(context, 1) else DimenUtils.strokeWidth(context, 0)
        cardView.setStrokeWidth(strokeWidth)

        // The attribute value is used directly as an index into IconSize.entries, so a value
        // outside the entries range throws when the view is built.
        setSize(IconSize.entries[sizeIndex])

        val strokeWidth1 = if (strokeEnabled) DimenUtils.strokeWidth(context, 1) else DimenUtils.strokeWidth(context, 0)
        cardView.setStrokeWidth(strokeWidth1)
    }

    private fun setSize(sizeOption: IconSize) {
        // 1) Tamaño del CardView (px)
        val dpSize: Int = when (sizeOption) {
            IconSize.SIZE_SMALL -> 32
            IconSize.SIZE_MEDIO -> 48
            IconSize.SIZE_LARGE -> 56
        }
        // The size in dp is scaled by density and truncated toward zero. For example, 48 dp at
        // density 2.625 gives 126 px, and 32 dp at 1.5 gives 48 px.
        val px = (dpSize * context.resources.displayMetrics.density).toInt()
        // The existing params object is changed and then reassigned so that a new layout pass
        // runs. If there are no params yet, new LinearLayout params of px by px are created.
        cardView.layoutParams = cardView.layoutParams?.apply { width = px; height = px }
            ?: LayoutParams(px, px)

        // 2) Ajustar el icono al tamaño (px)
        IconSizer.applySize(imageView, sizeOption, px)
    }

    fun setCustomBackgroundColor(colorId: Int) {
        // The argument is a colour resource id that is resolved to a colour int here. Only the
        // background tint changes; the stroke and the icon stay as they are.
        backgroundColor = ContextCompat.getColor(context, colorId)
        cardView.backgroundTintList = ColorStateList.valueOf(backgroundColor)
    }

    fun setCustomColorFilterIcon(colorId: Int?) {
        // A null id maps to -1 and means "no tint": the filter is cleared and the stroke
        // falls back to the default colour.
        val newColorIcon = colorId?.let { ContextCompat.getColor(context, it) } ?: -1
        iconColor = newColorIcon
        if (colorId != null) {
            imageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
            if(strokeEnabled) cardView.setStrokeColor(iconColor)
        } else {
            imageView.clearColorFilter()
            if(strokeEnabled) cardView.setStrokeColor(ContextCompat.getColor(context, ColorIds.defaultStroke))
        }
    }

    fun setCustomIcon(resoureceId: Int) {
        // Only the drawable is swapped here, and the colour filter that is already set is not
        // touched.
        iconResId = resoureceId
        imageView.setImageResource(iconResId)
    }

}
