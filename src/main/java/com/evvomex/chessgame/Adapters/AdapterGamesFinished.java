/*
 * Lists finished games with the result for the player, the opponent and their rating. Each row has
 * two tap targets, one to open the game and one to ask for a rematch. setGamesList keeps the
 * caller's list itself, so later changes to it show on the next bind. Taps on the open-game area
 * go to the ClickListener and any other tap goes to the RematchClickListener, but both happen only
 * while a ClickListener is set.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvomex.chessgame.Models.Game;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

public class AdapterGamesFinished extends RecyclerView.Adapter<AdapterGamesFinished.ViewHolderGames> {
    private static final String FORMAT = "%02d:%02d:%02d";
    private LayoutInflater layoutInflater;
    private ArrayList<Game> gamesArray = new ArrayList<>();
    private ClickListener clickListener;
    private RematchClickListener rematchClickListener;
    private long endTime;
    private Context theContext;
    private long timeToEnd;

    public AdapterGamesFinished(Context context) {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
    }


    public void setGamesList(ArrayList<Game> gameslistarray) {
        // Holds the caller's list itself rather than a copy.
        this.gamesArray = gameslistarray;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderGames onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.finished_game_result, parent, false);
        return new AdapterGamesFinished.ViewHolderGames(view);
    }

    @Override
    public void onBindViewHolder(AdapterGamesFinished.ViewHolderGames holder, int position) {
        Game currentGame = gamesArray.get(position);
        boolean whiteplayer = currentGame.getWhitePlayer();
        int gamestatus = currentGame.getGameStatus();
        // Status 3 counts as a win only for the white player and status 4 only for the black
        // player, and 5 is a draw. Anything else counts as a loss: a black player with status 3
        // sees "you lost".
        if (whiteplayer && gamestatus == 3) {
            //WHITE WON
            holder.WhichPlayerMoves.setText(R.string.youWon);
            holder.WhichPlayerMoves.setTextColor(theContext.getResources().getColor(R.color.green_800));
        } else if (!whiteplayer && gamestatus == 4) {
            //BLACK WON
            holder.WhichPlayerMoves.setText(R.string.youWon);
            holder.WhichPlayerMoves.setTextColor(theContext.getResources().getColor(R.color.green_800));
        } else if (gamestatus == 5) {
            //DRAW
            holder.WhichPlayerMoves.setText(R.string.draw_game_result);
            holder.WhichPlayerMoves.setTextColor(theContext.getResources().getColor(R.color.grey_800));
        } else {
            //YOU LOST
            holder.WhichPlayerMoves.setText(R.string.youLost);
            holder.WhichPlayerMoves.setTextColor(theContext.getResources().getColor(R.color.light_blue_900));
        }
        holder.gameType = currentGame.getGameType();
        String opponentName = currentGame.getOpponent();
        // The name must not be empty, or taking its first character throws.
        String firstLetter = String.valueOf(opponentName.toCharArray(), 0, 1);
        holder.opponent.setText(opponentName);
        holder.OpponentImage.setText(firstLetter);
        holder.OpponentImage.setTextColor(theContext.getResources().getColor(R.color.white));
        holder.OpponentImage.setTextSize(16);
        // Challenge games (type 1) get a distinct entry background and rematch colour; other games
        // get the layout's own back, as the holder may have shown a challenge game before.
        if (holder.gameType == 1) {
            holder.Game_Entry_Background.setBackground(theContext.getResources().getDrawable(R.drawable.challenge_game_entry));
            holder.Rematch.setBackgroundColor(theContext.getResources().getColor(R.color.red_100));
        } else {
            holder.Game_Entry_Background.setBackground(null);
            holder.Rematch.setBackground(holder.RematchBackground);
        }
        // Stored on the holder so a tap can report this game's data.
        holder.GameID = currentGame.getID();
        holder.iswhiteplayer = currentGame.getWhitePlayer();
        holder.gamestatus = currentGame.getGameStatus();
        holder.opponentID = currentGame.getOpponentID();
        holder.OpponentELO.setText(String.valueOf(currentGame.getOpponentELO()));
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRematchClickListener(RematchClickListener rematchClickListener) {
        this.rematchClickListener = rematchClickListener;
    }

    @Override
    public int getItemCount() {
        return gamesArray.size();
    }

    public interface ClickListener {
        void ItemClicked(View view, int position, int GameID, String opponent, boolean iswhiteplayer, int gamestatus, String opponentID, int gameType);
    }

    public interface RematchClickListener {
        void RematchClicked(View view, int position, String opponentName);
    }


    class ViewHolderGames extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView opponent, WhichPlayerMoves, OpponentELO, OpponentImage;
        private TextView Rematch;
        private Drawable RematchBackground;
        private View TakeMeToGame;
        private int GameID;
        private boolean iswhiteplayer;
        private int gamestatus;
        private String opponentID;
        private int gameType;
        private LinearLayout Game_Entry_Background;

        public ViewHolderGames(View entry) {
            super(entry);
            TakeMeToGame = entry.findViewById(R.id.TakeMeToGame);
            TakeMeToGame.setOnClickListener(this);
            Rematch = (TextView) entry.findViewById(R.id.Rematch);
            Rematch.setOnClickListener(this);
            // The layout's own rematch background is saved once, so rows that no longer show a
            // challenge game can have it restored.
            RematchBackground = Rematch.getBackground();
            opponent = (TextView) entry.findViewById(R.id.Opponent);
            WhichPlayerMoves = (TextView) entry.findViewById(R.id.WhichPlayerMoves);
            OpponentELO = (TextView) entry.findViewById(R.id.OpponentELO);
            OpponentImage = (TextView) entry.findViewById(R.id.opponentImage);
            Game_Entry_Background = (LinearLayout) entry.findViewById(R.id.Game_Entry_Background_Finished);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The open-game area goes to the item listener. The only other view with this
                // listener is the rematch button, so every other tap is treated as a rematch
                // request.
                if (v == TakeMeToGame) {
                    clickListener.ItemClicked(v, getPosition(), GameID, opponent.getText().toString(), iswhiteplayer, gamestatus, opponentID, gameType);
                } else {
                    rematchClickListener.RematchClicked(v, getPosition(), opponent.getText().toString());
                }
            }
        }
    }
}
