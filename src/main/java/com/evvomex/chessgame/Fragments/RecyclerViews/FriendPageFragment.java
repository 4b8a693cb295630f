/*
 * Shows the signed-in user's friends in a two-column grid built from a Volley POST that sends the
 * user's name. onCreate reads that name from the session, and onCreateView builds the grid,
 * spacing, adapter and status views before starting the request. An empty or unparseable reply
 * switches the status views to a no-friends message whose image opens an app-invite dialog. A
 * network error shows a tap-to-retry image instead. Tapping a friend opens a PlayerInfoFragment
 * dialog, first removing any dialog already shown under the same tag.
 */
package com.evvomex.chessgame.Fragments.RecyclerViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.evvomex.chessgame.Adapters.AdapterFriends;
import com.evvomex.chessgame.Fragments.PlayerInfoFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Friend;
import com.evvomex.chessgame.Pages.FriendPage;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendPageFragment extends Fragment implements AdapterFriends.ClickListener{

    /**
     * Counts player-info dialogs opened here and is passed to each new one.
     */
    private int mStackLevel;
    RecyclerView friendsRecycler;
    ArrayList<Friend> friendArray = new ArrayList<>();

    AdapterFriends adapterFriends;
    private static final String TAG = FriendPage.class.getSimpleName();
    RequestQueue requestQueue;
    VolleySingleton volleySingleton;
    String name;
    private TextView TapToRefreshText;
    private TextView NetworkUnavailableText;
    private ImageView BadConnImage;
    ProgressBar FriendsProgress;
    private ImageView NoFriendsImage;
    /**
     * The callback manager is created on the first invite and reused for later ones.
     */
    private CallbackManager cbm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getActivity());
        name = session.getUserName();
    }
    public static FriendPageFragment newInstance() {
        return new FriendPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View friendsView = inflater.inflate(R.layout.alt_friendspage, container, false);

        // lookup the recyclerview in activity layout
        friendsRecycler = (RecyclerView) friendsView.findViewById(R.id.friendsRecycler);

        // Two columns, so friends fill left then right, row by row.
        friendsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The same offset is applied to all four sides of each item, so adjacent items sit twice
        // the offset apart and the outer edges once. A resource of 8px gives 16px between columns
        // and 8px at the edges.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.friendColumnSpace);
        friendsRecycler.addItemDecoration(itemDecoration);

        adapterFriends = new AdapterFriends(getContext());
        //add click listeners
        adapterFriends.setClickListener(this);
        // attach the adapter to recyclerview
        friendsRecycler.setAdapter(adapterFriends);

        FriendsProgress = (ProgressBar) friendsView.findViewById(R.id.FriendsProgress);
        NetworkUnavailableText = (TextView) friendsView.findViewById(R.id.NetworkUnavailableText);
        TapToRefreshText = (TextView) friendsView.findViewById(R.id.TapToRefreshText);
        NoFriendsImage = (ImageView) friendsView.findViewById(R.id.no_friends_image);
        // The no-friends image only becomes visible through setNoFriendsVisibility, so this invite
        // tap is reachable only in that state.
        NoFriendsImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                openDialogInvite(getActivity());
            }
        });
        BadConnImage = (ImageView) friendsView.findViewById(R.id.bad_connection_image);

        BadConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingImages();
                getFriendList();
            }
        });
        // The queue must be ready before getFriendList runs on the next line.
        volleySingleton = volleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        getFriendList();
        return friendsView;
    }

    /**
     * Does nothing when the invite dialog cannot be shown. Otherwise it builds the invite from two
     * string resources and shows a message on success or error; a cancel shows nothing.
     */
    public void openDialogInvite(Activity activity) {

            if (AppInviteDialog.canShow()) {

            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(getResources().getString(R.string.facebook_appinvite_link))
                    .setPreviewImageUrl(getResources().getString(R.string.banner_image_url))
                    .build();

                AppInviteDialog appInviteDialog = new AppInviteDialog(activity);

                cbm = cbm != null ? cbm : CallbackManager.Factory.create();
                appInviteDialog.registerCallback(cbm, new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        Message.message(getActivity(), getResources().getString(R.string.invites_sent));
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        Message.message(getActivity(), getResources().getString(R.string.lost_in_ether));
                    }
                    });
                appInviteDialog.show(content);
            }
 }


    private void getFriendList() {

        StringRequest getFriends = new StringRequest(Request.Method.POST, AppConfig.URL_GET_FRIENDS_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached, and the parsing below
                // calls getResources, which needs an attached fragment. Returning early avoids
                // that call.
                if (!isAdded()) {
                    return;
                }
                friendArray = parseFriendListResponse(response);
                adapterFriends.setFriendList(friendArray);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setBadConnectionImages();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                return params;
            }
        };
        requestQueue.add(getFriends);
    }

    /**
     * An empty array shows the no-friends state, and a non-empty one clears the status views
     * before the loop. A JSONException, for example from a blank body, also shows the no-friends
     * state and returns the friends parsed before the failure.
     */
    private ArrayList<Friend> parseFriendListResponse(String response){

        final ArrayList<Friend> friendArray = new ArrayList<>();
        String Name;
        String friendStartDate;


        try{
            JSONArray responseArray = new JSONArray(response);
            if(responseArray.length() == 0){
                setNoFriendsVisibility();
            }
            else{
                hideExtras();
            }

            for(int i = 0; i<responseArray.length(); i++){
                JSONObject currName = responseArray.getJSONObject(i);
                Name = currName.getString("name");

                friendStartDate = currName.getString("FriendshipStartDate");

                Friend FriendEntry = new Friend();
                FriendEntry.setName(Name);
                FriendEntry.setFriendStartDate(friendStartDate);
                friendArray.add(FriendEntry);
            }
        }
        catch(JSONException e){
            setNoFriendsVisibility();
        }
        return friendArray;
    }

    private void setLoadingImages() {
        if (BadConnImage != null && FriendsProgress != null) {
            BadConnImage.setVisibility(View.GONE);
            FriendsProgress.setVisibility(View.VISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    private void setBadConnectionImages() {
        if (BadConnImage != null && FriendsProgress != null) {
            BadConnImage.setVisibility(View.VISIBLE);
            FriendsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the two network-error text views with no-friends wording. The changed text stays on
     * them until setText is called again.
     */
    private void setNoFriendsVisibility() {
        if (NoFriendsImage != null) {
            NoFriendsImage.setVisibility(View.VISIBLE);
            FriendsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setText(getResources().getString(R.string.have_no_friends));
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setText(getResources().getString(R.string.tap_to_invite_facebook_friends));
            TapToRefreshText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves NoFriendsImage as it is and hides only the error image, spinner and two texts.
     */
    private void hideExtras() {
        if (BadConnImage != null && FriendsProgress != null) {
            BadConnImage.setVisibility(View.INVISIBLE);
            FriendsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);

        }
    }
    /**
     * Uses the activity's fragment manager, so a dialog tagged FriendInfoFragment is found and
     * removed in the same transaction that adds the new one. Only one player-info dialog shows at
     * a time.
     */
    void showPlayerInfoDialog(String friendName) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        mStackLevel++;

        Bundle otherPlayerInfoBundle = new Bundle();
        // The new fragment reads the friend's name from the arguments under this key.
        otherPlayerInfoBundle.putString("otherPlayerName", friendName);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("FriendInfoFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        PlayerInfoFragment newFragment = PlayerInfoFragment.newInstance(mStackLevel);
        newFragment.setArguments(otherPlayerInfoBundle);
        newFragment.show(ft, "FriendInfoFragment");
    }
    @Override
    public void ItemClicked(View view, int position, String friendName) {
        showPlayerInfoDialog(friendName);
    }

    /**
     * Pads every grid cell equally on all four sides.
     */
    private class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        /**
         * Turns a dimension resource into whole pixels through getDimensionPixelSize, then uses
         * the pixel constructor.
         */
        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }
}
