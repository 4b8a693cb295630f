/*
 * Runs the steps for sending a challenge to a group inside one dialog, swapping child fragments in
 * a single container. onCreate reads groupID, groupName and groupType from the arguments, and the
 * user's name and ID from the session. onCreateView inflates the layout and shows
 * GroupChallengeOptionsFragment first. replaceFragment then moves to ChallengeGroupByNameFragment
 * or GeneralChallengeFragment, pushes each one on the child back stack, and changes the header
 * text and window size to suit. Every child gets this dialog through setParentDialog, both when
 * created here and when it attaches.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvomex.chessgame.Fragments.Sub_Fragments.ChallengeGroupByNameFragment;
import com.evvomex.chessgame.Fragments.Sub_Fragments.GeneralChallengeFragment;
import com.evvomex.chessgame.Fragments.Sub_Fragments.GroupChallengeOptionsFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

public class ContainerNonActiveChallengeOptions extends DialogFragment {
    /**
     * Public fields that a child can read through the reference it receives from setParentDialog.
     */
    public FrameLayout challengeOptionsFragmentContainer;
    public int containerLayoutID;
    TextView HeaderText;
    public String groupID;
    public String groupName;
    String groupType;
    String UserName, UserID;
    Bundle groupData;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public ContainerNonActiveChallengeOptions(){

    }

    public static ContainerNonActiveChallengeOptions newInstance(int num) {
        return new ContainerNonActiveChallengeOptions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The caller must set an argument bundle before the dialog is created. A key missing from
        // it just leaves the matching field null.
        groupData = getArguments();
        groupID = groupData.getString("groupID");
        groupName = groupData.getString("groupName");
        groupType = groupData.getString("groupType");
        SessionManager session = new SessionManager(getActivity());
        UserName = session.getUserName();
        UserID = session.getUserID();
        // After a recreation this restores the children, whose onCreate reads the fields above.
        super.onCreate(savedInstanceState);
    }

    /**
     * Hands this dialog to each child as it attaches, including the ones the system restores after
     * a recreation.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof GroupChallengeOptionsFragment) {
            ((GroupChallengeOptionsFragment) childFragment).setParentDialog(getDialog(), this);
        } else if (childFragment instanceof ChallengeGroupByNameFragment) {
            ((ChallengeGroupByNameFragment) childFragment).setParentDialog(getDialog(), this);
        } else if (childFragment instanceof GeneralChallengeFragment) {
            ((GeneralChallengeFragment) childFragment).setParentDialog(getDialog(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeSizeSetter rs = new RelativeSizeSetter(getActivity());
        // Each resume resets the window to 0.85 of the screen with its ratio kept, which replaces
        // any custom size that replaceFragment set.
        WindowDimensions windowRatio = rs.deriveWindowDimensionsPreserveRatio(.85);
        getDialog().getWindow().setLayout(windowRatio.getWidthPx(), windowRatio.getHeightPx());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.container_non_active_challenge_options, container, false);
        this.challengeOptionsFragmentContainer = (FrameLayout) v.findViewById(R.id.ChallengeOptionsFragmentContainer);
        // replaceFragment takes a container ID as its argument, and this field holds the ID the
        // layout uses.
        this.containerLayoutID = R.id.ChallengeOptionsFragmentContainer;
        this.HeaderText = (TextView) v.findViewById(R.id.Header_Text);




        GroupChallengeOptionsFragment groupChallengeOptionsFragment = GroupChallengeOptionsFragment.newInstance();
        Bundle groupDataBundle = new Bundle();
        groupDataBundle.putString("GroupID", groupID);
        groupDataBundle.putString("GroupName", groupName);
        groupDataBundle.putString("GroupType", groupType);
        groupChallengeOptionsFragment.setArguments(groupData);
        // Set before the transaction so the child has the dialog from the start. onAttachFragment
        // sets it again once the child attaches.
        groupChallengeOptionsFragment.setParentDialog(getDialog(), this);
        // The first child is added without addToBackStack, so popping the back stack always ends
        // on this options screen. After a recreation the system has restored it already.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.ChallengeOptionsFragmentContainer,groupChallengeOptionsFragment,"groupChallengeOptionsFragment").commit();
        }
        return v;
    }

    /**
     * fragmentType 0 shows the group-by-name step at 0.9 by 0.45 of the screen. 1 shows the
     * challenge-length step at 0.85 by 0.35. Any other value does nothing. Both steps replace
     * whatever is in containerID and join the back stack, so Back returns to the previous child.
     */
    public void replaceFragment(int containerID, int fragmentType){
        switch(fragmentType){
            case 0:
                FragmentTransaction fragTrans = getChildFragmentManager().beginTransaction();
                ChallengeGroupByNameFragment challengeGroupByNameFragment = new ChallengeGroupByNameFragment();
                challengeGroupByNameFragment.setParentDialog(getDialog(),this);
                fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragTrans.replace(containerID,challengeGroupByNameFragment);
                fragTrans.addToBackStack(null);
                fragTrans.commit();
                HeaderText.setText(getResources().getString(R.string.send_challenge_by_group_name));
                RelativeSizeSetter rs = new RelativeSizeSetter(getActivity());
                WindowDimensions windowRatio = rs.deriveWindowDimensionsCustomRatio(.9, .45);
                getDialog().getWindow().setLayout(windowRatio.getWidthPx(), windowRatio.getHeightPx());
                break;
            case 1:
                FragmentTransaction secondFragTrans = getChildFragmentManager().beginTransaction();
                GeneralChallengeFragment generalChallengeFragment = new GeneralChallengeFragment();
                generalChallengeFragment.setParentDialog(getDialog(),this);
                // This step gets only groupType, under the key "groupType", in a fresh bundle.
                Bundle groupDataBundle = new Bundle();
                groupDataBundle.putString("groupType", groupType);
                generalChallengeFragment.setArguments(groupDataBundle);
                secondFragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                secondFragTrans.replace(containerID,generalChallengeFragment);
                secondFragTrans.addToBackStack(null);
                secondFragTrans.commit();
                HeaderText.setText(getResources().getString(R.string.select_challenge_length));
                RelativeSizeSetter rs2 = new RelativeSizeSetter(getActivity());
                WindowDimensions windowRatio2 = rs2.deriveWindowDimensionsCustomRatio(.85, .35);
                getDialog().getWindow().setLayout(windowRatio2.getWidthPx(), windowRatio2.getHeightPx());
                break;
            default:
        }
    }
}
