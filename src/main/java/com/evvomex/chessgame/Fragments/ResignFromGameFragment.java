/*
 * Confirms a resignation from the game whose ids arrive in the argument bundle read by onCreate.
 * The hosting activity must implement showEndGameDialogInterface; onAttach casts to it and fails
 * at once otherwise. Confirming posts the game and player ids to the resign endpoint unless the
 * shared chessboard status already marks the game as over. A reply other than "failed" is parsed
 * as JSON, both players' countdowns are stopped with its gameStatus, and the object is handed to
 * the activity. Rejecting just cancels the dialog.
 */
package com.evvomex.chessgame.Fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class ResignFromGameFragment extends DialogFragment
{

    int gameStatus;
    int gameID;
    boolean isWhitePlayer;
    String playerID;
    String opponentID;
    /**
     * moveCount and moveCountInt both hold the "MoveCount" argument, one as text and one as a
     * number.
     */
    String moveCount;
    int moveCountInt;
    int clockType;

    showEndGameDialogInterface showEndGameDialogInterface;

    public interface showEndGameDialogInterface
    {
        /**
         * Receives the parsed server reply, which always carries an int "gameStatus" because the
         * caller reads it before calling.
         */
        void showEndGameDialog(JSONObject resultObject);
    }

    public ResignFromGameFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the dialog is created; absent int and boolean keys read as
        // 0 and false, and absent strings read as null.
        Bundle resignBundle=getArguments();
        gameID=resignBundle.getInt("GameID");
        isWhitePlayer=resignBundle.getBoolean("isWhitePlayer");
        playerID=resignBundle.getString("UserID");
        opponentID=resignBundle.getString("OpponentID");
        moveCount= String.valueOf(resignBundle.getInt("MoveCount"));
        moveCountInt=resignBundle.getInt("MoveCount");
        clockType=resignBundle.getInt("ClockType");
    }



    @Override
    public void onResume() {
        super.onResume();

        int width = getResources().getDimensionPixelSize(R.dimen.resignationWidth);
        int height = getResources().getDimensionPixelSize(R.dimen.resignationHeight);
        // A fixed pixel size from dimension resources, applied on each resume once the dialog
        // window exists.
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            showEndGameDialogInterface= (showEndGameDialogInterface) activity;
        }

        catch (ClassCastException e)
        {
            // Rethrown with a message naming the required interface, so a wrong host fails on
            // attach rather than at the first confirm.
            throw new ClassCastException(activity.toString()+" must Implement showEndGameDialogInterface");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_resign_from_game, container, false);

        Button ConfirmResignationButton=(Button) v.findViewById(R.id.ConfirmResignationButton);
        Button RejectResignationButton=(Button) v.findViewById(R.id.RejectResignationButton);

        ConfirmResignationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(chessboard.gameStatus==3 ||chessboard.gameStatus==4 || chessboard.gameStatus==5) //if the game has been concluded, tell the user
                    Message.message(getActivity(),getResources().getString(R.string.game_already_over));

                else
                {
                    StringRequester resignRequest = new StringRequester();

                    // Values and names pair by index; isWhitePlayer goes out as the text "true" or
                    // "false".
                    String[] paramList = {String.valueOf(gameID), String.valueOf(isWhitePlayer), playerID, opponentID};
                    String[] paramNames = {"GameID", "isWhitePlayer", "PlayerID", "OpponentID"};


                    resignRequest.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {

                            // The literal reply "failed" is shown as an inability to resign; any
                            // other reply is treated as JSON.
                            if (result.equals("failed"))
                                Message.message(getActivity(), getResources().getString(R.string.unable_to_resign));

                            else {
                                try {
                                    JSONObject resultObject = new JSONObject(result);


                                    int gameStatus2 = resultObject.getInt("gameStatus");

                                    // Our own clock is cancelled with isWhitePlayer and the
                                    // opponent's with its negation, and both get the server's
                                    // gameStatus.
                                    chessboard.gameInfo.cancelCountDown(isWhitePlayer, gameStatus2);
                                    chessboard.theirGameInfo.cancelCountDown(!isWhitePlayer, gameStatus2);

                                    showEndGameDialogInterface.showEndGameDialog(resultObject);
                                } catch (JSONException e)
                                {
                                    // Also reached when the reply is not JSON or lacks
                                    // "gameStatus"; in both cases no clock is cancelled.
                                    Message.message(getActivity(), getResources().getString(R.string.json_error));
                                }

                            }
                        }
                    }, AppConfig.RESIGN_FROM_GAME);

                }
            }
        });

        RejectResignationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the dialog without sending anything.
                getDialog().cancel();
            }
        });


        return v;

    }









}
