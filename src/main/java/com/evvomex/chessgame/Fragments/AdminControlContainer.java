/*
 * Dialog that shows the admin controls layout. It reads the user's name and ID from the session
 * when it is created, and sizes itself to 0.85 by 0.4 of the screen on each resume. Tapping the
 * third options row only shows a message that the feature is in development.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

public class AdminControlContainer extends DialogFragment {
    String MyID;
    private String MyName;

    /**
     * Returns a fragment without arguments; onCreate reads only the session, so none are needed.
     */
    public static AdminControlContainer newInstance(int ID) {
        return new AdminControlContainer();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getActivity());
        MyName = session.getUserName();
        MyID = session.getUserID();
    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeSizeSetter relativeSizeSetter = new RelativeSizeSetter(getActivity());
        WindowDimensions windowDimensions = relativeSizeSetter.deriveWindowDimensionsCustomRatio(.85,.4);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(),windowDimensions.getHeightPx());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must precede the dialog's content being set, which happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_admin_controls2, container, false);
        // Only this row gets a click listener in this dialog.
        RelativeLayout groupSettings = (RelativeLayout) v.findViewById(R.id.third_options_row);
        View.OnClickListener groupSettingsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message.message(getContext(),getResources().getString(R.string.feature_in_development));
            }
        };
        groupSettings.setOnClickListener(groupSettingsListener);


        return v;
    }
}
