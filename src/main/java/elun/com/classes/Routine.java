/*
 * Plain mutable bean for one routine step: an id, a step name, a tab count and an int type, all
 * supplied to the constructor and each exposed through a getter and setter. Nothing is validated,
 * so a zero or negative tab count is kept as given.
 */
package elun.com.classes;

public class Routine {

    private int routine_id;
    private String routine_step_name;
    /**
     * Stored as passed; nothing in this class ties it to any list length.
     */
    private int routine_tabs_count;
    private int routine_type;

    public Routine( int routine_id, String routine_step_name, int routine_tabs_count, int routine_type) {
        this.routine_id = routine_id;
        this.routine_step_name = routine_step_name;
        this.routine_tabs_count = routine_tabs_count;
        this.routine_type = routine_type;


    }

    public int getRoutine_id() {
        return routine_id;
    }

    public void setRoutine_id(int routine_id) {
        this.routine_id = routine_id;
    }

    public String getRoutine_step_name() {
        return routine_step_name;
    }

    public void setRoutine_step_name(String routine_step_name) {
        this.routine_step_name = routine_step_name;
    }

    public int getRoutine_tabs_count() {
        return routine_tabs_count;
    }

    public void setRoutine_tabs_count(int routine_tabs_count) {
        this.routine_tabs_count = routine_tabs_count;
    }

    public int getRoutine_type() {
        return routine_type;
    }

    public void setRoutine_type(int routine_type) {
        this.routine_type = routine_type;
    }
}
