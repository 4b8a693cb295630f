/*
 * Shows the player's ongoing games in a RecyclerView, one row per Game, with whose turn it is, the
 * opponent, the challenge marking and a clock. Rows with a running clock are tied to
 * DynamicCountDownTimer objects that the caller supplies through setDynamicCountDownTimers and
 * that are found by game ID. The adapter keeps every holder it creates so it can track which
 * holder drives which timer. Each bind detaches the timer the recycled holder drove before,
 * cancels any other holder's claim on this game, then hands the timer to the row through
 * setTheTimer. Row taps pass the holder's stored game data to the ClickListener.
 */
package com.evvomex.chessgame.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvomex.chessgame.Models.Game;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.DynamicCountDownTimer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AdapterGames extends RecyclerView.Adapter<AdapterGames.ViewHolderGames> {
    /**
     * Hours, minutes and seconds, each zero-padded to at least two digits.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    private Activity activitas;
    private LayoutInflater layoutInflater;
    private ArrayList<Game> gamesArray = new ArrayList<>();
    private ClickListener clickListener;
    private long endTime;
    private Context theContext;
    private long timeToEnd;
    /**
     * One timer per game, matched by getGameID. setTheTimer uses the lookup result directly, so
     * each game that binds a running clock needs an entry here.
     */
    private ArrayList<DynamicCountDownTimer> dynamicCountDownTimers = new ArrayList<>();
    /**
     * Holds every holder ever created and is never pruned, so clearViewHolders and the claim loop
     * in onBindViewHolder also reach holders that are off screen.
     */
    private ArrayList<ViewHolderGames> viewHolderGamesArrayList = new ArrayList<>();
    /**
     * Subtracted from times that were converted to milliseconds, so it is in milliseconds too.
     */
    private double requestLatency;

    public AdapterGames(Context context, Activity activity) {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
        activitas = activity;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list show
     * only after the next call. The latency is kept and applied at every bind.
     */
    public void setGamesList(ArrayList<Game> gameslistarray, double requestLatency) {
        this.requestLatency = requestLatency;
        gamesArray.clear();
        gamesArray.addAll(gameslistarray);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderGames onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.gameresult, parent, false);
        AdapterGames.ViewHolderGames viewHolder = new AdapterGames.ViewHolderGames(view);
        // Registered so the holder can later be found by clearViewHolders and by the claim loop in
        // onBindViewHolder.
        viewHolderGamesArrayList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterGames.ViewHolderGames holder, final int position) {
        final Game currentGame = gamesArray.get(position);
        TextView timeRemainingText = holder.TimeRemainingText;
        // Seconds from the game converted to milliseconds, less the latency: 90 s with 250 ms
        // latency gives 89750. This value is what a tap reports, even when a realtime clock
        // replaces the displayed time below.
        long timeRemainingValue = (long) ((currentGame.getTimeRemaining() * 1000) - requestLatency);
        holder.timeRemaining = timeRemainingValue;
        final String opponentName = currentGame.getOpponent();
        holder.gameType = currentGame.getGameType();
        // Type 1 is a challenge game. The else branch clears the marking because the holder may
        // still show a previous challenge game.
        if (holder.gameType == 1) {
            timeRemainingText.setBackgroundColor(theContext.getResources().getColor(R.color.red_100));
            holder.Challenge_Game_Text.setText(theContext.getResources().getString(R.string.challenge_game_indication));
        } else {
            timeRemainingText.setBackground(null);
            holder.Challenge_Game_Text.setText("");
        }
        // The first character of the name becomes the avatar letter, so the name must not be empty
        // or this throws.
        String firstLetter = String.valueOf(opponentName.toCharArray(), 0, 1);
        holder.Opponent.setText(opponentName);
        holder.OpponentImage.setText(firstLetter);
        holder.OpponentImage.setTextSize(16);
        holder.GameID = currentGame.getID();
        boolean isWhitePlayer = currentGame.getWhitePlayer();
        holder.iswhiteplayer = isWhitePlayer;
        holder.gamestatus = currentGame.getGameStatus();
        holder.moveLength = currentGame.getMoveLength();
        holder.opponentID = currentGame.getOpponentID();
        final int moveCount = currentGame.getMoveCount();
        holder.OpponentELO.setText(String.valueOf(currentGame.getOpponentELO()));
        holder.WhichPlayerMoves.setTextColor(theContext.getResources().getColor(R.color.green_900));
        // An even move count means white is to move. A white player at 4 moves or a black player
        // at 3 moves sees "your move"; every other case shows the opponent's move in blue.
        if (isWhitePlayer && (moveCount % 2 == 0)) {
            holder.WhichPlayerMoves.setText(R.string.yourMove);
        } else if (!isWhitePlayer && (moveCount % 2 != 0)) {
            holder.WhichPlayerMoves.setText(R.string.yourMove);
        } else {
            holder.WhichPlayerMoves.setText(R.string.opponentMove);
            holder.WhichPlayerMoves.setTextColor(theContext.getResources().getColor(R.color.blue_900));
        }
        //Set the clock type
        holder.clockType = currentGame.getClockType();
        //Set the player and opponent times
        long p1ReferenceTime, p2ReferenceTime;
        // Before the second move the reference times are used without subtracting latency; for
        // example 300 s becomes 300000 ms. From move 2 on the latency is subtracted.
        if (moveCount < 2) {
            p1ReferenceTime = (long) (currentGame.getP1ReferenceTime() * 1000);
            p2ReferenceTime = (long) (currentGame.getP2ReferenceTime() * 1000);
        } else {
            p1ReferenceTime = (long) ((currentGame.getP1ReferenceTime() * 1000) - requestLatency);
            p2ReferenceTime = (long) ((currentGame.getP2ReferenceTime() * 1000) - requestLatency);
        }
        // For realtime games (clock type 1) the shown time is the clock of the side to move: p1 on
        // even counts, p2 on odd. Correspondence games keep the time computed above.
        if (holder.clockType == 1) {
            holder.GameAgainstText.setText(theContext.getResources().getString(R.string.realtime_game_against));
            if (moveCount % 2 == 0) {
                timeRemainingValue = p1ReferenceTime;
            } else {
                timeRemainingValue = p2ReferenceTime;
            }
        } else {
            holder.GameAgainstText.setText(theContext.getResources().getString(R.string.correspondence_game_against));
        }
        if (holder.gameType == 1) {
            holder.Game_Entry_Background.setBackground(theContext.getResources().getDrawable(R.drawable.challenge_game_entry));
        } else {
            holder.Game_Entry_Background.setBackground(null);
        }
        // A positive result means this holder was last driving the timer for that game ID.
        if (holder.resetCountCheck() > 0) {
            //STOP THE COUNTDOWN TIMER
            int gameToStopID = holder.resetCountCheck();
            // Detaches that game's timer from this row's text view before the row is reused for
            // another game.
            DynamicCountDownTimer stopTimer = getDynamicCountDownTimers(gameToStopID);
            stopTimer.setCountdownWithoutBoundTextView();
            // The holder drives no countdown now, so a later bind must not detach that timer
            // again once another row has taken it.
            holder.countDownSet = false;
        }
        // A recycled holder that still claims this game's timer gives it up, so its next bind does
        // not detach the timer from this row.
        for (ViewHolderGames other : viewHolderGamesArrayList) {
            if (other != holder && other.gameIDCountdown == currentGame.getID()) other.countDownSet = false;
        }
        // Runs after the old timer is detached and the other claims are released, so the timer it
        // binds cannot be detached again by a stale holder.
        setTheTimer(holder, timeRemainingValue, timeRemainingText, moveCount, currentGame);
    }

    /**
     * Drops every holder's timer claim, so no bind after this detaches a timer.
     */
    public void clearViewHolders() {
        for (int i = 0; i < viewHolderGamesArrayList.size(); i++) {
            viewHolderGamesArrayList.get(i).countDownSet = false;
            viewHolderGamesArrayList.get(i).gameIDCountdown = 0;
        }
    }

    /**
     * Empties the current list, then keeps the caller's list itself, so the adapter and the caller
     * share it from then on.
     */
    public void setDynamicCountDownTimers(ArrayList<DynamicCountDownTimer> dynamicCountDownTimers) {
        this.dynamicCountDownTimers.clear();
        this.dynamicCountDownTimers = dynamicCountDownTimers;
    }

    public ArrayList<DynamicCountDownTimer> getDynamicCountDownTimers() {
        return this.dynamicCountDownTimers;
    }

    /**
     * Cancels each timer but leaves it in the list, so lookups by game ID still find it.
     */
    public void cancelAllCountdownTimers() {
        for (int i = 0; i < dynamicCountDownTimers.size(); i++) {
            dynamicCountDownTimers.get(i).cancelCountDownTimer();
        }
    }

    /**
     * Linear search that returns the first timer with the given game ID, or null when there is
     * none.
     */
    public DynamicCountDownTimer getDynamicCountDownTimers(int gameID) {
        DynamicCountDownTimer Timer = null;
        for (int i = 0; i < dynamicCountDownTimers.size(); i++) {
            if (dynamicCountDownTimers.get(i).getGameID() == gameID) {
                Timer = dynamicCountDownTimers.get(i);
                break;
            }
        }
        return Timer;
    }

    /**
     * A realtime game with 0 or 1 moves shows a fixed time; for example 300000 ms shows
     * "00:05:00". Realtime games from move 2 on, and every correspondence game, claim the game's
     * timer for this holder and bind it to the row's text view.
     */
    private void setTheTimer(ViewHolderGames holder, long timeRemainingValue, TextView timeRemainingText, int moveCount, Game currentGame) {
        if (currentGame.getClockType() == 1) {
            if (moveCount == 0) {
                timeRemainingText.setText(formatTimeString(timeRemainingValue));
                //SINCE THE CLOCK IS NOT STARTING THERE IS NOTHING TO DO
            } else if (moveCount == 1) {
                //GAME HAS JUST STARTED
                timeRemainingText.setText(formatTimeString(timeRemainingValue));
            } else {
                //GAME IN PROGRESS
                holder.setGameIDCount(currentGame.getID());
                DynamicCountDownTimer countDownTimer = getDynamicCountDownTimers(currentGame.getID());
                countDownTimer.resetCountdownWithBoundTextView(activitas, currentGame, holder, timeRemainingText);
            }
        } else {
            holder.setGameIDCount(currentGame.getID());
            DynamicCountDownTimer countDownTimer = getDynamicCountDownTimers(currentGame.getID());
            countDownTimer.resetCountdownWithBoundTextView(activitas, currentGame, holder, timeRemainingText);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return gamesArray.size();
    }

    /**
     * The value is in milliseconds. Hours are not wrapped at 24; for
     * example, 3723000 ms gives "01:02:03".
     */
    private String formatTimeString(long millisRemaining) {
        // Minutes and seconds are what is left after whole hours and whole minutes are taken out.
        return "" + String.format(FORMAT, TimeUnit.MILLISECONDS.toHours(millisRemaining),
                TimeUnit.MILLISECONDS.toMinutes(millisRemaining) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisRemaining)),
                TimeUnit.MILLISECONDS.toSeconds(millisRemaining) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisRemaining)));
    }

    public interface ClickListener {
        void ItemClicked(View view, int position, int GameID, String opponent, boolean iswhiteplayer, int gamestatus, long timeRemaining, int moveLength, String opponentID, int clockType, int gameType);
    }

    /**
     * Besides its views, the holder keeps the bound game's data so a tap can report it without
     * reading the list.
     */
    public class ViewHolderGames extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView OpponentImage;
        public int gamestatus;
        /**
         * Together with gameIDCountdown, records which game's timer this holder is currently
         * driving.
         */
        public boolean countDownSet;
        public TextView TimeRemainingText;
        private TextView WhichPlayerMoves;
        private int GameID;
        private boolean iswhiteplayer;
        private TextView Opponent;
        private TextView OpponentELO;
        private String opponentID;
        private int moveLength;
        private int gameIDCountdown;
        private long timeRemaining;
        private int clockType;
        private TextView GameAgainstText;
        private int gameType;
        private LinearLayout Game_Entry_Background;
        private TextView Challenge_Game_Text;


        public ViewHolderGames(View entry) {
            super(entry);
            entry.setOnClickListener(this);
            TimeRemainingText = (TextView) entry.findViewById(R.id.TimeRemaining);
            Opponent = (TextView) entry.findViewById(R.id.Opponent);
            OpponentELO = (TextView) entry.findViewById(R.id.OpponentELO);
            WhichPlayerMoves = (TextView) entry.findViewById(R.id.WhichPlayerMoves);
            OpponentImage = (TextView) entry.findViewById(R.id.opponentImage);
            GameAgainstText = (TextView) entry.findViewById(R.id.gameAgainstText);
            Game_Entry_Background = (LinearLayout) entry.findViewById(R.id.Game_Entry_Background);
            Challenge_Game_Text = (TextView) entry.findViewById(R.id.Challenge_Game_Text);
        }

        /**
         * Returns the claimed game ID, or -1 when the holder has no claim.
         */
        public int resetCountCheck() {
            int gameID;
            if (countDownSet) {
                gameID = gameIDCountdown;
            } else {
                gameID = -1;
            }
            return gameID;
        }

        public void setGameIDCount(int gameID) {
            gameIDCountdown = gameID;
            countDownSet = true;
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the row's position at the moment of the tap. Taps are ignored
            // while no listener is set.
            if (clickListener != null) clickListener.ItemClicked(v, getPosition(), GameID, Opponent.getText().toString(), iswhiteplayer, gamestatus, timeRemaining, moveLength, opponentID, clockType, gameType);
        }
    }

}
