/*
 * Shows one page of background images in a three-column grid. The page index is passed through the
 * "someInt" argument set by newInstance. It picks the list from the host categoryActivity through
 * getAllList, and the adapter shows that list. Tapping an image forwards its position and URL to
 * the host through OnGetImageOnTouch with an empty type string, which sets it apart from
 * ColourFragment's "colour". The host must be a categoryActivity that implements that interface,
 * since it is cast to both.
 */
package com.elrero.postermaker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.postermaker.R;
import com.elrero.postermaker.adaptar.categoryAdaptor;
import com.elrero.postermaker.categoryActivity;
import com.elrero.postermaker.request.getbgresponse;
import com.elrero.postermaker.util.OnGetImageOnTouch;

import java.util.ArrayList;
import java.util.List;

public class PlainFragment extends Fragment {

    categoryAdaptor catAdap;
    List<getbgresponse.CategoryImagesList> imgArrList = new ArrayList<>();
    OnGetImageOnTouch getImage;

    /**
     * The page index goes into the arguments Bundle so it is still there when the system
     * re-creates the fragment.
     */
    public static PlainFragment newInstance(int position) {
        PlainFragment fragment = new PlainFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_plain, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments exist only for instances made through newInstance; a fragment built any other
        // way has none to read here.
        int position = getArguments().getInt("someInt");

        categoryActivity activity = (categoryActivity) getActivity();
        imgArrList = activity.getAllList(position);

        getImage = (OnGetImageOnTouch) getActivity();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerVw);
        catAdap = new categoryAdaptor(getActivity(), new categoryAdaptor.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int itemPosition, String imageUrl) {
                if (getImage != null) {
                    getImage.ongetPosition("", imageUrl, itemPosition);
                }
            }
        });
        // Three columns scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(catAdap);
        // Loads the page's list into the adapter once the RecyclerView is wired up.
        catAdap.addAll(imgArrList);
    }
}
