/*
 * Switches one content frame between a coach fragment and an arena fragment using two buttons.
 * findById creates both fragments once. setSelect swaps the chosen one into fl_content with
 * replace, and the buttons' selected flags are set alongside so they match the fragment on screen.
 * inItData starts on the coach fragment.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.fragment.ArenaFragment;
import com.pelbezo.wz_client.ui.fragment.CoachFragment;

/***
 * 我的收藏
 *
 */
public class MycollectionActivity extends BaseActivity implements View.OnClickListener {
    private TextView header_title;
    private LinearLayout header_left_ll;
    private Button btn_coach, btn_arena;
    private Fragment arenaFragment, coachFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
    }

    @Override
    protected void findById() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        btn_coach = (Button) findViewById(R.id.btn_coach);
        btn_arena = (Button) findViewById(R.id.btn_arena);
        // Both fragments are created once here and reused on every switch, so setSelect needs
        // findById to have run first.
        arenaFragment = new ArenaFragment();// 场馆收藏
        coachFragment = new CoachFragment();// 教练收藏
        header_left_ll.setOnClickListener(this);
        btn_coach.setOnClickListener(this);
        btn_arena.setOnClickListener(this);
        header_title.setText("我的收藏");
    }

    @Override
    protected void inItData() {
        setSelect(0);
        btn_coach.setSelected(true);
        btn_arena.setSelected(false);
    }

    //切换页面
    private void setSelect(int i) {
        // 0 shows the coach fragment and 1 the arena fragment. Any other value commits an empty
        // transaction and leaves the frame as it was.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (i) {
            case 0:
                fragmentTransaction.replace(R.id.fl_content, coachFragment);
                break;
            case 1:
                fragmentTransaction.replace(R.id.fl_content, arenaFragment);
                break;

            default:
                break;
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_coach:
                setSelect(0);
                // The two selected flags are set together so that exactly one button shows as
                // selected.
                btn_coach.setSelected(true);
                btn_arena.setSelected(false);
                break;
            case R.id.btn_arena:
                setSelect(1);
                btn_coach.setSelected(false);
                btn_arena.setSelected(true);
                break;

            case R.id.header_left_ll:
                this.finish();
                break;
        }

    }
}
