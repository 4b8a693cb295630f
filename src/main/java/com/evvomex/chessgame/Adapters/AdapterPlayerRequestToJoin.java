/*
 * Lists requests to join one group, whose ID is given at construction, each with an accept button
 * and a reject button. A tap on either button posts the answer through Volley to the join-group
 * response endpoint and then removes the row at once, without waiting for the server. A success
 * response is ignored, while a failed post shows the user a message. removeAt changes the list
 * handed to setRequestToJoinGroupArrayList, so the caller's list loses the entry too. Taps on the
 * row itself go to the JoinGroupRequestClickListener with the row's position.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Models.RequestToJoinGroup;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterPlayerRequestToJoin extends RecyclerView.Adapter<AdapterPlayerRequestToJoin.ViewHolderRequestToJoin> {


    private ArrayList<RequestToJoinGroup> requestToJoinGroupArrayList = new ArrayList<>();
    private JoinGroupRequestClickListener clickListener;
    private LayoutInflater layoutInflater;
    private Context theContext;
    /**
     * Sent as the GroupID parameter with every accept or reject.
     */
    private String groupID;

    public AdapterPlayerRequestToJoin(Context context, String groupID) {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
        this.groupID = groupID;
    }

    public interface JoinGroupRequestClickListener {
        void ItemClicked(View v, int position);
    }

    /**
     * Keeps the caller's list itself and redraws every row; later removals edit that same list.
     */
    public void setRequestToJoinGroupArrayList(ArrayList<RequestToJoinGroup> requestToJoinGroupArrayList) {
        this.requestToJoinGroupArrayList = requestToJoinGroupArrayList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderRequestToJoin onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.result_request_to_join_group, parent, false);
        return new ViewHolderRequestToJoin(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderRequestToJoin holder, int position) {
        // Final so both button handlers can capture this row's request.
        final RequestToJoinGroup currentJoinGroupRequest = requestToJoinGroupArrayList.get(position);
        holder.RequesterNameText.setText(currentJoinGroupRequest.getRequesterName());
        // Handlers are set on each bind so they capture this row's request. They use
        // holder.getAdapterPosition() at click time because earlier removals shift the rows, and
        // skip a row already removed.
        holder.AcceptRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

                // The post is queued first and the row is removed right after, whatever the server
                // later answers.
                respondToJoinGroupRequest(true, String.valueOf(currentJoinGroupRequest.getRequestID()), currentJoinGroupRequest.getRequesterID(), String.valueOf(groupID));
                removeAt(holder.getAdapterPosition());

            }
        });
        holder.RejectRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                respondToJoinGroupRequest(false, String.valueOf(currentJoinGroupRequest.getRequestID()), currentJoinGroupRequest.getRequesterID(), String.valueOf(groupID));
                removeAt(holder.getAdapterPosition());
            }
        });

    }

    /**
     * Removes the entry, animates its removal, then rebinds the rows from the removed position
     * onward so their positions stay current. Example: with 5 rows, removeAt(1) leaves 4 and
     * rebinds from position 1. A position outside the list throws an IndexOutOfBoundsException.
     */
    public void removeAt(int position) {
        requestToJoinGroupArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, requestToJoinGroupArrayList.size());
    }

    public void setClickListener(JoinGroupRequestClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ViewHolderRequestToJoin extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button AcceptRequestButton;

        String requesterName;
        Button RejectRequestButton;
        TextView RequesterNameText;
        private String requestID;


        public ViewHolderRequestToJoin(View entry) {
            super(entry);
            // The whole row is clickable; the accept and reject buttons handle their own taps.
            entry.setOnClickListener(this);
            AcceptRequestButton = (Button) entry.findViewById(R.id.AcceptJoinGroupRequest);
            RejectRequestButton = (Button) entry.findViewById(R.id.RejectJoinGroupRequest);
            RequesterNameText = (TextView) entry.findViewById(R.id.RequesterNameText);




        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getPosition is read at tap time, so it reflects earlier removals.
                clickListener.ItemClicked(v, getPosition());
            }
        }
    }

        @Override
        public int getItemCount () {
            // Shrinks by one after each removeAt.
            return requestToJoinGroupArrayList.size();
        }

        /**
         * Builds and queues a POST carrying the answer; its error listener also needs theContext
         * to show the failure message.
         */
        private void respondToJoinGroupRequest ( final boolean response, final String requestID, final String requesterID, final String groupID){

            String responseString;
            // The boolean is sent as the literal text "true" or "false".
            if (response)
            { responseString = "true";}
            else {responseString = "false";}

            final String responseText = responseString;
            // The queue tag attached to every response request, which lets Volley cancel them
            // together by that tag.
            String responseToFriendRequests = "responseToFriendRequests";

            StringRequest respondToJoinGroupRequest = new StringRequest(Request.Method.POST, AppConfig.URL_RESPOND_TO_JOIN_GROUP_REQUEST,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A failed post does not restore the row that was already removed, so the user
                    // is told the answer was not delivered.
                    Message.message(theContext, theContext.getResources().getString(R.string.lost_in_ether));
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    } else if (error instanceof AuthFailureError) {

                    } else if (error instanceof ServerError) {

                    } else if (error instanceof NetworkError) {

                    } else if (error instanceof ParseError) {
                    }

                }
            }) {

                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("Response", responseText);
                    params.put("JoinGroupRequestID", requestID);
                    params.put("RequesterID", requesterID);
                    params.put("GroupID", groupID);
                    return params;
                }

            };

            // Queued on the app-wide Volley queue, which runs the request asynchronously, so this
            // method returns before any reply arrives.
            VolleySingleton.getInstance().addToRequestQueue(respondToJoinGroupRequest, responseToFriendRequests);


        }
    }
