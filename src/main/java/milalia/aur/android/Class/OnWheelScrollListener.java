/*
 * Listener pair that WheelView.scroll calls as its animation starts and when it ends.
 */
package milalia.aur.android.Class;

/**
 * Told when a WheelView starts and ends a scroll.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
