package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Fragments.NewGameDialogFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub-fragment of the new-game dialog that lets the user choose a move length, an optional
 * increment and whether to limit matches to their rating class, then posts the request to the game
 * queue. setParentDialog must be called before the view is created, because onCreateView and the
 * click handler read parentDFragment.clockType.
 */
public class GeneralGameTimeSF extends Fragment {

    public NewGameDialogFragment parentDFragment;
    public Dialog parentDialog;
    SessionManager session;
    String userID;
    private Spinner Increment_Spinner;
    private TextView Increment_TextView;
    private AppCompatCheckBox SameRatingClassCheckBox;

    public GeneralGameTimeSF() {
    }

    /**
     * Every instance starts with no parent; the caller wires it up afterwards through
     * setParentDialog.
     */
    public static GeneralGameTimeSF newInstance(int ClockType) {
        return new GeneralGameTimeSF();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());

    }

    /**
     * The choice list depends on the parent's clockType: 0 uses the general move lengths and any
     * other value uses the real-time list. The item order must match the position cases in
     * getTimeSelectionString.
     */
    private Spinner setMoveLengthSpinner(View v) {
        Spinner spinner = (Spinner) v.findViewById(R.id.gameType_spinner);

        // Create an ArrayAdapter using the string array and a light blue spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                (parentDFragment.clockType == 0 ? R.array.move_lengths_general : R.array.realtime_move_lengths_general),
                R.layout.light_blue_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.light_blue_spinner_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * The item order in increment_lengths must match positions 0 to 3 in
     * getIncrementTimeSelection.
     */
    private Spinner setIncrementLengthSpinner(View v) {
        Spinner spinner = (Spinner) v.findViewById(R.id.Increment_Spinner);

        // Create an ArrayAdapter using the string array and a light blue spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.increment_lengths,
                R.layout.light_blue_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.light_blue_spinner_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        return spinner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sub_anyone, container, false);
        // The user ID is read from the session here, so a request always carries the ID that was
        // current when the view was built.
        userID = session.getUserID();


        Button gameRequestButton = (Button) v.findViewById(R.id.sendRequestBtn);
        Increment_Spinner = (Spinner) v.findViewById(R.id.Increment_Spinner);
        Increment_TextView = (TextView) v.findViewById(R.id.Increment_TextView);
        SameRatingClassCheckBox = (AppCompatCheckBox) v.findViewById(R.id.SameRatingClassCheckBox);


        final Spinner moveLengthSpinner = setMoveLengthSpinner(v);
        final Spinner incrLengthSpinner = setIncrementLengthSpinner(v);
        //Add a listener to the move length spinner for real time games
        if (parentDFragment.clockType == 1) {
            moveLengthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position 0 means the game has no clock, so no increment can apply. The
                    // dialog is resized to fit the row being shown or hidden.
                    if (position > 0) {
                        Increment_Spinner.setVisibility(View.VISIBLE);
                        Increment_TextView.setVisibility(View.VISIBLE);
                        parentDFragment.changeSizeOfDialog(1, 0.85, 0.55);
                    } else {
                        Increment_Spinner.setVisibility(View.GONE);
                        Increment_TextView.setVisibility(View.GONE);
                        parentDFragment.changeSizeOfDialog(1, 0.85, 0.35);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }

        gameRequestButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Get the selected move length position
                int moveLengthPos = moveLengthSpinner.getSelectedItemPosition();
                /*The only time that the incrLengthPos will be patially relevant is for "Real Time Game Types"
                 * (where clockType is 1). However, if the moveLengthPos is equal to 0 (indicating "No Chessclock on move lengths)
                 * Then there is no increment length, so an incrLengthPos would be irrelevant*/
                int incrLengthPos = 99;
                // Any other case keeps the sentinel 99, which getIncrementTimeSelection turns into
                // an increment of "0".
                if (parentDFragment.clockType == 1 && (moveLengthPos > 0)) {
                    incrLengthPos = incrLengthSpinner.getSelectedItemPosition();
                }
                addToGameQueue(userID, v, parentDFragment.clockType, SameRatingClassCheckBox.isChecked(),
                        moveLengthPos, incrLengthPos);
            }
        });
        return v;
    }

    /**
     * Maps a spinner position to a move length in seconds and returns it as a string. A position
     * with no case, including anything past the end of either list, yields "0", which is the same
     * value as "no clock".
     */
    private String getTimeSelectionString(int clockType, int selectedPosition) {
        //Get the Selection
        int timeSelection = 0;
        // Example: clockType 0 at position 3 gives 5 * 60 * 60 = 18000 s, and at position 5 it
        // gives 86400 * 3 = 259200 s (three days).
        if (clockType == 0) {
            switch (selectedPosition) {
                case 0:
                    timeSelection = 0;
                    break;
                case 1:
                    timeSelection = 10 * 60;
                    break;
                case 2:
                    timeSelection = 60 * 60;
                    break;
                case 3:
                    timeSelection = (5 * 60) * 60;
                    break;
                case 4:
                    timeSelection = (24 * 60) * 60;
                    break;
                case 5:
                    timeSelection = ((24 * 60) * 60) * 3;
                    break;
            }
        } else {
            // Example: a real-time game at position 1 gives 2 * 60 = 120 s.
            switch (selectedPosition) {
                case 0:
                    timeSelection = 0;
                    break;
                case 1:
                    timeSelection = 2 * 60;
                    break;
                case 2:
                    timeSelection = 5 * 60;
                    break;
                case 3:
                    timeSelection = 10 * 60;
                    break;
                case 4:
                    timeSelection = 20 * 60;
                    break;
                case 5:
                    timeSelection = 30 * 60;
                    break;
                case 6:
                    timeSelection = 60 * 60;
                    break;
            }
        }
        return String.valueOf(timeSelection);
    }

    /**
     * Returns the per-move increment in seconds. Case 99 is the sentinel set by the click handler
     * when no increment applies; any other unlisted position also falls through to "0".
     */
    private String getIncrementTimeSelection(int selectedPosition) {
        //Get the Selection
        int timeSelection = 0;
        switch (selectedPosition) {
            case 0:
                timeSelection = 0;
                break;
            case 1:
                timeSelection = 5;
                break;
            case 2:
                timeSelection = 15;
                break;
            case 3:
                timeSelection = 30;
                break;
            case 99:
                timeSelection = 0;
                break;
        }
        return String.valueOf(timeSelection);
    }


    /**
     * The lengths are converted to strings before the request is built, because getParams runs
     * later on Volley's side and can only capture effectively final values.
     */
    private void addToGameQueue(final String userID, View view, final int clockType,
                                final boolean limitToRatingClass, int moveLengthPos, int incrLengthPos) {
        /**Gets the specifiuc info for the Game Request in a string form*/
        final String selectedMoveLength = getTimeSelectionString(clockType, moveLengthPos);
        final String selectedIncrementLength = getIncrementTimeSelection(incrLengthPos);

        String game_queue = "addTo_gameQueue";
        StringRequest gameQueue = new StringRequest(Request.Method.POST,
                AppConfig.URL_GAME_QUEUE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject gameResponse = new JSONObject(response);
                    // getBoolean throws if "match" is missing, so a response without it only
                    // reaches the log below and the user sees nothing.
                    boolean matchResult = gameResponse.getBoolean("match");
                    //If there is a direct match (If a response if immediately give with an opponent
                    if (matchResult) {
                        //Get the name of the Opponent
                        String opponentName = gameResponse.getString("opponentName");
                        //Retrieve the Toast Message text from strings.xml
                        String matchedResponseFormat = getResources()
                                .getString(R.string.you_have_been_matched_with);
                        //attach the opponent name to the toat message
                        String matchedResponseFormatted = String.format(matchedResponseFormat, opponentName);
                        //Display the message
                        Toast.makeText(getActivity(), matchedResponseFormatted, Toast.LENGTH_SHORT).show();
                        Bundle realTimeGameData = new Bundle();
                        //Send user to the new Game (for Live Games)
                        Intent goToGame = new Intent(getActivity(), chessboard.class);
                        //Get All Data that concerns the Game
                        realTimeGameData.putInt("GameID", gameResponse.getInt("GameID"));
                        realTimeGameData.putInt("gameStatus", gameResponse.getInt("gameStatus"));
                        realTimeGameData.putInt("moveLength", gameResponse.getInt("moveLength"));
                        realTimeGameData.putString("opponentID", gameResponse.getString("opponentID"));
                        realTimeGameData.putBoolean("isWhitePlayer?", gameResponse.getBoolean("isWhitePlayer?"));
                        realTimeGameData.putString("opponentName", opponentName);
                        // The remaining time is seeded from moveLength, so the first clock starts
                        // full.
                        realTimeGameData.putInt("timeRemaining", gameResponse.getInt("moveLength"));
                        realTimeGameData.putInt("clockType", clockType);
                        //put extras
                        goToGame.putExtras(realTimeGameData);
                        //Start next activity
                        startActivity(goToGame);
                    } else {
                        //If the response.message status is equal to 1, send message that game request has been submitted
                        if (gameResponse.getInt("message") == 1) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_has_been_submitted)
                                    , Toast.LENGTH_SHORT).show();
                            // A queued realtime request waits on the searching screen for its match.
                            if (clockType == 1) {
                                parentDFragment.replaceFragment(R.id.StartGameFrame, 3, clockType);
                            }
                            //If response.message status is equal to 2, send message that user has have too many pending game
                            //requests
                        } else if (gameResponse.getInt("message") == 2) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.too_many_game_requests_pending)
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Log.d("gameResponse", "There was an error");
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        Log.d("VolleyError", "Error with game response");
                        // The Volley error message can be null, in which case the toast shows no
                        // useful text.
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "gameRequest");
                params.put("moveLength", selectedMoveLength);
                params.put("incrLength", selectedIncrementLength);
                params.put("gameRequester", userID);
                params.put("clockType", String.valueOf(clockType));
                // Booleans and the clock type are sent as text: "true"/"false" and "0"/"1".
                params.put("limitToRatingClass", String.valueOf(limitToRatingClass));

                return params;
            }
        };
        //adds the request to the request queue
        VolleySingleton.getInstance().
                addToRequestQueue(gameQueue, game_queue);
    }

    public void setParentDialog(Dialog d, NewGameDialogFragment df) {
        parentDialog = d;
        parentDFragment = df;
    }

}
