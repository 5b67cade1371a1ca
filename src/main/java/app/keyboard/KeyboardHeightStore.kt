package app.keyboard

/**
 * Holds the last measured soft keyboard height and visibility.
 */
object KeyboardHeightStore {
    /**
     * -1 means not yet measured; visibility becomes 1 or 0.
     */
    private var keyboardHeight = -1
    private var keyboardVisible = -1
    fun setKeyboardHeight(height: Int) {
        keyboardHeight = height
    }

    fun setKeyboardVisible(visibility: Int) {
        keyboardVisible = visibility
    }
}
