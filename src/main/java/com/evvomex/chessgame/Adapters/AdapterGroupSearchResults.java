/*
 * Shows group search results in a RecyclerView, each row with the group's name, type, description,
 * member count and a membership button. setGroupSearchResults swaps in a new list and redraws it.
 * onBindViewHolder copies each Group's values into its holder and sets the button text; only when
 * the user is neither a member nor waiting on a request does the button send a join request.
 * joinGroupRequest posts the user's name and ID, read from SessionManager when the adapter is
 * built, along with the group's ID and type through the shared Volley queue. A "true" Result
 * updates both the button and the Group in the list. Row clicks pass the holder's cached values to
 * the ClickListener.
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
import com.evvomex.chessgame.Models.Group;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterGroupSearchResults extends RecyclerView.Adapter<AdapterGroupSearchResults.ViewHolderGroupSearchResults> {

    private LayoutInflater layoutInflater;
    /**
     * Starts empty, so getItemCount returns 0 until results are set.
     */
    private ArrayList<Group> groupSearchResultsArrayList = new ArrayList<>();
    private Context theContext;

    private AdapterGroupSearchResults.ClickListener clickListener;

    //get information about myself
    private String myName;
    /**
     * Read once in the constructor, so every join request sends the name and ID the session held
     * when the adapter was made.
     */
    private String myID;

    public AdapterGroupSearchResults(Context context) {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;

        SessionManager session = new SessionManager(theContext);
        myName = session.getUserName();
        myID = session.getUserID();

    }

    /**
     * The list is kept as given, not copied; notifyDataSetChanged redraws every row because the
     * new list may differ in length.
     */
    public void setGroupSearchResults(ArrayList<Group> groupSearchResults) {
        this.groupSearchResultsArrayList = groupSearchResults;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderGroupSearchResults onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.group_search_result, parent, false);
        return new ViewHolderGroupSearchResults(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderGroupSearchResults holder, int position) {
        // The position comes from RecyclerView, which keeps it below getItemCount.
        final Group currentGroup = groupSearchResultsArrayList.get(position);

        //getting strings
        final Resources deezResources = theContext.getResources();
        String memberPlural = deezResources.getString(R.string.search_result_members_plural);
        String memberSingular = deezResources.getString(R.string.search_result_members_singular);
        String groupTypeFormat = deezResources.getString(R.string.group_type_format);

        final String memberCount = currentGroup.getMemberCountString();
        final String groupType = currentGroup.getGroupType();
        final boolean isAMember = currentGroup.getIsAMember();
        final boolean pendingRequest = currentGroup.getPendingRequest();

        // The holder keeps its own copy of these values so its onClick can hand them to the
        // listener without looking up the list.
        holder.isAMember = isAMember;
        holder.memberCount = memberCount;
        final String groupIDString = currentGroup.getGroupID();
        holder.groupID = groupIDString;
        holder.groupType = groupType;
        holder.groupName = currentGroup.getGroupName();
        holder.GroupNameText.setText(holder.groupName);
        holder.isAnAdmin = currentGroup.getIsAnAdmin();
        holder.pendingRequest = pendingRequest;

        //formatting how the type of group is displayed
        String groupTypeFormatted = String.format(groupTypeFormat, groupType);
        // The string resource supplies the pattern, and groupType fills its placeholder.
        holder.GroupTypeText.setText(groupTypeFormatted);
        holder.GroupDescription.setText(currentGroup.getGroupDescription());

        //setting the button action and text
        if (!isAMember && !pendingRequest) {
            // Only groups the user has neither joined nor asked to join get a click action on the
            // button.
            holder.GroupMembershipStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinGroupRequest(myName,myID,groupIDString,groupType,holder,deezResources,currentGroup);
                }
            });
        } else {
            // Holders are recycled, so the listener must be cleared here; otherwise a reused row
            // showing a member group would still send a join request for the group it showed
            // before.
            holder.GroupMembershipStatusButton.setOnClickListener(null);
        }
        // The test is on the string, so only exactly "1" gets the singular text; "0" or "12" get
        // the plural.
        if (memberCount.equals("1")) {
            String memberCountFormattedSingular = String.format(memberSingular, memberCount);
            holder.MemberCountText.setText(memberCountFormattedSingular);
        } else {
            String memberCountFormattedPlural = String.format(memberPlural, memberCount);
            holder.MemberCountText.setText(memberCountFormattedPlural);
        }
        // Member status is checked first, so a group flagged both member and pending shows
        // "member".
        if (isAMember) {
            holder.GroupMembershipStatusButton.setText(deezResources.getString(R.string.member));
        } else if (pendingRequest) {
            holder.GroupMembershipStatusButton.setText(deezResources.getString(R.string.request_pending));
        } else {
            holder.GroupMembershipStatusButton.setText(deezResources.getString(R.string.join_group_button));
        }
    }

    /**
     * The holder and Group are passed in so the response can update both the visible button and
     * the model behind it.
     */
    private void joinGroupRequest(final String myName, final String myID, final String groupIDString, final String groupType, final ViewHolderGroupSearchResults holder, final Resources deezResources, final Group group) {
        // Tag the request is queued under in the shared queue.
        String joinGroupString = "responseToFriendRequests";

        StringRequest joinGroupRequest = new StringRequest(Request.Method.POST, AppConfig.URL_JOIN_GROUP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // getString throws JSONException if either key is missing; the catch
                            // below then leaves the row unchanged.
                            String result = responseObject.getString("Result");
                            final String message = responseObject.getString("Message");
                            //success means the user addressed the request
                            if (result.equals("true")) {
                                //if the group is public, then the user has become a member
                                if (groupType.equals("Public")) {
                                    // A group whose type is exactly "Public" (case-sensitive) is
                                    // joined at once, so the button switches to the member label.
                                    holder.GroupMembershipStatusButton.setText(deezResources.getString(R.string.member));
                                    // Shows the message text the server sent back.
                                    Message.message(theContext,message);
                                    // The Group in the list changes too, so the row keeps this
                                    // state when it is bound again.
                                    holder.isAMember = true;
                                    group.setIsAMember(true);
                                } else {
                                    // Any other group type needs approval, so the button shows
                                    // pending, the Group is marked as having a pending request,
                                    // and membership stays false.
                                    holder.GroupMembershipStatusButton.setText(deezResources.getString(R.string.request_pending));
                                    Message.message(theContext,message);
                                    holder.isAMember = false;
                                    group.setPendingRequest(true);
                                }
                            }

                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // None of these branches does anything, so after a failed request the button and
                // Group stay as they were.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("MemberName", myName);
                params.put("MemberID", myID);
                params.put("GroupID",groupIDString);
                params.put("GroupType",groupType);
                return params;
            }
        };
        // Uses the app-wide Volley queue, so the request outlives this bind call.
        VolleySingleton.getInstance().addToRequestQueue(joinGroupRequest, joinGroupString);
    }

    @Override
    public int getItemCount() {
        return groupSearchResultsArrayList.size();
    }

    /**
     * Until this is set, row clicks do nothing, because onClick checks for null.
     */
    public void setClickListener(AdapterGroupSearchResults.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the values the holder cached at its last bind, not values read fresh from the list.
     */
    public interface ClickListener {
        void ItemClicked(View view, int position, String groupID,String groupName,String memberCount, String groupType, boolean isAMember, boolean isAdmin, boolean pendingRequest);

    }

    /**
     * Not static, so it can reach the adapter's clickListener.
     */
    class ViewHolderGroupSearchResults extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView GroupNameText;
        private TextView MemberCountText;
        private TextView GroupTypeText;
        private Button GroupMembershipStatusButton;
        private TextView GroupDescription;

        private String memberCount;
        private String groupType;
        private String groupID;
        private String groupName;
        private boolean isAMember;
        private boolean isAnAdmin;
        private boolean pendingRequest;

        public ViewHolderGroupSearchResults(View entry) {
            super(entry);
            // The whole row is clickable; the membership button handles its own clicks separately.
            entry.setOnClickListener(this);
            this.GroupNameText = (TextView) entry.findViewById(R.id.GroupName);
            this.MemberCountText = (TextView) entry.findViewById(R.id.MemberCount);
            this.GroupTypeText = (TextView) entry.findViewById(R.id.GroupType);
            this.GroupMembershipStatusButton = (Button) entry.findViewById(R.id.GroupMembershipStatusButton);
            this.GroupDescription = (TextView) entry.findViewById(R.id.GroupDescription);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getPosition gives the row's position when it is clicked, which may differ from
                // its position at bind time.
                clickListener.ItemClicked(v, getPosition(),groupID, groupName, memberCount, groupType, isAMember,isAnAdmin,pendingRequest);
            }

        }

    }


}
