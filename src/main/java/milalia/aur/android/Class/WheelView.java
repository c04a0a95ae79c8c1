/*
 * Wheel picker built on a vertical LinearLayout whose rows are rebuilt by showItems whenever the
 * adapter, row count, cyclic flag or current item changes. scroll drives setCurrentItem from a
 * ValueAnimator, so each frame that lands on a new index tells the changing listeners and rebuilds
 * the rows, between one started and one finished call to the scrolling listeners. position maps
 * any index into the adapter's range, wrapping or clamping.
 */
package milalia.aur.android.Class;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import milalia.aur.android.Adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of the adapter's items with the current one in the middle. scroll turns it by a number
 * of items over a time; a cyclic wheel wraps around, another stops at its ends.
 */
public class WheelView extends LinearLayout {

    private AbstractWheelAdapter adapter;
    /**
     * An even visibleItems shows one row more, since half of it is taken on each side of the
     * centre: 4 gives half 2 and 5 rows.
     */
    private int currentItem, visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        showItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        showItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Normalised first, so on a cyclic wheel of 10 items setCurrentItem(12) selects 2 and
        // tells listeners only if that differs.
        index = position(index);
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            showItems();
        }
    }

    /**
     * Turns the wheel by itemsToScroll items (negative turns it the other way) in time ms, slowing
     * down to a stop.
     */
    public void scroll(int itemsToScroll, int time) {
        // Taken once so each frame sets start plus the animated offset, instead of adding to an
        // already moved item.
        final int start = currentItem;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        // With DecelerateInterpolator the offsets come fast at first and slow near itemsToScroll;
        // frames that repeat an offset change nothing.
        ValueAnimator animator = ValueAnimator.ofInt(0, itemsToScroll);
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCurrentItem(start + (int) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        animator.start();
    }

    private int position(int index) {
        int count = adapter.getItemsCount();
        // Cyclic: the double modulo wraps negatives, e.g. -1 of 10 gives 9. Otherwise clamped,
        // e.g. 12 of 10 gives 9.
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    private void showItems() {
        if (adapter == null) {
            return;
        }
        // Old rows are kept so the adapter can reuse them as convert views, matched by position.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // A non-cyclic wheel leaves out rows past either end, so fewer rows are shown near the
            // ends.
            if (cyclic || (index >= 0 && index < adapter.getItemsCount())) {
                // The slot is the row's place among those added so far, which picks the old view
                // from the same place.
                int slot = getChildCount();
                addView(adapter.getItem(position(index), slot < old.length ? old[slot] : null, this));
            }
        }
    }
}
