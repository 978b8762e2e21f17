package unnamed;

/**
 * Asked for the next page when a paged list scrolls near its end.
 */
public interface OnLoadMoreListener {
    public void onLoadMore();
}
