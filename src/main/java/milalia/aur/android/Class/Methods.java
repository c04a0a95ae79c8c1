/*
 * Static helpers shared by the screens. Every stored value goes through sharedPreferences(), which
 * opens one private preferences file through AppController's context, so AppController must hold a
 * context before any getter runs. Counters are kept as strings: addPoint parses, adds and writes
 * them back, and toolbar shows the same point string. The one ProgressDialog lives in a static
 * field so progressDialogClose can find it from any screen.
 */
package milalia.aur.android.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import milalia.aur.android.R;

/**
 * Shared helpers: the stored user and game counters, network state, dialogs, toolbars, sounds and
 * click animations. Every value is kept as a string in one preferences file.
 */
public class Methods {

    /**
     * SharedPref opens the file by this same name, so both classes read and write the same keys.
     */
    public static final String PREFERENCES = "milalia";
    // Game defaults, stored as strings like the counters themselves.
    public static final String SPIN = "10", SCRATCH = "10", SCRATCH_BY_SPIN = "5", SLOT = "10";
    public static final String REQUIRED_TEMP_POINT = "50", VIDEO_POINT = "10";
    /**
     * Returned as is by getMID; never read from preferences.
     */
    public static final String MID = "MILALIA0000000000001";

    /**
     * At most one at a time: progressDialogShow closes any earlier one before showing another.
     */
    private static ProgressDialog progressDialog;

    /**
     * Opened on every call; apply() writes to disk later, but later reads in the same process
     * already see the new value.
     */
    public static SharedPreferences sharedPreferences() {
        return AppController.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void editorBoolean(String key, boolean value) {
        sharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static void editorString(String key, String value) {
        sharedPreferences().edit().putString(key, value).apply();
    }

    private static String get(String key, String defaultValue) {
        return sharedPreferences().getString(key, defaultValue);
    }

    /**
     * A missing key counts as the first start.
     */
    public static boolean getIsAppOpenFirstTime() {
        return sharedPreferences().getBoolean("isAppOpenFirstTime", true);
    }

    public static String getName() {
        return get("name", "");
    }

    public static String getNumber() {
        return get("number", "");
    }

    public static String getPhoto() {
        // Until a photo is picked, the photo controls load their placeholder.
        return get("photo", "android.resource://" + AppController.getContext().getPackageName() + "/drawable/ic_photo");
    }

    public static String getEmail() {
        return get("email", "");
    }

    public static String getMID() {
        return MID;
    }

    /**
     * Counters come back as strings; anything that computes with them must parse them, as addPoint
     * does.
     */
    public static String getPoints() {
        return get("point", "0");
    }

    public static String getTempPoint() {
        return get("tempPoint", "0");
    }

    /**
     * Until a game stores its own value, the default constant is returned, e.g. "10" spins.
     */
    public static String getSpin() {
        return get("spin", SPIN);
    }

    public static String getScratch() {
        return get("scratch", SCRATCH);
    }

    public static String getScratchBySpin() {
        return get("scratchBySpin", SCRATCH_BY_SPIN);
    }

    public static String getSlot() {
        return get("slot", SLOT);
    }

    public static String getSpinCount() {
        return get("spinCount", "0");
    }

    public static String getScratchCount() {
        return get("scratchCount", "0");
    }

    public static String getSlotCount() {
        return get("slotCount", "0");
    }

    public static String getVideoCount() {
        return get("videoCount", "0");
    }

    /**
     * Adds to the shown points and to tempPoint, the part not yet credited on the backend.
     */
    public static void addPoint(int points) {
        // A stored value that isn't an integer makes parseInt throw. Example: point "50",
        // tempPoint "0", addPoint(10) stores "60" and "10".
        editorString("point", String.valueOf(Integer.parseInt(getPoints()) + points));
        // A separate apply(), so the two counters are written one after the other, not as one
        // change.
        editorString("tempPoint", String.valueOf(Integer.parseInt(getTempPoint()) + points));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the manager gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void dialogNoInternet(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("No Internet")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    public static void progressDialogShow(Activity activity) {
        // Dismisses any dialog still showing so the static field never loses track of one.
        progressDialogClose();
        // Indeterminate and not cancelable: it stays up until progressDialogClose runs.
        progressDialog = ProgressDialog.show(activity, null, "Please wait...", true, false);
    }

    public static void progressDialogClose() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a second close does nothing.
        progressDialog = null;
    }

    public static void bounceClick(View view) {
        view.startAnimation(bounce(1));
    }

    public static void bounceContinue(View view) {
        view.startAnimation(bounce(Animation.INFINITE));
    }

    /**
     * Shrinks to 90% around the view's centre in 150 ms and reverses; repeatCount 1 gives one
     * press and return, INFINITE keeps pulsing until the view's animation is cleared.
     */
    private static Animation bounce(int repeatCount) {
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(repeatCount);
        return animation;
    }

    /**
     * Puts the screen's title and the current points into the layout_toolbar it includes.
     */
    public static void toolbar(Activity activity, String title) {
        // Sets the title through the shared helper, then the points, e.g. "60 Pt".
        toolbarVideoStatus(activity, title);
        ((TextView) activity.findViewById(R.id.tvToolbarPoint)).setText(getPoints() + " Pt");
    }

    public static void toolbarVideoStatus(Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.tvToolbarTitle)).setText(title);
    }

    public static void dialogCommon(Activity activity, String title, String description) {
        // The content view is passed only for layout parameters; attachToRoot false leaves the
        // view for the dialog to hold.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common, activity.findViewById(android.R.id.content), false);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.PopupDialog).setView(view).create();
        // Only the OK button closes it; back and outside touches are ignored.
        dialog.setCancelable(false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvDescription)).setText(description);
        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Plays a raw sound once; a sound that can't be played is skipped.
     */
    public static void musicPlayer(int rawId) {
        // create gives null when the resource can't be prepared, hence the check before use.
        MediaPlayer mediaPlayer = MediaPlayer.create(AppController.getContext(), rawId);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Frees each player when its sound ends, since every call makes a new one.
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * The caption of a video: its file name without the extension, with '_' and '-' as spaces,
     * e.g. ".../videos/happy_birthday.mp4" gives "happy birthday".
     */
    public static String getVideoNameFromUrl(String url) {
        // A URL with no path segments gives null, and the caption is then empty.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole; e.g. "a-b_c.mp4" gives "a b
        // c".
        return (dot > 0 ? name.substring(0, dot) : name).replace('_', ' ').replace('-', ' ');
    }
}
