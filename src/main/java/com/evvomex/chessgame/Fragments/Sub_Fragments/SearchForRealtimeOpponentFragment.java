/*
 * Waits, while the fragment is resumed, for a local broadcast announcing a realtime match, then
 * opens the chessboard activity with that match's details and dismisses the dialog that hosts the
 * search. The receiver is registered in onResume and removed in onPause, so it only reacts to
 * broadcasts sent while the fragment is in the foreground. setParentDialog has to run before a
 * match arrives, because the receiver calls dismiss on parentDFragment after starting the game.
 */
package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvomex.chessgame.Fragments.NewGameDialogFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;

public class SearchForRealtimeOpponentFragment extends Fragment {
    SessionManager session;
    /**
     * Matches only local broadcasts whose action is AppConfig.REALTIME_GAME_MATCH, and is used
     * when registering the receiver in onResume.
     */
    public final IntentFilter realtimeMatchIntent = new IntentFilter(AppConfig.REALTIME_GAME_MATCH);
    /**
     * Set in onAttach and used as the Context for the Intent that opens the chessboard; the
     * receiver checks it for null before navigating.
     */
    private Activity parentActivity;
    public Dialog parentDialog;
    /**
     * Dismissed by the receiver right after the game activity is started.
     */
    public DialogFragment parentDFragment;
    private RealtimeGameMatchReceiver realtimeGameMatchReceiver;

    public SearchForRealtimeOpponentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());

    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedinstancestate){
        View v = layoutInflater.inflate(R.layout.fragment_sub_searching, container, false);
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        // A new receiver is built on every resume because onPause drops the previous one.
        realtimeGameMatchReceiver = new RealtimeGameMatchReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(realtimeGameMatchReceiver, realtimeMatchIntent);
    }

    @Override
    public void onPause(){
        super.onPause();
        // The null check keeps unregisterReceiver from running without a registered receiver, and
        // clearing the field lets the next onResume register a new one.
        if (realtimeGameMatchReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(realtimeGameMatchReceiver);
            realtimeGameMatchReceiver = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //Keeping a reference to the activity this fragment is attached to
        this.parentActivity = activity;
    }
    //This method is for the sub fragments to receive a reference to it's partent dialog and the dialogFragment containing that dialog.
    public void setParentDialog(Dialog d, NewGameDialogFragment df ){
        this.parentDialog = d;
        this.parentDFragment = df;
    }

    private class RealtimeGameMatchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String opponentName = intent.getStringExtra(
                    "com.evvomex.android.chessgame.OPPONENT_NAME");
            String opponentID = intent.getStringExtra(
                    "com.evvomex.android.chessgame.OPPONENT_ID");
            // If the broadcast carries no colour extra, the player is treated as white.
            boolean IsWhitePlayer = intent.getBooleanExtra(
                    "com.evvomex.android.chessgame.IS_WHITE_PLAYER", true);
            // Missing integer extras default to 0.
            int GameID = intent.getIntExtra("com.evvomex.android.chessgame.GAME_ID", 0);
            int GameStatus = intent.getIntExtra("com.evvomex.android.chessgame.GAME_STATUS", 0);
            int moveLength = intent.getIntExtra("com.evvomex.android.chessgame.MOVE_LENGTH", 0);
            // The per-move length is copied unchanged as the starting clock value, so MOVE_LENGTH
            // 300 gives timeRemaining 300L.
            long timeRemaining = (long) moveLength;
            Bundle realTimeGameData = new Bundle();
            Intent goToGame;
            // Navigation happens only while the fragment is attached to its activity; otherwise
            // the network-unavailable message is shown instead.
            if(parentActivity != null && isAdded()) {
                goToGame = new Intent(parentActivity, chessboard.class);
                realTimeGameData.putInt("GameID", GameID);
                realTimeGameData.putInt("gameStatus", GameStatus);
                realTimeGameData.putInt("moveLength", moveLength);
                realTimeGameData.putString("opponentID", opponentID);
                // The chessboard activity has to read this exact key, question mark included.
                realTimeGameData.putBoolean("isWhitePlayer?", IsWhitePlayer);
                realTimeGameData.putString("opponentName", opponentName);
                realTimeGameData.putLong("timeRemaining", timeRemaining);
                //Adding Game Type to bundle
                realTimeGameData.putInt("clockType", 1);
                goToGame.putExtras(realTimeGameData);
                startActivity(goToGame);
                // Closes the new-game dialog once the game screen has been launched.
                parentDFragment.dismiss();
            } else {
                Message.message(getActivity(), getResources().getString(R.string.NETWORK_UNAVAILABLE_MESSAGE));
            }
        }
    }
}
