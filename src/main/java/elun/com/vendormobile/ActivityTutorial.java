/*
 * Shows a seven-page swipeable tutorial with a row of seven indicator images, then opens
 * ActivityInicio when the button is pressed. All wiring happens in onCreate. It builds the pager
 * from an adapter that creates TutorialSlidePage fragments and marks the first indicator active by
 * hand. It then registers a page listener that swaps the indicator drawables and the button label,
 * and attaches the click handler. The indicator fields and the button are shared between that
 * setup and the listener callbacks, so they are looked up before the adapter and listener are
 * installed.
 */
package elun.com.vendormobile;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cl.garvebex.vendormobile.tm.controller.activity.ActivityInicio;

import elun.com.helpers.FontsClass;
import elun.com.helpers.TutorialSlidePage;

/**
 * Activity hosting the tutorial pager; all its state is set up in onCreate and later read by the
 * anonymous listener and adapter.
 */
public class ActivityTutorial extends FragmentActivity {

	/**
	 * One indicator per page: page index N maps to posicion(N+1), so page 0 drives posicion1 and
	 * page 6 drives posicion7.
	 */
	private ImageView posicion1;
	private ImageView posicion2;
	private ImageView posicion3;
	private ImageView posicion4;
	private ImageView posicion5;
	private ImageView posicion6;
	private ImageView posicion7;
	ImageView fake_bg;
	Button jump_tutorial, regster_button, login_button, jump_final;
	ImageView logo_tour;
	Fragment view;
	/**
	 * Stays null until onCreate assigns it from the layout.
	 */
	ViewPager pager = null;	
	/**
	 * Handle to the private "VendorMobile" preferences file, opened in onCreate.
	 */
	SharedPreferences sp;	
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The layout has to be inflated before any findViewById call below, otherwise every lookup
		// would find no view.
		setContentView(R.layout.activity_tutorial);
		getActionBar().hide();
							
		// MODE_PRIVATE keeps this preferences file readable only by this application's user ID.
		sp = getSharedPreferences("VendorMobile" , Context.MODE_PRIVATE);
		
		pager=(ViewPager)findViewById(R.id.tutorial_pager);
		jump_tutorial=(Button) findViewById(R.id.jump_tutorial);	
		
		// Each indicator is forced visible here, whatever visibility the layout declared.
		posicion1 = (ImageView) findViewById(R.id.posicion1);posicion1.setVisibility(View.VISIBLE);
		posicion2 = (ImageView) findViewById(R.id.posicion2);posicion2.setVisibility(View.VISIBLE);
		posicion3 = (ImageView) findViewById(R.id.posicion3);posicion3.setVisibility(View.VISIBLE);
		posicion4 = (ImageView) findViewById(R.id.posicion4);posicion4.setVisibility(View.VISIBLE);
		posicion5 = (ImageView) findViewById(R.id.posicion5);posicion5.setVisibility(View.VISIBLE);
		posicion6 = (ImageView) findViewById(R.id.posicion6);posicion6.setVisibility(View.VISIBLE);
		posicion7 = (ImageView) findViewById(R.id.posicion7);posicion7.setVisibility(View.VISIBLE);


		// Declared final so the anonymous adapter can capture it. It sets the page count and is
		// passed as the third argument to newInstance. It has to agree with the seven indicator
		// fields and with switch cases 0 to 6, or pages will have no matching indicator.
		final int num_obj_tutorial=7;
		for(int i=0; i<num_obj_tutorial; i++){
		}
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			// FragmentPagerAdapter calls this only when the fragment manager does not already hold
			// a fragment for the position. For example, position 3 yields
			// TutorialSlidePage.newInstance(0, 3, 7).
			public android.support.v4.app.Fragment getItem(int position) {
				return TutorialSlidePage.newInstance(0, position, num_obj_tutorial);
			}
			// Returning the same constant keeps the pager limited to positions 0 through 6.
			public int getCount() {
				return num_obj_tutorial;
			}
		});
		
		// The listener is not registered yet at this point, so selecting page 0 does not reach
		// onPageSelected. That is why the initial indicator state is set explicitly on the
		// following lines.
		pager.setCurrentItem(0);
		// Same drawable pattern as case 0 of the listener: only the first indicator is active.
		posicion1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_active));
		posicion2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
		posicion3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
		posicion4.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
		posicion5.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
		posicion6.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
		posicion7.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
		// Highlights the indicator of the selected page; the last two pages change the button text
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
			// Left empty because the indicators only change once a page is fully selected, not
			// while dragging.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}		
			// Receives the settled page index. For example, page 2 sets posicion3 to the active
			// drawable and the other six to inactive. An index outside 0 to 6 matches no case and
			// leaves everything as it was.
			public void onPageSelected(int page) {
				switch(page){
					case 0:
						posicion1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_active));
						posicion2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion4.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion5.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion6.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion7.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
					break;
					case 1:
						posicion1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_active));
						posicion3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion4.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion5.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion6.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion7.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
					break;
					case 2:
						posicion1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_active));
						posicion4.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion5.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion6.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion7.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
					break;
					case 3:
						posicion1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion4.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_active));
						posicion5.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion6.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion7.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
					break;

					case 4:
						posicion1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion4.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion5.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_active));
						posicion6.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion7.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
					break;

					case 5:
						posicion1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion4.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion5.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion6.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_active));
						posicion7.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						// Swiping back from the last page lands here, which restores the
						// tutorial_saltar label that case 6 replaced.
						jump_tutorial.setText(getString(R.string.tutorial_saltar));
					break;

					case 6:
						posicion1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion4.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion5.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion6.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_inactive));
						posicion7.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_position_active));
						// Only the final page switches the button label to tutorial_enter. Pages 0
						// to 4 never set the label, so they keep whatever text was shown last.
						jump_tutorial.setText(getString(R.string.tutorial_enter));
					break;
				}
			}			
			public void onPageScrollStateChanged(int state) {}
		});
		
		// The typeface is applied once at creation; later setText calls change only the text, so
		// the bold font stays.
		jump_tutorial.setTypeface(FontsClass.getRobotoBold(this));
		// The same button serves as skip on earlier pages and as enter on the last page; the
		// handler does not check which page is showing.
		jump_tutorial.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// A new Intent is built on every click. This local variable shadows the intent
				// field, which is never assigned. The activity is not finished here, so the
				// tutorial remains on the back stack beneath ActivityInicio.
				Intent intent = new Intent(ActivityTutorial.this, ActivityInicio.class);
				startActivity(intent);
			}
		});
		
	}
}
