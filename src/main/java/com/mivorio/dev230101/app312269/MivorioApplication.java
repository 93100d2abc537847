/*
 * Keeps the application context in a static field once onCreate runs, so getAppContext returns
 * null until then.
 */
package com.mivorio.dev230101.app312269;

import android.app.Application;
import android.content.Context;

public class MivorioApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
