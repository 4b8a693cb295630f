/*
 * Lists the groups of the signed-in user and opens dialogs for creating, joining or being
 * recommended groups. The user's name is POSTed to the groups URL through the shared Volley queue.
 * This happens on create, on every resume, on a pull-to-refresh and on tapping the bad-connection
 * image. A JSON array reply is parsed into Group models and handed to the recycler adapter. The
 * loading, bad-connection, no-groups and hidden status views are switched depending on how the
 * request and the parsing turn out. Tapping a group opens SpecificGroupPage with its details as
 * extras. Each dialog helper first removes any fragment already under its tag.
 */
package com.evvomex.chessgame.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Adapters.AdapterMyGroups;
import com.evvomex.chessgame.Fragments.CreateGroupFragment;
import com.evvomex.chessgame.Fragments.GroupRecommendationDialog;
import com.evvomex.chessgame.Fragments.JoinGroupFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Group;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the adapter's ClickListener lets the adapter report row taps to ItemClicked.
 */
public class GeneralGroupsPage extends AppCompatActivity implements AdapterMyGroups.ClickListener {

    RecyclerView groupsRecycler;
    RelativeLayout Group_Creation_RelativeLayout;
    RelativeLayout Group_Search_Relative_Layout;
    RelativeLayout Group_Recommendation_Layout;
    ProgressBar GroupsProgress;
    SwipeRefreshLayout GroupsSwipeRefreshLayout;
    /**
     * Read once in onCreate from the session and sent as the "name" form field on every groups
     * request.
     */
    String name;
    /**
     * Raised by each of the three dialog helpers. Only the join dialog receives its value.
     */
    int mStackLevel = 0;

    private EditText groupEditText;
    private Button groupSearchBtn;

    private ImageView BadConnImage;

    private TextView NetworkUnavailableText;
    private TextView TapToRefreshText;
    private ImageView NoGroupsImage;
    private TextView NoGroups;

    private static final String TAG = GeneralGroupsPage.class.getSimpleName();

