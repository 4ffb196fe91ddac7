/*
 * Shows a registration screen titled "选手报名" with a back button that closes it and a submit button
 * that opens PaymentActivity; it has no data of its own to load.
 */
package com.pelbezo.wz_client.ui.activity.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.arena.PaymentActivity;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

public class ContestantRefundActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout header_left_ll;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contestant_refund);
    }

    @Override
    protected void findById() {
        Button btn_commit = (Button) findViewById(R.id.btn_commit);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);

        // The title is set while the views are bound, which is why inItData has nothing left to
        // do.
        header_title.setText("选手报名");

        btn_commit.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                this.finish();
                break;
            case R.id.btn_commit:

                // Starts PaymentActivity without any extras, unlike ContestantActivity, which
                // passes the order, points, body and payTotal.
                startActivity(new Intent(ContestantRefundActivity.this, PaymentActivity.class));

                break;
        }
    }
}
