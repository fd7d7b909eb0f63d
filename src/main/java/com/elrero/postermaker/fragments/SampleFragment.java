/*
 * Shows the posters for one page, picked by the "someInt" argument, in a two-column staggered
 * grid. The list comes from the host sampleActivity through getAllList. Before it is handed to the
 * adapter, placeholder items marked with setShowAds(1) are inserted into that same list object.
 * Tapping a poster forwards its position and URL to the host through OnGetImageOnTouch with an
 * empty type string. The host must be a sampleActivity that implements that interface.
 */
package com.elrero.postermaker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elrero.postermaker.R;
import com.elrero.postermaker.adaptar.sampleAdaptor;
import com.elrero.postermaker.request.posterresponse;
import com.elrero.postermaker.sampleActivity;
import com.elrero.postermaker.util.OnGetImageOnTouch;

import java.util.ArrayList;
import java.util.List;

public class SampleFragment extends Fragment
{
    List<posterresponse.PosterList_> posterList = new ArrayList<>();
    sampleAdaptor catAdap;
    OnGetImageOnTouch getImage;

    public static SampleFragment newInstance(int position)
    {
        SampleFragment fragment = new SampleFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sample_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int position = getArguments().getInt("someInt");
        sampleActivity activity = (sampleActivity) getActivity();
        getImage = (OnGetImageOnTouch) getActivity();

        // The list returned here is the one edited in place by the insertion loop below.
        posterList = activity.getAllList(position);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerVw);
        catAdap = new sampleAdaptor(getActivity(), new sampleAdaptor.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int itemPosition, String imageUrl) {
                if (getImage != null) {
                    getImage.ongetPosition("", imageUrl, itemPosition);
                }
            }
        });

        // Insert an ad placeholder item at every fifth position
        for (int i = 0; i < posterList.size(); i++) {
            // The size grows as placeholders go in, so the loop also walks over them. With 12
            // posters, i = 5 inserts one placeholder and i = 10 inserts another. The result is 5
            // posters, a placeholder, 4 posters, a placeholder, then 3 posters, 14 items in all.
            if (i > 0 && i % 5 == 0) {
                // PosterList_ is an inner class, so it needs an instance of posterresponse. All
                // its fields other than the ads flag keep their defaults.
                posterresponse.PosterList_ item = new posterresponse().new PosterList_();
                item.setShowAds(1);
                posterList.add(i, item);
            }
        }

        // Two columns, so items of different heights stack without row gaps.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(catAdap);
        catAdap.addAll(posterList);

    }
}
