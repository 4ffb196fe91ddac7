package com.pelbezo.wz_client.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.coach.CoachDetailActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class CoachTest extends AppTest {
    Activity main;

    @Before
    public void login() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = next(login);
    }

    /** Clicks view id inside the first row of the list whose texts contain text. */
    static void clickRow(AbsListView l, String text, int id) {
        Adapter a = l.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, l);
            if (texts(row).contains(text)) {
                View v = id == 0 ? row : row.findViewById(id);
                System.out.println("click " + v + " " + v.hasOnClickListeners() + " " + v.performClick() + " " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() + " " + shadowOf((Activity) v.getContext()).peekNextStartedActivity() + v.getContext());
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in list");
    }

    static AbsListView list(Activity a, int id) {
        return (AbsListView) a.findViewById(id);
    }

    @Test
    public void explore() throws Exception {
        View home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab0").getView();
        AbsListView l = (AbsListView) home.findViewById(R.id.can_content_view);
        for (int i = 0; i < l.getAdapter().getCount(); i++) System.out.println(texts(l.getAdapter().getView(i, null, l)));
        clickRow(l, "王磊", R.id.ll_anxia);
        Activity d = next(main);
        AbsListView c = list(d, R.id.can_content_view);
        System.out.println("count " + c.getAdapter().getCount());
        for (int i = 0; i < c.getAdapter().getCount(); i++) System.out.println(texts(c.getAdapter().getView(i, null, c)));
        System.out.println(texts(d.getWindow().getDecorView()));
        ((CoachDetailActivity) d).onLoadMore();
        SystemClock.sleep(1100);
        settle();
        System.out.println("count " + c.getAdapter().getCount() + " toast " + toast());
    }
}
