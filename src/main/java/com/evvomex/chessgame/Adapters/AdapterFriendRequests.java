/*
 * Binds FriendRequest objects to friendrequestresult rows and attaches an accept and a reject
 * handler to each row. A button click first checks that the row still has a position, then calls
 * respondToFriendRequest, which builds a Volley POST and adds it to the shared VolleySingleton
 * queue, and then calls removeAt, which drops the item from the same list that getItemCount and
 * onBindViewHolder read. That list is the caller's reference from setFriendRequestsList. A click
 * on the row outside the buttons goes to the optional listener set through setClickListener.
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
import com.evvomex.chessgame.Models.FriendRequest;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists pending friend requests. Accept or reject posts the answer to the server and removes the
 * row at once, without waiting for the reply; an answer that fails to reach the server is reported.
 */
public class AdapterFriendRequests extends RecyclerView.Adapter<AdapterFriendRequests.ViewHolderFriendRequests>
{
    /**
     * Empty until setFriendRequestsList supplies a list, so nothing is shown before then.
     */
    private ArrayList<FriendRequest> friendrequestsarray = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private FriendRequestsClickListener clickListener;
    private Context theContext;

    @Override
    public int getItemCount() {
        return friendrequestsarray.size();
    }

    public AdapterFriendRequests(Context context)
    {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
    }

    public void setFriendRequestsList(ArrayList<FriendRequest> friendrequestsarray)
    {
        this.friendrequestsarray = friendrequestsarray;
        // The whole list is replaced, so every row is rebound and the item count is read again.
        notifyDataSetChanged();
    }

    @Override
    public AdapterFriendRequests.ViewHolderFriendRequests onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = layoutInflater.inflate(R.layout.friendrequestresult, parent, false);
        return new ViewHolderFriendRequests(view);
    }

    @Override
    public void onBindViewHolder(final AdapterFriendRequests.ViewHolderFriendRequests holder, final int position)
    {
        // Final so the anonymous click listeners can capture it; each bind installs new listeners,
        // so a recycled row answers for the request it now shows and not for an earlier one.
        final FriendRequest currentFriendRequest = friendrequestsarray.get(position);
        holder.name.setText(currentFriendRequest.getName());
        holder.elo.setText(currentFriendRequest.getElo());
        // The ID is also stored on the holder, although the click handlers read it from the
        // captured object.
        holder.requestID = currentFriendRequest.getRequestid();

        holder.accept.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The request ID comes from the captured object. The row to remove is looked up
                // from the holder at click time, because earlier removals may have moved it; a row
                // already removed is not answered again.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                respondToFriendRequest(true, currentFriendRequest.getRequestid());
                // The position is read again after the request has been queued;
                // respondToFriendRequest does not touch the list, so this is the same position
                // that was checked above.
                removeAt(holder.getAdapterPosition());
            }
        });

        holder.reject.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                respondToFriendRequest(false, currentFriendRequest.getRequestid());
                removeAt(holder.getAdapterPosition());
            }
        });
    }

    /**
     * The position must be within the list; ArrayList.remove throws IndexOutOfBoundsException
     * otherwise. The list is changed before notifying so that the rebound range uses the new size.
     */
    public void removeAt(int position)
    {
        friendrequestsarray.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, friendrequestsarray.size());
    }

    private void respondToFriendRequest(final boolean response, final String requestID)
    {
        // Final so getParams in the anonymous subclass below can read it.
        final String responseString;

        // The boolean is sent as the text "true" or "false", because form parameters are strings.
        if (response)
            responseString = "true";
        else
            responseString = "false";

        // Tag passed with the request to addToRequestQueue.
        String responseToFriendRequests = "responseToFriendRequests";

        // An anonymous StringRequest subclass, so getParams can supply the form fields that Volley
        // sends in the POST body.
        StringRequest respondToFriendRequest = new StringRequest
                (
                        Request.Method.POST,
                        AppConfig.URL_FRIENDREQUESTRESPONSE,
                        new Response.Listener<String>()
                        {
                            // The reply body is ignored, because the row was removed when the
                            // button was clicked.
                            @Override
                            public void onResponse(String response)
                            {
                            }
                        },

                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                // The row is already gone, so the user is told the answer was
                                // not delivered.
                                Message.message(theContext, theContext.getResources().getString(R.string.lost_in_ether));
                                if (error instanceof TimeoutError)
                                {
                                }
                                else if (error instanceof NoConnectionError)
                                {
                                }
                                else if (error instanceof AuthFailureError)
                                {
                                }
                                else if (error instanceof ServerError)
                                {
                                }
                                else if (error instanceof NetworkError)
                                {
                                }
                                else if (error instanceof ParseError)
                                {
                                }
                            }
                        }
                )
                {
                    @Override
                    public Map<String, String> getParams()
                    {
                        // Volley calls this when it builds the body. For example, accepting
                        // request "42" sends response=true and requestID=42, together with the tag
                        // field.
                        Map<String, String> params = new HashMap<>();
                        params.put("tag", "gamesList");
                        params.put("response", responseString);
                        params.put("requestID", requestID);
                        return params;
                    }
                };

        // The call is asynchronous: it returns as soon as the request is queued, and the listeners
        // above run when the server replies or the request fails.
        VolleySingleton.getInstance().addToRequestQueue(respondToFriendRequest, responseToFriendRequests);
    }

    //allows clicks on entries to be detected in the calling activity
    public interface FriendRequestsClickListener
    {
        /**
         * Receives the clicked row view and its position.
         */
        public void ItemClicked(View view, int position);
    }

    /**
     * Holds the views of one row; requestID records the ID of the request last bound to it.
     */
    class ViewHolderFriendRequests extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView name;
        private TextView elo;
        private TextView rank;
        private Button accept;
        private Button reject;
        private String requestID;

        public ViewHolderFriendRequests(View entry)
        {
            super(entry);

            // A tap on the row itself, outside the buttons, is forwarded by onClick below.
            entry.setOnClickListener(this);
            name = (TextView)entry.findViewById(R.id.name);
            elo = (TextView)entry.findViewById(R.id.elo);
            accept = (Button)entry.findViewById(R.id.FriendRequestAccept);
            reject = (Button)entry.findViewById(R.id.FriendRequestReject);
        }

        @Override
        public void onClick(View v)
        {
            // A listener may never have been set, so it is checked for null first.
            if (clickListener != null)
                clickListener.ItemClicked(v, getPosition());
        }
    }

    //allows clicks on entries to be detected in the calling activity
    public void setClickListener(FriendRequestsClickListener friendrequestsClickListener)
    {
        this.clickListener = friendrequestsClickListener;
    }
}
