/*
 * Shows player rankings in a RecyclerView, with each row showing a player's name, rank and rating.
 * setRankingsList supplies the list, and until it is called the list is empty and no rows show. A
 * tap on a row goes to the RankingsClickListener, if there is one, with the row's position read at
 * tap time.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvomex.chessgame.Models.Ranking;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

public class AdapterRankings extends RecyclerView.Adapter<AdapterRankings.ViewHolderRankings> {


    private ArrayList<Ranking> rankingsArray = new ArrayList<>();
    private long endTime;
    private long timeToEnd;
    private RankingsClickListener clickListener;
    private LayoutInflater layoutInflater;
    private Context theContext;

    public AdapterRankings(Context context) {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
    }

    /**
     * Called from a holder's onClick with the tapped row's position.
     */
    public interface RankingsClickListener {
        void ItemClicked(View v, int position);
    }

    /**
     * Keeps the caller's list itself and redraws every row, as the new list may differ in size.
     */
    public void setRankingsList(ArrayList<Ranking> rankingslistarray) {
        this.rankingsArray = rankingslistarray;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderRankings onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not read.
        View view = layoutInflater.inflate(R.layout.rankingresult, parent, false);
        return new ViewHolderRankings(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderRankings holder, int position) {
        // The position indexes the list from the last setRankingsList, and getItemCount bounds it.
        final Ranking currentRanking = rankingsArray.get(position);
        holder.PlayerName.setText(currentRanking.getPlayerName());
        holder.PlayerRank.setText(currentRanking.getPlayerRank());
        holder.PlayerELO.setText(currentRanking.getPlayerELO());
    }

    /**
     * A null listener is allowed, because onClick checks for null before calling it.
     */
    public void setClickListener(RankingsClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public int getItemCount() {
        return rankingsArray.size();
    }


    class ViewHolderRankings extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView PlayerRank;
        private TextView PlayerName;
        private TextView PlayerELO;
        private TextView GamesPlayed;

        public ViewHolderRankings(View entry) {
            super(entry);
            // The whole row is clickable and forwards taps to the adapter's listener.
            entry.setOnClickListener(this);
            PlayerRank = (TextView) entry.findViewById(R.id.PlayerRank);
            PlayerName = (TextView) entry.findViewById(R.id.PlayerName);
            PlayerELO = (TextView) entry.findViewById(R.id.PlayerELO);
            GamesPlayed = (TextView) entry.findViewById(R.id.GamesPlayed);
        }

        @Override
        public void onClick(View v) {
            // getPosition is read at tap time, so the index is the row's current position.
            if (clickListener != null) {
                clickListener.ItemClicked(v, getPosition());
            }
        }
    }

}
