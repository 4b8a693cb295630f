package com.evvomex.chessgame.networking;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evvomex.chessgame.ChessApplication;

/**
 * One process-wide Volley RequestQueue, made on first use from the application Context. The
 * methods are synchronized because IntentServices call them from their worker threads.
 */
public class VolleySingleton {

    private static VolleySingleton instance = null;
    private RequestQueue requestQueue;

    private VolleySingleton() {
    }

    public static synchronized VolleySingleton getInstance() {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ChessApplication.getAppContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
