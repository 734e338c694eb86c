package elun.com.tabfixed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter class used to get the information for the table. This adapter handle all the information and layout.
 * Is the base class for any other adapter for tables
 */
public interface TableAdapter {
    /**
     * Since Recycler sizes its pools from getViewTypeCount, getItemViewType should return a type
     * from 0 to that count minus one. This value, -1, is outside that range and cannot be used as
     * a Recycler index.
     */
    public static final int IGNORE_ITEM_VIEW_TYPE = -1;

    /**
     * Use this method to register the data set observer related with the table
     * @param observer Observer for the table
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Use this method to unregister the data set observer related with the table
     * @param observer Observer for the table
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Use this method to get the total amount of columns in the table
     * @return Total amount of columns
     */
    public int getColumnCount();

    /**
     * Use this method to obtain the total amount of rows in the table
     * @return Number of rows
     */
    public int getRowCount();

    /**
     * Use this method to get the view at the row,column position
     * @param row Row index
     * @param column Column index
     * @param convertView {@link android.view.View} to recycle
     * @param parent {@link android.view.ViewGroup} parent for the view
     * @return View created/recycled
     */
    public View getView(int row, int column, View convertView, ViewGroup parent);

    /**
     * Use this method to get the height of the specific row.
     * @param row Row index
     * @return Height for the row
     */
    public int getHeight(int row);

    /**
     * Use this method to get the width of the specific column.
     * @param column Column index
     * @return Width for the column
     */
    public int getWidth(int column);

    /**
     * Use this method to identify the type of view at the specific row,column
     * @param row Row index
     * @param column Column index
     * @return View type identifier
     */
    public int getItemViewType(int row, int column);

    /**
     * Use this method to obtain the amount of different cell types
     * @return Number of view types
     */
    public int getViewTypeCount();
}
