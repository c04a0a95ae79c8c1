/*
 * Lists the trending videos in a grid. If AppController.isCategoryApiLoaded is false, ApiService
 * fetches the category lists first, and setRecyclerView runs from its DataLoaded callback;
 * otherwise it runs at once. The adapter gets a copy of SplashActivity.catTrending, so a later
 * reload that clears the shared list does not empty this screen's data.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import milalia.aur.android.Adapter.VerticalVideoAdapter;
import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.ApiService;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;

/**
 * The trending videos: a grid with the horizontal trending row on top. The category lists are
 * loaded first when they are not yet.
 */
public class TrendingVideoActivity extends AppCompatActivity {

    public Activity activity;
    public RecyclerView rvVideoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_video);
        activity = this;
        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.trendingVideos));
        rvVideoData = findViewById(R.id.rvVideoData);

        if (AppController.isCategoryApiLoaded) {
            setRecyclerView();
        } else {
            // On a failed or unreadable reply DataLoaded is never called, so the grid is left
            // without an adapter.
            new ApiService(activity, new ApiService.ServiceDataLoaded() {
                @Override
                public void DataLoaded() {
                    setRecyclerView();
                }
            }).loadCategoryWiseVideos();
        }
    }

    public void setRecyclerView() {
        // The trending row (position 0) and the ad rows (every seventh) take the whole width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 8);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 8 spans, 4 is half a row: positions 0, 7 and 14 fill whole rows, and the
                // six positions between them pair up as 1-2, 3-4 and 5-6.
                return position % 7 == 0 ? 8 : 4;
            }
        });
        rvVideoData.setLayoutManager(gridLayoutManager);
        rvVideoData.setAdapter(new VerticalVideoAdapter(activity, new ArrayList<VideoDetails>(SplashActivity.catTrending),
                getResources().getString(R.string.trendingVideos), true));
    }
}
