/*
 * Purchase history screen with two tabs that share one container: the buttons swap fl_content
 * between a processing fragment and an announced fragment. Both fragments are created once in
 * findById and reused, so each switch puts the same instance back. setSelect also recolors the
 * buttons, making the active tab blue and the other deep grey.
 */
package com.pelbezo.wz_client.ui.activity.Indiana;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.fragment.AnnouncedFragment;
import com.pelbezo.wz_client.ui.fragment.ProcessingFragment;

/**
 * 类简述：购买记录
 */
public class PurchistoryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_title;
    private Button btn_proce, btn_anounaced;
    private ProcessingFragment processingFragment;
    private AnnouncedFragment announcedFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchistory);
    }

    @Override
    protected void findById() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        btn_proce = (Button) findViewById(R.id.btn_proce);
        btn_anounaced = (Button) findViewById(R.id.btn_anounaced);
        // Built here because inItData's setSelect(0) needs processingFragment to exist already.
        processingFragment=new ProcessingFragment();
        announcedFragment=new AnnouncedFragment();
        header_left_ll.setOnClickListener(this);
        btn_proce.setOnClickListener(this);
        btn_anounaced.setOnClickListener(this);
        header_title.setText("购买记录");
    }

    @Override
    protected void inItData() {
        // Opens on the processing tab.
        setSelect(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_proce:
                setSelect(0);
                break;
            case R.id.btn_anounaced:
                setSelect(1);
                break;
        }
    }

    /**
     * 设置选中
     */
    private void setSelect(int i) {
        // Maps 0 to the processing tab and 1 to the announced tab; any other value commits an
        // empty transaction and leaves the button colors as they were.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (i) {
            case 0:
                // replace removes whatever fragment fills fl_content and adds this one; the same
                // field instance is used on every switch.
                transaction.replace(R.id.fl_content, processingFragment);
                btn_proce.setBackgroundColor(getResources().getColor(R.color.theme_blue));
                btn_anounaced.setBackgroundColor(getResources().getColor(R.color.theme_grey_deep));
                // Text stays white on both tabs; only the background shows which tab is selected.
                btn_proce.setTextColor(getResources().getColor(R.color.white));
                btn_anounaced.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                transaction.replace(R.id.fl_content, announcedFragment);
                btn_proce.setBackgroundColor(getResources().getColor(R.color.theme_grey_deep));
                btn_anounaced.setBackgroundColor(getResources().getColor(R.color.theme_blue));
                btn_proce.setTextColor(getResources().getColor(R.color.white));
                btn_anounaced.setTextColor(getResources().getColor(R.color.white));
                break;
        }

        // commit schedules the swap on the main thread instead of running it immediately.
        transaction.commit();
    }


}
