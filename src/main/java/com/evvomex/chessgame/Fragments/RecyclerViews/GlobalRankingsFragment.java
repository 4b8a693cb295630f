/*
 * Shows the global player ranking, fetched from the server as a JSON array. onCreate takes the
 * shared Volley queue. onCreateView builds the list and its overlays and sends the first request,
 * and tapping the bad-connection image shows the spinner and sends it again. Each response is
 * parsed into Ranking rows that replace the adapter's list. Parsing hides the overlays for a valid
 * array and shows the bad-connection message for an empty or unparseable body, as a network error
 * does. The request carries no user name.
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
 * Use the {@link GlobalRankingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GlobalRankingsFragment extends Fragment implements AdapterRankings.RankingsClickListener {
    /**
     * Bound in onCreateView, like the other view fields; the visibility helpers test for null
     * before touching them.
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
     * Replaced by a new list on each response.
     */
    ArrayList<Ranking>rankingArray = new ArrayList<>();
    private ImageLoader imageLoader;
    private TextView NetworkUnavailableText;
    private TextView TapToRefreshText;
    private ImageView BadConnImage;

    ProgressBar RankingsProgress;
    public GlobalRankingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GlobalRankingsFragment.
     */
    public static GlobalRankingsFragment newInstance(String param1, String param2) {
        // Both strings go in the arguments bundle, which the system restores on recreation;
        // onCreate copies them into mParam1 and mParam2.
        GlobalRankingsFragment fragment = new GlobalRankingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static; sendJsonRequest calls it with 10 and gets the global-rankings URL.
     */
    public static String getRequestURL(int amount) {
        // the amount is not used; the whole list is always requested
        return AppConfig.URL_GLOBAL_RANKINGS;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The queue is set here, before onCreateView sends the first request.
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();

    }

    private void sendJsonRequest(){
                // POST whose body is the single form parameter from getParams; the response is
                // taken as a raw string.
                StringRequest request = new StringRequest(Request.Method.POST, getRequestURL(10), new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // Parsing also sets the overlays, and the adapter always gets the result,
                        // so an empty or failed parse clears the old list.
                        rankingArray = parseJsonResponse(response);
                        adapterRankings.setRankingsList(rankingArray);
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the overlays change; rows already shown stay.
                        setBadConnectionImages();
                    }
                }){
                    @Override
                    public Map<String, String> getParams(){
                        Map<String, String> params = new HashMap<>();
                        // Only a tag is sent; unlike the friends ranking, no user name goes with
                        // it.
                        params.put("tag", "globalRankings");
                        return params;
                    }
                };
                requestQueue.add(request);
    }

    /**
     * A null or empty body returns an empty list and shows the bad-connection view. Once the body
     * parses as an array, all overlays hide, even for an empty array. A parse failure shows the
     * bad-connection view and returns the rows read so far.
     */
    private ArrayList<Ranking> parseJsonResponse(String response) {
        ArrayList<Ranking> rankingArray = new ArrayList<>();
        if (response == null || response.length() == 0){
            setBadConnectionImages();
            return rankingArray;
        }
        try {
            JSONArray responseArray = new JSONArray(response);
            hideExtras();
            for(int i = 0; i<responseArray.length(); ++i) {
                JSONObject currentRanking = responseArray.getJSONObject(i);
                // getInt throws if PlayerRank is missing or not numeric; the rank becomes text, so
                // 12 becomes "12".
                String PlayerRank = String.valueOf(currentRanking.getInt("PlayerRank"));
                String PlayerName = currentRanking.getString("name");
                // getString also accepts a number and returns its text, so 1500 becomes "1500".
                String PlayerELO = currentRanking.getString("ELOScore");

                Ranking ranking = new Ranking();
                ranking.setPlayerELO(PlayerELO);
                ranking.setPlayerName(PlayerName);
                ranking.setPlayerRank(PlayerRank);
                rankingArray.add(ranking);

            }
        }catch (JSONException e) {
            setBadConnectionImages();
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
        // The adapter is created before the first request below, so onResponse has one to fill.
        adapterRankings = new AdapterRankings(getActivity());
        adapterRankings.setClickListener(this);
        RankingsRecyclerView.setAdapter(adapterRankings);

        RankingsProgress = (ProgressBar) rankingsRecycler.findViewById(R.id.RankingsProgress);
        NetworkUnavailableText = (TextView) rankingsRecycler.findViewById(R.id.NetworkUnavailableText);
        TapToRefreshText = (TextView) rankingsRecycler.findViewById(R.id.TapToRefreshText);
        BadConnImage = (ImageView) rankingsRecycler.findViewById(R.id.bad_connection_image);
        // Retry path; the spinner shows until a handler replaces it.
        BadConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingImages();
                sendJsonRequest();
            }
        });
        // Runs every time the view is created, including a return from the back stack.
        sendJsonRequest();
        return rankingsRecycler;

    }

    @Override
    public void ItemClicked(View view, int position) {
        String str = Integer.toString(position);
    }

    /**
     * GONE removes the image from layout; the guard checks two views, which onCreateView binds
     * together with the rest.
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
     * Shown both for network errors and for bodies that are empty or not valid JSON.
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
     * Clears all overlays so only the list shows, even when the array was empty.
     */
    private void hideExtras() {
        if (BadConnImage != null && RankingsProgress != null) {
            BadConnImage.setVisibility(View.INVISIBLE);
            RankingsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

}
