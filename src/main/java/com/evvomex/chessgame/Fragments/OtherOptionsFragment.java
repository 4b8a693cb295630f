/*
 * A small dialog menu with four choices: creating a group, group recommendations, finished games
 * and rankings. Each choice row dismisses this dialog, then opens the matching fragment on the
 * activity's fragment manager. That transaction first removes any fragment already under the same
 * tag, so only one instance stays. Create-group and finished-games open through
 * DialogFragment.show; the other two are added under a tag and committed.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

// Use the {@link OtherOptionsFragment#newInstance} factory method to
// create an instance of this fragment.

public class OtherOptionsFragment extends DialogFragment {


    private String name;
    /**
     * The four rows act as buttons; their click listeners are set in onCreateView.
     */
    private LinearLayout Create_New_Group_Layout;
    private LinearLayout Group_Recommendations_Layout;
    private LinearLayout View_Finished_Games_Layout;
    private LinearLayout View_Rankings_Layout;

    public OtherOptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        SessionManager session = new SessionManager(getActivity());
        name = session.getUserName();

    }

    /**
     * @return A new instance of fragment OtherOptionsFragment.
     */
    public static OtherOptionsFragment newInstance() {
        return new OtherOptionsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        // Fixed fractions of the screen, 0.85 wide and 0.45 high, reapplied on each resume once
        // the dialog window exists.
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(.85, .45);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());

    }


        @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View otherOptions = inflater.inflate(R.layout.other_options_fragment, container, false);

        Create_New_Group_Layout = (LinearLayout) otherOptions.findViewById(R.id.Create_New_Group_Layout);
        Group_Recommendations_Layout = (LinearLayout) otherOptions.findViewById(R.id.Group_Recommendations_Layout);
        View_Finished_Games_Layout = (LinearLayout) otherOptions.findViewById(R.id.View_Finished_Games_Layout);
        View_Rankings_Layout = (LinearLayout) otherOptions.findViewById(R.id.View_Rankings_Layout);

        // Dismisses first and then opens the next dialog through the activity's fragment manager,
        // so that dialog belongs to the activity rather than to this closing dialog.
        Create_New_Group_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();

                showCreateGroupDialog();
            }
        });

        Group_Recommendations_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                showGroupRecommendationDialog();
            }
        });

        View_Finished_Games_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                showFinishedGamesDialog();
            }
        });

        View_Rankings_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                showRankingsDialog();
            }
        });

        return otherOptions;
    }

    /**
     * Removal of any fragment tagged "createGroupDialog" and the new one's addition share one
     * transaction, which DialogFragment.show commits.
     */
    public void showCreateGroupDialog() {
        FragmentTransaction addCreateGroupTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("createGroupDialog");
        if (prev != null) {
            addCreateGroupTransaction.remove(prev);

        }
        CreateGroupFragment createGroupFragment = CreateGroupFragment.newInstance();
        createGroupFragment.show(addCreateGroupTransaction, "createGroupDialog");

    }

    public void showFinishedGamesDialog() {

        FragmentTransaction finishedGamesTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The tag looked up here matches the one given to show below, so a repeat tap replaces the
        // earlier finished-games dialog.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("finishedGamesTransaction");
        if (prev != null) {
            finishedGamesTransaction.remove(prev);

        }
        FinishedGamesDialogFragment finishedGamesDialogFragment = FinishedGamesDialogFragment.newInstance();
        finishedGamesDialogFragment.show(finishedGamesTransaction, "finishedGamesTransaction");

    }

    public void showGroupRecommendationDialog() {
        FragmentTransaction showGroupRecommendationTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("groupRec");
        if (prev != null) {
            showGroupRecommendationTransaction.remove(prev);
        }
        GroupRecommendationDialog groupRecommendationDialog = GroupRecommendationDialog.newInstance();
        // Added without a container under the "groupRec" tag, in the same transaction as the
        // removal, then committed.
        showGroupRecommendationTransaction.add(groupRecommendationDialog, "groupRec").commit();
    }

    public void showRankingsDialog(){
        FragmentTransaction showRankingsTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("rankings");
        if (prev != null) {
            showRankingsTransaction.remove(prev);

        }
        RankingsFragment rankingsFragment = RankingsFragment.newInstance();
        // Same remove-then-add pattern under the "rankings" tag, committed in one transaction.
        showRankingsTransaction.add(rankingsFragment, "rankings").commit();
    }
}
