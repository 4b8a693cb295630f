/*
 * Sends a form-encoded POST through a shared Volley queue and returns the string reply or the
 * error through a callback. An instance built with the four views also switches them to a
 * bad-connection state on error, hiding the progress bar. The no-argument instance only forwards
 * the error. Parameters are paired by index from two arrays when Volley builds the request body.
 */
package com.evvomex.chessgame.networking;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class StringRequester {

    /**
     * Set only by the view-taking constructor, and checked on error to decide whether the views
     * change.
     */
    private boolean InRecycler = false;
    private ImageView BadConnImage;
    private ProgressBar LoadingProgress;
    private TextView BadConnText;
    private TextView TapToRefreshText;

    public StringRequester() {
        // Details are needed only when called in RecyclerView
        // Exists for non-RecyclerView contexts
    }

    public StringRequester (ImageView BadConnImage, ProgressBar LoadingProgress, TextView BadConnText, TextView TapToRefreshText) {
        InRecycler = true;
        this.BadConnImage = BadConnImage;
        this.LoadingProgress = LoadingProgress;
        this.BadConnText = BadConnText;
        this.TapToRefreshText = TapToRefreshText;
    }

    public interface VolleyCallback {
        void onSuccess(String result);

        /**
         * The default does nothing, so callers that care only about success need to implement
         * onSuccess alone.
         */
        default void onError(VolleyError error) {
        }
    }

    /**
     * paramNames[k] is the key for paramList[k]. paramNames must be at least as long as paramList
     * or getParams throws ArrayIndexOutOfBoundsException. A repeated name keeps the later value.
     */
    public void VolleyRequest(final String[] paramList, final String[] paramNames, final VolleyCallback volleyCallback, final String URL) {

        final String genericStringResponse = "StringResponse";

        StringRequest genericStringRequest = new StringRequest(Request.Method.POST, URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    volleyCallback.onSuccess(response);
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only an instance built with views shows the bad-connection state; every
                    // caller's callback hears of the error.
                    if (InRecycler) {
                        if (BadConnImage != null && LoadingProgress != null) { // Only apply changes if the views still exist
                            BadConnImage.setVisibility(View.VISIBLE);
                            LoadingProgress.setVisibility(View.INVISIBLE);
                            BadConnText.setVisibility(View.VISIBLE);
                            TapToRefreshText.setVisibility(View.VISIBLE);
                        }
                    }
                    volleyCallback.onError(error);
                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    // Built again each time Volley asks for the body.
                    Map<String, String> params = new HashMap<>();

                    for (int k = 0; k < paramList.length; k++) {
                        params.put(paramNames[k], paramList[k]);
                    }

                    return params;
                }
            };

        // Queues the request, so this method returns before either listener runs. The reply
        // arrives later through the listeners above.
        VolleySingleton.getInstance().addToRequestQueue(genericStringRequest, genericStringResponse);

    }

}
