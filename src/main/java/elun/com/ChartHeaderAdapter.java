/*
 * Adapter for the chart's header cells, each showing a title and, when available, a total. The
 * number of cells follows the title list. The total list is optional: a null list or a null entry
 * hides the total for that cell.
 */
package elun.com;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import elun.com.vendormobile.R;

import java.util.List;

public class ChartHeaderAdapter extends BaseAdapter {

  List<String> title;
  List<String> total;
  Activity context;

  public ChartHeaderAdapter(Activity context, List<String> total, List<String> title) {
    this.total = total;
    this.title = title;
    this.context = context;
  }

  /**
   * Only swaps the list references and does not notify observers, so the caller decides when the
   * grid redraws.
   */
  public void update(List<String> total, List<String> title) {
    this.total = total;
    this.title = title;
  }

  @Override public int getCount() {
    return this.title.size();
  }

  @Override public Object getItem(int position) {
    return title.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {

    View rowView = convertView;
    // reuse views

    if (rowView == null) {
      LayoutInflater inflater = context.getLayoutInflater();

      rowView = inflater.inflate(R.layout.chart_element_header, parent, false);
    }
    // fill data
    TextView tvTitle = (TextView) rowView.findViewById(android.support.v4.R.id.title);
    TextView tvTotal = (TextView) rowView.findViewById(R.id.total);
    // A total list shorter than title throws here and is caught, leaving the recycled cell with
    // its new title but the total text and visibility from its previous use.
    try {

      tvTitle.setText(title.get(position));
      if (total == null) {
        tvTotal.setVisibility(View.GONE);
      } else if (total.get(position) != null) {
        tvTotal.setText(total.get(position));
        tvTotal.setVisibility(View.VISIBLE);
      } else {
        tvTotal.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      Log.e("VendorPro", "Out of bounds?");
    }

    return rowView;
  }
}
