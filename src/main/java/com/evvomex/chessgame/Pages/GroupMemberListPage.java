/*
 * Shows a group's members in a two-column grid and lets an admin change several members at once.
 * onCreate reads the group, user and admin flag from the Intent and fetches the member names with
 * a POST that the adapter then displays. An admin's long press starts selection mode, and later
 * taps toggle members in and out of the selection. A toolbar action sets mode and opens a
 * confirmation dialog, whose Yes button sends one request per selected member and turns each
 * numeric reply into a toast. memberEditingList, memberEditingViews, mode, selectingItemsBoolean
 * and mMenu are shared by these steps, and the menu helpers need onCreateOptionsMenu to have
 * stored mMenu first.
 */
package com.evvomex.chessgame.Pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Adapters.AdapterGroupMembers;
import com.evvomex.chessgame.Fragments.GroupMemberInfoFragment;
import com.evvomex.chessgame.Fragments.PlayerInfoFragment;
import com.evvomex.chessgame.Models.GroupMember;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the adapter's ClickListener, so every tap and long press on a grid cell comes back
 * here with the cell's view and member name.
 */
public class GroupMemberListPage extends AppCompatActivity implements AdapterGroupMembers.ClickListener{

    private static final String TAG = GroupMemberListPage.class.getSimpleName();
    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;

    /**
     * Replaced as a whole by each successful member fetch rather than merged, so removed members
     * drop out after a refresh.
     */
    private ArrayList<GroupMember> groupMemberArray = new ArrayList<>();
    RecyclerView groupMemberRecyler;
    private AdapterGroupMembers adapterGroupMembers;
    /**
     * Taken from the launching Intent; it is sent as GroupID, and userID is sent as AdminID, in
     * every request this page makes.
     */
    private String groupID;
    private String userID;

    //multiselect fields
    private Toolbar mToolbar;
    private Menu mMenu;
    /**
     * Set by onOptionsItemSelected just before confirmDialog, read by confirmDialog and
     * doMultiSelectAction, and put back to null once the action has been sent.
     */
    private Mode mode = null;
    /**
     * Comes from the "isAdmin" extra and defaults to false; it decides whether a long press starts
     * selection and which info dialog a tap opens.
     */
    private boolean isAnAdmin;
    /**
     * Turned on by an admin's first long press and turned off only in onBackPressed; while it is
     * true, taps toggle selection instead of opening the info dialog.
     */
    private boolean selectingItemsBoolean = false;

    private enum Mode {
        PROMOTE_MODERATOR, SET_ADMIN, DELETE_MEMBER
    }

    //change selected items
    private StringRequester stringRequester;
    /**
     * Holds the names of the selected members; these names are what get sent to the server.
     * Because it is a set, selecting the same name twice cannot add a duplicate.
     */
    private Set<String> memberEditingList;
    /**
     * Maps the same names to their grid cells so that clearSelectionList can reset their
     * highlight; every add and remove here is paired with one on memberEditingList.
     */
    private HashMap<String, View> memberEditingViews;

