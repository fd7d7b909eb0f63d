package com.elrero.postermaker;

import android.os.Bundle;

/**
 * The template screen: the poster editor with the tapped template ("imgstr", its image URL) as
 * the background.
 */
public class posterSampleActivity extends posterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // posterActivity loads any typeStr other than "colour" and "gallery" from imgURL.
        getIntent().putExtra("typeStr", "").putExtra("imgURL", getIntent().getStringExtra("imgstr"));
        super.onCreate(savedInstanceState);
    }
}
