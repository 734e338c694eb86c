/*
 * Represents one table cell: its text, an int row type and a color int parsed from a hex string.
 * Colors are cached per text in a static map shared by all instances, so a later cell with the
 * same text reuses the first color, whatever hex it was given.
 */
package elun.com.database;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class TableObject {
    static Map<String,Integer> colorMap = new HashMap<String,Integer>();
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_TOTAL = 2;
    public final static int TYPE_SUBTOTAL_N2 = 4;
    public final static int TYPE_SUBTOTAL_N3 = 8;
    public final static int TYPE_HEADER = 16;

    private int type;
    private String text;
    private int color;

    public TableObject(String textString, String color_hex, int type_id){
        text = textString;
        // the first color seen for a text is cached and reused
        Integer color = colorMap.get(textString);
        if(color == null) {
            // Color.parseColor throws IllegalArgumentException for an unparsable string, and in
            // that case nothing is cached.
            this.color = Color.parseColor(color_hex);
            colorMap.put(textString, this.color);
        } else {
            this.color = color.intValue();
        }
        type = type_id;
    }

    public int getType() {
        return type;
    }
    public String getString() {
        return text;
    }
    /**
     * Changing the text leaves the color as it is, still the one cached for the text given at
     * construction.
     */
    public void setString(String txt) {
        text = txt;
    }

    public int getColor() {
        return color;
    }

}
