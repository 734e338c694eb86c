/*
 * Adapter that renders TableObject items as chart cells, each showing the item's text on the
 * item's own background colour, in bold only for level 2 and 3 subtotals.
 */
package elun.com;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import elun.com.database.TableObject;
import elun.com.vendormobile.R;

import java.util.List;

public class ListAdapter extends ArrayAdapter<TableObject> {
    /**
     * The same list passed to the superclass in the three-argument constructor, so the count from
     * ArrayAdapter and the lookups in getView agree.
     */
    public List<TableObject> items;

    public ListAdapter(Context context, int resId) {
        super(context, resId);
    }

    public ListAdapter(Context context, int resId, List<TableObject> items) {
        super(context, resId, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.chart_element,parent,false);
        }

        TableObject item = items.get(position);

        if (item != null) {
            TextView textView = (TextView) v.findViewById(R.id.chart_text);
            textView.setText(item.getString());

            // Background and typeface are set on every bind because a recycled cell would
            // otherwise keep the colour and weight of the item it showed before.
            textView.setBackgroundColor(item.getColor());
            int type = item.getType();
            // Only the level 2 and 3 subtotals are bolded, and other types are set back to normal.
            if(type == TableObject.TYPE_SUBTOTAL_N2 || type == TableObject.TYPE_SUBTOTAL_N3) {
                textView.setTypeface(null, Typeface.BOLD);
            } else {
                textView.setTypeface(null, Typeface.NORMAL);
            }

        }

        return v;
    }
}
