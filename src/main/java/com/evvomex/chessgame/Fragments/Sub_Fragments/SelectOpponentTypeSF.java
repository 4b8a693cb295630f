package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvomex.chessgame.Fragments.NewGameDialogFragment;
import com.evvomex.chessgame.R;

/**
 * Opponent choice step. It passes on the clock type chosen in the earlier step together with the
 * opponent kind.
 */
public class SelectOpponentTypeSF extends Fragment {
    public Dialog parentDialog;
    public NewGameDialogFragment parentDFragment;
    int mStackLevel;

    public SelectOpponentTypeSF(){

    }

    public static SelectOpponentTypeSF newInstance(int gameLength) {
        return new SelectOpponentTypeSF();
    }

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedinstancestate) {
        View v = layoutInflater.inflate(R.layout.fragment_sub_select_opponent, container, false);
        final Button playAnyone = (Button) v.findViewById(R.id.playAnyoneButton);
        final Button playAFriend = (Button) v.findViewById(R.id.playAFriendButton);

        //The Purpose of creating the clockTypeIndicator variable is to pass the int clockType from the parent dialogfragment
        // Int 0 is for Correspondence and int 1 is for Realtime
        final int clockTypeIndicator = parentDFragment.clockType;

        playAnyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step 1 is playing anyone. Step 2, below, is playing a friend. Both use the same
                // clock type.
                parentDFragment.replaceFragment(R.id.StartGameFrame, 1, clockTypeIndicator);
            }
        });

        playAFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentDFragment.replaceFragment(R.id.StartGameFrame, 2, clockTypeIndicator);
            }
        });
        return v;
    }

    //This method is for the sub fragments to receive a reference to it's partent dialog and the dialogFragment containing that dialog.
    public void setParentDialog(Dialog d, NewGameDialogFragment df ){
        this.parentDialog = d;
        this.parentDFragment = df;
    }
}
