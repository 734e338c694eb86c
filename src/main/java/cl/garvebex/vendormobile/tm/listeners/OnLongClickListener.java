/*
 * Shows the stored text as a short toast on a long press and returns false, so the long click is
 * not reported as consumed.
 */
package cl.garvebex.vendormobile.tm.listeners;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class OnLongClickListener implements View.OnLongClickListener {

    private Context context;
    private String item;

    public OnLongClickListener(Context context, String item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {

        Toast.makeText(this.context, item, Toast.LENGTH_SHORT).show();
        return false;
    }
}