    /**
     * Replaced by a freshly parsed list on each non-empty response, then passed to the adapter.
     */
    ArrayList<Group> groupArray = new ArrayList<Group>();
    private AdapterMyGroups adapterMyGroups;

    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupspage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);

        if(toolbar != null)
        {
            toolbar.setTitle(getResources().getString(R.string.my_groups));
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.front_color)); // Toolbar background color
            toolbar.setNavigationIcon(R.drawable.home);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View V) {

                    Intent i = new Intent(GeneralGroupsPage.this, alt_FrontPage.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }

        GroupsProgress = (ProgressBar) findViewById(R.id.GroupsProgress);
        NetworkUnavailableText = (TextView) findViewById(R.id.NetworkUnavailableText);
        TapToRefreshText = (TextView) findViewById(R.id.TapToRefreshText);
        NoGroupsImage = (ImageView) findViewById(R.id.no_groups_image);
        NoGroupsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        BadConnImage = (ImageView) findViewById(R.id.bad_connection_image);
        BadConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading state is shown before the request goes out, so the progress bar
                // replaces the retry image while waiting.
                setLoadingImages();
                sendGroupsRequest();
            }
        });


        Group_Creation_RelativeLayout = (RelativeLayout) findViewById(R.id.Group_Creation_RelativeLayout);
        Group_Search_Relative_Layout = (RelativeLayout) findViewById(R.id.Group_Search_Relative_Layout);
        Group_Recommendation_Layout = (RelativeLayout) findViewById(R.id.Group_Recomendation_Layout);

        Group_Creation_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreateGroupDialog();
            }
        });

        Group_Search_Relative_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showJoinGroupDialog();
            }
        });

        Group_Recommendation_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupRecommendationDialog();
            }
        });


        SessionManager session = new SessionManager(this);
        name = session.getUserName();

        //groupsRecycler
        groupsRecycler = (RecyclerView) findViewById(R.id.groupsRecycler);
        // The layout manager and the adapter both use the base context rather than the activity.
        groupsRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext())); // Sets up layout for recyclerview reusability
        adapterMyGroups = new AdapterMyGroups(getBaseContext());
        adapterMyGroups.setClickListener(this);
        groupsRecycler.setAdapter(adapterMyGroups);

        GroupsSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.GroupsRefreshLayout);
        // The layout starts its own spinner on a swipe. The response or error listener in
        // sendGroupsRequest stops it.
        GroupsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                sendGroupsRequest();
            }

        });

        PreferenceManager.getDefaultSharedPreferences(this);

        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        // onResume always follows onCreate and sends another request, so a fresh start issues two
        // requests.
        sendGroupsRequest();
    }

    private void setLoadingImages()
    {
        // Only the image and the progress bar are null-checked. The two text views are used
        // directly.
        if(BadConnImage != null && GroupsProgress != null)
        {
            BadConnImage.setVisibility(View.INVISIBLE);
            GroupsProgress.setVisibility(View.VISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    private void setBadConnectionImages()
    {
        if(BadConnImage != null && GroupsProgress != null)
        {
            BadConnImage.setVisibility(View.VISIBLE);
            GroupsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the texts of the two status views for no-groups messages and shows them with the
     * no-groups image.
     */
    private void setNoGroupsVisibility()
    {
        if(NoGroupsImage != null && GroupsProgress != null)
        {
            NoGroupsImage.setVisibility(View.VISIBLE);
            GroupsProgress.setVisibility(View.INVISIBLE);

            NetworkUnavailableText.setText(getResources().getString(R.string.not_in_any_groups));
            NetworkUnavailableText.setVisibility(View.VISIBLE);

            TapToRefreshText.setText(getResources().getString(R.string.tap_to_get_group_recommendations));
            TapToRefreshText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the no-groups image, the progress bar and both status texts. The bad-connection image
     * is left as it is.
     */
    private void hideExtras()
    {
        if(NoGroupsImage != null && GroupsProgress != null)
        {
            NoGroupsImage.setVisibility(View.INVISIBLE);
            GroupsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setVisibility(View.INVISIBLE);
            TapToRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        sendGroupsRequest();
    }

    public void sendGroupsRequest()
    {
        // Sent as a POST whose form body comes from the getParams override below. Volley delivers
        // both listeners on the main thread, so they may touch views.
        StringRequest getGroups = new StringRequest(Request.Method.POST, AppConfig.URL_GETGROUPS, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Only a pull-to-refresh leaves the indicator running. Requests from onCreate,
                // onResume or the retry image skip this. The error listener stops it too.
                if(GroupsSwipeRefreshLayout.isRefreshing())
                {
                    GroupsSwipeRefreshLayout.setRefreshing(false);
                }

                // An empty body skips parsing, so the list and the status views stay as they were,
                // including a visible progress bar.
                if(response.length() > 0)
                {
                    groupArray = parseGroupsResponse(response);
                    adapterMyGroups.setGroupList(groupArray);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Any Volley error, such as a timeout, no connection or an error status, shows the
                // tap-to-retry state and stops a pull-to-refresh indicator.
                GroupsSwipeRefreshLayout.setRefreshing(false);
                setBadConnectionImages();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // The name from the session is sent under the key "name".
                params.put("name", name);

                return params;
            }
        };

        // Queued asynchronously. The method returns at once, and the outcome arrives in one of the
        // listeners above.
        requestQueue.add(getGroups);
    }

    /**
     * Builds a new list from a JSON array of group objects. Any JSONException, such as a body that
     * is not an array, a missing key or a wrong type, switches to the no-groups state. In that
     * case the entries read before the failure are still returned: if the third object lacks
     * "AverageELO", the first two come back. An empty array "[]" hides the status views and
     * returns an empty list.
     */
    private ArrayList<Group> parseGroupsResponse(String response)
    {
        ArrayList<Group> groupArray = new ArrayList<Group>();

        try
        {
            JSONArray responseObject = new JSONArray(response);
            // Runs as soon as the body parses as an array, before any entry is read, so a later
            // failure leaves these views hidden until the catch block shows the no-groups state.
            hideExtras();

            if(responseObject.length() > 0) {

                for (int i = 0; i < responseObject.length(); i++)
                {
                    JSONObject currGroup = responseObject.getJSONObject(i);
                    String GroupID = currGroup.getString("GroupID");
                    String GroupName = currGroup.getString("GroupName");
                    String GroupDescription = currGroup.getString("GroupDescription");
                    String GroupType = currGroup.getString("GroupType");
                    // org.json's getInt also accepts a numeric string such as "5". getBoolean
                    // below also accepts the strings "true" and "false".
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
        }
        catch(JSONException e)
        {
            setNoGroupsVisibility();
        }
        return groupArray;
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first. The activity closes only when the stack is
        // empty.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Copies the tapped row's values into extras under these exact keys. The group description is
     * not passed.
     */
    @Override
    public void ItemClicked(View view, int position, String GroupID,
                            String GroupName, int MemberCount, int AverageELO,
                            String GroupType, boolean IsAMember, boolean isAnAdmin)
    {
        Intent goToGroup = new Intent(this, SpecificGroupPage.class);
        Bundle groupIDBundle = new Bundle();
        groupIDBundle.putString("GroupID", GroupID);
        groupIDBundle.putString("GroupName", GroupName);
        groupIDBundle.putInt("MemberCount", MemberCount);
        groupIDBundle.putInt("AverageELO", AverageELO);
        groupIDBundle.putString("GroupType", GroupType);
        groupIDBundle.putBoolean("IsAMember", IsAMember);
        // The key is spelled "IsAnAdmin" even though the parameter is isAnAdmin.
        groupIDBundle.putBoolean("IsAnAdmin", isAnAdmin);
        goToGroup.putExtras(groupIDBundle);
        startActivity(goToGroup);
    }

    public void showCreateGroupDialog()
    {
        mStackLevel += 1;

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction addCreateGroupTransaction = getSupportFragmentManager().beginTransaction();

        // An earlier dialog under the same tag is removed in the same transaction that adds the
        // new one, so only one exists under the tag.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("createGroupDialog");

        if (prev != null)
        {
            addCreateGroupTransaction.remove(prev);
        }

        // Create and show the dialog.
        CreateGroupFragment createGroupFragment = CreateGroupFragment.newInstance();
        // show(transaction, tag) adds the fragment to this transaction and commits it.
        createGroupFragment.show(addCreateGroupTransaction, "createGroupDialog"); // Add the fragement to the transaction so it shows it
    }

    public void showJoinGroupDialog()
    {
        mStackLevel += 1;

        // Remove any currently showing dialog in our own transaction.
        FragmentTransaction addJoinGroupTransaction = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("joinGroupDialog");

        if (prev != null)
        {
            addJoinGroupTransaction.remove(prev);
        }

        // Create and show the dialog.
        JoinGroupFragment joinGroupFragment = JoinGroupFragment.newInstance(mStackLevel);
        // Unlike the create dialog, this one is added and committed by hand. A DialogFragment
        // added this way still shows as a dialog.
        addJoinGroupTransaction.add(joinGroupFragment, "joinGroupDialog").commit(); // Add the fragement to the transaction so it shows it
    }

    public void showGroupRecommendationDialog()
    {
        mStackLevel += 1;
        FragmentTransaction showGroupRecommendationTransaction = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("groupRec");

        if (prev != null)
        {
            showGroupRecommendationTransaction.remove(prev);
        }

        GroupRecommendationDialog groupRecommendationDialog = GroupRecommendationDialog.newInstance();
        // Added and committed under the "groupRec" tag that the lookup above searches for.
        showGroupRecommendationTransaction.add(groupRecommendationDialog, "groupRec").commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.groups_list_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Every menu selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
