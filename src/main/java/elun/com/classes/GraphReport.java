/*
 * Stores one graph report entry as an id, a name, an int type and an icon string, all set by the
 * constructor. Id, name and type have getters and setters, but graph_report_ico is written only by
 * the constructor and nothing here reads it back.
 */
package elun.com.classes;

public class GraphReport {

    private int graph_report_id;
    private String graph_report_name;
    private int graph_report_type;
    private String graph_report_ico;

    public GraphReport(int graph_report_id, String graph_report_name, int graph_report_type, String graph_report_ico)
    {
        this.graph_report_id=graph_report_id;
        this.graph_report_name=graph_report_name;
        this.graph_report_type=graph_report_type;
        this.graph_report_ico=graph_report_ico;

    }

    public int getgraphReport_id() {
        return graph_report_id;
    }


    public void setgraphReport_id(int graph_report_id) {
        this.graph_report_id = graph_report_id;
    }

    public String getgraphReport_name() {
        return graph_report_name;
    }

    public void setgraphReport_name(String graph_report_name) {
        this.graph_report_name= graph_report_name;
    }

    /**
     * Accessor spellings differ (getgraphReport_id against getgraph_report_type), so callers must
     * use each name exactly as written.
     */
    public int getgraph_report_type() {
        return graph_report_type;
    }

    public void setgraph_report_type(int graph_report_type) {
        this.graph_report_type=graph_report_type;
    }


}
