package listener;

/** Told when a paged list has been scrolled to its end and wants its next page. */
public interface LoadMoreListener {
    void onLoadMore();
}
