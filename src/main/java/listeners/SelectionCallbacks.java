package listeners;

/**
 * Row events of the multi-destination place lists (checked, clicked, picked), beside the plain
 * selection of SelectionListener.
 */
public interface SelectionCallbacks {
    void onItemEvent(Object objectBean, boolean isChecked, int positionItem, boolean isDatePick, boolean isRangePick, int positionDropdown);

    void onItemClicked(Object objectBean, boolean isSelected, int positionItem, boolean wasItemClearedFlag);

    void onItemChecked(Object objectBean, boolean trimmDisabled);
}
