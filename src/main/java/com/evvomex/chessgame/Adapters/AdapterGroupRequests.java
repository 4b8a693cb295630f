/*
 * Lists the current user's pending group invitations in a RecyclerView, each row with accept and
 * reject buttons. Both buttons call respondToGroupRequest, which builds a Volley POST carrying the
 * answer together with the user's name and ID (read from SessionManager once, in the constructor)
 * and queues it on VolleySingleton. When the reply parses and its "Response" is "true", the
 * invitation is found in the list with indexOf and its row removed; the server's message is then
 * shown. The list passed to setGroupRequestArrayList is kept by reference.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.content.res.Resources;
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
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.GroupRequest;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterGroupRequests extends RecyclerView.Adapter<AdapterGroupRequests.ViewHolderGroupRequest> {

    Context theContext;
    private GroupRequestsClickListener clickListener;
    private ArrayList<GroupRequest> groupRequestArrayList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    Resources res;
    /**
     * Read once at construction, so a later change of session is not seen by this adapter.
     */
    private String myName;
    private String myID;

    public AdapterGroupRequests(Context context){
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
        SessionManager session = new SessionManager(theContext);
        myName = session.getUserName();
        myID = session.getUserID();
        res = theContext.getResources();
    }

    /**
     * The caller's list is kept by reference, not copied, and every row is redrawn.
     */
    public void setGroupRequestArrayList(ArrayList<GroupRequest> groupRequestArray){
        groupRequestArrayList = groupRequestArray;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderGroupRequest onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.result_group_request, parent, false);
        return new ViewHolderGroupRequest(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderGroupRequest holder, int position) {
        final GroupRequest groupRequest = groupRequestArrayList.get(position);
        final String theGroupName = groupRequest.getTheGroup();
        String inviterName = groupRequest.getInviterName();

        String groupName = res.getString(R.string.invite_group_name, theGroupName);
        String inviterNameFormatted = res.getString(R.string.invite_inviter, inviterName);

        holder.GroupName.setText(groupName);
        holder.InviterName.setText(inviterNameFormatted);
        final String groupID = groupRequest.getGroupID();

        holder.GroupRequestAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invitation itself is passed, and its row is looked up when the reply
                // arrives, so rows removed in between do not shift it.
                respondToGroupRequest(true, groupRequest.getInvitationID(), groupRequest,myName, myID, groupID, theGroupName);
            }
        });

        holder.GroupRequestReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respondToGroupRequest(false, groupRequest.getInvitationID(), groupRequest,myName, myID, groupID, theGroupName);
            }
        });

        holder.inviterID = groupRequest.getInviterID();
        holder.requestID = groupRequest.getInvitationID();
        holder.groupID = groupID;
    }

    /**
     * Expects a valid index; rebinds the rows after it so their positions stay current.
     */
    public void removeAt(int position) {
        groupRequestArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Sends the answer and handles the reply asynchronously; Volley calls onResponse and
     * onErrorResponse on the main thread. The boolean is sent as the string "true" or "false", and
     * every value is captured as final so getParams can read it when the request body is built.
     */
    public void respondToGroupRequest(boolean response, final String invitationID, final GroupRequest request, final String myName,
                                      final String myID, final String groupID, final String groupName){

        String responseString;
        if(response){
            responseString = "true";
        }
        else{
            responseString = "false";
        }

        // Tag passed with the request when it is queued.
        final String respondToGroupRequestString = "respondToGroupRequest";
        final String responseValue = responseString;

        StringRequest respondToGroupRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_GROUP_INVITATION_RESPONSE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject responseObject = new JSONObject(response);
                    // The row is removed only when "Response" is the string "true". The server's
                    // "Message" is shown in every case that parses.
                    // An invitation already gone from the list (answered twice) removes nothing.
                    int positionOfRequest = groupRequestArrayList.indexOf(request);
                    if(responseObject.getString("Response").equals("true") && positionOfRequest != -1){
                        removeAt(positionOfRequest);
                    }
                    Message.message(theContext, responseObject.getString("Message"));

                } catch (JSONException e) {
                }
            }

        }, new Response.ErrorListener() {

            // Every branch is empty, so a network or server failure leaves the row in place and
            // shows nothing.
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error instanceof TimeoutError){
                }
                else if(error instanceof NoConnectionError){
                }
                else if(error instanceof AuthFailureError){
                }
                else if(error instanceof ServerError){
                }
                else if(error instanceof NetworkError){
                }
                else if(error instanceof ParseError){
                }
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Sent as the fixed value "gamesList" with every answer.
                params.put("tag", "gamesList");
                params.put("InvitationResponse", responseValue);
                params.put("InvitationID", invitationID);
                params.put("MyName", myName);
                params.put("MyID", myID);
                params.put("GroupID", groupID);
                params.put("GroupName", groupName);
                return params;
            }

        };

        // Only queues the request; the row changes later, in onResponse.
        VolleySingleton.getInstance().addToRequestQueue(respondToGroupRequest, respondToGroupRequestString);
    }

    public void setClickListener(GroupRequestsClickListener itemClickListener){
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount(){
        return groupRequestArrayList.size();
    }

    public interface GroupRequestsClickListener{
        public void ItemClicked(View view, int position);
    }

    /**
     * A tap anywhere on the row forwards its current position to clickListener when one is set;
     * the three ID fields are filled in onBindViewHolder.
     */
    class ViewHolderGroupRequest extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView GroupName;
        TextView InviterName;
        Button GroupRequestAccept;
        Button GroupRequestReject;
        String inviterID;
        String requestID;
        String groupID;

        public ViewHolderGroupRequest(View entry) {
            super(entry);
            entry.setOnClickListener(this);

            GroupName = (TextView) entry.findViewById(R.id.GroupName);
            InviterName = (TextView) entry.findViewById(R.id.InviterName);
            GroupRequestAccept = (Button) entry.findViewById(R.id.GroupRequestAccept);
            GroupRequestReject = (Button) entry.findViewById(R.id.GroupRequestReject);
        }

        @Override // when the holder gets clicked
        public void onClick(View v) {
            if (clickListener != null) clickListener.ItemClicked(v, getPosition());
        }
    }

}
