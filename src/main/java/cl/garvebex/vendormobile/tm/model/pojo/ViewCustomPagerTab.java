/*
 * Public fields set in the constructor. Nothing limits the count, so zero or negative values pass
 * to whatever draws the badge.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

/**
 * Title and badge count of one tab of the tab strip.
 */
public class ViewCustomPagerTab {
    public String title;
    public int notifications;

    public ViewCustomPagerTab(String title, int notifications) {
        this.title = title;
        this.notifications = notifications;
    }
}
