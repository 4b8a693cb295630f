/*
 * Binds SpecificGameRequest objects to game_request_result rows, each showing the requester's name
 * and rating in one formatted string, the move time and the clock type. The accept and reject
 * buttons each call respondToGameRequest and then removeAt. respondToGameRequest queues a Volley
 * POST, and its success listener picks a message from the captured boolean. removeAt drops the
 * item from the list set by setGameRequestsList, which getItemCount and onBindViewHolder also
 * read. The context is used both for resources and for the messages shown.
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
import com.evvomex.chessgame.Models.SpecificGameRequest;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists incoming game requests. Accept or reject posts the answer and removes the row at once. A
 * message is shown when the server replies, and another when the answer fails to reach it.
 */
public class AdapterGameRequests extends RecyclerView.Adapter<AdapterGameRequests.ViewHolderGameRequests>
{
    /**
     * Empty until setGameRequestsList is called, so no rows appear before then.
     */
    private ArrayList<SpecificGameRequest> gamerequestsarray = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private gamerequestsclicklistener clickListener;
    private Context theContext;
    private long timeToEnd;
    private long endTime;

    @Override
    public int getItemCount() {
        return gamerequestsarray.size();
    }

    public AdapterGameRequests(Context context)
    {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
    }

    public void setGameRequestsList(ArrayList<SpecificGameRequest> gamerequestsarray)
    {
        this.gamerequestsarray = gamerequestsarray;
        // The whole list is replaced, so all rows are rebound and the count is read again.
        notifyDataSetChanged();
    }

    @Override
    public AdapterGameRequests.ViewHolderGameRequests onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = layoutInflater.inflate(R.layout.game_request_result, parent, false);
        return new ViewHolderGameRequests(view);
    }

    @Override
    public void onBindViewHolder(final AdapterGameRequests.ViewHolderGameRequests holder, final int position)
    {
        // Final so the anonymous button listeners can capture it; binding again installs new
        // listeners, so a recycled row answers for the request it now shows.
        final SpecificGameRequest currentGameRequest = gamerequestsarray.get(position);
        String opponentUsername = currentGameRequest.getRequesterName();
        String opponentELO = currentGameRequest.getRequesterElo();
        // The requester's name and rating fill the name_and_elo resource's placeholders in that
        // order.
        String name_and_elo_string = String.format(theContext.getResources().getString(R.string.name_and_elo), opponentUsername, opponentELO);

        holder.name_and_elo.setText(name_and_elo_string);
        holder.moveTime.setText(currentGameRequest.getMoveTime());
        // The ID is kept on the holder as well, although the handlers read it from the captured
        // object.
        holder.requestID = currentGameRequest.getRequestID();
        holder.clockType.setText(currentGameRequest.getClockType());

        holder.gameRequestAccept.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The request ID comes from the captured object. The row position is read from the
                // holder at click time, because earlier removals may have shifted it; a row already
                // removed is not answered again.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                respondToGameRequest(true, currentGameRequest.getRequestID());
                // The position is read again after the request has been queued;
                // respondToGameRequest does not touch the list, so it matches the position checked
                // above.
                removeAt(holder.getAdapterPosition());
            }
        });

        holder.gameRequestReject.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                respondToGameRequest(false, currentGameRequest.getRequestID());
                removeAt(holder.getAdapterPosition());
            }
        });
    }

    /**
     * The position must be in range, or ArrayList.remove throws IndexOutOfBoundsException. The
     * list is changed before notifying so the RecyclerView sees the new size.
     */
    public void removeAt(int position)
    {
        gamerequestsarray.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, gamerequestsarray.size());
    }

    private void respondToGameRequest(final boolean response, final String requestID)
    {
        // Final so getParams in the request subclass can read it.
        final String responseString;

        // The boolean becomes the text "true" or "false" for the form field.
        if (response)
            responseString = "true";
        else
            responseString = "false";

        // Tag passed with the request to addToRequestQueue.
        String responseToGameRequests = "responseToGameRequests";

        // An anonymous StringRequest subclass, so getParams can supply the POST form fields.
        StringRequest respondToGameRequest = new StringRequest
                (
                        Request.Method.POST,
                        AppConfig.URL_GAMEREQUESTRESPONSE,
                        new Response.Listener<String>()
                        {
                            // The parameter name differs from the outer boolean response, so that
                            // boolean is still visible here. The message depends on that boolean
                            // and not on the reply body: any successful reply to an accept shows
                            // game_created, and any successful reply to a reject shows
                            // invitation_rejected.
                            @Override
                            public void onResponse(String responsePackage)
                            {
                                // handle the response
                                if (response)
                                    Message.message(theContext, theContext.getResources().getString(R.string.game_created));
                                else
                                    Message.message(theContext, theContext.getResources().getString(R.string.invitation_rejected));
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
                        // Volley calls this to build the form body. For example, rejecting request
                        // "7" sends response=false and requestID=7, together with the tag field.
                        Map<String, String> params = new HashMap<>();
                        params.put("tag", "gamesList");
                        params.put("response", responseString);
                        params.put("requestID", requestID);
                        return params;
                    }
                };

        // The call returns once the request is queued; the listeners above run later, when the
        // server replies or the request fails.
        VolleySingleton.getInstance().addToRequestQueue(respondToGameRequest, responseToGameRequests);
    }

    /**
     * Holds the views of one row and the ID of the request last bound to it.
     */
    class ViewHolderGameRequests extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView name_and_elo;
        private TextView moveTime;
        private TextView clockType;
        private Button gameRequestAccept;
        private Button gameRequestReject;
        private String requestID;

        public ViewHolderGameRequests(View entry)
        {
            super(entry);

            // A tap on the row outside the buttons is forwarded by onClick below.
            entry.setOnClickListener(this);
            name_and_elo = (TextView)entry.findViewById(R.id.name_and_elo);
            moveTime = (TextView)entry.findViewById(R.id.moveTime);
            clockType = (TextView)entry.findViewById(R.id.clockType);
            gameRequestAccept = (Button)entry.findViewById(R.id.gameRequestAccept);
            gameRequestReject = (Button)entry.findViewById(R.id.gameRequestReject);
        }

        @Override
        public void onClick(View v)
        {
            // A listener may never have been set, so it is checked for null before the call.
            if (clickListener != null)
                clickListener.ItemClicked(v, getPosition());
        }
    }

    //allows clicks on entries to be detected in the calling activity
    public interface gamerequestsclicklistener
    {
        /**
         * Receives the clicked row view and its position.
         */
        public void ItemClicked(View view, int position);
    }

    //allows clicks on entries to be detected in the calling activity
    public void setClickListener(gamerequestsclicklistener gamerequestsClickListener)
    {
        this.clickListener = gamerequestsClickListener;
    }
}
