/*
 * Shows a dialog that asks the server whether a draw offer is open for a game and, from the reply,
 * embeds either a panel for sending a draw offer or one for answering a received offer. onCreate
 * reads the game and player details from the arguments bundle and the signed-in user's ID from
 * SessionManager. onCreateView inflates the layout, shows a progress bar and starts the request.
 * The callback hides the progress bar, overwrites the draw fields from the JSON reply and adds the
 * chosen child fragment into the Draw_Frame container, while onResume sizes the dialog window.
 */
package com.evvomex.chessgame.Fragments.Container_Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvomex.chessgame.Fragments.Sub_Fragments.RespondToDrawRequestSubFragment;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SendDrawRequestSubFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.Pages.GroupChatPage;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawRequestContainerFragment extends DialogFragment{

    private TextView ContainerTextView;
    /**
     * Along with sendingPlayerID and activeDrawRequest, this starts from the arguments bundle and
     * is then replaced by the server reply in getDrawRequestData.
     */
    private String receivingPlayerID;
    private String sendingPlayerID;
    private String opponentName;
    private RelativeSizeSetter relativeSizeSetter;
    private boolean activeDrawRequest;
    /**
     * Compared with the sender ID from the reply to decide which panel to show.
     */
    private String myID;
    private int gameID;
    private boolean isWhitePlayer;
    private ProgressBar DrawFragmentProgress;


    public static DrawRequestContainerFragment newInstance(int gameID) {
        return new DrawRequestContainerFragment();
    }

    public DrawRequestContainerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        relativeSizeSetter = new RelativeSizeSetter(getActivity());

        // Arguments must be set before the fragment is created, since a missing bundle fails here;
        // missing keys fall back to Bundle defaults of null for strings, false for booleans and 0
        // for gameID.
        Bundle opponentData = getArguments();
        opponentName = opponentData.getString("opponentName");
        activeDrawRequest = opponentData.getBoolean("activeDrawRequest");
        sendingPlayerID = opponentData.getString("sendingPlayerID");
        receivingPlayerID = opponentData.getString("receivingPlayerID");
        gameID = opponentData.getInt("gameID");
        isWhitePlayer = opponentData.getBoolean("isWhitePlayer");
        SessionManager sessionManager= new SessionManager(getActivity());
        myID = sessionManager.getUserID();

    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        // Width ratio 0.9 and height ratio 0.25 go to RelativeSizeSetter; the window is sized here
        // because the dialog has been shown by the time onResume runs.
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(0.9,0.25);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    /**
     * Sends the game ID under the parameter name GameID to the active-draw-request endpoint and
     * builds the dialog body from the reply.
     */
    private void getDrawRequestData(final int gameID, final View v){
        String gameIDString = String.valueOf(gameID);
        String[] paramList = {gameIDString};
        String[] paramNames = {"GameID"};
        StringRequester stringRequester = new StringRequester();
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                // The reply arrives asynchronously, and once the fragment is detached getResources
                // and getChildFragmentManager cannot be used, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    DrawFragmentProgress.setVisibility(View.INVISIBLE);
                    JSONObject resultObject = new JSONObject(result);
                    // The reply must hold the boolean activeDrawRequest and the strings
                    // SendingPlayerID and ReceivingPlayerID; any missing key throws JSONException
                    // and lands in the catch below.
                    activeDrawRequest= resultObject.getBoolean("activeDrawRequest");
                    sendingPlayerID= resultObject.getString("SendingPlayerID");
                    receivingPlayerID = resultObject.getString("ReceivingPlayerID");
                    // There are three cases: an open offer sent by this user, an open offer sent
                    // by the opponent, or no open offer. The first and last both show the send
                    // panel with the same title, so only an offer from the other player leads to
                    // the respond panel.
                    if(activeDrawRequest){
                        if(myID.equals(sendingPlayerID)){

                            String formattedTitle = getResources().getString(R.string.send_draw_request_title, opponentName);

                            ContainerTextView.setText(formattedTitle);
                            Bundle sendDrawOfferBundle = new Bundle();
                            sendDrawOfferBundle.putInt("gameID",gameID);
                            sendDrawOfferBundle.putString("myID",myID);
                            SendDrawRequestSubFragment sendDrawRequestSubFragment = SendDrawRequestSubFragment.newInstance();
                            sendDrawRequestSubFragment.setArguments(sendDrawOfferBundle);
                            // The child is added under a tag into Draw_Frame inside this dialog's
                            // own layout.
                            getChildFragmentManager().beginTransaction().add(R.id.Draw_Frame, sendDrawRequestSubFragment, "sendDrawRequestSubFragment").commit();

                        } else {
                            String formattedTitle= getResources().getString(R.string.draw_offer_has_been_received, opponentName);
                            ContainerTextView.setText(formattedTitle);
                            Bundle sendDrawOfferBundle = new Bundle();
                            sendDrawOfferBundle.putInt("gameID",gameID);
                            sendDrawOfferBundle.putString("myID",myID);
                            // Only the respond panel is given the player's colour.
                            sendDrawOfferBundle.putBoolean("isWhitePlayer",isWhitePlayer);
                            RespondToDrawRequestSubFragment respondToDrawRequestSubFragment = RespondToDrawRequestSubFragment.newInstance();
                            respondToDrawRequestSubFragment.setArguments(sendDrawOfferBundle);
                            getChildFragmentManager().beginTransaction().add(R.id.Draw_Frame, respondToDrawRequestSubFragment,"respondToDrawRequestSubFragment").commit();

                        }
                    } else {
                        String formattedTitle = getResources().getString(R.string.send_draw_request_title, opponentName);
                        ContainerTextView.setText(formattedTitle);
                        Bundle sendDrawOfferBundle = new Bundle();
                        sendDrawOfferBundle.putInt("gameID",gameID);
                        sendDrawOfferBundle.putString("myID",myID);
                        SendDrawRequestSubFragment sendDrawRequestSubFragment = SendDrawRequestSubFragment.newInstance();
                        sendDrawRequestSubFragment.setArguments(sendDrawOfferBundle);
                        getChildFragmentManager().beginTransaction().add(R.id.Draw_Frame, sendDrawRequestSubFragment, "sendDrawRequestSubFragment").commit();

                    }
                } catch (JSONException e) {
                    Message.message(getContext(), getResources().getString(R.string.error));
                }
            }
        },AppConfig.URL_GET_ACTIVE_DRAW_REQUEST_DATA);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.parent_fragment_draw_request, container, false);
        DrawFragmentProgress = (ProgressBar) v.findViewById(R.id.DrawFragmentProgress);
        // The progress bar stays visible until a reply reaches the success callback.
        DrawFragmentProgress.setVisibility(View.VISIBLE);
        getDrawRequestData(gameID, v);
        ContainerTextView = (TextView) v.findViewById(R.id.ContainerTextView);
        SessionManager session= new SessionManager(getActivity());
        // Writes the session user name into a static field of GroupChatPage, so the value is
        // shared beyond this dialog.
        GroupChatPage.userName = session.getUserName();
        return v;
    }
}
