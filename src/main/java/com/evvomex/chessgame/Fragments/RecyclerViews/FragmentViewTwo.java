/*
 * Loads the signed-in user's finished games from the server with a Volley POST and turns the JSON
 * reply into Game objects seen from that user's side. The list is then handed to an
 * AdapterGamesFinished inside a RecyclerView. onCreate reads the user ID from the session and gets
 * the shared request queue. onCreateView must then find every status view and wire the adapter
 * before the first request, because both response listeners change those views. A failed request
 * shows a tap-to-retry image that sends the request again; tapping a row opens the chessboard
 * activity, and a rematch tap opens a dialog on the back stack.
 */
package com.evvomex.chessgame.Fragments.RecyclerViews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.evvomex.chessgame.Adapters.AdapterGamesFinished;
import com.evvomex.chessgame.Fragments.RematchGameDialogFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Game;
import com.evvomex.chessgame.Pages.GamesListPage;
import com.evvomex.chessgame.Pages.chessboard;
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
 * Implements both adapter callbacks, so the adapter sends row taps to ItemClicked and rematch taps
 * to RematchClicked.
 */
public class FragmentViewTwo extends Fragment implements AdapterGamesFinished.ClickListener, AdapterGamesFinished.RematchClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Replaced as a whole by each successful response, then handed to the adapter.
     */
    ArrayList<Game> gameArray = new ArrayList<>();
    private RecyclerView Games;
    private String userID;
    private ImageLoader imageLoader;

    private ProgressDialog pDialog;
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    private ImageView emptyBoard;
    private ImageView BadConnImage;
    ProgressBar GamesProgress;
    private TextView TapToRefreshText;
    private TextView NetworkUnavailableText;
    private AdapterGamesFinished adapterGames;
    private JSONObject postItems;
    private View emptyMessage;
    SwipeRefreshLayout FinishedGamesRefreshLayout;
    /**
     * Counts rematch dialogs opened from this fragment and is passed to each new dialog.
     */
    int mStackLevel;
    long endTime;
    long lastMoveTime;
    /**
     * Working value reused by parseJsonResponse for each game; it holds only the value set for the
     * last game parsed.
     */
    boolean isWhitePlayer;

    /**
     * Besides packing the two parameters into the arguments Bundle, this sets the static
     * GamesListPage.activeFragment to 2 at creation time.
     */
    public static FragmentViewTwo newInstance(String param1, String param2) {
        FragmentViewTwo fragment = new FragmentViewTwo();
        GamesListPage.activeFragment = 2;

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public FragmentViewTwo() {

    }

    /**
     * Returns AppConfig.URL_GAMES_FINISHED for every value of limit.
     */
    public static String getRequestURL(int limit){
        return AppConfig.URL_GAMES_FINISHED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user ID must be read here, before onCreateView sends the first request, because
        // getParams posts it.
        SessionManager sessManager = new SessionManager(getActivity());
        userID = sessManager.getUserID();

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The queue is fetched once, and every request from this fragment goes through it.
        volleySingleton = volleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
    }

    /**
     * Posts the form fields tag=gamesList and userID, and Volley runs the listeners on the main
     * thread. On success the spinner and error image are hidden, and the view shows either the
     * list or the empty-board message. On failure the error listener switches to the retry views.
     */
    private void sendJsonRequest() {

        StringRequest request = new StringRequest(Request.Method.POST, getRequestURL(10), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GamesProgress.setVisibility(View.INVISIBLE);
                BadConnImage.setVisibility(View.GONE);
                gameArray = parseJsonResponse(response);
                // An empty result covers a reply with no games, a blank body, and a reply that
                // failed to parse before its first game.
                if(gameArray.isEmpty()){
                    Games.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyBoard.setVisibility(View.VISIBLE);
                }
                else{
                    Games.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    emptyBoard.setVisibility(View.INVISIBLE);
                }
                // The adapter receives the list even when it is empty, so rows from an earlier
                // load are replaced.
                adapterGames.setGamesList(gameArray);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setBadConnectionImages();
            }
        })
        {
            @Override
            public Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("tag", "gamesList");
                params.put("userID", userID);
                return params;
            }
        };
        requestQueue.add(request);
    }


    /**
     * Returns an empty list for a null or empty response. On a JSONException it logs and returns
     * the games parsed before the bad entry, so one malformed game cuts the list short rather than
     * emptying it.
     */
    private ArrayList<Game> parseJsonResponse(String response) {

        ArrayList<Game> gameArray = new ArrayList<>();

        if (response != null && response.length() > 0) {
            try {
                JSONArray responseObject = new JSONArray(response);
                // Runs once the body parses as a JSON array, even an empty one, and clears the
                // spinner and network-error text.
                hideExtras();
                for (int i = 0; i < responseObject.length(); i++) {
                    JSONObject currGame = responseObject.getJSONObject(i);

                    String opponentID = currGame.getString("user1ID");
                    String opponentName = currGame.getString("user1Name");

                    int gameStatus = currGame.getInt("gameStatus");

                    int opponentELO = currGame.getInt("user1EndingELO");
                    int gameType = currGame.getInt("gameType");


                    // Each record names two players. If user1 is the signed-in user, the opponent
                    // fields come from user2 and the user plays white. For example, with user1ID
                    // "7" and userID "7", opponentName becomes user2Name and isWhitePlayer becomes
                    // true. Otherwise user1 is the opponent and isWhitePlayer is false.
                    if (opponentID.equals(userID)) {
                        opponentID = currGame.getString("user2ID");
                        opponentName = currGame.getString("user2Name");
                        opponentELO = currGame.getInt("user2EndingELO");
                        isWhitePlayer = true;
                    }
                    else{
                        isWhitePlayer = false;
                    }

                    int gameID = currGame.getInt("GameID");

                    Game game = new Game();
                    game.setOpponent(opponentName);
                    game.setID(gameID);
                    game.setIsWhitePlayer(isWhitePlayer);
                    game.setGameStatus(gameStatus);
                    game.setEndTime(endTime);
                    game.setOpponentID(opponentID);
                    game.setOpponentELO(opponentELO);
                    game.setGameType(gameType);
                    gameArray.add(game);

                }   //for loop ends
            }

            catch (JSONException e) {
                Log.d("jsonException", this.getResources().getString(R.string.error));
            }

        } //null check ends

        return gameArray;
    }//parseJSONresponse ends

    /**
     * Every field the listeners and helper methods touch is assigned here before sendJsonRequest
     * at the end starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View gameRecycler = inflater.inflate(R.layout.fragment_view_two, container, false);
        // lookup the recyclerview in activity layout
        Games = (RecyclerView) gameRecycler.findViewById(R.id.games);
        emptyMessage = gameRecycler.findViewById(R.id.empty_view);
        // set the layout manager
        Games.setLayoutManager(new LinearLayoutManager(getActivity()));
        // create adapter
        adapterGames = new AdapterGamesFinished(getActivity());
        //add click listeners
        adapterGames.setClickListener(this);
        adapterGames.setRematchClickListener(this);
        // attach the adapter to recyclerview
        Games.setAdapter(adapterGames);

        //initialize views
        emptyBoard = (ImageView) gameRecycler.findViewById(R.id.emptyboard);
        GamesProgress = (ProgressBar) gameRecycler.findViewById(R.id.GamesProgress);
        NetworkUnavailableText = (TextView) gameRecycler.findViewById(R.id.NetworkUnavailableText);
        TapToRefreshText = (TextView) gameRecycler.findViewById(R.id.TapToRefreshText);
        BadConnImage = (ImageView) gameRecycler.findViewById(R.id.bad_connection_image);
        // The bad-connection image doubles as the retry button: it switches back to the spinner
        // and sends the request again.
        BadConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingImages();
                sendJsonRequest();
            }
        });
        sendJsonRequest();
        return gameRecycler;
    }

    /**
     * Changes the error state into the loading state. The null check skips the change if the views
     * have not been found yet.
     */
    private void setLoadingImages() {
        if (BadConnImage != null && GamesProgress != null) {
            BadConnImage.setVisibility(View.GONE);
            GamesProgress.setVisibility(View.VISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    private void setBadConnectionImages() {
        if (BadConnImage != null && GamesProgress != null) {
            BadConnImage.setVisibility(View.VISIBLE);
            GamesProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setBadConnectionImages, this hides the empty-board image along with the spinner and
     * both network-error texts.
     */
    private void hideExtras(){
        if (emptyBoard != null && GamesProgress != null) {
            emptyBoard.setVisibility(View.INVISIBLE);
            GamesProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Packs the tapped game into extras for the chessboard activity. The key strings, including
     * "isWhitePlayer?", must match what that activity reads.
     */
    @Override
    public void ItemClicked(View view, int position, int gameid, String opponentname, boolean isWhitePlayer, int gameStatus, String opponentID, int gameType) {
        String pos = Integer.toString(position);
        Intent goToGame = new Intent(getActivity(), chessboard.class);

        Bundle gameIDBundle = new Bundle();

        gameIDBundle.putInt("GameID", gameid);
        gameIDBundle.putString("opponentName", opponentname);
        gameIDBundle.putBoolean("isWhitePlayer?", isWhitePlayer);
        gameIDBundle.putInt("gameStatus", gameStatus);
        gameIDBundle.putString("opponentID", opponentID);
        gameIDBundle.putInt("gameType", gameType);
        goToGame.putExtras(gameIDBundle);
        startActivity(goToGame);
    }

    /**
     * Each rematch dialog gets a higher stack level. Adding its transaction to the back stack lets
     * Back dismiss it.
     */
    @Override
    public void RematchClicked(View view, int position, String opponentname) {
        mStackLevel++;
        // show the rematch dialog in its own back-stacked transaction
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        DialogFragment newFragment = RematchGameDialogFragment.newInstance(mStackLevel, opponentname);
        newFragment.show(ft, "NewGameDialog");
    }

    /**
     * The isShowing checks keep repeated calls from showing an already visible dialog or
     * dismissing a closed one.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
