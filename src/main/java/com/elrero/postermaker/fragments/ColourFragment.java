/*
 * Shows a color picker. On the select button it sends the chosen color to the host activity
 * through OnGetImageOnTouch, with the type "colour", the color's ARGB int written as a decimal
 * string, and position 0. The host activity must implement that interface, because it is cast
 * directly when the view is created.
 */
package com.elrero.postermaker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.elrero.postermaker.R;
import com.elrero.postermaker.util.OnGetImageOnTouch;
import com.flask.colorpicker.ColorPickerView;

public class ColourFragment extends Fragment
{
    OnGetImageOnTouch getImage;

    public static ColourFragment newInstance() {
        ColourFragment fragment = new ColourFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_colour, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws ClassCastException if the host activity does not implement OnGetImageOnTouch.
        getImage = (OnGetImageOnTouch) getActivity();

        ColorPickerView colorPickerView = view.findViewById(R.id.color_picker_view);
        Button selectBtn=view.findViewById(R.id.selectBtn);

        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int color = colorPickerView.getSelectedColor();
                // The ARGB int is signed, so opaque red, 0xFFFF0000, is sent as the string
                // "-65536".
                String imgUrl=color+"";
                getImage.ongetPosition("colour",imgUrl,0);
            }
        });
    }
}
