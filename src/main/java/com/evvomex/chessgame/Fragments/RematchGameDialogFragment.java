/*
 * Runs a two-step rematch dialog: onCreateView puts a game-type selector into the StartGameFrame
 * container, and replaceFragment later swaps in a time-selection step chosen by clock type. The
 * opponent name given to newInstance lives only in a field and is passed on to the time step in
 * its arguments under "opponentName". Each step resizes the dialog window through
 * RelativeSizeSetter and sets the title text, so the window size and title follow whichever step
 * was shown last.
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

import com.evvomex.chessgame.Fragments.Sub_Fragments.SelectGameTypeSF;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SpecificGameTimeSF;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SpecificGameTimeSF_Realtime;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

public class RematchGameDialogFragment extends MasterGameDialogFragment
{

    /**
     * Set only by newInstance; no argument bundle carries it.
     */
    String opponentName;
    /**
     * Recorded on every replaceFragment call: 0 picks SpecificGameTimeSF, and any other value
     * picks SpecificGameTimeSF_Realtime.
     */
    public int clockType;
    String userName;
    TextView gameTitle;

    public static RematchGameDialogFragment newInstance(int ID,String targetPlayer)
    {
        RematchGameDialogFragment ng = new RematchGameDialogFragment();
        ng.opponentName = targetPlayer;

        return ng;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Width and height ratios 0.85 and 0.35 are reapplied on every resume, not only the first.
        WindowDimensions windowDimensions=new RelativeSizeSetter(getActivity()).deriveWindowDimensionsCustomRatio(0.85,0.35);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it runs here ahead of the inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View v = inflater.inflate(R.layout.initialnewgamefragment, container, false);

        gameTitle=(TextView) v.findViewById(R.id.gameTitle);



        SessionManager session = new SessionManager(getActivity());
        userName = session.getUserName();

        SelectGameTypeSF selectGameTypeSF= SelectGameTypeSF.newInstance(1);
        selectGameTypeSF.setParentDialog(getDialog(), this);


        // The selector is added without a back-stack entry, so it is the base that Back returns to
        // once a later time step is popped.
        getChildFragmentManager().beginTransaction().
                add(R.id.StartGameFrame,selectGameTypeSF,"addSelectGameType")
                .commit();



        return v;
    }


    /**
     * Only ID 0 does anything; for other IDs only clockType is stored and the dialog stays as it
     * is.
     */
    @Override
    public void replaceFragment(int containerID,int ID,int clockType)
    {

        this.clockType=clockType;

        switch(ID)
        {
            case 0:
            {


                // Per-move clock: the window grows to a 0.45 height ratio and the title asks for
                // the move length.
                if(clockType==0)
                {
                    FragmentTransaction fragTrans = getChildFragmentManager().beginTransaction();
                    SpecificGameTimeSF specificGameTimeSF = new SpecificGameTimeSF();
                    specificGameTimeSF.setParentDialog(getDialog(), this,clockType);
                    Bundle opponentNameBundle = new Bundle();
                    opponentNameBundle.putString("opponentName", opponentName);
                    specificGameTimeSF.setArguments(opponentNameBundle);
                    fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragTrans.replace(containerID, specificGameTimeSF);
                    // Back undoes this replace and shows the selector again, but the window size
                    // and title set below stay as they are.
                    fragTrans.addToBackStack(null);

                    fragTrans.commit();

                    WindowDimensions windowDimensions=new RelativeSizeSetter(getActivity()).deriveWindowDimensionsCustomRatio(0.85,0.45);
                    getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());

                    gameTitle.setText(getResources().getString(R.string.SelectMoveLength));
                }

                else
                {

                    // Any nonzero clockType, for example 1, takes the realtime variant with a 0.6
                    // height ratio and the SelectMoveLengthAnd title.
                    FragmentTransaction fragTrans = getChildFragmentManager().beginTransaction();
                    SpecificGameTimeSF_Realtime specificGameTimeSF = new SpecificGameTimeSF_Realtime();
                    specificGameTimeSF.setParentDialog(getDialog(), this,clockType);
                    Bundle opponentNameBundle = new Bundle();
                    opponentNameBundle.putString("opponentName",opponentName);
                    specificGameTimeSF.setArguments(opponentNameBundle);
                    fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragTrans.replace(containerID, specificGameTimeSF);
                    fragTrans.addToBackStack(null);

                    gameTitle.setText(getResources().getString(R.string.SelectMoveLengthAnd));


                    fragTrans.commit();

                    WindowDimensions windowDimensions=new RelativeSizeSetter(getActivity()).deriveWindowDimensionsCustomRatio(0.85,0.6);
                    getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());


                }


            }
        }

    }








}
