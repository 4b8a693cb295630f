/*
 * Shows two buttons that each ask the parent MasterGameDialogFragment to swap the contents of
 * StartGameFrame. Both pass 0 as the second argument, and the third argument encodes the game
 * type: 0 for the Correspondence button and 1 for the Realtime button. setParentDialog has to be
 * called before either button is clicked, because both listeners call parentDFragment.
 */
package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvomex.chessgame.Fragments.MasterGameDialogFragment;
import com.evvomex.chessgame.R;

public class SelectGameTypeSF extends Fragment {
    Dialog parentDialog;
    /**
     * Set by setParentDialog; both button listeners depend on it.
     */
    MasterGameDialogFragment parentDFragment;

    public SelectGameTypeSF() {
        // Required empty public constructor
    }

    public static SelectGameTypeSF newInstance(int gameLength) {
        return new SelectGameTypeSF();
    }

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedinstancestate) {
        View v = layoutInflater.inflate(R.layout.fragment_sub_game_type, container, false);
        final Button CorrespondenceButton = (Button) v.findViewById(R.id.CorrespondenceButton);
        final Button RealtimeButton = (Button) v.findViewById(R.id.RealtimeButton);
        CorrespondenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Third argument 0 selects correspondence play.
                parentDFragment.replaceFragment(R.id.StartGameFrame, 0, 0);
            }
        });
        RealtimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Third argument 1 selects realtime play; the receiver in
                // SearchForRealtimeOpponentFragment also sends clockType 1 for realtime games.
                parentDFragment.replaceFragment(R.id.StartGameFrame, 0, 1);
            }
        });
        return v;
    }


    //This method is for the sub fragments to receive a reference to it's partent dialog and the dialogFragment containing that dialog.
    public void setParentDialog(Dialog d, MasterGameDialogFragment df ){
        this.parentDialog = d;
        this.parentDFragment = df;
    }

}
