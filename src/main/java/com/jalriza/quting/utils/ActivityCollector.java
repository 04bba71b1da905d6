/*
 * Keeps a static LinkedHashMap from each open activity to its class. Activities are added and
 * removed through addActivity and removeActivity, and isActivityExist asks about a class.
 * removeAllActivity finishes every listed activity in the order they were added. Each activity
 * stays referenced until it is removed or the map is cleared.
 */
package com.jalriza.quting.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the open activities, so the app can ask whether a screen is open or close them all.
 */
public class ActivityCollector {

    private static final Map<Activity, Class<?>> activities = new LinkedHashMap<>();

    public static void addActivity(Activity activity, Class<?> cls) {
        activities.put(activity, cls);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static boolean isActivityExist(Class<?> cls) {
        for (Map.Entry<Activity, Class<?>> entry : activities.entrySet()) {
            // Matches the exact class only, not subclasses, and ignores activities already
            // finishing.
            if (entry.getValue() == cls && !entry.getKey().isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static void removeAllActivity() {
        // A copy of the keys is iterated so that changes to the map during finish cannot break the
        // loop.
        for (Activity activity : new ArrayList<>(activities.keySet())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
