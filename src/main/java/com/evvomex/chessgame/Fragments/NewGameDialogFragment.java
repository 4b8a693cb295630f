/*
 * Runs the multi-step new-game dialog by swapping child fragments inside one frame. onCreateView
 * inflates the frame and adds the first step, the game-type selector. Later steps arrive through
 * replaceFragment, chosen by a fragment code. Each step replaces the frame's content, is recorded
 * on the child back stack and sets its own title. Every sub-fragment gets the dialog and this
 * fragment through setParentDialog. Window size is set in onResume, through changeSizeOfDialog,
 * and by some steps, all as screen fractions given to RelativeSizeSetter.
 */
package com.evvomex.chessgame.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvomex.chessgame.Fragments.Sub_Fragments.GeneralGameTimeSF;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SearchForRealtimeOpponentFragment;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SelectGameTypeSF;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SelectOpponentTypeSF;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SpecificGameTimeSF;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SpecificGameTimeSF_Realtime;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;


public class NewGameDialogFragment extends MasterGameDialogFragment {

    /**
     * Created in onCreate and used only by replaceFragment for the step-specific resizes; onResume
     * and changeSizeOfDialog build their own local instances instead.
     */
    RelativeSizeSetter relativeSizeSetter;
    String userName;
    /**
     * Overwritten with creationData on every replaceFragment call, whatever the fragment code;
     * only case 2 reads it, choosing between the correspondence screen (0) and the realtime screen
     * (any other value).
     */
    public int clockType;
    /**
     * Header above the child frame; each step swaps in its own string resource.
     */
    TextView gameTitle;

    public static NewGameDialogFragment newInstance(int type) {
        return new NewGameDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        relativeSizeSetter = new RelativeSizeSetter(getActivity());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the window returns to 0.85 by 0.4 even if a later step had made
        // it taller.
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(0.85, .4);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    /**
     * Code 0 scales by width alone and lets RelativeSizeSetter keep the aspect ratio, so height is
     * ignored; code 1 uses both fractions; any other code leaves the window as it is.
     */
    @Override
    public void changeSizeOfDialog(int sizeChangeCode, double width, double height) {
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());

        if (sizeChangeCode == 0) {  //Change size of window while keeping width/height ratio
            WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsPreserveRatio(width);
            getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
        } else if (sizeChangeCode == 1) { //Change size of window and change width/height ratio
            WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(width, height);
            getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must come before the dialog's content view is set, which happens after
        // onCreateView returns, so the title bar is removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.initialnewgamefragment, container, false);
        gameTitle = (TextView) v.findViewById(R.id.gameTitle);

        SessionManager sessionManager = new SessionManager(getActivity());
        userName = sessionManager.getUserName();
        // The first step is added rather than replaced and is not put on the back stack, so it is
        // the base that later replace calls stack over.
        SelectGameTypeSF selectGameTypeSF = SelectGameTypeSF.newInstance(1);
        selectGameTypeSF.setParentDialog(getDialog(), this);
        getChildFragmentManager().beginTransaction().add(R.id.StartGameFrame, selectGameTypeSF, "addSelectGameType").commit();
        return v;
    }

    /**
     * LayoutResourceID names the container to replace into, and creationData is the clock type
     * carried from the calling step. Each case follows one pattern: new sub-fragment, parent
     * wiring, open transition, replace, back stack entry, title, commit. An unknown code only
     * stores clockType.
     */
    @Override
    public void replaceFragment(int LayoutResourceID, int FragmentCode, int creationData) {
        FragmentTransaction fragTrans;
        WindowDimensions windowDimensions;
        clockType = creationData;
        switch (FragmentCode) {
            //Fragment Code 0 Start new game
            case 0:
                fragTrans = getChildFragmentManager().beginTransaction();
                SelectOpponentTypeSF selectOpponentTypeSF = new SelectOpponentTypeSF();
                selectOpponentTypeSF.setParentDialog(getDialog(), this);
                fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragTrans.replace(LayoutResourceID, selectOpponentTypeSF);
                fragTrans.addToBackStack(null);
                fragTrans.commit();
                gameTitle.setText(getResources().getString(R.string.selectOpponentType));
                break;
            //Fragment Code 1 Select length of game for New General Game
            case 1:
                fragTrans = getChildFragmentManager().beginTransaction();
                GeneralGameTimeSF generalGameTimeSF = new GeneralGameTimeSF();
                generalGameTimeSF.setParentDialog(getDialog(), this);
                fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragTrans.replace(LayoutResourceID, generalGameTimeSF);
                fragTrans.addToBackStack(null);
                gameTitle.setText(getResources().getString(R.string.SelectMoveLength));
                fragTrans.commit();
                break;
            //Fragment Code 2 Select length of Specific Game for New Specific Game
            case 2:
                // Both branches show the same title but different screens and window heights, with
                // width fixed at 0.85.
                if (clockType == 0) {  //Clocktype 0 is correspondence game
                    fragTrans = getChildFragmentManager().beginTransaction();
                    SpecificGameTimeSF specificGameTimeSF = new SpecificGameTimeSF();
                    specificGameTimeSF.setParentDialog(getDialog(), this, clockType);
                    fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragTrans.replace(LayoutResourceID, specificGameTimeSF);
                    fragTrans.addToBackStack(null);
                    gameTitle.setText(getResources().getString(R.string.SelectMoveLengthAnd));
                    fragTrans.commit();
                    // The correspondence time screen gets 0.45 of the screen height, a little
                    // taller than the 0.4 default.
                    windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(0.85, .45);
                    getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
                } else {
                    fragTrans = getChildFragmentManager().beginTransaction();
                    SpecificGameTimeSF_Realtime specificGameTimeSF_realtime = new SpecificGameTimeSF_Realtime();
                    specificGameTimeSF_realtime.setParentDialog(getDialog(), this, clockType);
                    fragTrans.setTransition((FragmentTransaction.TRANSIT_FRAGMENT_OPEN));
                    fragTrans.replace(LayoutResourceID, specificGameTimeSF_realtime);
                    fragTrans.addToBackStack(null);
                    gameTitle.setText(getResources().getString((R.string.SelectMoveLengthAnd)));
                    fragTrans.commit();
                    // The realtime time screen is taller still, 0.6 against 0.45, and is also
                    // given clockType through setParentDialog.
                    windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(0.85, .6);
                    getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
                }
                break;

            //Case 3 search for Real Time opponent
            case 3:
                fragTrans = getChildFragmentManager().beginTransaction();
                SearchForRealtimeOpponentFragment searchFragment = new SearchForRealtimeOpponentFragment();
                searchFragment.setParentDialog(getDialog(), this);
                fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragTrans.replace(LayoutResourceID, searchFragment);
                fragTrans.addToBackStack(null);
                gameTitle.setText(getResources().getString(R.string.searching_for_opponent));
                fragTrans.commit();
                // Searching brings the window back to the default 0.85 by 0.4, undoing the taller
                // size the time step set.
                windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(.85, .4);
                getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
                break;
        }
    }


}
