/*
 * Embedded admin panel that picks its layout from a FRAGMENT_TYPE stored in its arguments.
 * newInstance saves the type, onCreate reads it back, and onCreateView switches on it. The
 * CHALLENGE branch inflates a layout whose two text entries both open a
 * GroupChallengeOptionsFragment dialog. The GROUPS branch inflates the second admin-controls
 * layout.
 */
package com.evvomex.chessgame.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvomex.chessgame.Fragments.Sub_Fragments.GroupChallengeOptionsFragment;
import com.evvomex.chessgame.R;

public class AdminControlFragment extends Fragment{
    /**
     * Filled in onCreate from the arguments and read by onCreateView's switch, so onCreate must
     * run first.
     */
    private FRAGMENT_TYPE type;

    public enum FRAGMENT_TYPE {
        CHALLENGE,
        GROUPS
    }

    private Button GroupChallengeButton;
    private GroupChallengeOptionsFragment groupChallengeOptionsFragment;

    /**
     * The type is kept in the arguments bundle, so it is there again when the system recreates
     * the fragment. onCreate reads it back before onCreateView switches on it.
     */
    public static AdminControlFragment newInstance(FRAGMENT_TYPE type) {
        AdminControlFragment newFrag = new AdminControlFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        newFrag.setArguments(args);
        return newFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast back from the Serializable stored by newInstance. A fragment built without that
        // bundle fails here.
        type = (FRAGMENT_TYPE) getArguments().getSerializable("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;
        // A switch on a null enum throws, so the type must have been set through newInstance.
        switch(type) {
            case CHALLENGE:
                v = inflater.inflate(R.layout.fragment_admin_controls, container, false);
                TextView currentChallenges = (TextView) v.findViewById(R.id.current_challenges);
                TextView newChallenge = (TextView) v.findViewById(R.id.issue_new_challenge);
                // One shared listener, so both text views open the same options dialog.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction addNoChallengeFragmentTransaction = getFragmentManager().beginTransaction();
                        Fragment prev =  getFragmentManager().findFragmentByTag("challengeOptionFragment");
                        // Any dialog still showing under the same tag is removed in the same
                        // transaction before the new one is shown, so only one stays open.
                        if (prev != null) { addNoChallengeFragmentTransaction.remove(prev);}
                        Bundle groupDataBundle = new Bundle();
                        groupDataBundle.putString("GroupID","");
                        groupChallengeOptionsFragment = GroupChallengeOptionsFragment.newInstance();
                        // setArguments replaces any bundle the fragment already holds, so only
                        // GroupID reaches it from this call.
                        groupChallengeOptionsFragment.setArguments(groupDataBundle);
                        // show adds the dialog to the transaction, which also removes the old
                        // dialog, and commits it.
                        groupChallengeOptionsFragment.show(addNoChallengeFragmentTransaction,"challengeOptionFragment");
                    }
                };
                currentChallenges.setOnClickListener(listener);
                newChallenge.setOnClickListener(listener);
                break;
            case GROUPS:
                v = inflater.inflate(R.layout.fragment_admin_controls2, container, false);
                View.OnClickListener tmpListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setBackgroundColor(Color.BLUE);
                    }
                };

                break;
            default:
                v = null;
        }
        return v;
    }
}
