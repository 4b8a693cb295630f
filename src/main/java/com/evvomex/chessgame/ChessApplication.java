package com.evvomex.chessgame;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (manifest: .ChessApplication). Keeps the application Context in a static
 * field so code without a Context of its own (VolleySingleton) can reach one.
 */
public class ChessApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service is created, so the field is set
        // before the first caller reads it.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
