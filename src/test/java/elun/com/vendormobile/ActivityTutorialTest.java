/*
 * Drives ActivityTutorial through its pager and checks the position dots and the button text, then
 * the screen the button opens. setCurrentItem changes the page, and AppHost.idle settles it before
 * each check. dibujo tells a dot's state by the drawable resource its background was created from.
 */
package elun.com.vendormobile;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cl.garvebex.vendormobile.tm.AppHost;
import cl.garvebex.vendormobile.tm.controller.activity.ActivityInicio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityTutorialTest {

    @Test
    public void swipingToTheLastPageMovesTheDotAndTheButtonOpensTheHomeScreen() {
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        Button boton = tutorial.findViewById(R.id.jump_tutorial);
        // Seven pages, the last of which lights dot posicion7.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(R.drawable.ico_position_active, dibujo(tutorial, R.id.posicion1));

        pager.setCurrentItem(5);
        AppHost.idle();
        // On index 5, the page before last, the button still shows tutorial_saltar.
        assertEquals(tutorial.getString(R.string.tutorial_saltar), boton.getText().toString());
        pager.setCurrentItem(6);
        AppHost.idle();
        assertEquals(R.drawable.ico_position_inactive, dibujo(tutorial, R.id.posicion1));
        assertEquals(R.drawable.ico_position_active, dibujo(tutorial, R.id.posicion7));
        // Only on the last page, index 6, does the text switch to tutorial_enter, and the first
        // dot turns inactive.
        assertEquals(tutorial.getString(R.string.tutorial_enter), boton.getText().toString());

        boton.performClick();
        // The click must start ActivityInicio; getNextStartedActivity reads the intent from the
        // shadow without launching it.
        assertEquals(ActivityInicio.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    private static int dibujo(ActivityTutorial tutorial, int id) {
        // Compares resource ids instead of drawables, since two loads of the same drawable are
        // different objects.
        return shadowOf(tutorial.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
