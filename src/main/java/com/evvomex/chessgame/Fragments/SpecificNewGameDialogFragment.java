/*
 * Sends a game request to a player named in a text box. The newInstance overloads pack the ID, a
 * rematch flag and, for rematches, the target name into the arguments; onCreate unpacks them and
 * creates a SessionManager for the user's name. onCreateView pre-fills the name on a rematch and
 * fills the move-length spinner. The send button refuses the user's own name and otherwise posts
 * the chosen move length, target and requester to the individual game request endpoint through the
 * shared Volley queue, showing the reply as a toast.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

public class SpecificNewGameDialogFragment extends DialogFragment
{
    int playerID;
    boolean rematch;
    /**
     * Null unless the three-argument newInstance supplied it; it is only read when rematch is
     * true.
     */
    String targetPlayer;
    String userName;
    SessionManager session;

    EditText targetPlayerText;

    /**
     * Sets rematch to false and stores no target, so the name box starts empty.
     */
    public static SpecificNewGameDialogFragment newInstance(int ID) {
        SpecificNewGameDialogFragment ng = new SpecificNewGameDialogFragment();

        //supply info to the fragment as arguments which can retrieve in onCreate

        Bundle playerInfo = new Bundle(); //can pass multiple things within bundle

        playerInfo.putInt("ID", ID);
        playerInfo.putBoolean("rematch",false);


        //send the bundle as the arguments
        ng.setArguments(playerInfo);
        return ng;
    }

    /**
     * With rematch true, the target name is written into the name box when the view is built.
     */
    public static SpecificNewGameDialogFragment newInstance(int ID,boolean rematch,String targetPlayer) {
        SpecificNewGameDialogFragment ng = new SpecificNewGameDialogFragment();

        //supply info to the fragment as arguments which can retrieve in onCreate

        Bundle playerInfo = new Bundle(); //can pass multiple things within bundle

        playerInfo.putInt("ID", ID);
        playerInfo.putBoolean("rematch",rematch);

        playerInfo.putString("targetPlayer",targetPlayer);


        //send the bundle as the arguments
        ng.setArguments(playerInfo);
        return ng;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //retrieve arguments via getArguments
        playerID = getArguments().getInt("ID");
        rematch = getArguments().getBoolean("rematch");
        targetPlayer = getArguments().getString("targetPlayer");
        // Created here because onCreate runs before onCreateView, which reads the user name from
        // it.
        session=new SessionManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fixed pixel size from dimension resources, reapplied on each resume.
        int width = getResources().getDimensionPixelSize(R.dimen.specificGameWidth);
        int height = getResources().getDimensionPixelSize(R.dimen.specificGameHeight);

        getDialog().getWindow().setLayout(width, height);
    }

    public void setMoveLengthSpinner(View v){ //set the spinner with options for move length in games
        // Options come from R.array.move_lengths, and the chosen entry's text is sent unchanged as
        // the move length.
        Spinner spinner = (Spinner) v.findViewById(R.id.gameType_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.move_lengths, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View v = inflater.inflate(R.layout.specificnewgamefragment, container, false);

        userName = session.getUserName();


        Button gameRequestButton = (Button) v.findViewById(R.id.sendRequestBtn);
        targetPlayerText=(EditText) v.findViewById(R.id.friendSelector);

        if(rematch) //setting the box for rematch option
        {
            targetPlayerText.setText(targetPlayer);
        }

        //send a game request to the entered player
        gameRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time, so a pre-filled rematch name that the user edited is sent as
                // edited; this local hides the field.
                String targetPlayer=targetPlayerText.getText().toString();

                // An exact string match: "player1 " or "Player1" differs from "player1" and is
                // sent, as is an empty box.
                if(!targetPlayer.equals(userName))
                {
                    addToSpecificGameQueue(userName,v,targetPlayer);
                }

                else
                {
                    Message.message(getActivity(),getResources().getString(R.string.cannot_send_self_game_request));
                }

            }
        });
        setMoveLengthSpinner(v); //refill the spinner.

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return v;
    }


    //- - - - - - - - Make volley call to send a game request to a specific player - - - - - - - - -
    private void addToSpecificGameQueue(String userName, View view, final String targetPlayer)
    {
        Spinner moveLengthSpinner = (Spinner) view.findViewById(R.id.gameType_spinner);
        // Read once here and captured by getParams below.
        final String selectedMoveLength=moveLengthSpinner.getSelectedItem().toString();

        // The tag handed to VolleySingleton along with the request.
        String game_queue = "addTo_gameQueue";


        StringRequest addToSpecificQueue = new StringRequest(Request.Method.POST, AppConfig.URL_INDIVIDUALGAMEREQUEST
                , new Response.Listener<String>() {



            public void onResponse(String response) {
                // Replies can arrive after the dialog is gone, when getActivity would return null;
                // isAdded skips the toast then.
                if (!isAdded()) {
                    return;
                }
                // The raw server text is shown as it is, whatever it says.
                Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) {
                    return;
                }
                Log.d("VolleyError", "Error with game response");
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();

            }
        })

        {
            // Volley calls this to build the form body of the POST; these four keys make up the
            // whole body.
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "gameRequest");
                params.put("moveLength", selectedMoveLength);
                params.put("targetPlayer", targetPlayer);
                // userName here is the method parameter, which the click handler filled from the
                // field.
                params.put("gameRequester",userName);
                return params;

            }
        };

        // Queued on the shared singleton queue; the listeners above run when the request
        // completes.
        VolleySingleton.getInstance().addToRequestQueue(addToSpecificQueue, game_queue);

    }








}
