/*
 * Provides a footer bar of five image icons whose listeners all pass the tapped view to
 * footerFragmentClickListener. That method first resets the taskbar icons through a new Taskbar,
 * then starts the Activity that matches the tapped icon's id. The fragment instance is retained
 * when its host activity is re-created.
 */
package uk.co.dorraren.mydaf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import uk.co.dorraren.mydaf.helper.Taskbar;

public class FooterFragment extends Fragment implements View.OnClickListener {

    Taskbar taskbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment to take part in its host's options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps this fragment instance across activity re-creation, such as rotation; the view
        // below is still inflated again each time.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.inc_layout_footer_fragment, container, false);

        ImageView ivTaskBarHome = (ImageView) rootView.findViewById(R.id.ivTaskBarHome);
        // Each of the five listeners forwards the tapped ImageView itself, which is what lets the
        // id checks in footerFragmentClickListener pick the destination.
        ivTaskBarHome.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerFragmentClickListener(v);
            }
        });

        ImageView ivTaskBarDealerFinder = (ImageView) rootView.findViewById(R.id.ivTaskBarDealerFinder);
        ivTaskBarDealerFinder.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerFragmentClickListener(v);
            }
        });

        ImageView ivTaskBarDafAid = (ImageView) rootView.findViewById(R.id.ivTaskBarDafAid);
        ivTaskBarDafAid.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerFragmentClickListener(v);
            }
        });

        ImageView ivTaskBarSearch = (ImageView) rootView.findViewById(R.id.ivTaskBarSearch);
        ivTaskBarSearch.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerFragmentClickListener(v);
            }
        });

        ImageView ivTaskBarBasket = (ImageView) rootView.findViewById(R.id.ivTaskBarBasket);
        ivTaskBarBasket.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerFragmentClickListener(v);
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    public void footerFragmentClickListener(View view) {
        taskbar = new Taskbar();
        // The icons are reset before navigation starts, using a fresh Taskbar created on every
        // click.
        taskbar.unsetActiveTaskbarIcons(view);

        // On an ImageView, findViewById returns the view only when its own id matches and
        // otherwise returns null, so each test here acts as an id comparison and only one branch
        // runs.
        if (view.findViewById(R.id.ivTaskBarHome) != null) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // The Intent has no flags, so each tap starts a new instance of the target activity on
            // top of the back stack.
            startActivity(intent);
        } else if (view.findViewById(R.id.ivTaskBarDealerFinder) != null) {
            Intent intent = new Intent(getActivity(), DealerFinderActivity.class);
            startActivity(intent);
        } else if (view.findViewById(R.id.ivTaskBarDafAid) != null) {
            Intent intent = new Intent(getActivity(), PageDAFAidActivity.class);
            startActivity(intent);
        } else if (view.findViewById(R.id.ivTaskBarBasket) != null) {
            Intent intent = new Intent(getActivity(), BasketActivity.class);
            startActivity(intent);
        } else if (view.findViewById(R.id.ivTaskBarSearch) != null) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }
    }
}
