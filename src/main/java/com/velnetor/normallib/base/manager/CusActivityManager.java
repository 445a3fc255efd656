package com.velnetor.normallib.base.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The library's open screens, so one step can reach an earlier one (to refresh or close it). */
public class CusActivityManager {

    private static final CusActivityManager INSTANCE = new CusActivityManager();
    /**
     * A screen stays here until removeActivity runs for it, finished or not.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static CusActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding the same screen twice keeps two entries; removeActivity drops one.
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The most recently opened screen of that class still open, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Activity> T findActivity(Class<T> type) {
        // Walks from the end, so the newest match wins.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // The class must match exactly: a subclass does not count. Finishing screens are
            // skipped.
            if (activity.getClass() == type && !activity.isFinishing()) {
                return (T) activity;
            }
        }
        return null;
    }
}
