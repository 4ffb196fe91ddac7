/*
 * Shows the service items screen by inflating its layout; it looks up no views and loads no data,
 * so both setup hooks are empty.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.os.Bundle;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

public class ServiceitemsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceitems);
    }

    @Override
    protected void findById() {

    }

    @Override
    protected void inItData() {

    }
}
