/*
 * Shows Group entries in a RecyclerView, each with name, member count, average ELO, description
 * and type. setGroupList swaps in the list. onBindViewHolder builds the count and ELO text from
 * string resources and stores the group's values in the holder. A row click passes those stored
 * values, along with the row's position, to the ClickListener. The Resources are fetched once in
 * the constructor and reused on every bind.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvomex.chessgame.Models.Group;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

/**
 * AdapterMyGroups for use with the groupresult layout
 * This will display groups and will give some information about each group.
 */

public class AdapterMyGroups extends RecyclerView.Adapter<AdapterMyGroups.ViewHolderGroups> {
    private LayoutInflater layoutInflater;
    private ArrayList<Group> groupArray = new ArrayList<>();
    private Context theContext;
    /**
     * Taken from the context once in the constructor so that each bind can format text without
     * fetching it again.
     */
    Resources res;

    private AdapterMyGroups.ClickListener clickListener;

    private static final String FORMAT = "%02d:%02d:%02d";
    private long timeToEnd;
    private long endTime;

    public AdapterMyGroups(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.theContext = context;
        this.res = theContext.getResources();
    }

    public void setGroupList(ArrayList<Group> grouplistArray) {
        this.groupArray = grouplistArray;
        // The list is stored as given, not copied. Every row is redrawn, as the new list may be
        // shorter.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderGroups onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.groupresult, parent, false);
        return new ViewHolderGroups(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderGroups holder, int position) {
        Group currentGroup = groupArray.get(position);

        //getting information about the group
        final int memberCount = currentGroup.getMemberCount();
        final String groupType = currentGroup.getGroupType();

        //formatting member count
        String formattedMemberCount;
        // Only counts above 1 use the plural text, so 3 gives the plural while 1, 0 or a negative
        // count get the singular.
        if(memberCount > 1){
            formattedMemberCount = String.format(res.getString(R.string.member_count_text_plural),memberCount);
        }
        else{
            formattedMemberCount = String.format(res.getString(R.string.member_count_text_singular),memberCount);
        }

        //setting information in the holder
        holder.GroupID = currentGroup.getGroupID();
        holder.GroupName = currentGroup.getGroupName();
        holder.MemberCount = memberCount;
        holder.GroupType = groupType;
        holder.IsAnAdmin = currentGroup.getIsAnAdmin();
        holder.timeRemaining = currentGroup.getTimeRemaining();
        holder.activeChallenge = currentGroup.getActiveChallenge();

        //formatting how the average ELO is displayed
        int AverageELO = currentGroup.getAverageElo();
        // The number is filled into a pattern from the string resources for display, and the raw
        // int is kept for the listener.
        String formattedAverageELO = String.format(res.getString(R.string.AverageELOFormat), AverageELO);
        holder.AverageELO = AverageELO;

        //setting the user view information
        holder.GroupNameText.setText(currentGroup.getGroupName());
        holder.MemberCountText.setText(formattedMemberCount);
        holder.AverageELOText.setText(formattedAverageELO);
        holder.GroupDescriptionText.setText(currentGroup.getGroupDescription());
        // The group type is shown as it comes, with no formatting pattern.
        holder.GroupTypeText.setText(groupType);

    }

    public void setClickListener(AdapterMyGroups.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount() {
        return groupArray.size();
    }

    public interface ClickListener {
        /**
         * Receives the values stored in the holder at its last bind.
         */
        void ItemClicked(View view, int position, String GroupID, String GroupName, int MemberCount, int AverageELO, String groupType, boolean activeChallenge, boolean isAnAdmin);
    }

    /**
     * Holds the views and data of one group entry and passes clicks on to the click listener.
     */
    class ViewHolderGroups extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView GroupNameText;
        private TextView MemberCountText;
        private TextView AverageELOText;
        private TextView GroupTypeText;
        private TextView GroupDescriptionText;

        private String GroupID;
        private String GroupName;
        private int AverageELO;
        private int MemberCount;
        private String GroupType;
        private long timeRemaining;
        private boolean activeChallenge;
        private boolean IsAnAdmin;


        public ViewHolderGroups(View entry) {
            super(entry);
            // The whole row is clickable; onClick sends the click on to the adapter's listener.
            entry.setOnClickListener(this);
            this.GroupNameText = (TextView) entry.findViewById(R.id.GroupNameText);
            this.MemberCountText = (TextView) entry.findViewById(R.id.MemberCountText);
            this.AverageELOText = (TextView) entry.findViewById(R.id.AverageELOText);
            this.GroupTypeText = (TextView) entry.findViewById(R.id.GroupTypeText);
            this.GroupDescriptionText = (TextView) entry.findViewById(R.id.GroupDescriptionText);

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Does nothing until setClickListener has been called; the position is read when
                // the row is clicked.
                clickListener.ItemClicked(v, getPosition(), GroupID, GroupName, MemberCount, AverageELO, GroupType,true,IsAnAdmin);
            }
        }

    }

}
