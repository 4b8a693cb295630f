/*
 * Shows a group challenge in a dialog: the two groups' names and points, and a countdown to the
 * challenge's end. All the data come from the argument bundle read in onCreate, which must be set
 * before the dialog is shown. The same bundle is passed to a child GroupChallengeFragment placed
 * in the dialog's container. When the countdown finishes, TimerCountdownFinish is asked to end the
 * challenge by its ID, and initiateChallengeGameRequestFragment lets a child swap in
 * ChallengeGameDetailsFragment and resize the dialog.
 */
package com.evvomex.chessgame.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Helper.TimerCountdownFinish;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

import java.util.concurrent.TimeUnit;

public class GroupChallengeContainerFragment extends DialogFragment {
    /**
     * Hours, minutes and seconds, each padded to at least two digits.
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    private int groupChallengeID;
    private WindowDimensions windowDimensions;
    /**
     * Updated on every tick, so a countdown rebuilt by a later onCreateView on this instance
     * resumes from the last shown value.
     */
    private long millisRemainingInChallenge;
    private String GroupID;
    private String GroupOneNameData;
    private String GroupTwoNameData;
    private String GroupOnePointsData;
    private String GroupTwoPointsData;
    private String UserName;
    private String UserID;
    private TextView GroupOneName;
    private TextView GroupTwoName;
    private TextView GroupOnePoints;
    private TextView GroupTwoPoints;
    private TextView ChallengeCountdownTimer;
    private Dialog parentDialog;
    private TextView NoChallengeGameRequestText;
    Bundle groupData;
    CountDownTimer inFragmentChallengeCountdownTimer;

    /**
     * Returns a fragment without arguments, so callers must call setArguments before showing it.
     */
    public static GroupChallengeContainerFragment newInstance(int stackId) {
        return new GroupChallengeContainerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required here: a null bundle makes the next line throw
        // NullPointerException.
        groupData = getArguments();
        GroupID = groupData.getString("GroupID");
        // Despite the key's name, this value is handed to CountDownTimer, which treats it as
        // milliseconds.
        millisRemainingInChallenge = groupData.getLong("SecondsRemainingInChallenge");
        groupChallengeID = groupData.getInt("GroupChallengeID");
        GroupOneNameData = groupData.getString("Group1Name");
        GroupTwoNameData = groupData.getString("Group2Name");
        // The points are shown exactly as given, as text.
        GroupOnePointsData = groupData.getString("ourContentString");
        GroupTwoPointsData = groupData.getString("theirContentString");
        // gets user name
        SessionManager session = new SessionManager(getActivity());
        UserName = session.getUserName();
        // Kept for the challenge-details child, which receives both in its bundle.
        UserID = session.getUserID();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        // Ratio 0.9 with the aspect ratio kept; the result is stored in a field because
        // initiateChallengeGameRequestFragment reuses its width.
        windowDimensions = relativeSizeSetter.deriveWindowDimensionsPreserveRatio(0.9);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks and the finish callback. The timer is only created and
        // started in onCreateView, so it keeps running while the dialog is paused.
        inFragmentChallengeCountdownTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.group_challenge_container_fragment, container, false);
        ChallengeCountdownTimer = (TextView) v.findViewById(R.id.ChallengeCountdownTimer);
        GroupOnePoints = (TextView) v.findViewById(R.id.GroupOnePoints);
        GroupTwoPoints = (TextView) v.findViewById(R.id.GroupTwoPoints);
        GroupOneName = (TextView) v.findViewById(R.id.GroupOneName);
        GroupTwoName = (TextView) v.findViewById(R.id.GroupTwoName);
        GroupOnePoints.setText(GroupOnePointsData);
        GroupTwoPoints.setText(GroupTwoPointsData);
        GroupOneName.setText(GroupOneNameData);
        GroupTwoName.setText(GroupTwoNameData);

        // Ticks once a second from the remaining time. Example: 3725000 ms gives hours 1, minutes
        // 62 − 60 = 2 and seconds 3725 − 3720 = 5, shown as "01:02:05".
        inFragmentChallengeCountdownTimer = new CountDownTimer(millisRemainingInChallenge, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ChallengeCountdownTimer.setText("" + String.format(FORMAT,
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))

                );
                millisRemainingInChallenge = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Runs only if the timer reaches zero before onDestroyView cancels it.
                TimerCountdownFinish groupEndTimerCountdown = new TimerCountdownFinish(getActivity());
                groupEndTimerCountdown.endGroupChallenege((groupChallengeID));
            }
        }.start();

        // The child gets the same argument bundle this dialog received, plus this dialog and
        // container, so it can drive them. After a recreation the system has restored it already.
        if (savedInstanceState == null) {
            GroupChallengeFragment groupChallengeFragment = GroupChallengeFragment.newInstance(1);
            groupChallengeFragment.setArguments(groupData);
            groupChallengeFragment.setParentDialog(getDialog(), this);
            getChildFragmentManager().beginTransaction().add(R.id.GroupChallengeFragmentContainer, groupChallengeFragment, "addGroupChallengeFragment").commit();
        }
        return v;
    }

    /**
     * Replaces whatever is in containerID with the challenge-details fragment and records the step
     * on the child back stack. It reads windowDimensions, which is set in onResume, so it must be
     * called after the dialog has resumed.
     */
    public void initiateChallengeGameRequestFragment(int containerID) {
        FragmentTransaction fragTrans = getChildFragmentManager().beginTransaction();
        ChallengeGameDetailsFragment challengeGameDetailsFragment = new ChallengeGameDetailsFragment();
        challengeGameDetailsFragment.setParentDialog(getDialog(), this);
        Bundle challengeData = new Bundle();

        challengeData.putInt("ChallengeID", groupChallengeID);
        challengeData.putString("UserName", UserName);
        challengeData.putString("UserID", UserID);
        challengeData.putString("GroupID", GroupID);

        challengeGameDetailsFragment.setArguments(challengeData);
        fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragTrans.replace(containerID, challengeGameDetailsFragment);
        fragTrans.addToBackStack(null);
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        WindowDimensions newWindowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(0.9, 0.5);
        // Keeps the width from onResume and takes the height from the custom-ratio call with 0.9
        // and 0.5; the resize happens before the transaction is committed.
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), newWindowDimensions.getHeightPx());
        fragTrans.commit();
    }
}
