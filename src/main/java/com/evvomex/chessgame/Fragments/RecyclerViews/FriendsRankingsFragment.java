/*
 * Shows a ranking of the signed-in user's friends, fetched from the server as a JSON array.
 * onCreate reads the user name from the session and takes the shared Volley queue. onCreateView
 * builds the list and its overlays and sends the first request, and a tap on the bad-connection
 * image sends it again. Each response is parsed into Ranking rows that replace the adapter's list,
 * and the parse step also picks the overlay to show: none, or the no-friends message, while a
 * network error shows the bad-connection message. onCreate must run before any request, since the
 * request reads the queue and the user name it sets.
 */
package com.evvomex.chessgame.Fragments.RecyclerViews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Adapters.AdapterRankings;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Ranking;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FriendsRankingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FriendsRankingsFragment extends Fragment implements AdapterRankings.RankingsClickListener {
    /**
     * Bound in onCreateView; like the other view fields it stays null until then, and the
     * visibility helpers test for that.
     */
    private RecyclerView RankingsRecyclerView;
    private ProgressDialog pDialog;
    private RequestQueue requestQueue;
    private AdapterRankings adapterRankings;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private VolleySingleton volleySingleton;
    /**
     * Replaced by a new list on each successful response rather than appended to.
     */
    ArrayList<Ranking>rankingArray = new ArrayList<>();
    private ImageLoader imageLoader;
    private String userName;
    private TextView NetworkUnavailableText;
    private TextView TapToRefreshText;
    private ImageView BadConnImage;
    private ImageView NoFriendsImage;

    ProgressBar RankingsProgress;
    public FriendsRankingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FriendsRankingsFragment.
     */
    public static FriendsRankingsFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle, so they are restored when the system
        // recreates the fragment; onCreate copies them into mParam1 and mParam2.
        FriendsRankingsFragment fragment = new FriendsRankingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static and independent of any instance; sendJsonRequest calls it with 10 and gets the
     * friends-rankings URL.
     */
    public static String getRequestURL(int amount) {
        // the amount is not used; the whole list is always requested
        return AppConfig.URL_FRIENDS_RANKINGS;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The user name is read once per fragment creation, so every request this instance makes
        // sends the same name.
        SessionManager session = new SessionManager(getActivity());
        userName = session.getUserName();
        // The queue is taken here, before onCreateView sends the first request, so sendJsonRequest
        // finds it already set.
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();

    }

    private void sendJsonRequest(){
        // POST with form parameters from getParams; the body is taken as a raw string and parsed
        // in onResponse.
        StringRequest request = new StringRequest(Request.Method.POST, getRequestURL(10), new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity, and parsing
                // may call getResources, which needs an attached fragment.
                if (!isAdded()) {
                    return;
                }
                rankingArray = parseJsonResponse(response);
                // Runs for every parsed result, so an empty or failed parse clears the previous
                // list.
                adapterRankings.setRankingsList(rankingArray);
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the overlays change; the list keeps whatever rows it already had.
                setBadConnectionImages();
            }
        }){
            @Override
            public Map<String, String> getParams(){
                // The server gets the tag "friendsrankings" and the session user name as myName.
                Map<String, String> params = new HashMap<>();
                params.put("tag", "friendsrankings");
                params.put("myName", userName);
                return params;
            }
        };
        requestQueue.add(request);
    }

    private ArrayList<Ranking> parseJsonResponse(String response) {
        ArrayList<Ranking> rankingArray = new ArrayList<>();
        // A null or empty body yields no rows and the no-friends message rather than the
        // bad-connection one.
        if (response == null || response.length() == 0){
            setNoFriendsVisibility();
            return rankingArray;
        }
        try {
            JSONArray responseArray = new JSONArray(response);
            // An empty array means no ranked friends; a non-empty one hides every overlay before
            // the loop adds its rows.
            if (responseArray.length() == 0){
                setNoFriendsVisibility();
            }
            else {
                hideExtras();
            }
            for(int i = 0; i<responseArray.length(); ++i) {
                JSONObject currentRanking = responseArray.getJSONObject(i);
                // Each element needs an integer PlayerRank, a name and an ELOScore; the rank is
                // turned into text, so 3 becomes "3".
                String PlayerRank = String.valueOf(currentRanking.getInt("PlayerRank"));
                String PlayerName = currentRanking.getString("name");
                String PlayerELO = currentRanking.getString("ELOScore");

                Ranking ranking = new Ranking();
                ranking.setPlayerELO(PlayerELO);
                ranking.setPlayerName(PlayerName);
                ranking.setPlayerRank(PlayerRank);
                rankingArray.add(ranking);

            }
        }catch (JSONException e) {
            // A bad body or a missing key ends the loop, and the rows read so far are kept: with
            // five elements and the third lacking "name", two rows come back and the no-friends
            // overlay shows over them.
            setNoFriendsVisibility();
        }
        return rankingArray;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rankingsRecycler = inflater.inflate(R.layout.global_rankings_fragment, container, false);
        RankingsRecyclerView = (RecyclerView) rankingsRecycler.findViewById(R.id.globalrankings);
        RankingsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter exists before sendJsonRequest is called below, so onResponse always has one
        // to fill.
        adapterRankings = new AdapterRankings(getActivity());
        adapterRankings.setClickListener(this);
        RankingsRecyclerView.setAdapter(adapterRankings);

        RankingsProgress = (ProgressBar) rankingsRecycler.findViewById(R.id.RankingsProgress);
        NetworkUnavailableText = (TextView) rankingsRecycler.findViewById(R.id.NetworkUnavailableText);
        TapToRefreshText = (TextView) rankingsRecycler.findViewById(R.id.TapToRefreshText);
        NoFriendsImage = (ImageView) rankingsRecycler.findViewById(R.id.no_friends_image);
        BadConnImage = (ImageView) rankingsRecycler.findViewById(R.id.bad_connection_image);
        // Retry path: show the spinner, then resend; the response or error handler replaces the
        // spinner.
        BadConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingImages();
                sendJsonRequest();
            }
        });
        // Fires each time the view is created, such as when the fragment comes back from the back
        // stack.
        sendJsonRequest();
        return rankingsRecycler;

    }

    @Override
    public void ItemClicked(View view, int position) {
        String str = Integer.toString(position);
    }

    /**
     * GONE removes the image from layout, while the other helpers use INVISIBLE and keep its
     * space. The guard tests only two views, which onCreateView binds together with the rest.
     */
    private void setLoadingImages() {
        if (BadConnImage != null && RankingsProgress != null) {
            BadConnImage.setVisibility(View.GONE);
            RankingsProgress.setVisibility(View.VISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaves NoFriendsImage as it was.
     */
    private void setBadConnectionImages() {
        if (BadConnImage != null && RankingsProgress != null) {
            BadConnImage.setVisibility(View.VISIBLE);
            RankingsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every overlay, the no-friends image included, so only the list shows.
     */
    private void hideExtras() {
        if (BadConnImage != null && RankingsProgress != null) {
            BadConnImage.setVisibility(View.INVISIBLE);
            NoFriendsImage.setVisibility(View.INVISIBLE);
            RankingsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reuses the network-error text views for the no-friends message by swapping their text; the
     * getResources calls here are why onResponse first checks isAdded.
     */
    private void setNoFriendsVisibility() {
        if (NoFriendsImage != null) {
            NoFriendsImage.setVisibility(View.VISIBLE);
            RankingsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setText(getResources().getString(R.string.have_no_friends));
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setText(getResources().getString(R.string.tap_to_invite_facebook_friends));
            TapToRefreshText.setVisibility(View.VISIBLE);
        }
    }
}
