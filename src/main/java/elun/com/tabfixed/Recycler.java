package elun.com.tabfixed;

import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * A class that holds the recycled views for the table
 */
public class Recycler {
    public Recycler(int viewTypes) {
        // One stack per view type, so valid types run from 0 to viewTypes - 1. Any other index
        // throws ArrayIndexOutOfBoundsException.
        views = new Stack[viewTypes];

        for (int i = 0; i < views.length; i++) {
            views[i] = new Stack<View>();
        }
    }

    /**
     * Use this method to add a view that must be recycled
     * @param convertView {@link android.view.View} to recycle
     * @param type View type of the view to recycle
     */
    public void addRecycledView(View convertView, int type) {
        views[type].push(convertView);
    }

    /**
     * Use this method to obtain a recycled view
     * @param type View type of the view
     * @return View recycled, or {@code null} if none is available
     */
    public View getRecycledView(int type) {
        try {
            // Last in, first out: the most recently recycled view of this type is returned first.
            // An empty stack gives null, so the caller must build a new view.
            return views[type].pop();
        }
        catch (EmptyStackException e) {
            return null;
        }
    }

    private Stack<View>[] views;
}
