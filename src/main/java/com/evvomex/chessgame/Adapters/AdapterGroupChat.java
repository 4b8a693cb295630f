/*
 * Shows group chat messages in a RecyclerView, picking one of two row layouts for each message.
 * getItemViewType compares each message's sender with the static GroupChatPage.userName.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the holder back
 * by the same type to fill it in. setGroupChatArrayList swaps the shown list, and row clicks go to
 * the listener set with setClickListener.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvomex.chessgame.Models.GroupChat;
import com.evvomex.chessgame.Pages.GroupChatPage;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

public class AdapterGroupChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference and replaced whole by setGroupChatArrayList.
     */
    private ArrayList<GroupChat> GroupChatArrayList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private ClickListener clickListener;
    private Context theContext;
    private CountDownTimer countDownTimer;
    private long endTime;
    private long timeToEnd;

    /**
     * These two type values must match the cases in onCreateViewHolder, onBindViewHolder and
     * getItemViewType, or rows get the wrong layout.
     */
    public static final int VIEW_OWN = 0;
    public static final int VIEW_OTHER = 1;

    //constructor
    public AdapterGroupChat(Context context){
        // get an inflater from the context to access all the other views

        layoutInflater = LayoutInflater.from(context);
        theContext = context;

    }
    /**
     * notifyDataSetChanged rebinds every row. The caller's list is held, not copied, so later
     * edits to it show only after another notify.
     */
    public void setGroupChatArrayList(ArrayList<GroupChat>groupChatArrayList){
        this.GroupChatArrayList = groupChatArrayList;
        notifyDataSetChanged();

    }

    /**
     * Gets the clicked view, its adapter position and the MessageID field of that row's holder.
     */
    public interface ClickListener{
        void ItemClicked(View view, int position, int MessageID);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;


        // Any unknown type falls back to the own-message layout, so a holder is always returned.
        switch (viewType){
            case VIEW_OWN:
                View view = layoutInflater.inflate(R.layout.ownchatentry, parent, false);
                viewHolder = new ViewHolderOwnChat(view);
                break;

            case VIEW_OTHER:
                View view2 = layoutInflater.inflate(R.layout.groupchatentry, parent, false);
                viewHolder = new ViewHolderGroupChat(view2);
                break;
            default:
                View view3 = layoutInflater.inflate(R.layout.ownchatentry, parent, false);
                viewHolder = new ViewHolderOwnChat(view3);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupChat currentMessage = GroupChatArrayList.get(position);

        // Switches on the holder's own type rather than recomputing it, so each cast matches the
        // class that onCreateViewHolder built for that type.
        switch (holder.getItemViewType()){
            case VIEW_OWN:
                ViewHolderOwnChat viewHolderOwnChat = (ViewHolderOwnChat) holder;
                viewHolderOwnChat.Message.setText(currentMessage.getMessage());
                viewHolderOwnChat.Sender = currentMessage.getSender();
                viewHolderOwnChat.Message.setText(currentMessage.getMessage());
                break;

            case VIEW_OTHER:
                ViewHolderGroupChat viewHolderGroupChat = (ViewHolderGroupChat) holder;
                viewHolderGroupChat.Message.setText(currentMessage.getMessage());
                viewHolderGroupChat.Sender = currentMessage.getSender();
                // Only rows for other senders have a name field, so only this case shows the
                // sender.
                viewHolderGroupChat.groupChatParticipantName.setText(currentMessage.getSender());
                viewHolderGroupChat.Message.setText(currentMessage.getMessage());

                break;
        }

    }

    // set the listener
    public void setClickListener(ClickListener clickListener){
        // Passing null stops click reporting, because both holders check for null first.
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return GroupChatArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Messages default to the other-sender layout. Only an exact, case-sensitive match with
        // GroupChatPage.userName picks VIEW_OWN, so "Bob" against "bob" gives VIEW_OTHER. A null
        // sender throws here.
        int viewtype = VIEW_OTHER;
        GroupChat thisMessage = GroupChatArrayList.get(position);

        if (thisMessage.getSender().equals(GroupChatPage.userName)){
            viewtype = VIEW_OWN;
        }
        return viewtype;
    }

    /**
     * Row for messages from other members, showing text and sender name.
     */
    class ViewHolderGroupChat extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView Message,SentTime, groupChatParticipantName;
        private String Sender;
        private int MessageID;


        public ViewHolderGroupChat(View entry) {
            super(entry);

            entry.setOnClickListener(this);
            Message = (TextView) entry.findViewById(R.id.MessageTextBox);
            groupChatParticipantName = (TextView) entry.findViewById(R.id.groupChatParticipantName);

        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored. getPosition gives the row's position at
            // the time of the click.
            if (clickListener!=null){
                clickListener.ItemClicked(v,getPosition(),MessageID);
            }
        }
    }

    /**
     * Row for the user's own messages, showing only the text.
     */
    class ViewHolderOwnChat extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView Message,SentTime;
        private String Sender;
        private int MessageID;


        public ViewHolderOwnChat(View entry) {
            super(entry);

            entry.setOnClickListener(this);
            Message = (TextView) entry.findViewById(R.id.MessageTextBox);
        }

        @Override
        public void onClick(View v) {
            if (clickListener!=null){
                clickListener.ItemClicked(v,getPosition(),MessageID);
            }
        }
    }
}
