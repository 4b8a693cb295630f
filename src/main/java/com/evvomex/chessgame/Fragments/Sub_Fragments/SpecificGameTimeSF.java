/*
 * Lets the user challenge one named player: it builds a form with an opponent name field and a
 * move-length spinner, then sends a game request as a Volley POST. The host calls setParentDialog
 * to store the dialog, its owning fragment and a type number. That type picks which string array
 * fills the spinner and is sent as clockType, so it must be set before onCreateView runs. onCreate
 * reads the preset opponent and opens the session, and onCreateView wires the button. A click maps
 * the spinner position to a number string in getTimeSelectionString, and addToSpecificGameQueue
 * sends it, with the server reply or error shown as a toast.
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
 * Its fields are filled in two stages: setParentDialog from the host, then onCreate and
 * onCreateView from the fragment lifecycle.
 */
public class SpecificGameTimeSF extends Fragment{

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
     * Preset opponent taken from the fragment arguments and copied into targetPlayerText when the
     * view is built.
     */
    String opponentName;
    String targetPlayer;
    /**
     * Read at click time rather than at creation, so edits the user makes after the prefill are
     * what get sent.
     */
    EditText targetPlayerText;
    /**
     * Filled from the session in onCreateView and compared against the typed name to block
     * requests to oneself.
     */
    String userName;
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
     * Fills the length spinner from move_lengths when dialogFragType is 0 and from
     * realtime_move_lengths for any other value. Only the selected position is passed on, and it
     * indexes the tables in getTimeSelectionString, so each array's order must match the case
     * order there.
     */
    public Spinner setMoveLengthSpinner(View v) {
        Spinner spinner = (Spinner) v.findViewById(R.id.gameType_spinner) ;

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                dialogFragType == 0 ? R.array.move_lengths : R.array.realtime_move_lengths,
                R.layout.light_blue_spinner_item);
        // The same item layout is used for the dropdown rows, so the open list looks like the
        // closed spinner.
        adapter.setDropDownViewResource(R.layout.light_blue_spinner_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sub_specific_player, container, false);
        // Read on every view creation, so a rebuilt view picks up the current session name.
        userName = session.getUserName();
        Button gameRequestButton = (Button) v.findViewById(R.id.sendRequestBtn);
        targetPlayerText = (EditText) v.findViewById(R.id.friendSelector);
        targetPlayerText.setText(opponentName);
        Increment_Spinner = (Spinner) v.findViewById(R.id.Increment_Spinner);
        Increment_TextView = (TextView) v.findViewById(R.id.Increment_TextView);

        //spinners
        final Spinner moveLengthSpinner = setMoveLengthSpinner(v);
        gameRequestButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                String targetPlayer = targetPlayerText.getText().toString();
                // This is an exact, case-sensitive match on the raw text, so a name typed with
                // extra spaces or different case passes the check.
                if(!targetPlayer.equals(userName)) {
                    int moveLengthPos = moveLengthSpinner.getSelectedItemPosition();
                    if(dialogFragType==1) {
                        addToSpecificGameQueue(userName, targetPlayer, dialogFragType,moveLengthPos);
                    }else{
                        addToSpecificGameQueue(userName, targetPlayer, dialogFragType,moveLengthPos);
                    }
                }else{
                    // A request to oneself is refused locally with a message, and no network
                    // request is made.
                    Message.message(getActivity(), getResources().getString(R.string.cannot_send_self_game_request));
                }
            }
        });
        return v;
    }

    /**
     * Turns a spinner position into the number string the server receives. Clock type 0 uses a
     * five-entry table and any other type a six-entry one. A position outside the table, such as
     * -1 when nothing is selected, leaves timeSelection at 0. Example: clockType 0 with position 2
     * returns "18000", while clockType 1 with position 2 returns "600".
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
     * Builds a form-encoded Volley POST to URL_INDIVIDUALGAMEREQUEST and queues it. The call
     * returns at once, and the outcome arrives later through the listeners below. The length
     * string is computed up front and captured as final, so getParams sends the values as they
     * were at click time.
     */
    private void addToSpecificGameQueue(final String userName, final String targetPlayer, final int clockType, int moveLengthPos) {
        final String selectedMoveLength  = getTimeSelectionString(clockType, moveLengthPos);
        String game_queue = "addTo_gameQueue";
        StringRequest gameQueue = new StringRequest(Request.Method.POST, AppConfig.URL_INDIVIDUALGAMEREQUEST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw server reply is shown unchanged as the user's feedback.
                Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "Error with game response");
                Toast.makeText(getActivity(),error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body. These five keys are the whole
                // request the server sees, with clockType sent as the dialog type number, for
                // example "1".
                Map<String, String> params = new HashMap<>();
                params.put("tag", "gameRequest");
                params.put("moveLength", selectedMoveLength);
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
     * Must be called by the host before onCreateView, because dialogFragType chooses the spinner
     * array there. If it is not called, the type stays at its default of 0.
     */
    public void setParentDialog(Dialog d, MasterGameDialogFragment df, int type) {
        parentDialog = d;
        parentDFragment=df;
        dialogFragType=type;
    }
}
