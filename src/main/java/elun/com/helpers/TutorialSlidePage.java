/*
 * One page of a step-by-step tutorial shown in a pager. newInstance packs the page index and page
 * count into the fragment's arguments, onCreate reads them back and prepares dialogs and
 * preferences, and onCreateView picks one of seven page layouts by index. Each page also rewrites
 * a title view owned by the host activity, so the activity layout must supply slide_title and
 * tutorial_pager before any page creates its view.
 */
package elun.com.helpers;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

import elun.com.vendormobile.R;

import java.util.GregorianCalendar;

public class TutorialSlidePage extends Fragment{

    /**
     * Bundle keys shared by newInstance and onCreate for the fragment arguments.
     */
    private static final String BACKGROUND_COLOR= "color";
    private static final String INDEX = "index";
    private static final String MAX = "max";

    /**
     * Zero-based page position and page count, both -1 when the fragment was not built through
     * newInstance. Only index decides which layout onCreateView inflates.
     */
    private int index, max;
    private int color;

    // Dialog
    Dialog confirm;
    Dialog alert;
    Dialog loader;
    Boolean isLoaderHere = false;
    Boolean isSelected = false;
    GregorianCalendar calendar;
    SharedPreferences sp;
    int loads = 0;

    // Views for in class use

    ImageView logo_tour;

    Button button_next;
    Button button_42k;
    Button button_21k;
    Button button_10k;

    CircularImageView user_photo;

    TextView user_name;
    TextView how_much;

    /**
     * Static, so one field is shared by every page instance and holds the root of whichever page
     * last ran onCreateView.
     */
    static ViewGroup rootView;
    RelativeLayout contentView;

    ViewPager vp;

    private View register_button;
    private View login_button;
    private TextView text_login;
    private TextView text_help;
    private TextView text_registrarme;

    // Factory constructor
    public static TutorialSlidePage newInstance(int color, int index, int max){
        // Pages should be created here; one built with the plain constructor has no arguments,
        // gets index -1 and shows the generic layout.
        TutorialSlidePage page = new TutorialSlidePage();

        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        args.putInt(MAX, max);
        page.setArguments(args);
        page.setRetainInstance(true); // Keep this fragment instance across configuration changes

        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        loader = new Dialog(getActivity());
        sp = getActivity().getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);

        //If not constructed with factory, no args will exist
        this.index = getArguments() != null ? getArguments().getInt(INDEX) : -1;
        this.max = getArguments() != null ? getArguments().getInt(MAX) : -1;

        confirm = new Dialog(getActivity());
        alert = new Dialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Looked up in the activity rather than the page, so the pager must already be in the
        // activity's view tree.
        vp = (ViewPager) getActivity().findViewById(R.id.tutorial_pager);

        // Fallback root, returned unchanged when index is outside 0 to 6, for example -1 from a
        // page created without arguments.
        rootView = (ViewGroup) inflater.inflate(R.layout.tutorial_page, container, false);

        // The title belongs to the activity, so every page that creates its view overwrites it;
        // the text left showing comes from the page that ran onCreateView last.
        TextView t = (TextView) getActivity().findViewById(R.id.slide_title);
        t.setTypeface(FontsClass.getOswaldLight(getActivity()));

        // Setup views

        if(index == 0){
            // Each branch inflates the page's own layout, finds its step title and text views, and
            // sets them in Oswald Light; every call loads a new Typeface from assets.
            rootView = (ViewGroup) inflater.inflate(R.layout.tutorial_page_1, container, false);
            TextView e1 = (TextView) rootView.findViewById(R.id.step_1_title);
            TextView e11 = (TextView) rootView.findViewById(R.id.step_1_text);
            // Indices 0 to 3 all show tutorial_title_1 as the activity title.
            t.setText(Html.fromHtml(getString(R.string.tutorial_title_1)));
            e1.setTypeface(FontsClass.getOswaldLight(getActivity()));
            e11.setTypeface(FontsClass.getOswaldLight(getActivity()));
        }else if(index == 1){
            rootView = (ViewGroup) inflater.inflate(R.layout.tutorial_page_2, container, false);
            TextView e1 = (TextView) rootView.findViewById(R.id.step_2_title);
            TextView e11 = (TextView) rootView.findViewById(R.id.step_2_text);
            t.setText(Html.fromHtml(getString(R.string.tutorial_title_1)));
            e1.setTypeface(FontsClass.getOswaldLight(getActivity()));
            e11.setTypeface(FontsClass.getOswaldLight(getActivity()));
        }else if(index == 2){
            rootView = (ViewGroup) inflater.inflate(R.layout.tutorial_page_3, container, false);
            TextView e1 = (TextView) rootView.findViewById(R.id.step_3_title);
            TextView e11 = (TextView) rootView.findViewById(R.id.step_3_text);
            t.setText(Html.fromHtml(getString(R.string.tutorial_title_1)));
            e1.setTypeface(FontsClass.getOswaldLight(getActivity()));
            e11.setTypeface(FontsClass.getOswaldLight(getActivity()));
        }
        else if(index == 3){
            rootView = (ViewGroup) inflater.inflate(R.layout.tutorial_page_4, container, false);
            TextView e1 = (TextView) rootView.findViewById(R.id.step_4_title);
            TextView e11 = (TextView) rootView.findViewById(R.id.step_4_text);
            t.setText(Html.fromHtml(getString(R.string.tutorial_title_1)));
            e1.setTypeface(FontsClass.getOswaldLight(getActivity()));
            e11.setTypeface(FontsClass.getOswaldLight(getActivity()));
        }else if(index == 4){
            rootView = (ViewGroup) inflater.inflate(R.layout.tutorial_page_5, container, false);
            TextView e1 = (TextView) rootView.findViewById(R.id.step_5_title);
            TextView e11 = (TextView) rootView.findViewById(R.id.step_5_text);
            // From index 4 to 6 the activity title switches to tutorial_title_2.
            t.setText(Html.fromHtml(getString(R.string.tutorial_title_2)));
            e1.setTypeface(FontsClass.getOswaldLight(getActivity()));
            e11.setTypeface(FontsClass.getOswaldLight(getActivity()));
        }else if(index == 5){
            rootView = (ViewGroup) inflater.inflate(R.layout.tutorial_page_6, container, false);
            TextView e1 = (TextView) rootView.findViewById(R.id.step_6_title);
            TextView e11 = (TextView) rootView.findViewById(R.id.step_6_text);
            t.setText(Html.fromHtml(getString(R.string.tutorial_title_2)));
            e1.setTypeface(FontsClass.getOswaldLight(getActivity()));
            e11.setTypeface(FontsClass.getOswaldLight(getActivity()));
        }
        else if(index == 6){
            rootView = (ViewGroup) inflater.inflate(R.layout.tutorial_page_7, container, false);
            TextView e1 = (TextView) rootView.findViewById(R.id.step_7_title);
            TextView e11 = (TextView) rootView.findViewById(R.id.step_7_text);
            t.setText(Html.fromHtml(getString(R.string.tutorial_title_2)));
            e1.setTypeface(FontsClass.getOswaldLight(getActivity()));
            e11.setTypeface(FontsClass.getOswaldLight(getActivity()));
        }

        // The returned view is also the one left in the static rootView field.
        return rootView;
    }
}
