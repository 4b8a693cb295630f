/*
 * Shows the signed-in user's pending requests in a RecyclerView and sends the user's accept or
 * reject answers to the server. getItemViewType maps each Notification's type string to one of
 * four row kinds, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it
 * in and wires its Accept and Reject buttons. Each button posts a form request through the shared
 * Volley queue; game, friend and join-group answers drop their row at once, while group
 * invitations drop it only when the server's JSON reply says "true". Every answer click also tells
 * the hosting dialog fragment to lower its notification count by one.
 */
package com.evvomex.chessgame.Adapters;

import android.app.Activity;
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
import com.evvomex.chessgame.Fragments.NotificationsDialogFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Notification;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come in four layouts, so the adapter works with the base ViewHolder type and casts to the
 * concrete holder in onBindViewHolder, keyed on the same view type that chose the holder in
 * onCreateViewHolder.
 */
public class AdapterNotifications extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Rows in display order; RecyclerView positions index straight into it. It starts empty, so
     * getItemCount is 0 until setNotificationsArrayList is called, and after that it is the
     * caller's own list object, so removeAt also shrinks the list the caller holds.
     */
    private ArrayList<Notification> notificationArrayList;
    Context theContext;
    Resources res;
    Activity activitas;
    StringRequester stringRequester;
    SessionManager session;
    /**
     * myName and myID are read from the session once, in the constructor, and sent with every
     * group-invitation answer; a session change made later is not seen by this adapter instance.
     */
    String myName;
    String myID;
    private int mStackLevel;
    /**
     * Points at the dialog fragment passed to the constructor; each Accept or Reject click calls
     * it exactly once, after the row has been handled.
     */
    private DecreaseNotificationCountInterface decreaseNotificationCountInterface;

    // Constants:
    public static final int VIEW_JOIN_GROUP_REQUEST = 0;
    /**
     * Values returned by getItemViewType and switched on by onCreateViewHolder and
     * onBindViewHolder; they must stay distinct, or two row kinds would share a holder class and
     * the cast in onBindViewHolder would fail.
     */
    public static final int VIEW_GAME_REQUEST = 1;
    public static final int VIEW_GROUP_INVITATION_REQUEST = 2;
    public static final int VIEW_FRIEND_REQUEST = 3;

    /**
     * The fragment argument is stored as the count callback, which compiles only because
     * NotificationsDialogFragment implements DecreaseNotificationCountInterface.
     */
    public AdapterNotifications(Context context, Activity activity, NotificationsDialogFragment notificationsDialogFragment) {
        this.notificationArrayList = new ArrayList<Notification>();
        this.layoutInflater = LayoutInflater.from(context);
        this.theContext = context;
        this.res = this.theContext.getResources();
        this.activitas = activity;
        stringRequester = new StringRequester();
        // The session is read here once, so the user's name and ID are fixed for the adapter's
        // lifetime.
        session = new SessionManager(this.theContext);
        myName = session.getUserName();
        myID = session.getUserID();
        this.decreaseNotificationCountInterface = notificationsDialogFragment;
    }

    public void setNotificationsArrayList(ArrayList<Notification> mNotificationsArrayList) {
        this.notificationArrayList = mNotificationsArrayList;
        // Every row is redrawn, as the new list may differ in size.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case VIEW_JOIN_GROUP_REQUEST:
                View v_group = layoutInflater.inflate(R.layout.result_request_to_join_group, viewGroup, false);
                viewHolder = new ViewHolderRequestToJoin(v_group);
                break;
            case VIEW_GAME_REQUEST:
                View gameResult = layoutInflater.inflate(R.layout.game_request_result, viewGroup, false);
                viewHolder = new ViewHolderGameRequests(gameResult);
                break;
            case VIEW_GROUP_INVITATION_REQUEST:
                View group_invite_result = layoutInflater.inflate(R.layout.result_group_request, viewGroup, false);
                viewHolder = new ViewHolderGroupInvite(group_invite_result);
                break;
            case VIEW_FRIEND_REQUEST:
                View friend_request_result = layoutInflater.inflate(R.layout.friendrequestresult, viewGroup, false);
                viewHolder = new ViewHolderFriendRequests(friend_request_result);
                break;
            default:
                View default_friend_request_result = layoutInflater.inflate(R.layout.friendrequestresult, viewGroup, false);
                viewHolder = new ViewHolderFriendRequests(default_friend_request_result);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The notification is captured as final so the click handlers answer the request that was
        // bound here. When a recycled holder is bound again, both of its button listeners are
        // replaced, so it cannot answer an older notification.
        final Notification notification = this.notificationArrayList.get(position);
        // The view type is recomputed from the same type string that chose the holder in
        // onCreateViewHolder, so the cast in each case matches the holder's class.
        switch (getItemViewType(position)) {
            case VIEW_JOIN_GROUP_REQUEST:
                final ViewHolderRequestToJoin viewHolderRequestToJoin = (ViewHolderRequestToJoin) viewHolder;
                viewHolderRequestToJoin.RequesterNameText.setText(notification.getGroupRequesterName());
                viewHolderRequestToJoin.ProspectiveGroupNameText.setText(notification.getProspectiveGroupName());
                final String GroupID = notification.getProspectiveGroupID();
                viewHolderRequestToJoin.TimeSentText.setText(notification.getTimeSent());
                viewHolderRequestToJoin.AcceptRequestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns NO_POSITION (-1) while the row is being
                        // removed or a layout is pending, for example on a quick second tap after
                        // removal; without this check removeAt(-1) would throw and the request
                        // would be answered twice.
                        if (viewHolderRequestToJoin.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The IDs come from the captured notification, but the row is removed at
                        // the holder's current position, not the bound one, because earlier
                        // removals shift rows up. Example: bound at 3, a row above removed, so it
                        // is removed at 2.
                        respondToJoinGroupRequest(true, String.valueOf(notification.getGroupRequestID()), notification.getGroupRequesterID(), GroupID);
                        removeAt(viewHolderRequestToJoin.getAdapterPosition());
                        decreaseNotificationCountInterface.decreaseNotificationCount();
                    }
                });
                viewHolderRequestToJoin.RejectRequestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolderRequestToJoin.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        respondToJoinGroupRequest(false, String.valueOf(notification.getGroupRequestID()), notification.getGroupRequesterID(), GroupID);
                        removeAt(viewHolderRequestToJoin.getAdapterPosition());
                        decreaseNotificationCountInterface.decreaseNotificationCount();
                    }
                });
                break;
            case VIEW_GAME_REQUEST:
                final ViewHolderGameRequests viewHolderGameRequests = (ViewHolderGameRequests) viewHolder;
                String opponentUsername = notification.getGameRequesterName();
                String opponentELO = notification.getRequesterElo();
                String name_and_elo_string = String.format(theContext.getResources().getString(R.string.name_and_elo), opponentUsername, opponentELO);
                viewHolderGameRequests.TimeSentText.setText(notification.getTimeSent());
                // The three settings arrive as strings; Integer.valueOf throws
                // NumberFormatException on a non-numeric value, which stops the bind.
                int moveTime = Integer.valueOf(notification.getMoveTime());
                int increment = Integer.valueOf(notification.getIncrement());
                int clockType = Integer.valueOf(notification.getClockType());
                String clockTypeString;
                String moveTimeString;
                // Clock type 0 is a correspondence game and moveTime is in seconds per move; for
                // example 86400 shows one_day. A value not listed here shows the error string
                // rather than failing.
                if (clockType == 0) {
                    clockTypeString = res.getString(R.string.correspondence_game);
                    switch (moveTime) {
                        case 600:
                            moveTimeString =  res.getString(R.string.ten_minutes);
                            break;
                        case 3600:
                            moveTimeString = res.getString(R.string.one_hour);
                            break;
                        case 18000:
                            moveTimeString = res.getString(R.string.five_hours);
                            break;
                        case 86400:
                            moveTimeString = res.getString(R.string.one_day);
                            break;
                        case 259200:
                            moveTimeString = res.getString(R.string.three_days);
                            break;
                        default:
                            moveTimeString = res.getString(R.string.error);
                            break;
                    }
                }
                else {
                    // Any clock type other than 0 gets the realtime label and its own set of
                    // lengths; for example 1200 seconds shows twenty_minutes, and a
                    // correspondence-only value such as 86400 shows error here.
                    clockTypeString = res.getString(R.string.realtime_game);
                    switch (moveTime) {
                        case 120:
                            moveTimeString =  res.getString(R.string.two_minutes);
                            break;
                        case 300:
                            moveTimeString =  res.getString(R.string.five_minutes);
                            break;
                        case 600:
                            moveTimeString =  res.getString(R.string.ten_minutes);
                            break;
                        case 1200:
                            moveTimeString =  res.getString(R.string.twenty_minutes);
                            break;
                        case 1800:
                            moveTimeString =  res.getString(R.string.thirty_minutes);
                            break;
                        case 3600:
                            moveTimeString =  res.getString(R.string.one_hour);
                            break;
                        default:
                            moveTimeString =  res.getString(R.string.error);
                            break;
                    }
                }
                String incrementLengthString;
                // The increment is in seconds: 0, 5, 15 or 30 have labels and any other value
                // shows the error string.
                switch (increment) {
                    case 0:
                        incrementLengthString =  res.getString(R.string.no_increment);
                        break;
                    case 5:
                        incrementLengthString =  res.getString(R.string.five_second_increment);
                        break;
                    case 15:
                        incrementLengthString =  res.getString(R.string.fifteen_second_increment);
                        break;
                    case 30:
                        incrementLengthString =  res.getString(R.string.thirty_second_increment);
                        break;
                    default:
                        incrementLengthString =  res.getString(R.string.error);
                        break;
                }
                // Only clock type 1 joins the two texts: moveTime 300 with increment 15 fills
                // move_length_increment_format with the five-minute and fifteen-second strings.
                // For other clock types the increment text is built but not shown.
                if (clockType == 1) {
                    moveTimeString = res.getString(R.string.move_length_increment_format, moveTimeString, incrementLengthString);
                }
                viewHolderGameRequests.name_and_elo.setText(name_and_elo_string);
                viewHolderGameRequests.moveTime.setText(moveTimeString);
                // The holder keeps the request ID, but the click handlers read it from the
                // captured notification instead.
                viewHolderGameRequests.requestID = notification.getGameRequestID();
                viewHolderGameRequests.clockType.setText(clockTypeString);
                viewHolderGameRequests.gameRequestAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolderGameRequests.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        respondToGameRequest(true, notification.getGameRequestID());
                        removeAt(viewHolderGameRequests.getAdapterPosition());
                        decreaseNotificationCountInterface.decreaseNotificationCount();
                    }
                });
                viewHolderGameRequests.gameRequestReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolderGameRequests.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        respondToGameRequest(false, notification.getGameRequestID());
                        removeAt(viewHolderGameRequests.getAdapterPosition());
                        decreaseNotificationCountInterface.decreaseNotificationCount();
                    }
                });
                break;
            case VIEW_GROUP_INVITATION_REQUEST:
                final ViewHolderGroupInvite viewHolderGroupInvite = (ViewHolderGroupInvite) viewHolder;
                final String theGroupName = notification.getTheGroup();
                String inviterName = notification.getInviterName();

                // Both strings come from format resources with one placeholder each, so the group
                // and inviter names are shown inside translated text.
                String groupName = this.res.getString(R.string.invite_group_name, theGroupName);
                String inviterNameFormatted = this.res.getString(R.string.invite_inviter, inviterName);
                viewHolderGroupInvite.TimeSentText.setText(notification.getTimeSent());
                viewHolderGroupInvite.GroupName.setText(groupName);
                viewHolderGroupInvite.InviterName.setText(inviterNameFormatted);
                final String groupID = notification.getGroupID();
                viewHolderGroupInvite.GroupRequestAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolderGroupInvite.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The position is passed only so respondToGroupRequest can capture the
                        // notification object; the row stays until the server confirms. The count
                        // drops right away, so until the reply arrives, or for good if the reply
                        // is not "true", the count and the visible rows can differ by one per
                        // click.
                        respondToGroupRequest(true, notification.getInvitationID(), viewHolderGroupInvite.getAdapterPosition(), myName, myID, groupID, theGroupName);
                        decreaseNotificationCountInterface.decreaseNotificationCount();
                    }
                });
                viewHolderGroupInvite.GroupRequestReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolderGroupInvite.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        respondToGroupRequest(false, notification.getInvitationID(), viewHolderGroupInvite.getAdapterPosition(), myName, myID, groupID, theGroupName);
                        decreaseNotificationCountInterface.decreaseNotificationCount();
                    }
                });
                // These holder fields are filled for the row, but the click handlers above use the
                // captured notification and groupID instead.
                viewHolderGroupInvite.inviterID = notification.getInviterID();
                viewHolderGroupInvite.requestID = notification.getInvitationID();
                viewHolderGroupInvite.groupID = groupID;
                break;
            case VIEW_FRIEND_REQUEST:
                final ViewHolderFriendRequests viewHolderFriendRequests = (ViewHolderFriendRequests) viewHolder;
                viewHolderFriendRequests.name.setText(notification.getFriendRequesterName());
                // The rating is shown as the string the notification holds, without any
                // formatting.
                viewHolderFriendRequests.elo.setText(notification.getFriendRequesterElo());
                viewHolderFriendRequests.requestID = notification.getFriendRequestRequestid();
                viewHolderFriendRequests.TimeSentText.setText(notification.getTimeSent());
                viewHolderFriendRequests.accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewHolderFriendRequests.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Same order as the other kinds: send the answer, remove the row at its
                        // current position, then lower the count.
                        respondToFriendRequest(true, notification.getFriendRequestRequestid());
                        removeAt(viewHolderFriendRequests.getAdapterPosition());
                        decreaseNotificationCountInterface.decreaseNotificationCount();
                    }
                });
                viewHolderFriendRequests.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewHolderFriendRequests.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        respondToFriendRequest(false, notification.getFriendRequestRequestid());
                        removeAt(viewHolderFriendRequests.getAdapterPosition());
                        decreaseNotificationCountInterface.decreaseNotificationCount();
                    }
                });
                break;
        }
    }

    /**
     * Receives taps on a whole row, not on its buttons; it stays null until setClickListener is
     * called, and each holder checks for null before forwarding.
     */
    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Reflects removals made by removeAt immediately, since both read the same list.
        return this.notificationArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type strings are matched exactly and case-sensitively; "groupMembershipRequest" maps to
        // the join-group row, and any unmatched string is shown as a game request.
        String type = this.notificationArrayList.get(position).getNotificationType();
        int theType;
        if (type.equals("gameRequest")) {
            theType = VIEW_GAME_REQUEST;
        }
        else if (this.notificationArrayList.get(position).getNotificationType().equals("friendRequest")) {
            theType = VIEW_FRIEND_REQUEST;
        }
        else if (this.notificationArrayList.get(position).getNotificationType().equals("groupInvitation")) {
            theType = VIEW_GROUP_INVITATION_REQUEST;
        }
        else if (this.notificationArrayList.get(position).getNotificationType().equals("groupMembershipRequest")) {
            theType = VIEW_JOIN_GROUP_REQUEST;
        }
        else {
            theType = VIEW_GAME_REQUEST;
        }
        return theType;
    }

    /**
     * Implemented by whoever calls setClickListener; it gets the tapped row view and the holder's
     * position at the time of the tap.
     */
    public interface ClickListener {
        public void ItemClicked(View view, int position);
    }

    /**
     * Implemented by the dialog fragment that owns this adapter; it is called once per Accept or
     * Reject click.
     */
    public interface DecreaseNotificationCountInterface {
        public void decreaseNotificationCount();
    }

    /**
     * Removes the item from the array list
     * @param position
     */
    public void removeAt(int position) {
        // ArrayList.remove shifts every later row down by one; a position outside 0..size-1 throws
        // IndexOutOfBoundsException, which the NO_POSITION checks and the contains check in
        // respondToGroupRequest keep from happening.
        notificationArrayList.remove(position);
        // notifyItemRemoved lets RecyclerView animate only this row instead of redrawing the list.
        notifyItemRemoved(position);
        // The second argument is the new list size, so rows from position onward are marked
        // changed and rebound. Example: 4 rows, removeAt(1) leaves 3 and marks the range (1, 3).
        notifyItemRangeChanged(position, notificationArrayList.size());
    }

    /**
     * Responds to a request for a game.
     */
    private void respondToGameRequest(final boolean response, final String requestID) {
        // The boolean becomes "true" or "false", the form value the server reads in the response
        // field.
        String _response;
        if (response) {
            _response = "true";
        }
        else {
            _response = "false";
        }
        final String responseToGameRequests = "responseToGameRequests";
        final String responseValue = _response;
        final String tag_string_req = "gamesList";
        // Volley builds a form-encoded POST from getParams and calls one of the two listeners when
        // the request finishes.
        StringRequest respondToGameRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GAMEREQUESTRESPONSE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String responsePackage) {
                        // The toast depends on the button the user pressed, not on the reply; the
                        // reply body is not read.
                        if (response) {
                            Message.message(theContext, theContext.getResources().getString(R.string.game_created));
                        }
                        else {
                            Message.message(theContext, theContext.getResources().getString(R.string.invitation_rejected));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The row removed on click stays removed, so the user is told the answer was not
                // delivered.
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
                // Volley calls getParams when it builds the body. The "tag" field is "gamesList"
                // here as in the friend and group-invitation answers; it is separate from the
                // queue tag used below.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", tag_string_req);
                params.put("response", responseValue);
                params.put("requestID", requestID);
                return params;
            }
        };
        // The queue tag lets the shared queue group or cancel requests by this string; it is never
        // sent to the server.
        VolleySingleton.getInstance().addToRequestQueue(respondToGameRequest, responseToGameRequests);
    }

    /**
     * Responds to a request for a friend.
     */
    private void respondToFriendRequest(final boolean response, final String requestID) {
        String _response;
        if (response) {
            _response = "true";
        }
        else {
            _response = "false";
        }
        final String responseToFriendRequests = "responseToFriendRequests";
        final String responseValue = _response;
        final String tag_string_req = "gamesList";
        StringRequest respondToFriendRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FRIENDREQUESTRESPONSE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The row is already gone, so the user is told the answer was not delivered.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", tag_string_req);
                params.put("response", responseValue);
                // requestID is the friend-request ID that the click handler read from the captured
                // notification.
                params.put("requestID", requestID);
                return params;
            }
        };
        VolleySingleton.getInstance().addToRequestQueue(respondToFriendRequest, responseToFriendRequests);
    }

    /**
     * Answers a group invitation; the entry is removed once the server confirms.
     */
    public void respondToGroupRequest(final boolean response, final String invitationID, final int positionOfRequest, final String myName, final String myID, final String groupID, final String groupName) {
        String _response;
        if (response) {
            _response = "true";
        }
        else {
            _response = "false";
        }
        final String respondToGroupRequestString = "respondToGroupRequest";
        final String responseValue = _response;
        // The notification object is captured instead of relying on positionOfRequest, because the
        // index can go stale before the reply arrives; the click handler's NO_POSITION check makes
        // sure the index is valid at this moment.
        final Notification answered = notificationArrayList.get(positionOfRequest);
        final String tag_string_req = "gamesList";
        StringRequest respondToGroupRequest = new StringRequest(Request.Method.POST, AppConfig.URL_GROUP_INVITATION_RESPONSE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responsePackage = new JSONObject(response);
                            // getString throws JSONException if "Response" or "Message" is missing
                            // or the body is not JSON; the catch then swallows it, so no row is
                            // removed and no message is shown. The contains check stops indexOf
                            // returning -1 into removeAt when the row is already gone, for example
                            // after setNotificationsArrayList replaced the list.
                            if (responsePackage.getString("Response").equals("true") && notificationArrayList.contains(answered)) {
                                // The answered row is looked up again, as rows removed before the
                                // reply arrives shift it.
                                removeAt(notificationArrayList.indexOf(answered));
                            }
                            // The server's message is shown whether or not the row was removed, so
                            // a refusal reply still tells the user why.
                            Message.message(theContext, responsePackage.getString("Message"));
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No message is shown on failure; since the row is removed only on success, it
                // stays in the list and can be answered again.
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
                // Unlike the other answers, this one also sends the user's own name and ID from
                // the session and the group's ID and name, as captured when the row was bound.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", tag_string_req);
                params.put("InvitationResponse", responseValue);
                params.put("InvitationID", invitationID);
                params.put("MyName", myName);
                params.put("MyID", myID);
                params.put("GroupID", groupID);
                params.put("GroupName", groupName);
                return params;
            }
        };
        VolleySingleton.getInstance().addToRequestQueue(respondToGroupRequest, respondToGroupRequestString);
    }

    /**
     * Answers another user's request to join a group.
     */
    private void respondToJoinGroupRequest(final boolean response, final String requestID, final String requesterID, final String groupID) {
        String _response;
        if (response) {
            _response = "true";
        }
        else {
            _response = "false";
        }
        // This queue tag is the same string the friend-request answers use, so the shared queue
        // treats both kinds as one group.
        final String responseToFriendRequests = "responseToFriendRequests";
        final String responseValue = _response;
        StringRequest respondToJoinGroupRequest = new StringRequest(Request.Method.POST, AppConfig.URL_RESPOND_TO_JOIN_GROUP_REQUEST,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The row is already gone, so the user is told the answer was not delivered.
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
                Map<String, String> params = new HashMap<String, String>();
                // This form has no "tag" field, unlike the other three answers; the server
                // receives the response string and the three IDs only.
                params.put("Response", responseValue);
                params.put("JoinGroupRequestID", requestID);
                params.put("RequesterID", requesterID);
                params.put("GroupID", groupID);
                return params;
            }
        };
        VolleySingleton.getInstance().addToRequestQueue(respondToJoinGroupRequest, responseToFriendRequests);
    }

    /**
     * Each holder finds its views once, in the constructor, so binding does not search the layout
     * again, and registers itself for taps on the whole row.
     */
    class ViewHolderRequestToJoin extends RecyclerView.ViewHolder implements View.OnClickListener {
        String requesterName;
        TextView RequesterNameText;
        TextView ProspectiveGroupNameText;
        TextView TimeSentText;
        Button AcceptRequestButton;
        Button RejectRequestButton;
        private String requestID;

        public ViewHolderRequestToJoin(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.AcceptRequestButton = (Button) itemView.findViewById(R.id.AcceptJoinGroupRequest);
            this.RejectRequestButton = (Button) itemView.findViewById(R.id.RejectJoinGroupRequest);
            this.ProspectiveGroupNameText = (TextView) itemView.findViewById(R.id.ProspectiveGroupNameText);
            this.TimeSentText = (TextView) itemView.findViewById(R.id.TimeSentText);
            this.RequesterNameText = (TextView) itemView.findViewById(R.id.RequesterNameText);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getPosition is read at tap time, so the listener gets the row's current position
                // rather than the one it was bound at.
                clickListener.ItemClicked(v, getPosition());
            }
        }
    }

    /**
     * The holder for a group invitation; its Accept and Reject buttons get their listeners in
     * onBindViewHolder, not here.
     */
    class ViewHolderGroupInvite extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView GroupName;
        TextView InviterName;
        TextView TimeSentText;
        String inviterID;
        String requestID;
        String groupID;

        Button GroupRequestAccept;
        Button GroupRequestReject;

        public ViewHolderGroupInvite(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.GroupName = (TextView) itemView.findViewById(R.id.GroupName);
            this.InviterName = (TextView) itemView.findViewById(R.id.InviterName);
            this.TimeSentText = (TextView) itemView.findViewById(R.id.TimeSentText);

            this.GroupRequestAccept = (Button) itemView.findViewById(R.id.GroupRequestAccept);
            this.GroupRequestReject = (Button) itemView.findViewById(R.id.GroupRequestReject);

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.ItemClicked(v, getPosition());
            }
        }
    }

    /**
     * The holder for a friend request; name, elo and TimeSentText are filled in onBindViewHolder,
     * and the buttons are looked up by their FriendRequest IDs.
     */
    class ViewHolderFriendRequests extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView elo;
        private TextView TimeSentText;
        private TextView rank;
        private Button accept;
        private Button reject;
        private String requestID;

        public ViewHolderFriendRequests(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.elo = (TextView) itemView.findViewById(R.id.elo);
            this.TimeSentText = (TextView) itemView.findViewById(R.id.TimeSentText);
            this.accept = (Button) itemView.findViewById(R.id.FriendRequestAccept);
            this.reject = (Button) itemView.findViewById(R.id.FriendRequestReject);

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.ItemClicked(v, getPosition());
            }
        }
    }

    /**
     * The holder for a game request; name_and_elo shows the formatted name-and-rating string, and
     * moveTime shows the move length, with the increment added for clock type 1.
     */
    class ViewHolderGameRequests extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name_and_elo;
        private TextView moveTime;
        private TextView clockType;
        private TextView TimeSentText;
        private Button gameRequestAccept;
        private Button gameRequestReject;
        private String requestID;

        public ViewHolderGameRequests(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.name_and_elo = (TextView) itemView.findViewById(R.id.name_and_elo);
            this.moveTime = (TextView) itemView.findViewById(R.id.moveTime);
            this.clockType = (TextView) itemView.findViewById(R.id.clockType);
            this.TimeSentText = (TextView) itemView.findViewById(R.id.TimeSentText);
            this.gameRequestAccept = (Button) itemView.findViewById(R.id.gameRequestAccept);
            this.gameRequestReject = (Button) itemView.findViewById(R.id.gameRequestReject);

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.ItemClicked(v, getPosition());
            }
        }
    }
}
