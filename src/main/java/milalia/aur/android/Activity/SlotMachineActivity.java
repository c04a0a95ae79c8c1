/*
 * Runs a three-wheel slot machine. onCreate sets the toolbar and a banner, shows the remaining
 * spin count from Methods.getSlot, and fills three WheelViews with a five-symbol image adapter.
 * Pressing spin scrolls all wheels, but only when the time label reads "Time Left : 00" and spins
 * remain; only the third wheel carries the scroll listener, so its stop is what triggers scoring.
 * Scoring runs inside InterAd's interstitial callback: three matching symbols pay 10 points and
 * any pair pays 5, then "slot" is decremented, "slotCount" is incremented and the counter is
 * recoloured. With zero spins left, a dialog offers to reset "slot" to Methods.SLOT.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import milalia.aur.android.Adapter.AbstractWheelAdapter;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.Class.OnWheelChangedListener;
import milalia.aur.android.Class.OnWheelScrollListener;
import milalia.aur.android.Class.WheelView;
import milalia.aur.android.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SlotMachineActivity extends AppCompatActivity
{
    //Declaring objects
    public Button btnSpin;
    /**
     * Static, so it outlives the instance. The spin button compares its text to decide whether
     * spinning is allowed, so whatever writes this label gates every spin.
     */
    public static TextView tvTimeLeft;
    public Activity activity;
    /**
     * True from the moment the third wheel starts scrolling until the result is handled, or until
     * the offline path resets it; onBackPressed ignores back presses while it is set.
     */
    public boolean wheelScrolled = false;
    public InterstitialAd FB_InterstitialAd;
    public TextView tvSlotLeft;

    /**
     * Callback for wheel state changes
     */
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        // Attached to every wheel but does nothing on a change.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };


    /**
     * Callback for scrolling
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        // Called when the third wheel starts scrolling; marks the spin as running and plays the
        // slot sound.
        public void onScrollingStarted(WheelView wheel)
        {
            wheelScrolled = true;
            Methods.musicPlayer(R.raw.slot_machine);
        }

        public void onScrollingFinished(WheelView wheel)
        {
            // Without internet the spin is neither scored nor counted: the flag and the button are
            // restored and no slot is used up.
            if (!InterAd.getInstance().isInternetOn(SlotMachineActivity.this))
            {
                //Alert dialog to alert for internet connection
                InterAd.getInstance().alert(SlotMachineActivity.this);
                wheelScrolled=false;
                btnSpin.setEnabled(true);
            }
            else
            {
                // The wheel positions are read only when the interstitial callback runs, so the
                // positions at that moment decide the payout.
                InterAd.getInstance().displayInterstitial(SlotMachineActivity.this, new InterAd.MyCallback()
                {
                    @Override
                    public void callbackCall()
                    {
                        wheelScrolled=false;
                        btnSpin.setEnabled(true);

                        // getCurrentItem gives a symbol index from 0 to 4, so equal indices mean
                        // the same image.
                        int wheel1 = getWheel(R.id.wheelView1).getCurrentItem();
                        int wheel2 = getWheel(R.id.wheelView2).getCurrentItem();
                        int wheel3 = getWheel(R.id.wheelView3).getCurrentItem();

                        //Condition to check slot
                        if ((wheel1 == wheel2) && (wheel1 == wheel3))
                        {
                            // Three equal symbols pay 10; each of the three pair checks below pays
                            // 5. For example, indices 2,4,2 match wheel1 with wheel3. Every paying
                            // outcome also starts AppController.timerSlot().
                            Methods.addPoint(10);
                            AppController.timerSlot().start();
                            dialogSlot(activity,"Congratulations","You got 10 points!");
                        }
                        else if (wheel1 == wheel2)
                        {
                            Methods.addPoint(5);
                            AppController.timerSlot().start();
                            dialogSlot(activity,"Congratulations","You got 5 points!");
                        }
                        else if (wheel1 == wheel3)
                        {
                            Methods.addPoint(5);
                            AppController.timerSlot().start();
                            dialogSlot(activity,"Congratulations","You got 5 points!");
                        }
                        else if (wheel2 == wheel3)
                        {
                            Methods.addPoint(5);
                            AppController.timerSlot().start();
                            dialogSlot(activity,"Congratulations","You got 5 points!");
                        }
                        else
                            {
                                // A loss pays nothing but still uses up a spin below.
                                Methods.dialogCommon(activity, "Ooops", "Better luck next time!");
                            }

                        // Every scored spin, win or loss, lowers "slot" by one and raises
                        // "slotCount" by one; both are decimal strings, so "3" and "7" become "2"
                        // and "8". A non-numeric value would throw NumberFormatException.
                        int slotCount=Integer.parseInt(Methods.getSlotCount())+1;
                        Methods.editorString("slot",String.valueOf(Integer.parseInt(Methods.getSlot())-1));
                        Methods.editorString("slotCount",String.valueOf(slotCount));
                        tvSlotLeft.setText("Slot Left : "+Methods.getSlot());
                        Methods.toolbar(activity, getResources().getString(R.string.slotMachine));

                        // Only the change to red is handled here; the gray reset happens when the
                        // out-of-spin dialog's watch button refills the count.
                        if (Methods.getSlot().equals("0"))
                        {
                            tvSlotLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                            tvSlotLeft.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                });
            }
        }
    };

    //Method for AdMob banner ad
    public void facebookNativeBannerAd()
    {
        try
        {
            // Builds an AdMob smart banner with the Admob_Banner unit and makes it the only child
            // of rlFacebookNativeBanner; removeAllViews prevents duplicates on repeated calls.
            RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);

            // banner view
            AdView mAdView = new AdView(activity);
            mAdView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            mAdView.setAdSize(AdSize.SMART_BANNER);

            // add banner to main layout
            rlFacebookNativeBanner.removeAllViews();
            rlFacebookNativeBanner.addView(mAdView);

            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load ads into Banner Ads
            mAdView.loadAd(adRequest);
        }
        //Catch to show error message if any
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_machine);
        activity=this;

        //Method to set toolbar
        Methods.toolbar(activity, getResources().getString(R.string.slotMachine));

        //Banner ad method call
        try
        {
            // Any exception from the banner setup is printed, so view setup and the wheels below
            // still run.
            facebookNativeBannerAd();
        }
        //Catch to show error message if any
        catch (Exception e)
        {
            System.out.println(""+e.toString());
        }

        //Method to initialize views
        tvSlotLeft=findViewById(R.id.tvSlotLeft);
        tvTimeLeft=findViewById(R.id.tvTimeLeft);
        btnSpin=findViewById(R.id.btnSpin);

        tvSlotLeft.setText("Slot Left : "+Methods.getSlot());
        tvTimeLeft.setText("Time Left : 00");

        // A red counter marks exactly "0" spins left; any other value gets light gray with black
        // text.
        if (Methods.getSlot().equals("0"))
        {
            tvSlotLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            tvSlotLeft.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            tvSlotLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            tvSlotLeft.setTextColor(getResources().getColor(R.color.black));
        }

        // The wheels must have their adapters before the spin button can scroll them, and only
        // wheelView3 receives the scroll listener.
        initWheel(R.id.wheelView1);
        initWheel(R.id.wheelView2);
        initWheel(R.id.wheelView3);

        //Click event of spin button
        btnSpin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // A spin is allowed only while the label reads exactly "Time Left : 00". The
                // pattern contains no regex metacharacters, so matches acts as an equality check
                // here.
                if (!tvTimeLeft.getText().toString().matches("Time Left : 00"))
                {
                    Methods.dialogCommon(activity, "Wait", "Please wait until 30 seconds to finish.");
                }
                else
                    {
                        // With no spins left, the out-of-spin dialog replaces the spin. Its watch
                        // button rewrites "slot" from Methods.SLOT, and its other button only
                        // closes it.
                        if (Methods.getSlot().equals("0"))
                        {
                            //Layout inflater for custom dialog box
                            LayoutInflater layoutInflater=LayoutInflater.from(activity);
                            View promptView=layoutInflater.inflate(R.layout.layout_dialog_out_of_spin,activity.findViewById(android.R.id.content),false);
                            AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(activity,R.style.PopupDialog);
                            alertDialogBuilder.setView(promptView);
                            final AlertDialog alertD=alertDialogBuilder.create();
                            alertD.setCancelable(false);
                            alertD.show();

                            Button btnWatch=promptView.findViewById(R.id.btnWatch);
                            Button btnLetter=promptView.findViewById(R.id.btnLetter);

                            btnWatch.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    //Reset the slot count
                                    Methods.editorString("slot",Methods.SLOT);

                                    // Shows the value just written by the reset above and restores
                                    // the gray counter colours.
                                    tvSlotLeft.setText("Slot Left : "+Methods.getSlot());

                                    tvSlotLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                                    tvSlotLeft.setTextColor(getResources().getColor(R.color.black));

                                    alertD.dismiss();
                                }
                            });

                            btnLetter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertD.dismiss();
                                }
                            });
                        }
                        else
                            {
                                // Disabled here and re-enabled only when the third wheel stops,
                                // through either the offline path or the interstitial callback, so
                                // a spin cannot overlap another.
                                btnSpin.setEnabled(false);

                                // All three wheels get their own random scroll distance, so they
                                // stop independently.
                                mixWheel(R.id.wheelView1);
                                mixWheel(R.id.wheelView2);
                                mixWheel(R.id.wheelView3);
                            }
                    }
            }
        });
    }

    //Method for dialog box
    public void dialogSlot(final Activity activity, String title, String description)
    {
        // Plays R.raw.dialog and shows layout_dialog_common as a non-cancelable AlertDialog with
        // the given title and text; btnOk is the only way to close it, and exceptions are printed.
        try
        {
            Methods.musicPlayer(R.raw.dialog);
            //Layout inflater for custom dialog box
            LayoutInflater layoutInflater=LayoutInflater.from(activity);
            View promptView=layoutInflater.inflate(R.layout.layout_dialog_common,activity.findViewById(android.R.id.content),false);
            AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(activity,R.style.PopupDialog);
            alertDialogBuilder.setView(promptView);
            final AlertDialog alertD=alertDialogBuilder.create();
            alertD.setCancelable(false);
            alertD.show();

            final TextView tvTitle=promptView.findViewById(R.id.tvTitle);
            TextView tvDescription=promptView.findViewById(R.id.tvDescription);
            final Button btnOk=promptView.findViewById(R.id.btnOk);

            tvTitle.setText(title);
            tvDescription.setText(description);

            //Click event for close button
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(btnOk);
                    alertD.dismiss();
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Wheel adapter implementation
     */
    private class SlotMachineAdapter extends AbstractWheelAdapter {
        // Image size
        final int IMAGE_HEIGHT = 130;
        /**
         * Symbols are scaled to 130 by 130 pixels, and one LayoutParams instance is shared by
         * every item view the adapter returns.
         */
        final int IMAGE_WIDTH = 130;

        // Slot machine symbols
        private final int items[] = new int[] {
                R.drawable.ic_layer1,
                R.drawable.ic_layer2,
                R.drawable.ic_layer3,
                R.drawable.ic_layer4,
                R.drawable.ic_layer5 };

        // Cached images
        private List<SoftReference<Bitmap>> images;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);

        private Context context;

        /**
         * Decodes and scales all five images up front and holds each one through a SoftReference,
         * so memory pressure may clear them; getItem reloads any that were cleared.
         */
        public SlotMachineAdapter(Context context) {
            this.context=context;
            images = new ArrayList<SoftReference<Bitmap>>(items.length);
            for (int id : items) {
                images.add(new SoftReference<Bitmap>(loadImage(id)));
            }
        }

        /**
         * Loads image from resources
         */
        private Bitmap loadImage(int id) {
            // Decodes the resource at full size, scales it to IMAGE_WIDTH by IMAGE_HEIGHT with
            // filtering, recycles the decoded bitmap and returns the scaled one.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            //Creating the scaled bitmap
            Bitmap scaled = Bitmap
                    .createScaledBitmap(bitmap, IMAGE_WIDTH, IMAGE_HEIGHT, true);
            bitmap.recycle();
            return scaled;
        }

        /**
         * {@inheritDoc}
         */
        public int getItemsCount() {
            return items.length;
        }

        /**
         * {@inheritDoc}
         */
        public View getItem(int index, View convertView, ViewGroup parent)   {
            // Reuses convertView when the wheel passes one in, otherwise creates a new ImageView.
            // index must lie between 0 and 4 to address both items and images.
            params.gravity = Gravity.CENTER;

            ImageView img;
            if (convertView != null) {
                img = (ImageView) convertView;
            } else {
                img = new ImageView(context);
            }

            img.setLayoutParams(params);

            // A cleared soft reference returns null; the image is then reloaded and cached again
            // at the same index.
            Bitmap bmp = images.get(index).get();
            if (bmp == null) {
                bmp = loadImage(items[index]);
                images.set(index, new SoftReference<Bitmap>(bmp));
            }
            img.setImageBitmap(bmp);
            return img;
        }
    }

    /**
     * Initializes wheel
     *
     * @param id the wheel widget Id
     */
    private void initWheel(int id) {
        // Attaches a fresh adapter and picks a start item of (int)(Math.random() * 10), which is 0
        // to 9; a draw of 0.73 gives 7.
        WheelView wheel = getWheel(id);
        wheel.setViewAdapter(new SlotMachineAdapter(this));
        wheel.setCurrentItem((int) (Math.random() * 10));

        wheel.addChangingListener(changedListener);
        if (id == R.id.wheelView3) {
            // Only the third wheel reports scrolling, so scoring runs once per spin, when that
            // wheel stops.
            wheel.addScrollingListener(scrolledListener);
        }

        wheel.setCyclic(true);
        wheel.setEnabled(false);
        wheel.setVisibleItems(5);
    }

    /**
     * Returns wheel by Id
     *
     * @param id the wheel Id
     * @return the wheel with passed Id
     */
    public WheelView getWheel(int id) {
        // Returns the WheelView found by the layout id; it is valid only after setContentView in
        // onCreate.
        return findViewById(id);
    }

    public void mixWheel(int id) {
        // Scrolls by -350 plus 0 to 49, a distance from -350 to -301, over 7000 ms; a draw of 0.5
        // gives -325.
        WheelView wheel = getWheel(id);
        //scrolling by a random distance
        wheel.scroll(-350 + (int) (Math.random() * 50), 7000);
    }

    @Override
    public void onBackPressed()
    {
        // While a spin is in progress, back presses do nothing until wheelScrolled is cleared
        // after the third wheel stops.
        if (!wheelScrolled)
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }
}
