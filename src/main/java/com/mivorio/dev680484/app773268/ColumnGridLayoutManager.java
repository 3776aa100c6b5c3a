/*
 * A GridLayoutManager that, on adaptive layouts, recounts its columns from the attached
 * RecyclerView's width so each column stays near a reference item width. Attaching stores a weak
 * reference to the view and recounts at once; if the view has no width yet, a one-shot global
 * layout listener recounts after layout. Detaching clears the reference so the manager does not
 * keep the view alive.
 */
package com.mivorio.dev680484.app773268;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Weak so the view is not held past detach; an empty reference means not attached, and the
     * requested count is used as is.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, final int spanCount) {
        super(context, spanCount);
        // The requested count stays the base that every recount starts from.
        this.spanCount = spanCount;
    }

    protected final int computeSpanCount(int initialSpanCount) {
        final RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return initialSpanCount;
        }
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
            return initialSpanCount;
        }
        Context context = recyclerView.getContext();
        if (!DisplayUtils.isAdaptiveLayout(context)) {
            return initialSpanCount;
        }
        int screen = recyclerView.getWidth();
        // Target column width is the reference width split over the requested count. Example: 1080
        // reference with 3 columns gives 360.
        int itemSize = DisplayUtils.getReferenceWidth(context) / initialSpanCount;
        int bestDiff = Integer.MAX_VALUE;  // very big
        int bestValue = initialSpanCount;
        int lastDiff = bestDiff;
        // Tries the requested count and up to 8 more, never fewer, keeping the count whose column
        // width is nearest the target and stopping once the gap grows. Example: width 1920 with
        // target 360 gives gaps 280, 120, 24 for 3 to 5, then 40 for 6, so 5 is returned.
        for (int range = 0; range < 9; range++) {
            int items = initialSpanCount + range;
            int delta = Math.abs(screen / items - itemSize);
            if (delta < bestDiff) {
                bestDiff = delta;
                bestValue = items;
            } else if (delta > lastDiff) {
                break;
            }
            lastDiff = delta;
        }
        return bestValue;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        //noinspection WrongCall
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        //noinspection WrongCall
        super.setSpanCount(spanCount);
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Removed first so each registration recounts only once.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Recounts from the requested count, not the current one, so repeated recounts don't
            // drift.
            manager.setSpanCount(computeSpanCount(spanCount));
        }
    }

}
