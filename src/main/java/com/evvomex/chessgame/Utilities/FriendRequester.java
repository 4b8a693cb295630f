package com.evvomex.chessgame.Utilities;

import android.app.Activity;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a friend request by name to URL_FRIENDREQUEST_QUEUE and toasts the server's reply. The
 * server answers {"Result": int, "Message": text}; Result 1 means the request was sent.
 */
public class FriendRequester {

    /**
     * Kept for resources and toasts, because a fragment that started the request may be detached
     * before the reply arrives.
     */
    private Activity activity;

    public FriendRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * With lockButton true the button belongs to one person: on success it is relabelled "sent"
     * and loses its listener so the request can't be sent twice. With false (the add-friend
     * dialog's generic send button) the button is left as it is.
     */
    public void addToFriendRequestQueue(final String requesterName, final String targetName, final Button button, final boolean lockButton) {
        StringRequest friendRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FRIENDREQUEST_QUEUE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            int result = responseObject.getInt("Result");
                            Message.message(activity, responseObject.getString("Message"));
                            if (result == 1 && lockButton) {
                                button.setText(activity.getResources().getString(R.string.friend_request_sent));
                                button.setOnClickListener(null);
                            }
                        } catch (JSONException e) {
                            // Not the expected JSON: show the body as it came.
                            Message.message(activity, response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message.message(activity, activity.getResources().getString(R.string.error));
            }
        }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "friendRequest");
                params.put("friendRequester", requesterName);
                params.put("targetFriend", targetName);
                return params;
            }
        };
        VolleySingleton.getInstance().addToRequestQueue(friendRequest, "friendRequest");
    }
}
