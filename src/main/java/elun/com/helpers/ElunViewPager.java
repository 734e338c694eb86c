package elun.com.helpers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A {@link android.support.v4.view.ViewPager} that ignores touch events
 */
public class ElunViewPager extends ViewPager{
    /**
     * Stays 0 because nothing here records a starting position, so diffX below is measured from
     * the left edge.
     */
    private float initialXValue = 0;
    private boolean enabled = true;

    public ElunViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Use this method to store whether paging by swipe is enabled
     * @param enabled {@code true} for activate the swipe, else {@code false}
     */
    public void setPagingEnabled(boolean enabled) {
        this.enabled  =enabled;
    }

    /**
     * Measures the horizontal distance of the event from the initial position
     * @param event {@link MotionEvent} to handle
     * @return always {@code false}
     */
    public boolean detectSwipeToRight(MotionEvent event) {
        event.getAction();
        event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        try {
            float diffX = event.getX() - initialXValue;
            // The 100 threshold is in raw pixels, not dp, so the swipe distance it needs changes
            // with screen density.
            if (Math.abs(diffX) > 100) {
                int direction = diffX < 0 ? -1 : diffX == 0 ? 0 : 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always false, so the pager never takes a gesture from its children, whatever
     * setPagingEnabled was given.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Always false, so swiping never moves between pages and pages change only when code sets
     * them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
