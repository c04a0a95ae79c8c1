/*
 * Loads the three video catalogues into shared static lists on SplashActivity. Each public method
 * maps group names to the lists they fill, then passes the call, the JSON field to group by and
 * that map to load. load shows the progress dialog, refills the lists from the reply, runs the
 * method's Runnable to set its AppController flag, and only then calls the caller's DataLoaded. A
 * failed request shows the no-internet dialog instead, and neither the flag nor DataLoaded is
 * touched.
 */
package milalia.aur.android.Class;

import android.app.Activity;

import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Adapter.VideoDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the full-screen, category and language video lists from the backend into SplashActivity's
 * lists, sets the matching AppController flag and then calls DataLoaded.
 */
public class ApiService {

    public interface ServiceDataLoaded {
        void DataLoaded();
    }

    private final Activity activity;
    private final ServiceDataLoaded serviceDataLoaded;

    public ApiService(Activity activity, ServiceDataLoaded serviceDataLoaded) {
        this.activity = activity;
        this.serviceDataLoaded = serviceDataLoaded;
    }

    public void loadFullScreenVideos() {
        Map<String, ArrayList<VideoDetails>> lists = new HashMap<>();
        // groupKey is null for this call, so load puts every video of the reply into the one list
        // under the empty-string key.
        lists.put("", SplashActivity.listFullScreen);
        load(SplashActivity.apiInterface.postFullScreenVideoApi(SplashActivity.fullScreenVideoAPI, "Full_Screen_Video_Status", "string"),
                null, lists, new Runnable() {
                    @Override
                    public void run() {
                        AppController.isFullScreenApiLoaded = true;
                    }
                });
    }

    public void loadCategoryWiseVideos() {
        // Keys must match the reply's category value exactly, case and spaces included: Heart
        // Broken fills catHeartBroken, while heart broken or HeartBroken would be dropped.
        Map<String, ArrayList<VideoDetails>> lists = new HashMap<>();
        lists.put("Birthday", SplashActivity.catBirthday);
        lists.put("Cute", SplashActivity.catCute);
        lists.put("Emotional", SplashActivity.catEmotional);
        lists.put("Funny", SplashActivity.catFunny);
        lists.put("Gujarati", SplashActivity.catGujarati);
        lists.put("Heart Broken", SplashActivity.catHeartBroken);
        lists.put("Hindi", SplashActivity.catHindi);
        lists.put("Love", SplashActivity.catLove);
        lists.put("Romantic", SplashActivity.catRomantic);
        lists.put("Sad", SplashActivity.catSad);
        lists.put("Trending", SplashActivity.catTrending);
        lists.put("Wedding", SplashActivity.catWedding);
        load(SplashActivity.apiInterface.postCategoryVideoApi(SplashActivity.categoryVideoAPI, "category"),
                "category", lists, new Runnable() {
                    @Override
                    public void run() {
                        AppController.isCategoryApiLoaded = true;
                    }
                });
    }

    public void loadLanguageWiseVideos() {
        Map<String, ArrayList<VideoDetails>> lists = new HashMap<>();
        // Gujarati and Hindi are also category keys, but this map sends them to the lang lists, so
        // the same name fills different lists depending on the call.
        lists.put("Bengali", SplashActivity.langBengali);
        lists.put("English", SplashActivity.langEnglish);
        lists.put("Gujarati", SplashActivity.langGujarati);
        lists.put("Hindi", SplashActivity.langHindi);
        lists.put("Kanada", SplashActivity.langKanada);
        lists.put("Kashmiri", SplashActivity.langKashmiri);
        lists.put("Malayalam", SplashActivity.langMalayalam);
        lists.put("Marathi", SplashActivity.langMarathi);
        lists.put("Punjabi", SplashActivity.langPunjabi);
        lists.put("Sindhi", SplashActivity.langSindhi);
        lists.put("Tamil", SplashActivity.langTamil);
        lists.put("Telugu", SplashActivity.langTelugu);
        lists.put("Urdu", SplashActivity.langUrdu);
        load(SplashActivity.apiInterface.postLanguageVideoApi(SplashActivity.languageVideoAPI, "language"),
                "language", lists, new Runnable() {
                    @Override
                    public void run() {
                        AppController.isLanguageApiLoaded = true;
                    }
                });
    }

    /**
     * Puts each video of the reply's "data" into the list named by its groupKey field (all into
     * the "" list when groupKey is null), after emptying those lists.
     */
    private void load(Call<ResponseBody> call, final String groupKey, final Map<String, ArrayList<VideoDetails>> lists, final Runnable loaded) {
        // The dialog is shown before enqueue and closed first in both outcomes, so a parse error
        // still removes it.
        Methods.progressDialogShow(activity);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Methods.progressDialogClose();
                try {
                    // data is read before any list is cleared. If the body is null or has no data
                    // array, the exception skips everything below, and the old lists, the flag and
                    // DataLoaded stay as they were.
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    // Every mapped list is emptied, even one with no entries in this reply, so a
                    // refetch replaces rather than appends, and a group absent from the reply ends
                    // up empty.
                    for (ArrayList<VideoDetails> list : lists.values()) {
                        list.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString gives an empty string when the group field is missing, and no
                        // category or language key is empty. Such a video is dropped, as is one
                        // whose group is not in the map.
                        ArrayList<VideoDetails> list = lists.get(groupKey == null ? "" : jsonObject.optString(groupKey));
                        if (list != null) {
                            VideoDetails item = new VideoDetails();
                            item.setVideoId(jsonObject.optString("id"));
                            item.setVideoUrl(jsonObject.optString("videourl"));
                            item.setThumbUrl(jsonObject.optString("thumburl"));
                            item.setVideoSize(jsonObject.optString("videosize"));
                            list.add(item);
                        }
                    }
                    // The flag is set before DataLoaded, so code run from the callback already
                    // sees this catalogue as loaded.
                    loaded.run();
                    serviceDataLoaded.DataLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only a request that got no HTTP reply lands here; the lists keep their previous
                // contents.
                Methods.progressDialogClose();
                Methods.dialogNoInternet(activity);
            }
        });
    }
}
