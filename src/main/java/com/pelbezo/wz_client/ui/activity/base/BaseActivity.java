package com.pelbezo.wz_client.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tandong.sa.tools.AssistTool;

/**
 * Subclasses only call setContentView in onCreate; the views are then bound by findById and the
 * data loaded by inItData, in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected AssistTool assistTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before any subclass calls setContentView, so findById and inItData can use it.
        assistTool = new AssistTool(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs inside setContentView, so fields a subclass assigns after that call are still unset
        // when inItData runs. Calling setContentView twice binds and loads twice.
        findById();
        inItData();
    }

    protected abstract void findById();

    protected abstract void inItData();
}
