/*
 * Static "about us" screen: onCreate inflates the layout, findById looks up, titles and wires the
 * header views, and inItData has nothing to load.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

/*
 * 关于我们
 * */
public class AboutusActivity extends BaseActivity implements View.OnClickListener {

    private TextView header_title;
    private LinearLayout header_left_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
    }

    @Override
    protected void findById() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        header_title.setText("关于我们");

    }

    @Override
    protected void inItData() {

    }

    /**
     * Tapping the header's left area finishes the activity and returns to the screen that started
     * it; other ids match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
        }
    }

}
