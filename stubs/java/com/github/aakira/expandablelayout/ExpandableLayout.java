// Stand-in for ExpandableLayout (not served here): what a layout that expands and collapses offers.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {

    void toggle();

    void expand();

    void collapse();

    void setExpanded(boolean expanded);
}
