package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvomex.chessgame.Fragments.Container_Fragments.DrawRequestContainerFragment;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draw offer step shown inside DrawRequestContainerFragment. Cancel closes the container, and Send
 * posts the offer to the server.
 */
public class SendDrawRequestSubFragment extends Fragment {
    private Button CancelDrawButton;
    private Button SendDrawButton;
    private int gameID;
    private String myID;

    public SendDrawRequestSubFragment() {
        // Required empty public constructor
    }

    public static SendDrawRequestSubFragment newInstance() {
        return new SendDrawRequestSubFragment();
    }

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);

        // newInstance sets no arguments, so the caller must supply a bundle with "gameID" and
        // "myID" before this fragment is created.
        Bundle args = getArguments();
        gameID = args.getInt("gameID");
        myID = args.getString("myID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_send_draw_request, container, false);
        CancelDrawButton = (Button) v.findViewById(R.id.CancelDrawButton);
        CancelDrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment must be hosted as a child of DrawRequestContainerFragment.
                DrawRequestContainerFragment drawRequestContainerFragment = (DrawRequestContainerFragment) getParentFragment();
                drawRequestContainerFragment.dismiss();
            }
        });

        SendDrawButton = (Button) v.findViewById(R.id.SendDrawButton);
        SendDrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap sends a new request. A repeated offer comes back as result 0.
                sendDrawOffer(gameID, myID);
            }
        });
        return v;
    }

    //Method sends a draw offer to the server
    private void sendDrawOffer(int gameID, String myID) {
        //Initializing Requester object
        StringRequester stringRequester = new StringRequester();

        //Converting gameID int to a string so it can be used as a param
        String gameIDString = String.valueOf(gameID);

        //Initializing param array
        String[] params = {gameIDString, myID};
        // Keys pair with params by position, so the two arrays must stay in the same order.
        String[] paramKeys = {"gameID", "myID"};
        stringRequester.VolleyRequest(params, paramKeys, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    //0 == Draw Offer Already Exists, 1 == Game already Over!, 2 == Draw Offer Sent
                    int resultIndicator = response.getInt("Result");
                    // Results 0 and 2 both mean an offer is now pending, so the shared chessboard
                    // flag is set for both. Result 1 and any other value leave the flag unchanged.
                    if (resultIndicator == 0) {
                        //Sending Message to user that a draw offer already exists.
                        Message.message(getContext(), getResources().getString(R.string.draw_offer_already_exists));
                        chessboard.activeDrawRequest = true;
                    } else if (resultIndicator == 1) {
                        //Sending Message to user that the game is already Over.
                        Message.message(getContext(), getResources().getString(R.string.game_already_over));
                    } else if (resultIndicator == 2) {
                        //Sending message to user that the draw offer has been sent
                        Message.message(getContext(), getResources().getString(R.string.draw_offer_sent));
                        chessboard.activeDrawRequest = true;
                    }
                } catch (JSONException e) {
                    //Displaying Error message to user if the server response could not be parsed.
                    Message.message(getContext(), getResources().getString(R.string.error));
                }
            }
        }, AppConfig.URL_SEND_DRAW_OFFER);
    }


}
