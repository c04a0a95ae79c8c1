/*
 * Listener that WheelView.setCurrentItem calls with the old and new index.
 */
package milalia.aur.android.Class;

/**
 * Told each time a WheelView's current item changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
