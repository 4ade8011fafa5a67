package com.jalririo.yingyudiandu.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the running screens so that the word pages and the reading screens can be closed together.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();
    private final List<Activity> englishwordActivities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * The word-search screens, closed together when the word system is left.
     */
    public void addActivity_englishword(Activity activity) {
        englishwordActivities.add(activity);
    }

    /**
     * Leaves reading: finishes every open screen but the first, the home screen.
     */
    public void exit_read_english() {
        for (Activity activity : new ArrayList<>(activities.subList(1, activities.size()))) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        englishwordActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
