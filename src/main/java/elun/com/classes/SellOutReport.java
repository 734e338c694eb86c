/*
 * Holds one sell-out report entry: an id, a name, an image string and an icon string, all set by
 * the constructor. Id, name and image have getters and setters, while sellout_report_ico is
 * written only by the constructor and nothing in this class reads it back.
 */
package elun.com.classes;

public class SellOutReport  {

    private int sellout_report_id;
    private String sellout_report_name;
    private String sellout_report_image;
    private String sellout_report_ico;

    public SellOutReport(int sellout_report_id, String sellout_report_name, String sellout_report_image, String sellout_report_ico)
    {
        this.sellout_report_id=sellout_report_id;
        this.sellout_report_name=sellout_report_name;
        this.sellout_report_image=sellout_report_image;
        this.sellout_report_ico=sellout_report_ico;

    }

    public int getSelloutReport_id() {
        return sellout_report_id;
    }


    public void setSelloutReport_id(int sellout_report_id) {
        this.sellout_report_id = sellout_report_id;
    }

    public String getSelloutReport_name() {
        return sellout_report_name;
    }

    public void setSelloutReport_name(String sellout_report_name) {
        this.sellout_report_name= sellout_report_name;
    }

    /**
     * The image accessors use underscore spelling while id and name use the mixed form, so callers
     * must match each name exactly.
     */
    public String getSellout_report_image() {
        return sellout_report_image;
    }

    public void setSellout_report_image(String sellout_report_image) {
        this.sellout_report_image=sellout_report_image;
    }


}
