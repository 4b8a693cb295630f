/*
 * Runs the same challenge flow as the plain variant, plus a second spinner for an increment. The
 * view inflates fragment_sub_specific_player_realtime and fills a length spinner and an increment
 * spinner. On click, both positions become number strings that are POSTed with the target name and
 * requester. setParentDialog must run before onCreateView, since the stored type picks the length
 * array and is sent as clockType. Replies and errors are toasted only while the fragment is still
 * attached to an activity.
 */
package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Fragments.MasterGameDialogFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields fill in two stages: setParentDialog from the host, then onCreate and onCreateView from
 * the lifecycle.
 */
public class SpecificGameTimeSF_Realtime extends Fragment{

    //DialogFragment information
    int dialogFragType;
    /**
     * Set only through setParentDialog, together with parentDFragment and dialogFragType.
     */
    public Dialog parentDialog;
    public MasterGameDialogFragment parentDFragment;
    //SpecificGameTimeSF information
    int playerID;
    /**
     * Preset opponent from the arguments, copied into the name field when the view is built.
     */
    String opponentName;
    String targetPlayer;
    /**
     * Read at click time, so edits the user makes after the prefill are what get sent.
     */
    EditText targetPlayerText;
    String userName;
    /**
     * Holds the same Increment_Spinner view that setIncrementLengthSpinner fills. The click
     * handler reads its position through the local returned by that method.
     */
    private Spinner Increment_Spinner;
    private TextView Increment_TextView;


    SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        Bundle args = getArguments();
        // Without an arguments bundle the name falls back to the empty string instead of failing
        // on a null bundle.
        opponentName = args != null ? args.getString("opponentName") : "";
    }

    /**
     * Uses move_lengths when dialogFragType is 0 and realtime_move_lengths otherwise. Each array's
     * order must line up with the matching switch in getTimeSelectionString.
     */
    public Spinner setMoveLengthSpinner(View v) {
        Spinner spinner = (Spinner) v.findViewById(R.id.gameType_spinner) ;

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                dialogFragType == 0 ? R.array.move_lengths : R.array.realtime_move_lengths,
                R.layout.light_blue_spinner_item);
        adapter.setDropDownViewResource(R.layout.light_blue_spinner_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * Fills the increment spinner from increment_lengths. Its order must match the four cases in
     * getIncrementTimeSelection, since only the selected position is sent on.
     */
    private Spinner setIncrementLengthSpinner(View v) {
        Spinner spinner = (Spinner) v.findViewById(R.id.Increment_Spinner) ;
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.increment_lengths,
                R.layout.light_blue_spinner_item);
        adapter.setDropDownViewResource(R.layout.light_blue_spinner_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sub_specific_player_realtime, container, false);
        // Read on every view creation, so a rebuilt view uses the current session name.
        userName = session.getUserName();
        Button gameRequestButton = (Button) v.findViewById(R.id.sendRequestBtn);
        targetPlayerText = (EditText) v.findViewById(R.id.friendSelector);
        targetPlayerText.setText(opponentName);
        Increment_Spinner = (Spinner) v.findViewById(R.id.Increment_Spinner);
        Increment_TextView = (TextView) v.findViewById(R.id.Increment_TextView);

        //spinners
        final Spinner moveLengthSpinner = setMoveLengthSpinner(v);
        // Both spinners are final locals, so the click listener can read their positions at the
        // moment of the click.
        final Spinner incrLengthSpinner = setIncrementLengthSpinner(v);
        gameRequestButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                String targetPlayer = targetPlayerText.getText().toString();
                // This is an exact, case-sensitive comparison on the untrimmed text.
                if(!targetPlayer.equals(userName)) {
                    int moveLengthPos = moveLengthSpinner.getSelectedItemPosition();
                    int incrLengthPos = incrLengthSpinner.getSelectedItemPosition();
                    // Positions are passed on rather than labels, and the mapping to numbers
                    // happens inside addToSpecificGameQueue.
                    addToSpecificGameQueue(userName, targetPlayer, dialogFragType,moveLengthPos, incrLengthPos);
                }else{
                    // A request to oneself is refused with a message, and nothing is sent.
                    Message.message(getActivity(), getResources().getString(R.string.cannot_send_self_game_request));
                }
            }
        });
        return v;
    }

    /**
     * Clock type 0 maps positions 0 to 4 and any other type maps positions 0 to 5. An unmatched
     * position, such as -1 when nothing is selected, returns "0". Example: clockType 1 with
     * position 4 returns "1800".
     */
    private String getTimeSelectionString(int clockType, int moveLengthPos){
        int timeSelection = 0;
        if(clockType==0){
            switch (moveLengthPos) {
                case 0:
                    timeSelection = 600;
                    break;
                case 1:
                    timeSelection = 3600;
                    break;
                case 2:
                    timeSelection = 18000;
                    break;
                case 3:
                    timeSelection = 86400;
                    break;
                case 4:
                    timeSelection = 259200;
                    break;
            }
        }else{
            switch (moveLengthPos){
                case 0:
                    timeSelection=120;
                    break;
                case 1:
                    timeSelection=300;
                    break;
                case 2:
                    timeSelection = 600;
                    break;
                case 3:
                    timeSelection = 1200;
                    break;
                case 4:
                    timeSelection = 1800;
                    break;
                case 5:
                    timeSelection = 3600;
                    break;
            }
        }
        return String.valueOf(timeSelection);
    }

    /**
     * Maps positions 0 to 3 to 0, 5, 15 and 30. Any other position, including -1 when nothing is
     * selected, also yields "0", the same result as choosing position 0. Example: position 2
     * returns "15".
     */
    private String getIncrementTimeSelection(int incrLengthPos) {
        int timeSelection = 0;
        switch (incrLengthPos) {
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
        }
        return String.valueOf(timeSelection);
    }

    /**
     * Converts both positions before building the request and captures the strings as final for
     * getParams. Example: clockType 1, length position 1 and increment position 1 send moveLength
     * "300" and incrLength "5". The call only queues the request, and the listeners run later.
     */
    private void addToSpecificGameQueue(final String userName, final String targetPlayer, final int clockType, int moveLengthPos, int incrLengthPos) {
        final String selectedMoveLength  = getTimeSelectionString(clockType, moveLengthPos);
        final String selectedIncrementLength = getIncrementTimeSelection(incrLengthPos);
        String game_queue = "addTo_gameQueue";
        StringRequest gameQueue = new StringRequest(Request.Method.POST, AppConfig.URL_INDIVIDUALGAMEREQUEST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached, when getActivity
                // returns null. Returning early avoids building a Toast without a context.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same attachment check applies to errors, which can also arrive after the
                // fragment has left its activity.
                if (!isAdded()) {
                    return;
                }
                Log.d("VolleyError", "Error with game response");
                Toast.makeText(getActivity(),error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these six keys when it builds the form body. incrLength is the only
                // key the plain variant does not send.
                Map<String, String> params = new HashMap<>();
                params.put("tag", "gameRequest");
                params.put("moveLength", selectedMoveLength);
                params.put("incrLength", selectedIncrementLength);
                params.put("targetPlayer", targetPlayer);
                params.put("gameRequester",userName);
                params.put("clockType",String.valueOf(clockType));
                return params;
            }
        };
        // Adding request to request queue
        VolleySingleton.getInstance().addToRequestQueue(gameQueue, game_queue);
    }

    /**
     * Must be called before onCreateView, because dialogFragType selects the length array there
     * and becomes clockType. Without this call it stays at its default of 0.
     */
    public void setParentDialog(Dialog d, MasterGameDialogFragment df, int type) {
        parentDialog = d;
        parentDFragment=df;
        dialogFragType=type;
    }
}
