/*
 * Loads the signed-in user's games in progress from the server and lists them in a RecyclerView
 * through AdapterGames, with an empty-state view and a tap-to-retry image when the request fails.
 * sendJsonRequest posts the user id, times the round trip and passes the reply to
 * parseJsonResponse. That method builds Game objects plus a countdown timer for each clocked game,
 * takes the latency off the clocks, and resets the adapter's timers before the list is handed
 * over. The list reloads when the view is created, when the retry image is tapped, when
 * PushReceiver gets a local broadcast, and on resume after onPause cancelled the timers. Tapping a
 * game opens the chessboard activity with that game's details as intent extras.
 */
package com.evvomex.chessgame.Fragments.RecyclerViews;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.evvomex.chessgame.Adapters.AdapterGames;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Game;
import com.evvomex.chessgame.Pages.GamesListPage;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.DynamicCountDownTimer;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing the user's games in progress.
 * Use the {@link FragmentViewOne#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentViewOne extends Fragment implements AdapterGames.ClickListener{
    /**
     * Keys for the two strings newInstance stores in the arguments bundle; onCreate reads them
     * back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String userID;
    private ProgressDialog pDialog;

    ProgressBar GamesProgress;

    private String mParam1;
    private String mParam2;

    private RequestQueue requestQueue;
    private JSONObject postItems;
    private ImageLoader imageLoader;
    private AdapterGames adapterGames;

    private RecyclerView GamesRecycler;
    private View emptyMessage;
    private ImageView EmptyBoard;

    private TextView NetworkUnavailableText;
    private TextView TapToRefreshText;
    private ImageView BadConnImage;

    private VolleySingleton volleySingleton;
    /**
     * Wall-clock times in milliseconds around a request; their difference becomes requestLatency,
     * which is subtracted from each game's clock.
     */
    private double startRequestTime;
    private double endRequestTime;
    private double requestLatency;

    long lastMoveTime;
    long endTime;
    long timeSinceCalculatingTimeInDB;
    /**
     * Replaced by the list parsed from each response.
     */
    ArrayList<Game> gameArray = new ArrayList<>();

    /**
     * Reused on every pass of the parse loop, so after parsing it only holds the value for the
     * last game.
     */
    boolean isWhitePlayer;
    boolean displayEmptyMessage;
    /**
     * Set by onPause so that onResume knows the adapter's timers have stopped and the list must be
     * fetched again.
     */
    boolean timersCancelled;

    PushReceiver mPushReceiver;
    SwipeRefreshLayout ActiveGamesRefreshLayout;
    /**
     * Local broadcasts with this action make PushReceiver reload the list.
     */
    public final IntentFilter pushIntentFilter = new IntentFilter("com.evvomex.android.chessgame.PUSHINLIST");

    public FragmentViewOne() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentViewOne.
     */
    public static FragmentViewOne newInstance(String param1, String param2) {
        FragmentViewOne fragment = new FragmentViewOne();
        // Creating the fragment also records, in a static field of the list page, that this
        // fragment is the active one.
        GamesListPage.activeFragment = 1;
        Bundle args = new Bundle();

        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every fragmentType gives the games-in-progress URL; sendJsonRequest passes 10, which takes
     * the default branch.
     */
    public static String getRequestURL(int fragmentType) {

        String URL;
        switch (fragmentType) {
            case 1:
                URL = AppConfig.URL_GAMES_IN_PROGRESS;
                break;
            default:
                URL = AppConfig.URL_GAMES_IN_PROGRESS;
        }
        return URL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user id is read once and sent with every request; parseJsonResponse also compares it
        // to decide which player is the opponent.
        SessionManager sessManager = new SessionManager(getActivity());
        userID = sessManager.getUserID();

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Requests go onto the shared queue from the singleton rather than onto a queue owned by
        // this fragment.
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();

        // Created once here; onResume registers it and onPause unregisters it, so only a visible
        // list reacts to broadcasts.
        mPushReceiver = new PushReceiver();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause (and onDestroy).
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPushReceiver, pushIntentFilter);
        // The timers onPause cancelled start again from a fresh list, whose clocks allow for the
        // time spent away.
        if (timersCancelled) {
            sendJsonRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPushReceiver);
    }

    public void sendJsonRequest() {
        // The start time is taken before the request is queued, so the measured latency includes
        // time spent waiting in the queue as well as the round trip.
        startRequestTime = System.currentTimeMillis();
        StringRequest gameRequest = new StringRequest(Request.Method.POST, getRequestURL(10),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Any reply, even an empty array, clears the spinner and the retry image.
                        GamesProgress.setVisibility(View.GONE);
                        BadConnImage.setVisibility(View.GONE);

                        endRequestTime = System.currentTimeMillis();
                        // Must be set before parseJsonResponse runs, because that method reads
                        // this field to shorten each clock; sent at 1000 and answered at 1350
                        // gives 350 ms.
                        requestLatency = endRequestTime - startRequestTime;
                        gameArray = parseJsonResponse(response);

                        // An empty list shows the empty-board image and message; this includes a
                        // reply that failed to parse before any game was read.
                        if (gameArray.isEmpty() == true) {
                            EmptyBoard.setVisibility(View.VISIBLE);
                            emptyMessage.setVisibility(View.VISIBLE);
                        } else {
                            emptyMessage.setVisibility(View.GONE);
                            EmptyBoard.setVisibility(View.GONE);
                        }

                        // The adapter receives the same latency along with the new list.
                        adapterGames.setGamesList(gameArray, requestLatency);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, network or server, swaps the spinner for the retry image and
                // its messages; the old list stays in the adapter.
                setBadConnectionImages();
            }
        }) {
            @Override
            public Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("tag", "gamesList");
                params.put("userID", userID);

                return params;
            }
        };

        // Add the request to the RequestQueue.
        requestQueue.add(gameRequest);
    }

    /**
     * Turns a JSON array of game objects into Game models, building countdown timers alongside
     * them. A JSONException ends the loop, keeping the games parsed before the bad entry. The
     * adapter's timers are always cancelled, its view holders cleared and the new timers set, so
     * the adapter from onCreateView must exist before the first reply arrives.
     */
    private ArrayList<Game> parseJsonResponse(String response) {
        ArrayList<Game> gameArray = new ArrayList<>();
        ArrayList<DynamicCountDownTimer> dynamicCountDownTimers = new ArrayList<>();

        if(response != null && response.length()>0) {
            try {
                JSONArray responseObject = new JSONArray(response);
                String opponentName;
                String opponentID;
                int opponentELO;

                for (int gameIndex = 0; gameIndex < responseObject.length(); gameIndex++) {
                    JSONObject currGame = responseObject.getJSONObject(gameIndex);

                    // moveLength comes as a string and is converted here; the other numbers are
                    // read directly as JSON numbers.
                    int moveLength = Integer.valueOf(currGame.getString("moveLength"));
                    int moveCount = currGame.getInt("moveCount");
                    String ltime = currGame.getString("lastMoveTime");
                    String ctime = currGame.getString("creationTime");
                    opponentID = currGame.getString("user1ID");
                    opponentName = currGame.getString("user1Name");
                    opponentELO = currGame.getInt("user1StartingELO");
                    int gameStatus = currGame.getInt("gameStatus");
                    int gameType = currGame.getInt("gameType");
                    int clockType = currGame.getInt("clockType");
                    double p1ReferenceTime = currGame.getDouble("p1ReferenceTime");
                    double p2ReferenceTime = currGame.getDouble("p2ReferenceTime");

                    double timeRemaining = 0;
                    // Only clock type 0 reads timeRemaining; other types keep 0 here and count
                    // down from the reference times instead.
                    if (clockType == 0) {
                        timeRemaining = currGame.getDouble("timeRemaining");
                    }
                    // Converts seconds to milliseconds less latency: 90 s with 250 ms latency
                    // gives 89750 ms.
                    long timeRemainingValue = (long) (timeRemaining * 1000 - requestLatency);

                    // user1 is taken as the opponent unless that id is the signed-in user; then
                    // user2's details are used instead and the user is marked as white.
                    if (opponentID.equals(userID)) {
                        opponentName = currGame.getString("user2Name");
                        opponentID = currGame.getString("user2ID");
                        opponentELO = currGame.getInt("user2StartingELO");
                        isWhitePlayer = true;
                    } else {
                        isWhitePlayer = false;
                    }

                    int gameID = currGame.getInt("GameID");

                    long p1ReferenceMillis;
                    long p2ReferenceMillis;
                    // Before two moves have been made, the reference times are used as sent,
                    // without the latency correction.
                    if (moveCount < 2) {
                        p1ReferenceMillis = (long) (p1ReferenceTime * 1000);
                        p2ReferenceMillis = (long) (p2ReferenceTime * 1000);
                    } else {
                        p1ReferenceMillis = (long) (p1ReferenceTime * 1000 - requestLatency);
                        p2ReferenceMillis = (long) (p2ReferenceTime * 1000 - requestLatency);
                    }

                    long countdownValue;
                    if(clockType == 1) {
                        // With clock type 1, an even move count picks player one's reference time
                        // and an odd count picks player two's; moveCount 5 picks p2.
                        if (moveCount%2 == 0) {
                            countdownValue = p1ReferenceMillis;
                        } else {
                            countdownValue = p2ReferenceMillis;
                        }
                    } else {
                        countdownValue = timeRemainingValue;
                    }

                    // This skips a timer for exactly the games where no clock uses a
                    // latency-corrected value yet. Each timer carries its game id rather than a
                    // list position, and the timer list can be shorter than the games list.
                    if (clockType == 1 && moveCount < 2) {
                        // nothing to count down yet
                    } else {
                        DynamicCountDownTimer dynamicCountDownTimer = new DynamicCountDownTimer(countdownValue, gameID);
                        dynamicCountDownTimers.add(dynamicCountDownTimer);
                    }

                    Game game = new Game();

                    game.setOpponent(opponentName);
                    game.setID(gameID);
                    game.setIsWhitePlayer(isWhitePlayer);
                    game.setGameStatus(gameStatus);
                    game.setEndTime(endTime);
                    game.setTimeRemaining(timeRemaining);
                    game.setMoveLength(moveLength);
                    game.setOpponentID(opponentID);
                    game.setMoveCount(moveCount);
                    game.setOpponentELO(opponentELO);
                    game.setClockType(clockType);
                    game.setP1ReferenceTime(p1ReferenceTime);
                    game.setP2ReferenceTime(p2ReferenceTime);
                    game.setGameType(gameType);

                    gameArray.add(game);

                }
            } catch (JSONException e) {
            }
        }
        // Runs even when the reply is empty or unparsable, so old timers never keep ticking
        // against a list that has been replaced.
        adapterGames.cancelAllCountdownTimers();
        adapterGames.clearViewHolders();
        adapterGames.setDynamicCountDownTimers(dynamicCountDownTimers);

        return gameArray;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View gameRecycler = inflater.inflate(R.layout.fragment_view_one, container, false);

        emptyMessage = gameRecycler.findViewById(R.id.empty_view);
        EmptyBoard = (ImageView) gameRecycler.findViewById(R.id.emptyboard);
        GamesRecycler = (RecyclerView) gameRecycler.findViewById(R.id.games);
        GamesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter has to exist before the sendJsonRequest call below, because the response
        // handler and parseJsonResponse both use it.
        adapterGames = new AdapterGames(this.getContext(), getActivity());
        adapterGames.setClickListener(this);

        GamesRecycler.setAdapter(adapterGames);

        GamesProgress = (ProgressBar) gameRecycler.findViewById(R.id.GamesProgress);
        NetworkUnavailableText = (TextView) gameRecycler.findViewById(R.id.NetworkUnavailableText);
        TapToRefreshText = (TextView) gameRecycler.findViewById(R.id.TapToRefreshText);
        BadConnImage = (ImageView) gameRecycler.findViewById(R.id.bad_connection_image);

        // Tapping the retry image shows the spinner again and repeats the same request.
        BadConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingImages();
                sendJsonRequest();
            }
        });


        // The first load starts as soon as the view is built; the spinner stays visible until a
        // reply or an error arrives.
        sendJsonRequest();

        return gameRecycler;
    }

    private void setLoadingImages() {
        // The views only exist after onCreateView, so an earlier call changes nothing.
        if( (BadConnImage != null) && (GamesProgress != null) ) {
            BadConnImage.setVisibility(View.GONE);
            GamesProgress.setVisibility(View.VISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    private void setBadConnectionImages() {
        if( (BadConnImage != null) && (GamesProgress != null) ) {
            BadConnImage.setVisibility(View.VISIBLE);
            GamesProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPushReceiver);
        // Stops ticking timers while the list is not visible; onResume reloads the list.
        cancelTheTimers(adapterGames.getDynamicCountDownTimers());
        timersCancelled = true;
    }

    /**
     * Static, so any caller can stop a list of timers; null entries are skipped and the list
     * itself is left unchanged.
     */
    public static void cancelTheTimers(ArrayList<DynamicCountDownTimer> dynamicCountDownTimers) {

        for (int timerIndex = 0; timerIndex < dynamicCountDownTimers.size(); timerIndex++) {

            if (dynamicCountDownTimers.get(timerIndex) != null) {
                dynamicCountDownTimers.get(timerIndex).cancelCountDownTimer();
            }
        }
    }

    @Override
    public void ItemClicked(View view, int position, int GameID, String opponentname, boolean isWhitePlayer, int gameStatus, long timeRemaining, int moveLength, String opponentID, int clockType, int gameType){

        String message = Integer.toString(position);
        Intent goToGame = new Intent(getActivity(), chessboard.class);
        Bundle gameIDBundle = new Bundle();
        gameIDBundle.putInt("GameID", GameID);
        gameIDBundle.putString("opponentName", opponentname);
        gameIDBundle.putBoolean("isWhitePlayer?", isWhitePlayer);
        gameIDBundle.putInt("gameStatus", gameStatus);
        gameIDBundle.putLong("timeRemaining", timeRemaining);
        gameIDBundle.putInt("moveLength", moveLength);
        gameIDBundle.putString("opponentID", opponentID);
        gameIDBundle.putInt("clockType", clockType);
        gameIDBundle.putInt("gameType", gameType);
        goToGame.putExtras(gameIDBundle);
        startActivity(goToGame);
    }

    /**
     * Any broadcast matching the filter, whatever its extras, triggers a full reload of the list
     * from the server.
     */
    private class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendJsonRequest();
        }
    }
}
