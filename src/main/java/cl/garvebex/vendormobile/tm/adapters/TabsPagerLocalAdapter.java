/*
 * Supplies a three-page tab pager for one store, identified by codLocal: positions 0, 1 and 2
 * build FragmentLocalAlertas, FragmentLocalRutina and FragmentLocalEjecucion, each given its
 * unchanged position and codLocal. PagerSlidingTabStrip obtains each tab header from
 * getCustomTabView, which takes the title and notification count from the caller's
 * ViewCustomPagerTab list by position, so that list needs at least three entries. A positive count
 * is shown in a badge; selecting the tab hides it, and unselecting leaves it hidden.
 */
package cl.garvebex.vendormobile.tm.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.garvebex.vendormobile.tm.controller.activity.FragmentLocalAlertas;
import cl.garvebex.vendormobile.tm.controller.activity.FragmentLocalEjecucion;
import cl.garvebex.vendormobile.tm.controller.activity.FragmentLocalRutina;
import cl.garvebex.vendormobile.tm.model.pojo.ViewCustomPagerTab;

import com.astuetz.PagerSlidingTabStrip;

import elun.com.vendormobile.R;

import java.util.ArrayList;

public class TabsPagerLocalAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    final int PAGE_COUNT = 3;

    ArrayList<ViewCustomPagerTab> tabs;

    private String tabTitles[] = new String[]{"Alertas", "Rutina", "Ejecucion"};

    private Context context;
    private String codLocal;

    /**
     * codLocal is passed unchanged to every page fragment, so all three pages receive the same
     * store code.
     */
    public TabsPagerLocalAdapter(FragmentManager fm, Context context, String codLocal, ArrayList<ViewCustomPagerTab> tabs) {
        super(fm);

        this.context = context;
        this.codLocal = codLocal;

        this.tabs = tabs;
    }

    /**
     * Unlike the home-screen adapter, the position is passed as is, so the first page receives 0;
     * any position past 2 returns null.
     */
    @Override
    public Fragment getItem(int position) {
        if(position == 0) {
            return FragmentLocalAlertas.newInstance(position , codLocal);
        }else if(position == 1) {
            return FragmentLocalRutina.newInstance(position , codLocal);
        }else if(position == 2){
            return FragmentLocalEjecucion.newInstance(position, codLocal);
        }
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

        // The list is indexed by the pager position, so its order must match tabTitles: Alertas,
        // Rutina, Ejecucion.
        ViewCustomPagerTab view_tab = tabs.get(position);

        tab_title.setText(view_tab.title.toUpperCase());

        // A count of 0 or less hides the badge with GONE so it takes no space in the header; a
        // count of 3 shows "3".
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
     * Selecting a tab hides its badge for good, since tabUnselected does not restore it; only a
     * rebuilt tab view shows the count again.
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
