package milalia.aur.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import milalia.aur.android.Activity.CategoryVideoActivity;
import milalia.aur.android.Activity.LanguageVideoActivity;
import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Activity.TrendingVideoActivity;
import milalia.aur.android.Activity.VideoPlayActivity;
import milalia.aur.android.Activity.VideoStatusActivity;
import milalia.aur.android.Adapter.VerticalVideoAdapter;
import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosTest extends AppTestSupport {

    private static TreeSet<String> names(List<VideoDetails> videos) {
        TreeSet<String> names = new TreeSet<>();
        for (VideoDetails video : videos) {
            names.add(Methods.getVideoNameFromUrl(video.getVideoUrl()));
        }
        return names;
    }

    private static TreeSet<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    private void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** Load more at the end of a settled grid appends the tile's own videos, not a copy of the grid. */
    private static void loadMoreAddsTheTileVideos(RecyclerView grid, List<VideoDetails> list) {
        advance(Duration.ofSeconds(2));
        int before = list.size();
        grid.scrollBy(0, 100000);
        advance(Duration.ofMillis(20));
        assertTrue(list.size() > before && list.size() < 2 * before);
    }

    /** After a short tile's grid has settled, a tapped cell plays the video that its position holds. */
    private void tapOpensTheVideoAtItsPosition(android.app.Activity activity, RecyclerView grid, List<VideoDetails> list) {
        advance(Duration.ofSeconds(2));
        View cell = grid.getChildAt(0);
        cell.findViewById(R.id.imgVideoThumb).performClick();
        VideoPlayActivity play = next(activity, VideoPlayActivity.class);
        assertEquals(list.get(grid.getChildAdapterPosition(cell)).getVideoUrl(), play.getIntent().getStringExtra("videoUrl"));
    }

    @Test
    public void videoStatusGridHasAdRowsLoadsMoreScrollsToTopAndPlaysATappedVideo() {
        launch();
        VideoStatusActivity status = Robolectric.buildActivity(VideoStatusActivity.class).setup().get();
        assertEquals("Video Status", ((TextView) status.findViewById(R.id.tvToolbarTitle)).getText().toString());
        VerticalVideoAdapter adapter = (VerticalVideoAdapter) status.rvVideoData.getAdapter();
        assertEquals(names(SplashActivity.listFullScreen), names(status.list));
        assertEquals(1, adapter.getItemViewType(6));
        assertEquals(0, adapter.getItemViewType(5));

        int loaded = adapter.getItemCount();
        status.rvVideoData.scrollBy(0, 100000);
        advance(Duration.ofMillis(20));
        // Load more appends the full-screen list again, not a copy of the grid.
        assertEquals(loaded + SplashActivity.listFullScreen.size(), status.list.size());
        // The list was shuffled: after the next layout each cell shows what its position holds.
        for (int i = 0; i < status.rvVideoData.getChildCount(); i++) {
            View cell = status.rvVideoData.getChildAt(i);
            TextView name = cell.findViewById(R.id.tvVideoName);
            if (name != null) {
                VideoDetails video = status.list.get(status.rvVideoData.getChildAdapterPosition(cell));
                assertEquals(Methods.getVideoNameFromUrl(video.getVideoUrl()), name.getText().toString());
            }
        }
        assertEquals(View.VISIBLE, status.imgTop.getVisibility());
        status.imgTop.performClick();
        advance(Duration.ofSeconds(2));
        assertEquals(View.GONE, status.imgTop.getVisibility());

        RecyclerView.ViewHolder first = status.rvVideoData.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.imgVideoThumb).performClick();
        VideoPlayActivity play = next(status, VideoPlayActivity.class);
        assertEquals(status.list.get(0).getVideoUrl(), play.getIntent().getStringExtra("videoUrl"));
        assertEquals("Full Screen Video Status", ((TextView) play.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals(20, play.rvPlaylist.getAdapter().getItemCount());
    }

    @Test
    public void offlineVideoStatusShowsRetryWhichLoadsTheListOnceOnline() {
        // The phone was offline at the start, so the full-screen list never arrived.
        launch();
        AppController.isFullScreenApiLoaded = false;
        SplashActivity.listFullScreen.clear();
        online(false);
        VideoStatusActivity status = Robolectric.buildActivity(VideoStatusActivity.class).setup().get();
        assertEquals(View.VISIBLE, status.llNoInternet.getVisibility());
        assertEquals(View.GONE, status.flRecyclerView.getVisibility());
        status.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.VISIBLE, status.llNoInternet.getVisibility());

        online(true);
        status.findViewById(R.id.btnRetry).performClick();
        waitFor(() -> AppController.isFullScreenApiLoaded && !status.list.isEmpty());
        assertEquals(View.VISIBLE, status.flRecyclerView.getVisibility());
        assertEquals(View.GONE, status.llNoInternet.getVisibility());

        // Retry after loading more refills the first list, and load more still works.
        int first = SplashActivity.listFullScreen.size();
        for (int i = 0; i < 2; i++) {
            status.rvVideoData.scrollBy(0, 100000);
            advance(Duration.ofMillis(20));
        }
        status.findViewById(R.id.btnRetry).performClick();
        assertEquals(first, status.list.size());
        advance(Duration.ofMillis(20));
        status.rvVideoData.scrollBy(0, 100000);
        advance(Duration.ofMillis(20));
        assertTrue(status.list.size() > first);

        // Language opened offline: Retry builds its grid once the phone is online.
        AppController.isFullScreenApiLoaded = false;
        online(false);
        LanguageVideoActivity language = Robolectric.buildActivity(LanguageVideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, language.llNoInternet.getVisibility());
        online(true);
        language.findViewById(R.id.btnRetry).performClick();
        waitFor(() -> !language.list.isEmpty());
        assertEquals(set("kem cho friends", "navratri special"), names(language.list));
        assertEquals(View.VISIBLE, language.flRecyclerView.getVisibility());
    }

    @Test
    public void eachCategoryAndLanguageTileShowsItsOwnVideos() {
        launch();
        VideoStatusActivity status = Robolectric.buildActivity(VideoStatusActivity.class).setup().get();
        status.findViewById(R.id.llCategory).performClick();
        waitFor(() -> AppController.isCategoryApiLoaded);
        CategoryVideoActivity category = next(status, CategoryVideoActivity.class);
        assertEquals(set("love you forever", "my heart is yours"), names(category.list));
        category.findViewById(R.id.llTrending).performClick();
        assertEquals(set("dance challenge", "viral song"), names(category.list));
        tapOpensTheVideoAtItsPosition(category, category.rvVideoData, category.list);
        category.findViewById(R.id.llWedding).performClick();
        assertEquals(set("wedding vows"), names(category.list));
        assertEquals("Wedding", ((VerticalVideoAdapter) category.rvVideoData.getAdapter()).categoryName);
        loadMoreAddsTheTileVideos(category.rvVideoData, category.list);

        status.findViewById(R.id.llLanguage).performClick();
        waitFor(() -> AppController.isLanguageApiLoaded);
        LanguageVideoActivity language = next(status, LanguageVideoActivity.class);
        assertEquals(set("kem cho friends", "navratri special"), names(language.list));
        language.findViewById(R.id.llEnglish).performClick();
        assertEquals(set("good morning world", "stay positive"), names(language.list));
        tapOpensTheVideoAtItsPosition(language, language.rvVideoData, language.list);
        language.findViewById(R.id.llTamil).performClick();
        assertEquals(set("vanakkam chennai"), names(language.list));
        loadMoreAddsTheTileVideos(language.rvVideoData, language.list);
    }

    @Test
    public void trendingShowsTheHorizontalRowAboveTheGrid() {
        launch();
        VideoStatusActivity status = Robolectric.buildActivity(VideoStatusActivity.class).setup().get();
        status.findViewById(R.id.llTrending).performClick();
        Intent intent = shadowOf(status).getNextStartedActivity();
        TrendingVideoActivity trending = Robolectric.buildActivity(TrendingVideoActivity.class, intent).setup().get();
        waitFor(() -> AppController.isCategoryApiLoaded && trending.rvVideoData.getAdapter() != null);
        advance(Duration.ofMillis(100));
        VerticalVideoAdapter adapter = (VerticalVideoAdapter) trending.rvVideoData.getAdapter();
        assertEquals(2, adapter.getItemViewType(0));
        RecyclerView row = trending.rvVideoData.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvTrendingVideos);
        assertEquals(set("dance challenge", "viral song"), names(adapter.listTrending));
        assertEquals(adapter.listTrending.size(), row.getAdapter().getItemCount());
    }
}
