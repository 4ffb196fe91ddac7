/*
 * Gender picker: tapping either option turns its label theme blue, shows that option's check image
 * and hides the other's, and records the label's text as the choice. Confirming posts an Event
 * with code 1000 carrying that text on the default EventBus, then closes the screen. Going back
 * closes the screen without posting.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.tandong.sa.eventbus.EventBus;

public class RegenderActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_left;
    private RelativeLayout rl_ok;
    private LinearLayout ll_boy;
    private LinearLayout ll_girl;
    private TextView tv_boy;
    private TextView tv_nv;
    private ImageView iv_image1;
    private ImageView iv_image2;
    /**
     * Starts as the male label text, so confirming without tapping either option still posts a
     * value.
     */
    private String sex="男";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regender);
    }

    @Override
    protected void findById() {
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        ll_boy = (LinearLayout) findViewById(R.id.ll_boy);
        ll_girl = (LinearLayout) findViewById(R.id.ll_nv);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_boy = (TextView) findViewById(R.id.tv_boy);
        tv_nv = (TextView) findViewById(R.id.tv_nv);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        ll_left.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
        ll_boy.setOnClickListener(this);
        ll_girl.setOnClickListener(this);
    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_boy:
                tv_boy.setTextColor(getResources().getColor(R.color.theme_blue));
                tv_nv.setTextColor(getResources().getColor(R.color.white));
                iv_image1.setVisibility(View.VISIBLE);
                iv_image2.setVisibility(View.GONE);
                // The value sent is the label's displayed text, so changing that label in the
                // layout changes what subscribers receive.
                sex=tv_boy.getText().toString();
                break;
            case R.id.ll_nv:
                tv_boy.setTextColor(getResources().getColor(R.color.white));
                tv_nv.setTextColor(getResources().getColor(R.color.theme_blue));
                iv_image1.setVisibility(View.GONE);
                iv_image2.setVisibility(View.VISIBLE);
                sex=tv_nv.getText().toString();
                break;
            case R.id.rl_ok:
                // Posted before finish(); the code 1000 differs from the 300 used by the hobby
                // screen.
                EventBus.getDefault().post(new Event(1000,sex));
                finish();
                break;
        }
    }
}
