/*
 * Table adapter over a two-dimensional array whose first row and first column are headers. Counts
 * and cell lookups skip them, and every cell is a plain TextView of one fixed pixel size.
 */
package elun.com.tabfixed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MatrixTableAdapter<T> extends BaseTableAdapter{

    private T[][] table;

    private final Context context;
    private final int width;
    private final int height;


    public MatrixTableAdapter(Context context, T[][] data){
        this.context = context;
        Resources res = context.getResources();
        // Fixed sizes in density-independent pixels are converted to pixels and rounded; for
        // example, at density 2.0, 110 dp gives 220 px wide and 32 dp gives 64 px high.
        width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WIDTH_DIP, res.getDisplayMetrics()));
        height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DIP, res.getDisplayMetrics()));

        setInformation(data);

    }

    public MatrixTableAdapter(Context context){
        // Leaves the table null, so setInformation must be called before counts or views are
        // requested.
        this(context, null);
    }

    public void setInformation(T[][] data){
        table = data;
    }

    @Override
    public int getRowCount() {
        // The header row is excluded: a 4 by 3 array reports 3 rows and 2 columns, and cell (0,0)
        // shows table[1][1].
        return table.length-1;
    }

    @Override
    public int getColumnCount() {
        return table[0].length-1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        TextView textView;

        // A passed view is reused as a TextView, since there is only one view type.
        if (convertView == null){
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            convertView = textView;
        }
        else{
            textView = (TextView)convertView;
        }

        // The first row and column of the matrix are headers
        textView.setText(table[row+1][column+1].toString());

        return convertView;
    }

    @Override
    public int getHeight(int row) {
        return height;
    }

    @Override
    public int getWidth(int column) {
        return width;
    }

    @Override
    public int getItemViewType(int row, int column) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    private static final int HEIGHT_DIP = 32;
    private static final int WIDTH_DIP = 110;
}
