/*
 * Shows the end of a game in a dialog by reading both players' names, scores and a numeric status
 * from its arguments, then filling the winner and loser rows. Status 3 puts player one in the
 * winner row, while 4 and 5 put player two there; status 5 also replaces both headings with the
 * draw text. Nothing is filled unless the parsingResult argument is true, and any other status
 * leaves the views as inflated.
 */
package com.evvomex.chessgame.Fragments;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvomex.chessgame.R;

/**
 * Built on the platform DialogFragment, not the support one, so it must be shown through the
 * platform FragmentManager.
 */
public class EndGameDialogFragment extends DialogFragment {

    public int gameStatus;
    /**
     * These fields are static, so every instance shares them. They still hold the last dialog's
     * names and scores after it closes; the views belong to each dialog alone.
     */
    public static String p1Name;
    public static String p2Name;
    public static String p1Score;
    public static String p2Score;
    public TextView winnerNameTextBox;
    public TextView loserNameTextBox;
    public TextView winnerScoreTextBox;
    public TextView loserScoreTextBox;
    public static int gameStatusInteger;
    private TextView Winner_Text, Loser_Text;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        int width = getResources().getDimensionPixelSize(R.dimen.endGameWidth);
        int height = getResources().getDimensionPixelSize(R.dimen.endGameHeight);
        // A fixed pixel size from dimension resources, set in onResume once the dialog window
        // exists.
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.endgamefragment, container, false);

        winnerNameTextBox = v.findViewById(R.id.winner);
        loserNameTextBox = v.findViewById(R.id.loser);
        winnerScoreTextBox = v.findViewById(R.id.scoreWinner);
        loserScoreTextBox = v.findViewById(R.id.scoreLoser);
        Winner_Text = v.findViewById(R.id.Winner_Text);
        Loser_Text = v.findViewById(R.id.Loser_Text);


        // getArguments() must be non-null, so the dialog has to be created with an arguments
        // Bundle.
        boolean parsingResult = getArguments().getBoolean("parsingResult");

        Resources res = getResources();

        if (parsingResult) {

            p1Name = getArguments().getString("user1Name");
            p2Name = getArguments().getString("user2Name");
            p1Score = getArguments().getString("user1Score");
            p2Score = getArguments().getString("user2Score");
            final String gameStatusString = getArguments().getString("gameStatus");
            if (gameStatusString != null)
                gameStatusInteger = Integer.parseInt(gameStatusString);

            if (gameStatusInteger == 3) {
                // The format strings take the score as their argument; if ScoreWinner were "Score:
                // %s" and p1Score were "12", the row would read "Score: 12".
                String scoreWinner = String.format(res.getString(R.string.ScoreWinner), p1Score);
                String scoreLoser = String.format(res.getString(R.string.ScoreLoser), p2Score);
                winnerNameTextBox.setText(p1Name);
                winnerScoreTextBox.setText(scoreWinner);
                loserNameTextBox.setText(p2Name);
                loserScoreTextBox.setText(scoreLoser);

            } else if (gameStatusInteger == 4) {
                String scoreWinner = String.format(res.getString(R.string.ScoreWinner), p2Score);
                String scoreLoser = String.format(res.getString(R.string.ScoreLoser), p1Score);
                winnerNameTextBox.setText(p2Name);
                winnerScoreTextBox.setText(scoreWinner);
                loserNameTextBox.setText(p1Name);
                loserScoreTextBox.setText(scoreLoser);

            } else if (gameStatusInteger == 5) {
                // In a draw the rows are ordered as for status 4, with player two on top; only the
                // headings differ.
                String scoreWinner = String.format(res.getString(R.string.ScoreWinner), p2Score);
                String scoreLoser = String.format(res.getString(R.string.ScoreLoser), p1Score);
                Winner_Text.setText(getResources().getString(R.string.draw_game_result));
                Loser_Text.setText(getResources().getString(R.string.draw_game_result));

                winnerNameTextBox.setText(p2Name);
                winnerScoreTextBox.setText(scoreWinner);
                loserNameTextBox.setText(p1Name);
                loserScoreTextBox.setText(scoreLoser);

            }

        }
        return v;

    }


}
