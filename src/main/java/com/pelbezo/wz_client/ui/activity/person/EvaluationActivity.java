/*
 * Shows the evaluation layout without loading any data; tapping the left header area closes the
 * screen.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

public class EvaluationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_left;
    private LinearLayout header_left_ll;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);

    }

    /**
     * ll_left is the only view bound here, and its click finishes the activity.
     */
    @Override
    protected void findById() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;
        }
    }
}
