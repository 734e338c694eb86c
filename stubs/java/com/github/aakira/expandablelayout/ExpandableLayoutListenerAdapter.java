// Stand-in for ExpandableLayoutListenerAdapter (not served here): callbacks before opening and
// before closing; both do nothing unless overridden.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter {

    public void onPreOpen() {
    }

    public void onPreClose() {
    }
}
