/*
 * Shows the user's active friend game requests in a fixed-size dialog without a title bar. On view
 * creation it posts the session's user name to the active-requests endpoint through the shared
 * VolleySingleton queue. The response is parsed into SpecificGameRequest objects, with the move
 * time and clock type turned into display strings, and the list is handed to AdapterGameRequests.
 * An empty result swaps the list for an empty message, and failures are reported as toasts chosen
 * by Volley error type.
 */
package com.evvomex.chessgame.Fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Adapters.AdapterGameRequests;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.SpecificGameRequest;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRequestsDialogFragment extends DialogFragment {
    /**
     * Built in onCreateView and given a new list by each successful response.
     */
    AdapterGameRequests adapterGameRequests;
    RecyclerView gameRequestRecycler;
    /**
     * Replaced by every successful response.
     */
    ArrayList<SpecificGameRequest> gameRequestsArray;
    String userName;
    int mStackLevel;
    ProgressBar gameRequestProgress;
    TextView emptyMessage;
    /**
     * Scratch label rewritten for each parsed request before being copied into that request.
     */
    private String clockTypeString;
    TextView gameTitle;

    /**
     * Returns a fragment with no arguments; stackId is not stored.
     */
    public static GameRequestsDialogFragment newInstance(int stackId) {
        return new GameRequestsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fixed pixel sizes taken from dimension resources and applied on every resume, so the
        // size holds whenever the dialog returns to the foreground.
        int width = getResources().getDimensionPixelSize(R.dimen.gameRequestsWidth);
        int height = getResources().getDimensionPixelSize(R.dimen.gameRequestsHeight);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which happens after onCreateView returns;
        // requesting a window feature after content has been added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_game_requests, container, false);
        emptyMessage = (TextView) v.findViewById(R.id.empty_view);
        gameRequestRecycler = (RecyclerView) v.findViewById(R.id.friendGameList);
        gameRequestRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterGameRequests = new AdapterGameRequests(getActivity());
        gameRequestRecycler.setAdapter(adapterGameRequests);

        // set loading progress
        gameRequestProgress = (ProgressBar) v.findViewById(R.id.friendGame_progress_bar);
        gameRequestProgress.setVisibility(View.VISIBLE);

        // gets user name
        SessionManager session = new SessionManager(getActivity());
        // Read here, before getGameRequests, because getParams sends it when the request goes out.
        userName = session.getUserName();

        getGameRequests();
        return v;
    }

    /**
     * Posts the user name; both listeners run later, possibly after the dialog has gone.
     */
    private void getGameRequests() {
        String retrieveGameRequests = "retrieve_friendGameRequests";
        StringRequest retrieveActiveGameRequests = new StringRequest(Request.Method.POST, AppConfig.URL_GETACTIVEGAMEREQUESTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response can arrive after the fragment is detached, when getActivity and
                // getResources are no longer usable, so such responses are dropped.
                if (!isAdded()) {
                    return;
                }
                // parsing into array list of custom objects
                gameRequestsArray = parseGameArrayResponse(response);
                // Example: a body of "[]" parses to an empty list, so the list is hidden and the
                // empty message is shown.
                if (gameRequestsArray.isEmpty()) {
                    gameRequestRecycler.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                }
                else {
                    gameRequestRecycler.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                }
                // passes to custom adapter
                adapterGameRequests.setGameRequestsList(gameRequestsArray);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // before the NetworkError branch. Error types that match no branch show no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), "volleyerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "authfailureerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "servererror", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "networkerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), "parseerror", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String,String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userName", userName);
                return params;
            }
        };
        // Queued under the "retrieve_friendGameRequests" tag in the singleton's queue.
        VolleySingleton.getInstance().addToRequestQueue(retrieveActiveGameRequests, retrieveGameRequests);
    }

    /**
     * Parses a JSON array body into requests. Null or empty input gives an empty list; a
     * JSONException keeps the requests parsed before it and logs an error.
     */
    private ArrayList<SpecificGameRequest> parseGameArrayResponse(String response) {
        ArrayList<SpecificGameRequest> gameRequestsArray = new ArrayList<>();
        JSONArray responseObject;

        if (response != null && response.length() > 0) {
            try {
                responseObject = new JSONArray(response);
                for (int i = 0; i < responseObject.length(); i++) {
                    JSONObject currRequest = responseObject.getJSONObject(i);
                    // extracts string then converts it to time structure in seconds
                    int moveTime = Integer.valueOf(currRequest.getString("moveTime"));
                    String moveTimeString = translateMoveTime(moveTime);
                    String requesterName = currRequest.getString("name");
                    String requesterElo = currRequest.getString("elo");
                    String requestID = currRequest.getString("requestID");
                    int clockType = Integer.valueOf(currRequest.getString ("clockType"));
                    // Clock type 0 gives the correspondence label; any other value gives the
                    // real-time label.
                    if (clockType == 0) {
                        clockTypeString = getResources().getString(R.string.correspondence_game);
                    } else {
                        clockTypeString = getResources().getString(R.string.realtime_game);
                    }
                    SpecificGameRequest specificGameRequest = new SpecificGameRequest();
                    specificGameRequest.setMoveTime(moveTimeString);
                    specificGameRequest.setRequesterName(requesterName);
                    specificGameRequest.setRequesterElo(requesterElo);
                    specificGameRequest.setRequestID(requestID);
                    specificGameRequest.setClockType(clockTypeString);
                    gameRequestsArray.add(specificGameRequest);
                }
            } catch (JSONException e) {
                Log.d("jsonException", getActivity().getResources().getString(R.string.error));
            }
        }
        // Runs whether parsing succeeded, failed or had no input, so the spinner stops for every
        // response that reaches this method.
        gameRequestProgress.setVisibility(View.INVISIBLE);
        return gameRequestsArray;
    }

    /**
     * Maps a move time in seconds to its display string. Only the ten listed values have labels,
     * and anything else gets the error string.
     */
    private String translateMoveTime(int moveTime) {
        Resources res = getResources();

        String moveTimeString;
        switch (moveTime) {
            // 259200 s is 3 × 86400, three days, and 18000 s is five hours. Example: 7200 is not
            // listed, so it falls through to the default.
            case 259200:
                moveTimeString = res.getString(R.string.three_days);
                break;
            case 86400:
                moveTimeString = res.getString(R.string.one_day);
                break;
            case 18000:
                moveTimeString = res.getString(R.string.five_hours);
                break;
            case 3600:
                moveTimeString = res.getString(R.string.one_hour);
                break;
            case 1800:
                moveTimeString = res.getString(R.string.thirty_minutes);
                break;
            case 1200:
                moveTimeString = res.getString(R.string.twenty_minutes);
                break;
            case 600:
                moveTimeString = res.getString(R.string.ten_minutes);
                break;
            case 300:
                moveTimeString = res.getString(R.string.five_minutes);
                break;
            case 120:
                moveTimeString = res.getString(R.string.two_minutes);
                break;
            case 60:
                moveTimeString = res.getString(R.string.one_minute);
                break;
            default:
                moveTimeString = res.getString(R.string.error);
        }
        return moveTimeString;
    }
}
