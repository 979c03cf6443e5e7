package com.example.retrofitlibrary.networkapi.rxmanager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The app's stack of open screens.
 */
public class AppManager {

    /**
     * One instance, created with the class and shared by the whole app.
     */
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every open screen; each leaves the stack when it is destroyed.
     */
    public void finishAllActivity() {
        // Loops over a copy, so screens leaving the stack while the loop runs cannot disturb it.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Screens already finishing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
