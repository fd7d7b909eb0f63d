package com.elrero.postermaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrero.postermaker.ads.InterstrialUtils;
import com.elrero.postermaker.base.BaseActivity;

/**
 * The start: one entry makes a poster from a background, the other from a template.
 */
public class homeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main);
        showToolBar(false, getResources().getString(R.string.app_name));
        // The interstitial is set up once here; the other screens only ask to show it.
        InterstrialUtils.getSharedInstance().init(this);

        findViewById(R.id.createBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(homeActivity.this, categoryActivity.class));
            }
        });
        findViewById(R.id.templatesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(homeActivity.this, sampleActivity.class));
            }
        });
    }
}
