/*
 * Tells a LinearLayoutManager-backed RecyclerView when to load its next page: each scroll callback
 * compares the item count with the count recorded at the last request, then checks the distance to
 * the end.
 */
package milalia.aur.android.Class;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list is scrolled to within VISIBLE_THRESHOLD
 * items of its end, once per growth of the list. A list refilled shorter starts it over.
 * onLoadMore is posted, because RecyclerView also calls onScrolled at the end of a layout pass,
 * where a change to the adapter would not be laid out.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;
    private final LinearLayoutManager layoutManager;
    /**
     * previousTotal is the item count when loading last ended; currentPage counts up from 1, so
     * the first request asks for page 2.
     */
    private int previousTotal = 0, currentPage = 1;
    /**
     * Starts true so the first onScrolled records the list's size before the threshold is checked.
     */
    private boolean loading = true;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Fewer items than recorded means the adapter was refilled; resetting lets the growth
        // check below re-arm on the new size.
        if (totalItemCount < previousTotal) {
            previousTotal = 0;
            currentPage = 1;
            loading = true;
        }
        // Re-arms only once the list has grown since the last request, so a request that adds
        // nothing never fires another.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: 40 items, 8 on screen, first visible 27: 40 - 8 = 32 <= 27 + 5 = 32, so the
        // next page is requested.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            // Kept in a final local so the posted Runnable reports this request's page even if
            // currentPage moves on before it runs.
            final int page = ++currentPage;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(page);
                }
            });
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
