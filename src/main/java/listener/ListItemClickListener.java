package listener;

/** Told which action of a list row was tapped: an action code the adapter defines, and the row's bean. */
public interface ListItemClickListener {
    void onItemClick(int action, Object item);
}
