/*
 * Shows a greeting dialog whose header is the welcome_text string formatted with the signed-in
 * user's name. When the user taps the acknowledgement text, it records through SessionManager that
 * the dialog has been seen.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

public class WelcomeDialog extends DialogFragment {

    SessionManager sessionManager;

    public static WelcomeDialog newInstance() {
        return new WelcomeDialog();
    }

    public WelcomeDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        // Width ratio 0.95 and height ratio 0.85 are applied in onResume, once the dialog is
        // showing.
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(0.95,0.85);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.welcome_dialog, container, false);
        // The name comes from the SessionManager built in onCreate, which always runs before
        // onCreateView.
        String userName = sessionManager.getUserName();


        TextView AcknowledgementText = (TextView) v.findViewById(R.id.AcknowledgementText);
        String welcomeText = getResources().getString(R.string.welcome_text, userName);

        TextView Welcome_Text_Header = (TextView) v.findViewById(R.id.Welcome_Text_Header);
        Welcome_Text_Header.setText(welcomeText);


        // Tapping dismisses the dialog and then stores the seen flag as true, the only place this
        // class sets it.
        AcknowledgementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                sessionManager.setSeenDialog(true);
            }
        });



        return v;
    }

}