    //Dialog constants
    private int mStackLevel;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupmemberlistpage);

        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        if (mToolbar != null) {

            mToolbar.setTitle("Member List");
            // Sets the Toolbar to act as the ActionBar for this Activity window.
            // Make sure the toolbar exists in the activity and is not null
            mToolbar.setBackgroundColor(getResources().getColor(R.color.front_color));
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.home);
            Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
            if(toolbar != null) {
                toolbar.setTitle("Member List");
                toolbar.setBackgroundColor(getResources().getColor(R.color.front_color));
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.home);
                // Tapping the home icon opens alt_FrontPage with FLAG_ACTIVITY_CLEAR_TOP, so an
                // instance already in the task is brought forward and the activities above it are
                // finished.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View V) {
                        Intent i = new Intent(GroupMemberListPage.this, alt_FrontPage.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
            }
        }

        // getParams reads groupID only when Volley sends the request, so it has to be assigned
        // before the fetch is queued below.
        groupID = getIntent().getStringExtra("GroupID");
        isAnAdmin = getIntent().getBooleanExtra("isAdmin", false);
        userID = getIntent().getStringExtra("UserID");



        groupMemberRecyler = (RecyclerView) findViewById(R.id.groupMemberRecycler);
        // Two columns, so members fill the grid row by row, two to a row.
        groupMemberRecyler.setLayoutManager(new GridLayoutManager(this, 2));

        adapterGroupMembers = new AdapterGroupMembers(getBaseContext());
        adapterGroupMembers.setClickListener(this);

        groupMemberRecyler.setAdapter(adapterGroupMembers);


        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        // The reply arrives later on the main thread and touches only groupMemberArray and the
        // adapter, so creating stringRequester and the selection collections after this call does
        // not affect it.
        sendGroupMemberRequest();

        stringRequester = new StringRequester();
        memberEditingList = new HashSet<>();
        memberEditingViews = new HashMap<>();

    }//end of onCreate method

    /**
     * Also called by doMultiSelectAction to reload the grid after changes; each call queues a new
     * POST to the shared Volley queue.
     */
    public void sendGroupMemberRequest(){
        StringRequest getGroupMembers = new StringRequest(Request.Method.POST,
                AppConfig.URL_GETGROUPMEMBERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Extract Json response & String it
                        groupMemberArray = parseGroupMemberResponse(response);

                        Log.d("Number of members: ", String.valueOf(groupMemberArray.size()));
                        // The adapter receives the freshly parsed list, and an empty list clears
                        // the grid.
                        adapterGroupMembers.setGroupList(groupMemberArray);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // Network or server failures only show a toast, and the grid keeps whatever it
                // displayed before.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("GroupID", groupID);
                return params;

            }

        };

        requestQueue.add(getGroupMembers);

    }//end of sendGroupMemberRequest method

    /**
     * Expects a JSON array of objects and keeps only each object's MemberName. On a JSONException
     * the loop stops and the members parsed so far are returned. For example,
     * [{"MemberName":"a"},{}] yields just "a", because the second object has no MemberName, and a
     * body that is not an array yields an empty list.
     */
    private ArrayList<GroupMember> parseGroupMemberResponse(String response) {
        ArrayList<GroupMember> groupMembersArray = new ArrayList<>();
        Log.d("responseString size", String.valueOf(response.length()));
        try {
            JSONArray responseObject = new JSONArray(response);
            for (int i = 0; i < responseObject.length(); i++) {

                String groupMemberName = responseObject.getJSONObject(i).getString("MemberName");


                GroupMember groupMemberEntry = new GroupMember();
                groupMemberEntry.setMemberName(groupMemberName);



                groupMembersArray.add(groupMemberEntry);
            }

        } catch (JSONException ex) {

        }
        return groupMembersArray;
    }//end of parseGroupMemberResponse method


    //multi-select methods
    public boolean clearSelectionList(){
        // Restores the default background on each highlighted cell before emptying both
        // collections; it always returns true.
        for(View view : memberEditingViews.values()){
            view.setBackgroundResource(R.drawable.group_member_result);
        }

        memberEditingList.clear();
        memberEditingViews.clear();
        return true;
    }

    /**
     * Turns the server's numeric reply into a toast message for the action that was attempted; for
     * example "-2" with SET_ADMIN gives "You are already the admin.". Codes not listed below, such
     * as 0, return an empty string.
     */
    public String interpretServerResponse(Mode action, String result){
        String s;

        // Integer.parseInt throws NumberFormatException if the reply is not a plain integer, and
        // nothing here catches it.
        switch(Integer.parseInt(result)){
            case -6:
                s = "You are not the admin of this group. Only the admin can ";
                switch(action){
                    case DELETE_MEMBER:
                        s+= "delete members from the group.";
                        break;
                    case SET_ADMIN:
                        s+="assign a new admin of the group.";
                        break;
                    case PROMOTE_MODERATOR:
                        s+="promote moderators for the group.";
                        break;
                    default:
                        s="Error. Please try again later.";
                        break;
                }
                break;

            case -5:
                s = "This member does not exist in this group.";
                break;

            case -2:
                switch(action){
                    case DELETE_MEMBER:
                        s="As admin, you cannot remove yourself from this group. You must first assign someone else as admin.";
                        break;
                    case SET_ADMIN:
                        s="You are already the admin.";
                        break;
                    case PROMOTE_MODERATOR:
                        s="As admin, you already have moderator privileges.";
                        break;
                    default:
                        s="Error. Please try again later.";
                        break;
                }
                break;

            case -1:
                s="There was a server error. Please try again later.";
                break;

            case 1:
                switch(action){
                    case DELETE_MEMBER:
                        s="Member selected has been deleted from the group.";
                        break;
                    case SET_ADMIN:
                        s="Member selected is now the new admin of the group.";
                        break;
                    case PROMOTE_MODERATOR:
                        s="Member selected is now a moderator of the group.";
                        break;
                    default:
                        s="Error. Please try again later.";
                        break;
                }
                break;

            default:
                s="";
                break;
        }

        return s;
    }

    /**
     * Builds a readable list of the selected names and asks the user to confirm the pending mode.
     * With nothing selected it only shows a toast and opens no dialog.
     */
    private void confirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String messageString;
        String membersString="";
        int size = memberEditingList.size();
        if(size == 0){
            Toast.makeText(this, "No group member selected", Toast.LENGTH_SHORT).show();
        } else {
            // For three or more names the loop runs size-1 times. For example, with {A,B,C} it
            // adds "A, " and "B, " as size goes from 3 to 1, then appends "and C", giving "A, B,
            // and C". Order follows HashSet iteration, not the order members were picked.
            if(size > 2) {
                Iterator<String> i = memberEditingList.iterator();

                while (size > 1) {
                    membersString += i.next() + ", ";
                    size--;
                }
                membersString += "and " + i.next();

            }//end of if for list > 2
            else if(size == 2){
                Object[] membersArray = memberEditingList.toArray();
                membersString = membersArray[0] + " and " +membersArray[1];
            }
            else{
                membersString = memberEditingList.toString();
                // With one member the set prints as "[A]", so the first and last characters are
                // removed to leave "A".
                membersString = membersString.substring(1, membersString.length()-1);
            }//end of else for list size

            // mode is always set by onOptionsItemSelected before this method is called; the
            // matching string resource takes membersString as its format argument.
            switch (mode) {
                case DELETE_MEMBER:
                    messageString = getResources().getString(R.string.delete_from_group, membersString);
                    break;
                case SET_ADMIN:
                    messageString = getResources().getString(R.string.make_admin, membersString);
                    break;
                case PROMOTE_MODERATOR:
                    messageString = getResources().getString(R.string.promote_to_mod, membersString);
                    break;
                default:
                    messageString = getResources().getString(R.string.error);
                    break;
            }

            // Yes runs the action on the whole selection, while No only dismisses the dialog and
            // leaves the selection and mode as they are.
            builder.setMessage(messageString)
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            doMultiSelectAction();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.cancel();
                        }
                    })
                    .show();
        }

    }//end of confirmDialog method

    /**
     * Sends GroupID, the current user's ID as AdminID, and the chosen name to URL_SET_NEW_ADMIN,
     * with values and names paired by array index. It returns true as soon as the request is
     * handed off, whatever the server later answers in the callback.
     */
    public boolean setNewAdmin(String newAdminName){
            String[] params = {groupID, userID, newAdminName};
            String[] paramNames = {"GroupID", "AdminID", "NewAdminName"};
            stringRequester.VolleyRequest(params, paramNames, new StringRequester.VolleyCallback(){
                @Override
                public void onSuccess(String result){
                    Toast.makeText(GroupMemberListPage.this, interpretServerResponse(Mode.SET_ADMIN, result), Toast.LENGTH_LONG).show();
                }
                }, AppConfig.URL_SET_NEW_ADMIN
            );

        return true;
    }//end of setNewAdmin method

    /**
     * Works like setNewAdmin but posts ModeratorName to URL_ADD_MODERATOR, and the reply is read
     * as a PROMOTE_MODERATOR result.
     */
    public boolean addNewModerator(String newModeratorName){
        String[] params = {groupID, userID, newModeratorName};
        String[] paramNames = {"GroupID", "AdminID", "ModeratorName"};
        stringRequester.VolleyRequest(params, paramNames, new StringRequester.VolleyCallback(){
                    @Override
                    public void onSuccess(String result){
                        Toast.makeText(GroupMemberListPage.this, interpretServerResponse(Mode.PROMOTE_MODERATOR, result), Toast.LENGTH_LONG).show();
                    }
                }, AppConfig.URL_ADD_MODERATOR
        );

        return true;
    }//end of addNewModerator method

    /**
     * Works like setNewAdmin but posts MemberName to URL_DELETE_MEMBER, so each selected member
     * becomes one separate delete request with its own toast.
     */
    public boolean deleteMember(String memberName){
        String[] params = {groupID, userID, memberName};
        String[] paramNames = {"GroupID", "AdminID", "MemberName"};
        stringRequester.VolleyRequest(params, paramNames, new StringRequester.VolleyCallback(){
                    @Override
                    public void onSuccess(String result){
                        Toast.makeText(GroupMemberListPage.this, interpretServerResponse(Mode.DELETE_MEMBER, result), Toast.LENGTH_LONG).show();
                    }
                }, AppConfig.URL_DELETE_MEMBER
        );

        return true;
    }//end of deleteMember method



    /**
     * Sends one request per selected member for delete and promote. Set-admin is sent only when
     * exactly one member is selected, and with more it sends nothing. status ends as the return
     * value of the last call made, which is true in every branch.
     */
    public boolean doMultiSelectAction(){
        boolean status = true;
        switch(mode){
            case DELETE_MEMBER:
                for(String member : memberEditingList) {
                    status = deleteMember(member);
                }
                break;
            case SET_ADMIN:
                if(memberEditingList.size() == 1) {
                    for(String member : memberEditingList) {
                        status = setNewAdmin(member);
                    }
                }
                    //if there's more than one member in the set, do nothing
                break;

            case PROMOTE_MODERATOR:
                for(String member : memberEditingList) {
                    status = addNewModerator(member);
                }
                break;

            default:
                //do nothing
                break;
        }
        // After sending, it resets mode, unhighlights the selection and reloads the grid.
        // Selection mode itself stays on, with its toolbar title, until Back is pressed.
        mode = null;
        clearSelectionList();
        setPromoteAdminMode();
        // The reload is queued straight away, without waiting for the per-member replies, which
        // arrive later in their own callbacks.
        sendGroupMemberRequest();
        return status;

    }//end of doMultiSelectAction method

    //open Group Member Info fragment
    void showPlayerInfoDialog(String friendName) {
        // Counts how many dialogs have been opened; the count is passed to the fragment's
        // newInstance.
        mStackLevel++;
        Bundle otherPlayerInfoBundle = new Bundle();
        otherPlayerInfoBundle.putString("otherPlayerName", friendName);

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("GroupMemberInfoFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment;

        // Admins get GroupMemberInfoFragment and everyone else gets PlayerInfoFragment. Both are
        // shown under the same tag, so the lookup above finds whichever one was open before.
        if(isAnAdmin){
            newFragment = GroupMemberInfoFragment.newInstance(mStackLevel);
        }else{
            newFragment = PlayerInfoFragment.newInstance(mStackLevel);
        }

        // The tapped member's name reaches the dialog as the "otherPlayerName" argument.
        newFragment.setArguments(otherPlayerInfoBundle);
        newFragment.show(ft, "GroupMemberInfoFragment");

    }//end of showPlayerInfoDialog method





    /**
     * In selection mode a tap toggles the member. Adding highlights the cell and records its view,
     * and removing restores the default background. Each toggle also updates the menu item at
     * index 2 for the new selection size. Outside selection mode a tap opens the member info
     * dialog.
     */
    @Override
    public void ItemClicked(View v, int position, String MemberName) {
        if(selectingItemsBoolean) {
            if (memberEditingList.contains(MemberName)) {
                v.setBackgroundResource(R.drawable.group_member_result);
                memberEditingList.remove(MemberName);
                memberEditingViews.remove(MemberName);
                setPromoteAdminMode();

            } else {
                v.setBackgroundResource(R.drawable.adminselectmember);
                memberEditingList.add(MemberName);

                memberEditingViews.put(MemberName, v);
                setPromoteAdminMode();
            }
        }else{
            //start player info dialog
            showPlayerInfoDialog(MemberName);
        }

    }

    /**
     * For non-admins a long press behaves exactly like a tap. For an admin who is already
     * selecting, it toggles the member the same way a tap does.
     */
    @Override
    public void ItemLongClicked(View v, int position, String MemberName) {
        if(isAnAdmin) {
            if (selectingItemsBoolean) {
                if (memberEditingList.contains(MemberName)) {
                    v.setBackgroundResource(R.drawable.group_member_result);
                    memberEditingList.remove(MemberName);
                    memberEditingViews.remove(MemberName);
                    setPromoteAdminMode();

                } else {
                    v.setBackgroundResource(R.drawable.adminselectmember);
                    memberEditingList.add(MemberName);
                    memberEditingViews.put(MemberName, v);
                    setPromoteAdminMode();

                }
            } else {
                // The first long press starts selection mode with the pressed member as its first
                // entry. It then shows the three action items and recolours and retitles the
                // toolbar to show that selection mode is on.
                selectingItemsBoolean = true;
                v.setBackgroundResource(R.drawable.adminselectmember);
                memberEditingList.add(MemberName);
                memberEditingViews.put(MemberName, v);

                setMultipleSelectionMode();

                mToolbar.setTitle(getResources().getString(R.string.select_members));
                mToolbar.setBackgroundColor(getResources().getColor(R.color.green_A700));
            }
        }else{
            ItemClicked(v, position, MemberName);
        }
    }

    //multimode methods
    private void setMultipleSelectionMode(){
        // Shows menu items 0 to 2 while selecting and hides them otherwise. This relies on mMenu
        // having been stored by onCreateOptionsMenu and on the menu resource having at least three
        // items.
        boolean visibility = true;
        if(selectingItemsBoolean){
            visibility = true;
        }else{
            visibility = false;
        }

        for(int i = 0; i < 3; i++){
            mMenu.getItem(i).setVisible(visibility);
        }
    }

    private void setPromoteAdminMode(){
        boolean visibility = true;
        // Hides the item at index 2 whenever more than one member is selected. For example, two
        // selected hides it, and dropping back to one or zero shows it again.
        if(memberEditingList.size() > 1){
            visibility = false;
        }else{
            visibility = true;
        }

        mMenu.getItem(2).setVisible(visibility);
    }


    /**
     * Inflates the actions and hides the first three, so the page starts in browsing mode. It
     * keeps the menu in mMenu so the selection helpers can toggle those items later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // remove all existing items so we don't end up with duplicate items
        menu.clear();

        // add back items as desired by inflating menu resource(s)
        getMenuInflater().inflate(R.menu.menu_group_members_admin, menu);

        for(int i = 0; i < 3; i++){
            menu.getItem(i).setVisible(false);
        }
        mMenu = menu;


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each action button first records its mode and then opens the confirmation dialog, which
        // reads that mode. Any other item goes straight to the default handling.
        if(id == R.id.deleteMemberButton){
            mode = Mode.DELETE_MEMBER;
            confirmDialog();

        }else if(id == R.id.makeModeratorButton){
            mode = Mode.PROMOTE_MODERATOR;
            confirmDialog();

        }else if(id == R.id.promoteAdminButton){
            mode = Mode.SET_ADMIN;
            confirmDialog();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // While selecting, Back leaves selection mode: it clears the highlights, hides the actions
        // and restores the normal toolbar, and the activity stays open. Otherwise Back behaves as
        // usual.
        if(selectingItemsBoolean){
            selectingItemsBoolean = false;
            clearSelectionList();
            setMultipleSelectionMode();

            mToolbar.setTitle("Member List");
            mToolbar.setBackgroundColor(getResources().getColor(R.color.front_color));
        }else {
            super.onBackPressed();
        }
    }

}//end of GroupMemberListPage class
