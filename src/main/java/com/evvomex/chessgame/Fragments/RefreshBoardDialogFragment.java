package com.evvomex.chessgame.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;

/**
 * Dialog with a button that refreshes either the board state or the move history.
 */
public class RefreshBoardDialogFragment extends DialogFragment {
    /**
     * setData assigns at most one of these two listeners, chosen by typeOfRefresh.
     */
    private getBoardStateInterface getBoardStateInterface;
    private getMoveHistoryInterface getMoveHistoryInterface;
    private int typeOfRefresh;

    public RefreshBoardDialogFragment() {
    }

    public static RefreshBoardDialogFragment newInstance() {
        return new RefreshBoardDialogFragment();
    }

    /**
     * Must run before the button is clicked. Type 0 needs an activity implementing
     * getBoardStateInterface, and type 1 needs getMoveHistoryInterface; otherwise the cast throws
     * ClassCastException. Any other value sets neither listener. The type is also kept in the
     * arguments the caller set, so a dialog restored after recreation sets the listener again
     * from its new activity.
     */
    public void setData(Activity activity, int typeOfRefresh) {
        this.typeOfRefresh = typeOfRefresh;
        getArguments().putInt("typeOfRefresh", typeOfRefresh);
        if (typeOfRefresh == 0) {
            getBoardStateInterface = (getBoardStateInterface) activity;
        } else if (typeOfRefresh == 1) {
            getMoveHistoryInterface = (getMoveHistoryInterface) activity;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setData(getActivity(), getArguments().getInt("typeOfRefresh"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content view is set, which DialogFragment
        // does after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = layoutInflater.inflate(R.layout.fragment_refresh_board, parent, false);

        Button RefreshBoardButton = (Button) v.findViewById(R.id.RefreshBoardButton);
        RefreshBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeOfRefresh == 0) {
                    getBoardStateInterface.sendGSJsonRequest();
                } else if (typeOfRefresh == 1) {
                    getMoveHistoryInterface.getMoveHistory();
                }
                // The dialog closes right after the refresh call. For a typeOfRefresh other than 0
                // or 1, the click only closes the dialog.
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Width and height ratios of 0.85 and 0.25, applied once the window exists.
        WindowDimensions windowDimensions = new RelativeSizeSetter(getActivity()).deriveWindowDimensionsCustomRatio(0.85, 0.25);
        getDialog().getWindow().setLayout(windowDimensions.getWidthPx(), windowDimensions.getHeightPx());
    }

    public interface getBoardStateInterface {
        void sendGSJsonRequest();
    }

    public interface getMoveHistoryInterface {
        void getMoveHistory();
    }
}
