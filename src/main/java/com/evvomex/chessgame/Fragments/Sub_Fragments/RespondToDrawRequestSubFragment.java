/*
 * Lets a player answer an opponent's draw offer from inside the draw dialog. onCreate reads the
 * game ID and the player's colour from the arguments bundle and takes the host activity as the
 * ShowEndGameDrawDialogInterface. onCreateView takes the parent fragment as the
 * DrawRequestContainerFragment that is dismissed later. Both buttons call sendDrawOfferResponse,
 * which posts the answer and then acts on the numeric Response code in the reply, updating the
 * static draw flag and clocks on chessboard.
 */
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

public class RespondToDrawRequestSubFragment extends Fragment {

    private Button RejectDrawButton;
    private Button AcceptDrawButton;
    //Kept so the DrawContainerFragment can be dismissed once the draw offer is answered
    private DrawRequestContainerFragment drawRequestContainerFragment;
    /**
     * The host activity, which shows the end-of-game dialog when a draw is accepted.
     */
    private ShowEndGameDrawDialogInterface showEndGameDrawDialogInterface;
    private int gameID;
    private String myID;
    private boolean isWhitePlayer;

    public RespondToDrawRequestSubFragment() {

    }

    public static RespondToDrawRequestSubFragment newInstance() {
        return new RespondToDrawRequestSubFragment();
    }

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // The arguments bundle must be set before the fragment is created, and it must carry
        // gameID, myID and isWhitePlayer.
        Bundle args = getArguments();
        this.gameID = args.getInt("gameID");
        this.myID = args.getString("myID");
        this.isWhitePlayer = args.getBoolean("isWhitePlayer");
        // This cast throws a ClassCastException if the host activity does not implement
        // ShowEndGameDrawDialogInterface.
        this.showEndGameDrawDialogInterface = (ShowEndGameDrawDialogInterface) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_respond_to_draw_request, container, false);
        RejectDrawButton = (Button) v.findViewById(R.id.RejectDrawRequest);
        AcceptDrawButton = (Button) v.findViewById(R.id.AcceptDrawRequest);
        /*The parent fragment is the DrawRequestContainerFragment; it is kept so that it can be dismissed
        * once the draw offer has been answered*/
        drawRequestContainerFragment = (DrawRequestContainerFragment) getParentFragment();
        RejectDrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDrawOfferResponse(false, gameID, isWhitePlayer);
            }
        });
        AcceptDrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDrawOfferResponse(true, gameID, isWhitePlayer);
            }
        });
        return v;
    }
    /*Sends the player's answer to the draw offer and handles the server's response*/
    public void sendDrawOfferResponse(boolean response, int gameID, boolean isWhitePlayer) {
        String responseBool = String.valueOf(response);
        String gameIDString = String.valueOf(gameID);
        String isWhitePlayerString = String.valueOf(isWhitePlayer);
        // Names and values are paired by position. Accepting as white in game 42 sends
        // responseBool=true, gameID=42 and isWhitePlayer=true, all as strings.
        String[] paramList = {responseBool, gameIDString, isWhitePlayerString};
        String[] paramNames = {"responseBool", "gameID", "isWhitePlayer"};
        StringRequester stringRequester = new StringRequester();
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject initialResultObject = new JSONObject(result);
                    int resultInt = initialResultObject.getInt("Response");
                    // Codes 0, 1 and 2 clear chessboard.activeDrawRequest and dismiss the
                    // container dialog. Code 3 only shows an error, leaving the dialog open and
                    // the flag unchanged. Any other code does nothing.
                    switch (resultInt){
                        case 0:
                            Message.message(getContext(), getResources().getString(R.string.draw_offer_no_longer_exists));
                            //Set DrawRequest to false
                            chessboard.activeDrawRequest = false;
                            //Dismiss DrawContainerDialog
                            drawRequestContainerFragment.dismiss();
                            break;
                        /*The draw offer has been accepted*/
                        case 1:
                            //Stop both clocks
                            chessboard.gameInfo.cancelCountDown(isWhitePlayer, 5);
                            // The opponent's clock is cancelled with the opposite colour flag, so
                            // both countdowns stop whichever colour this player holds.
                            chessboard.theirGameInfo.cancelCountDown(!isWhitePlayer, 5);
                            // In code 1 the reply must carry an endGameObject. If it is missing,
                            // the JSONException skips the flag reset, the end-game dialog and the
                            // dismissal, and only a JSON error message is shown, though both
                            // clocks have already been stopped.
                            JSONObject endGameResultObject = initialResultObject.getJSONObject("endGameObject");
                            //Set DrawRequest to false
                            chessboard.activeDrawRequest = false;
                            // The end-game dialog is shown through the activity before the
                            // container dialog is dismissed.
                            showEndGameDrawDialogInterface.showEndGameDialog(endGameResultObject);
                            //Dismiss DrawContainerDialog
                            drawRequestContainerFragment.dismiss();
                            break;
                        /*Notify user that the draw offer has been rejected*/
                        case 2:
                            Message.message(getContext(), getResources().getString(R.string.draw_offer_has_been_rejected));
                            //Set DrawRequest to false
                            chessboard.activeDrawRequest = false;
                            //Dismiss DrawContainerDialog
                            drawRequestContainerFragment.dismiss();
                            break;
                        case 3:
                            Message.message(getContext(), getResources().getString(R.string.error));
                            break;
                    }
                } catch (JSONException e) {
                    Message.message(getActivity(), getResources().getString(R.string.json_error));
                }
            }
        }, AppConfig.URL_RESPOND_TO_DRAW_OFFER);
    }

    /**
     * Implemented by the host activity, which receives the server's end-game JSON object when a
     * draw is accepted.
     */
    public interface ShowEndGameDrawDialogInterface {
        void showEndGameDialog(JSONObject endGameObject);
    }
}
