/*
 * Runs one player's info panel in a chess game: a check label, a countdown clock, a loading
 * spinner, rematch and profile buttons, and up to fifteen captured-piece images. onCreateView
 * reads the argument bundle and picks one of two layouts. Callers then push state in through the
 * public methods: setCountDown starts the clock, pauseTimer and stopCountdown halt it,
 * setCountDown and cancelCountDown show the result text, and setWhiteTakenPiece or
 * setBlackTakenPiece redraw captures. The host activity must implement both nested interfaces. The
 * CountDownTimer is the shared clock state, and each tick stores its value in millisRemaining for
 * pauseTimer to show again later.
 */
package com.evvomex.chessgame.Fragments.GameFragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvomex.chessgame.Helper.TimerCountdownFinish;
import com.evvomex.chessgame.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GameInfoFragment extends Fragment {
    public View v;
    public boolean isThisMyInfoFragment;
    //time left
    private CountDownTimer countDownTimer;
    /**
     * Zero-padded hours, minutes and seconds for formatTimeString, so 3723000 ms prints as
     * 01:02:03.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * Milliseconds left on the clock, copied from each timer tick.
     */
    private long millisRemaining;
    /**
     * Both flags come from the argument bundle; previousMovesBoard decides whether
     * hideGameProgress shows the opponent profile button.
     */
    private boolean isWhitePlayer, previousMovesBoard;
    private long endTime;
    public ProgressBar gameInfoProgress;
    public TextView Check;
    /**
     * Read from the bundle only; the status methods take their own gameStatus argument rather than
     * reading this field.
     */
    public int gameStatus;
    /**
     * Only pauseTimer() reads this, adding it as seconds. Nothing in this class assigns it, so it
     * stays 0 unless it is set from outside.
     */
    public int increment;
    public TextView timeRemainingText;
    private Button GameInfoFragmentRematch, OpponentProfileButton;
    private int GameID;
    private String opponentName, userName;

    ArrayList takenPieceArrayList;
    String[] takenPiece;

    RematchDialogInterface rematchDialogInterface;
    ShowPlayerInfoDialogInterface showPlayerInfoDialogInterface;

    /**
     * The host activity implements this; it is called with the opponent name when the profile
     * button is tapped.
     */
    public interface ShowPlayerInfoDialogInterface {
        void showPlayerInfoDialog(String playerName);
    }

    /**
     * The host activity implements this; it is called with the opponent name when the rematch
     * button is tapped.
     */
    public interface RematchDialogInterface {
        void sendGameRequest(String targetPlayer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast throws ClassCastException if the activity lacks that interface, so the host
        // must implement both.
        showPlayerInfoDialogInterface = (ShowPlayerInfoDialogInterface) activity;
        rematchDialogInterface = (RematchDialogInterface) activity;
    }

    public void hideGameProgress() {
        // This stays null until onCreateView runs, so a call made before the view exists does
        // nothing.
        if (gameInfoProgress != null) {
            gameInfoProgress.setVisibility(View.INVISIBLE);
            // The profile button is shown again only on a previous-moves board; otherwise it stays
            // hidden.
            if (previousMovesBoard) {
                OpponentProfileButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showGameProgress() {
        if (gameInfoProgress != null) {
            // The clock text and profile button are hidden along with the spinner shown, so only
            // the spinner is visible until setCountDown, yourMove or a similar call brings the
            // text back.
            timeRemainingText.setVisibility(View.INVISIBLE);
            gameInfoProgress.setVisibility(View.VISIBLE);
            OpponentProfileButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is built. Keys must match exactly, question marks
        // included, or getInt and getBoolean fall back to 0 and false.
        Bundle arguments = getArguments();
        gameStatus = arguments.getInt("gameStatus");
        GameID = arguments.getInt("GameID");
        isWhitePlayer = arguments.getBoolean("isWhitePlayer?");
        previousMovesBoard = arguments.getBoolean("previousMovesBoard?");
        isThisMyInfoFragment = arguments.getBoolean("isThisMyInfoFragment?");

        // The player's own panel and the opponent panel use different layouts, but both must
        // provide the same ids, including t0 to t14 for captures.
        if (isThisMyInfoFragment) {
            v = inflater.inflate(R.layout.gameinfofragment_mine, container, false);
        } else {
            v = inflater.inflate(R.layout.gameinfofragment, container, false);
        }
        Check = v.findViewById(R.id.check);
        timeRemainingText = v.findViewById(R.id.TimeRemaining);
        gameInfoProgress = v.findViewById(R.id.gameInfoProgress);
        // The panel starts in a loading state: spinner shown, with clock, check label and buttons
        // hidden until a status or timer call arrives.
        gameInfoProgress.setVisibility(View.VISIBLE);
        timeRemainingText.setVisibility(View.INVISIBLE);
        Check.setVisibility(View.INVISIBLE); // Initialize the game to not have anyone in check
        GameInfoFragmentRematch = v.findViewById(R.id.Game_Info_Rematch_Button);
        OpponentProfileButton = v.findViewById(R.id.Opponent_Profile_Button);
        GameInfoFragmentRematch.setVisibility(View.INVISIBLE);
        OpponentProfileButton.setVisibility(View.INVISIBLE);// Initialize rematch button to invisible

        // Only the opponent panel attaches click listeners, so on the player's own panel these
        // buttons do nothing even if shown.
        if (!isThisMyInfoFragment) {
            opponentName = arguments.getString("opponentName");
            //player 2
            OpponentProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // opponentName is read from the field at click time, not when the listener is
                    // built.
                    showPlayerInfoDialogInterface.showPlayerInfoDialog(opponentName);
                }
            });

            GameInfoFragmentRematch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rematchDialogInterface.sendGameRequest(opponentName);
                }
            });
        } else {
            userName = arguments.getString("userName");
        }
        return v; // Return the view
    }

    @Override
    public void onPause() {
        super.onPause();
        // This stops ticks while the fragment is in the background. millisRemaining keeps the last
        // tick, and nothing in this class restarts the timer.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * The isWhitePlayer parameter shadows the field, so the caller picks the perspective. Status 1
     * with a black player or 2 with a white player shows the check label. Status 3, 4 or 5 on the
     * opponent panel reveals rematch and hides clock and spinner. Status 0 and every other
     * combination hide the check label.
     */
    public void setCheckAndButtonVisibility(int gameStatus, boolean isWhitePlayer) {
        if (gameStatus == 0) {
            Check.setVisibility(View.INVISIBLE);
        } else if ((gameStatus == 1 && !isWhitePlayer) || gameStatus == 2 && isWhitePlayer) {
            Check.setText(getResources().getString(R.string.check));
            Check.setVisibility(View.VISIBLE);
        } else if (((gameStatus == 3) && !isThisMyInfoFragment) || ((gameStatus == 4) && !isThisMyInfoFragment) || ((gameStatus == 5) && !isThisMyInfoFragment)) {
            GameInfoFragmentRematch.setVisibility(View.VISIBLE);
            timeRemainingText.setVisibility(View.GONE);
            gameInfoProgress.setVisibility(View.GONE);
        } else {
            Check.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The increment, in seconds, is added to the last ticked value for display only: 65000 ms left
     * with increment 5 shows 00:01:10. millisRemaining itself is not raised.
     */
    public void pauseTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        timeRemainingText.setText(formatTimeString(millisRemaining + (increment * 1000 )));

    }

    /**
     * Shows the caller's value unchanged, with no increment added, and leaves millisRemaining as
     * it was.
     */
    public void pauseTimer(long millisRemaining) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timeRemainingText.setText(formatTimeString(millisRemaining));
    }

    /**
     * Any running clock is cancelled first so an older timer cannot keep writing to the same
     * TextView. Status 3, 4 or 5 shows the result text and returns without a timer; any other
     * status starts a fresh countdown from timeRemaining.
     */
    public void setCountDown(long timeRemaining, int gameStatus) {

        if (countDownTimer != null)
            countDownTimer.cancel();

        if (gameStatus == 3 || gameStatus == 4 || gameStatus == 5) {
            gameInfoProgress.setVisibility(View.GONE);
            timeRemainingText.setVisibility(View.VISIBLE);
            // This uses the field isWhitePlayer. Status 3 reads Winner for a white player and 4
            // reads Winner for a black one; 5 is a draw, and the remaining cases read Loser.
            if (gameStatus == 3 && isWhitePlayer || gameStatus == 4 && !isWhitePlayer) {
                timeRemainingText.setText(R.string.Winner);
            } else if (gameStatus == 5) { // The game is a draw
                timeRemainingText.setText(R.string.draw_game_result);
            } else {
                timeRemainingText.setText(R.string.Loser);
            }
            return;
        }

        gameInfoProgress.setVisibility(View.GONE);
        timeRemainingText.setVisibility(View.VISIBLE);

        // Ticks every 1000 ms. The onTick value is in milliseconds.
        countDownTimer = new CountDownTimer(timeRemaining, 1000) {

            public void onTick(long millisUntilFinished) {
                // Updates TextView to show time remaining
                timeRemainingText.setText(formatTimeString(millisUntilFinished));
                millisRemaining = millisUntilFinished;
            }

            // A white player passes 4 and a black player passes 3. cancelCountDown turns either
            // into the Loser text for this player, and then the finish request is sent with the
            // game id and colour.
            public void onFinish() {
                // Updates to show that time is done
                cancelCountDown(isWhitePlayer, isWhitePlayer ? 4 : 3);

                // The user has run out of time
                TimerCountdownFinish timerCountdownFinisher = new TimerCountdownFinish(getActivity());
                timerCountdownFinisher.sendGameFinishRequest(GameID, isWhitePlayer);
            }
        }.start();
    }

    /**
     * Unlike pauseTimer, this replaces the clock with a turn label: true shows their_move and
     * false shows your_move. Visibility is left as it is.
     */
    public void stopCountdown(boolean stopMine) {
        if (countDownTimer != null)
                {countDownTimer.cancel();}

        if (stopMine){
            timeRemainingText.setText(getResources().getString(R.string.their_move));
        }else{
            timeRemainingText.setText(getResources().getString(R.string.your_move));
        }

    }

    /**
     * Uses the same result mapping as setCountDown but takes the colour from the parameter instead
     * of the field. It always cancels the clock and shows the text.
     */
    public void cancelCountDown(boolean isWhitePlayer, int gameStatus) {
        if (countDownTimer != null)
            countDownTimer.cancel();

        gameInfoProgress.setVisibility(View.GONE);
        timeRemainingText.setVisibility(View.VISIBLE);

        if (gameStatus == 3 && isWhitePlayer || gameStatus == 4 && !isWhitePlayer) {
            timeRemainingText.setText(R.string.Winner);
        } else if (gameStatus == 5) {
            timeRemainingText.setText(R.string.draw_game_result);
        } else {
            timeRemainingText.setText(R.string.Loser);
        }
    }

    /**
     * The record is split on single spaces, and slots t0, t1 and so on are filled from the
     * uppercase entries only. P, B, K, R, Q and A map to the white pawn, bishop, knight, rook,
     * queen and king. For "P p B", the pawn goes in t0 and the bishop in t1, p is skipped, and t2
     * to t14 are cleared.
     */
    public void setWhiteTakenPiece(String takenpiecerecord) {
        String[] takenPieceChunks = takenpiecerecord.split(" ");
        if (takenPieceChunks.length > 0) {
            int pieceCount = 0;
            for (int i = 0; i < takenPieceChunks.length; i++) {
                // Removes other whitespace, such as tabs or newlines, so the case test and switch
                // see a bare letter.
                String pieceCheck = takenPieceChunks[i].replaceAll("\\s", "");
                // A chunk counts as white when upper-casing leaves it unchanged. The slot counter
                // advances before the switch, so a chunk that matches no case still uses up a
                // slot.
                if (pieceCheck.toUpperCase().equals(pieceCheck)) {
                    String takenPieceHolder = "t" + pieceCount++;
                    // Slot views are looked up by name at runtime, so the layout needs ImageViews
                    // with ids t0 to t14; an unknown name gives id 0 and a null view.
                    int takenPieceHolderID = getResources().getIdentifier(takenPieceHolder, "id", getActivity().getPackageName());
                    ImageView takenPieceHolderSquare = v.findViewById(takenPieceHolderID);
                    if (pieceCheck.equals(" ")) {
                        break;
                    }
                    switch (pieceCheck) {
                        case "P":
                            // set image of taken piece
                            Drawable wpawnDrawable = getResources().getDrawable(getResources().getIdentifier("white_pawn", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(wpawnDrawable);
                            break;
                        case "B":
                            Drawable wbishopDrawable = getResources().getDrawable(getResources().getIdentifier("white_bishop", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(wbishopDrawable);
                            break;
                        case "K":
                            Drawable wknightDrawable = getResources().getDrawable(getResources().getIdentifier("white_knight", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(wknightDrawable);
                            break;
                        case "R":
                            Drawable wrookDrawable = getResources().getDrawable(getResources().getIdentifier("white_rook", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(wrookDrawable);
                            break;
                        case "Q":
                            Drawable wqueenDrawable = getResources().getDrawable(getResources().getIdentifier("white_queen", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(wqueenDrawable);
                            break;
                        case "A":
                            Drawable wkingDrawable = getResources().getDrawable(getResources().getIdentifier("white_king", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(wkingDrawable);
                            break;
                    }
                }
            }
            // Clears every slot after the last one filled, so images from a longer earlier record
            // do not remain; the limit of 15 matches slots t0 to t14.
            for (int spareIndex = pieceCount; spareIndex < 15; spareIndex++) {
                String spareTakenPieceHolder = "t" + spareIndex;
                int spareTakenPieceHolderID = getResources().getIdentifier(spareTakenPieceHolder, "id", getActivity().getPackageName());
                ImageView spareTakenPieceHolderSquare = v.findViewById(spareTakenPieceHolderID);
                spareTakenPieceHolderSquare.setImageDrawable(null);
            }
        }
    }

    /**
     * Works like setWhiteTakenPiece but for lowercase entries, mapping p, b, k, r, q and a to the
     * black drawables. For "P p B", only p is drawn, into t0, and t1 to t14 are cleared.
     */
    public void setBlackTakenPiece(String takenpiecerecord) {
        String[] takenPieceChunks = takenpiecerecord.split(" ");
        if (takenPieceChunks.length > 0) {
            int pieceCount = 0;
            for (int i = 0; i < takenPieceChunks.length; i++) {
                String pieceCheck = takenPieceChunks[i].replaceAll("\\s", "");
                if (!pieceCheck.toUpperCase().equals(pieceCheck)) {
                    String takenPieceHolder = "t" + pieceCount++;
                    int takenPieceHolderID = getResources().getIdentifier(takenPieceHolder, "id", getActivity().getPackageName());
                    ImageView takenPieceHolderSquare = v.findViewById(takenPieceHolderID);
                    if (pieceCheck.equals(" ")) {
                        break;
                    }
                    switch (pieceCheck) {
                        case "p":
                            // set image of taken piece
                            Drawable bpawnDrawable = getResources().getDrawable(getResources().getIdentifier("black_pawn", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(bpawnDrawable);
                            break;
                        case "b":
                            Drawable bbishopDrawable = getResources().getDrawable(getResources().getIdentifier("black_bishop", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(bbishopDrawable);
                            break;
                        case "k":
                            Drawable bknightDrawable = getResources().getDrawable(getResources().getIdentifier("black_knight", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(bknightDrawable);
                            break;
                        case "r":
                            Drawable brookDrawable = getResources().getDrawable(getResources().getIdentifier("black_rook", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(brookDrawable);
                            break;
                        case "q":
                            Drawable bqueenDrawable = getResources().getDrawable(getResources().getIdentifier("black_queen", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(bqueenDrawable);
                            break;
                        case "a":
                            Drawable bkingDrawable = getResources().getDrawable(getResources().getIdentifier("black_king", "drawable", getActivity().getPackageName()));
                            takenPieceHolderSquare.setImageDrawable(bkingDrawable);
                            break;
                    }
                }
            }
            //for loop that executes 15 - pieceCount times
            for (int spareIndex = pieceCount; spareIndex < 15; spareIndex++) {
                String spareTakenPieceHolder = "t" + spareIndex;
                //getting element
                int spareTakenPieceHolderID = getResources().getIdentifier(spareTakenPieceHolder, "id", getActivity().getPackageName());
                ImageView spareTakenPieceHolderSquare = v.findViewById(spareTakenPieceHolderID);
                spareTakenPieceHolderSquare.setImageDrawable(null);
            }
        }
    }

    /**
     * These turn labels leave the timer alone; a clock still running would overwrite this text at
     * its next tick, within a second.
     */
    public void yourMove() {
        gameInfoProgress.setVisibility(View.GONE);
        timeRemainingText.setVisibility(View.VISIBLE);
        timeRemainingText.setText(getResources().getString(R.string.your_move));
    }

    public void otherUserMove() {
        gameInfoProgress.setVisibility(View.GONE);
        timeRemainingText.setVisibility(View.VISIBLE);
        timeRemainingText.setText(getResources().getString(R.string.their_move));
    }

    /**
     * Hours are not capped; minutes and seconds are what remains after whole hours and whole
     * minutes. 3723000 ms gives 1 h, 62 - 60 = 2 min and 3723 - 3720 = 3 s, so 01:02:03. Leftover
     * milliseconds are dropped.
     */
    private String formatTimeString(long millisRemaining){
        String result = "";
        // hours:minutes:seconds from a millisecond value
        result = result + String.format(FORMAT, TimeUnit.MILLISECONDS.toHours(millisRemaining),
                TimeUnit.MILLISECONDS.toMinutes(millisRemaining) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisRemaining)),
                TimeUnit.MILLISECONDS.toSeconds(millisRemaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisRemaining)));
        return result;
    }
}
