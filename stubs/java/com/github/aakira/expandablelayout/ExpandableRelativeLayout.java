// Stand-in for ExpandableRelativeLayout (not served here): a RelativeLayout that is measured at
// height 0 while collapsed and at its normal height while expanded. Changes are instant (no
// animation). It starts collapsed; there is no XML attribute for the initial state.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout implements ExpandableLayout {

    private boolean expanded;
    private ExpandableLayoutListenerAdapter listener;

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    @Override
    public void expand() {
        if (expanded) {
            return;
        }
        if (listener != null) {
            // Only onPreOpen is called here, while the library's listener also hears animation
            // start and end and onOpened or onClosed.
            listener.onPreOpen();
        }
        expanded = true;
        requestLayout();
    }

    @Override
    public void collapse() {
        if (!expanded) {
            return;
        }
        if (listener != null) {
            listener.onPreClose();
        }
        expanded = false;
        requestLayout();
    }

    // Sets the state without calling the listener, as when restoring a recycled row.
    @Override
    public void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        requestLayout();
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        // Changes are instant, so there is nothing to interpolate.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expanded) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }
}
