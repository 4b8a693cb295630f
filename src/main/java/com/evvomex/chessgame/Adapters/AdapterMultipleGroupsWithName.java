/*
 * Lists groups that share a name and highlights one selected row. selectedGroup starts at -1,
 * meaning no selection. onBindViewHolder compares each row's position with it to choose between
 * the selected and normal backgrounds. setSelectedGroup only stores the index, so a row's
 * highlight changes only when that row is bound again. Clicks send the row's position, group ID
 * and parent layout to the MultiGroupClickListener.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvomex.chessgame.Models.SameNameGroup;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

public class AdapterMultipleGroupsWithName extends RecyclerView.Adapter<AdapterMultipleGroupsWithName.ViewHolderGroup> {


    private ArrayList<SameNameGroup> sameNameGroups = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context theContext;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedGroup is called.
     */
    private int selectedGroup;

    private MultiGroupClickListener clickListener;

    public AdapterMultipleGroupsWithName(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.theContext = context;
        this.selectedGroup = -1;
    }

    public void setGroupsArrayList(ArrayList<SameNameGroup> sameNameGroups){
        this.sameNameGroups = sameNameGroups;
        // Every row is redrawn, as the new list may differ in size.
        notifyDataSetChanged();
    }
    /**
     * Nothing is redrawn here; rows already on screen keep their old background until they are
     * rebound.
     */
    public void setSelectedGroup(int pos){
        this.selectedGroup = pos;
    }
    public int getSelectedGroup(){
        return this.selectedGroup;
    }

    @Override
    public void onBindViewHolder(ViewHolderGroup holder, int position) {
        SameNameGroup currentGroup = sameNameGroups.get(position);

        // Every bind sets one of the two backgrounds, because a recycled holder may still carry
        // the highlight from the row it showed before.
        if(this.selectedGroup == position){
            holder.ParentRelativeLayout.setBackground(theContext.getResources().getDrawable(R.drawable.selected_group_background));
        }
        else{
            holder.ParentRelativeLayout.setBackground(theContext.getResources().getDrawable(R.drawable.group_search_result_background));
        }
        // Cached so onClick can report the group's ID without looking up the list.
        holder.GroupID = currentGroup.getGroupID();
        holder.GroupName.setText(currentGroup.getGroupName());
        holder.GroupDescription.setText(currentGroup.getGroupDescription());
        holder.GroupType.setText(currentGroup.getGroupType());
        // String.valueOf is needed because setText with an int would treat the number as a string
        // resource ID.
        holder.MemberCount.setText(String.valueOf(currentGroup.getMemberCount()));
    }

    public void setClickListener(AdapterMultipleGroupsWithName.MultiGroupClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public ViewHolderGroup onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.view_holder_multi_group, parent, false);
        return new ViewHolderGroup(view);
    }

    @Override
    public int getItemCount() {
        return sameNameGroups.size();
    }

    public interface MultiGroupClickListener {
       /**
        * The row's parent layout is passed along so the listener can change that row's background
        * directly.
        */
       void ItemClicked(View view, int position, int groupID, RelativeLayout parentLayout);
    }

    /**
     * Holds the views of one group entry and passes clicks on to the click listener.
     */
    class ViewHolderGroup extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int GroupID;
        private TextView GroupName;
        private TextView GroupDescription;
        private TextView GroupType;
        private TextView MemberCount;
        private RelativeLayout ParentRelativeLayout;

        public ViewHolderGroup(View entry) {
            super(entry);
            entry.setOnClickListener(this);
            this.GroupName = (TextView) entry.findViewById(R.id.GroupName);
            this.GroupDescription = (TextView) entry.findViewById(R.id.GroupDescription);
            this.GroupType = (TextView) entry.findViewById(R.id.GroupType);
            this.MemberCount = (TextView) entry.findViewById(R.id.MemberCount);
            this.ParentRelativeLayout = (RelativeLayout) entry.findViewById(R.id.ParentRelativeLayout);

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Reports the row's position at click time together with the group ID cached at
                // bind.
                clickListener.ItemClicked(v, getPosition(),GroupID,ParentRelativeLayout);
            }
        }

    }
}
