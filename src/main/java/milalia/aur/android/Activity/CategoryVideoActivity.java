/*
 * Shows a two-column video grid for one category at a time, with a strip of category tiles above
 * it and an AdMob banner at the bottom. onCreate sizes the tiles and wires their clicks, then
 * fills the grid with SplashActivity.catLove, first asking ApiService to load category data if
 * AppController.isFullScreenApiLoaded is false and the device is online. A tile click runs its
 * work inside the callback passed to FbAd or InterAd's displayInterstitial, and that callback
 * calls setRecyclerView with the matching SplashActivity collection. setRecyclerView rebuilds the
 * layout manager, scroll listeners and adapter, then hands the collection to videoData, which
 * fills the shared list field and swaps between the grid and the no-internet panel.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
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

public class CategoryVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and passed as the context to the adapter, ApiService,
     * toasts and the banner view.
     */
    public Activity activity;

    private LinearLayout llLove, llTrending, llBirthday, llRomantic, llCute, llEmotional,
            llSad, llHindi, llHeartBroken, llFunny, llGujarati, llWedding, llCategory;
    public FrameLayout flRecyclerView;
    public LinearLayout llNoInternet;
    private Button btnRetry;
    /**
     * Starts as "Love" to match the catLove collection shown first, and is overwritten in each
     * tile callback before setRecyclerView passes it to the new adapter.
     */
    private String categoryName = "Love";
    /**
     * Replaced by each setRecyclerView call; the onScrolled listener reads whichever instance is
     * current.
     */
    public GridLayoutManager gridLayoutManager;
    private VerticalVideoAdapter verticalVideoAdapter;
    /**
     * The adapter's backing data, mutated in place by videoData: cleared and refilled for a new
     * category, or appended to when the grid is scrolled to its end.
     */
    public ArrayList<VideoDetails> list = new ArrayList<>();
    public RecyclerView rvVideoData;
    public ImageView imgTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_video);

        activity = CategoryVideoActivity.this;

        // The toolbar title comes from the categoryVideos string resource.
        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.categoryVideos));

        // Any exception from building the banner is printed and ignored, so a missing ad container
        // or ad failure cannot stop the activity from starting.
        try {
            facebookNativeBannerAd();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        llCategory = findViewById(R.id.llCategory);
        llLove = findViewById(R.id.llLove);
        llBirthday = findViewById(R.id.llBirthday);
        llTrending = findViewById(R.id.llTrending);
        llRomantic = findViewById(R.id.llRomantic);
        llCute = findViewById(R.id.llCute);
        llEmotional = findViewById(R.id.llEmotional);
        llSad = findViewById(R.id.llSad);
        llHindi = findViewById(R.id.llHindi);
        llHeartBroken = findViewById(R.id.llHeartBroken);
        llFunny = findViewById(R.id.llFunny);
        llGujarati = findViewById(R.id.llGujarati);
        llWedding = findViewById(R.id.llWedding);
        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);

        // Runs after llCategory is found and before the first layout pass, so the tile widths set
        // there are used when the screen is first drawn.
        setSize();

        llLove.setOnClickListener(this);
        llBirthday.setOnClickListener(this);
        llTrending.setOnClickListener(this);
        llRomantic.setOnClickListener(this);
        llCute.setOnClickListener(this);
        llEmotional.setOnClickListener(this);
        llSad.setOnClickListener(this);
        llHindi.setOnClickListener(this);
        llHeartBroken.setOnClickListener(this);
        llFunny.setOnClickListener(this);
        llGujarati.setOnClickListener(this);
        llWedding.setOnClickListener(this);

        // When the API data still has to be loaded and the device is online, the grid is filled
        // only from the DataLoaded callback, so catLove is read after ApiService has had the
        // chance to populate it.
        if (!AppController.isFullScreenApiLoaded) {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                ApiService apiService = new ApiService(activity, new ApiService.ServiceDataLoaded() {
                    @Override
                    public void DataLoaded() {
                        setRecyclerView(SplashActivity.catLove);
                    }
                });
                apiService.loadCategoryWiseVideos();
            } else {
                // Offline, the grid is still built with catLove so the retry button gets its
                // listener; videoData's own network check then shows the no-internet panel.
                setRecyclerView(SplashActivity.catLove);
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        } else {
            setRecyclerView(SplashActivity.catLove);
        }
    }

    /**
     * Makes each LinearLayout child of llCategory one third of the screen width less the dp_40
     * dimension, with integer division. Example: a 1080 px screen where dp_40 resolves to 120 px
     * gives 960, so each tile is 320 px wide; children of other view types keep their widths.
     */
    public void setSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x - getResources().getDimensionPixelSize(R.dimen.dp_40);
            int count = llCategory.getChildCount();
            for (int position = 0; position < count; position++) {
                View view = llCategory.getChildAt(position);
                if (view instanceof LinearLayout) {
                    view.getLayoutParams().width = width / 3;
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once from onCreate and again for every tile click, so everything it attaches must
     * replace what the previous call attached rather than pile up.
     */
    public void setRecyclerView(final Collection<? extends VideoDetails> collection) {

        // Eight spans with items taking 4 or 8 gives a grid of two items per row, broken by a
        // full-width item.
        gridLayoutManager = new GridLayoutManager(activity, 8);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Every seventh position spans the whole row. Example: positions 0 to 5 fill three
                // rows of two, 6 (6 % 7 == 6) takes a row alone, 7 to 12 fill the next three rows,
                // and 13 is full width again.
                return i % 7 == 6 ? 8 : 4;
            }
        });
        rvVideoData.setLayoutManager(gridLayoutManager);

        // Removes the listener added by the previous setRecyclerView call; without this, each
        // category switch would add another onScrolled listener tied to an old layout manager.
        rvVideoData.clearOnScrollListeners();
        rvVideoData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The scroll-to-top arrow shows whenever item 0 is not fully visible, including
                // when findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION
                // (-1) because no item is fully on screen.
                imgTop.setVisibility(gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0 ? View.VISIBLE : View.GONE);
                // The tvTop label follows the arrow's visibility.
                findViewById(R.id.tvTop).setVisibility(imgTop.getVisibility());
            }
        });

        // Reaching the end of the grid appends the category's videos again through videoData with
        // isClear true.
        rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                videoData(collection, true);
            }
        });

        imgTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rvVideoData.smoothScrollToPosition(0);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, a retry does nothing and the no-internet panel stays visible.
                if (!Methods.isNetworkConnected(getApplicationContext()))
                    return;

                // Whichever category is selected, a retry refills the grid with
                // SplashActivity.catLove, loading category data first when
                // AppController.isCategoryApiLoaded is false.
                if (!AppController.isCategoryApiLoaded) {
                    ApiService apiService = new ApiService(activity, new ApiService.ServiceDataLoaded() {
                        @Override
                        public void DataLoaded() {
                            // videoData is called with isClear false so the list is replaced and
                            // the adapter is attached again rather than appended to.
                            videoData(SplashActivity.catLove, false);
                            flRecyclerView.setVisibility(View.VISIBLE);
                            llNoInternet.setVisibility(View.GONE);
                        }
                    });
                    apiService.loadCategoryWiseVideos();
                } else {
                    flRecyclerView.setVisibility(View.VISIBLE);
                    llNoInternet.setVisibility(View.GONE);
                    videoData(SplashActivity.catLove, false);
                }
            }
        });

        // A new adapter is built for every call so it receives the current categoryName; it has to
        // exist before videoData, which either attaches it or notifies it.
        verticalVideoAdapter = new VerticalVideoAdapter(activity, list, categoryName, false);
        videoData(collection, false);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.llLove:

                // Love, Cute, Sad and Heart Broken go through FbAd, and the other eight tiles
                // through InterAd; in each case the category change happens only when that class
                // invokes callbackCall.
                FbAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        // categoryName is set before setRecyclerView because the adapter built
                        // there reads it.
                        categoryName = "Love";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catLove);
                        } else {
                            // Offline, only a toast is shown: the grid keeps the previous
                            // category's videos and categoryName has already changed.
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;
            case R.id.llBirthday:

                InterAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Birthday";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catBirthday);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llTrending:

                InterAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Trending";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catTrending);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llRomantic:

                InterAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Romantic";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catRomantic);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llCute:

                FbAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Cute";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catCute);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llEmotional:

                InterAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Emotional";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catEmotional);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llSad:

                FbAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Sad";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catSad);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llHindi:

                InterAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Hindi";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catHindi);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llHeartBroken:

                FbAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        // Unlike the other tiles, this category name contains a space.
                        categoryName = "Heart Broken";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catHeartBroken);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llFunny:

                InterAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Funny";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catFunny);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llGujarati:

                InterAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Gujarati";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catGujarati);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

            case R.id.llWedding:

                InterAd.getInstance().displayInterstitial(CategoryVideoActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        categoryName = "Wedding";
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            setRecyclerView(SplashActivity.catWedding);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });

                break;

        }
    }

    /**
     * With isClear false the current items are replaced and the adapter is attached again. With
     * isClear true list1 is appended and every position is rebound. Either way the whole list is
     * reshuffled.
     */
    public void videoData(Collection<? extends VideoDetails> list1, boolean isClear) {
        // Offline, the list is left untouched and only the panels swap; any items already loaded
        // stay in the hidden grid.
        if (Methods.isNetworkConnected(getApplicationContext())) {
            flRecyclerView.setVisibility(View.VISIBLE);
            llNoInternet.setVisibility(View.GONE);
            if (!isClear) {
                list.clear();
            }
            list.addAll(list1);
            // The shuffle covers every item, not just new ones, so an append also reorders videos
            // already on screen. Example: 10 shown plus 10 appended gives 20 items in a fresh
            // order, and which ones land in the full-width slots (positions 6, 13) changes.
            Collections.shuffle(list);
            if (isClear) {
                verticalVideoAdapter.notifyDataSetChanged();
            } else {
                // Setting the adapter again also rebinds the grid from its first position, which
                // is why a new category starts at the top.
                rvVideoData.setAdapter(verticalVideoAdapter);
            }
        } else {
            flRecyclerView.setVisibility(View.GONE);
            llNoInternet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, which finishes the activity, so the slide-out-right
        // animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Despite its name, this builds a Google Mobile Ads AdView with SMART_BANNER size and the
     * Admob_Banner unit id, puts it into the rlFacebookNativeBanner container and loads a default
     * AdRequest.
     */
    public void facebookNativeBannerAd() {
        RelativeLayout rlFacebookNativeBanner;
        try {
            rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);
            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            // Emptying the container first keeps a single banner in it even if this method runs
            // more than once.
            rlFacebookNativeBanner.removeAllViews();
            rlFacebookNativeBanner.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
