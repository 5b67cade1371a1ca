package listeners;

/**
 * Told by the place and favourite lists when the user marks, unmarks, renames or deletes a place;
 * the item is the row's bean (BeanPlaces or BeanFavorito).
 */
public interface AdapterCallback {
    /** A search result (BeanPlaces) was starred (true) or unstarred (false). */
    void onPlaceSelected(Object place, boolean isFavorite);

    /**
     * A saved favourite (BeanFavorito) was starred or unstarred at a position of the list, or,
     * with isEdited true, renamed.
     */
    void onFavoriteAction(Object favorite, boolean isFavorite, int position, boolean isEdited);
}
