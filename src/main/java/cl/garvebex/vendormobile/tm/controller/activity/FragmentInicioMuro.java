/*
 * Shows a static wall layout with the shared options menu, hiding its search and sync items.
 * Logging out clears the session through UtilLogin, opens the login screen and finishes the host
 * activity. The version item shows the installed versionName in a long toast.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cl.garvebex.vendormobile.tm.util.UtilLogin;

import elun.com.vendormobile.R;

public class FragmentInicioMuro extends Fragment {




    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Read from the arguments in onCreate, so the fragment must be built by newInstance or
     * getArguments returns null.
     */
    private int mPage;

    public static FragmentInicioMuro newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FragmentInicioMuro fragment = new FragmentInicioMuro();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_activity_inicio_muro, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource is shared with other pages, so the items that do not apply here are
        // hidden right after inflating.
        inflater.inflate(R.menu.tm_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.tm_search_inicio);
        MenuItem syncMenuItem = menu.findItem(R.id.tm_sync);
        searchMenuItem.setVisible(false);
        syncMenuItem.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The host activity is finished, so the logged-out page is not left behind the login.
            case R.id.cerrarSesion:
                UtilLogin.cerrarSesion(getActivity().getApplicationContext());
                startActivity(new Intent(getActivity().getApplicationContext(), ActivityLogin.class));
                getActivity().finish();
                break;
            case R.id.version:
                PackageInfo pInfo = null;
                try {
                    // Looks up this app's own package, with flags 0, for its version data.
                    pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = pInfo.versionName;
                Toast.makeText(getActivity(), version, Toast.LENGTH_LONG).show();

            default:
                break;
        }


        // Returning true marks every item, handled or not, as consumed.
        return true;
    }

}
