/*
 * Displays one chess group's page: group details arrive as launch Intent extras, and membership,
 * admin and pending-request flags decide which sections and which options menu the user sees.
 * Every onResume posts the group and user IDs and parses the reply into a list of GroupPost items,
 * which feeds AdapterGroupPosts. The same reply sets the scoreboard and, while a challenge is
 * active, restarts a once-per-second countdown. Joining and posting send their own Volley POSTs
 * and update the views and the shared post list from the reply without a refetch. Menu items and
 * taps open dialog fragments or other pages, each given a Bundle built from the page's fields.
 */
package com.evvomex.chessgame.Pages;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Adapters.AdapterGroupPosts;
import com.evvomex.chessgame.Fragments.AddPlayerToGroupFragment;
import com.evvomex.chessgame.Fragments.AdminControlContainer;
import com.evvomex.chessgame.Fragments.ContainerNonActiveChallengeOptions;
import com.evvomex.chessgame.Fragments.GroupChallengeContainerFragment;
import com.evvomex.chessgame.Fragments.GroupGameRequestFragment;
import com.evvomex.chessgame.Fragments.PlayerInfoFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Helper.TimerCountdownFinish;
import com.evvomex.chessgame.Models.GroupPost;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed to AdapterGroupPosts as its PosterProfileInterface, so taps on a poster
 * inside the list come back through showPosterInfoFragment.
 */
public class SpecificGroupPage extends AppCompatActivity implements AdapterGroupPosts.PosterProfileInterface {

