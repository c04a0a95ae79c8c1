/*
 * RecyclerView adapter that shows each video's thumbnail and a name taken from its URL over a
 * cycling background color. Tapping a thumbnail builds a wrap-around playlist from the tapped
 * item, runs the InterAd interstitial step and, in its callback, opens VideoPlayActivity with the
 * video's URLs, size, a fixed category label and the playlist. Rows slide in the first time a
 * position beyond any bound so far appears.
 */
package milalia.aur.android.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import milalia.aur.android.Activity.InterAd;
import milalia.aur.android.Activity.VideoPlayActivity;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;

public class HorizontalVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType is not overridden, so it returns 0 for every position, and every row takes
     * the MyViewHolder branch in create and bind.
     */
    private int MENU_ITEM_VIEW_TYPE = 0;
    public ArrayList<VideoDetails> list;
    public Activity activity;
    /**
     * Starts at -1 so position 0 also animates.
     */
    private int lastPosition=-1;
    /**
     * Label backgrounds cycle through these six colors by position, e.g. position 7 uses index 7 %
     * 6 = 1, c2.
     */
    private final int[] textbgcolor={R.color.c1, R.color.c2, R.color.c3, R.color.c4, R.color.c5, R.color.c6};

    public HorizontalVideoAdapter(Activity activity, ArrayList<VideoDetails> list) {
        this.list = list;
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgVideoThumb;
        public TextView tvVideoName;

        public MyViewHolder(View view) {
            super(view);
            imgVideoThumb = view.findViewById(R.id.imgVideoThumb);
            tvVideoName = view.findViewById(R.id.tvVideoName);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_horizontal_video_list, parent, false));
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (getItemViewType(position) == MENU_ITEM_VIEW_TYPE) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Thumbnail, name and the extras sent on click all come from the position at bind
            // time.
            final VideoDetails videoDetails = list.get(position);
            Glide.with(activity).load(videoDetails.getThumbUrl())
                    .apply(RequestOptions.centerCropTransform())
                    .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
                    .into(myViewHolder.imgVideoThumb);

            myViewHolder.tvVideoName.setText(Methods.getVideoNameFromUrl(videoDetails.getVideoUrl()));
            myViewHolder.tvVideoName.setBackgroundColor(ContextCompat.getColor(activity, textbgcolor[position % textbgcolor.length]));

            myViewHolder.imgVideoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(myViewHolder.imgVideoThumb);
                    // Up to 20 videos starting at the clicked one, wrapping around the list
                    final ArrayList<VideoDetails> playlist = new ArrayList<>();
                    // With more than one item the playlist always has exactly 20 entries,
                    // repeating when the list is shorter: 3 items tapped at position 2 give 2, 0,
                    // 1, 2, 0, … With zero or one item it stays empty. The start is read from
                    // getAdapterPosition at tap time.
                    if (list.size()>1){
                        int myposition=myViewHolder.getAdapterPosition();
                        for (int x=0;x<20;x++){
                            playlist.add(list.get(myposition));
                            if (myposition+1==list.size()){
                                myposition=0;
                            }else {
                                myposition=myposition+1;
                            }
                        }
                    }
                    // The player opens only from InterAd's callback, so the ad step runs before
                    // navigation.
                    InterAd.getInstance().displayInterstitial(activity, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Intent intent = new Intent(activity, VideoPlayActivity.class);
                            intent.putExtra("videoUrl", videoDetails.getVideoUrl());
                            intent.putExtra("thumbUrl", videoDetails.getThumbUrl());
                            intent.putExtra("videoSize", videoDetails.getVideoSize());
                            // The label is fixed for every item this adapter shows.
                            intent.putExtra("categoryName", "Trending Video");
                            intent.putExtra("list", playlist);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });
                }
            });
        }
        setAnimation(holder.itemView,position);
    }
    /**
     * Animates only a position beyond the furthest one animated, so scrolling back up reuses rows
     * without sliding them in again; binding 0–5 then 3 animates 0–5 only.
     */
    private void setAnimation(View itemView, int position) {
        if (position > lastPosition){
            Animation animation = AnimationUtils.loadAnimation(activity,R.anim.slide_in_left);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }
    @Override
    public int getItemCount() {
        // Count follows the caller's list object directly, so its changes show after the adapter
        // is notified.
        return list.size();
    }

}
