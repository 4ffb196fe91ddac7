/*
 * Shows the coach venue layout only. findById and inItData are empty, so no views are bound, no
 * data is loaded and no clicks are handled.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.os.Bundle;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

/**
 * 教练-场馆信息
 */
public class VenueselectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venueselection);
    }

    @Override
    protected void findById() {

    }

    @Override
    protected void inItData() {

    }
}
