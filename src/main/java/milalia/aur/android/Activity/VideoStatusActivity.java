/*
 * Shows a grid of full-screen status videos from the shared SplashActivity.listFullScreen, first
 * fetching them through ApiService when AppController.isFullScreenApiLoaded is false and the
 * device is online. onCreate picks the path, setRecyclerView wires the grid, scroll, back-to-top
 * and retry handlers, and videoData fills the `list` field that the adapter reads while switching
 * between the grid and the no-internet panel. The Trending, Category and Language tiles open their
 * own screens, fetching category or language data first when the matching AppController flag is
 * false. A banner ad is placed at creation.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import milalia.aur.android.Adapter.VerticalVideoAdapter;
import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.ApiService;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.EndlessRecyclerOnScrollListener;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class VideoStatusActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout llNoInternet;
    public Activity activity;
    public ImageView imgTop;
    public RecyclerView rvVideoData;
    public GridLayoutManager gridLayoutManager;
    public Intent intent;
    public FrameLayout flRecyclerView;
    private Button btnRetry;
    private LinearLayout llTrending, llCategory, llLanguage;
    public InterstitialAd interstitialAd;
    private VerticalVideoAdapter verticalVideoAdapter;
    /**
     * Passed to every VerticalVideoAdapter this screen builds.
     */
    private String categoryName = "Full Screen Video Status";
    /**
     * The adapter holds this same list object, so videoData changes it in place instead of
     * replacing it, and the adapter sees each change.
     */
    public ArrayList<VideoDetails> list = new ArrayList<>();

    /**
     * Requests an interstitial only when none is loading or loaded, so repeated calls do not stack
     * requests; errors are printed and swallowed.
     */
    public void startGame() {
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only if one is ready; otherwise it logs and returns, and the caller
     * is not told either way.
     */
    public void showInterstitial() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_status);
        activity = VideoStatusActivity.this;
        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.videoStatus));

        // A failing ad setup is printed and ignored so the rest of the screen still builds.
        try {
            facebookNativeBannerAd();
        }catch (Exception e){
            System.out.println(""+e.toString());
        }

        llTrending = findViewById(R.id.llTrending);
        llCategory = findViewById(R.id.llCategory);
        llLanguage = findViewById(R.id.llLanguage);
        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);
        llTrending.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        llLanguage.setOnClickListener(this);

        // Three paths: data already loaded is shown at once; online without data fetches first and
        // binds in the callback; offline binds anyway and shows the no-internet panel.
        if (AppController.isFullScreenApiLoaded) {
            setRecyclerView(SplashActivity.listFullScreen);
        } else {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                new ApiService(activity, new ApiService.ServiceDataLoaded() {
                    @Override
                    public void DataLoaded() {
                        setRecyclerView(SplashActivity.listFullScreen);
                    }
                }).loadFullScreenVideos();
            } else {
                // Called even offline because setRecyclerView is where the retry button gets its
                // listener; without it retry would do nothing.
                setRecyclerView(SplashActivity.listFullScreen);
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setRecyclerView(final Collection<? extends VideoDetails> collection) {
        try {

            // Eight spans with sizes of 4 or 8 give two tiles per row and one full-width tile
            // every seventh item: positions 0–5 form three rows of two, position 6 fills a row,
            // then 7–12 pair up and 13 fills a row.
            gridLayoutManager = new GridLayoutManager(activity, 8);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return (position % 7 == 6 ? 8 : 4);
                }
            });
            rvVideoData.setLayoutManager(gridLayoutManager);

            rvVideoData.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // The back-to-top arrow and its label (tvTop copies the arrow's visibility)
                    // hide while the first item is fully visible and show once it scrolls out.
                    imgTop.setVisibility(gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 ? View.GONE : View.VISIBLE);
                    findViewById(R.id.tvTop).setVisibility(imgTop.getVisibility());
                }
            });
            // The collection is captured once, so each load-more appends that same collection
            // again rather than a new page; a 10-item collection grows the list to 20, then 30,
            // with repeats.
            rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {

                    videoData(collection,true);
                }
            });
            imgTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Methods.bounceClick(imgTop);
                    rvVideoData.smoothScrollToPosition(0);
                }
            });
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // While still offline the tap is ignored silently; the no-internet panel stays
                    // up.
                    if (!Methods.isNetworkConnected(getApplicationContext()))
                        return;

                    // If the data never loaded, it is fetched and bound from
                    // SplashActivity.listFullScreen; otherwise the collection given to
                    // setRecyclerView is rebound.
                    if (!AppController.isFullScreenApiLoaded) {
                        new ApiService(activity, new ApiService.ServiceDataLoaded() {
                            @Override
                            public void DataLoaded() {
                                videoData(SplashActivity.listFullScreen, false);
                                flRecyclerView.setVisibility(View.VISIBLE);
                                llNoInternet.setVisibility(View.GONE);
                            }
                        }).loadFullScreenVideos();
                    }else {
                        flRecyclerView.setVisibility(View.VISIBLE);
                        llNoInternet.setVisibility(View.GONE);
                        videoData(collection, false);
                    }
                }
            });
            // Built over the still-empty `list`; videoData fills it and attaches this adapter.
            verticalVideoAdapter = new VerticalVideoAdapter(activity,list,categoryName,false);
            videoData(collection, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, it shows the grid, resets or extends `list`, shuffles it and then either attaches
     * the adapter (fresh load) or notifies it (load-more). Offline, it only swaps in the
     * no-internet panel and leaves `list` as it was.
     */
    public void videoData(Collection<? extends VideoDetails> collection, boolean isLoadMore) {
        try {
            if (Methods.isNetworkConnected(getApplicationContext())) {

                flRecyclerView.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);
                // A fresh load or retry starts from an empty list so entries are not doubled;
                // load-more keeps what is there.
                if (!isLoadMore) {
                    list.clear();
                }
                list.addAll(collection);
                // Shuffles the whole list, including items already shown, on every call, so every
                // position is rebound.
                Collections.shuffle(list);
                // Setting the adapter again on a fresh load rebinds the grid from scratch; on
                // load-more the already attached adapter is told the whole data set changed.
                if (isLoadMore) {
                    verticalVideoAdapter.notifyDataSetChanged();
                } else {
                    rvVideoData.setAdapter(verticalVideoAdapter);
                }
            } else {
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile bounces, then blocks with an error toast when offline. Category and Language
        // open at once if their data is loaded, else after their ApiService callback; Trending
        // always opens without a fetch.
        switch (v.getId()) {

            case R.id.llCategory:
                Methods.bounceClick(llCategory);
                if (!Methods.isNetworkConnected(getApplicationContext())) {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                if (AppController.isCategoryApiLoaded) {
                    intent = new Intent(activity, CategoryVideoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    new ApiService(activity, new ApiService.ServiceDataLoaded() {
                        @Override
                        public void DataLoaded() {
                            intent = new Intent(activity, CategoryVideoActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    }).loadCategoryWiseVideos();
                }
                break;
            case R.id.llLanguage:
                Methods.bounceClick(llLanguage);
                if (!Methods.isNetworkConnected(getApplicationContext())) {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                if (AppController.isLanguageApiLoaded) {
                    intent = new Intent(activity, LanguageVideoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    new ApiService(activity, new ApiService.ServiceDataLoaded() {
                        @Override
                        public void DataLoaded() {
                            intent = new Intent(activity, LanguageVideoActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    }).loadLanguageWiseVideos();
                }
                break;
            case R.id.llTrending:
                Methods.bounceClick(llTrending);
                if (!Methods.isNetworkConnected(getApplicationContext())) {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                intent = new Intent(activity, TrendingVideoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Despite its name, builds a Google Mobile Ads smart banner. The container is emptied first so
     * a repeat call leaves one banner. Only a missing resource is caught here; other exceptions
     * reach the catch in onCreate.
     */
    public void facebookNativeBannerAd() {

        try {
            RelativeLayout rl=findViewById(R.id.rlFacebookNativeBanner);

            AdView mAdView = new AdView(activity);
            mAdView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            rl.removeAllViews();
            rl.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
