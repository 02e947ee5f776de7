/*
 * Opens WebDialogFragment with fade transitions on both entry and exit. The intent's "data" extra
 * is passed to the fragment's arguments unchanged.
 */
package com.garrivo.jsmodel;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import cc.drarevel.cfm.R;

/**
 * 加载WebDialogFragment视图类
 */

public class WebDialogActivity extends MNBaseActivity {

    protected String data = "";
    protected String title = "";
    protected String url = "";
    protected LinearLayout main_layout;
    protected String fromHandlerId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so that the opening transition uses the fades.
        this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        setContentView(R.layout.activity_dialog_view);
        main_layout = findViewById(R.id.main_layout);
        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data",data);
        fragment.setArguments(bundle);
        // Fills main_layout with the fragment, which does its own parsing of the data.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish to replace the closing transition with the fades.
        this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
