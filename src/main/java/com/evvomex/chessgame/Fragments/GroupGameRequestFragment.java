/*
 * Dialog form for posting an open game request to a group. The user picks a game type, a move
 * length and, for non-general games, an increment, and can limit the request to the same rating
 * class. The spinner listeners swap the move length list, show or hide the increment row and
 * resize the dialog to match. On send, the chosen positions are mapped to numeric strings and
 * posted with the user's ID, name and the group ID, and the reply's Result flag picks which
 * message is shown.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupGameRequestFragment extends DialogFragment {
    SessionManager session;
    private Spinner GameType_Spinner;
    private TextView GameType_TextView;
    private Spinner MoveLength_Spinner;
    private TextView MoveLength_TextView;
    private Spinner Increment_Spinner;
    private TextView Increment_TextView;
    private CheckBox SameRatingClassCheckBox;
    private int groupID;
    private LinearLayout linearParent;

    String userID;
    String userName;


    public static GroupGameRequestFragment newInstance(int id) {
        return new GroupGameRequestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        // Arguments must be set before the dialog is shown; a missing groupID key reads as 0,
        // which is then posted as the group.
        groupID = getArguments().getInt("groupID");
    }

    private Spinner setGameTypeSpinner(Spinner spinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.game_types, R.layout.light_blue_spinner_item);
        adapter.setDropDownViewResource(R.layout.light_blue_spinner_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * Game type position 0 selects the general move length list and any other position the
     * realtime list. Setting a new adapter moves the spinner back to its first item, so a previous
     * move length choice is dropped whenever the game type changes.
     */
    private Spinner setMoveLengthSpinner(Spinner spinner, int value) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                value == 0 ? R.array.move_lengths_general : R.array.realtime_move_lengths_general,
                R.layout.light_blue_spinner_item);
        adapter.setDropDownViewResource(R.layout.light_blue_spinner_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    private Spinner setIncrementLengthSpinner(Spinner spinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.increment_lengths, R.layout.light_blue_spinner_item);
        adapter.setDropDownViewResource(R.layout.light_blue_spinner_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    @Override
    public void onResume() {
        // Each resume sets the compact size from ratios 0.90 and 0.5, the same size used when the
        // increment row is hidden.
        super.onResume();
        RelativeSizeSetter relS = new RelativeSizeSetter(getActivity());
        WindowDimensions window = relS.deriveWindowDimensionsCustomRatio(0.90, 0.5);
        getDialog().getWindow().setLayout(window.getWidthPx(), window.getHeightPx());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.group_game_request_layout, container, false);
        userID = session.getUserID();
        userName = session.getUserName();

        Button gameRequestButton = (Button) v.findViewById(R.id.sendRequestBtn);
        Increment_Spinner = (Spinner) v.findViewById(R.id.Increment_Spinner);
        Increment_Spinner = setIncrementLengthSpinner(Increment_Spinner);
        Increment_TextView = (TextView) v.findViewById(R.id.Increment_TextView);
        linearParent = (LinearLayout) v.findViewById(R.id.LinearParent);
        GameType_Spinner = (Spinner) v.findViewById(R.id.GameType_Spinner);
        GameType_Spinner = setGameTypeSpinner(GameType_Spinner);
        Increment_TextView = (TextView) v.findViewById(R.id.Increment_TextView);
        MoveLength_Spinner = (Spinner) v.findViewById(R.id.MoveLength_Spinner);
        // The move length list starts as the general one, matching the game type spinner's initial
        // position 0.
        MoveLength_Spinner = setMoveLengthSpinner(MoveLength_Spinner, 0);
        MoveLength_TextView = (TextView) v.findViewById(R.id.MoveLength_TextView);
        SameRatingClassCheckBox = (CheckBox) v.findViewById(R.id.SameRatingClassCheckBox);

        GameType_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The move length list follows the game type, as the position sent is mapped by it.
                MoveLength_Spinner = setMoveLengthSpinner(MoveLength_Spinner, position);
                // General games have no increment, so the row is hidden and the dialog shrinks;
                // weight sum 16 goes with the 0.5 height and 22 with the 0.65 height, so each pair
                // must change together.
                if (position == 0) { //general
                    Increment_Spinner.setVisibility(View.GONE);
                    Increment_TextView.setVisibility(View.GONE);
                    RelativeSizeSetter relS = new RelativeSizeSetter(getActivity());
                    WindowDimensions window = relS.deriveWindowDimensionsCustomRatio(0.90, 0.5);

                    linearParent.setWeightSum(16);
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setLayout(window.getWidthPx(), window.getHeightPx());
                    }
                } else if (position == 1 && MoveLength_Spinner.getSelectedItemPosition() > 0) {
                    Increment_Spinner.setVisibility(View.VISIBLE);
                    Increment_TextView.setVisibility(View.VISIBLE);
                    RelativeSizeSetter relS = new RelativeSizeSetter(getActivity());
                    WindowDimensions window = relS.deriveWindowDimensionsCustomRatio(0.90, 0.65);

                    linearParent.setWeightSum(22);
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setLayout(window.getWidthPx(), window.getHeightPx());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        MoveLength_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The row is shown only when both the move length and the game type are past
                // position 0, for example realtime with move length position 2; every other
                // combination hides it and returns to the compact layout with weight 16 and height
                // 0.5.
                if (position > 0 && GameType_Spinner.getSelectedItemPosition() > 0) {
                    Increment_Spinner.setVisibility(View.VISIBLE);
                    Increment_TextView.setVisibility(View.VISIBLE);
                    RelativeSizeSetter relS = new RelativeSizeSetter(getActivity());
                    WindowDimensions window = relS.deriveWindowDimensionsCustomRatio(0.90, 0.65);

                    linearParent.setWeightSum(22);
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setLayout(window.getWidthPx(), window.getHeightPx());
                    }
                } else {
                    Increment_Spinner.setVisibility(View.GONE);
                    Increment_TextView.setVisibility(View.GONE);
                    RelativeSizeSetter relS = new RelativeSizeSetter(getActivity());
                    WindowDimensions window = relS.deriveWindowDimensionsCustomRatio(0.90, 0.5);

                    linearParent.setWeightSum(16);
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setLayout(window.getWidthPx(), window.getHeightPx());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });




        gameRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int gameTypePos = GameType_Spinner.getSelectedItemPosition();
                int moveLengthPos = MoveLength_Spinner.getSelectedItemPosition();
                int incrLengthPos;
                // General games pass position -1, which getIncrementTimeSelection maps to "0", so
                // the hidden increment spinner's selection is never sent for them.
                if (gameTypePos == 0) { //Increment only applies to Realtime games
                    incrLengthPos = -1;
                } else {
                    incrLengthPos = Increment_Spinner.getSelectedItemPosition();
                }

                // Trace: game type 1, move length position 2, increment position 1 and the box
                // ticked pass clockType 1, limitRatingClass 1, moveLengthString "300" and
                // incrString "5".
                addToGamePosts(userID, userName, gameTypePos, (SameRatingClassCheckBox.isChecked() ? 1 : 0), getTimeSelectionString(gameTypePos, moveLengthPos),
                        getIncrementTimeSelection(incrLengthPos));

            }
        });
        return v;
    }

    private void addToGamePosts(String userID, String userName, int gameTypePos, int limitToRatingClass,
                                String moveLengthString, String incrString) {
        StringRequester addToGamePosts = new StringRequester();
        // paramList and paramNames are matched by index, so a new parameter must go at the same
        // place in both arrays; numbers are turned into strings first.
        String[] paramList = new String[]{userID, userName, String.valueOf(gameTypePos), String.valueOf(limitToRatingClass),
                moveLengthString, incrString, String.valueOf(groupID)};
        String[] paramNames = new String[]{"userID", "userName", "clockType", "limitRatingClass", "moveLengthString", "incrString", "groupID"};
        addToGamePosts.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the dialog is gone, when getResources would throw, so
                // a detached fragment ignores it.
                if (!isAdded()) return;
                try {
                    JSONObject responseObject = new JSONObject(result);
                    // getBoolean throws if Result is absent or not readable as a boolean, and the
                    // catch then drops the reply without showing any message.
                    boolean requestAdded = responseObject.getBoolean("Result");
                    if (requestAdded) {
                        Message.message(getContext(), getResources().getString(R.string.request_has_been_submitted));
                    } else {
                        Message.message(getContext(), getResources().getString(R.string.error));
                    }

                } catch (JSONException e) {
                }
            }
        }, AppConfig.URL_ADD_TO_GROUP_GAME_QUEUE);
    }

    /**
     * Maps a move length position to the number posted, with one table for clock type 0 and
     * another for every other type; for example general position 4 gives "86400" and realtime
     * position 2 gives "300". Position 0 in both tables, any position outside a table and -1 when
     * nothing is selected all give "0".
     */
    private String getTimeSelectionString(int clockType, int selectedPosition) {
        int timeSelection = 0;
        if (clockType == 0) { //general
            switch (selectedPosition) {
                case 0:
                    timeSelection = 0;
                    break;
                case 1:
                    timeSelection = 600;
                    break;
                case 2:
                    timeSelection = 3600;
                    break;
                case 3:
                    timeSelection = 18000;
                    break;
                case 4:
                    timeSelection = 86400;
                    break;
                case 5:
                    timeSelection = 259200;
                    break;
            }
        } else {
            // The realtime table covers positions 0 to 6, the general one 0 to 5.
            switch (selectedPosition) {
                case 0:
                    timeSelection = 0;
                    break;
                case 1:
                    timeSelection = 120;
                    break;
                case 2:
                    timeSelection = 300;
                    break;
                case 3:
                    timeSelection = 600;
                    break;
                case 4:
                    timeSelection = 1200;
                    break;
                case 5:
                    timeSelection = 1800;
                    break;
                case 6:
                    timeSelection = 3600;
                    break;
            }
        }
        return String.valueOf(timeSelection);
    }

    /**
     * Maps an increment position to its number: -1 for general games and 0 both give "0", 1, 2 and
     * 3 give "5", "15" and "30", and any other position also gives "0".
     */
    private String getIncrementTimeSelection(int selectedPosition) {
        int timeSelection = 0;
        switch (selectedPosition) {
            case -1:
                timeSelection = 0;
                break;
            case 0:
                timeSelection = 0;
                break;
            case 1:
                timeSelection = 5;
                break;
            case 2:
                timeSelection = 15;
                break;
            case 3:
                timeSelection = 30;
                break;
        }
        return String.valueOf(timeSelection);
    }
}
