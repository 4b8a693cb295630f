/*
 * Collects free-text feedback in a dialog and sends it, with the signed-in user's ID, through
 * StringRequester to the feedback URL. The reply is parsed as JSON and a toast reports whether its
 * success flag was true. The dialog closes after any reply that arrives while it is still
 * attached.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDialogFragment extends DialogFragment {

    Button submit;
    EditText feedbackText;
    String userID, name;

    public static FeedbackDialogFragment newInstance() {
        return new FeedbackDialogFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session values are read once at creation; name is stored, but only userID goes into the
        // request.
        SessionManager sessionManager = new SessionManager(getContext());
        userID = sessionManager.getUserID();
        name = sessionManager.getUserName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size comes from RelativeSizeSetter for the ratios 0.9 and 0.6 and is applied
        // in onResume, once the dialog window exists.
        WindowDimensions windowDimensions = new RelativeSizeSetter(getActivity()).deriveWindowDimensionsCustomRatio(.9, .6);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = layoutInflater.inflate(R.layout.fragment_feedback, container, false);
        feedbackText = v.findViewById(R.id.FeedbackEditText);
        submit = v.findViewById(R.id.SubmitFeedbackButton);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedbackText.getText().toString();
                // The text is sent without an emptiness check, so an empty box submits an empty
                // message.
                submitFeedback(userID, text);
            }
        });

        return v;
    }


    public void submitFeedback(String userID, String feedback) {
        // Names and values are paired by position, so both arrays must keep the same order and
        // length.
        final String[] paramList = {userID, feedback};
        final String[] paramNames = {"userID", "message"};

        StringRequester stringRequester = new StringRequester();
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply may arrive after the dialog has closed; without this check
                // getContext() could be null and dismiss() would act on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                Boolean success;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws JSONException when the key is missing or not a boolean,
                    // which leads to the failure toast below.
                    success = jsonObject.getBoolean("success");

                    if (success)
                        Toast.makeText(getContext(), "Submitted! Thank you", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getContext(), "Submitting failed!\n Please try again later", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getContext(), "Submitting failed!\n Please try again later", Toast.LENGTH_SHORT).show();
                } finally {
                    // This runs after either toast, so a success, a false flag and an unparseable
                    // reply all close the dialog.
                    dismiss();
                }
            }
        }, AppConfig.URL_SUBMIT_FEEDBACK);
    }


}
