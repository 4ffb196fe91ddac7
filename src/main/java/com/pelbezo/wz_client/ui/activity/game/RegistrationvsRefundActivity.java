/*
 * Shows an audience sign-up screen whose submit button opens PaymentActivity and whose header back
 * area closes the screen. It needs no event data: the title is set in findById, inItData does
 * nothing, and no extras are passed on.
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

public class RegistrationvsRefundActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout header_left_ll;
    private TextView header_title;
    private Button btn_commit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrationvs_refund);
    }

    @Override
    protected void findById() {
        btn_commit = (Button) findViewById(R.id.btn_commit);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        // The title is set while binding views because inItData is left empty.
        header_title.setText("观众报名");
        header_left_ll.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // PaymentActivity is started without any extras, unlike the player sign-up flow,
                // which passes the order details.
                startActivity(new Intent(this, PaymentActivity.class));
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }
    }
}
