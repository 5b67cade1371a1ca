package listeners;

/**
 * Told when a paged list has been scrolled to its last row, so the next page can be added.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
