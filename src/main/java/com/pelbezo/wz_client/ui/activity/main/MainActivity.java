/*
 * Hosts the four main tabs in one container: each tab's fragment is added once, tagged by its
 * index, and switching only shows one and hides the other three. setContentView runs view binding
 * and then fragment setup, which ends on the first tab.
 */
package com.pelbezo.wz_client.ui.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.fragment.FirstFragment;
import com.pelbezo.wz_client.ui.fragment.FourFragment;
import com.pelbezo.wz_client.ui.fragment.SecondFragment;
import com.pelbezo.wz_client.ui.fragment.ThirdFragment;

/**
 * 主界面：首页、场馆、赛事、夺宝四个标签。四个页面只添加一次，切换时显示/隐藏，
 * 首页的侧滑菜单和广播接收器因此一直有效。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView[] tabs;
    /**
     * Index i holds the page for tabs[i]; select and onClick rely on that order.
     */
    private Fragment[] fragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since the base class creates assistTool there and
        // setContentView runs the subclass setup at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findById() {
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_home), (TextView) findViewById(R.id.tv_arena),
                (TextView) findViewById(R.id.tv_game), (TextView) findViewById(R.id.tv_snatch)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void inItData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < 4; i++) {
            // 重建时沿用系统恢复的页面
            fragments[i] = fm.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new FirstFragment() : i == 1 ? new SecondFragment()
                        : i == 2 ? new ThirdFragment() : new FourFragment();
                // The tag "tab" + i is what findFragmentByTag looks for after recreation, so it
                // must stay the same.
                ft.add(R.id.fl_content, fragments[i], "tab" + i);
            }
        }
        ft.commit();
        // This second transaction is queued after the adds, so fragments are attached before being
        // shown or hidden; after a recreation the first tab is selected again.
        select(0);
    }

    private void select(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 4; i++) {
            tabs[i].setSelected(i == index);
            // The selected tab gets theme blue text, the rest deep grey.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.theme_blue : R.color.theme_grey_deep));
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < 4; i++) {
            if (tabs[i] == v) {
                select(i);
            }
        }
    }
}
