/*
 * Form fragment where the user picks a game time and an increment from two spinners and sends a
 * request for a group challenge. onCreate reads the user name, user ID, challenge ID and group ID
 * from the arguments. The send button maps the spinner positions to numbers, pairs them with field
 * names and posts them through StringRequester. The JSON reply's "match" flag decides whether a
 * confirmation is shown. setParentDialog stores the dialog and container fragment that host this
 * form.
 */
package com.evvomex.chessgame.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeGameDetailsFragment extends Fragment {
    private Spinner GameTimeSpinner;
    private Spinner IncrementTimeSpinner;
    private Button Send_Request_Button;
    private String UserName;
    private String UserID;
    private String groupChallengeID;
    private String groupID;
    private Dialog parentDialog;
    private GroupChallengeContainerFragment parentDFragment;


    public static ChallengeGameDetailsFragment newInstance(int ChallengeID) {
        return new ChallengeGameDetailsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle challengeData = getArguments();
        UserName = challengeData.getString("UserName");
        UserID = challengeData.getString("UserID");
        // Bundle.getInt returns 0 when the key is absent. A challenge ID of 7 becomes the string
        // "7".
        groupChallengeID = String.valueOf(challengeData.getInt("ChallengeID"));
        groupID = challengeData.getString("GroupID");

    }

    private void setIncrementLengthSpinner(Spinner incrementTimeSpinner) {
                    // The adapter is built from the increment_lengths array. The same item layout
                    // serves the closed spinner and its drop-down list.
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                        getActivity(), R.array.increment_lengths, R.layout.light_red_spinner_item);
                               adapter.setDropDownViewResource(R.layout.light_red_spinner_item);
        incrementTimeSpinner.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_challenge_details, container, false);
        GameTimeSpinner = (Spinner) v.findViewById(R.id.GameTimeSpinner);
        IncrementTimeSpinner = (Spinner) v.findViewById(R.id.Increment_Spinner);
        Send_Request_Button = (Button) v.findViewById(R.id.Send_Request_Button);
        // Positions in both spinners follow the order of entries in their resource arrays. The
        // switch below and getIncrementTimeSelection depend on that order, so reordering an array
        // changes the value sent.
        setMoveLengthSpinner(GameTimeSpinner);
        setIncrementLengthSpinner(IncrementTimeSpinner);
        Send_Request_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send challenge request to server
                int selectedPosition = GameTimeSpinner.getSelectedItemPosition();
                int timeSelection = 0;
                // Maps positions 0 to 5 onto 120, 300, 600, 1200, 1800 and 3600. For example,
                // position 2 sends "600". Any other position, including -1 when nothing is
                // selected, leaves 0.
                switch(selectedPosition) {
                    case 0 :
                        timeSelection = 120;
                        break;
                    case 1 :
                        timeSelection = 300;
                        break;
                    case 2 :
                        timeSelection = 600;
                        break;
                    case 3 :
                        timeSelection = 1200;
                        break;
                    case 4 :
                        timeSelection = 1800;
                        break;
                    case 5 :
                        timeSelection = 3600;
                        break;
                    default :
                        break;
                }
                int selectedIncrementPosition = IncrementTimeSpinner.getSelectedItemPosition();
                String selectedIncrementString = getIncrementTimeSelection(selectedIncrementPosition);
                String timeSelectionString = String.valueOf(timeSelection);
                // The two arrays are parallel. Each name pairs with the value at the same index,
                // so both must be changed together.
                String[] paramNames = new String[]{"RequesterName", "RequesterID", "ChallengeID", "GroupID", "MoveLengthRequest", "incrementLength"};
                String[] paramList = new String[]{UserName, UserID, groupChallengeID,groupID,timeSelectionString,selectedIncrementString};
                StringRequester stringRequester = new StringRequester();


                // The values come first, then the names, then the callback, then the endpoint URL.
                stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {

                            JSONObject messageJSON = new JSONObject(result);

                            // getBoolean throws JSONException when "match" is absent or is not a
                            // boolean, which sends control to the error message below. A true
                            // match shows nothing here.
                            boolean match = messageJSON.getBoolean("match");
                            if(!match) {
                                Message.message(getContext(), getResources().getString(R.string.request_has_been_submitted));
                            }

                        } catch (JSONException e) {
                            Message.message(getContext(), getActivity().getResources().getString(R.string.error));
                        }

                    }
                },AppConfig.URL_SEND_CHALLENGE_GAME_REQUEST);
            }
        });

        return v;
    }

    /**
     * Maps positions 0 to 3 onto 0, 5, 15 and 30. For example, position 2 returns "15". Any other
     * position returns "0".
     */
    private String getIncrementTimeSelection(int selectedPosition) {
        int timeSelection = 0;
        switch(selectedPosition) {
            case 0 :
                timeSelection = 0;
                break;
            case 1 :
                timeSelection = 5;
                break;
            case 2 :
                timeSelection = 15;
                break;
            case 3 :
                timeSelection = 30;
                break;
            default :
                break;
        }
        return String.valueOf(timeSelection);
    }

    /**
     * Fills the game-time spinner from realtime_move_lengths, using the same item layout as the
     * increment spinner.
     */
    public void setMoveLengthSpinner(Spinner gameTimeSpinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.realtime_move_lengths, R.layout.light_red_spinner_item);
        adapter.setDropDownViewResource(R.layout.light_red_spinner_item);
        gameTimeSpinner.setAdapter(adapter);
    }

    /**
     * The caller sets these after creating the fragment, since they are not passed in the
     * arguments bundle.
     */
    public void setParentDialog(Dialog d, GroupChallengeContainerFragment df) {
        parentDialog = d;
        parentDFragment = df;
    }
}
