/*
 * Shows the user's notifications in a dialog list. On view creation it posts the session user's ID
 * and name to the notifications endpoint, parses the JSON array reply into Notification models and
 * hands them to the RecyclerView adapter. Four kinds are read, each from its own JSON keys: game
 * requests, friend requests, group invitations and group membership requests. The adapter is given
 * this fragment as its DecreaseNotificationCountInterface, and each decreaseNotificationCount call
 * lowers a running count. When the count drops below one, the host activity is told to clear its
 * active-notifications icon. The host must implement RemoveActiveNotificationsInterface, because
 * onCreate casts the activity to it.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvomex.chessgame.Adapters.AdapterNotifications;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Notification;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class NotificationsDialogFragment extends DialogFragment implements AdapterNotifications.DecreaseNotificationCountInterface {

    AdapterNotifications notificationsAdapter;
    String userID;
    String name;
    /**
     * Starts at zero and is set to the parsed list size on each successful fetch. It is then
     * lowered by one per adapter callback.
     */
    private int numberOfNotifications;
    /**
     * Hidden only once a non-empty reply parses as a JSON array; a null, empty or non-array reply
     * leaves its visibility unchanged.
     */
    TextView NoNewNotificationsTextView;
    /**
     * Hidden at the end of every parse, whether the reply was empty, valid or malformed.
     */
    ProgressBar Notifications_Progress_Bar;

    private RemoveActiveNotificationsInterface removeActiveNotificationsInterface;

    /**
     * onCreate casts the activity to this type, so any host activity that does not implement it
     * gets a ClassCastException.
     */
    public interface RemoveActiveNotificationsInterface{
        void removeActiveNotificationsIcon();
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so user data is
     * read from the session in onCreate rather than passed in.
     */
    public NotificationsDialogFragment() {

    }

    public static NotificationsDialogFragment newInstance(){
        return new NotificationsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored user ID and name are sent with the fetch started from onCreateView.
        SessionManager sessionManager = new SessionManager(getContext());
        userID = sessionManager.getUserID();
        name = sessionManager.getUserName();
        removeActiveNotificationsInterface = (RemoveActiveNotificationsInterface) getActivity();
    }


    @Override
    public void onResume() {
        super.onResume();

        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        // Width is 0.9 of the screen, and RelativeSizeSetter derives the height by keeping its
        // aspect ratio.
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsPreserveRatio(.9);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());

    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = layoutInflater.inflate(R.layout.fragment_notifications, container, false);


        RecyclerView notificationsRecycler = (RecyclerView) v.findViewById(R.id.NotificationsRecyclerView);
        notificationsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts empty and is filled when the network reply arrives. This fragment is
        // passed in as its count callback.
        notificationsAdapter = new AdapterNotifications(getContext(), getActivity(), this);
        notificationsRecycler.setAdapter(notificationsAdapter);
        NoNewNotificationsTextView = (TextView) v.findViewById(R.id.no_notifications_text_view);
        Notifications_Progress_Bar = (ProgressBar) v.findViewById(R.id.Notifications_Progress_Bar);
        // Started last because parsing touches the text view and progress bar, which must already
        // be looked up.
        getNotifications(userID, name);



        return v;
    }



    /**
     * Values and names are paired by position, so userID goes under "userID" and userName under
     * "userName", posted to AppConfig.URL_GET_NOTIFICATIONS.
     */
    public void getNotifications(String userID, String userName) {

        String [] paramList = {userID, userName};
        String [] paramNames = {"userID", "userName"};
        StringRequester stringRequester = new StringRequester();
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<Notification> notificationsArray = parseNotificationsResponse(result);
                // Reset to the new list size each time, so decrements count down from the latest
                // total.
                numberOfNotifications = notificationsArray.size();
                notificationsAdapter.setNotificationsArrayList(notificationsArray);
            }
        }, AppConfig.URL_GET_NOTIFICATIONS);

    }

    /**
     * Returns one Notification per array element, in reply order, and an empty list for a null or
     * empty string. A JSONException, from a non-array reply or a missing key, is logged and ends
     * the loop. The entries built so far are kept, so a bad element at index 2 of 5 yields two
     * items.
     */
    public ArrayList<Notification> parseNotificationsResponse(String notificationsString){
        ArrayList<Notification> notificationsArrayList = new ArrayList<>();
        if(notificationsString != null && notificationsString.length() > 0) {
            JSONArray notificationsArray;
            try {
                notificationsArray = new JSONArray(notificationsString);
                NoNewNotificationsTextView.setVisibility(View.GONE);
                for (int i = 0; i < notificationsArray.length(); i++) {
                    JSONObject currNotification = notificationsArray.getJSONObject(i);
                    Notification notification = new Notification();
                    // getString throws when a key is absent, which stops parsing of the whole
                    // reply, not just this element.
                    String notificationType = currNotification.getString("notificationType");
                    if(notificationType.equals("gameRequest")){                         //Process Game Request notification
                        String requesterName = currNotification.getString("gameRequesterName");
                        String moveTime = currNotification.getString("moveTime");
                        String increment = currNotification.getString("increment");
                        String requesterElo = currNotification.getString("gameRequesterElo");
                        String requestID = currNotification.getString("gameRequestID");
                        String clockType  = currNotification.getString("clockType");
                        String timeSent = currNotification.getString("timeSent");
                        notification.setTimeSent(timeSent);
                        notification.setNotificationType("gameRequest");
                        notification.setGameRequesterName(requesterName);
                        notification.setMoveTime(moveTime);
                        notification.setIncrement(increment);
                        notification.setRequesterElo(requesterElo);
                        notification.setGameRequestID(requestID);
                        notification.setClockType(clockType);
                    } else if(notificationType.equals("friendRequest")){               //Process Friend Request notification
                        String friendRequesterName = currNotification.getString("friendRequesterName");
                        String friendRequesterElo = currNotification.getString("friendRequesterElo");
                        String friendRequestID = currNotification.getString("friendRequestID");
                        String timeSent = currNotification.getString("timeSent");
                        notification.setTimeSent(timeSent);
                        notification.setNotificationType("friendRequest");
                        notification.setFriendRequesterName(friendRequesterName);
                        notification.setFriendRequesterElo(friendRequesterElo);
                        notification.setFriendRequestRequestid(friendRequestID);
                    } else if(notificationType.equals("groupInvitation")){              //Process Group Invitation notification
                        String InviterName = currNotification.getString("InviterName");
                        String InviteeName = currNotification.getString("InviteeName");
                        String TheGroup = currNotification.getString("TheGroup"); //our group name
                        String InviterID = currNotification.getString("InviterID");
                        String InviteeID = currNotification.getString("InviteeID");
                        String InvitationID = currNotification.getString("GroupInvitations_ID");
                        String GroupID = currNotification.getString("TheGroupID"); //their group id
                        String timeSent = currNotification.getString("timeSent");
                        notification.setTimeSent(timeSent);
                        notification.setNotificationType("groupInvitation");
                        notification.setInviterName(InviterName);
                        notification.setInviteeName(InviteeName);
                        notification.setTheGroup(TheGroup);
                        notification.setInviterID(InviterID);
                        notification.setInviteeID(InviteeID);
                        notification.setInvitationID(InvitationID);
                        notification.setGroupID(GroupID);
                    } else if(notificationType.equals("groupMembershipRequest")){
                        String RequestID = currNotification.getString("JoinGroupRequestsID");
                        String RequesterName = currNotification.getString("ProspectiveMemberName"); //username
                        String RequesterID = currNotification.getString("ProspectiveMemberID");
                        String ProspectiveGroupName = currNotification.getString("GroupName");   //Groupname
                        String ProspectiveGroupID = currNotification.getString("ProspectiveGroupID");
                        String timeSent = currNotification.getString("timeSent");
                        notification.setTimeSent(timeSent);
                        notification.setNotificationType("groupMembershipRequest");
                        notification.setGroupRequestID(RequestID);
                        notification.setGroupRequesterName(RequesterName);
                        notification.setGroupRequesterID(RequesterID);
                        notification.setProspectiveGroupName(ProspectiveGroupName);
                        notification.setProspectiveGroupID(ProspectiveGroupID);
                    }
                    // Added whatever the type, so an unrecognised notificationType still puts a
                    // Notification with no fields set into the list.
                    notificationsArrayList.add(notification);
                }
            } catch (JSONException je) {
                // Only logged; the caller still receives the entries parsed before the failure.
                Log.d("jsonException", this.getResources().getString(R.string.error));
            }
        }

        Notifications_Progress_Bar.setVisibility(View.GONE);
        return notificationsArrayList;
    }

    @Override
    public void decreaseNotificationCount() {
        // Each call lowers the count by one. Once it falls below one, say from 1 to 0, the host
        // clears its icon. Because the count keeps falling, every later call triggers the host
        // again.
        numberOfNotifications--;
        if(numberOfNotifications < 1){
            removeActiveNotificationsInterface.removeActiveNotificationsIcon();
        }
    }

}
