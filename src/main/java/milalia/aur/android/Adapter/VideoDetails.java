/*
 * A plain holder of four strings per video, which ApiService fills from a reply's id, videourl,
 * thumburl and videosize fields.
 */
package milalia.aur.android.Adapter;

import java.io.Serializable;

/**
 * One video of a list: it travels in an Intent as part of the playlist, hence Serializable.
 */
public class VideoDetails implements Serializable {

    /**
     * All four fields are Strings, which are Serializable, so a whole ArrayList of these can go
     * into an Intent extra and come back through getSerializableExtra.
     */
    private String videoId, videoUrl, thumbUrl, videoSize;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }
}
