/*
 * Shows the signed-in user's finished games in a dialog sized to the screen, loading them from the
 * server with a Volley POST as soon as the view is built. The response is parsed into Game rows
 * seen from the user's side of each game and handed to AdapterGamesFinished, which calls back into
 * this class when a row or its rematch control is tapped. A row tap opens the chessboard activity
 * with the game's details as extras, and a rematch tap stacks a RematchGameDialogFragment. The
 * progress bar, the no-network texts and the tappable bad-connection image share the dialog and
 * are switched between loading, failed and loaded states.
 */
package com.evvomex.chessgame.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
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
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Adapters.AdapterGamesFinished;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Game;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishedGamesDialogFragment extends DialogFragment
    implements AdapterGamesFinished.ClickListener, AdapterGamesFinished.RematchClickListener {
    //GetGames Variables
    private RecyclerView Games;
    /**
     * Created in onCreateView, and given the whole new list by every successful response.
     */
    private AdapterGamesFinished adapterGames;
    /**
     * Replaced, not appended to, by every successful response.
     */
    ArrayList<Game> gameArray = new ArrayList<Game>();
    private ImageView BadConnImage;
    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;
    /**
     * Read from the session in onCreate, sent with each request, and compared against each game's
     * user1ID to find which side belongs to the user.
     */
    private String userID;

    ProgressBar GamesProgress;
    private TextView NetworkUnavailableText;
    private TextView TapToRefreshText;
    long endTime;
    /**
     * Scratch value rewritten for every parsed row before being copied into that row's Game.
     */
    boolean isWhitePlayer;

    /**
     * Raised by one on each rematch tap and passed to the new rematch dialog.
     */
    int mStackLevel;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public static String getRequestURL(int howMuch) {
        return AppConfig.URL_GAMES_FINISHED;
    }

    public static FinishedGamesDialogFragment newInstance() {
        return new FinishedGamesDialogFragment();
    }

    public FinishedGamesDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userID must be read here, before onCreateView sends the first request, because getParams
        // reads it when the request is sent.
        SessionManager sessManager = new SessionManager(getActivity());
        userID = sessManager.getUserID();

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The queue comes from VolleySingleton, so this dialog's requests go through the same
        // queue instance held there.
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());

        // Asks RelativeSizeSetter for a window at 0.95 with its aspect ratio kept; this runs on
        // every resume, so the size is applied again whenever the dialog returns to the
        // foreground.
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsPreserveRatio(0.95);

        // Resizes only when the dialog has a window; setLayout overrides the layout's own size.
        if (getDialog().getWindow() != null)
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    /**
     * Posts the user's ID to the finished-games endpoint. The first listener runs on success and
     * the error listener on any Volley failure; the bad-connection image calls this method again
     * to retry.
     */
    private void sendJsonRequest() {
        StringRequest getGames = new StringRequest(Request.Method.POST, getRequestURL(10), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GamesProgress.setVisibility(View.INVISIBLE);
                BadConnImage.setVisibility(View.GONE);
                // Any earlier list is dropped. A body that cannot be parsed yields an empty list,
                // which hides the RecyclerView below.
                gameArray = parseJsonResponse(response);

                if (gameArray.isEmpty()) {
                    Games.setVisibility(View.GONE);
                }
                else Games.setVisibility(View.VISIBLE);
                // Also called with an empty list, so the adapter always holds the latest result.
                adapterGames.setGamesList(gameArray);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Swaps the progress bar for the tappable retry image and the no-network messages.
                setBadConnectionImages();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Sent as form fields of the POST body: a "tag" field with the value "gamesList",
                // plus the user's ID.
                Map<String, String> params = new HashMap<>();
                params.put("tag","gamesList");
                params.put("userID", userID);
                return params;
            }
        };
        requestQueue.add(getGames);
    }

    /**
     * Turns the JSON array body into Game rows. A null or empty body gives an empty list; a
     * JSONException partway through keeps the rows parsed before it and logs an error.
     */
    private ArrayList<Game> parseJsonResponse (String response) {
        ArrayList<Game> gameArray = new ArrayList<Game>();
        JSONArray responseObject;

        if (response != null && response.length() > 0) {
            try {
                responseObject = new JSONArray(response);
                // Reached only once the body parses as a JSON array, so the loading and no-network
                // views are hidden even when the array holds no games.
                hideExtras();
                for (int i = 0; i < responseObject.length(); i++) {
                    JSONObject currGame = responseObject.getJSONObject(i);
                    // user1 is taken as the opponent by default and swapped out below when user1
                    // turns out to be the signed-in user.
                    String opponentID = currGame.getString("user1ID");
                    String opponentName = currGame.getString("user1Name");
                    int gameStatus = currGame.getInt("gameStatus");
                    int opponentELO = currGame.getInt("user1EndingELO");
                    int gameType= currGame.getInt("gameType");
                    // Example: with userID "7", a row whose user1ID is "7" and user2ID is "9"
                    // yields opponent "9" with user2's name and ELO, and isWhitePlayer true; if
                    // user1ID were "9", user1 stays the opponent and isWhitePlayer is false.
                    if (opponentID.equals(userID)) {
                    opponentID = currGame.getString("user2ID");
                    opponentName = currGame.getString("user2Name");
                    opponentELO = currGame.getInt("user2EndingELO");
                    isWhitePlayer = true;
                } else {
                    isWhitePlayer = false;
                }
                    // A missing key or a value of the wrong type throws JSONException, which stops
                    // the loop for this row and every row after it.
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
                }
            } catch (JSONException e) {
                Log.d("jsonException", getResources().getString(R.string.error));
            }
        }
        return gameArray;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View gameRecycler = inflater.inflate(R.layout.finished_games_fragment, container, false);
        // The adapter and both listeners are set before sendJsonRequest below, so the response
        // callbacks find them in place.
        Games = (RecyclerView) gameRecycler.findViewById(R.id.finished_games);
        Games.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterGames = new AdapterGamesFinished(getActivity());
        adapterGames.setClickListener(this);
        adapterGames.setRematchClickListener(this);
        Games.setAdapter(adapterGames);

        GamesProgress = (ProgressBar) gameRecycler.findViewById(R.id.GamesProgress);
        NetworkUnavailableText = (TextView) gameRecycler.findViewById(R.id.NetworkUnavailableText);
        TapToRefreshText = (TextView) gameRecycler.findViewById(R.id.TapToRefreshText);
        BadConnImage = (ImageView) gameRecycler.findViewById(R.id.bad_connection_image);
        // Tapping the bad-connection image retries: it restores the loading state first, then
        // sends a fresh request.
        BadConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingImages();
                sendJsonRequest();
            }
        });
        // Loading starts on every view creation, including when the view is rebuilt.
        sendJsonRequest();
        return gameRecycler;
    }

    private void setLoadingImages() {
        // Only the image and the progress bar are null-checked; the two texts are looked up in the
        // same onCreateView, so they are set whenever those two are.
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
     * Leaves BadConnImage untouched; the success listener hides it separately.
     */
    private void hideExtras() {
        if (GamesProgress != null) {
            GamesProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void ItemClicked(View v, int position, int gameid, String opponentname, boolean isWhitePlayer, int gameStatus, String opponentID, int gameType) {
        Integer.toString(position);
        Intent goToGame = new Intent(getActivity(),chessboard.class);
        Bundle gameIDBundle = new Bundle();
        gameIDBundle.putInt("GameID", Integer.valueOf(gameid));
        gameIDBundle.putString("opponentName", opponentname);

        // The key includes the question mark, so anything reading this extra must use
        // "isWhitePlayer?" exactly.
        gameIDBundle.putBoolean("isWhitePlayer?", isWhitePlayer);
        gameIDBundle.putInt("gameStatus", gameStatus);
        gameIDBundle.putString("opponentID", opponentID);
        gameIDBundle.putInt("gameType", gameType);
        goToGame.putExtras(gameIDBundle);
        startActivity(goToGame);
    }

    /**
     * The stack level rises once per click, and the new dialog receives the raised level.
     */
    @Override
    public void RematchClicked (View v, int position, String opponentname) {
        mStackLevel++;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The rematch dialog is added as a back-stack entry; show commits this transaction under
        // the "NewGameDialog" tag.
        ft.addToBackStack(null);
        RematchGameDialogFragment rematchGameDialogFragment = RematchGameDialogFragment.newInstance(mStackLevel, opponentname);
        rematchGameDialogFragment.show(ft, "NewGameDialog");
    }
}
