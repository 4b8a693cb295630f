package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvomex.chessgame.Models.GroupMember;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

/**
 * The Adapter that handles the group members. It's pretty simple.
 */
public class AdapterGroupMembers extends RecyclerView.Adapter<AdapterGroupMembers.ViewHolderGroupMembers>{

    private ArrayList<GroupMember> groupMemberArray = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private ClickListener clickListener;
    private Context theContext;
    private static final String FORMAT = "%02d:%02d:%02d";
    private long endTime;
    private long timeToEnd;

    /**
     * Inflate the view.
     * @param context the context
     */
    public AdapterGroupMembers(Context context){
        // get an inflater from the context to access all the other views

        layoutInflater = LayoutInflater.from(context);
        theContext = context;

    }

    /**
     * Add the groupmemberlsit to the array
     * @param groupMemberListArray the group member list
     */
    public void setGroupList(ArrayList<GroupMember> groupMemberListArray){
        // The caller's list object is kept as is.
        this.groupMemberArray = groupMemberListArray;
        notifyDataSetChanged();

    }

    /**
     * Interface to report clicks and long clicks on a member entry
     */
    public interface ClickListener{
        public void ItemClicked(View view, int position, String memberName);
        public void ItemLongClicked(View view, int position, String memberName);

    }

    @Override
    public ViewHolderGroupMembers onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = layoutInflater.inflate(R.layout.group_member_result, parent, false);
        return new ViewHolderGroupMembers(view);


    }

    @Override
    public void onBindViewHolder(ViewHolderGroupMembers holder, int position) {
        GroupMember currentGroupMember = groupMemberArray.get(position);

        String MemberName = currentGroupMember.getMemberName();
        // The name is stored on the holder, so click callbacks report the member of the row
        // currently bound without indexing the list again.
        holder.memberName = MemberName;
        holder.MemberNameText.setText(MemberName);

    }

    // set the listener
    public void setClickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount() {
        return groupMemberArray.size();
    }


    /**
     * Represents a single ViewHolder. Implements OnClickListener so that clicks can be registered.
     * Contains all the options as possible targets for clicks.
     */
    class ViewHolderGroupMembers extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        private TextView MemberNameText;
        private String memberName;

        /**
         * Create the holder
         * @param entry the entry.
         */
        public ViewHolderGroupMembers(View entry){
            super(entry);

            entry.setOnClickListener(this);
            MemberNameText = (TextView) entry.findViewById(R.id.MemberName);
            // Long press is enabled in addition to the plain click set above.
            entry.setLongClickable(true);
            entry.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (clickListener!=null){
                clickListener.ItemClicked(v,getPosition(), memberName);
            }
        }

        @Override
        public boolean onLongClick(View view) {

            if (clickListener!=null){
                clickListener.ItemLongClicked(view, getPosition(), memberName);
            }
            // Returning true consumes the long press, even with no listener, so a plain click is
            // not also reported for the same press.
            return true;


        }


    }
}
