/*
 * Measures the soft keyboard height using a zero-width, full-height popup whose window resizes
 * when the input method appears. On each global layout pass of the popup root, it compares the
 * screen height plus the top cutout height with the bottom of the visible display frame. It then
 * writes the result to KeyboardHeightStore and notifies listeners whenever the height differs from
 * the previous pass. showAtAnchor only shows the popup once the content view has a window token.
 */
package app.keyboard

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import resources.DialogViewIds
import resources.LayoutIds

class KeyboardPopup(
    private val activity: Activity
) : PopupWindow(activity) {
    private val layoutView: View
    private val anchorView = activity.findViewById<View>(android.R.id.content)
    private val listeners = ArrayList<KeyboardListener>()
    private var previousHeight = -1

    init {
        contentView = View.inflate(activity, LayoutIds.keyboardPopup, null)
        layoutView = contentView.findViewById<View>(DialogViewIds.popupRoot)!!
        inputMethodMode = INPUT_METHOD_NEEDED
        // ADJUST_RESIZE shrinks this popup's window above the keyboard, so its visible frame
        // bottom marks where the keyboard starts.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
        val viewTreeObserver = layoutView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(createLayoutListener())
    }

    private fun checkKeyboardHeight() {
        val screenSizePoint = Point()
        activity.windowManager.defaultDisplay.getSize(screenSizePoint)
        val rect = Rect()
        layoutView.getWindowVisibleDisplayFrame(rect)
        val orientation = activity.resources.configuration.orientation
        // For example, a 2000 px screen with an 80 px top cutout and a frame bottom of 1300 gives
        // 780; a frame bottom of 2080 gives 0.
        val keyboardHeight = screenSizePoint.y + getCutoutHeight() - rect.bottom
        // A height of zero or less marks the keyboard hidden, while the stored height keeps the
        // last positive value.
        KeyboardHeightStore.setKeyboardVisible(if (keyboardHeight > 0) 1 else 0)
        if (keyboardHeight > 0) {
            KeyboardHeightStore.setKeyboardHeight(keyboardHeight)
        }
        // previousHeight starts at -1, so the first pass notifies for any measured height other
        // than -1.
        if (keyboardHeight != previousHeight) notifyListeners(keyboardHeight, orientation)
        previousHeight = keyboardHeight
    }

    private fun createLayoutListener(): ViewTreeObserver.OnGlobalLayoutListener {
        return ViewTreeObserver.OnGlobalLayoutListener { checkKeyboardHeight() }
    }

    // Total height of the display cutouts that touch the top edge of the screen.
    private fun getCutoutHeight(): Int {
        activity.window.decorView ?: return 0
        var cutoutHeight = 0
        val sdkInt = Build.VERSION.SDK_INT
        val insets = activity.window.decorView.rootWindowInsets
        if (sdkInt >= 28) {
            // Bounding rects need API 28, and only rects starting at the top edge add their
            // heights.
            insets.displayCutout?.boundingRects?.forEach { rect ->
                if (rect.top == 0) cutoutHeight += rect.bottom - rect.top
            }

        }
        return cutoutHeight
    }

    private fun notifyListeners(keyboardHeight: Int, orientation: Int) {
        listeners.forEach { it.onKeyboardHeightChanged(keyboardHeight, orientation) }
    }

    fun addListener(listener: KeyboardListener) {
        listeners.add(listener)
    }

    fun clearAndDismiss() {
        listeners.clear()
        this.dismiss()
    }

    fun showAtAnchor() {
        // Without a window token the popup cannot be attached, so the call is skipped until the
        // content view is in a window.
        if (!this.isShowing && anchorView?.windowToken != null) this.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
    }


    interface KeyboardListener {
        fun onKeyboardHeightChanged(height: Int, orientation: Int)
    }
}
