package com.priberix.its.angle.or.directi.host;

import android.app.Application;

import app.cards.table.BuildConfig;
import app.core.threading.ThreadingGlobals;

/**
 * The app's Application; asset readers reach the assets through ThreadingGlobals.context.
 */
public class HostApplication extends Application {
    private static HostApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ThreadingGlobals.context = this;
    }

    /**
     * The running Application, or null before onCreate.
     */
    public static HostApplication getInstance() {
        return instance;
    }

    /**
     * The key of the app-info key cache: the app token from the build configuration, as it is.
     */
    public static String getKey() {
        return BuildConfig.CONFIG_TOKEN;
    }
}
