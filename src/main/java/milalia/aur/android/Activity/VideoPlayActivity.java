/*
 * Plays one video above its playlist. The toolbar gets categoryName, and the VideoView gets
 * videoUrl with a MediaController for play, pause and seek. The horizontal list shows the
 * serialized list extra through HorizontalVideoAdapter.
 */
package milalia.aur.android.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.MediaController;
import android.widget.VideoView;

import milalia.aur.android.Adapter.HorizontalVideoAdapter;
import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;

/**
 * Plays the videoUrl it is given, under the categoryName title, with the playlist ("list") the
 * adapters pass below it.
 */
public class VideoPlayActivity extends AppCompatActivity {

    public VideoView videoView;
    public RecyclerView rvPlaylist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        Methods.toolbarVideoStatus(this, getIntent().getStringExtra("categoryName"));

        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        // start() may come before the video is prepared: VideoView remembers the request and
        // begins playing once it is ready.
        videoView.start();

        @SuppressWarnings("unchecked")
        ArrayList<VideoDetails> list = (ArrayList<VideoDetails>) getIntent().getSerializableExtra("list");
        rvPlaylist = findViewById(R.id.rvPlaylist);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPlaylist.setAdapter(new HorizontalVideoAdapter(this, list));
    }
}
