/*
 * Runs a two-step dialog for creating a group: a privacy picker child fragment first, then a
 * description child fragment, both swapped inside the SubContainer view by the child fragment
 * manager. The Next button reads the group name and the privacy flags, stores the name and a type
 * string in fields, and swaps in the description step on the back stack. Go Back pops that step
 * and restores the buttons. The Create button combines those stored fields with the session's user
 * name and ID and posts them with Volley, closing the dialog when a response arrives.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvomex.chessgame.Fragments.Sub_Fragments.SelectPrivacyFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

// serves as the parent fragment for the two nested fragments
public class CreateGroupFragment extends DialogFragment {


    Button GoBackButton, CreateGroupButton, NextGroupButton;
    String myName;
    private String myID, groupName, groupType;
    int width;
    int height;
    EditText GroupNameEditText;
    LinearLayout NextSetOfButtons;
    TranslateAnimation translateAnim;
    AlphaAnimation alphaAnim;
    /**
     * Privacy flags read by the Next click. Nothing in this class sets them to true, so they must
     * be set from outside through these public fields, and Next clears all three after it
     * advances.
     */
    public boolean publicOn, privateOn, secretOn;
    int newWidth, newHeight;
    /**
     * Assigned only in replaceFragment, so the Create click depends on Next having run first; each
     * Next creates a fresh instance.
     */
    private GroupDescriptionFragment groupDescriptionFragment;


    public CreateGroupFragment() {
        // Required empty public constructor
    }

    public static CreateGroupFragment newInstance() {
        return new CreateGroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Name and ID are read once at creation and reused by every create request this dialog
        // sends.
        SessionManager session = new SessionManager(getActivity());
        myName = session.getUserName();
        myID = session.getUserID();

        newWidth = getResources().getDimensionPixelSize(R.dimen.createGroupFragWidth2);
        newHeight = getResources().getDimensionPixelSize(R.dimen.createGroupFragHeight2);
        width = getResources().getDimensionPixelSize(R.dimen.createGroupFragWidth);
        height = getResources().getDimensionPixelSize(R.dimen.createGroupFragHeight);

        alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(1000);
        // Slides vertically by the difference between the two heights; for example, a 300 px
        // height and a 450 px newHeight give a 150 px drop.
        translateAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, newHeight - height);
        translateAnim.setDuration(1000);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is applied here because the dialog window is laid out by now; it uses the first
        // size pair, not newWidth and newHeight.
        getDialog().getWindow().setLayout(width, height);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which
        // DialogFragment does after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_create_group, container, false);
        NextSetOfButtons = v.findViewById(R.id.NextSetOfButtons);
        GoBackButton = v.findViewById(R.id.GoBackButton);
        CreateGroupButton = v.findViewById(R.id.CreateGroupButton);

        GoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragManager = getChildFragmentManager();
                // Popping reverses the replace in replaceFragment and brings back the privacy
                // step. The flags stay false from the Next click, so a type must be chosen again.
                fragManager.popBackStack();
                NextSetOfButtons.setVisibility(View.GONE);
                NextGroupButton.setVisibility(View.VISIBLE);
            }
        });


        CreateGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupDescription = groupDescriptionFragment.getGroupDescriptionText();
                // Only spaces are stripped before the emptiness check, so "   " is rejected while
                // a lone tab or newline passes.
                if (TextUtils.isEmpty(groupDescription.replaceAll(" ", "")))
                    Message.message(getActivity(), getResources().getString(R.string.enter_group_description));
                else {
                    createGroup(myName, myID, groupName, groupType, groupDescription);
                }
            }
        });


        // After a recreation the system has restored the privacy picker already.
        if (savedInstanceState == null) {
            SelectPrivacyFragment selectPrivacy = new SelectPrivacyFragment();
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.add(R.id.SubContainer, selectPrivacy, "addFirstChild").commit();
        }
        GroupNameEditText = v.findViewById(R.id.GroupNameEditText);
        NextGroupButton = v.findViewById(R.id.NextGroupButton);
        NextGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupName = GroupNameEditText.getText().toString();
                // The order decides which flag wins when several are true: private beats public.
                // With none set the type falls back to Secret, though the check below then rejects
                // the click.
                if (privateOn)
                    groupType = "Private";
                else if (publicOn)
                    groupType = "Public";
                else
                    groupType = "Secret";
                // groupName is stored before this check, so a rejected name is simply overwritten
                // on the next try.
                if (TextUtils.isEmpty(GroupNameEditText.getText().toString().replaceAll(" ", "")))
                    Message.message(getActivity(), getResources().getString(R.string.enter_group_name));
                else if (!publicOn && !privateOn && !secretOn)
                    Message.message(getActivity(), getResources().getString(R.string.select_group_type));
                else {
                    replaceFragment(R.id.SubContainer);
                    privateOn = false;
                    publicOn = false;
                    secretOn = false;

                    NextGroupButton.setVisibility(View.GONE);
                    NextSetOfButtons.setVisibility(View.VISIBLE);
                }
            }
        });

        return v;
    }

    public void replaceFragment(int containerID) {
        FragmentTransaction fragTrans = getChildFragmentManager().beginTransaction();
        groupDescriptionFragment = new GroupDescriptionFragment();

        fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragTrans.replace(containerID, groupDescriptionFragment);
        // This back stack entry is what lets GoBackButton's popBackStack restore the previous
        // child.
        fragTrans.addToBackStack(null);
        fragTrans.commit();
    }


    /**
     * The values are final parameters so the anonymous request can still read them later in
     * getParams.
     */
    private void createGroup(final String founderName, final String founderID, final String groupName, final String groupType,
                             final String groupDescription) {
        String tag_string_req = "create_group";

        StringRequest createGroupStringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_CREATE_GROUP,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Message.message(getActivity(), response);

                        // Any response body is shown as-is and closes the dialog, whatever it
                        // says; only Volley errors keep the dialog open.
                        getDialog().dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // TimeoutError and NoConnectionError are tested before NetworkError because in
                // Volley NoConnectionError extends NetworkError. Error types not listed here show
                // nothing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), "volleyerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "authfailureerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "servererror", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "networkerror", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), "parseerror", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("FounderName", founderName);
                params.put("FounderID", founderID);
                params.put("GroupName", groupName);
                params.put("GroupType", groupType);
                params.put("GroupDescription", groupDescription);
                return params;
            }

        };
        // Adding request to request queue
        VolleySingleton.getInstance().addToRequestQueue(createGroupStringRequest, tag_string_req);


    }



}
