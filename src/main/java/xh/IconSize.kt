package xh

/** Sizes of IconButton, in the order of the `size` attribute's enum values (small, medio, large). */
enum class IconSize {
    SIZE_SMALL,
    SIZE_MEDIO,
    SIZE_LARGE
}
