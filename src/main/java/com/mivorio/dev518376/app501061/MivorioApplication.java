/*
 * Stores itself in a static field when created, so static helpers can reach the application; until
 * Application.onCreate runs, getInstance returns null.
 */
package com.mivorio.dev518376.app501061;

import android.app.Application;

/**
 * The app's Application; keeps the running instance for code that has no Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
