/*
 * Feeds a RecyclerView grid of video thumbnails from one list of VideoDetails, mixing in banner ad
 * cells at fixed intervals and, when trending is on, a horizontal row at position 0.
 * getItemViewType picks each slot's kind from its position alone, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it. Thumbnails load through Glide, ad cells get a
 * fresh AdMob banner, and the row gets its own HorizontalVideoAdapter. Tapping a thumbnail builds
 * a playlist from the list, shows an interstitial through InterAd, and starts VideoPlayActivity
 * only in that ad's callback. The row's endless scroll shuffles the same list the grid reads, so
 * both views change together.
 */
package milalia.aur.android.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import milalia.aur.android.Activity.InterAd;
import milalia.aur.android.Activity.VideoPlayActivity;
import milalia.aur.android.Class.EndlessRecyclerOnScrollListener;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class VerticalVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Read directly by adapter position: every position, including the trending row and ad slots,
     * maps to the same index here, and the list's length is the item count.
     */
    public ArrayList<VideoDetails> list;
    public String categoryName;
    /**
     * Fixed at construction. It switches both the ad pattern in getItemViewType and whether
     * position 0 holds the trending row.
     */
    private boolean showTrendingVideos;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    private int AD_ITEM_VIEW_TYPE = 1, ANOTHER_RECYCLARVIEW = 2, MENU_ITEM_VIEW_TYPE = 0;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Backing list of the horizontal row's adapter. It is cleared and refilled in reverse on each
     * bind of the row, then grown by appended shuffled copies on load-more.
     */
    public ArrayList<VideoDetails>listTrending = new ArrayList<>();
    /**
     * Written by each AdHolder constructor, so it points at the container of the most recently
     * created ad holder.
     */
    public NativeAdLayout native_ad_container;
    private final int[] textbgcolor = new int[]{
            R.color.c1,
            R.color.c2,
            R.color.c3,
            R.color.c4,
            R.color.c5,
            R.color.c6
    };

    public VerticalVideoAdapter(final Activity activity, final ArrayList<VideoDetails> list, final String categoryName, final boolean showTrendingVideos) {
        this.activity = activity;
        this.list = list;
        this.categoryName = categoryName;
        this.showTrendingVideos= showTrendingVideos;
    }
    /**
     * Holds one thumbnail cell and sizes its image once, when the holder is created, from the
     * screen size rather than from the parent.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvVideoName;
        public ImageView imgVideoThumb;
        public MyViewHolder(View view) {
            super(view);
            imgVideoThumb = view.findViewById(R.id.imgVideoThumb);
            tvVideoName = view.findViewById(R.id.tvVideoName);
            // Width is half the screen width less padding on both sides; height starts at half the
            // screen height less padding, minus 130 pixels. For a 1080x1920 screen with 16px
            // padding: width = (1080 - 32) / 2 = 524, height = 944 - 130 = 814, then 814 - (814 -
            // 524) / 3 = 814 - 96 = 718 with integer division.
            int width = itemView.getResources().getDisplayMetrics().widthPixels
                    - (itemView.getResources().getDimensionPixelSize(R.dimen.layoutpadding) * 2)
                    ;
            width = width / 2;
            int height = (itemView.getResources().getDisplayMetrics().heightPixels
                    - (itemView.getResources().getDimensionPixelSize(R.dimen.layoutpadding) * 2))
                    / 2 - 130;
            // pull the height a third of the way towards the width
            height = height - ((height - width) / 3);
            ViewGroup.LayoutParams params = imgVideoThumb.getLayoutParams();
            params.height = height;
            params.width = width;
            imgVideoThumb.setLayoutParams(params);
        }
    }

    /**
     * Cell for a banner ad; rlAdvertisement is the slot the bound AdView is placed into.
     */
    public class AdHolder extends RecyclerView.ViewHolder {

        public TextView tvLabel;
        public RelativeLayout rlAdvertisement;

        AdHolder(View view) {
            super(view);
            tvLabel = view.findViewById(R.id.tvLabel);
            rlAdvertisement = view.findViewById(R.id.rlAdvertisement);
            native_ad_container = view.findViewById(R.id.native_ad_container);
        }
    }

    /**
     * Cell at position 0 holding the nested horizontal list and its title.
     */
    public class AnotherHolder extends RecyclerView.ViewHolder {

        public RecyclerView rvTrendingVideos;
        public TextView tvCategoryName;

        AnotherHolder(View view) {
            super(view);
            rvTrendingVideos = view.findViewById(R.id.rvTrendingVideos);
            tvCategoryName = view.findViewById(R.id.tvCategoryName);
        }
    }


    /**
     * Inflates one layout per view type. A type outside the three codes would return null, but
     * getItemViewType only produces those three.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_list, parent, false));
        } else if (viewType == AD_ITEM_VIEW_TYPE) {
            viewHolder = new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview_ad, parent, false));
        } else if (viewType == ANOTHER_RECYCLARVIEW) {
            viewHolder = new AnotherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trending_recyclerview, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int itemViewType = getItemViewType(position);
        if (itemViewType == MENU_ITEM_VIEW_TYPE) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            // The video is looked up by adapter position, so list entries at ad or row positions
            // never appear as grid cells.
            final VideoDetails videoDetails = list.get(position);
            // The loading GIF is shown as a thumbnail request until the real image arrives;
            // centerCrop fills the pre-sized ImageView.
            Glide.with(activity)
                    .load(videoDetails.getThumbUrl())
                    .apply(new RequestOptions().centerCrop())
                    .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
                    .into(myViewHolder.imgVideoThumb);

            myViewHolder.tvVideoName.setText(Methods.getVideoNameFromUrl(videoDetails.getVideoUrl()));

            myViewHolder.imgVideoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(myViewHolder.imgVideoThumb);

                    // Builds a 20-entry playlist starting at the tapped item and wrapping to index
                    // 0 at the end, so short lists repeat. With 5 videos and a tap at 3 it holds
                    // indices 3, 4, 0, 1, 2, 3, 4 and so on. With one or zero videos it stays
                    // empty.
                    ArrayList<VideoDetails> arrayList = new ArrayList<>();
                    if (list.size() > 1) {
                        // The position is read at click time, not captured at bind time, because
                        // items may have moved since. NO_POSITION means the holder is being
                        // removed, so the tap does nothing.
                        int i = myViewHolder.getAdapterPosition();
                        if (i == RecyclerView.NO_POSITION) {
                            return;
                        }
                        for (int j = 0; j < 20; j++) {
                            arrayList.add(list.get(i));
                            i++;
                            if (i == list.size()) {
                                i = 0;
                            }
                        }
                    }

                    // The activity starts only from the interstitial callback, so the ad flow runs
                    // before playback. FLAG_ACTIVITY_CLEAR_TOP reuses a VideoPlayActivity already
                    // in the task by closing the activities above it.
                    InterAd.getInstance().displayInterstitial(activity, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Intent intent = new Intent(activity, VideoPlayActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("videoUrl", videoDetails.getVideoUrl());
                            intent.putExtra("thumbUrl", videoDetails.getThumbUrl());
                            intent.putExtra("videoSize", videoDetails.getVideoSize());
                            intent.putExtra("categoryName", categoryName);
                            intent.putExtra("list", arrayList);
                            activity.startActivity(intent);
                        }
                    });
                }

            });


        } else if (itemViewType == AD_ITEM_VIEW_TYPE) {
            AdHolder adHolder = (AdHolder) holder;
            // Any failure while building or loading the banner is only logged and leaves the cell
            // blank. A new AdView is created on every bind, with its unit id and size set before
            // loadAd.
            try {
                AdView adView = new AdView(activity);
                adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                try {
                    // Destroys and clears the previous banner, so a recycled holder never stacks
                    // two ads.
                    if (adHolder.rlAdvertisement.getChildAt(0) instanceof AdView) {
                        ((AdView) adHolder.rlAdvertisement.getChildAt(0)).destroy();
                    }
                    adHolder.rlAdvertisement.removeAllViews();
                }catch (Exception ignore){}
                adHolder.rlAdvertisement.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (itemViewType == ANOTHER_RECYCLARVIEW)
        {
            AnotherHolder anotherHolder = (AnotherHolder)holder;
            // With trending off this branch is never reached, since position 0 is then a video
            // cell.
            if(showTrendingVideos)
            {
                anotherHolder.tvCategoryName.setText(categoryName);
                // A new bind starts the row again from the list, in reverse order.
                listTrending.clear();
                listTrending.addAll(list);
                Collections.reverse(listTrending);
                // A new adapter and layout manager are attached on every bind of the row, so the
                // row restarts from the reversed list.
                final HorizontalVideoAdapter horizontalVideoAdapter = new HorizontalVideoAdapter(activity, listTrending);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                anotherHolder.rvTrendingVideos.setLayoutManager(layoutManager);
                anotherHolder.rvTrendingVideos.setAdapter(horizontalVideoAdapter);
                // EndlessRecyclerOnScrollListener calls onLoadMore as the row nears its end;
                // setOnScrollListener replaces any listener set by an earlier bind rather than
                // adding another.
                anotherHolder.rvTrendingVideos.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int total_item_count) {
                        // Shuffles this adapter's own list in place, then appends a copy of it to
                        // the horizontal row. The grid's cells below the row are rebound.
                        Collections.shuffle(list,new Random(System.nanoTime()));
                            listTrending.addAll(list);
                            // The insert range starts at the old length: with 10 in the row and 10
                            // in the list, listTrending grows to 20 and items 10 to 19 are
                            // announced.
                            horizontalVideoAdapter.notifyItemRangeInserted(listTrending.size() - list.size(), list.size());
                        // The range starts at 1 so the row itself is not rebound, which would
                        // clear listTrending and rebuild its adapter.
                        notifyItemRangeChanged(1, list.size() - 1);

                    }
                });
            }

        }
        // Runs for every view type after binding.
        setAnimation(holder.itemView, position);

    }

    /**
     * Plays the pop-in animation only for positions beyond any already animated, so scrolling back
     * up shows cells without replaying it.
     */
    private void setAnimation(final View viewToAnimate, final int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popup_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * Fills a Facebook native ad into the given container. It unregisters the ad from earlier
     * views, inflates the ad layout under a NativeAdLayout parent, swaps it into the container,
     * then sets the texts and registers the title and call-to-action as click targets. Errors are
     * only logged.
     */
    public void inflateAd(NativeAd nativeAd, RelativeLayout facebook_native_ad_container) {
        try {
            nativeAd.unregisterView();

            // Add the Ad view into the ad container.
            NativeAdLayout nativeAdLayout = LayoutInflater.from(activity).inflate(R.layout.facebook_native_ad_container, null).findViewById(R.id.native_ad_container);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflate the Ad view.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native, nativeAdLayout, false);

            facebook_native_ad_container.removeAllViews();
            facebook_native_ad_container.addView(adView);

            // The AdChoices slot is looked up in the activity's whole view tree, not inside
            // adView.
            LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int pos) {
        if(showTrendingVideos)
        {
            if (pos == 0)return ANOTHER_RECYCLARVIEW;
            else
        {
            if (pos%7 ==0) return AD_ITEM_VIEW_TYPE;
            else return MENU_ITEM_VIEW_TYPE;


        }
    } else{
    if (pos %7 == 6) {
        return AD_ITEM_VIEW_TYPE;
    } else {
        return MENU_ITEM_VIEW_TYPE;
    }
}

    }

}
