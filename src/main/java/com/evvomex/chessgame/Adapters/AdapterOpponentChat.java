/*
 * Shows chat messages in a RecyclerView and picks one of two row layouts for each message.
 * getItemViewType compares the message's sender with the ID given to the constructor,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills the row's
 * message text. The list stays empty, so no rows show, until setOpponentChatArrayList supplies
 * messages. A tap on a row goes to the registered ClickListener, if there is one, with the row's
 * position and the holder's MessageID.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvomex.chessgame.Models.OpponentChat;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

public class AdapterOpponentChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes returned by getItemViewType and switched on by onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    public static final int VIEW_OWN = 0;
    public static final int VIEW_OPPONENT = 1;

    private LayoutInflater layoutInflater;
    private ArrayList<OpponentChat> opponentChatArrayList = new ArrayList<>();
    private long endTime;
    private long timeToEnd;
    private ClickListener clickListener;
    private Context theContext;
    private CountDownTimer countDownTimer;
    /**
     * Compared with each message's sender; an equal sender gets the own-message layout.
     */
    private String ownID;


    public AdapterOpponentChat(Context context, String ownID) {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
        this.ownID = ownID;
    }

    /**
     * Either holder's onClick calls this with the tapped row's position and that holder's
     * MessageID field.
     */
    public interface ClickListener {
        void ItemClicked(View v, int position, int MessageID);
    }

    /**
     * The adapter keeps the caller's list itself rather than a copy, so later edits to that list
     * show only after another notify call. Every row is redrawn, as the list may differ in size.
     */
    public void setOpponentChatArrayList(ArrayList<OpponentChat> opponentChatArrayList) {
        this.opponentChatArrayList = opponentChatArrayList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch of the switch below assigns the holder, so the null never reaches the
        // caller.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case VIEW_OWN:

                View viewOwn = layoutInflater.inflate(R.layout.ownchatentry, parent, false);
                holder = new ViewHolderOwnChat(viewOwn);
                break;

            case VIEW_OPPONENT:

                View view = layoutInflater.inflate(R.layout.opponentchatentry, parent, false);
                holder = new ViewHolderOpponentChat(view);
                break;

            // Any type other than the two codes falls back to the own-message layout, although
            // getItemViewType only returns 0 or 1.
            default:
                View defaultOwn = layoutInflater.inflate(R.layout.ownchatentry, parent, false);
                holder = new ViewHolderOwnChat(defaultOwn);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The position indexes the same list getItemViewType read, so the holder's type matches
        // this message's sender.
        OpponentChat currentMessage = opponentChatArrayList.get(position);
        switch (holder.getItemViewType()) {
            case VIEW_OWN:
                // The cast matches the class that onCreateViewHolder built for VIEW_OWN.
                final ViewHolderOwnChat viewHolderOwnChat = (ViewHolderOwnChat) holder;
                viewHolderOwnChat.Message.setText(currentMessage.getMessage());
                viewHolderOwnChat.Sender = currentMessage.getSender();
                viewHolderOwnChat.Message.setText(currentMessage.getMessage());
                break;


            case VIEW_OPPONENT:
                // The cast matches the class that onCreateViewHolder built for VIEW_OPPONENT.
                final ViewHolderOpponentChat viewHolderOpponentChat = (ViewHolderOpponentChat) holder;
                viewHolderOpponentChat.Message.setText(currentMessage.getMessage());
                viewHolderOpponentChat.Sender = currentMessage.getSender();
                viewHolderOpponentChat.Message.setText(currentMessage.getMessage());

        }

    }

    /**
     * A null listener is allowed, because both holders check for null before calling it.
     */
    public void setClickListener(AdapterOpponentChat.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return this.opponentChatArrayList.size();
    }


    class ViewHolderOpponentChat extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String Sender;
        private TextView Message;
        private int MessageID;
        private TextView SentTime;


        public ViewHolderOpponentChat(View entry) {
            super(entry);
            entry.setOnClickListener(this);
            // Both row layouts must contain a MessageTextBox view, since each holder looks up its
            // text by that same ID.
            Message = (TextView) entry.findViewById(R.id.MessageTextBox);

        }


        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getPosition is read at tap time, so the reported index is the row's position
                // when it is tapped, not when it was bound.
                clickListener.ItemClicked(v, getPosition(), MessageID);
            }
        }
    }

    class ViewHolderOwnChat extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String Sender;
        private TextView Message;
        private int MessageID;
        private TextView SentTime;

        public ViewHolderOwnChat(View entry) {
            super(entry);
            entry.setOnClickListener(this);
            Message = (TextView) entry.findViewById(R.id.MessageTextBox);

        }


        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.ItemClicked(v, getPosition(), MessageID);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Example: with ownID "42", a sender of "42" gives VIEW_OWN (0) and a sender of "7" gives
        // VIEW_OPPONENT (1). A null sender throws a NullPointerException here.
        if (opponentChatArrayList.get(position).getSender().equals(this.ownID)) {
            viewType = VIEW_OWN;
        } else {
            viewType = VIEW_OPPONENT;
        }

        return viewType;
    }
}
