/*
 * A static map from pageId to activity. Adding an id again replaces the earlier entry. Removing
 * ids drops their entries and finishes each activity that is not already finishing.
 */
package com.garrivo.jsmodel;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages opened with a pageId, so closeMoreViewController can finish them by id.
 */
public class MNActivityCollector {
    private static Map<String, Activity> activities = new HashMap<>();

    public static void addActivity(String pageId, Activity activity) {
        activities.put(pageId, activity);
    }

    public static void removeActivitiesByIds(List<String> ids) {
        for (String id : ids) {
            // remove returns null for an unknown id, so that id is skipped.
            Activity activity = activities.remove(id);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
