/*
 * Lists the groups tied to the signed-in user's name and opens a group's page when a row is
 * tapped. onCreate reads the name from the session. onCreateView binds the views, wires the retry
 * image and swipe-to-refresh, takes the shared Volley queue and sends the first request. onResume
 * sends another request on each resume, so the first showing fires two. Each non-empty response is
 * parsed into Group rows that replace the adapter's list, and parsing either clears the overlays
 * or, for a body that is not valid JSON, shows the no-groups message; a network error stops the
 * swipe spinner and shows the bad-connection message.
 */
package com.evvomex.chessgame.Fragments.RecyclerViews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Adapters.AdapterMyGroups;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Group;
import com.evvomex.chessgame.Pages.GeneralGroupsPage;
import com.evvomex.chessgame.Pages.SpecificGroupPage;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralGroupsFragment extends Fragment implements AdapterMyGroups.ClickListener {

    /**
     * Replaced by a new list on each non-empty response.
     */
    ArrayList<Group>groupArray = new ArrayList<>();
    private static final String TAG = GeneralGroupsPage.class.getSimpleName();
    private EditText groupEditText;
    private Button groupSearchBtn;
    private AdapterMyGroups adapterMyGroups;
    RecyclerView groupsRecycler;
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    private String name;
    private Activity activity;
    private TextView NoGroups;
    ProgressBar GroupsProgress;
    private TextView NetworkUnavailableText;
    private TextView TapToRefreshText;
    private ImageView BadConnImage;
    private ImageView NoGroupsImage;

    /**
     * Its spinner is started by the swipe gesture itself and stopped by both response handlers.
     */
    SwipeRefreshLayout GroupsSwipeRefreshLayout;
    public GeneralGroupsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation; every request from this instance sends this name.
        SessionManager session = new SessionManager(getActivity());
        name = session.getUserName();
    }

    /**
     * Takes no arguments, so the fragment carries no bundle.
     */
    public static GeneralGroupsFragment newInstance() {
        return new GeneralGroupsFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View generalGroupsView = inflater.inflate(R.layout.alt_groupspage, container, false);
        // The overlay views are looked up before the listeners and requests that use them are set
        // up.
        GroupsProgress = (ProgressBar) generalGroupsView.findViewById(R.id.GroupsProgress);
        NetworkUnavailableText = (TextView) generalGroupsView.findViewById(R.id.NetworkUnavailableText);
        TapToRefreshText = (TextView) generalGroupsView.findViewById(R.id.TapToRefreshText);
        NoGroupsImage = (ImageView) generalGroupsView.findViewById(R.id.no_groups_image);
        NoGroupsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        BadConnImage = (ImageView) generalGroupsView.findViewById(R.id.bad_connection_image);
        // Retry: show the spinner, then resend; the handlers replace it with the list or an
        // overlay.
        BadConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingImages();
                sendGroupsRequest();
            }
        });
        groupsRecycler = (RecyclerView)generalGroupsView.findViewById(R.id.groupsRecycler);
        // The adapter is set before any request is sent, so onResponse always has one to fill.
        groupsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterMyGroups = new AdapterMyGroups(getContext());
        adapterMyGroups.setClickListener(this);
        groupsRecycler.setAdapter(adapterMyGroups);

        GroupsSwipeRefreshLayout = (SwipeRefreshLayout) generalGroupsView.findViewById(R.id.GroupsRefreshLayout);
        // A swipe reloads the list. The spinner is cleared in onResponse and onErrorResponse.
        GroupsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendGroupsRequest();
            }
        });
        // The queue must be set before the sendGroupsRequest call below; onResume runs after this
        // method, so its request finds it too.
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        sendGroupsRequest();

        return generalGroupsView;
    }

    /**
     * Uses INVISIBLE, so the image keeps its layout space. The guard tests two views, which
     * onCreateView binds together with the rest.
     */
    private void setLoadingImages() {
        if (BadConnImage != null && GroupsProgress != null) {
            BadConnImage.setVisibility(View.INVISIBLE);
            GroupsProgress.setVisibility(View.VISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaves NoGroupsImage as it was.
     */
    private void setBadConnectionImages() {
        if (BadConnImage != null && GroupsProgress != null) {
            BadConnImage.setVisibility(View.VISIBLE);
            GroupsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the network-error text views for the no-groups message by replacing their text;
     * getResources needs the fragment attached, which onResponse checks first.
     */
    private void setNoGroupsVisibility() {
        if (NoGroupsImage != null && GroupsProgress != null) {
            NoGroupsImage.setVisibility(View.VISIBLE);
            GroupsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setText(getResources().getString(R.string.not_in_any_groups));
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setText(getResources().getString(R.string.tap_to_get_group_recommendations));
            TapToRefreshText.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Hides every overlay, the bad-connection image included, so only the list shows.
     */
    private void hideExtras() {
        if (NoGroupsImage != null && GroupsProgress != null) {
            NoGroupsImage.setVisibility(View.INVISIBLE);
            GroupsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            BadConnImage.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so coming back from a group page shows fresh data.
        sendGroupsRequest();
    }
    public void sendGroupsRequest() {
        // POST with the name from getParams; the raw body is handed to parseGroupsResponse.
        StringRequest getGroups = new StringRequest(Request.Method.POST, AppConfig.URL_GETGROUPS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops here if the fragment has left its activity, since parsing may call
                // getResources.
                if (!isAdded()) return;
                // Stops the swipe spinner whether or not the reload came from a swipe.
                if (GroupsSwipeRefreshLayout.isRefreshing()){
                    GroupsSwipeRefreshLayout.setRefreshing(false);
                }
                // An empty body changes nothing: the old list and any visible overlay or spinner
                // stay as they are.
                if (response.length() > 0) {
                    groupArray = parseGroupsResponse(response);
                    adapterMyGroups.setGroupList(groupArray);
                }


            }

            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Clears the swipe spinner and shows the retry overlay; the list keeps its old rows.
            GroupsSwipeRefreshLayout.setRefreshing(false);
            setBadConnectionImages();

        }
    }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                // The single form parameter "name" carries the session user name.
                params.put("name", name);
                return params;
            }
        };
    requestQueue.add(getGroups);

    }
    private ArrayList<Group> parseGroupsResponse(String response) {
        ArrayList<Group>groupArray = new ArrayList<>();
        try {
            JSONArray responseObject = new JSONArray(response);
            // Overlays hide as soon as the body parses as an array, so an empty array shows an
            // empty list with no message.
            hideExtras();
            if (responseObject.length() > 0) {
                for (int i = 0; i < responseObject.length(); ++i) {
                    JSONObject currGroup = responseObject.getJSONObject(i);
                    // Each element needs string GroupID, GroupName, GroupDescription and
                    // GroupType, integer MemberCount and AverageELO, and a boolean isAnAdmin; a
                    // missing or mistyped key throws.
                    String GroupID = currGroup.getString("GroupID");
                    String GroupName = currGroup.getString("GroupName");
                    String GroupDescription = currGroup.getString("GroupDescription");
                    String GroupType = currGroup.getString("GroupType");
                    int MemberCount = currGroup.getInt("MemberCount");
                    int AverageELO = currGroup.getInt("AverageELO");
                    boolean isAnAdmin = currGroup.getBoolean("isAnAdmin");
                    Group GroupEntry = new Group();
                    GroupEntry.setGroupID(GroupID);
                    GroupEntry.setGroupName(GroupName);
                    GroupEntry.setGroupID(GroupID);
                    GroupEntry.setMemberCount(MemberCount);
                    GroupEntry.setIsAnAdmin(isAnAdmin);
                    GroupEntry.setGroupDescription(GroupDescription);
                    GroupEntry.setGroupType(GroupType);
                    GroupEntry.setAverageElo(AverageELO);
                    groupArray.add(GroupEntry);

                }
            }
        } catch (JSONException e) {
            // Only this path shows the no-groups message; rows parsed before the failure are still
            // returned, so four elements with the fourth lacking GroupType give three rows.
            setNoGroupsVisibility();
        }
        return groupArray;
    }
    @Override
    public void ItemClicked(View view, int position, String GroupID, String GroupName, int MemberCount, int AverageELO, String GroupType, boolean IsAMember, boolean isAnAdmin) {
        // Passes the tapped group's details to SpecificGroupPage as extras; the admin flag goes
        // under "IsAnAdmin" with a capital I, and IsAMember comes from the caller, since parsing
        // sets no such field.
        Intent goToGroup = new Intent(getActivity(), SpecificGroupPage.class);
        Bundle groupIDBundle = new Bundle();
        groupIDBundle.putString("GroupID", GroupID);
        groupIDBundle.putString("GroupName", GroupName);
        groupIDBundle.putInt("MemberCount", MemberCount);
        groupIDBundle.putInt("AverageELO", AverageELO);
        groupIDBundle.putString("GroupType", GroupType);
        groupIDBundle.putBoolean("IsAMember", IsAMember);
        groupIDBundle.putBoolean("IsAnAdmin", isAnAdmin);
        goToGroup.putExtras(groupIDBundle);
        startActivity(goToGroup);
    }
}
