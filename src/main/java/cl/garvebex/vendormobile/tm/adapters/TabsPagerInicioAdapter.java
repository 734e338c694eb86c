/*
 * Supplies a two-page tab pager: position 0 builds a FragmentInicioResumen and position 1 a
 * FragmentInicioLocales, each given position + 1. PagerSlidingTabStrip asks getCustomTabView for
 * each tab header. Headers come from the caller's ViewCustomPagerTab list, which is indexed by
 * position and so must hold at least PAGE_COUNT entries. A tab with a positive notification count
 * shows that count in a badge, and selecting the tab hides the badge.
 */
package cl.garvebex.vendormobile.tm.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.garvebex.vendormobile.tm.controller.activity.FragmentInicioLocales;
import cl.garvebex.vendormobile.tm.controller.activity.FragmentInicioResumen;
import cl.garvebex.vendormobile.tm.model.pojo.ViewCustomPagerTab;

import com.astuetz.PagerSlidingTabStrip;

import elun.com.vendormobile.R;

import java.util.ArrayList;

public class TabsPagerInicioAdapter  extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    /**
     * Fixed page count; tabTitles and the caller's tabs list both need an entry for each of these
     * positions.
     */
    final int PAGE_COUNT = 2;

    ArrayList<ViewCustomPagerTab> tabs;

    private String tabTitles[] = new String[]{"Resumen", "Locales"};

    public TabsPagerInicioAdapter(FragmentManager fm, ArrayList<ViewCustomPagerTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0){
            return FragmentInicioResumen.newInstance(position + 1);
        }else if(position == 1){
            return FragmentInicioLocales.newInstance(position + 1);
        }
        // Positions other than 0 and 1 fall through to here, log and return null.
        Log.i("Entro","getitem");
        return null;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {

        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_tab_layout, null);

        TextView tab_title = (TextView) v.findViewById(R.id.tab_title);

        TextView tab_badge = (TextView) v.findViewById(R.id.badge);

        ViewCustomPagerTab view_tab = tabs.get(position);

        // The title is upper-cased for display; for example, a tab titled "Resumen" shows RESUMEN.
        tab_title.setText(view_tab.title.toUpperCase());

        if(view_tab.notifications > 0){
            tab_badge.setVisibility(View.VISIBLE);
            tab_badge.setText(String.valueOf(view_tab.notifications));
        }
        else{
            tab_badge.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * The badge is hidden on selection and tabUnselected does nothing, so the badge stays hidden
     * until the strip rebuilds the tab view through getCustomTabView.
     */
    @Override
    public void tabSelected(View tab) {
        TextView tab_badge = (TextView) tab.findViewById(R.id.badge);

        tab_badge.setVisibility(View.GONE);

    }

    @Override
    public void tabUnselected(View tab) {
    }

}
