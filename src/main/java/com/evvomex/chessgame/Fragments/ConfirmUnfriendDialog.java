/*
 * Asks the user to confirm ending a friendship. On yes, it sends the connection ID to
 * URL_UNFRIEND, reports the outcome and relabels the button it was given. The constructor stores
 * the activity, connection ID, button and friend name. OpenDialog builds and shows an AlertDialog
 * on that activity, and its positive button calls removeFromFriends. This object supplies
 * getContext() for the toast messages.
 */
package com.evvomex.chessgame.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmUnfriendDialog extends Dialog {
    private String connID;
    Button FriendRequestButton;
    Activity friendPageActivity;
    String friendName;

    /**
     * The Activity serves as this Dialog's context and as the base for the AlertDialog and its
     * resources.
     */
    public ConfirmUnfriendDialog(Activity frag, String connectionID, Button FriendRequestButton, String friendName){
        super(frag);
        this.friendPageActivity = frag;
        this.connID = connectionID;
        this.FriendRequestButton=FriendRequestButton;
        this.friendName = friendName;
    }
    public void OpenDialog(){
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(friendPageActivity);
        // The friend's name fills the placeholder in the do_you_want_to_unfriend string.
        dialog.setTitle(friendPageActivity.getResources().getString(R.string.do_you_want_to_unfriend,friendName));

        LayoutInflater inflater = (LayoutInflater) friendPageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.confirm_unfriend,null);
        dialog.setView(v);

        dialog.setPositiveButton(friendPageActivity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation closes at once, and the request's outcome is shown later from
                // its callback.
                removeFromFriends(connID, friendPageActivity,FriendRequestButton);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(friendPageActivity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Sends the connection ID as the single parameter ConnectionID. The reply must be a JSON
     * object with a numeric Result.
     */
    public void removeFromFriends(String friendRecordID, final Activity activity, final Button FriendRequestButton){
        String[] paramNames = {"ConnectionID"};
        final String[] paramList = {friendRecordID};
        StringRequester removeFromFriendsRequester = new StringRequester();
        removeFromFriendsRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    // getInt also accepts a numeric string, so "Result":"1" is read as 1.
                    int resultInt = resultJSON.getInt("Result");
                    // 1 means the friendship was removed, and the button becomes friend_request. 0
                    // means the two were not friends, and it becomes add_friend. A value of 2, any
                    // other number, or a reply that fails to parse shows the error message and
                    // leaves the button text as it was.
                    switch(resultInt) {
                        case 1:
                            Message.message(getContext(),activity.getResources().getString(R.string.no_longer_friends));
                            FriendRequestButton.setText(activity.getResources().getString(R.string.friend_request));
                            break;
                        case 0:
                            Message.message(getContext(),activity.getResources().getString(R.string.not_friends));
                            FriendRequestButton.setText(activity.getResources().getString(R.string.add_friend));
                            break;
                        case 2:
                            Message.message(getContext(),activity.getResources().getString(R.string.error));
                            break;
                        default:
                            Message.message(getContext(),activity.getResources().getString(R.string.error));
                    }
                } catch (JSONException e) {
                    Message.message(getContext(),activity.getResources().getString(R.string.error));
                }
            }
        },AppConfig.URL_UNFRIEND);
    }
}
