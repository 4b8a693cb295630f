/*
 * Binds Friend objects to friend_result rows, each showing the friend's name, a one-letter avatar
 * and the start date of the friendship. During binding the name is also copied onto the holder. A
 * click on a row then passes the position and that name to the ClickListener set through
 * setClickListener, so the caller needs no lookup. The list is the reference given to
 * setFriendList and is read by position.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvomex.chessgame.Models.Friend;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

public class AdapterFriends extends RecyclerView.Adapter<AdapterFriends.ViewHolderFriend>
{
    /**
     * Empty until setFriendList is called, so getItemCount returns 0 until then.
     */
    private ArrayList<Friend> friendArray = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private ClickListener clickListener;
    private Context theContext;
    private static final String FORMAT = "%02d:%02d:%02d";
    private long timeToEnd;
    private long endTime;

    @Override
    public int getItemCount() {
        return friendArray.size();
    }

    public AdapterFriends(Context context)
    {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
    }

    public void setFriendList(ArrayList<Friend> friendArray)
    {
        this.friendArray = friendArray;
        // Only positions 0 to size-1 of the new list are marked as changed and rebound.
        notifyItemRangeChanged(0, friendArray.size());
    }

    @Override
    public AdapterFriends.ViewHolderFriend onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = layoutInflater.inflate(R.layout.friend_result, parent, false);
        return new ViewHolderFriend(view);
    }

    @Override
    public void onBindViewHolder(AdapterFriends.ViewHolderFriend holder, int position)
    {
        Friend currentFriend = friendArray.get(position);
        String friendNameString = currentFriend.getName();
        String friendshipStartString = currentFriend.getFriendStartDate();

        holder.FriendName.setText(friendNameString);
        // Stored on the holder so that a later click can report the name without going back to the
        // list.
        holder.friendName = friendNameString; // passed to the click listener when the entry is clicked
        // The avatar is the first character of the name, so "Magnus" gives "M"; an empty name
        // makes substring throw StringIndexOutOfBoundsException, and a null name throws
        // NullPointerException.
        holder.FriendAvatar.setText(friendNameString.substring(0,1));
        // Every row gets the same avatar background, and only the letter differs.
        holder.FriendAvatar.setBackground(theContext.getResources().getDrawable(R.drawable.avatar_icon));
        holder.FriendshipStart.setText(friendshipStartString);
    }

    class ViewHolderFriend extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView FriendName;
        private TextView FriendAvatar;
        private TextView FriendshipStart;
        private String friendName;

        public ViewHolderFriend(View entry)
        {
            super(entry);

            // The whole row is clickable, and onClick below forwards the click.
            entry.setOnClickListener(this);
            FriendName = (TextView)entry.findViewById(R.id.FriendName);
            FriendAvatar = (TextView)entry.findViewById(R.id.FriendAvatar);
            FriendshipStart = (TextView)entry.findViewById(R.id.FriendshipStart);
        }

        @Override
        public void onClick(View v)
        {
            // The name passed is the one stored at the last bind, so it matches the item the row
            // currently shows.
            if (clickListener != null)
                clickListener.ItemClicked(v, getPosition(), friendName);
        }
    }

    //allows clicks on entries to be detected in the calling activity
    public interface ClickListener
    {
        /**
         * Unlike the other adapters' listeners, this one also receives the friend's name.
         */
        public void ItemClicked(View view, int position, String friendName);
    }

    //allows clicks on entries to be detected in the calling activity
    public void setClickListener(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
