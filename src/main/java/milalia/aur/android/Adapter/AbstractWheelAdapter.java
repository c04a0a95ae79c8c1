/*
 * Contract for a wheel's items: getItem returns the view for an index below getItemsCount, given a
 * convertView and the parent.
 */
package milalia.aur.android.Adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a WheelView its items: how many there are and the view of each.
 */
public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
