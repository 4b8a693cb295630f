/*
 * Lets the user pick one of several groups that share a searched name and send that group a
 * challenge. newInstance stores the JSON group list and the search term in fields, while the
 * caller's argument bundle supplies GroupID and ItemPositionString; onSaveInstanceState and
 * onCreate carry the list and term across recreation. The list is parsed into SameNameGroup
 * objects for the adapter, and ItemClicked keeps the adapter's selected position, the highlighted
 * row and targetGroupID in step. The send button posts only while the adapter reports a selection,
 * and it reports the server's numeric result as a message.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvomex.chessgame.Adapters.AdapterMultipleGroupsWithName;
import com.evvomex.chessgame.Models.SameNameGroup;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMultiGroupFragment extends DialogFragment implements AdapterMultipleGroupsWithName.MultiGroupClickListener
{

    private RecyclerView groupsRecycler;
    private AdapterMultipleGroupsWithName adapterMultipleGroupsWithName;
    private Button SendChallengeRequestButton;
    /**
     * The challenging group's id, read from the arguments and sent as "GroupID".
     */
    String GroupID;
    String ItemPositionString;
    private String GroupNameSearchTerm;
    private JSONArray multiGroupArray;
    /**
     * The row that is currently highlighted, or null when nothing is selected.
     */
    private LastViewClicked lastViewClicked;
    /**
     * Group id of the selected row: 0 before any click and -1 after a deselect. The request sends
     * it as "TargetGroupID".
     */
    private int targetGroupID;

    public ShowMultiGroupFragment()
    {
    }

    /**
     * No arguments are set here, so the caller has to call setArguments with GroupID and
     * ItemPositionString before the dialog is created; onCreate reads them unconditionally.
     */
    public static ShowMultiGroupFragment newInstance(JSONArray multiGroupArray,String GroupNameSearchTerm)
    {
        ShowMultiGroupFragment fragment = new ShowMultiGroupFragment();
        fragment.multiGroupArray=multiGroupArray;
        fragment.GroupNameSearchTerm=GroupNameSearchTerm;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args=getArguments();

        GroupID=args.getString("GroupID");
        ItemPositionString=args.getString("ItemPositionString");

        // The array and search term live in fields, which a recreation by the system does not
        // set; onSaveInstanceState keeps them for that.
        if(savedInstanceState!=null)
        {
            GroupNameSearchTerm=savedInstanceState.getString("GroupNameSearchTerm");
            try
            {
                // If the saved text fails to parse, the exception is swallowed and the field keeps
                // whatever value it held.
                multiGroupArray=new JSONArray(savedInstanceState.getString("multiGroupArray"));
            }
            catch (JSONException e)
            {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("GroupNameSearchTerm",GroupNameSearchTerm);
        // The array goes in as its JSON text, since a Bundle has no slot for a JSONArray; this
        // call needs multiGroupArray to be non-null.
        outState.putString("multiGroupArray",multiGroupArray.toString());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Width and height ratios 0.9 and 0.7, reapplied on every resume.
        WindowDimensions windowDimensions=new RelativeSizeSetter(getActivity()).deriveWindowDimensionsCustomRatio(0.9,0.7);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.fragment_multi_group_selection, container, false);

        groupsRecycler=(RecyclerView) v.findViewById(R.id.GroupSearchResultRecycler);
        groupsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapterMultipleGroupsWithName=new AdapterMultipleGroupsWithName(getActivity());
        adapterMultipleGroupsWithName.setClickListener(this);
        groupsRecycler.setAdapter(adapterMultipleGroupsWithName);
        adapterMultipleGroupsWithName.setGroupsArrayList(parseMultiGroupArray(multiGroupArray)); //parse the groups into an array list, then set it within the adapter

        TextView TitleText=(TextView) v.findViewById(R.id.TitleText);
        // The search term fills the placeholder in the multiple_groups_with_name string.
        TitleText.setText(getResources().getString(R.string.multiple_groups_with_name,GroupNameSearchTerm));

        SendChallengeRequestButton=(Button) v.findViewById(R.id.Send_Group_Challenge_Button);


        SendChallengeRequestButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(adapterMultipleGroupsWithName.getSelectedGroup()>-1)
                {
                    StringRequester stringRequester = new StringRequester();

                    String[] paramNames = {"GroupID", "TargetGroupID", "ItemPositionString"};
                    // targetGroupID comes from ItemClicked, which sets it together with the
                    // adapter selection checked above.
                    String[] paramList = {GroupID, String.valueOf(targetGroupID), ItemPositionString};

                    stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try
                            {
                                JSONObject resultObject = new JSONObject(result);
                                // Values other than 0, 1 and 2 show no message at all.
                                int resultInt = resultObject.getInt("Result");
                                if (resultInt == 0) //group does not exist
                                {
                                    Message.message(getContext(), getResources().getString(R.string.group_does_not_exist_group_challenge_request));
                                } else if (resultInt == 1) //was unable to make a request because one already exists
                                {
                                    Message.message(getContext(), getResources().getString(R.string.already_made_group_challenge_request));
                                } else if (resultInt == 2) //successfully made request
                                {
                                    Message.message(getContext(), getResources().getString(R.string.sent_group_challenge_request));
                                }
                            }

                            catch (JSONException e)
                            {
                                // Also shown when the reply is valid JSON without an int "Result".
                                Message.message(getContext(), getResources().getString(R.string.error_group_challenge_request));
                            }
                        }
                    }, AppConfig.URL_SEND_SPECIFIC_GROUP_CHALLENGE_REQUEST);
                }

                else
                {
                    Message.message(getContext(), getResources().getString(R.string.must_select_a_group));
                }
            }
        });




        return v;


    }

    /**
     * Each element must carry all six keys with the right types. An element missing any of them
     * throws inside the loop and is skipped, so the list can be shorter than the array. For
     * example, three entries where the second lacks "AvgELO" give a two-item list that holds the
     * first and third, in order.
     */
    private ArrayList<SameNameGroup> parseMultiGroupArray(JSONArray multiGroupArray)
    {
        ArrayList<SameNameGroup> sameNameGroupArrayList=new ArrayList<>();

        for (int i=0;i<multiGroupArray.length();i++)
        {
            try
            {
                JSONObject groupData=multiGroupArray.getJSONObject(i);
                String groupName=groupData.getString("GroupName");
                String groupType=groupData.getString("GroupType");
                String groupDescription=groupData.getString("GroupDescription");
                int memberCount=groupData.getInt("MemberCount");
                int AvgELO=groupData.getInt("AvgELO");
                // This local GroupID hides the field of the same name only within the loop body.
                int GroupID=groupData.getInt("GroupID");

                SameNameGroup sameNameGroup=new SameNameGroup();

                sameNameGroup.setGroupName(groupName);
                sameNameGroup.setGroupType(groupType);
                sameNameGroup.setGroupDescription(groupDescription);
                sameNameGroup.setMemberCount(memberCount);
                sameNameGroup.setAverageELO(AvgELO);
                sameNameGroup.setGroupID(GroupID);

                sameNameGroupArrayList.add(sameNameGroup);

            }

            catch (JSONException e)
            {

            }

        }

        return sameNameGroupArrayList;
    }


    /**
     * Toggles the selection. With nothing selected, clicking row 2 highlights it and stores
     * position 2 and its groupID. Clicking row 5 next highlights 5 and restores row 2's
     * background. Clicking row 5 again restores its background and sets both the position and
     * targetGroupID to -1.
     */
    @Override
    public void ItemClicked(View view, int position, int groupID,RelativeLayout relativeLayout)
    {

        if(position==adapterMultipleGroupsWithName.getSelectedGroup()) //deselect
        {
            // getRelativeLayout returns the stored row layout, which goes back to the normal
            // background.
            lastViewClicked.getRelativeLayout().setBackground(getResources().getDrawable(R.drawable.group_search_result_background));
            // Clearing the adapter selection to -1 is what makes the send button refuse to post.
            adapterMultipleGroupsWithName.setSelectedGroup(-1);
            lastViewClicked=null;
            targetGroupID=-1;
        }
        else
        {
            relativeLayout.setBackground(getResources().getDrawable(R.drawable.selected_group_background));

            // Null on the first selection and after a deselect, when no other row needs its
            // background restored.
            if(lastViewClicked!=null)
            {
                lastViewClicked.relativeLayout.setBackground(getResources().getDrawable(R.drawable.group_search_result_background));
            }

            // A new holder is kept so the next click can find and reset this row.
            lastViewClicked=new LastViewClicked(relativeLayout,position);
            adapterMultipleGroupsWithName.setSelectedGroup(position);
            targetGroupID=groupID;
        }
    }


    /**
     * Remembers the highlighted row's layout, so its background can be reset later, plus the
     * position it was clicked at.
     */
    private class LastViewClicked
    {
        RelativeLayout relativeLayout;
        int position;

        private LastViewClicked(RelativeLayout rel,int pos)
        {
            this.relativeLayout=rel;
            this.position=pos;
        }

        public View getRelativeLayout()
        {
            return relativeLayout;
        }

        public int getPos()
        {
            return position;
        }
    }



}