    private AdapterGroupPosts groupPostAdapter;
    private String myName;
    private String myID;
    /**
     * Kept as a String as received; showGroupGameRequestFragment converts it with Integer.valueOf,
     * so it must hold a decimal integer there.
     */
    String groupID;
    private String groupType;
    String groupName;
    int memberCount;
    int averageElo;
    /**
     * Read from the fetch reply only while a challenge is active; the value 1 is the only one that
     * lets a tap open the challenge options.
     */
    int canParticipateInChallenge;
    /**
     * Set from the "IsAMember" extra, and set to true by joinGroupRequest when a public group
     * accepts the user at once; it gates posting and the post list.
     */
    private boolean isAMember;
    private boolean isAnAdmin;
    /**
     * Set from the "PendingRequest" extra or by a join request to a non-public group; while true
     * the join button only shows a toast.
     */
    private boolean pendingRequest;
    RelativeLayout Join_Group_Section;
    Activity activitas;
    private LinearLayout Challenge_Info_Display_Layout;
    LinearLayout Post_Message_Section;
    Button Join_Group_Button, PostButton;
    ImageButton GroupMemberButton, GroupChatButton;
    private TextView EmptyView, OurContent, TheirContent;
    TextView AverageElo, MemberCount;
    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;
    private TextView TheirContentText, OurContentText, ChallengeStatusText, NetworkUnavailableText, TapToRefreshText;
    private ImageView NoPostsImage, BadConnImage;
    private Menu menu;
    private RelativeLayout GamePostSection;
    SwipeRefreshLayout GroupPostSwipeRefreshLayout;
    private ProgressBar GroupChallengeProgressBar;
    ProgressBar PostsProgress;
    /**
     * Defaults to false and is set only by parseGroupDataResponse, so before the first successful
     * fetch every check treats the group as having no active challenge.
     */
    private boolean activeChallenge;
    String theirContentString, ourContentString, Group1Name, Group2Name;
    /**
     * Static, so the list outlives this activity and is shared by all of its instances; each
     * successful fetch replaces it, and addToPostArray inserts into whatever list it holds.
     */
    private static ArrayList<GroupPost> groupPostArrayList = new ArrayList<>();
    /**
     * timeRemaining holds seconds as the server sends them; timeRemainingMilli is the same span in
     * milliseconds for CountDownTimer.
     */
    private long timeRemaining, timeRemainingMilli;
    /**
     * Updated on every countdown tick, so it holds the time left as of the latest tick, not as of
     * the fetch.
     */
    long millisRemainingInChallenge;
    private int groupChallengeID;
    /**
     * Hours, minutes and seconds, each zero-padded to at least two digits; the hours part is not
     * wrapped at 24.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    CountDownTimer challengeCountDownTimer;
    EditText GroupPostEditText;
    RecyclerView GroupPostRecycler;
    private Button GameRequestPostButton;
    /**
     * Incremented before most dialogs are created and passed to their newInstance factories;
     * showGroupChallengeOptions passes it without incrementing.
     */
    int mStackLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specificgrouppage);
        // The launching Intent must carry extras; with none, getExtras returns null and the next
        // line throws.
        Bundle b = getIntent().getExtras();
        groupID = b.getString("GroupID");
        groupName = b.getString("GroupName");
        memberCount = b.getInt("MemberCount");
        averageElo = b.getInt("AverageELO");
        isAMember = b.getBoolean("IsAMember");
        groupType = b.getString("GroupType");
        isAnAdmin = b.getBoolean("IsAnAdmin");
        pendingRequest = b.getBoolean("PendingRequest");
        activitas = this;
        MemberCount = (TextView) findViewById(R.id.MemberCount);
        // Picks the plural string only above one member, so both 0 and 1 use the singular form,
        // for example "1" with the singular text.
        MemberCount.setText(String.format(getResources().getString(memberCount > 1 ? R.string.member_count_text_plural
                : R.string.member_count_text_singular), memberCount));
        OurContent = (TextView) findViewById(R.id.OurContent);
        TheirContent = (TextView) findViewById(R.id.TheirContent);
        OurContentText = (TextView) findViewById(R.id.OurContentText);
        TheirContentText = (TextView) findViewById(R.id.TheirContentText);
        Challenge_Info_Display_Layout = (LinearLayout) findViewById(R.id.Challenge_Info_Display_Layout);
        PostsProgress = (ProgressBar) findViewById(R.id.PostsProgress);
        NetworkUnavailableText = (TextView) findViewById(R.id.NetworkUnavailableText);
        TapToRefreshText = (TextView) findViewById(R.id.TapToRefreshText);
        NoPostsImage = (ImageView) findViewById(R.id.no_posts_image);
        GamePostSection = (RelativeLayout) findViewById(R.id.game_post_section);
        BadConnImage = (ImageView) findViewById(R.id.bad_connection_image);
        // Tapping the bad-connection image swaps in the spinner first and then refetches, so the
        // user sees the retry start.
        BadConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingImages();
                groupDataRequest();
            }
        });
        GroupPostSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.GroupPostRefreshLayout);
        // A pull-to-refresh only refetches; the spinner it shows is stopped by the onSuccess or
        // onError callbacks in groupDataRequest.
        GroupPostSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                groupDataRequest();
            }
        });
        GameRequestPostButton = (Button) findViewById(R.id.GameRequestPostButton);
        GameRequestPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupGameRequestFragment();
            }
        });
        // The session supplies the user's name and ID, which are sent with join requests, posts
        // and fetches and passed to the game-request dialog.
        SessionManager session = new SessionManager(this);
        myName = session.getUserName();
        myID = session.getUserID();
        EmptyView = (TextView) findViewById(R.id.empty_view);
        GroupPostRecycler = (RecyclerView) findViewById(R.id.GroupPostRecycler);
        PostButton = (Button) findViewById(R.id.PostButton);
        GroupPostEditText = (EditText) findViewById(R.id.GroupPostEditText);
        Join_Group_Section = (RelativeLayout) findViewById(R.id.join_group_section);
        ChallengeStatusText = (TextView) findViewById(R.id.ChallengeStatusText);
        Post_Message_Section = (LinearLayout) findViewById(R.id.post_message_section);
        Join_Group_Button = (Button) findViewById(R.id.join_group_button);
        // No fetch has run yet, so activeChallenge is still false here and every admin starts with
        // the non-active options text until a fetch starts the countdown, which overwrites it.
        if (isAnAdmin) {
            if (!activeChallenge) {
                ChallengeStatusText.setText(getResources().getString(R.string.non_active_challenge_options));
            }
        }

        // With an active challenge any user who may take part opens the challenge dialog and
        // others get a toast; without one only admins get a dialog, the non-active options.
        Challenge_Info_Display_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeChallenge) {
                    if (canParticipateInChallenge == 1) {
                        showGroupChallengeOptions();
                    } else {
                        Message.message(getBaseContext(), getResources().getString(R.string.cannot_participate_because_in_both_groups));
                    }
                } else if (isAnAdmin) {
                    if (!activeChallenge) {
                        showNonActiveChallengeAdminOptions();
                    }
                }
            }
        });

        // A pending join request keeps the post list and the game-post section hidden and relabels
        // the join button.
        if (pendingRequest) {
            Join_Group_Button.setText(getResources().getString(R.string.request_pending));
            GamePostSection.setVisibility(View.GONE);
            GroupPostRecycler.setVisibility(View.GONE);
            GroupPostSwipeRefreshLayout.setVisibility(View.GONE);
        }

        Join_Group_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingRequest) {
                    Message.message(getBaseContext(), getResources().getString(R.string.already_sent_join_request));
                } else {
                    joinGroupRequest(myName, myID, groupID, groupType, getResources());
                }
            }
        });

        // Non-members see only the join section; the post list, refresh layout and game-post
        // section are hidden until joinGroupRequest shows them after a successful public join.
        if (isAMember) {
            Join_Group_Section.setVisibility(View.GONE);
            Post_Message_Section.setVisibility(View.VISIBLE);

        } else {
            Post_Message_Section.setVisibility(View.GONE);
            GamePostSection.setVisibility(View.GONE);
            Join_Group_Section.setVisibility(View.VISIBLE);
            GroupPostRecycler.setVisibility(View.GONE);
            GroupPostSwipeRefreshLayout.setVisibility(View.GONE);

        }

        PostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAMember) {
                    String thePostItself = GroupPostEditText.getText().toString();
                    // Only space characters are removed for the emptiness check, so a post of just
                    // spaces is refused, while a post that passes is sent as typed, spaces
                    // included.
                    if (!TextUtils.isEmpty(GroupPostEditText.getText().toString().replaceAll(" ", ""))) {
                        postGroupPost(thePostItself, groupID, myName);
                        // The field is cleared as soon as the request is queued, before the server
                        // replies, so a failed post is not left in the box for retry.
                        GroupPostEditText.setText("");
                        InputMethodManager inputManager = (InputMethodManager) getBaseContext()
                                .getSystemService(INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard, which is open while typing, so it closes
                        // after a post is sent.
                        inputManager.toggleSoftInput(0, 0);
                    } else {
                        Message.message(getBaseContext(), getResources().getString(R.string.post_something));
                    }
                } else {
                    Message.message(getBaseContext(), getResources().getString(R.string.must_be_a_member_to_post));
                }
            }
        });


        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts empty; it gets posts only through setGroupPostArrayList, called after
        // each fetch and after each local insert.
        groupPostAdapter = new AdapterGroupPosts(this, this);
        GroupPostRecycler.setAdapter(groupPostAdapter);
        GroupPostRecycler.setLayoutManager(mLayoutManager);
        // Shows the spinner before any data exists; the fetch itself starts in onResume, which
        // Android runs after onCreate.
        setLoadingImages();
        volleySingleton = VolleySingleton.getInstance();
        // Only postGroupPost uses this queue field; joinGroupRequest adds to the singleton
        // directly with a tag.
        requestQueue = volleySingleton.getRequestQueue();
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            toolbar.setTitle(groupName);
            toolbar.setBackgroundColor(getResources().getColor(R.color.front_color));
            SpecificGroupPage.this.setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.home);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {
                    Intent i = new Intent(SpecificGroupPage.this, alt_FrontPage.class);
                    // CLEAR_TOP makes an alt_FrontPage already in the task come to the front with
                    // every activity above it, this page included, removed.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Puts the status area into its loading state: error image hidden, spinner shown, both texts
     * made invisible so they keep their layout space.
     */
    private void setLoadingImages() {
        if (BadConnImage != null) {
            if (PostsProgress != null) {
                BadConnImage.setVisibility(View.GONE);
                PostsProgress.setVisibility(View.VISIBLE);
                NetworkUnavailableText.setVisibility(View.INVISIBLE);
                TapToRefreshText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The same two TextViews carry the network-error and no-posts messages, so the no-posts
     * strings are set here each time instead of relying on earlier text.
     */
    private void setNoPostsVisibility() {
        if (NoPostsImage != null) {
            NoPostsImage.setVisibility(View.VISIBLE);
            PostsProgress.setVisibility(View.INVISIBLE);
            NetworkUnavailableText.setText(getResources().getString(R.string.no_posts));
            NetworkUnavailableText.setVisibility(View.VISIBLE);
            TapToRefreshText.setText(getResources().getString(R.string.make_post_or_game_post));
            TapToRefreshText.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Clears every status view, including the no-posts image, so the post list has the area to
     * itself; called once a reply parses as JSON and after a successful post.
     */
    private void hideExtras() {
        if (BadConnImage != null) {
            if (PostsProgress != null) {
                BadConnImage.setVisibility(View.INVISIBLE);
                PostsProgress.setVisibility(View.INVISIBLE);
                NoPostsImage.setVisibility(View.INVISIBLE);
                NetworkUnavailableText.setVisibility(View.INVISIBLE);
                TapToRefreshText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume reloads posts and restarts the countdown that onPause
        // stopped.
        groupDataRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer runs only while a challenge is active; cancelling it here stops ticks while
        // the page is hidden, and the next onResume fetch builds a new one.
        if (activeChallenge) {
            challengeCountDownTimer.cancel();
        }

    }

    /**
     * POSTs the member name, member ID, group ID and group type; the reply must be JSON with a
     * "Result" string and a "Message" string shown to the user.
     */
    private void joinGroupRequest(final String myName, final String myID, final String groupIDString, final String groupType, final Resources deezResources) {
        String joinGroupString = "responseToFriendRequests";
        StringRequest joinGroupRequest = new StringRequest(Request.Method.POST, AppConfig.URL_JOIN_GROUP, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject responseObject = new JSONObject(s);
                    String result = responseObject.getString("Result");
                    String message = responseObject.getString("Message");
                    // "Result" is compared as the string "true"; any other value leaves the page
                    // as it was.
                    if (result.equals("true")) {
                        // A public group admits the user at once, so the member views appear and
                        // the member menu items are inflated into the menu saved by
                        // onCreateOptionsMenu; any other type only records a pending request.
                        if (groupType.equals("Public")) {
                            Join_Group_Button.setText(deezResources.getString(R.string.member));
                            Message.message(getBaseContext(), message);
                            isAMember = true;
                            Join_Group_Section.setVisibility(View.GONE);
                            Post_Message_Section.setVisibility(View.VISIBLE);
                            GamePostSection.setVisibility(View.VISIBLE);
                            GroupPostRecycler.setVisibility(View.VISIBLE);
                            GroupPostSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            getMenuInflater().inflate(R.menu.menu_group_member, menu);
                        } else {
                            Join_Group_Button.setText(deezResources.getString(R.string.request_pending));
                            Message.message(getBaseContext(), message);
                            pendingRequest = true;
                            isAMember = false;
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof TimeoutError) {

                } else if (volleyError instanceof NoConnectionError) {
                } else if (volleyError instanceof AuthFailureError) {
                } else if (volleyError instanceof ServerError) {
                } else if (volleyError instanceof NetworkError) {
                } else if (volleyError instanceof ParseError) {
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("MemberName", myName);
                params.put("MemberID", myID);
                params.put("GroupID", groupIDString);
                params.put("GroupType", groupType);
                return params;
            }
        };
        // The request goes to the shared singleton queue under the tag "responseToFriendRequests".
        VolleySingleton.getInstance().addToRequestQueue(joinGroupRequest, joinGroupString);
    }

    private void groupDataRequest() {
        // The two arrays pair by index: "GroupID" is sent with groupID and "UserID" with myID, so
        // their orders must match.
        String[] paramList = new String[]{groupID, myID};
        String[] paramNames = new String[]{"GroupID", "UserID"};
        // The four status views are handed to StringRequester together with the parameters and the
        // URL below.
        StringRequester getGroupPostData = new StringRequester(BadConnImage, PostsProgress, NetworkUnavailableText, TapToRefreshText);
        getGroupPostData.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The shared list is replaced by the newly parsed posts. The pull-to-refresh
                // spinner is stopped here and on a failure.
                groupPostArrayList = parseGroupDataResponse(result);
                groupPostAdapter.setGroupPostArrayList(groupPostArrayList);
                if (GroupPostSwipeRefreshLayout.isRefreshing()) {
                    GroupPostSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                GroupPostSwipeRefreshLayout.setRefreshing(false);
            }
        }, AppConfig.URL_GET_GROUP_DATA);
    }

    /**
     * Returns an empty list for a null or empty reply, and also for a non-member of a private
     * group, where only the empty view is shown.
     */
    private ArrayList<GroupPost> parseGroupDataResponse(String response) {
        ArrayList<GroupPost> groupPostsArray = new ArrayList<>();
        if (response != null) {
            int length = response.length();
            try {
                if (length > 0) {
                    JSONObject responseObject = new JSONObject(response);
                    // Any reply that parses as a JSON object hides the status views before its
                    // fields are read.
                    hideExtras();
                    if (!isAMember && groupType.equals("Private")) {
                        EmptyView.setVisibility(View.VISIBLE);
                    } else {
                        // Outside a challenge these counts sit under the won and lost labels;
                        // during one they sit under the two group names set by setChallengeInfo.
                        ourContentString = String.valueOf(responseObject.getInt("OurContent"));
                        theirContentString = String.valueOf(responseObject.getInt("TheirContent"));
                        Group1Name = responseObject.getString("Group1Name");
                        Group2Name = responseObject.getString("Group2Name");
                        OurContent.setText(ourContentString);
                        TheirContent.setText(theirContentString);
                        JSONArray responseArray = responseObject.getJSONArray("GroupPosts");
                        JSONObject challengeDataObject = responseObject.getJSONObject("GroupDataArray");
                        // TimeRemaining is in seconds; for example 90 becomes 90000 ms below and
                        // the countdown starts at 00:01:30.
                        timeRemaining = challengeDataObject.getLong("TimeRemaining");
                        activeChallenge = challengeDataObject.getBoolean("ActiveChallenge");
                        if (activeChallenge) {
                            // Read only for an active challenge, so otherwise the field keeps its
                            // earlier value.
                            canParticipateInChallenge = challengeDataObject.getInt("canParticipateInChallenge");
                        }
                        timeRemainingMilli = timeRemaining * 1000L;
                        if (activeChallenge) {
                            setChallengeInfo(timeRemainingMilli, ChallengeStatusText, Group1Name, Group2Name);
                            // Read after the countdown starts; the timer reads this field only in
                            // onFinish, by which time it is set.
                            groupChallengeID = challengeDataObject.getInt("GroupChallengeID");
                        } else {
                            // A countdown from an earlier fetch stops with the challenge.
                            if (challengeCountDownTimer != null) {
                                challengeCountDownTimer.cancel();
                            }
                            OurContentText.setText(getResources().getString(R.string.challenges_won));
                            TheirContentText.setText(getResources().getString(R.string.challenges_lost));
                        }
                        // An empty post array shows the no-posts state and the loop below runs
                        // zero times, so an empty list is returned.
                        if (responseArray.length() < 1) {
                            setNoPostsVisibility();
                        }
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject currPost = responseArray.getJSONObject(i);
                            // Each element is one of two shapes chosen by "isGroupGamePost": a
                            // game request carrying clock, time, rating range and increment, or a
                            // text post carrying poster, text, likes and comments.
                            if (currPost.getBoolean("isGroupGamePost")) {
                                // The server sends these IDs and the clock type as strings, so
                                // they are parsed to int here.
                                int GroupGamePost_ID = Integer.valueOf(currPost.getString("GroupGamePost_ID"));
                                String GroupGamePost_RequesterID = currPost.getString("GroupGamePost_RequesterID");
                                String GroupGamePost_RequesterName = currPost.getString("GroupGamePost_RequesterName");
                                int GroupGamePost_ClockType = Integer.valueOf(currPost.getString("GroupGamePost_ClockType"));
                                String GroupGamePost_Time = currPost.getString("GroupGamePost_Time");
                                String GroupGamePost_ELORange = currPost.getString("GroupGamePost_ELORange");
                                String GroupGamePost_IncrementTime = currPost.getString("GroupGamePost_Incr");
                                GroupPost groupPost = new GroupPost();
                                groupPost.setGroupGamePost_ID(GroupGamePost_ID);
                                groupPost.setGroupGamePost_RequesterID(GroupGamePost_RequesterID);
                                groupPost.setGroupGamePost_RequesterName(GroupGamePost_RequesterName);
                                groupPost.setGroupGamePost_ClockType(GroupGamePost_ClockType);
                                groupPost.setGroupGamePost_Time(GroupGamePost_Time);
                                groupPost.setGroupGamePost_ELORange(GroupGamePost_ELORange);
                                groupPost.setGroupGameIncrement(GroupGamePost_IncrementTime);
                                groupPost.setIsGroupGamePost(true);
                                groupPostsArray.add(groupPost);
                            } else {
                                String posterName = currPost.getString("PosterName");
                                String thePostItself = currPost.getString("ThePostItself");
                                String groupPostID = currPost.getString("GroupPostID");
                                String timePosted = currPost.getString("TimePosted");
                                String likes = currPost.getString("Likes");
                                String comments = currPost.getString("Comments");
                                // "Liked" arrives as a string; Boolean.parseBoolean gives true
                                // only for "true", ignoring case, and false for anything else.
                                boolean LikedBool = Boolean.parseBoolean(currPost.getString("Liked"));
                                GroupPost groupPost = new GroupPost();
                                groupPost.setGroupPostID(groupPostID);
                                groupPost.setPosterName(posterName);
                                groupPost.setThePostItself(thePostItself);
                                groupPost.setTimeStamp(timePosted);
                                groupPost.setLikes(likes);
                                groupPost.setComments(comments);
                                groupPost.setIsGroupGamePost(false);
                                groupPost.setLikedBool(LikedBool);
                                groupPostsArray.add(groupPost);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                /*
                    Guess there were no posts.
                 */
                setNoPostsVisibility();
            }
        }
        return groupPostsArray;
    }

    /**
     * POSTs the group ID, text and poster name; on success the post is added locally from the
     * reply, so the list updates without a refetch.
     */
    private void postGroupPost(final String thePostItself, final String groupID, final String posterName) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_POST_TO_GROUP_MESSAGE_BOARD, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject newEntry = new JSONObject(s);
                    String result = newEntry.getString("Result");
                    if (result.equals("true")) {
                        // Hides the status views in case the no-posts state was showing before
                        // this first post.
                        hideExtras();
                        String timeStamp = newEntry.getString("TimePosted");
                        // The server supplies the post ID and time; likes and comments start at
                        // "0" for a new post.
                        addToPostArray(newEntry.getString("GroupPostID"), thePostItself, posterName, "0", "0", timeStamp);
                    } else {
                        Message.message(getBaseContext(), getResources().getString(R.string.error));

                    }
                } catch (JSONException e) {
                    Message.message(getBaseContext(), getResources().getString(R.string.error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(getBaseContext(), "volleyerror", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), "volleyerror", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(getBaseContext(), "authfailureerror", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(getBaseContext(), "servererror", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(getBaseContext(), "networkerror", Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(getBaseContext(), "parseerror", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GroupID", groupID);
                params.put("ThePostItself", thePostItself);
                params.put("PosterName", posterName);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Builds a text post with "liked" false and inserts it at index 0 of the shared list, so the
     * newest post shows first; the adapter is then given the same list again.
     */
    private void addToPostArray(String groupPostID, String thePostItself, String posterName, String likes, String comments, String timeStamp) {
        GroupPost newPostEntry = new GroupPost();
        newPostEntry.setGroupPostID(groupPostID);
        newPostEntry.setPosterName(posterName);
        newPostEntry.setThePostItself(thePostItself);
        newPostEntry.setLikes(likes);
        newPostEntry.setComments(comments);
        newPostEntry.setTimeStamp(timeStamp);
        newPostEntry.setLikedBool(false);
        groupPostArrayList.add(0, newPostEntry);
        groupPostAdapter.setGroupPostArrayList(groupPostArrayList);
    }

    /**
     * Opens the member list with the group ID, the admin flag under "isAdmin" and the user's ID.
     */
    public void showGroupMemberPage() {
        Intent i = new Intent(this, GroupMemberListPage.class);
        i.putExtra("GroupID", groupID);
        i.putExtra("isAdmin", isAnAdmin);
        i.putExtra("UserID", myID);
        startActivity(i);
    }

    /*
        Show player info of a group member in a DialogFragment
         */
    @Override
    public void showPosterInfoFragment(String friendName) {
        // Any earlier player-info dialog is removed in the same transaction that shows the new
        // one, so only one is open; addToBackStack lets Back undo that transaction.
        mStackLevel++;
        Bundle otherPlayerInfoBundle = new Bundle();
        otherPlayerInfoBundle.putString("otherPlayerName", friendName);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("GroupMemberInfoFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment newFragment = PlayerInfoFragment.newInstance(mStackLevel);
        newFragment.setArguments(otherPlayerInfoBundle);
        newFragment.show(ft, "GroupMemberInfoFragment");
    }

    /**
     * Passes a snapshot of the challenge state from the latest fetch and latest countdown tick;
     * this dialog is not added to the back stack.
     */
    public void showGroupChallengeOptions() {
        FragmentTransaction addChallengeFragmentContainerTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("addChallengeFragmentContainerTransaction");
        if (prev != null) {
            addChallengeFragmentContainerTransaction.remove(prev);
        }
        Bundle groupDataBundle = new Bundle();
        groupDataBundle.putString("GroupID", groupID);
        // millisRemainingInChallenge stays 0 until the first tick, so opening the dialog before
        // any tick passes 0.
        groupDataBundle.putLong("SecondsRemainingInChallenge", millisRemainingInChallenge);
        groupDataBundle.putInt("GroupChallengeID", groupChallengeID);
        groupDataBundle.putString("Group1Name", Group1Name);
        groupDataBundle.putString("Group2Name", Group2Name);
        groupDataBundle.putString("ourContentString", ourContentString);
        groupDataBundle.putString("theirContentString", theirContentString);
        GroupChallengeContainerFragment groupChallengeContainerFragment = GroupChallengeContainerFragment.newInstance(mStackLevel);
        groupChallengeContainerFragment.setArguments(groupDataBundle);
        groupChallengeContainerFragment.show(addChallengeFragmentContainerTransaction, "addChallengeFragmentContainerTransaction");
    }

    /**
     * Opens the add-player dialog with the group's details and the admin flag under "isAnAdmin".
     */
    public void showAddMemberFragment() {
        mStackLevel++;
        FragmentTransaction addPlayerFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // This tag is shared with showAdminControlFragment, so opening either dialog removes the
        // other if it is still attached.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("addPlayerDialog");
        if (prev != null) {
            addPlayerFragmentTransaction.remove(prev);
        }
        Bundle groupDataBundle = new Bundle();
        groupDataBundle.putString("groupID", groupID);
        groupDataBundle.putString("groupName", groupName);
        groupDataBundle.putString("groupType", groupType);
        groupDataBundle.putBoolean("isAnAdmin", isAnAdmin);
        AddPlayerToGroupFragment addPlayerFragment = AddPlayerToGroupFragment.newInstance(mStackLevel);
        addPlayerFragment.setArguments(groupDataBundle);
        addPlayerFragment.show(addPlayerFragmentTransaction, "addPlayerDialog");
    }

    public void showGroupGameRequestFragment() {
        mStackLevel++;
        FragmentTransaction groupGameChallengeTrans = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("groupGameChallenge");
        if (prev != null) {
            groupGameChallengeTrans.remove(prev);
        }
        Bundle groupDataBundle = new Bundle();
        // The group ID is sent as an int here, unlike the other dialogs, which get the string.
        groupDataBundle.putInt("groupID", Integer.valueOf(groupID));
        groupDataBundle.putString("groupName", groupName);
        groupDataBundle.putString("groupType", groupType);
        groupDataBundle.putString("name", myName);
        groupDataBundle.putString("id", myID);
        GroupGameRequestFragment groupGameRequestFragment = GroupGameRequestFragment.newInstance(mStackLevel);
        groupGameRequestFragment.setArguments(groupDataBundle);
        groupGameRequestFragment.show(groupGameChallengeTrans, "groupGameChallenge");
    }

    /**
     * Passes the group ID, name and type to the admin controls; the "addPlayerDialog" tag it
     * reuses means an open add-player dialog is removed first.
     */
    public void showAdminControlFragment() {
        mStackLevel++;
        FragmentTransaction addPlayerFragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("addPlayerDialog");
        if (prev != null) {
            addPlayerFragmentTransaction.remove(prev);
        }
        Bundle groupDataBundle = new Bundle();
        groupDataBundle.putString("groupID", groupID);
        groupDataBundle.putString("groupName", groupName);
        groupDataBundle.putString("groupType", groupType);
        AdminControlContainer adminControlFragment = AdminControlContainer.newInstance(mStackLevel);
        adminControlFragment.setArguments(groupDataBundle);
        adminControlFragment.show(addPlayerFragmentTransaction, "addPlayerDialog");
    }

    /**
     * Shown only to admins when no challenge is active; gets the group ID, name and type.
     */
    public void showNonActiveChallengeAdminOptions() {
        mStackLevel++;
        FragmentTransaction addPlayerFragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("containerNonActiveChallengeOptions");
        if (prev != null) {
            addPlayerFragmentTransaction.remove(prev);
        }
        Bundle groupDataBundle = new Bundle();
        groupDataBundle.putString("groupID", groupID);
        groupDataBundle.putString("groupName", groupName);
        groupDataBundle.putString("groupType", groupType);
        ContainerNonActiveChallengeOptions containerNonActiveChallengeOptions = ContainerNonActiveChallengeOptions.newInstance(mStackLevel);
        containerNonActiveChallengeOptions.setArguments(groupDataBundle);
        containerNonActiveChallengeOptions.show(addPlayerFragmentTransaction, "containerNonActiveChallengeOptions");
    }

    /**
     * Labels the two counters with the group names and starts a countdown that writes into the
     * status text once per second.
     */
    private void setChallengeInfo(long timeRemaining, final TextView challengeStatusText, String Group1Name, String Group2Name) {
        OurContentText.setText(Group1Name);
        TheirContentText.setText(Group2Name);
        // Each fetch calls this again, so the earlier timer is cancelled first to keep two timers
        // from writing to the same TextView.
        if (challengeCountDownTimer != null) {
            challengeCountDownTimer.cancel();
        }
        challengeCountDownTimer = new CountDownTimer(timeRemaining, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each part subtracts the larger units; for 3,725,000 ms: 1 hour, 62 − 60 = 2
                // minutes, 3725 − 3720 = 5 seconds, shown as "01:02:05".
                challengeStatusText.setText("" + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                // showGroupChallengeOptions passes the milliseconds on as "SecondsRemainingInChallenge".
                millisRemainingInChallenge = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the challenge ID is handed to TimerCountdownFinish,
                // built on this activity.
                TimerCountdownFinish groupEndTimerCountdown = new TimerCountdownFinish(activitas);
                groupEndTimerCountdown.endGroupChallenege(groupChallengeID);
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        // "Public" and "Private" share one set of menus; any other group type gives members the
        // secret-group member menu. The admin check comes first, so an admin always gets the admin
        // menu.
        if (groupType.equals("Public") || groupType.equals("Private")) {
            if (isAnAdmin) {
                getMenuInflater().inflate(R.menu.menu_group_admin, menu);
            } else if (isAMember) {
                getMenuInflater().inflate(R.menu.menu_group_member, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_group_not_a_member, menu);
            }
        } else {
            if (isAnAdmin) {
                getMenuInflater().inflate(R.menu.menu_group_admin, menu);
            } else if (isAMember) {
                getMenuInflater().inflate(R.menu.menu_secret_group_member, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_group_not_a_member, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Each branch matches one menu item ID; an item that matches none is passed straight to
        // the superclass.
        if (id == R.id.groupMemberButton) {
            showGroupMemberPage();
        } else if (id == R.id.addGroupMemberButton) {
            showAddMemberFragment();
        } else if (id == R.id.adminControlsButton) {
            showAdminControlFragment();
        } else if (id == R.id.group_chat) {
            startActivity(new Intent(this, GroupChatPage.class).putExtra("GroupID", groupID));
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }
}
