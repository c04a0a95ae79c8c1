/*
 * Shows videos grouped by language in a grid, with one tile per language along a row of tiles.
 * Each tile sets categoryName and passes one of SplashActivity's static language lists to
 * setRecyclerView. setRecyclerView checks the connection and shows an interstitial through FbAd.
 * In that callback it rebuilds the grid layout, scroll listeners, retry action and adapter, then
 * calls videoData. videoData fills the one shared list, shuffles it, and either attaches the
 * adapter or notifies it. Scrolling to the end calls videoData again to append the same language's
 * videos. Gujarati is the default both for categoryName and for the first grid shown.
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

public class LanguageVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * llLanguage holds the tile rows; setSize resizes its direct LinearLayout children, and the
     * twelve per-language layouts each route their clicks to onClick.
     */
    private LinearLayout llLanguage, llGujarati, llHindi, llEnglish, llPunjabi,
            llMarathi, llTamil, llTelugu, llBengali, llKanada, llKashmiri,
            llMalayalam, llSindhi;
    public FrameLayout flRecyclerView;
    public LinearLayout llNoInternet;
    public RecyclerView rvVideoData;
    /**
     * The single list the adapter reads; videoData clears or grows it in place, so the adapter
     * always sees the current contents without being given a new list.
     */
    public ArrayList<VideoDetails> list = new ArrayList<>();
    public GridLayoutManager gridLayoutManager;
    private VerticalVideoAdapter verticalVideoAdapter;
    public Activity activity;
    public ImageView imgTop;
    private Button btnRetry;
    /**
     * Read only when setRecyclerView's callback builds a new adapter, so it must be set before
     * setRecyclerView is called, as every onClick case does.
     */
    private String categoryName = "Gujarati";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language_video);

        activity = LanguageVideoActivity.this;
        Methods.toolbarVideoStatus(activity,getResources().getString(R.string.languageVideos));

        try {
            admobBanner();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        llLanguage = findViewById(R.id.llLanguage);
        llGujarati = findViewById(R.id.llGujarati);
        llHindi = findViewById(R.id.llHindi);
        llEnglish = findViewById(R.id.llEnglish);
        llPunjabi = findViewById(R.id.llPunjabi);
        llMarathi = findViewById(R.id.llMarathi);
        llTamil = findViewById(R.id.llTamil);
        llTelugu = findViewById(R.id.llTelugu);
        llBengali = findViewById(R.id.llBengali);
        llKanada = findViewById(R.id.llKanada);
        llKashmiri = findViewById(R.id.llKashmiri);
        llMalayalam = findViewById(R.id.llMalayalam);
        llSindhi = findViewById(R.id.llSindhi);
        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);

        setSize();

        llGujarati.setOnClickListener(this);
        llHindi.setOnClickListener(this);
        llEnglish.setOnClickListener(this);
        llPunjabi.setOnClickListener(this);
        llMarathi.setOnClickListener(this);
        llTamil.setOnClickListener(this);
        llTelugu.setOnClickListener(this);
        llBengali.setOnClickListener(this);
        llKanada.setOnClickListener(this);
        llKashmiri.setOnClickListener(this);
        llMalayalam.setOnClickListener(this);
        llSindhi.setOnClickListener(this);

        // When the full-screen data is already loaded, the grid is built from the lists
        // SplashActivity already holds, without a network fetch.
        if (AppController.isFullScreenApiLoaded) {
            setRecyclerView(SplashActivity.langGujarati);
        } else {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                loadLanguagesIntoGrid();
            } else {
                // Offline, setRecyclerView only shows the no-internet alert, and the panel with
                // Retry is shown in place of the grid. Retry builds the grid once it is online.
                setRecyclerView(SplashActivity.langGujarati);
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            loadLanguagesIntoGrid();
                        }
                    }
                });
            }
        }
    }

    /** Fetches the language lists, then builds the grid from the Gujarati one. */
    private void loadLanguagesIntoGrid() {
        // The grid is built only in DataLoaded, after the fetch has filled SplashActivity's lists;
        // building it earlier would show whatever those lists held before the fetch.
        new ApiService(activity, new ApiService.ServiceDataLoaded() {
            @Override
            public void DataLoaded() {
                setRecyclerView(SplashActivity.langGujarati);
            }
        }).loadLanguageWiseVideos();
    }

    /**
     * Sizes the language tiles to the screen width less the dp_40 margin.
     */
    public void setSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x - getResources().getDimensionPixelSize(R.dimen.dp_40);
            // For example, on a 1080 px wide screen with dp_40 at 120 px, width is 960 and each
            // tile gets 320 px. Integer division drops any remainder, and only direct children
            // that are LinearLayouts are resized.
            for (int i = 0; i < llLanguage.getChildCount(); i++) {
                View view = llLanguage.getChildAt(i);
                if (view instanceof LinearLayout) {
                    // Three language tiles per row
                    view.getLayoutParams().width = width / 3;
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call rebuilds the grid from scratch. The data is captured by the load-more listener,
     * so later pages repeat this language's list until another tile is chosen.
     */
    public void setRecyclerView(final Collection<? extends VideoDetails> data) {

        // Offline, only the alert from InterAd is shown and the grid, listeners and adapter are
        // left as they were.
        if (!InterAd.getInstance().isInternetOn(activity)) {
            InterAd.getInstance().alert(activity);
        } else {
            // All grid setup happens inside callbackCall, so nothing changes on screen until FbAd
            // calls back after the interstitial.
            FbAd.getInstance().displayInterstitial(activity, new FbAd.MyCallback() {
                @Override
                public void callbackCall() {
                    try {
                        // Eight spans per row let the span lookup below mix half-width and
                        // full-width cells.
                        gridLayoutManager = new GridLayoutManager(activity, 8);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Six cells out of each seven take 4 spans, two per row, and the
                                // seventh takes all 8. For example, positions 0 to 5 fill three
                                // rows in pairs, position 6 fills a row alone, 7 to 12 pair up
                                // again, and 13 stands alone.
                                return position % 7 == 6 ? 8 : 4;
                            }
                        });
                        rvVideoData.setLayoutManager(gridLayoutManager);
                        // Removes listeners added by an earlier call, so repeated tile taps do not
                        // stack scroll handlers.
                        rvVideoData.clearOnScrollListeners();
                        rvVideoData.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                // The position is -1 when no item is fully visible; since that is
                                // not 0, the top button shows then as well. Only when item 0 is
                                // fully visible are imgTop and tvTop hidden.
                                int position = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                                imgTop.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
                                findViewById(R.id.tvTop).setVisibility(imgTop.getVisibility());
                            }
                        });
                        // setOnScrollListener uses a separate single slot that
                        // clearOnScrollListeners does not touch; each call replaces the previous
                        // endless listener, so only the newest data list is appended.
                        rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
                            @Override
                            public void onLoadMore(int current_page) {
                                // Appends the language's videos again and reshuffles. For
                                // example, 20 items become 40, then 60.
                                videoData(data, true);
                            }
                        });
                        imgTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Methods.bounceClick(imgTop);
                                rvVideoData.smoothScrollToPosition(0);
                            }
                        });
                        // Replaces the Retry action set in onCreate, so from here on Retry refills
                        // with the Gujarati list whichever tile was chosen last.
                        btnRetry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Methods.isNetworkConnected(getApplicationContext())) {
                                    // If the category data is not yet marked loaded, the language
                                    // lists are fetched first and the grid is filled only in
                                    // DataLoaded; otherwise the panels switch at once.
                                    if (!AppController.isCategoryApiLoaded) {
                                        new ApiService(activity, new ApiService.ServiceDataLoaded() {
                                            @Override
                                            public void DataLoaded() {
                                                videoData(SplashActivity.langGujarati, false);
                                                flRecyclerView.setVisibility(View.VISIBLE);
                                                llNoInternet.setVisibility(View.GONE);
                                            }
                                        }).loadLanguageWiseVideos();
                                    } else {
                                        flRecyclerView.setVisibility(View.VISIBLE);
                                        llNoInternet.setVisibility(View.GONE);
                                        videoData(SplashActivity.langGujarati, false);
                                    }
                                }
                            }
                        });

                        // A new adapter is made on each call so it carries the current
                        // categoryName; it shares the same list field as every earlier adapter.
                        verticalVideoAdapter = new VerticalVideoAdapter(activity, list, categoryName, false);
                        // isRefresh false clears the list and attaches this new adapter to the
                        // grid.
                        videoData(data, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

        // Every case animates its tile, records the language name and, when online, rebuilds the
        // grid from that language's static list; offline, only an error toast is shown and the
        // current grid stays.
        switch (view.getId()) {
            case R.id.llGujarati:
                Methods.bounceClick(llGujarati);
                categoryName = "Gujarati";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langGujarati);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llEnglish:
                Methods.bounceClick(llEnglish);
                categoryName = "English";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langEnglish);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llHindi:
                Methods.bounceClick(llHindi);
                categoryName = "Hindi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langHindi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llPunjabi:
                Methods.bounceClick(llPunjabi);
                categoryName = "Punjabi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langPunjabi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llMarathi:
                Methods.bounceClick(llMarathi);
                categoryName = "Marathi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langMarathi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llTamil:
                Methods.bounceClick(llTamil);
                categoryName = "Tamil";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langTamil);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llTelugu:
                Methods.bounceClick(llTelugu);
                categoryName = "Telugu";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langTelugu);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llBengali:
                Methods.bounceClick(llBengali);
                categoryName = "Bengali";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langBengali);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llKanada:
                Methods.bounceClick(llKanada);
                categoryName = "Kanada";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langKanada);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llKashmiri:
                Methods.bounceClick(llKashmiri);
                categoryName = "Kashmiri";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langKashmiri);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llMalayalam:
                Methods.bounceClick(llMalayalam);
                categoryName = "Malayalam";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langMalayalam);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llSindhi:
                Methods.bounceClick(llSindhi);
                categoryName = "Sindhi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langSindhi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
        }
    }

    /**
     * Fills the shared list and shows it, or shows the no-internet panel when offline. isRefresh
     * false starts a fresh list and attaches the adapter; true appends, so the same videos appear
     * more than once.
     */
    public void videoData(Collection<? extends VideoDetails> data, boolean isRefresh) {
        try {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                flRecyclerView.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);
                if (!isRefresh) {
                    list.clear();
                }
                list.addAll(data);
                // Shuffles the whole list, not just the newly added items, so every position is
                // rebound.
                Collections.shuffle(list);
                if (isRefresh) {
                    // The adapter is already attached on refresh, so notifying it redraws the grid
                    // without resetting the scroll position.
                    verticalVideoAdapter.notifyDataSetChanged();
                } else {
                    // Attaching the adapter here makes the grid show the new list from its first
                    // item.
                    rvVideoData.setAdapter(verticalVideoAdapter);
                }
            } else {
                // Offline, the list is left untouched, so the old items return when the grid is
                // shown again.
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Same banner setup as on the invite screen, but in rlAdmobBanner; the new AdView replaces
     * anything already there.
     */
    public void admobBanner() {
        try {

            RelativeLayout rlAdmobBanner = findViewById(R.id.rlAdmobBanner);

            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            rlAdmobBanner.removeAllViews();
            rlAdmobBanner.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here; other exceptions reach the catch around the
            // admobBanner call in onCreate.
            e.printStackTrace();
        }
    }
}
