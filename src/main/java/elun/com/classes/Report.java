/*
 * Holds one report entry for display: an id, a name, an int type, a description, an image string
 * and a Drawable used as its color, all taken by the constructor. report_graphs is a raw ArrayList
 * filled only through setReport_graphs, so it is null until that setter runs and its element type
 * is not enforced. Each field has a plain getter and setter.
 */
package elun.com.classes;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Report {

    private int report_id;
    private String report_name;
    private int report_type;
    private String report_description;
    private String report_image;
    /**
     * Raw type, so callers must cast each element themselves when reading the list.
     */
    private ArrayList report_graphs;
    /**
     * Stored by reference, so this report and the caller that passed it in share one Drawable
     * object.
     */
    private Drawable report_color;

    public Report(int report_id, String report_name, int report_type, String report_description, String report_image, Drawable report_color) {
        this.report_id = report_id;
        this.report_name = report_name;
        this.report_type = report_type;
        this.report_description = report_description;
        this.report_image = report_image;
        this.report_color = report_color;
    }

    public int getReport_id() {
        return report_id;
    }

    public void setReport_id(int report_id) {
        this.report_id = report_id;
    }

    public String getReport_name() {
        return report_name;
    }

    public void setReport_name(String report_name) {
        this.report_name = report_name;
    }

    public int getReport_type() {
        return report_type;
    }

    public void setReport_type(int report_type) {
        this.report_type = report_type;
    }

    public String getReport_description() {
        return report_description;
    }

    public void setReport_description(String report_description) {
        this.report_description = report_description;
    }

    /**
     * Returns the list object itself, so a caller that adds or removes items changes this report's
     * graphs.
     */
    public ArrayList getReport_graphs() {
        return report_graphs;
    }

    public void setReport_graphs(ArrayList report_graphs) {
        this.report_graphs = report_graphs;
    }

    public String getReport_image() {
        return report_image;
    }

    public void setReport_image(String report_image) {
        this.report_image = report_image;
    }

    public Drawable getReport_color() {
        return report_color;
    }

    public void setReport_color(Drawable report_color) {
        this.report_color = report_color;
    }
}
