package listeners;

/**
 * Row events of the multi-destination place lists: the star and edit events of AdapterCallback,
 * and a picked event, beside the plain selection of SelectionListener.
 */
public interface SelectionCallbacks extends AdapterCallback {
    void onItemEvent(Object objectBean, boolean isChecked, int positionItem, boolean isDatePick, boolean isRangePick, int positionDropdown);
}
