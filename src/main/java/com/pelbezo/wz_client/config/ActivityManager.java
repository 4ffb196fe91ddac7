/*
 * Keeps one shared list of open activities so they can be finished all at once or by exact class;
 * getInstance creates the single instance on first use, under a lock.
 */
package com.pelbezo.wz_client.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities pushed here are finished together by popAllActivity, or by class with closeActivity.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popAllActivity() {
        for (Activity a : activities) {
            a.finish();
        }
        activities.clear();
    }

    public void closeActivity(Class<?> cls) {
        // Walking from the end lets remove(i) drop items without skipping the next one; only an
        // exact class match counts, not a subclass.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                activities.remove(i).finish();
            }
        }
    }
}
