/*
 * Dialog where the signed-in user types another player's name and sends them a friend request.
 * onCreate reads the player ID argument and builds the session and requester helpers. onCreateView
 * wires the send button, which blocks a request to the user's own name and otherwise hands the
 * name to FriendRequester. onResume sizes the dialog window as a fraction of the screen.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.evvomex.chessgame.Adapters.AdapterFriendRequests;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.FriendRequest;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.FriendRequester;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

import java.util.ArrayList;

public class AddFriendDialogFragment extends DialogFragment {
    private ArrayList<FriendRequest> friendRequestArray= new ArrayList<>();
    private AdapterFriendRequests adapterFriendRequests;
    RecyclerView friendRequestRecycler;
    ProgressBar friendRequestProgress;
    private View emptyMessage;
    int playerID;
    String userName;
    private FriendRequester friendRequester;
    SessionManager session;

    /**
     * Puts the ID into the arguments bundle under "ID", so it is there again when the system
     * recreates the fragment.
     */
    public static AddFriendDialogFragment newInstance(int id) {
        AddFriendDialogFragment fragment = new AddFriendDialogFragment();
        Bundle PlayerInfo = new Bundle();
        PlayerInfo.putInt("ID",id);
        fragment.setArguments(PlayerInfo);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "ID" argument from the bundle, so the fragment must be created through
        // newInstance.
        playerID = getArguments().getInt("ID");
        session = new SessionManager(getActivity());
        friendRequester = new FriendRequester(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        // Width and height ratios of 0.8 and 0.4 are turned into pixel sizes by
        // RelativeSizeSetter.
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(.8,.4);
        // Runs on every resume, after the dialog window exists, so the size is applied again each
        // time the dialog comes back.
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(),windowDimensions.getHeightPx());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which
        // DialogFragment does only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v =  inflater.inflate(R.layout.addfriendfragment, container, false);
        // Read once when the view is built; the click listener compares against this cached name.
        userName = session.getUserName();
        final Button friendRequestButton = (Button) v.findViewById(R.id.sendRequestBtn);

        final EditText friendNameEditText = (EditText) v.findViewById(R.id.friendSelector);

        friendRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String friendNameText = friendNameEditText.getText().toString();
                // The comparison is exact and case-sensitive, so a different letter case or an
                // empty field still goes on to the requester.
                if(!userName.equals(friendNameText)) {
                    friendRequester.addToFriendRequestQueue(userName, friendNameText,friendRequestButton,false);
                } else {
                    Message.message(getActivity(),getResources().getString(R.string.cant_friend_request_yourself));
                }
            }
        });
        return v;
    }
}
