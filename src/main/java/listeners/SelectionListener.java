package listeners;

/**
 * Told which item of a list (or picker) the user chose; the item is the row's bean.
 */
public interface SelectionListener {
    void onItemSelected(Object item);
}
