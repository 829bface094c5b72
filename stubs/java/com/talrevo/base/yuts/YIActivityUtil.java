// Stand-in for the YSky ad SDK's activity registry (not served): a real registry of live activities.
package com.talrevo.base.yuts;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class YIActivityUtil {
    private static final YIActivityUtil INSTANCE = new YIActivityUtil();

    private final List<Activity> activities = new ArrayList<>();

    private YIActivityUtil() {
    }

    public static YIActivityUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** The most recently registered activity of that class, or null. */
    public synchronized Activity getActivity(Class<?> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clazz) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Drops the activity from the registry and finishes it unless it is finishing already. */
    public synchronized void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
