/*
 * Base fragment for a chart shown as a window of columns that scrolls sideways over a wider data
 * set. The window runs from left to right, seven columns wide. Flings caught by MyGestureDetector
 * shift it by one, three or six columns, clamped to the data bounds. After each shift the subclass
 * gets updateContent with the new bounds, then setupContent runs, then updateBar.
 */
package elun.com;

import android.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.Toast;

public abstract class ChartBase extends Fragment {
    public GridView gridStaticView;
    public GridView gridMobileView;
    public final int rightStart = 7;

    public final int columns = 7;
    public final int leftMAX = 0;
    /**
     * Stays zero until a subclass sets it to the total column count; while right (initially seven)
     * is not below it, right-to-left flings do nothing.
     */
    public int rightMAX = 0;

    public int left = 0;
    public int right = columns;

    public abstract void setupContent();
    public abstract void updateContent(int left,int right);

    public void onLTRFling(int move) {
        if (this.left > leftMAX){
            // Clamps the step so left never goes below zero: with left 2 and move 6 the step
            // becomes 2, giving left 0 and right 7.
            if(this.left-move < 0){
                move = left;
            }

            left-=move;
            right-=move;

            updateContent(this.left,this.right);

            setupContent();
            updateBar();
        }
    }

    public void onRTLFling(int move) {
        if (this.right < this.rightMAX){

            // Clamps likewise at rightMAX: with right 10, rightMAX 12 and move 6 the step becomes
            // 2.
            if (this.right+move > this.rightMAX)
                move = this.rightMAX - this.right;

            this.left+=move;
            this.right+=move;

            updateContent(this.left, this.right);
            setupContent();
            updateBar();
        }
    }

    public void updateBar(){
        Toast.makeText(getActivity(), "UpdateBar", Toast.LENGTH_SHORT).show();
    }

    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int REL_SWIPE_MIN_DISTANCE = 30;
        private static final int REL_SWIPE_MAX_OFF_PATH = 250;
        private static final int REL_SWIPE_THRESHOLD_VELOCITY = 200;
        private final int speed_move0 = 1, speed_move1 = 3, speed_move2 = 6;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(e1.getY() - e2.getY()) > REL_SWIPE_MAX_OFF_PATH)
                return false;

            // Horizontal travel of the fling in pixels; from x 800 to x 200 it is 600, which
            // exceeds 500 and picks a six-column step.
            float diff = Math.abs(Math.abs(e1.getX()) - Math.abs(e2.getX()));

            Log.d("SWIPE", "== " + diff);

            int move;
            if (Math.abs(diff) > 500)
                move = speed_move2;
            else if (Math.abs(diff) > 250)
                move = speed_move1;
            else
                move = speed_move0;

            // left swipe
            if (e1.getX() - e2.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
                Log.d("SWIPE", "<< " + Math.abs(velocityX));
                onRTLFling(move);
            } else if (e2.getX() - e1.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
                Log.d("SWIPE", ">> " + Math.abs(velocityX));
                onLTRFling(move);
            }
            // Always returns false, so the fling is never reported as consumed.
            return false;
        }
    }
}
