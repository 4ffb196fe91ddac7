/*
 * Shows a splash screen: loads a remote image into the layout's image view with Glide, then after
 * two seconds opens MainActivity and closes itself; view lookup and data setup override
 * BaseActivity hooks.
 */
package com.pelbezo.wz_client.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.main.MainActivity;

public class WelcomezActivity extends BaseActivity {

    private ImageView iv_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomez);
    }

    @Override
    protected void findById() {
        iv_img = (ImageView) findViewById(R.id.iv_img);

    }

    @Override
    protected void inItData() {
        Glide.with(this).load("http://e.hiphotos.baidu.com/image/pic/item/314e251f95cad1c8037ed8c97b3e6709c83d5112.jpg").into(iv_img);
        // The Handler is bound to the current thread's looper, so the Runnable runs there 2000 ms
        // later; finish() keeps Back from returning to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomezActivity.this, MainActivity.class));
                finish();
            }
        }, 2000);
    }
}
