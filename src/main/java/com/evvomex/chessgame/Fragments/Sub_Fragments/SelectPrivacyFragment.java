/*
 * Lets the user choose a group privacy level by tapping one of three text views (Public, Private
 * or Secret). The choice is kept as three boolean flags on the enclosing CreateGroupFragment. A
 * selected option is drawn on a cyan_700 background and an unselected one on cyan_600, and the
 * text is set to cyan_50 in every case. Tapping an unselected option moves the selection to it,
 * tapping the selected option clears it, and tapping when nothing is selected selects the tapped
 * option. As long as at most one flag is true before a tap, each listener keeps it that way.
 */
package com.evvomex.chessgame.Fragments.Sub_Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvomex.chessgame.Fragments.CreateGroupFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.R;

public class SelectPrivacyFragment extends Fragment {

    int width, height;
    String myName;
    TextView Public, Private, Secret;
    Button NextStepButton;

    public SelectPrivacyFragment(){
        //Required Empty Constructor
    }

    public static SelectPrivacyFragment newInstance(int gameLength){
        return new SelectPrivacyFragment();
    }

    @Override
    public void onCreate(Bundle savedinstancestate){
        super.onCreate(savedinstancestate);
        //Retrieving User Name
        SessionManager session = new SessionManager(getActivity());
        myName = session.getUserName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstancestate){
        View v = inflater.inflate(R.layout.fragment_group_select_privacy, container, false);
        Public = (TextView) v.findViewById(R.id.PrivacyPublic);
        Private = (TextView) v.findViewById(R.id.PrivacyPrivate);
        Secret = (TextView) v.findViewById(R.id.PrivacySecret);
        // The cast requires this fragment to be nested as a child of CreateGroupFragment, and all
        // three listeners read and write that parent's publicOn, privateOn and secretOn flags.
        final CreateGroupFragment parentFrag = (CreateGroupFragment) getParentFragment();
        //Making onClickListener for the Public TextView
        Public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with Private selected, tapping Public sets Private to cyan_600 and
                // Public to cyan_700, then sets publicOn to true and privateOn to false.
                if (parentFrag.privateOn)
                {
                    Private.setTextColor(getResources().getColor(R.color.cyan_50));
                    Private.setBackgroundColor(getResources().getColor(R.color.cyan_600));
                    Public.setTextColor(getResources().getColor(R.color.cyan_50));
                    Public.setBackgroundColor(getResources().getColor(R.color.cyan_700));
                    parentFrag.publicOn = true;
                    parentFrag.privateOn = false;
                } else
                {
                    // Tapping Public while it is already selected deselects it, which leaves no
                    // privacy level chosen.
                    if(parentFrag.publicOn)
                    {
                        Public.setTextColor(getResources().getColor(R.color.cyan_50));
                        Public.setBackgroundColor(getResources().getColor(R.color.cyan_600));
                        parentFrag.publicOn = false;
                    } else
                    {
                        // The selection moves from Secret to Public, so both views are recoloured
                        // and both flags are flipped.
                        if(parentFrag.secretOn)
                        {
                            Secret.setTextColor(getResources().getColor(R.color.cyan_50));
                            Secret.setBackgroundColor(getResources().getColor(R.color.cyan_600));
                            Public.setTextColor(getResources().getColor(R.color.cyan_50));
                            Public.setBackgroundColor(getResources().getColor(R.color.cyan_700));
                            parentFrag.publicOn = true;
                            parentFrag.secretOn = false;
                        } else
                        {
                            // No option was selected, so only Public is highlighted and flagged.
                            Public.setTextColor(getResources().getColor(R.color.cyan_50));
                            Public.setBackgroundColor(getResources().getColor(R.color.cyan_700));
                            parentFrag.publicOn = true;
                        }
                    }
                }
            }
        });
        //Making onClickListener for the Private TextView
        Private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the Public listener, except that publicOn is checked first here.
                if (parentFrag.publicOn)
                {
                    Public.setTextColor(getResources().getColor(R.color.cyan_50));
                    Public.setBackgroundColor(getResources().getColor(R.color.cyan_600));
                    Private.setTextColor(getResources().getColor(R.color.cyan_50));
                    Private.setBackgroundColor(getResources().getColor(R.color.cyan_700));
                    parentFrag.publicOn = false;
                    parentFrag.privateOn = true;
                } else
                {
                    // Tapping the already selected Private option clears it.
                    if(parentFrag.privateOn)
                    {
                        Private.setTextColor(getResources().getColor(R.color.cyan_50));
                        Private.setBackgroundColor(getResources().getColor(R.color.cyan_600));
                        parentFrag.privateOn = false;
                    } else
                    {
                        // The selection moves from Secret to Private.
                        if(parentFrag.secretOn)
                        {
                            Secret.setTextColor(getResources().getColor(R.color.cyan_50));
                            Secret.setBackgroundColor(getResources().getColor(R.color.cyan_600));
                            Private.setTextColor(getResources().getColor(R.color.cyan_50));
                            Private.setBackgroundColor(getResources().getColor(R.color.cyan_700));
                            parentFrag.privateOn = true;
                            parentFrag.secretOn = false;
                        } else
                        {
                            // No option was selected, so Private becomes the only selection.
                            Private.setTextColor(getResources().getColor(R.color.cyan_50));
                            Private.setBackgroundColor(getResources().getColor(R.color.cyan_700));
                            parentFrag.privateOn = true;
                        }
                    }
                }
            }
        });
        //Making onClickListener for the Secret TextView
        Secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection moves from Public to Secret.
                if (parentFrag.publicOn)
                {
                    Public.setTextColor(getResources().getColor(R.color.cyan_50));
                    Public.setBackgroundColor(getResources().getColor(R.color.cyan_600));
                    Secret.setTextColor(getResources().getColor(R.color.cyan_50));
                    Secret.setBackgroundColor(getResources().getColor(R.color.cyan_700));
                    parentFrag.publicOn = false;
                    parentFrag.secretOn = true;
                } else
                {
                    // The selection moves from Private to Secret.
                    if(parentFrag.privateOn)
                    {
                        Private.setTextColor(getResources().getColor(R.color.cyan_50));
                        Private.setBackgroundColor(getResources().getColor(R.color.cyan_600));
                        Secret.setTextColor(getResources().getColor(R.color.cyan_50));
                        Secret.setBackgroundColor(getResources().getColor(R.color.cyan_700));
                        parentFrag.privateOn = false;
                        parentFrag.secretOn = true;
                    } else
                    {
                        // Tapping the already selected Secret option clears it and leaves all
                        // three flags false.
                        if(parentFrag.secretOn)
                        {
                            Secret.setTextColor(getResources().getColor(R.color.cyan_50));
                            Secret.setBackgroundColor(getResources().getColor(R.color.cyan_600));
                            parentFrag.secretOn = false;
                        } else
                        {
                            // No option was selected, so Secret becomes the only selection.
                            Secret.setTextColor(getResources().getColor(R.color.cyan_50));
                            Secret.setBackgroundColor(getResources().getColor(R.color.cyan_700));
                            parentFrag.secretOn = true;
                        }
                    }
                }
            }
        });

        return v;
    }

}
